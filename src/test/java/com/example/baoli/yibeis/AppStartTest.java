/*
 * Robolectric tests of the first pages. A first launch shows GuidancePage, and its enter button
 * leads to MainFragment. A later launch shows SplashFragment, and after the main looper idles for
 * DELAY, MainFragment. Both paths end with exactly one back-stack entry, so the guide or splash is
 * not left behind the main page.
 */
package com.example.baoli.yibeis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.baoli.yibeis.fragment.GuidancePage;
import com.example.baoli.yibeis.fragment.MainFragment;
import com.example.baoli.yibeis.fragment.SplashFragment;
import com.example.baoli.yibeis.utils.utils.AppUtils;

import java.time.Duration;

import org.junit.Test;

/**
 * The app's start (README): the page on top is printed as it settles.
 */
public class AppStartTest extends ShopTestBase {

    @Test
    public void firstVisitShowsTheGuideThenTheMainPage() throws Exception {
        launch();
        System.out.println("first visit, page on top: " + top().getMTag());
        assertTrue(top() instanceof GuidancePage);
        // The first-visit flag is already false while the guide is on top.
        assertFalse(AppUtils.isFirstVisit());
        click(R.id.btn_guidance_enter);
        System.out.println("after the guide's button: " + top().getMTag());
        assertTrue(top() instanceof MainFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void laterVisitShowsTheSplashThenTheMainPage() throws Exception {
        // Marks the first visit as done before launch, which sends the start to the splash.
        AppUtils.setIsFirstVisit();
        launch();
        System.out.println("later visit, page on top: " + top().getMTag());
        assertTrue(top() instanceof SplashFragment);
        // The paused main looper runs the splash's delayed post only once the clock has moved by
        // DELAY.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashFragment.DELAY));
        System.out.println("after the splash: " + top().getMTag());
        assertTrue(top() instanceof MainFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
