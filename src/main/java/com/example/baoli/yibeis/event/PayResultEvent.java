/*
 * EventBus message carrying a Bundle, passed as given to subscribers.
 */
package com.example.baoli.yibeis.event;

import android.os.Bundle;

public class PayResultEvent {
    public Bundle bundle;

    public PayResultEvent(Bundle bundle) {
        this.bundle = bundle;
    }
}
