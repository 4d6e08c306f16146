/*
 * Wraps a themed Dialog that shows a message with a confirm button and a cancel button, and
 * reports which one was tapped. The outer class builds its inner HudProgressDialog in the
 * constructor, so the layout is inflated and every view is bound before any setter runs. Each
 * public method then forwards to that one instance. A tap on either button calls the
 * OnChooseListener, if one is set, with true for confirm or false for cancel, and then dismisses
 * the dialog.
 */
package com.evtatra.demo4rent.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cpih.zulin.R;

public class PdxqtDialog {

    /**
     * Created once per wrapper and never replaced, so every setter and show call acts on the same
     * window.
     */
    private HudProgressDialog mDialog;

    public PdxqtDialog(Context context) {
        mDialog = new HudProgressDialog(context);
    }

    public void setWaitingMessage(String msg) {
        mDialog.setMessage(msg);
    }

    public void setWaitingTitle(String title) {
        mDialog.setTitle(title);
    }

    public void setBackgroundAlpha(int alpha) {
        mDialog.setBackgroundAlpha(alpha);
    }

    /**
     * Passing false hides the button with GONE, so it takes no layout space, but the name is still
     * set as its text.
     */
    public void setSubmit(boolean hasSubmitBtn, String name) {
        mDialog.submit(hasSubmitBtn, name);
    }

    public void setCancel(boolean hasCancelBtn, String name) {
        mDialog.cancel(hasCancelBtn, name);
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Sets the text first so it is in place when the window appears; setWaitingMessage can still
     * change it while the dialog is showing.
     */
    public void show(String msg) {
        mDialog.setMessage(msg);
        mDialog.show();
    }

    public void cancel() {
        mDialog.cancel();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void setCancelable(boolean flag) {
        mDialog.setCancelable(flag);
    }

    /**
     * Controls only whether a touch outside the window cancels it; the inner dialog starts with
     * this off.
     */
    public void set(boolean flag) {
        mDialog.setCanceledOnTouchOutside(flag);
    }


    public void setOnCancelListener(DialogInterface.OnCancelListener mListener) {
        mDialog.setOnCancelListener(mListener);
    }

    public void SetOnChooseListener(OnChooseListener mChooseListener) {
        mDialog.SetOnChooseListener(mChooseListener);
    }

    class HudProgressDialog extends Dialog {
        private TextView messageTextView;
        private TextView submit;
        private TextView cancel;
        private OnChooseListener mOnChooseListener;
        /**
         * Both buttons share this handler and it tells them apart by view id. The listener runs
         * before dismiss, and with no listener set a tap still closes the dialog.
         */
        private View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_submit:
                        if (mOnChooseListener != null) {
                            mOnChooseListener.OnChoose(true);
                        }
                        HudProgressDialog.this.dismiss();
                        break;
                    case R.id.dialog_cancel:
                        if (mOnChooseListener != null) {
                            mOnChooseListener.OnChoose(false);
                        }
                        HudProgressDialog.this.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        private View backgroundView;


        public HudProgressDialog(Context context) {
            // R.style.ProgressHUD supplies the window theme; initDialog runs after super so the
            // window already exists.
            super(context, R.style.ProgressHUD);
            this.initDialog(context);
        }

        private void initDialog(Context context) {
            // The content view must be set before any findViewById below, which would otherwise
            // find no views.
            setContentView(R.layout.dialog_pdxqt);
            // Gravity is written on the live attributes object and then handed back through
            // setAttributes so the window applies it.
            this.getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            this.getWindow().setAttributes(lp);
            this.setCanceledOnTouchOutside(false);
            messageTextView = (TextView) findViewById(R.id.dialog_message);
            submit = (TextView) findViewById(R.id.dialog_submit);
            submit.setOnClickListener(click);
            cancel = (TextView) findViewById(R.id.dialog_cancel);
            cancel.setOnClickListener(click);
            backgroundView = findViewById(R.id.pg_bg);
        }

        public void SetOnChooseListener(OnChooseListener mChooseListener) {
            mOnChooseListener = mChooseListener;
        }

        public void setMessage(CharSequence msg) {
            messageTextView.setText(msg);
            messageTextView.invalidate();
        }

        /**
         * 可以设置是否显示“确认”按钮
         *
         * @param isShow
         * @param name   按钮的名称 可以自定义
         */
        public void submit(boolean isShow, String name) {
            submit.setVisibility(isShow ? View.VISIBLE : View.GONE);
            submit.setText(name);
        }

        /**
         * 可以设置是否显示 “取消” 按钮
         *
         * @param isShow
         * @param name   按钮的名称 可以自定义
         */
        public void cancel(boolean isShow, String name) {
            cancel.setVisibility(isShow ? View.VISIBLE : View.GONE);
            cancel.setText(name);
        }

        /**
         * Drawable.setAlpha takes 0 for fully transparent up to 255 for opaque, and it is applied
         * here to the background of the pg_bg view.
         */
        public void setBackgroundAlpha(int alpha) {
            backgroundView.getBackground().setAlpha(alpha);
        }


    }

    /**
     * Receives one call per button tap: isSubmit is true for the confirm button and false for the
     * cancel button.
     */
    public interface OnChooseListener {

        public void OnChoose(boolean isSubmit);


    }

}
