/* Stand-in for iFlytek MSC's InitListener: the engine-initialised callback (code 0 = success). */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
