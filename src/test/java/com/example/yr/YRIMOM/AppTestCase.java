package com.example.yr.YRIMOM;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yr.YRIMOM.activity.MainActivity;
import com.example.yr.YRIMOM.activity.SplashActivity;
import com.example.yr.YRIMOM.utils.IM.DemoHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.easeui.bean.Constant;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import Utils.SharedPreferencesUtils;
import stubserver.CompanyServer;

/**
 * Runs the app in Robolectric against the company server replacement on 127.0.0.1: the server is
 * started once, before the app's settings are first read, and its data is put back before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Static, so every test class in the JVM shares one server.
     */
    protected static CompanyServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The null check keeps the server from the first class that ran. setAppProperties runs
        // only then.
        if (server == null) {
            server = new CompanyServer(0);
            server.setAppProperties();
        }
    }

    @Before
    public void resetState() throws Exception {
        // The server data is put back first, so the app set up below starts from it.
        server.reset();
        // The app keeps these singletons in static fields; a new test is a new install.
        clear("com.hyphenate.easeui.DB.LoginDBManager", "dbMgr");
        clear("com.hyphenate.easeui.DB.LoginDbOpenHelper", "instance");
        clear("com.hyphenate.easeui.DB.MyDBManager", "dbMgr");
        clear("com.hyphenate.easeui.DB.MyDbOpenHelper", "instance");
        clear("com.example.yr.YRIMOM.db.DemoDBManager", "dbMgr");
        clear("volley.HTTPUtils", "queue");
        // The chat client of the last test, its messages and its listeners go with its install.
        for (String map : new String[]{"stored", "waiting"}) {
            Field f = Class.forName("com.hyphenate.chat.EMChatManager").getDeclaredField(map);
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        }
        clear("com.hyphenate.chat.EMClient", "instance");
        clear("com.example.yr.YRIMOM.utils.IM.DemoHelper", "instance");
        // Runs with DemoHelper's and EMClient's instance fields already cleared.
        DemoHelper.getInstance().init(RuntimeEnvironment.getApplication());
        Constant.HTTP.URL = "";
        Constant.HTTP.yrServerAddress = "";
    }

    /**
     * Sets a static field to null by reflection, even a private one. A wrong class or field name
     * throws, which fails the setup of every test.
     */
    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Lets the main looper run until the condition holds: Volley answers arrive there. */
    protected static void waitFor(BooleanSupplier condition) {
        // Waits ten seconds at most. The looper is idled between checks because Volley posts its
        // answers to it, and the sleep gives the network thread time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets answers still on their way arrive, as they have by the time a person acts. */
    protected static void settle() {
        try {
            // A fixed wait, for answers that no condition names.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity that the app starts, and starts it as the system would. */
    protected static Activity next() {
        // An array, so the lambda can hand back the intent it took. getNextStartedActivity removes
        // the intent, so a second call would not see it.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return start(started[0]);
    }

    /**
     * Every activity made by start, keyed by its instance, so comeBack, leave and returnTo can
     * drive its lifecycle. Being static, it spans tests.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** Brings a started screen back to the front, as Back from the screen above it does. */
    protected static void comeBack(Activity screen) {
        // Works only for screens made by start. Any other screen is not in the map, and the call
        // throws NullPointerException.
        controllers.get(screen).pause().stop().restart().start().resume();
    }

    /** Leaves a started screen for good, as Back out of it does. */
    protected static void leave(Activity screen) {
        controllers.get(screen).pause().stop().destroy();
    }

    /** Hands a started screen the result of the screen it started, as Android does on its return. */
    protected static void returnTo(Activity screen, Intent request, int resultCode, Intent data) {
        ActivityController<? extends Activity> controller = controllers.get(screen);
        controller.pause().stop();
        // Paused and stopped first, so the result arrives while the screen is behind, and it is
        // resumed afterwards as on a real return.
        shadowOf(screen).receiveResult(request, resultCode, data);
        controller.restart().start().resume();
    }

    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) {
        try {
            // The class is taken from the intent's component, so an intent without one fails here.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity to resumed and visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Cold start: the splash, then the login screen it hands over to. */
    protected static MainActivity loginScreen() {
        // The splash's controller is not kept, so the splash cannot be passed to comeBack, leave
        // or returnTo.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity next = next();
        assertNotNull(next);
        // This cast fails if the splash hands over to anything other than MainActivity.
        return (MainActivity) next;
    }

    /** Logs in on a login screen with no remembered login, as after a logout. */
    protected static MainActivity typeLogin(String name, String password) {
        // Set before the screen is built, so this is the login state the screen finds.
        SharedPreferencesUtils.setString("LoginState", "false");
        // Drops intents from earlier screens, so the next activity found is the one this login
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.main_et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.main_et_user_password)).setText(password);
        // This only clicks. The answer comes later, so callers wait with next or waitFor.
        login.findViewById(R.id.main_btn_login).performClick();
        return login;
    }

    protected static Activity logIn(String name, String password) {
        typeLogin(name, password);
        // The first activity started after the login click.
        return next();
    }

    /** Lays the screen out on a 720 x 1280 window, as a device draws it. */
    protected static void layout(Activity screen) {
        // Idles first, so work already posted is done before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    /** A drag upward over the list, as a finger pulls it past its end. */
    protected static void pullUp(PullToRefreshListView pull) {
        layout((Activity) pull.getContext());
        long now = SystemClock.uptimeMillis();
        // Coordinates are pixels in the 720 by 1280 layout. The finger moves from y 600 to y 300
        // within 100 ms, which is 300 pixels upward.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    /** Taps the row of a list that shows this text, as a finger on it would. */
    protected static void tapRow(ListView list, String text) {
        layout((Activity) list.getContext());
        // Only laid-out children are searched, so a row scrolled out of the 1280 pixel window is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                // The position counts from the first visible row, the way the adapter counts.
                // Child 2 with 5 rows scrolled off is position 7.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, i);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The row of a list that shows this text. */
    protected static View row(ListView list, String text) {
        layout((Activity) list.getContext());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Whether the list, laid out, shows the text. */
    protected static boolean shown(ListView list, String text) {
        layout((Activity) list.getContext());
        // A list that is not visible shows nothing, even when its rows hold the text.
        return list.getVisibility() == View.VISIBLE && shows(list, text);
    }

    protected static boolean shows(View view, String text) {
        // The whole text must match, so a TextView showing more than the text does not count.
        // EditText is a TextView, so typed text counts too.
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        // Searches depth first through every child, whatever its visibility.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
