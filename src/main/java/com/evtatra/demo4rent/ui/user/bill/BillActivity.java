/*
 * Fills in and submits an invoice request, either for an amount the user types (type 0) or for a
 * set of chosen trips (type 1). setRootView reads the invoice data, type, trip ids and trip cost
 * from the intent extras and sends the user to login when nobody is logged in. initWidget then
 * shows these values, and only type 0 can edit the amount. widgetClick checks each field and the
 * idle-cost limit before passing everything to BillPresenter.invoice. postResult or failure then
 * closes the waiting dialog and either reports the reply or re-enables the submit button.
 */
package com.evtatra.demo4rent.ui.user.bill;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.obj.bean.InVoiceBean;
import com.evtatra.demo4rent.obj.resp.BaseResp;
import com.evtatra.demo4rent.presenter.user.bill.BillPresenter;
import com.evtatra.demo4rent.ui.BaseActivity;
import com.evtatra.demo4rent.ui.LoginActivity;
import com.evtatra.demo4rent.uiinterface.PostIview;
import com.evtatra.demo4rent.util.CostUtils;
import com.evtatra.demo4rent.util.Logger;
import com.evtatra.demo4rent.widget.dialog.AreaDialog;
import com.evtatra.demo4rent.widget.dialog.PdxqtDialog;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.cpih.zulin.R;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Desc：Bill
 */
public class BillActivity extends BaseActivity implements PostIview {

    private static final String TAG = BillActivity.class.getSimpleName();

    @BindView(id = R.id.menu_back, click = true)
    private View backBtn;
    @BindView(id = R.id.header_title)
    private TextView titleTv;

    @BindView(id = R.id.bill_btn, click = true)
    private View billBtn;
    @BindView(id = R.id.bill_btn_area, click = true)
    private TextView areaBtn;


    @BindView(id = R.id.bill_tv_address)
    private TextView addressTv;
    @BindView(id = R.id.bill_tv_area)
    private TextView areaTv;
    @BindView(id = R.id.bill_tv_cost)
    private TextView costTv;
    @BindView(id = R.id.bill_tv_phone)
    private TextView phoneTv;
    @BindView(id = R.id.bill_tv_recevier)
    private TextView recevierTv;
    @BindView(id = R.id.bill_tv_title)
    private TextView nameTv;

    /**
     * Invoice data passed in as the serializable "bean" extra. Its idle cost is the upper limit
     * for any amount, so both types read it.
     */
    private InVoiceBean bean;
    /**
     * 0 means an amount invoice where the user types the sum, and 1 means a trip invoice where the
     * sum comes from the selected trips. A missing extra gives 0.
     */
    private int type;
    private String tripids;
    /**
     * For type 1 this is the fixed sum of the chosen trips. For type 0 it is overwritten with the
     * parsed amount on each submit.
     */
    private double tripCost;

    BillPresenter presenter;

    @Override
    public void setRootView() {
        setContentView(R.layout.act_user_bill);

        bean = (InVoiceBean) aty.getIntent().getSerializableExtra("bean");
        type = getIntent().getIntExtra("type", 0);
        tripids = getIntent().getStringExtra("tripIds");
        tripCost = getIntent().getDoubleExtra("tripCost", 0);
        // The value from the intent passes through CostUtils.setScale before it is shown or sent.
        tripCost = CostUtils.setScale(tripCost);


        presenter = new BillPresenter(this);

        // Without a login, the login screen opens and this screen closes. initWidget repeats the
        // check, so no fields are filled in that case.
        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }


