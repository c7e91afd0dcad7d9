/*
 * Base for every page. onCreateView builds the layout through xUtils injection, then runs the
 * page's hooks in a fixed order so injected fields are filled before init uses them. setBack wires
 * the title bar's back image to a GoBackEvent and leaves the right button doing nothing. onBack
 * and finish both answer no unless a page overrides them.
 */
package com.example.baoli.yibeis.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.baoli.yibeis.R;
import com.example.baoli.yibeis.event.GoBackEvent;
import com.example.baoli.yibeis.view.TobView;

import de.greenrobot.event.EventBus;

import org.xutils.x;

/**
 * Every page of MainActivity. The view comes from the page's @ContentView and @ViewInject fields;
 * then init, initListener, initData and onGetBunndle(getArguments()) run in that order.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The tag MainActivity adds the page under.
     */
    public String getMTag() {
        // Two pages of the same class get the same tag.
        return getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must come first: it inflates the @ContentView layout and fills the @ViewInject
        // fields that the hooks below use.
        View view = x.view().inject(this, inflater, container);
        init();
        initListener();
        initData();
        // This runs last, so views and listeners already exist. The arguments may be null, as when
        // a page is opened with no bundle.
        onGetBunndle(getArguments());
        return view;
    }

    protected abstract void init();

    protected abstract void initListener();

    protected abstract void initData();

    public void onGetBunndle(Bundle arguments) {
    }

    /**
     * Shows the title bar's back image, which goes back a page.
     */
    protected void setBack(TobView tobView) {
        tobView.getBackView().setImageResource(R.mipmap.back_left);
        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                EventBus.getDefault().post(new GoBackEvent());
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    /**
     * @return true when the page has handled the back key itself.
     */
    public boolean onBack() {
        return false;
    }

    /**
     * @return true when the page leaves the back stack as soon as the next page opens.
     */
    public boolean finish() {
        return false;
    }
}
