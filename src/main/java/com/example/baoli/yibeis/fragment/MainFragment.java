/*
 * Hosts three child pages behind three tab labels, with one dot per tab. showTab is the only path
 * that changes the page: it hides every child page, finds or makes the chosen one, shows it and
 * colours the labels. Clicks and TabHostEvent both go through showTab. The current field turns a
 * repeat choice into a no-op. ShowPoint and InShowPoint events toggle a tab's dot by the index
 * stored under "TAG".
 */
package com.example.baoli.yibeis.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.base.BaseFragment;
import com.example.baoli.yibeis.event.InShowPoint;
import com.example.baoli.yibeis.event.ShowPoint;
import com.example.baoli.yibeis.event.TabHostEvent;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 主页：tab 0 分类，tab 1 我的，tab 2 购物车。A tab's page is made the first time it is chosen,
 * then only hidden and shown, so its view is made once.
 */
@ContentView(R.layout.fragment_main)
public class MainFragment extends BaseFragment {

    @ViewInject(R.id.tv_tab0)
    private TextView tab0;
    @ViewInject(R.id.tv_tab1)
    private TextView tab1;
    @ViewInject(R.id.tv_tab2)
    private TextView tab2;
    @ViewInject(R.id.v_point0)
    private View point0;
    @ViewInject(R.id.v_point1)
    private View point1;
    @ViewInject(R.id.v_point2)
    private View point2;

    private TextView[] tabs;
    private View[] points;
    /**
     * Indexed by tab; a slot stays null until that tab is first shown or found by its tag.
     */
    private Fragment[] pages = new Fragment[3];
    /**
     * Starts at -1 so that the first showTab(0) in init is not skipped as a repeat.
     */
    private int current = -1;

    @Override
    protected void init() {
        // Registered here and unregistered in onDestroy, so events reach this page only while it
        // lives.
        EventBus.getDefault().register(this);
        // Index i in tabs, points and pages is the same tab, so every event index must be 0 to 2.
        tabs = new TextView[]{tab0, tab1, tab2};
        points = new View[]{point0, point1, point2};
        showTab(0);
    }

    @Override
    protected void initListener() {
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
    }

    @Override
    protected void initData() {
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // After the activity is recreated, the pages made before come back in the child manager.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            ft.hide(page);
        }
        // After recreation pages[] starts empty, so the page is looked up by its "tabN" tag before
        // a new one is made. Without this lookup a second copy would be added over the restored
        // one.
        if (pages[index] == null) {
            pages[index] = getChildFragmentManager().findFragmentByTag("tab" + index);
        }
        if (pages[index] == null) {
            // Tab 0 is Classily, tab 1 is Mine and any other index is ShopCar. The tag lets the
            // lookup above find the page later.
            pages[index] = index == 0 ? new Classily() : index == 1 ? new Mine() : new ShopCar();
            ft.add(R.id.fl_main_content, pages[index], "tab" + index);
        } else {
            ft.show(pages[index]);
        }
        ft.commit();
        current = index;
        // Only the chosen label gets tabSelectNo; every other label gets black1.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.tabSelectNo : R.color.black1));
        }
    }

    /**
     * The bundle's "TAB" must be 0 to 2; a higher value indexes past pages.
     */
    public void onEventMainThread(TabHostEvent event) {
        showTab(event.bundle.getInt("TAB"));
    }

    /**
     * The dot stays visible until an InShowPoint arrives with the same "TAG".
     */
    public void onEventMainThread(ShowPoint event) {
        points[event.bundle.getInt("TAG")].setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(InShowPoint event) {
        points[event.bundle.getInt("TAG")].setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
