/*
 * Robolectric tests of the two web screens and the JavaScript interface they register under the
 * name "greenloan". The tests play the part of the page's script by invoking interface methods
 * reflectively. They feed results from the camera, album and scanner screens back through
 * receiveResult, and read the last URL loaded into the WebView to see which javascript: call the
 * app made on the page. Other tests cover the no-network dialog, the back key, page navigation,
 * and the broadcast receiver for a handheld scanner, including its removal when the screen is
 * destroyed.
 */
package com.example.yr.YRIMOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.hardware.Camera;
import android.os.Looper;
import android.webkit.WebView;

import com.example.yr.YRIMOM.activity.AdminSendWebViewActivity;
import com.example.yr.YRIMOM.activity.MyCaptureActivity;
import com.example.yr.YRIMOM.activity.WebActivity;
import com.android.scanner.impl.MtkReaderManager;
import com.android.scanner.impl.ReaderManager;
import com.hyphenate.easeui.bean.Constant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import java.lang.reflect.Method;

public class WebPageTest extends AppTestCase {

    /** A camera preview frame (NV21) that shows a QR code of the text. */
    private static byte[] frame(String text, int size) throws Exception {
        // Each module of the QR code becomes one luminance byte: 0 for dark, 255 for light.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds size*size luminance bytes followed by half as many chroma bytes; for 240 that
        // is 57600 + 28800 = 86400. The chroma part is left as zero.
        byte[] frame = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // matrix.get takes x then y, while the frame is stored row by row.
                frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    private static AdminSendWebViewActivity page() {
        // Admin web screen opened on the fake server's scan page.
        Intent page = new Intent().putExtra("url", server.base() + "/page/scan.html");
        return Robolectric.buildActivity(AdminSendWebViewActivity.class, page).setup().get();
    }

    /** What the page's script does: calls the app's interface by name. */
    private static void call(WebView web, String method) throws Exception {
        // The named method is looked up as a public method with no arguments.
        Object js = shadowOf(web).getJavascriptInterface("greenloan");
        Method call = js.getClass().getMethod(method);
        // setAccessible lets the invoke work even if the interface class itself is not public.
        call.setAccessible(true);
        call.invoke(js);
        // Idling the main looper runs any work that the method posted to the UI thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The same call from the thread the page's script runs on. */
    private static void callFromScript(WebView web, String method) throws Exception {
        Object js = shadowOf(web).getJavascriptInterface("greenloan");
        Method call = js.getClass().getMethod(method);
        call.setAccessible(true);
        Throwable[] thrown = new Throwable[1];
        // A page's script calls the interface off the main thread, so the call is made on a
        // separate thread. Anything it throws is kept in the array and must be null after the
        // join.
        Thread script = new Thread(() -> {
            try {
                call.invoke(js);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        script.start();
        script.join();
        assertNull(thrown[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageScanReturnsTheCodeToThePage() throws Exception {
        AdminSendWebViewActivity admin = page();
        WebView web = admin.findViewById(R.id.webview);
        call(web, "scanOnAndroid");
        // The scan call starts MyCaptureActivity for a result.
        ShadowActivity.IntentForResult request = shadowOf(admin).getNextStartedActivityForResult();
        assertEquals(MyCaptureActivity.class.getName(), request.intent.getComponent().getClassName());

        MyCaptureActivity capture = Robolectric.buildActivity(MyCaptureActivity.class, request.intent).setup().get();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the frame built below, 240 by 240.
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        // A single decoded frame is enough for the capture screen to set RESULT_OK.
        capture.onPreviewFrame(frame("IMOM-42", 240), camera);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        shadowOf(admin).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("javascript:showScan('IMOM\\u002d42')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pagePhotoFromAlbumIsShownOnThePage() throws Exception {
        AdminSendWebViewActivity admin = page();
        WebView web = admin.findViewById(R.id.webview);
        call(web, "photoOnAndroid");
        // The photo call shows a sheet dialog. Its options are the children of the first view
        // under the content area, and the one with the album label is clicked.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            if ("从手机相册获取".contentEquals(((TextView) sheet.getChildAt(i)).getText())) sheet.getChildAt(i).performClick();
        }
        ShadowActivity.IntentForResult pick = shadowOf(admin).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The picked URI has to be readable, so an 8 by 8 PNG is registered as its content.
        shadowOf(admin.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(admin).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // Only the start of the data URL is checked, because the rest is the encoded image.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:showPhoto('data:image/png;base64,iVBOR"));
    }

    private static ActivityController<WebActivity> workPageController(String category) {
        Intent page = new Intent().putExtra("category", category).putExtra("name", "报工")
                .putExtra("url", server.base() + "/page/report.html?id=1");
        return Robolectric.buildActivity(WebActivity.class, page).setup();
    }

    /**
     * Returns only the activity; the scanner test uses the controller directly so that it can
     * destroy the screen.
     */
    private static WebActivity workPage(String category) {
        return workPageController(category).get();
    }

    @Test
    public void workPageReachesScannerAlbumAndNavigation() throws Exception {
        WebActivity work = workPage("工作项");
        WebView web = work.findViewById(R.id.webview);
        assertEquals(server.base() + "/page/report.html?id=1", shadowOf(web).getLastLoadedUrl());
        // The work screen is locked to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, work.getRequestedOrientation());
        call(web, "scanOnAndroid");
        ShadowActivity.IntentForResult request = shadowOf(work).getNextStartedActivityForResult();
        assertEquals(MyCaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        // Here the capture screen is skipped: a result carrying the code in the "result" extra is
        // returned directly and must reach showScan.
        shadowOf(work).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("result", "6901234567892"));
        assertEquals("javascript:showScan('6901234567892')", shadowOf(web).getLastLoadedUrl());

        call(web, "photoOnAndroid");
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            // This time the camera option is chosen, which starts an image capture intent.
            if ("拍照".contentEquals(((TextView) sheet.getChildAt(i)).getText())) sheet.getChildAt(i).performClick();
        }
        ShadowActivity.IntentForResult camera = shadowOf(work).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries the picture as a Bitmap in the "data" extra, not as a URI, and
        // it still reaches the page as a PNG data URL.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(work).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:showPhoto('data:image/png;base64,iVBOR"));

        // The back key is passed to the page as an androidBack call instead of closing the screen.
        work.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:androidBack('111')", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView is told it can go back, and goBack must then reach WebView.goBack
        // exactly once.
        shadowOf(web).setCanGoBack(true);
        call(web, "goBack");
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // goAppHome finishes the screen.
        call(web, "goAppHome");
        assertTrue(work.isFinishing());
    }

    @Test
    public void workPageWithoutNetworkOffersReloadOrHome() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, building the screen shows a dialog titled "网络异常".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WebActivity work = workPage("消息");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络异常", shadowOf(dialog).getTitle().toString());
        // The positive button tries again; with the network still down, a new dialog takes the
        // place of the first.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        // isNetWorkConnect is called from a script thread; it must not throw there, and it must
        // show yet another dialog.
        callFromScript(work.findViewById(R.id.webview), "isNetWorkConnect");
        assertTrue(ShadowDialog.getLatestDialog() != again && ShadowDialog.getLatestDialog().isShowing());
        // The negative button of the second dialog finishes the screen.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(work.isFinishing());
    }

    @Test
    public void handheldScanReachesThePageOnceAndStops() throws Exception {
        ActivityController<WebActivity> controller = workPageController("工作项");
        WebView web = controller.get().findViewById(R.id.webview);
        // The scan info is asked for twice, but exactly one receiver may be registered for the
        // scan action, so a repeated request must not add a second one.
        call(web, "getPDASacnInfo");
        call(web, "getPDASacnInfo");
        Intent scan = new Intent(Constant.Broadcast.SCN_CUST_ACTION_SCODE).putExtra(Constant.Broadcast.SCN_CUST_EX_SCODE, "6901234567892");
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(scan).size());
        // A broadcast carrying the code reaches the page through getPDAResult.
        controller.get().sendBroadcast(scan);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:getPDAResult('6901234567892')", shadowOf(web).getLastLoadedUrl());
        // In this environment the reader manager instance is MtkReaderManager.
        assertTrue(ReaderManager.getInstance() instanceof MtkReaderManager);
        // Destroying the screen must unregister its receiver.
        controller.destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(scan).size());
    }
}
