/*
 * Gson target read by AffirmOrder: status 0 sends content on to Alipay, and any other status shows
 * message in a toast.
 */
package com.example.baoli.yibeis.bean;

/**
 * A made order's id, or the Alipay order string of an order.
 */
public class OrderInfor {

    private int status;
    private String message;
    private String content;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getContent() {
        return content;
    }
}
