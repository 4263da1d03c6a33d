/*
 * A small stand-in written for this project for the Alipay SDK's PayTask, which is not available.
 * It holds only the members the app calls. It answers UNPAID (resultStatus 6001, cancelled by the
 * user) unless a test has called setAnswerPaid(true); nothing in the app, the start or the server
 * calls that. When paid it does what the payment provider does: it POSTs
 * out_trade_no=<value>&trade_status=TRADE_SUCCESS to the order's notify_url and answers 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    private static volatile boolean answerPaid = false;

    /**
     * The activity is ignored here; the SDK's PayTask uses it to show its checkout, while this
     * stub shows no screen at all.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: makes pay() answer paid (true) or unpaid (false, the default). */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (!answerPaid) {
            return "resultStatus={6001};memo={用户取消};result={}";
        }
        // orderInfo holds key="value" pairs joined by '&'.
        Map<String, String> order = new HashMap<String, String>();
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo);
        while (m.find()) {
            order.put(m.group(1), m.group(2));
        }
        try {
            byte[] body = ("out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            conn.disconnect();
            if (code / 100 != 2) {
                return "resultStatus={6002};memo={网络连接出错};result={}";
            }
        } catch (Exception e) {
            return "resultStatus={6002};memo={网络连接出错};result={}";
        }
        return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
    }
}
