/*
 * Shows the splash screen, then opens MainActivity after a background pause, asking for the guide
 * on the first launch of each installed version. While the pause runs, a launch URI with the
 * matching scheme is read into App's static otherUsername, otherPassword, otherToken and otherType
 * fields.
 */
package com.evtatra.demo4rent.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.evtatra.demo4rent.App;
import com.evtatra.demo4rent.util.Logger;
import com.cpih.zulin.R;

import org.kymjs.kjframe.utils.PreferenceHelper;

public class WelcomeActivity extends BaseActivity {

	private final static String TAG = WelcomeActivity.class.getSimpleName();

	@Override
	public void setRootView() {
		setContentView(R.layout.act_welcome);

		asyncWelcome welcome = new asyncWelcome();
		welcome.execute(500);
		// 获取数据
		Uri uri = aty.getIntent().getData();

		if (App.IS_DEBUG_MODE) {
			// The query is cleared before logging so the login parameters stay out of the log.
			Logger.i("第三方应用", "参数:" + (uri != null ? uri.buildUpon().clearQuery().build() : null));
		}

		if (uri != null && "cpihzulin".equals(uri.getScheme())) {
			App.otherUsername = uri.getQueryParameter("username");
			App.otherPassword = uri.getQueryParameter("password");
			App.otherToken = uri.getQueryParameter("token");
			App.otherType = uri.getQueryParameter("type");

			// 设置启动标志
			if (App.otherUsername != null && App.otherPassword != null && App.otherToken != null
					&& App.otherType != null) {
				// Set only when all four parameters are present; otherwise isOtherStartUp is left
				// unchanged.
				App.isOtherStartUp = true;
			}

			if (App.IS_DEBUG_MODE) {
				// Password and token are masked in the log.
				Logger.i("第三方应用", "参数:" + App.otherUsername + "," + "***" + "," + "***" + ","
						+ App.otherType + "," + App.isOtherStartUp);
			}
		}
	}

	class asyncWelcome extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {

			try {
				// A fixed 1.5-second pause, whatever argument was passed to execute.
				Thread.sleep(1500L);
			} catch (InterruptedException e) {
				Logger.i(TAG, e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {

			PackageInfo packInfo = null;
			try {
				packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				Logger.i(TAG, e.getMessage());
			}
			String leadPageVersion = PreferenceHelper.readString(aty, "logui_user", "lead_page_version", "");
			// A matching stored version means the guide was already offered for this install. An
			// empty value or a mismatch saves the current version and asks MainActivity to show
			// the guide.
			if (!leadPageVersion.equals("") && leadPageVersion.equals(packInfo.versionName)) {
				startActivity(new Intent(aty, MainActivity.class));
			} else {
				PreferenceHelper.write(App.context, "logui_user", "lead_page_version", packInfo.versionName);
				Intent intent = new Intent(App.context, MainActivity.class);
				intent.putExtra("guideInfoShow", true);
				startActivity(intent);
			}
			aty.finish();
			// The slide animation is applied right after finish, as the exit transition.
			aty.overridePendingTransition(R.anim.in_left, R.anim.out_left);
			super.onPostExecute(result);
		}
	}
}
