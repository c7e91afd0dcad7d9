/*
 * EventBus message wrapping a Bundle given at construction.
 */
package com.example.baoli.yibeis.event;

import android.os.Bundle;

public class ShowPoint {
    public Bundle bundle;

    public ShowPoint(Bundle bundle) {
        this.bundle = bundle;
    }
}
