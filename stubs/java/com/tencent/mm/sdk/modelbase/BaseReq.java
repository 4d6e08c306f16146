/* Stand-in for the WeChat SDK's BaseReq (billing; WeChat is not on this machine): a request WeChat hands to the app. */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
