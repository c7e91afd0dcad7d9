/*
 * Gson target for change answers; ShopCarAdapter applies a count only on 0.
 */
package com.example.baoli.yibeis.bean;

/**
 * The answer to a change: 0 done, 7 not logged in, anything else refused.
 */
public class EditResult {

    private int status;

    public int getStatus() {
        return status;
    }
}
