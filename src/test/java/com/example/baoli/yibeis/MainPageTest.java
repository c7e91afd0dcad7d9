/*
 * Switches the main page's tabs both by EventBus and by tab clicks, and turns a tab's red point on
 * and off with ShowPoint and InShowPoint. Each event carries its tab index in a Bundle, under TAB
 * or TAG.
 */
package com.example.baoli.yibeis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.baoli.yibeis.event.InShowPoint;
import com.example.baoli.yibeis.event.ShowPoint;
import com.example.baoli.yibeis.event.TabHostEvent;
import com.example.baoli.yibeis.fragment.ClassilyDetail;
import com.example.baoli.yibeis.fragment.Setting;

import de.greenrobot.event.EventBus;

import org.junit.Test;

/**
 * The main page's tabs and their red points.
 */
public class MainPageTest extends ShopTestBase {

    private static Bundle bundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    @Test
    public void tabsSwitchByEventAndClickAndShowTheirPoints() throws Exception {
        launchMain();
        final ListView categories = view(R.id.lv_classily);
        waitFor(() -> categories.getAdapter() != null);
        // The server gives three categories.
        assertEquals(3, categories.getAdapter().getCount());

        EventBus.getDefault().post(new TabHostEvent(bundle("TAB", 2)));
        idle();
        assertTrue(view(R.id.tv_prompt).isShown());
        assertFalse(categories.isShown());
        EventBus.getDefault().post(new ShowPoint(bundle("TAG", 2)));
        // The point events take effect with no idle between the post and the check.
        assertEquals(View.VISIBLE, view(R.id.v_point2).getVisibility());
        EventBus.getDefault().post(new InShowPoint(bundle("TAG", 2)));
        assertEquals(View.GONE, view(R.id.v_point2).getVisibility());

        click(R.id.tv_tab1);
        assertTrue(view(R.id.btn_mine_login).isShown());
        click(R.id.rl_mine_setting);
        assertTrue(top() instanceof Setting);
        pressBack();

        click(R.id.tv_tab0);
        // Position 1 of the categories opens that category's page, titled 宝宝玩具.
        categories.performItemClick(null, 1, 0);
        idle();
        assertTrue(top() instanceof ClassilyDetail);
        assertEquals("宝宝玩具", ((android.widget.TextView) view(R.id.tv_tob_title)).getText().toString());
    }
}
