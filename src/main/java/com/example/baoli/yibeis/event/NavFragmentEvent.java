/*
 * EventBus request to open a page. Classily and GuidancePage post it, and GuidancePage passes a
 * null bundle.
 */
package com.example.baoli.yibeis.event;

import android.os.Bundle;

import com.example.baoli.yibeis.base.BaseFragment;

/**
 * Asks MainActivity to open a page with the given arguments (null for none).
 */
public class NavFragmentEvent {
    public BaseFragment fragment;
    public Bundle bundle;

    public NavFragmentEvent(BaseFragment fragment, Bundle bundle) {
        this.fragment = fragment;
        this.bundle = bundle;
    }
}
