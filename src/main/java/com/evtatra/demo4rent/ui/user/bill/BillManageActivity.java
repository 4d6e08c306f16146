/*
 * Entry screen for invoicing: it loads the user's invoice data, then opens the amount form, the
 * trip selection or the history. initWidget disables the amount and trip buttons and calls
 * BillPresenter.iWantInvoice. postResult stores the returned InVoiceBean and only then enables
 * those buttons. widgetClick passes that bean on to the next screen in a Bundle.
 */
package com.evtatra.demo4rent.ui.user.bill;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.obj.bean.InVoiceBean;
import com.evtatra.demo4rent.presenter.user.bill.BillPresenter;
import com.evtatra.demo4rent.ui.BaseActivity;
import com.evtatra.demo4rent.ui.LoginActivity;
import com.evtatra.demo4rent.uiinterface.PostIview;
import com.evtatra.demo4rent.util.Logger;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.cpih.zulin.R;

import org.kymjs.kjframe.ui.BindView;

public class BillManageActivity extends BaseActivity implements PostIview {

    private static final String TAG = BillManageActivity.class.getSimpleName();

    @BindView(id = R.id.menu_back, click = true)
    private TextView backBtn;
    @BindView(id = R.id.header_title)
    private TextView titleTv;
    @BindView(id = R.id.menu_btn_right, click = true)
    private TextView rightBtn;


    @BindView(id = R.id.bill_btn_route, click = true)
    private View routedBtn;
    @BindView(id = R.id.bill_btn_amount, click = true)
    private View amountBtn;
    /**
     * Null until postResult receives the invoice data. Both invoice screens read it as the "bean"
     * extra.
     */
    private InVoiceBean bean;

    private BillPresenter presenter;

    @Override
    public void setRootView() {
        setContentView(R.layout.act_user_bill_manage);

        presenter = new BillPresenter(this);

        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }


    @Override
    public void initWidget() {
        _waiting = new WaitingDialog(aty);
        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            titleTv.setText(aty.getString(R.string.receipt_kai));
            float tsize = titleTv.getTextSize();

            backBtn.setTypeface(App.iconfont);

            // The right-hand button takes the title's pixel text size, so both have the same size.
            rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);
            rightBtn.setText(aty.getString(R.string.receipt_history));
            // Kept unclickable until postResult delivers the bean, so neither form opens before
            // the invoice data has loaded.
            amountBtn.setClickable(false);
            routedBtn.setClickable(false);

            Logger.i(TAG, "log");

            super.initWidget();

            presenter.iWantInvoice();
        }
    }


    @Override
    public void widgetClick(View v) {
        // The bundle is built on every click, including clicks that do not use it.
        Bundle b = new Bundle();
        b.putSerializable("bean", bean);
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.bill_btn_amount:
                // Type 0 opens the form for a typed amount. The trip screen sets type 1 itself.
                b.putInt("type", 0);
                showActivity(aty, BillActivity.class, b);
                break;
            case R.id.bill_btn_route:
                showActivity(aty, BillTripActivity.class, b);
                break;
            case R.id.menu_btn_right:
                showActivity(aty, BillHistoryActivity.class);
                break;
            case R.id.menu_back:
                aty.finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void postResult(Object r) {
        // Replies of any other type are ignored, and the buttons stay disabled.
        if (r instanceof InVoiceBean) {
            amountBtn.setClickable(true);
            routedBtn.setClickable(true);
            bean = (InVoiceBean) r;
        }

    }
}
