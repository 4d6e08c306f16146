/* Stand-in for Baidu's FaceLivenessActivity (camera liveness UI; the SDK is not available here): a plain activity
   that shows why liveness cannot run and, since the licence is never valid, reports onLivenessCompletion with
   Error_DetectTimeout (no face could be detected), mIsCompletion false and no images, once, after creation. */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {
    protected boolean mIsCompletion = false;
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String error = FaceSDKManager.getInstance().getInitError();
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(error);
        setContentView(view);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reported || isFinishing()) {
                    return;
                }
                reported = true;
                mIsCompletion = false;
                onLivenessCompletion(FaceStatusEnum.Error_DetectTimeout, error, new HashMap<String, String>());
            }
        });
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}
