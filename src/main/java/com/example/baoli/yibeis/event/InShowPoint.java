/*
 * EventBus message carrying one Bundle chosen by whoever posts it.
 */
package com.example.baoli.yibeis.event;

import android.os.Bundle;

public class InShowPoint {
    public Bundle bundle;

    public InShowPoint(Bundle bundle) {
        this.bundle = bundle;
    }
}
