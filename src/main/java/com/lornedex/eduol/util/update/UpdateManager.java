/*
 * isUpdate reads the version text on a pool thread and posts the outcome to the main thread
 * through mHandler. Accepting the notice opens the download dialog, which starts downloadApk on
 * another pool thread; that thread posts each progress step and then the final outcome. The cancel
 * button on the main thread writes cancelUpdate and the download loop reads it. mProgress and
 * mDownloadDialog are set before the download starts, so the posted runnables always find them.
 */
package com.lornedex.eduol.util.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lornedex.eduol.R;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.ThreadPoolUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 检查更新：updateUrl 是 UTF-8 文本，第一行最新版本号，第二行 apk 下载地址
public class UpdateManager {

    private Context mContext;
    private boolean isShowNo; // true 时没有新版本也提示
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread built the
     * manager.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressBar mProgress;
    private AlertDialog mDownloadDialog;
    /**
     * Reset at the start of each download.
     */
    private boolean cancelUpdate = false;

    public UpdateManager(Context context, boolean isShowNo) {
        this.mContext = context;
        this.isShowNo = isShowNo;
    }

    // 在后台读取服务器版本，有新版本时在界面线程弹出更新提示
    public void isUpdate() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(BcdStatic.updateUrl).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    // A reply other than 200 ends silently, with no toast even when isShowNo is
                    // set.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    // Only the first two lines are read; apkUrl is null when the reply has a
                    // single line.
                    final String version = reader.readLine();
                    final String apkUrl = reader.readLine();
                    reader.close();
                    // An empty reply ends silently as well.
                    if (version == null) {
                        return;
                    }
                    // The comparison runs on the pool thread, against the installed version that
                    // EduolGetUtil.getVersion reports.
                    final boolean newer = isNewer(version, EduolGetUtil.getVersion(mContext));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A newer version with no download line is handled like no update:
                            // only the isShowNo toast can show.
                            if (newer && apkUrl != null) {
                                // Trimmed for display and download; isNewer trims on its own.
                                showNoticeDialog(version.trim(), apkUrl.trim());
                            } else if (isShowNo) {
                                Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Network and parse errors are only printed; the connection is still closed in
                    // finally.
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    // 逐段比较点分版本号，如 "1.10" 比 "1.9" 新；不是数字的段按 0 算
    public static boolean isNewer(String server, String current) {
        // The dot is escaped because split takes a regular expression.
        String[] s = server.trim().split("\\.");
        String[] c = current.trim().split("\\.");
        // The loop runs to the longer list and treats missing parts as 0: "2" against "2.0.1"
        // compares 0 with 1 and gives false, and "1.0" against "1" is equal and gives false.
        for (int i = 0; i < Math.max(s.length, c.length); i++) {
            int a = i < s.length ? toInt(s[i]) : 0;
            int b = i < c.length ? toInt(c[i]) : 0;
            if (a != b) {
                // The first differing part decides; "1.10" against "1.9" compares 10 with 9 and
                // gives true.
                return a > b;
            }
        }
        return false;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            // "2b" counts as 0, so "1.2b" against "1.1" compares 0 with 1 and gives false.
            return 0;
        }
    }

    private void showNoticeDialog(String version, final String apkUrl) {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage("最新版本 " + version + "，是否现在更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDownloadDialog(apkUrl);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void showDownloadDialog(final String apkUrl) {
        // The inflated layout must hold a ProgressBar with id update_progress.
        View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        mProgress.setMax(100);
        // Cleared so a download after an earlier cancel isn't stopped at once.
        cancelUpdate = false;
        mDownloadDialog = new AlertDialog.Builder(mContext)
                .setTitle("正在更新")
                .setView(v)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog closes at once; the download loop sees the flag before its
                        // next read and stops.
                        cancelUpdate = true;
                    }
                })
                .create();
        // The back key can't close this dialog, so the download stops only through the cancel
        // button.
        mDownloadDialog.setCancelable(false);
        mDownloadDialog.show();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                downloadApk(apkUrl);
            }
        });
    }

    // 下载 apk 到 外部存储/包名/ 下，边下边更新进度，完成后打开安装
    private void downloadApk(String apkUrl) {
        // The file is named after the URL's part past the last '/': a URL ending in
        // "/files/edu.apk" saves as "edu.apk" in a folder named after the package.
        File dir = new File(Environment.getExternalStorageDirectory(), mContext.getPackageName());
        final File apk = new File(dir, apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
        boolean done = false;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // -1 when the server sends no length, and the progress then stays at 0.
                int length = conn.getContentLength();
                dir.mkdirs();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(apk);
                byte[] buf = new byte[4096];
                int count = 0;
                int n;
                // Cancel is checked before each read, so at most one more 4 KB chunk is written
                // after it.
                while (!cancelUpdate && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    count += n;
                    // The long keeps count * 100 from overflowing: 30,000,000 bytes times 100 is
                    // 3,000,000,000, past the int range.
                    final int progress = length > 0 ? (int) (count * 100L / length) : 0;
                    // One post per chunk, each carrying its own final copy of the percent.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgress.setProgress(progress);
                        }
                    });
                }
                out.close();
                in.close();
                // True only when the stream ran to its end without a cancel; a reply other than
                // 200, an error or a cancel all leave it false.
                done = !cancelUpdate;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        final boolean ok = done;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed whatever the outcome, even if the cancel button already
                // closed it.
                mDownloadDialog.dismiss();
                if (ok) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    // Needed because starting an activity from a Context that is not an Activity
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if (!cancelUpdate) {
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
