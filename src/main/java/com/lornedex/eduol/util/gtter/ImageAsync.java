/*
 * Downloads one image into a local file and decodes it into a Drawable. That Drawable then
 * replaces the placeholder in a URLDrawable, and the TextView is reflowed. doInBackground runs off
 * the UI thread. onPostExecute runs on it and does nothing on failure, leaving the placeholder in
 * place.
 */
package com.lornedex.eduol.util.gtter;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.TextView;

import com.lornedex.eduol.MainActivity;
import com.lornedex.eduol.util.BcdStatic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 下载题目中的图片到本地缓存路径，完成后放进 URLDrawable 并刷新 TextView
public class ImageAsync extends AsyncTask<String, Void, Drawable> {

    URLDrawable urlDrawable;
    TextView textView;

    public ImageAsync(URLDrawable urlDrawable, TextView textView) {
        this.urlDrawable = urlDrawable;
        this.textView = textView;
    }

    // params[0] 本地保存路径，params[1] 图片地址（相对服务器地址或完整 http 地址）
    @Override
    protected Drawable doInBackground(String... params) {
        File file = new File(params[0]);
        String source = params[1].trim();
        // A relative path is joined to the server base with exactly one slash: base "srv" and
        // source "/img/a.png" give "srv/img/a.png".
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            String base = BcdStatic.URL_PAth.trim();
            source = (base.endsWith("/") ? base : base + "/")
                    + (source.startsWith("/") ? source.substring(1) : source);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(source).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // A non-200 response returns before the file is opened, so nothing is written for it.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            Drawable drawable = Drawable.createFromPath(file.getPath());
            // Bytes that do not decode as an image are deleted so they are not left at the cache
            // path. The catch below also deletes any partial file.
            if (drawable == null) {
                file.delete();
            }
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Drawable result) {
        if (result == null) {
            return;
        }
        // The bounds are the intrinsic size times MainActivity.displayMetrics: a 40×20 image with
        // a factor of 2 is laid out at 80×40.
        urlDrawable.setDrawable(result, result.getIntrinsicWidth() * MainActivity.displayMetrics,
                result.getIntrinsicHeight() * MainActivity.displayMetrics);
        // 重新设置文字，让 TextView 按新的图片大小重新排版
        textView.setText(textView.getText());
    }
}
