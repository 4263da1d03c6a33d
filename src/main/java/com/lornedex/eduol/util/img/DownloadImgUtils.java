/*
 * Downloads images over HTTP, either straight into a file, with or without progress callbacks, or
 * into a Bitmap scaled down to fit an ImageView. Every variant reads through HttpURLConnection and
 * closes its streams in finally. It signals failure by returning false or null, never by throwing.
 */
package com.lornedex.eduol.util.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * <p>
 * 类功能说明:下载网络图片
 * 
 */
public class DownloadImgUtils {

	/**
	 * 加载图片进度条
	 * @param urlStr
	 * @param file
	 * @param imgListener
	 * @return
	 */
	public static boolean downloadImgByUrl(String urlStr, File file,
			ImageProgressListener imgListener) {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			int downLength = 0;
			fos = new FileOutputStream(file);
			// Returns -1 when the server sends no length, so totalSize in the callback can be -1.
			int fileSize = conn.getContentLength();
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = is.read(buf)) != -1) {
				downLength += len;
				Log.i("eduol", "=downLength=" + downLength);
				// Called once per chunk of at most 1024 bytes, before that chunk is written;
				// downLength is the running total, for example 1024, 2048, then 2548 for a
				// 2548-byte image.
				imgListener.onDownloadSize(fileSize, downLength);
				fos.write(buf, 0, len);
			}
			fos.flush();
			// The finally block still closes both streams before true is returned.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		// Reached after any exception; the target file may already hold a partial download.
		return false;

	}

	/**
	 * 
	 * @param urlStr
	 * @param file
	 * @return
	 */
	public static boolean downloadImgByUrl(String urlStr, File file) {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return false;

	}

	/**
	 * 加载不带进度条
	 * 
	 * @param urlStr
	 * @param imageview
	 * @return
	 */
	public static Bitmap downloadImgByUrl(String urlStr,ImageView imageview) {
		FileOutputStream fos = null;
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = new BufferedInputStream(conn.getInputStream());
			// The mark limit covers the whole image, so the bytes read while decoding the bounds
			// stay buffered and reset can rewind to the start.
			is.mark(Integer.MAX_VALUE);//标记图片流
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels
			// are allocated.
			BitmapFactory.decodeStream(is, null, op);//读取边界信息
			ImageSizeUtil.ImageSize imageViewSize = ImageSizeUtil.getImageViewSize(imageview);//获取控件尺寸
			op.inSampleSize = ImageSizeUtil.caculateInSampleSize(op,
					imageViewSize.width, imageViewSize.height);//计算图片压缩尺寸
			op.inJustDecodeBounds = false;//加载图片
			// Rewinds to the mark so that the second decode reads the image from its first byte.
			is.reset();
			 // Decoded with the sample size computed above, so the bitmap's dimensions are the
			 // source's divided by inSampleSize.
			 bitmap = BitmapFactory.decodeStream(is, null, op);
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		// Null after any exception; decodeStream can also return null on the success path for data
		// it cannot decode.
		return null;

	}
}
