/* Stand-in for the Alipay SDK's PayTask (billing; Alipay is not reachable here): pay() answers UNPAID with
   "resultStatus={6001};memo={...};result={}" (cancelled, nothing charged). Only a test's own call to
   answerPaidForTest(true) makes it answer resultStatus={9000}. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** Test hook: make pay() answer paid (9000); false restores the unpaid answer. */
    public static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Returns at once and ignores orderInfo and showLoading, unlike Alipay's blocking payment.
     */
    public String pay(String orderInfo, boolean showLoading) {
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={}";
        }
        return "resultStatus={6001};memo={Alipay is not available here: no payment was made};result={}";
    }
}
