/*
 * Shows a bottom-anchored price sheet built from a PriceBean and reports which of five rates the
 * user tapped. The wrapper creates its inner HudProgressDialog at construction, which copies every
 * price and hint from the bean into the layout's text views at once, so later changes to the bean
 * are not shown. Each rate button shares one click handler that maps the button's id to a PRICE
 * value, passes it to the OnChooseListener when one is set, and dismisses. The QINGMING row
 * appears only when the bean's getqMIsApp() returns 1.
 */
package com.evtatra.demo4rent.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtatra.demo4rent.obj.bean.PriceBean;
import com.cpih.zulin.R;

public class PriceDialog {

    private HudProgressDialog mDialog;

    /**
     * price must be non-null, because initDialog reads it during construction.
     */
    public PriceDialog(Context context, PriceBean price) {
        mDialog = new HudProgressDialog(context, price);
    }

    public void setWaitingMessage(String msg, String price) {
        mDialog.setMessage(msg, price);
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
     * Turns cancelling by a touch outside the sheet on or off; the inner dialog starts with it on.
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
        private OnChooseListener mOnChooseListener;
        private PriceBean price;
        /**
         * One handler serves all five rate buttons; ids not listed fall through to default and
         * leave the dialog open.
         */
        private View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_price_btn_hour:
                        if (mOnChooseListener != null) {
                            mOnChooseListener.OnChoose(PRICE.HOUR);
                        }
                        HudProgressDialog.this.dismiss();
                        break;
                    case R.id.dialog_price_btn_day:
                        if (mOnChooseListener != null) {
                            mOnChooseListener.OnChoose(PRICE.DAY);
                        }
                        HudProgressDialog.this.dismiss();
                        break;
                    case R.id.dialog_price_btn_night:
                        if (mOnChooseListener != null) {
                            mOnChooseListener.OnChoose(PRICE.NIGHT);
                        }
                        HudProgressDialog.this.dismiss();
                        break;
                    case R.id.dialog_price_btn_week:
                        if (mOnChooseListener != null) {
                            mOnChooseListener.OnChoose(PRICE.WEEK);
                        }
                        HudProgressDialog.this.dismiss();
                        break;
                    case R.id.dialog_price_btn_qingming:
                        if (mOnChooseListener != null) {
                            mOnChooseListener.OnChoose(PRICE.QINGMING);
                        }
                        HudProgressDialog.this.dismiss();
                        break;

                    default:
                        break;
                }
            }
        };


        public HudProgressDialog(Context context, PriceBean price) {
            super(context, R.style.ProgressHUD);
            // Stored before initDialog, which reads every displayed value from it.
            this.price = price;
            this.initDialog(context);
        }

        private void initDialog(Context context) {
            setContentView(R.layout.dialog_price);
            // This CENTER does not last: setGravity three lines down writes the same attributes
            // object, so the sheet ends up at the bottom.
            this.getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.dimAmount = 0.5f;
            getWindow().setGravity(Gravity.BOTTOM);
            // Uses the DatePickerStyle animations when the window shows and hides.
            getWindow().setWindowAnimations(R.style.DatePickerStyle);
            // Full width and content height, with the area behind dimmed to half; FLAG_DIM_BEHIND
            // below makes the dimAmount take effect.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.5f;
            lp.alpha = 1.0f;
            // setAttributes pushes the edited width, height, dim and alpha values to the window.
            this.getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.setCanceledOnTouchOutside(true);
            ((TextView) findViewById(R.id.dialog_name_tv_qingming)).setText(price.getQmName());
            ((TextView) findViewById(R.id.dialog_price_tv_hour)).setText(price.getBasePrice() + getContext().getString(R.string.price_minute_unit));
            ((TextView) findViewById(R.id.dialog_price_tv_day)).setText(price.getPriceOfDay() + getContext().getString(R.string.yuan));
            ((TextView) findViewById(R.id.dialog_price_tv_night)).setText(price.getPriceOfNight() + getContext().getString(R.string.yuan));
            ((TextView) findViewById(R.id.dialog_price_tv_week)).setText(price.getPriceOfWeek() + getContext().getString(R.string.yuan));
            ((TextView) findViewById(R.id.dialog_price_tv_qingming)).setText(price.getPriceOfQm() + getContext().getString(R.string.yuan));

            ((TextView) findViewById(R.id.id_day_price_hint)).setText(price.getTipDay());
            ((TextView) findViewById(R.id.id_week_price_hint)).setText(price.getTipWeek());
            ((TextView) findViewById(R.id.id_hour_price_hint)).setText(price.getTipHours());
            ((TextView) findViewById(R.id.id_night_price_hint)).setText(price.getTipNight());
            ((TextView) findViewById(R.id.id_qingming_price_hint)).setText(price.getTipQm());

            // The handler tells the five buttons apart by these ids, so a new rate button needs
            // both a listener here and a case in the switch.
            findViewById(R.id.dialog_price_btn_hour).setOnClickListener(click);
            findViewById(R.id.dialog_price_btn_day).setOnClickListener(click);
            findViewById(R.id.dialog_price_btn_night).setOnClickListener(click);
            findViewById(R.id.dialog_price_btn_week).setOnClickListener(click);
            findViewById(R.id.dialog_price_btn_qingming).setOnClickListener(click);
            // Any value other than 1 hides the whole QINGMING row with GONE, so its button cannot
            // be tapped.
            if (price.getqMIsApp() == 1) {
                findViewById(R.id.dialog_qingming_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.dialog_qingming_layout).setVisibility(View.GONE);
            }


        }

        public void SetOnChooseListener(OnChooseListener mChooseListener) {
            mOnChooseListener = mChooseListener;
        }

        public void setMessage(CharSequence total, CharSequence msg) {

        }


        public void setBackgroundAlpha(int alpha) {
        }


    }

    public interface OnChooseListener {

        /**
         * Called once per tap with the chosen rate, just before the sheet closes.
         */
        public void OnChoose(PRICE price);

    }

    /**
     * Each value matches one of the five rate buttons in the click handler.
     */
    public enum PRICE {
        HOUR, DAY, NIGHT, WEEK, QINGMING
    }

}
