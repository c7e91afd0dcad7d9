/*
 * EventBus message with a public Bundle field set by its constructor.
 */
package com.example.baoli.yibeis.event;

import android.os.Bundle;

public class TabHostEvent {
    public Bundle bundle;

    public TabHostEvent(Bundle bundle) {
        this.bundle = bundle;
    }
}
