/*
 * Robolectric tests of the back key. A pushed page is popped first. On the main page, one press
 * only asks, and a second press within EXIT_GAP closes the activity. A recreated activity keeps
 * its page stack, with one child per shown tab. A page whose onBack returns true keeps the key.
 */
package com.example.baoli.yibeis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.baoli.yibeis.base.BaseFragment;
import com.example.baoli.yibeis.fragment.MainFragment;
import com.example.baoli.yibeis.fragment.Setting;

import java.time.Duration;

import org.junit.Test;

/**
 * The back key.
 */
public class BackTest extends ShopTestBase {

    /** A page that keeps the back key. */
    public static class KeepsBack extends BaseFragment {
        @Override
        protected void init() {
        }

        @Override
        protected void initListener() {
        }

        @Override
        protected void initData() {
        }

        /**
         * Returning true marks back as handled by the page, so nothing is popped.
         */
        @Override
        public boolean onBack() {
            return true;
        }
    }

    @Test
    public void backPopsThePageThenAsksThenCloses() throws Exception {
        launchMain();
        open(new Setting(), null);
        pressBack();
        assertTrue(top() instanceof MainFragment);

        pressBack();
        assertEquals("再按一次，你的真舍得离开嘛？", toast());
        assertFalse(activity.isFinishing());
        // Waiting just past EXIT_GAP makes the next press count as a first press again, so it only
        // asks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.EXIT_GAP + 1));
        pressBack();
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedActivityKeepsItsPagesAndTheirOrder() throws Exception {
        launchMain();
        open(new Setting(), null);
        controller.recreate();
        activity = controller.get();
        idle();
        assertTrue(top() instanceof Setting);
        pressBack();
        assertTrue(top() instanceof MainFragment);
        // Only the one tab shown so far exists as a child, since MainFragment finds its restored
        // page by tag instead of adding another.
        assertEquals(1, top().getChildFragmentManager().getFragments().size());
    }

    @Test
    public void aPageThatHandlesBackKeepsIt() throws Exception {
        launchMain();
        open(new KeepsBack(), null);
        pressBack();
        assertTrue(top() instanceof KeepsBack);
    }
}
