/*
 * Synchronous form POST to the server that sends the stored session cookie and saves any new one
 * the server returns. It blocks on network I/O, so it must run off the Android main thread.
 */
package com.lornedex.eduol.util.http;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.util.BcdStatic;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

    // 以表单方式 POST 到 服务器地址 + 接口方法，返回应答内容；非 200 或出错时返回 null
    public static String SendPost(Map<String, Object> map, String method) {
        HttpURLConnection conn = null;
        try {
            String base = BcdStatic.URL_PAth.trim();
            String path = method.trim();
            // Trailing slashes on the base and leading slashes on the method are stripped, then
            // one slash joins them: "srv/" and "/login" become "srv/login".
            while (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            StringBuilder body = new StringBuilder();
            // 有的调用不带参数（map 为 null）
            for (Map.Entry<String, Object> entry : map == null
                    ? new HashMap<String, Object>().entrySet() : map.entrySet()) {
                // Null values are left out and pairs are URL-encoded as UTF-8. For example, {a=1,
                // b=null, c="x y"} gives "a=1&c=x+y", in the map's own iteration order.
                if (entry.getValue() == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(base + "/" + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            // 带上服务器会话，保持登录状态
            String cookie = BcdStatic.sessionid;
            // The in-memory session id comes first and the application-stored copy is the
            // fallback. With neither, the request is sent without a Cookie header.
            if (cookie == null || cookie.equals("")) {
                cookie = DemoApplication.getInstance().getsession();
            }
            if (cookie != null && !cookie.equals("")) {
                conn.setRequestProperty("Cookie", cookie);
            }
            byte[] data = body.toString().getBytes("UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // Reading a header completes the request. Only the first name=value pair before ";" is
            // kept, both in memory and in the application store, and this happens even when the
            // status checked below is not 200.
            String setCookie = conn.getHeaderField("Set-Cookie");
            if (setCookie != null) {
                BcdStatic.sessionid = setCookie.split(";")[0].trim();
                DemoApplication.getInstance().setsession(BcdStatic.sessionid);
            }
            // Any status other than 200, like any exception, returns null, so callers cannot tell
            // a server error from a network failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            in.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
