/*
 * Robolectric tests of the update check that runs when the login or main screen is created, driven
 * by the appVersion object in the fake server's data. serve() sets the newest version and whether
 * its path is an APK, and updateDialog() waits for the update dialog. onTop() makes the activity
 * manager report a given screen as the top one, because a page update is expected to open a page
 * from the login screen but to log out from the main screen.
 */
package com.example.yr.YRIMOM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.example.yr.YRIMOM.activity.AdminSendWebViewActivity;
import com.example.yr.YRIMOM.activity.IndexActivity;
import com.example.yr.YRIMOM.activity.MainActivity;
import com.example.yr.YRIMOM.update.UpdataService;
import com.example.yr.YRIMOM.update.UpdateDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class UpdateTest extends AppTestCase {

    /**
     * pathIsAPK is a string: an APK path in one test and "false" in the page tests.
     */
    private static void serve(String version, String pathIsAPK, String path) {
        JsonObject appVersion = server.data().getAsJsonObject("appVersion");
        appVersion.addProperty("newestVersion", version);
        appVersion.addProperty("pathIsAPK", pathIsAPK);
        appVersion.addProperty("path", path);
    }

    private static UpdateDialog updateDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Replaces the shadow activity manager's task list with a single task whose top activity is
     * the given screen.
     */
    private static void onTop(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, activity.getClass());
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void sameVersionShowsNoDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Read right after setup, the latest dialog is the version check's progress dialog. Once
        // it hides, the check is over and no UpdateDialog may have been shown.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(!(dialog instanceof UpdateDialog));
        }
    }

    @Test
    public void newerApkIsHandedToDownloadManagerWithItsPort() {
        serve("10.0.0", "/download/新版/yrimom.apk", "/download/新版/yrimom.apk?v=10.0.0");
        Robolectric.buildActivity(MainActivity.class).setup();
        UpdateDialog dialog = updateDialog();
        assertEquals("最新版本: 10.0.0 \n", ((TextView) dialog.findViewById(R.id.wt_update_content)).getText().toString());
        dialog.findViewById(R.id.wt_update_id_ok).performClick();

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdataService.class.getName(), service.getComponent().getClassName());
        // The service intent started by the dialog is run by hand, with flags 0 and start id 1.
        UpdataService updata = Robolectric.buildService(UpdataService.class, service).create().startCommand(0, 1).get();
        // The service stores its download id in the default preferences; -1 is read if nothing was
        // stored.
        long id = PreferenceManager.getDefaultSharedPreferences(updata).getLong("downloadID", -1);
        DownloadManager manager = (DownloadManager) updata.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request URI is the server base followed by the path. The non-ASCII directory name is
        // percent-encoded and the query is kept.
        assertEquals(server.base() + "/download/%D0%C2%B0%E6/yrimom.apk?v=10.0.0",
                shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());
    }

    @Test
    public void pageVersionOpensPageOnLoginScreen() {
        // "false" in pathIsAPK makes the update a web page rather than a download.
        serve("2.1.0", "false", "/page/notice.html");
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        onTop(login);
        updateDialog().findViewById(R.id.wt_update_id_ok).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(AdminSendWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is the server base followed by the path.
        assertEquals(server.base() + "/page/notice.html", page.getStringExtra("url"));
    }

    @Test
    public void pageVersionOnMainScreenLogsOut() {
        logIn("zhangsan", "123456");
        serve("2.1.0", "false", "/page/notice.html");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        onTop(index);
        updateDialog().findViewById(R.id.wt_update_id_ok).performClick();
        // On the main screen the same confirmation finishes that screen and opens the login
        // screen.
        assertTrue(index.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }
}
