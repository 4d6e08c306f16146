/* Stand-in for FireEye's StaticPattern (form-validation library, not available here):
 * checks that need no parameter. The constants are shared, so FireEye.add() copies the message
 * set on them and then puts the default message back (see FireEye). */
package com.github.yoojia.fireeye;

import java.util.regex.Pattern;

public enum StaticPattern {

    /** The field must not be empty or blank. */
    Required("此项为必填项"),
    /** A mainland China mobile number: 11 digits starting with 1. */
    Mobile("请输入正确的手机号码");

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private final String defaultMessage;
    private String message;

    StaticPattern(String defaultMessage) {
        this.defaultMessage = defaultMessage;
        this.message = defaultMessage;
    }

    public StaticPattern setMessage(String message) {
        this.message = message;
        return this;
    }

    String message() {
        return message;
    }

    void reset() {
        message = defaultMessage;
    }

    boolean isRequired() {
        return this == Required;
    }

    boolean accept(String text) {
        switch (this) {
            case Required:
                return text.trim().length() > 0;
            case Mobile:
                return MOBILE.matcher(text.trim()).matches();
            default:
                return true;
        }
    }
}
