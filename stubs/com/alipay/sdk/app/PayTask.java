package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment (a billing service, not rebuilt here). It answers unpaid, as when
 * the user cancels; only a test's own call to answerPaid makes it answer paid (9000).
 */
public class PayTask {

    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only.
     */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /**
     * Fixed answer, no payment screen, unlike Alipay's PayTask, which runs a real payment.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paid) {
            return "resultStatus={9000};result={" + orderInfo + "&success=\"true\"};memo={}";
        }
        return "resultStatus={6001};result={};memo={操作已经取消。}";
    }
}
