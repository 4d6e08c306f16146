/* Stand-in for Baidu's FaceConfig: takes the liveness settings FaceDiscernModule sets; no
   detector here uses them. */
package com.baidu.idl.face.platform;

import java.util.List;

/**
 * Every setter here ignores its value, unlike Baidu's FaceConfig, which stores each setting.
 */
public class FaceConfig {
    public void setMinFaceSize(int v) { }
    public void setCropFaceValue(int v) { }
    public void setOcclusionValue(float v) { }
    public void setBrightnessValue(float v) { }
    public void setBlurnessValue(float v) { }
    public void setHeadPitchValue(int v) { }
    public void setHeadRollValue(int v) { }
    public void setHeadYawValue(int v) { }
    public void setCheckFaceQuality(boolean v) { }
    public void setNotFaceValue(float v) { }
    public void setSound(boolean v) { }
    public void setMaxCropImageNum(int v) { }
    public void setLivenessTypeList(List<LivenessTypeEnum> v) { }
    public void setLivenessRandomCount(int v) { }
    public void setFaceDecodeNumberOfThreads(int v) { }
}
