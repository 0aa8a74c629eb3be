/*
 * A single test that starts the app as a user would. It prints the test server's address, builds
 * SplashActivity and follows each activity the app starts until the front one is no longer the
 * splash. It then drains the main looper for three seconds and starts any further activity the app
 * asks for. Finally it lays the front screen out at 720 by 1280 and draws it to target/screen.png;
 * native graphics mode makes that drawing produce real pixels.
 */
package com.example.yr.YRIMOM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.example.yr.YRIMOM.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of a start (README): the company server replacement on 127.0.0.1, the app from
 * its manifest, the launcher activity, each activity the app starts until the splash has handed
 * over, and a screenshot of the last screen in target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends AppTestCase {

    @Test
    public void start() throws Exception {
        System.out.println("server: " + server.base());
        Activity top = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("front: " + top.getClass().getName());
        while (top instanceof SplashActivity) {
            top = next();
            System.out.println("front: " + top.getClass().getName());
        }
        // The three seconds leave time for answers that arrive after the hand-over; each 50 ms
        // pause lets Volley's worker threads post to the main looper before the next idle.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (more != null) {
                top = start(more);
                System.out.println("front: " + top.getClass().getName());
            }
            Thread.sleep(50);
        }
        View decor = top.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // FileOutputStream does not create folders, so target has to exist already.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }
}
