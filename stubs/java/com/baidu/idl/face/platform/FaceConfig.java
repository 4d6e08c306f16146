/* Stand-in for Baidu's FaceConfig: the plain liveness settings FaceDiscernModule sets. */
package com.baidu.idl.face.platform;

import java.util.List;

public class FaceConfig {
    private int minFaceSize;
    private int cropFaceValue;
    private float occlusionValue;
    private float brightnessValue;
    private float blurnessValue;
    private int headPitchValue;
    private int headRollValue;
    private int headYawValue;
    private boolean checkFaceQuality;
    private float notFaceValue;
    private boolean sound;
    private int maxCropImageNum;
    private List<LivenessTypeEnum> livenessTypeList;
    private int livenessRandomCount;
    private int faceDecodeNumberOfThreads;

    public void setMinFaceSize(int v) { minFaceSize = v; }
    public void setCropFaceValue(int v) { cropFaceValue = v; }
    public void setOcclusionValue(float v) { occlusionValue = v; }
    public void setBrightnessValue(float v) { brightnessValue = v; }
    public void setBlurnessValue(float v) { blurnessValue = v; }
    public void setHeadPitchValue(int v) { headPitchValue = v; }
    public void setHeadRollValue(int v) { headRollValue = v; }
    public void setHeadYawValue(int v) { headYawValue = v; }
    public void setCheckFaceQuality(boolean v) { checkFaceQuality = v; }
    public void setNotFaceValue(float v) { notFaceValue = v; }
    public void setSound(boolean v) { sound = v; }
    public void setMaxCropImageNum(int v) { maxCropImageNum = v; }
    public void setLivenessTypeList(List<LivenessTypeEnum> v) { livenessTypeList = v; }
    public void setLivenessRandomCount(int v) { livenessRandomCount = v; }
    public void setFaceDecodeNumberOfThreads(int v) { faceDecodeNumberOfThreads = v; }
}
