/*
 * EventBus message whose Bundle is set once, at construction.
 */
package com.example.baoli.yibeis.event;

import android.os.Bundle;

public class LoginEvent {
    public Bundle bundle;

    public LoginEvent(Bundle bundle) {
        this.bundle = bundle;
    }
}
