/* Stand-in for Baidu's FaceStatusEnum: the liveness outcomes FaceLivenessExpActivity checks. */
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK, Error_DetectTimeout, Error_LivenessTimeout, Error_Timeout
}
