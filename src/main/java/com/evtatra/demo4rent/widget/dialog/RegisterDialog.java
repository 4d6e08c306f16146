/*
 * Asks the user to pick a role from a radio group and hands the choice to a listener on confirm.
 * The wrapper builds its inner dialog in the constructor. The radio group's change listener
 * records the checked button as a ROLE, and the confirm button's handler reads that field.
 * Confirming with nothing checked shows a short toast and keeps the dialog open; otherwise the
 * listener gets the role and the dialog closes.
 */
package com.evtatra.demo4rent.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cpih.zulin.R;

public class RegisterDialog {

    private HudProgressDialog mDialog;

    public RegisterDialog(Context context) {
        mDialog = new HudProgressDialog(context);
    }

    /**
     * Set this before the user can confirm, because the confirm handler calls the listener
     * directly once a role is picked.
     */
    public void SetOnChooseListener(OnChooseListener mChooseListener) {
        mDialog.SetOnChooseListener(mChooseListener);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }


    class HudProgressDialog extends Dialog {
        private OnChooseListener mOnChooseListener;
        /**
         * Held to build the toast shown when no role is picked.
         */
        private Context context;
        private RadioGroup roleGroup;
        private Button roleBtn;
        /**
         * Null until a radio button is checked, then holds the latest pick; changing the choice
         * simply overwrites it.
         */
        private ROLE mRole;
        private View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.role_confrim_btn:
                        if (mRole == null) {
                            Toast.makeText(context, "请选择您的身份", Toast.LENGTH_SHORT).show();
                            // Returning here skips dismiss, so the user stays on the dialog to
                            // pick a role.
                            return;
                        }
                        mOnChooseListener.OnChoose(mRole);
                        HudProgressDialog.this.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };


        public HudProgressDialog(Context context) {
            super(context, R.style.ProgressHUD);
            this.context = context;
            this.initDialog(context);
        }

        private void initDialog(Context context) {
            setContentView(R.layout.role_choose_dialog);
            this.getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            this.getWindow().setAttributes(lp);
            // Outside touches do not close it. Cancelable is left at Dialog's default, so the back
            // key still cancels without calling the listener.
            this.setCanceledOnTouchOutside(false);
            roleGroup = (RadioGroup) findViewById(R.id.role_choose_radio_group);
            roleBtn = (Button) findViewById(R.id.role_confrim_btn);
            roleBtn.setOnClickListener(click);
            // Maps each radio button id to a ROLE; an id not in the switch leaves mRole unchanged.
            roleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Picking a role only marks it; the confirm button reports it and closes.
                    switch (checkedId) {
                        case R.id.role_teacher:
                            mRole = ROLE.Teacher;
                            break;
                        case R.id.role_student:
                            mRole = ROLE.Student;
                            break;
                        case R.id.role_gongwu:
                            mRole = ROLE.GongWu;
                            break;
                        case R.id.role_staff:
                            mRole = ROLE.Staff;
                            break;
                        case R.id.role_social:
                            mRole = ROLE.Social;
                            break;
                    }
                }
            });
        }

        public void SetOnChooseListener(OnChooseListener mChooseListener) {
            this.mOnChooseListener = mChooseListener;
        }


    }

    public interface OnChooseListener {

        /**
         * Receives the role that was checked when confirm was tapped, once per confirm.
         */
        void OnChoose(ROLE role);

    }

    public enum ROLE {
        Teacher, Student, Social, Staff, GongWu
    }

}
