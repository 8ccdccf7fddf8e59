// Stand-in for the support library's AppCompatActivity, which no registry serves: a plain Activity.
package android.support.v7.app;

/**
 * Unlike the real class, no Theme.AppCompat check or support action bar.
 */
public class AppCompatActivity extends android.app.Activity {
}
