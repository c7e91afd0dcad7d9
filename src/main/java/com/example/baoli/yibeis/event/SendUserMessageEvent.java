/*
 * EventBus message holding a Bundle in a public field.
 */
package com.example.baoli.yibeis.event;

import android.os.Bundle;

public class SendUserMessageEvent {
    public Bundle bundle;

    public SendUserMessageEvent(Bundle bundle) {
        this.bundle = bundle;
    }
}
