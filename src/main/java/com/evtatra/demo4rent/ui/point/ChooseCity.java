/*
 * Lets the user pick the city that `MainActivity` works with, from a server list, the current city
 * or the nationwide option. `initData` requests the list from `ChoosePresenter` and shows a
 * waiting dialog, and `cityResult` dismisses it and fills the adapter's list. Each choice writes
 * the city through `App.setCity` and returns to `MainActivity` with an `isChange` extra that is
 * true only when the stored city actually changes.
 */
package com.evtatra.demo4rent.ui.point;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.obj.bean.CityBean;
import com.evtatra.demo4rent.presenter.point.ChoosePresenter;
import com.evtatra.demo4rent.ui.BaseActivity;
import com.evtatra.demo4rent.ui.MainActivity;
import com.evtatra.demo4rent.ui.adapter.CityAdapter;
import com.evtatra.demo4rent.uiinterface.CitiesIview;
import com.evtatra.demo4rent.widget.dialog.WaitingDialog;
import com.cpih.zulin.R;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
*【描  述】： 选择城市界面
*/
public class ChooseCity extends BaseActivity implements CitiesIview {

	private List<CityBean> data = new ArrayList<>();
	private CityAdapter cityAdapter;
	@BindView(id = R.id.ls_city_choose)
	private ListView cityList;
	private ChoosePresenter choosePresenter;
	/** 页面标题 **/
	@BindView(click = false, id = R.id.header_title)
	private TextView titleTv;
	/** 当前城市 **/
	@BindView(click = true, id = R.id.tv_current_city)
	private TextView currentCity;

	@BindView(click = true, id = R.id.tv_nation)
	private TextView tvNatioan;	
	
	/** 返回按钮 **/
	@BindView(click = true, id = R.id.menu_back)
	private TextView backBtn;

	

	public static int ChooseCity_Resquet_Code = 111;

	private WaitingDialog mCityWaitingDialog;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_choose_city);

	}

	@Override
	public void initData() {
		super.initData();

		choosePresenter = new ChoosePresenter(this);
		titleTv.setText(getString(R.string.choose_city));
		// Shows the stored city. `cityResult` later dismisses the waiting dialog shown just after
		// the request.
		currentCity.setText(App.getCity());
		choosePresenter.city();
		showCityWaitingDialog();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		cityList = (ListView) findViewById(R.id.ls_city_choose);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// The city name, not a code, is compared with App.getCity() and stored.
				String cityName = data.get(position).getName();
				Intent intent  = new Intent(ChooseCity.this,MainActivity.class);
				// The comparison must run before `App.setCity`, because after the update the two
				// names would always match.
				if(App.getCity().equals(cityName)){
					intent.putExtra("isChange", false);
				}else{
					intent.putExtra("isChange", true);
				}
				App.setCity(cityName);
				// `FLAG_ACTIVITY_CLEAR_TOP` closes the activities above an existing
				// `MainActivity`, so this screen does not stay on the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		cityAdapter = new CityAdapter(cityList, this, data);
		cityList.setAdapter(cityAdapter);

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// The stored city is written back unchanged, so `isChange` is always false here.
		case R.id.tv_current_city:
			Intent intent  = new Intent(ChooseCity.this,MainActivity.class);
			intent.putExtra("isChange", false);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			App.setCity(this.currentCity.getText().toString());
			break;
		case R.id.tv_nation:
			Intent nationIntent  = new Intent(ChooseCity.this,MainActivity.class);
			
			// Again compared before the city is overwritten with the nationwide label.
			if(App.getCity().equals(getString(R.string.nation))){
				nationIntent.putExtra("isChange", false);
			}else{
				nationIntent.putExtra("isChange", true);
			}
			
			nationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			App.setCity(getString(R.string.nation));
			startActivity(nationIntent);
			break;
		case R.id.menu_back:
			finish();
			break;
		}
	}

	@Override
	public void cityResult(Object result) {
		dismissCityWaitingDialog();
		// A result that is not an `ArrayList` only dismisses the dialog and leaves the list as it
		// was.
		if (result instanceof ArrayList) {
			data.clear();
			data.addAll((List<CityBean>) result);
			if (data.size() > 0) {
				cityAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this,getString(R.string.no_city_list), Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Created lazily on first use and cancelable by the user. `isShowing` prevents a second `show`
	 * call.
	 */
	private void showCityWaitingDialog() {
		if (mCityWaitingDialog == null) {
			mCityWaitingDialog = new WaitingDialog(aty);
			mCityWaitingDialog.set(true);
			mCityWaitingDialog.setCancelable(true);
		}

		if (!mCityWaitingDialog.isShowing())
			mCityWaitingDialog.show();
	}

	private void dismissCityWaitingDialog() {

		// Does nothing if the dialog was never created.
		if (mCityWaitingDialog != null) {

			mCityWaitingDialog.dismiss();
		}

	}

}