    @Override
    public void initWidget() {
        // Created before the login check, so the dialog exists even when the rest of the setup is
        // skipped.
        _waiting = new WaitingDialog(aty);
        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // Type 0 shows the idle cost as a starting amount and as a hint naming the limit. Type
            // 1 shows the trip sum and disables the field so it cannot be changed.
            if (type == 0) {
                titleTv.setText(aty.getString(R.string.bill_moneyinvoice));
                costTv.setText(bean.getIdleCost() + "");
                costTv.setHint(aty.getString(R.string.receipt_limit) + bean.getIdleCost() + aty.getString(R.string.yuan));
            } else {
                titleTv.setText(aty.getString(R.string.bill_distanceinvoice));
                costTv.setText(tripCost + "");
                costTv.setEnabled(false);
            }


            phoneTv.setText(bean.getPhone());
            addressTv.setText(bean.getAddress());
            recevierTv.setText(bean.getReceiver());
            areaTv.setText(bean.getArea());
            nameTv.setText(bean.getTitle());
            phoneTv.setText(bean.getPhone());

            Logger.i(TAG, "log");

            super.initWidget();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.bill_btn_area:
                AreaDialog dialog = new AreaDialog(aty);
                // The chosen region replaces the area text, which is the value the submit check
                // reads.
                dialog.SetOnChooseListener(new AreaDialog.OnChooseListener() {
                    @Override
                    public void OnChoose(String address) {
                        areaTv.setText(address);
                    }
                });
                dialog.show();
                break;
            case R.id.bill_btn:
                // All values are read from the views at submit time, so edits made after the
                // screen opened are included.
                String cost = costTv.getText().toString();
                String title = nameTv.getText().toString();
                String phone = phoneTv.getText().toString();
                String area = areaTv.getText().toString();
                String recevier = recevierTv.getText().toString();
                String address = addressTv.getText().toString();
                // Fields are checked in screen order. The first empty one shows its prompt and
                // stops the submit.
                if (StringUtils.isEmpty(cost)) {
                    ViewInject.toast(aty.getString(R.string.input_money));
                    return;
                }

                if (StringUtils.isEmpty(title)) {
                    ViewInject.toast(aty.getString(R.string.bill_inputheader));
                    return;
                }

                if (StringUtils.isEmpty(phone)) {
                    ViewInject.toast(aty.getString(R.string.bill_inputaddresseenumber));
                    return;
                }

                if (StringUtils.isEmpty(area)) {
                    ViewInject.toast(aty.getString(R.string.bill_chooseregion));
                    return;
                }

                if (StringUtils.isEmpty(recevier)) {
                    ViewInject.toast(aty.getString(R.string.bill_inputaddressee));
                    return;
                }

                if (StringUtils.isEmpty(address)) {
                    ViewInject.toast(aty.getString(R.string.bill_inputdetailedaddress));
                    return;
                }
                // Only trip invoices need trip ids. An empty selection from the trip list ends up
                // here.
                if (1 == type) {
                    if (StringUtils.isEmpty(tripids)) {
                        ViewInject.toast(aty.getString(R.string.choose_trip));
                        return;
                    }
                }
                if (type == 0) {
                    // Text that is not a number, such as "." or "1,5", asks for the amount again.
                    try {
                        tripCost = Double.valueOf(cost);
                    } catch (NumberFormatException e) {
                        ViewInject.toast(aty.getString(R.string.input_money));
                        return;
                    }
                    // A parsed amount of zero or less, such as "0" or "-5", is refused.
                    if (tripCost <= 0) {
                        ViewInject.toast(aty.getString(R.string.receipt_hint));
                        return;
                    }
                }
                // Both types are capped by the idle cost. With an idle cost of 100, a typed 150 or
                // trips summing to 150 show the limit message and nothing is sent.
                if (bean.getIdleCost() < tripCost) {
                    ViewInject.toast(aty.getString(R.string.receipt_limit) + bean.getIdleCost() + aty.getString(R.string.yuan));
                    return;
                }

                // The button is made unclickable and held pressed while the request runs, so
                // further taps are not taken; failure undoes this.
                _waiting.show();
                billBtn.setClickable(false);
                billBtn.setPressed(true);

                // For type 0, tripids is whatever the intent carried under "tripIds".
                presenter.invoice(type, tripids, tripCost, title, phone, area, recevier, address);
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
        // Only a BaseResp reply opens the message dialog, and its choice listener finishes this
        // screen. The waiting dialog is dismissed for any reply.
        if (r instanceof BaseResp) {
            BaseResp resp = (BaseResp) r;
            PdxqtDialog pdxqt = new PdxqtDialog(aty);
            pdxqt.setSubmit(false, "");
            pdxqt.setCancel(true, aty.getString(R.string.code_dialog_konw));
            pdxqt.SetOnChooseListener(new PdxqtDialog.OnChooseListener() {
                @Override
                public void OnChoose(boolean cance) {
                    aty.finish();
                }
            });
            pdxqt.show(resp.getMessage());
        }

        _waiting.dismiss();
    }

    @Override
    public void failure(Object msg, Object obj) {
        _waiting.dismiss();
        billBtn.setClickable(true);
        billBtn.setPressed(false);
        super.failure(msg, obj);
    }
}
