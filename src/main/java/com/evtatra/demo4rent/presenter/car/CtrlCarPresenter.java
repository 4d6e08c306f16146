/*
 * Sends a car control command for the current order, either as an HTTP post to the rental server
 * or as a 12-byte frame over Bluetooth, and reports the outcome to the CtrlIview. initData must
 * run before ctrl or pack, because both read the order bean. switchMode picks the channel, which
 * starts on the network.
 */
package com.evtatra.demo4rent.presenter.car;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.Conf;
import com.evtatra.demo4rent.obj.bean.OrderBean;
import com.evtatra.demo4rent.obj.resp.BaseResp;
import com.evtatra.demo4rent.uiinterface.CtrlIview;
import com.evtatra.demo4rent.util.BluetoothUtils;
import com.evtatra.demo4rent.util.Helper;
import com.evtatra.demo4rent.util.NumFormatTransfer;
import com.evtatra.demo4rent.util.ThemeUtil;
import com.evtatra.demo4rent.util.TranslateHelper;
import com.cpih.zulin.R;

import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class CtrlCarPresenter {
	private CtrlIview v ;
	private BluetoothUtils mBluetoothUtils;
	private boolean _post_state = true;
	private OrderBean bean ;
	private boolean isViaNet = true;

	public CtrlCarPresenter(CtrlIview v) {
		this.v = v;
	}

	public void initData(OrderBean bean, BluetoothUtils mBluetoothUtils) {
		this.mBluetoothUtils = mBluetoothUtils;
		this.bean = bean;
	}

	public void switchMode(boolean isViaNet) {
		this.isViaNet = isViaNet;
	}

	// Bluetooth frame: header, command, length, order id (4 bytes), order password (4 bytes), checksum
	public byte[] pack(int cmd) {
		// Parsing throws NumberFormatException unless the order password is a plain decimal
		// integer.
		int orderid = bean.getId();
		int pwd = Integer.parseInt(bean.getOrderPassword());
		byte[] datas = new byte[12];
		datas[0] = (byte) 254;
		datas[1] = (byte) cmd;
		datas[2] = (byte) 15;
		// toHH gives four bytes for the id, copied into slots 3 to 6; the password fills slots 7
		// to 10 the same way.
		byte[] orderid_data = NumFormatTransfer.toHH(orderid);
		datas[3] = orderid_data[0];
		datas[4] = orderid_data[1];
		datas[5] = orderid_data[2];
		datas[6] = orderid_data[3];
		byte[] pwd_data = NumFormatTransfer.toHH(pwd);
		datas[7] = pwd_data[0];
		datas[8] = pwd_data[1];
		datas[9] = pwd_data[2];
		datas[10] = pwd_data[3];
		// The checksum covers the eleven bytes before it, so it must be written after every other
		// slot is filled.
		datas[11] = NumFormatTransfer.checkByte(datas, 0, 11);
		return datas;
	}

	public void ctrl(final int cmd) {
		int orderId = bean.getId();

		// some Bluetooth command codes differ from the network control codes
		int gprs_cmd = cmd ;
		// For example, command 8 goes to the server as ctrlCode 6; codes outside 6 to 9 pass
		// through unchanged.
		if (cmd == 6) {
			gprs_cmd = 3;
		} else if (cmd == 7) {
			gprs_cmd = 4;
		} else if (cmd == 8) {
			gprs_cmd = 6;
		} else if (cmd == 9) {
			gprs_cmd = 7;
		}

		if (isViaNet) {
			HttpParams params = new HttpParams();
			params.put("orderId",orderId);
			params.put("ctrlCode", gprs_cmd);
			params.put("lng", String.valueOf(App.g_lng));
			params.put("lat", String.valueOf(App.g_lat));
			params.putHeaders("Cookie", App.getCookie());
			// Languages other than Chinese and English send no Accept-Language header.
			if (App.getLanguage() == ThemeUtil.Language.Chinese)
				params.putHeaders("Accept-Language","zh-CN,cn");
			else if (App.getLanguage() == ThemeUtil.Language.English)
				params.putHeaders("Accept-Language","en-US,us");
			
			App.http().post("https://rental.example/appV2/doCtrl.html", params, new HttpCallBack() {
				@Override
				public void onFailure(int errorNo, String strMsg) {
					_post_state = false;
					try {
						BaseResp r = new BaseResp();
						r.setCode(127);
						r.setMessage(TranslateHelper.getString(R.string.current_network_state));
						CtrlCarPresenter.this.v.ctrlResult(cmd, r);
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onFailure(errorNo, strMsg);
				}
					
				@Override
				public void onSuccess(Map<String, String> headers, byte[] t) {
					super.onSuccess(headers, t);
					_post_state = false ;
					try {
						// An empty body is reported as Conf.NET.NODATA instead of being parsed.
						if (t.length == 0) {
							v.ctrlResult(cmd, Conf.NET.NODATA);
						}
						else {
							BaseResp r = Helper.getEntity(t, BaseResp.class);
							CtrlCarPresenter.this.v.ctrlResult(cmd, r);
						}
					} catch (Exception e) {
						// A parse failure is only printed, so the view gets no result for that
						// command.
						e.printStackTrace();
					}
				}
			});
		} else {
			byte[] datas = pack(cmd);
			// The frame carries the original cmd, not the mapped code, and a successful write
			// reports nothing here; only a failed send builds a local response with the same code
			// 127 as the network failure path.
			if (!mBluetoothUtils.sendToBuf(datas, datas.length)) { // 自己构造一个失败返回
				BaseResp r = new BaseResp();
				r.setCode(127);
				r.setMessage(TranslateHelper.getString(R.string.bluetooth_disconnection));
				v.ctrlResult(cmd, r);
			}
		}
	}
	
}
