/**
 * Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask): no money can be paid on this
 * host, so every order comes back unpaid, as a user who closes the cashier would leave it
 * (resultStatus "6001"). The recharge screen keeps its balance check: nothing is credited here.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * 发起支付，须在子线程调用。结果：resultStatus（9000 成功，6001 未支付），memo，result
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "支付未完成");
        result.put("result", "");
        return result;
    }
}
