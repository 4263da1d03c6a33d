/*
 * Builds every page once in onCreate: each distinct path is checked, decoded and wrapped in an
 * ImageView, and the resulting list goes to TViewPager, which shows the views in order. The
 * counter is refreshed by onPageSelected, which is called once by hand for the first page.
 */
package com.lornedex.eduol.activity.pic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornedex.eduol.R;
import com.lornedex.eduol.adt.TViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Pages through the images of the "ImgList" extra (local file paths) with an "n/total" counter.
 * The list may repeat a path and name files that are missing or still downloading: each path is
 * shown once, and files that do not decode are left out.
 */
public class PhotoActivity extends Activity implements ViewPager.OnPageChangeListener {
    ViewPager photo_page;
    TextView photo_num;
    /**
     * Shared with the adapter; every decoded bitmap stays here for the activity's whole life.
     */
    ArrayList<View> views = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picimg);
        photo_page = (ViewPager) findViewById(R.id.photo_page);
        photo_num = (TextView) findViewById(R.id.photo_num);
        // Keeps first-seen order while dropping repeats: [a, b, a] gives two pages, a then b.
        for (String path : new LinkedHashSet<String>(getIntent().getStringArrayListExtra("ImgList"))) {
            // decodeFile gives null for a file it cannot decode, so partial downloads drop out at
            // the null check below.
            Bitmap bitmap = new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
            if (bitmap != null) {
                ImageView image = new ImageView(this);
                image.setImageBitmap(bitmap);
                views.add(image);
            }
        }
        photo_page.setAdapter(new TViewPager(views));
        photo_page.setOnPageChangeListener(this);
        // The pager does not report its starting page, so the counter is set by hand.
        onPageSelected(0);
    }

    @Override
    public void onPageSelected(int position) {
        // The third of five pages shows 3/5; with no pages it shows 0/0 instead of 1/0.
        photo_num.setText((views.isEmpty() ? 0 : position + 1) + "/" + views.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
