/*
 * Wraps a centred, non-cancelable HUD dialog that shows an animated image and an optional message.
 * show and dismiss act only while the hosting Activity is not finishing, which requires the
 * context to be an Activity.
 */
package com.evnebex.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cpih.zulin.R;

/**
 * 等待框
 *
 */
public class WaitingDialog {

    private HudProgressDialog mDialog;
    private Context context;

    public WaitingDialog(Context context) {
        mDialog = new HudProgressDialog(context);
        mDialog.setCancelable(false);
        this.context = context;
    }

    class HudProgressDialog extends Dialog {
        private TextView messageTextView;
        private View backgroundView;

        public HudProgressDialog(Context context) {
            super(context, R.style.ProgressHUD);
            initDialog(context);
        }

        private void initDialog(Context context) {
            setTitle("");
            setContentView(R.layout.dialog_waiting);
            getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Dims the content behind the dialog only lightly, to 20%.
            layoutParams.dimAmount = 0.2f;
            getWindow().setAttributes(layoutParams);
            messageTextView = (TextView) findViewById(R.id.waiting_msg);
            backgroundView = findViewById(R.id.pg_bg);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            // Restarts the frame animation on every focus change, whether focus is gained or lost.
            ImageView imageView = (ImageView) findViewById(R.id.waiting_iv);
            ((AnimationDrawable) imageView.getBackground()).start();
        }

        public void setMessage(CharSequence message) {
            // A null or empty message hides the text view entirely instead of leaving an empty
            // line.
            if (message != null && message.length() > 0) {
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(message);
                messageTextView.invalidate();
            } else {
                messageTextView.setVisibility(View.GONE);
            }
        }

        public void setBackgroundAlpha(int alpha) {
            // Drawable alpha runs from 0, fully transparent, to 255, opaque.
            backgroundView.getBackground().setAlpha(alpha);
        }
    }

    public void setWaitingMessage(String message) {
        mDialog.setMessage(message);
    }

    public void setBackgroundAlpha(int alpha) {
        mDialog.setBackgroundAlpha(alpha);
    }

    public void show() {
        if (context != null && !((Activity) context).isFinishing()) {
            mDialog.show();
        }
    }

    public void show(String msg) {
        setWaitingMessage(msg);
        if (context != null && !((Activity) context).isFinishing()) {
            mDialog.show();
        }
    }

    public void cancel() {
        // Unlike dismiss, this is not guarded by isFinishing, and it triggers any OnCancelListener
        // set below.
        mDialog.cancel();
    }

    public void dismiss() {
        if (context != null && !((Activity) context).isFinishing()) {
            mDialog.dismiss();
        }
    }

    public void setCancelable(boolean flag) {
        mDialog.setCancelable(flag);
    }

    public void set(boolean flag) {
        // Controls only whether a touch outside the dialog cancels it; setCancelable covers the
        // back key.
        mDialog.setCanceledOnTouchOutside(flag);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener mListener) {
        mDialog.setOnCancelListener(mListener);
    }

    public boolean isShowing() {
        if (mDialog != null)
            return mDialog.isShowing();
        return false;
    }
}
