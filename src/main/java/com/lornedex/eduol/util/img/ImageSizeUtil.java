/*
 * Works out how large a downloaded image should be decoded for the ImageView that will show it.
 * getImageViewSize gives the target width and height. A caller passes those, with BitmapFactory
 * options whose outWidth and outHeight already hold the image's full size, to caculateInSampleSize
 * to get the sample factor.
 */
package com.lornedex.eduol.util.img;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

/**
 * Sizes for sampling a downloaded image down to the view that shows it.
 */
public class ImageSizeUtil {

    /**
     * Plain holder for a target size in pixels; its fields are package-private, so only this
     * package reads them.
     */
    public static class ImageSize {
        int width;
        int height;
    }

    /**
     * The view's laid-out size, else its layout size, else the screen's (views built in code often
     * have no size yet).
     */
    public static ImageSize getImageViewSize(ImageView imageView) {
        ImageSize imageSize = new ImageSize();
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        LayoutParams lp = imageView.getLayoutParams();
        int width = imageView.getWidth();
        // LayoutParams.MATCH_PARENT and WRAP_CONTENT are negative constants, so they also fall
        // through to the screen size; only a fixed size in the layout params is taken.
        if (width <= 0 && lp != null)
            width = lp.width;
        if (width <= 0)
            width = displayMetrics.widthPixels;
        int height = imageView.getHeight();
        if (height <= 0 && lp != null)
            height = lp.height;
        if (height <= 0)
            height = displayMetrics.heightPixels;
        imageSize.width = width;
        imageSize.height = height;
        return imageSize;
    }

    /**
     * The sample size that keeps the decoded image about as large as the view in at least one
     * of its sides.
     */
    public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        // Stays 1, a full-size decode, when the image is no larger than the target in both sides.
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            int widthRadio = Math.round(width * 1.0f / reqWidth);
            int heightRadio = Math.round(height * 1.0f / reqHeight);
            // Taking the smaller ratio keeps the decoded image at least about the target size on
            // one side: 1000x800 into 200x200 gives ratios 5 and 4, so 4 and a 250x200 decode.
            inSampleSize = Math.min(widthRadio, heightRadio);
        }
        return inSampleSize;
    }
}
