/* Stand-in for Baidu's FaceSDKManager (face liveness SDK, not available here): a plain holder of the FaceConfig.
   Its licence initialisation always refuses — there is no licence check to pass here — so liveness never runs. */
package com.baidu.idl.face.platform;

import android.content.Context;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig config = new FaceConfig();
    private volatile String initError = "Face SDK not initialised";

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /** Always refuses: the licence cannot be validated here. */
    public void initialize(Context context, String licenseId, String licenseFileName) {
        initError = "Face SDK licence refused (licence \"" + licenseId + "\" cannot be validated here)";
    }

    /** Why the SDK is not usable (it never is). */
    public String getInitError() {
        return initError;
    }

    public FaceConfig getFaceConfig() {
        return config;
    }

    public void setFaceConfig(FaceConfig config) {
        this.config = config;
    }
}
