/*
 * onCreate builds the whole view tree in code and makes one ObjectAnimator per dot. onStart starts
 * them and onStop cancels them, so the dots move only while the dialog is shown. Dialog calls
 * onCreate before the first onStart, which fills the animators array before it is used.
 */
package com.lornedex.eduol.util.pross;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

// 等待对话框：几个圆点以 HesitateInterpolator 从左向右移动，下方显示提示文字
public class SpotsDialog extends Dialog {

    private static final int SPOT_COUNT = 5;
    private static final int DURATION = 1500;

    private String message;
    /**
     * One animator per dot, all null until onCreate runs.
     */
    private ObjectAnimator[] animators = new ObjectAnimator[SPOT_COUNT];

    public SpotsDialog(Context context) {
        this(context, "加载中...");
    }

    public SpotsDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView; window features can't be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background hides the default dialog frame, so only the rounded
        // panel drawn by bg shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside touches are ignored; the back key still closes the dialog because
        // cancelable is left at its default.
        setCanceledOnTouchOutside(false);
        // Density turns dp into pixels: at density 2 a dot is 16 px and the track 320 px wide.
        float dp = getContext().getResources().getDisplayMetrics().density;
        int spot = (int) (8 * dp);
        int width = (int) (160 * dp);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding((int) (20 * dp), (int) (20 * dp), (int) (20 * dp), (int) (16 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * dp);
        root.setBackgroundDrawable(bg);

        FrameLayout track = new FrameLayout(getContext());
        // The track is exactly width wide and one dot high; all dots start stacked at its left and
        // move only through translationX.
        root.addView(track, new LinearLayout.LayoutParams(width, spot));
        for (int i = 0; i < SPOT_COUNT; i++) {
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.WHITE);
            dot.setBackgroundDrawable(circle);
            // A dot waiting out its start delay sits left of the track's edge, where the track
            // clips it.
            dot.setTranslationX(-spot);
            track.addView(dot, new FrameLayout.LayoutParams(spot, spot));
            // From -spot to width, each dot enters fully from the left and runs past the right
            // edge.
            ObjectAnimator anim = ObjectAnimator.ofFloat(dot, "translationX", -spot, width);
            anim.setDuration(DURATION);
            // In integer maths the delay is i * 1500 / 15 = i * 100 ms, so the five dots start at
            // 0, 100, 200, 300 and 400 ms and trail one another.
            anim.setStartDelay(i * DURATION / (SPOT_COUNT * 3));
            // Repeats without end; only the cancel in onStop stops them.
            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.setInterpolator(new HesitateInterpolator());
            animators[i] = anim;
        }

        TextView text = new TextView(getContext());
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setPadding(0, (int) (12 * dp), 0, 0);
        root.addView(text);
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ObjectAnimator anim : animators) {
            anim.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ObjectAnimator anim : animators) {
            anim.cancel();
        }
    }
}
