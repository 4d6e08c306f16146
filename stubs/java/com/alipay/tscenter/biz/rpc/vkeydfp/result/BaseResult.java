/* Stand-in for the Alipay security SDK's BaseResult, which UserPresenter imports and constructs as a plain
   "logged out" result object. */
package com.alipay.tscenter.biz.rpc.vkeydfp.result;

public class BaseResult {
}
