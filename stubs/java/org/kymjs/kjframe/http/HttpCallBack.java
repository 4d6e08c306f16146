/* Stand-in for KJFrame's HttpCallBack (outside library, not served by any registry): a request's answer, called on the main thread. */
package org.kymjs.kjframe.http;

import java.util.Map;

public abstract class HttpCallBack {

    /** The response headers (names as the server sent them, looked up without regard to case) and body. */
    public void onSuccess(Map<String, String> headers, byte[] t) {
    }

    /** errorNo is the HTTP status, or -1 when no answer came. */
    public void onFailure(int errorNo, String strMsg) {
    }
}
