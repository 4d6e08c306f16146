package com.evtatra.demo4rent.obj.resp;

/**
 * Server envelope {"code":0,"msg":"…","data":{…}}: code 0 is success (see StatusCode), msg the
 * text shown to the user. Subclasses add their own data; used on its own for action endpoints.
 */
public class BaseResp {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Named getMessage, but it returns the msg field, which holds the envelope's msg key.
     */
    public String getMessage() {
        return msg;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }
}
