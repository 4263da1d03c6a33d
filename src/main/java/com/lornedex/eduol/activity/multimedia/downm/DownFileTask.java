/*
 * Downloads a file over HTTP on a background thread, resuming from the bytes already on disk by
 * sending a range header and appending to the file. doInBackground runs download(), which reads
 * 2048-byte chunks and tracks readSize against mediaLength. Every time more than CACHE_BUFF *
 * errorCnt new bytes have arrived, it publishes a whole percent. onProgressUpdate stores that
 * percent in the VideoDown, registers it with DemoApplication and broadcasts ACTION_UPDATE with
 * the vid. onPostExecute acts on the returned string: completion broadcasts ACTION_FINISH carrying
 * the VideoDown, and failure resets the cache state and broadcasts an update.
 */
package com.lornedex.eduol.activity.multimedia.downm;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.entity.VideoDown;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownFileTask extends AsyncTask<String, Integer, String> {
	Context context;
	private static final int VIDEO_STATE_UPDATE = 0;
	private static final int CACHE_VIDEO_READY = 1;
	private static final int CACHE_VIDEO_UPDATE = 2;
	private static final int CACHE_VIDEO_END = 3;

	/**
	 * Byte gap between progress publications. With errorCnt at 1, a percent goes out after each
	 * 1,024,000 new bytes.
	 */
	private static final int CACHE_BUFF = 1024000;
	private static final int READY_BUFF = 2048000;

	String fileName = "";
	String path = "";
	VideoDown videoDown;
	int fileSize;
	/**
	 * isDown is true while download() runs and is cleared by either result; isFinished is set only
	 * on completion.
	 */
	public boolean isDown = false;;
	public boolean isFinished = false;
	private boolean isready = false;
	private boolean iserror = false;

	private int errorCnt = 1;

	/**
	 * Holds -1 until the content length is read, then the total expected size including bytes
	 * already on disk.
	 */
	private long mediaLength = -1;
	private long readSize = 0;
	/**
	 * When true, the read loop stops at the next chunk and the task reports completion with
	 * whatever has been written so far.
	 */
	boolean isDwon_run = false;

	public DownFileTask(Context context, String path, String fileName, VideoDown videoDown) {
		this.context = context;
		this.path = path;
		this.fileName = fileName;
		this.videoDown = videoDown;
		isDown = false;
		isFinished = false;
	}

	@Override
	protected void onPreExecute() {
		System.out.println("调用了onPreExecute");
	}

	@Override
	protected void onPostExecute(String result) {
		// These literals must match the strings download() returns exactly, or neither branch
		// runs.
		if ("下载完成".equals(result)) {
			isDown = false;
			isFinished = true;
			Intent intent = new Intent("ACTION_FINISH");
			intent.putExtra("VideoDown", videoDown);
			context.sendBroadcast(intent);
			// Calls cancel(true) on the already finished task and then the base onCancelled.
			this.onCancelled();
		} else if ("下载失败".equals(result)) {
			// The row offers the download again, from the bytes the file has; an open player is told.
			isDown = false;
			videoDown.setIscachedown(false);
			videoDown.setCacheSize(-1);
			DemoApplication.getInstance().setVideodown(videoDown.getVid(), videoDown);
			context.sendBroadcast(new Intent("ACTION_UPDATE").putExtra("id", videoDown.getVid()));
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		System.out.println("调用了onProgressUpdate------" + values + "===" + values[0]);
		// The value is the 0–100 percent from download(), stored as the cache size.
		videoDown.setCacheSize(values[0]);
		videoDown.setPlaytime(videoDown.getPlaytime());

		DemoApplication.getInstance().setVideodown(videoDown.getVid(), videoDown);
		Intent intent = new Intent("ACTION_UPDATE");
		intent.putExtra("id", videoDown.getVid());
		context.sendBroadcast(intent);
	}

	@Override
	protected void onCancelled() {
		this.cancel(true);

		super.onCancelled();
	}

	@Override
	protected String doInBackground(String... params) {
		return download();
	}

	/**
	 * Runs on the worker thread through doInBackground. Returns the completion or failure string,
	 * or null when the server gives no length.
	 */
	public String download() {
		InputStream inputStream = null;
		FileOutputStream fos = null;
		isDown = true;

		try {
			URL url = new URL(path);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			// A fresh file gets its parent directories and is created empty, so the length read
			// next is 0 and the range starts at byte 0.
			File saveFile = new File(fileName);
			if (!saveFile.exists()) {
				saveFile.getParentFile().mkdirs();
				saveFile.createNewFile();
			}
			// Resume point. For example, 3,000,000 bytes on disk gives the header
			// "bytes=3000000-".
			readSize = saveFile.length();

			// Append mode, so new bytes follow the existing ones instead of overwriting them.
			fos = new FileOutputStream(saveFile, true);
			connection.setRequestProperty("User-Agent", "NetFox");
			// 从本地已有的长度处继续下载
			connection.setRequestProperty("RANGE", "bytes=" + readSize + "-");
			if (connection != null) {
				inputStream = connection.getInputStream();
				// For a range response the content length counts only the remaining bytes, which
				// is why the bytes on disk are added below.
				mediaLength = connection.getContentLength();
			}
			// A null result matches neither branch in onPostExecute, so no broadcast is sent and
			// isDown stays true.
			if (mediaLength == -1) {
				return null;
			}
			 // Example: 3,000,000 bytes on disk plus 7,000,000 remaining gives 10,000,000.
			 mediaLength = mediaLength + readSize;

			byte buf[] = new byte[2048];
			long fileSizeLastDownloaded = 0;
			int percent = 0;
			do {
				int numread = inputStream.read(buf);
				// A read of -1 means end of stream.
				if (numread == -1 || isDwon_run == true) {
					break;
				}
				try {
					fos.write(buf, 0, numread);
					readSize += numread;
				} catch (Exception e1) {
					e1.printStackTrace();
					return "下载失败";
				}
				try {
					// Example: 4,567,000 * 100 / 10,000,000 = 45.67, formatted with no decimals as
					// "46", so percent is 46.
					double downFileSize = (double) readSize * 100;
					double downpercent = downFileSize / mediaLength;
					percent = Integer.valueOf(String.format("%.0f", downpercent));
				} catch (Exception e) {
					e.printStackTrace();
					return "下载失败";
				}

				// 每多下载 CACHE_BUFF * errorCnt 字节发布一次进度
				if (readSize - fileSizeLastDownloaded > CACHE_BUFF * errorCnt) {
					fileSizeLastDownloaded = readSize;
					// 通过Publish通讯线程获取线程里的信息,更换UI
					this.publishProgress(percent);
				}

			} while (true);
		} catch (Exception e) {
			e.printStackTrace();
			return "下载失败";
		} finally {
			// A return inside finally overrides the earlier result, so a failed close reports
			// failure even after a full download.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					return "下载失败";
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					return "下载失败";
				}
			}
		}
		return "下载完成";
	}

}
