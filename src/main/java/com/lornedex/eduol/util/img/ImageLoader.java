/*
 * getInstance creates the one loader. loadImage serves a cache hit on the calling thread;
 * otherwise it queues a task that runs loadBitmap, caches a non-null bitmap by path and posts it
 * to the main thread. loadImage touches the view directly, so call it from the main thread.
 */
package com.lornedex.eduol.util.img;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Loads image URLs into ImageViews on a thread pool, keeping the bitmaps in a memory cache. A
 * LoadingImageView shows the download progress. A view is tagged with the URL it waits for, so a
 * recycled view only takes the last image asked for it.
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader mInstance;

    private ExecutorService mThreadPool;
    private LruCache<String, Bitmap> mLruCache;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Core and maximum sizes are equal, so a task that finds every thread busy goes through offer
     * into the deque. Overriding offer is what lets LIFO put it at the head.
     */
    protected ImageLoader(int threadCount, final Type type) {
        // LIFO: the newest request (the row just scrolled into view) runs first.
        mThreadPool = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>() {
                    @Override
                    public boolean offer(Runnable r) {
                        return type == Type.LIFO ? offerFirst(r) : offerLast(r);
                    }
                });
        // The budget is one eighth of the heap limit, counted in bytes by sizeOf. With a 256 MB
        // limit it holds 32 MB, and a 100×100 ARGB_8888 bitmap (400 row bytes) counts as 40,000.
        mLruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * The first call fixes the thread count and order; later calls ignore their arguments.
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null)
            mInstance = new ImageLoader(threadCount, type);
        return mInstance;
    }

    /**
     * @param isFromNet true: path is a URL to download; false: path is a local file
     */
    public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
        // The tag is set before the cache lookup, so an earlier task still running for this view
        // sees the new path and drops its result.
        imageView.setTag(path);
        Bitmap bm = mLruCache.get(path);
        if (bm != null) {
            imageView.setImageBitmap(bm);
            return;
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Checked again on the pool thread, because another task for the same path may
                // have filled the cache while this one waited.
                Bitmap bm = mLruCache.get(path);
                if (bm == null)
                    bm = loadBitmap(path, imageView, isFromNet);
                if (bm != null)
                    mLruCache.put(path, bm);
                final Bitmap bitmap = bm;
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!path.equals(imageView.getTag()))
                            return;
                        // Progress is set to 100 even when loading failed, and the view then keeps
                        // whatever it showed before.
                        if (imageView instanceof LoadingImageView)
                            ((LoadingImageView) imageView).setProcess(100);
                        if (bitmap != null)
                            imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /** Runs on a pool thread. Downloads into a temporary file, reporting progress, and samples it. */
    protected Bitmap loadBitmap(final String path, final ImageView imageView, boolean isFromNet) {
        File file = new File(path);
        try {
            if (isFromNet) {
                file = File.createTempFile("img", null, imageView.getContext().getCacheDir());
                boolean ok = DownloadImgUtils.downloadImgByUrl(path, file, new ImageProgressListener() {
                    @Override
                    public void onDownloadSize(int totalSize, int downLoadSize) {
                        // Progress is skipped when the size is unknown (0 or less) or the view has
                        // moved to another path. Multiplying as a long avoids overflow: 30,000,000
                        // × 100 exceeds Integer.MAX_VALUE.
                        if (totalSize > 0 && imageView instanceof LoadingImageView && path.equals(imageView.getTag()))
                            ((LoadingImageView) imageView).setProcess((int) (downLoadSize * 100L / totalSize));
                    }
                });
                if (!ok)
                    return null;
            }
            // The first pass reads only the dimensions. ImageSizeUtil then picks inSampleSize from
            // the view's size, so the second pass decodes a scaled-down bitmap.
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), op);
            ImageSizeUtil.ImageSize size = ImageSizeUtil.getImageViewSize(imageView);
            op.inSampleSize = ImageSizeUtil.caculateInSampleSize(op, size.width, size.height);
            op.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(file.getPath(), op);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The temporary download file is removed after decoding or failure; local files passed
            // in are kept.
            if (isFromNet)
                file.delete();
        }
    }
}
