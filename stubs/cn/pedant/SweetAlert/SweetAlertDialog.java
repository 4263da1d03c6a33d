/*
 * A small stand-in written for this project for the SweetAlertDialog library, which is not available.
 * It holds only the members the app calls: a dialog with a title (rendered from a CharSequence, so
 * HTML from Html.fromHtml shows), an optional cancel button and a confirm button. Its view is built
 * in code.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private TextView titleText;
    private Button cancelButton;
    private Button confirmButton;
    private OnSweetClickListener cancelListener;
    private OnSweetClickListener confirmListener;

    public SweetAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(18);
        titleText.setTextColor(0xff575757);
        root.addView(titleText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, pad, 0, 0);
        cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);
        buttons.addView(cancelButton);
        confirmButton = new Button(context);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(this);
        buttons.addView(confirmButton);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Returns nothing in this stub, unlike the library, where this setter and the others return
     * the dialog so that calls can be chained.
     */
    public void setTitleText(CharSequence text) {
        titleText.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        OnSweetClickListener listener = v == cancelButton ? cancelListener : confirmListener;
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }
}
