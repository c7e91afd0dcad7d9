/*
 * Empty EventBus message; its type alone carries the meaning.
 */
package com.example.baoli.yibeis.event;

public class PaySuccess {
}
