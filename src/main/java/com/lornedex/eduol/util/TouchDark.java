/*
 * Press feedback for any view. On down it either adds a solid colour background or multiplies the
 * existing one by the colour, and records in addedBg which it did so the release undoes that same
 * step.
 */
package com.lornedex.eduol.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

// 按下时用给定颜色资源给控件着色，抬起或取消时恢复；返回 false，点击事件照常触发
public class TouchDark implements View.OnTouchListener {

    int colorId;
    boolean addedBg = false;

    public TouchDark(int colorId) {
        this.colorId = colorId;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        Drawable bg = v.getBackground();
        if (action == MotionEvent.ACTION_DOWN) {
            int color = v.getResources().getColor(colorId);
            if (bg == null) {
                v.setBackgroundColor(color);
                addedBg = true;
            } else {
                // mutate() gives this view its own drawable state, so the filter does not tint
                // other views that share the background resource.
                bg.mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (addedBg) {
                // A background added on press is removed entirely, so the view goes back to having
                // none.
                v.setBackgroundDrawable(null);
                addedBg = false;
            } else if (bg != null) {
                bg.clearColorFilter();
            }
        }
        return false;
    }
}
