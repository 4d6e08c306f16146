/* Stand-in for NextInputs' Scheme (form-validation library, not available here): one check on a
 * field's text with its failure message. Made by StaticScheme / ValueScheme. */
package com.github.yoojia.inputs;

public abstract class Scheme {

    private String message;

    Scheme(String defaultMessage) {
        this.message = defaultMessage;
    }

    /** Replaces the default failure message. */
    public Scheme msgOnFail(String message) {
        this.message = message;
        return this;
    }

    String message() {
        return message;
    }

    /** Only Required checks an empty field; the others pass on it. */
    boolean isRequired() {
        return false;
    }

    abstract boolean accept(String text);
}
