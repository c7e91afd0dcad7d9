/*
 * Base for Robolectric tests that run the app against a local ShopServer. Before each test the
 * EventBus default is cleared, a server is started and PathContent.HOST is aimed at it; after each
 * test the activity and server are torn down. Tests must call launch or launchMain before any
 * helper that uses activity or top(). Helpers open pages by posting NavFragmentEvent, and type
 * into or click views of the top fragment. They then call idle or waitFor so the main looper runs
 * queued work and server answers before assertions.
 */
package com.example.baoli.yibeis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.example.baoli.yibeis.base.BaseFragment;
import com.example.baoli.yibeis.content.PathContent;
import com.example.baoli.yibeis.event.NavFragmentEvent;
import com.example.baoli.yibeis.fragment.Login;
import com.example.baoli.yibeis.fragment.MainFragment;
import com.example.baoli.yibeis.fragment.SplashFragment;
import com.example.baoli.yibeis.utils.utils.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * Each test gets its own shop server stand-in on loopback, PathContent pointed at it, and a fresh
 * EventBus; pages are driven through MainActivity as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    protected ShopServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // Clearing the static defaultInstance by reflection makes EventBus.getDefault() build a
        // new bus, so subscribers left by an earlier test's activity get no events of this one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = ShopServer.start();
        // Set before launch(), so every request made in the test goes to this test's server.
        PathContent.HOST = server.getUrl();
    }

    @After
    public void stopAll() {
        // controller is null when the test never launched; an activity the test already destroyed
        // is not driven through the lifecycle again.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Points the app at addresses that the server does not have (each request fails), or back.
     */
    protected void serverDown(boolean down) {
        // getUrl ends in "/", so HOST becomes the base plus "down/", one folder deeper than any
        // address the server answers.
        PathContent.HOST = server.getUrl() + (down ? "down/" : "");
    }

    protected MainActivity launch() {
        // setup() takes the activity through create, start and resume to visible; idle() then runs
        // what the first page posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /**
     * A later visit: the splash, then the main page.
     */
    protected MainFragment launchMain() throws Exception {
        AppUtils.setIsFirstVisit();
        launch();
        // Moves the paused main looper's clock forward by SplashFragment.DELAY, so work delayed by
        // that much runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashFragment.DELAY));
        // Polled rather than checked once, since the page change can need more looper turns and
        // server answers than one idle covers.
        waitFor(() -> top() instanceof MainFragment);
        return (MainFragment) top();
    }

    protected BaseFragment top() {
        // The cast throws if the current fragment is not a BaseFragment; before launch() activity
        // is null.
        return (BaseFragment) activity.getCurrentFragment();
    }

    protected void open(BaseFragment page, android.os.Bundle bundle) {
        // Changes page by the same event the app posts; idle() runs the work the post queued
        // before the test goes on.
        EventBus.getDefault().post(new NavFragmentEvent(page, bundle));
        idle();
    }

    protected void pressBack() {
        // Goes through onKeyDown, so the activity's own key handling decides what back does.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Logs in through the Login page with a user of the server's data.
     */
    protected void login() throws Exception {
        open(new Login(), null);
        loginHere();
    }

    /**
     * Logs in on the Login page that is on top.
     */
    protected void loginHere() throws Exception {
        // These must match a user in the server's shop.json.
        type(R.id.et_login_mobile, "13800000001");
        type(R.id.et_login_password, "123456");
        click(R.id.btn_login);
        // Both are checked: the app must have stored the login and also left the Login page.
        waitFor(() -> AppUtils.isLogin() && !(top() instanceof Login));
    }

    protected <T extends View> T view(int id) {
        // Looks only in the top fragment's view; an id not there gives null, and T is unchecked,
        // so a wrong type fails at the caller.
        return top().getView().findViewById(id);
    }

    protected void type(int id, String text) {
        this.<EditText>view(id).setText(text);
    }

    protected void click(int id) {
        // performClick runs the listener at once; idle() runs what it posted.
        view(id).performClick();
        idle();
    }

    /**
     * Calls the page's pull listener as a pull from the start (down) or from the end (up) does.
     */
    @SuppressWarnings("unchecked")
    protected static void pull(PullToRefreshBase view, boolean up) throws Exception {
        // The listener fields are private, so they are read by reflection; a page sets either the
        // two-way OnRefreshListener2 or the plain OnRefreshListener. pull does not idle, so
        // callers idle or waitFor afterwards.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(view);
        if (listener == null) {
            // With no OnRefreshListener2 the plain listener is called whatever up says; if neither
            // is set this throws NullPointerException.
            field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
            field.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener) field.get(view)).onRefresh(view);
        } else if (up) {
            listener.onPullUpToRefresh(view);
        } else {
            listener.onPullDownToRefresh(view);
        }
    }

    protected static String toast() {
        // Idles first so a toast posted by queued work is counted.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        // The paused looper runs posted work only when told; this runs all that is due now, not
        // later delayed posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for the answers of the server to arrive.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 10 s deadline on the wall clock, since server answers arrive on real threads: a
        // condition still false after 10000 ms fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            // Checked after the condition, so a condition that turns true right at the deadline
            // still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping 20 ms gives the server and the app's network threads time to answer before
            // the looper is idled again.
            Thread.sleep(20);
        }
    }
}
