package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (not served). No payment is ever made: payV2 answers
 * "6001" (cancelled, unpaid), unless a test's own call to answerNext set the next answer.
 */
public class PayTask {
    private static Map<String, String> next;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the answer the next payV2 gives, e.g. "9000" with the result JSON.
     */
    public static synchronized void answerNext(String resultStatus, String result) {
        next = new HashMap<>();
        next.put("resultStatus", resultStatus);
        next.put("result", result);
        next.put("memo", "");
    }

    /**
     * In this stub nothing is shown and the answer comes back at once, with orderInfo and
     * isShowPayLoading ignored; the Alipay SDK runs a real payment flow.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            Map<String, String> answer = next;
            next = null;
            if (answer != null) {
                return answer;
            }
        }
        Map<String, String> unpaid = new HashMap<>();
        unpaid.put("resultStatus", "6001");
        unpaid.put("result", "");
        unpaid.put("memo", "用户中途取消");
        return unpaid;
    }
}
