/*
 * Drives MainActivity and DetailViewActivity under Robolectric against a local ShopBackend that
 * the app reaches through the JVM proxy properties. Scanning is faked by taking the SCAN intent
 * the scan button starts and feeding a result back for it. The lookup helpers then wait for the
 * activity the main screen starts next and build a DetailViewActivity from that intent. The server
 * is shared by all tests, and each test points the proxy back at it, because one test redirects
 * the proxy to a dead port.
 */
package com.mirarix.barcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.ShopBackend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BarcodeAppTest {
    private static ShopBackend shop;

    @Before
    public void proxyToBackend() throws Exception {
        if (shop == null)
            shop = new ShopBackend(0, Paths.get("stubs/backend"));
        proxyTo(shop.getPort());
    }

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    //Runs the main looper until done holds, for ten seconds at most
    private static void await(BooleanSupplier done) throws Exception {
        // Checks done before each round and sleeps 20 ms after it, running queued main-looper
        // tasks in between. After 10000 ms it returns without failing, so the caller's next
        // assertion reports the timeout.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherStartsAndScanButtonSendsScanRequest() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mirarix.barcode");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        activity.findViewById(R.id.scan).performClick();

        // Clicking only starts the scan, so the label still shows its default text.
        assertEquals(activity.getString(R.string.hello_world), text(activity, R.id.scaneddata));
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        assertEquals("com.mirarix.barcode", scan.intent.getPackage());
    }

    //The SCAN request answered with code, as the scanner would
    private MainActivity scanned(String code) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.scan).performClick();
        // Taking the SCAN intent off the queue means the next started activity the callers see
        // comes after the scan.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        return activity;
    }

    private Intent lookedUp(String code) throws Exception {
        ShadowActivity main = shadowOf(scanned(code));
        // A non-null peek is the activity the main screen opens once the backend has answered.
        await(() -> main.peekNextStartedActivity() != null);
        return main.getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scannedBarcodeOpensItsCustomer() throws Exception {
        Intent detail = lookedUp("4006381333931");
        assertEquals(DetailViewActivity.class.getName(), detail.getComponent().getClassName());
        // Default 0 makes a missing extra fail instead of passing.
        assertEquals(1, detail.getIntExtra("com.barcode.customer.id", 0));
    }

    @Test
    public void unknownBarcodeAndUnreachableBackendAreShown() throws Exception {
        // The trailing space is part of the expected message.
        assertEquals("No customer with such barcode ", answerTo("0000000000000"));
        // The port is free just after it is bound, and once the socket closes nothing listens
        // there, so the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            proxyTo(closed.getLocalPort());
        }
        assertEquals("Unable to get data. Please try again", answerTo("4006381333931"));
    }

    private String answerTo(String code) throws Exception {
        MainActivity activity = scanned(code);
        // The label's default text marks that no answer has arrived yet.
        await(() -> !text(activity, R.id.scaneddata).equals(activity.getString(R.string.hello_world)));
        return text(activity, R.id.scaneddata);
    }

    private DetailViewActivity opened(String code) throws Exception {
        // Built from the intent the main screen started, so it carries the looked-up customer's
        // extras.
        return Robolectric.buildActivity(DetailViewActivity.class, lookedUp(code)).setup().get();
    }

    private Bitmap picture(DetailViewActivity activity) throws Exception {
        ImageView img = activity.findViewById(R.id.addicon);
        // For a customer without a picture, the test expects a drawable that holds no bitmap. A
        // drawable that stayed null would make the cast below throw rather than return null.
        await(() -> img.getDrawable() != null);
        return ((BitmapDrawable) img.getDrawable()).getBitmap();
    }

    @Test
    public void detailShowsCustomerWithRoundedPictureOrWithoutOne() throws Exception {
        DetailViewActivity anna = opened("4006381333931");
        assertEquals("Anna Berger", text(anna, R.id.lbl_name_label));
        assertEquals("12 Mill Street, Leeds", text(anna, R.id.lbl_addr_label));
        Bitmap rounded = picture(anna);
        assertEquals("80x60", rounded.getWidth() + "x" + rounded.getHeight());

        DetailViewActivity ravi = opened("5901234123457");
        assertNull(picture(ravi));
    }

    @Test
    public void discountIsAddedForTheCustomerAndBlankIsRefused() throws Exception {
        DetailViewActivity ravi = opened("5901234123457");
        ravi.findViewById(R.id.add).performClick();
        // Checked with no await, so the blank refusal must come without waiting for the backend.
        assertEquals("Discount cannot be blank", ShadowToast.getTextOfLatestToast());
        ((EditText) ravi.findViewById(R.id.custdisc)).setText("ten");
        ravi.findViewById(R.id.add).performClick();
        // A count above 1 means a second toast has come after the blank refusal. ShopBackend
        // stores only amounts made of digits and dots and answers any other amount with 404.
        await(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("Something went wrong. Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(ravi.isFinishing());

        DetailViewActivity anna = opened("4006381333931");
        ((EditText) anna.findViewById(R.id.custdisc)).setText("15");
        anna.findViewById(R.id.add).performClick();
        await(anna::isFinishing);
        assertEquals("Discount Added", ShadowToast.getTextOfLatestToast());
        // ShopBackend keys discounts by the customer_id query value, and this checks that the
        // failed attempt on the other customer stored nothing.
        assertEquals("15", shop.discounts.get("1"));
        assertFalse(shop.discounts.containsKey("2"));
    }
}
