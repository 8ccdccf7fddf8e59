// Stand-in for the support library's AppCompatActivity (not served on Maven Central):
// a plain Activity, since every member the app calls is Activity's.
package android.support.v7.app;

public class AppCompatActivity extends android.app.Activity {
}
