/* Stand-in for Baidu's LivenessTypeEnum: the liveness actions a config may list. */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight
}
