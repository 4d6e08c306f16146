/*
 * Shows a payment chooser for an amount due and reports the chosen payment method along with that
 * amount. show(double) first stores the cost and writes it into the title as HTML with the figure
 * in red, then shows the window. The shared click handler later sends the stored cost with ALIPAY
 * or WEIXIN to the listener when one is set, then dismisses. The cancel button only dismisses and
 * does not call the listener.
 */
package com.evtatra.demo4rent.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cpih.zulin.R;

public class ReletChargeDialog {

    private HudProgressDialog mDialog;

    public ReletChargeDialog(Context context) {
        mDialog = new HudProgressDialog(context);
    }

    public void setWaitingTitle(String title) {
        mDialog.setTitle(title);
    }

    public void setBackgroundAlpha(int alpha) {
        mDialog.setBackgroundAlpha(alpha);
    }

    /**
     * Takes a width in pixels or a LayoutParams constant such as MATCH_PARENT; the edited
     * attributes are pushed back with setAttributes so the window resizes.
     */
    public void setWindowWidth(int width) {
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = width;
        mDialog.getWindow().setAttributes(lp);
    }

    /**
     * Leaves lostCost as set by any earlier show(double), or 0 if there was none, and keeps the
     * layout's own title text.
     */
    public void show() {
        mDialog.show();
    }

    public void show(double cost) {
        mDialog.setMessage(cost);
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


        private OnChooseListener mOnChooseListener;
        /**
         * The amount passed to the listener, written only by setMessage.
         */
        double lostCost = 0;
        private View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_alipay:
                        if (mOnChooseListener != null) {
                            mOnChooseListener.OnChoose(PAY.ALIPAY, lostCost);
                        }
                        HudProgressDialog.this.dismiss();
                        break;
                    case R.id.dialog_weixin:
                        if (mOnChooseListener != null) {
                            mOnChooseListener.OnChoose(PAY.WEIXIN, lostCost);
                        }
                        HudProgressDialog.this.dismiss();
                        break;
                    case R.id.dialog_cancel:
                        HudProgressDialog.this.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        public HudProgressDialog(Context context) {
            super(context, R.style.ProgressHUD);
            this.initDialog(context);
        }

        private void initDialog(Context context) {
            // The content must be set first so the findViewById calls below find the buttons.
            this.setContentView(R.layout.dialog_relet_charge);
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            this.getWindow().setAttributes(lp);
            this.setCanceledOnTouchOutside(false);
            findViewById(R.id.dialog_alipay).setOnClickListener(click);
            findViewById(R.id.dialog_weixin).setOnClickListener(click);
            findViewById(R.id.dialog_cancel).setOnClickListener(click);

        }

        public void SetOnChooseListener(OnChooseListener mChooseListener) {
            this.mOnChooseListener = mChooseListener;
        }

        public void setMessage(double cost) {
            this.lostCost = cost;
            TextView tv = (TextView) findViewById(R.id.tv_title);
            // The pattern is built from two resource strings around a red font tag, then %.2f
            // fills in cost; 12.5 shows as 12.50 in red. String.format uses the default locale, so
            // the decimal separator follows it.
            tv.setText(Html.fromHtml(String.format(getContext().getString(R.string.deposit_need_pay) + " <font color=\"#ff0000\">%.2f</font> " + getContext().getString(R.string.yuan), cost)));
        }

        public void setBackgroundAlpha(int alpha) {
        }

    }

    public interface OnChooseListener {
        /**
         * cost is the amount last given to show(double), or 0 if none was given.
         */
        void OnChoose(PAY pay, double cost);
    }

    public enum PAY {
        ALIPAY, WEIXIN
    }

}
