/*
 * Shows the details of a relet taken from a ReletResp, namely the period, price, cost and real
 * cost plus optional tips, and lets the user confirm or cancel. All text is filled in once while
 * the inner dialog is built in the constructor, so the response must be complete by then. Confirm
 * calls the listener, if set, with type 0 and the stored lostCost, then dismisses. Cancel only
 * dismisses.
 */
package com.evtatra.demo4rent.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtatra.demo4rent.obj.resp.ReletResp;
import com.cpih.zulin.R;

public class ReletDetailDialog {

    private HudProgressDialog mDialog;

    /**
     * reletResp and its getData() result must be non-null, since both are read during
     * construction.
     */
    public ReletDetailDialog(Context context, ReletResp reletResp) {
        mDialog = new HudProgressDialog(context, reletResp);
    }

    public void setWaitingTitle(String title) {
        mDialog.setTitle(title);
    }

    public void setBackgroundAlpha(int alpha) {
        mDialog.setBackgroundAlpha(alpha);
    }

    public void show() {
        mDialog.show();
    }

    public void show(String msg, String relet, String type) {
        mDialog.setMessage(msg, relet, type);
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
        TextView tv_submit;
        TextView tv_time;
        TextView tv_price;
        TextView tv_cost;
        TextView tv_realcost;
        TextView tv_tips;
        LinearLayout tips;
        double lostCost = 0;
        /**
         * Confirm and cancel share this handler; only confirm notifies the listener, and both
         * close the dialog.
         */
        private View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_submit:
                        if (mOnChooseListener != null) {
                            mOnChooseListener.OnChoose(0, lostCost);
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
        private View backgroundView;
        private ReletResp reletResp;

        public HudProgressDialog(Context context, ReletResp reletResp) {
            super(context, R.style.ProgressHUD);
            this.reletResp = reletResp;
            this.initDialog(context);
        }

        private void initDialog(Context context) {
            // The content view must be set before the findViewById calls below bind the text
            // views.
            this.setContentView(R.layout.dialog_relet_detail);
            this.getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            this.getWindow().setAttributes(lp);
            this.setCanceledOnTouchOutside(false);
            tv_submit = (TextView) findViewById(R.id.dialog_submit);
            tv_submit.setOnClickListener(click);
            findViewById(R.id.dialog_cancel).setOnClickListener(click);
            tv_time = (TextView) findViewById(R.id.dialog_relet_tv_time);
            tv_price = (TextView) findViewById(R.id.dialog_relet_tv_price);
            tv_cost = (TextView) findViewById(R.id.dialog_relet_tv_cost);
            tv_realcost = (TextView) findViewById(R.id.dialog_relet_tv_realcost);
            tv_tips = (TextView) findViewById(R.id.dialog_relet_tv_tips);
            tips = (LinearLayout) findViewById(R.id.linearLayout_tips);
            backgroundView = findViewById(R.id.pg_bg);
            // The tips row shows only for a non-null, non-empty string; otherwise GONE removes it
            // from the layout.
            if (reletResp.getData().getTips() != null && !reletResp.getData().getTips().isEmpty()) {
                tips.setVisibility(View.VISIBLE);
                tv_tips.setText(reletResp.getData().getTips());
            } else {
                tips.setVisibility(View.GONE);
            }
            // Puts each time inside its own pair of corner brackets, start first and then end,
            // with no other separator.
            tv_time.setText(String.format("【%s】【%s】", reletResp.getData().getStartTime(), reletResp.getData().getEndTime()));
            // %.2f rounds to two decimal places and the yuan string is appended to the pattern, so
            // a price of 30 gives 30.00 followed by that string. Cost and real cost use the same
            // pattern.
            tv_price.setText(String.format("%.2f" + getContext().getString(R.string.yuan), reletResp.getData().getPrice()));
            tv_cost.setText(String.format("%.2f" + getContext().getString(R.string.yuan), reletResp.getData().getCost()));
            tv_realcost.setText(String.format("%.2f" + getContext().getString(R.string.yuan), reletResp.getData().getRealCost()));
        }

        public void SetOnChooseListener(OnChooseListener mChooseListener) {
            this.mOnChooseListener = mChooseListener;
        }

        public void setMessage(CharSequence msg, CharSequence relet, CharSequence type) {
        }

        /**
         * Drawable.setAlpha takes 0 for fully transparent up to 255 for opaque, applied here to
         * the pg_bg view's background.
         */
        public void setBackgroundAlpha(int alpha) {
            backgroundView.getBackground().setAlpha(alpha);
        }

    }

    public interface OnChooseListener {
        /**
         * type is 0 from the confirm button; cost is the dialog's lostCost.
         */
        void OnChoose(int type, double cost);
    }

}
