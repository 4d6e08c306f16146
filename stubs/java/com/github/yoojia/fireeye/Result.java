/* Stand-in for FireEye's Result (form-validation library, not available here):
 * the outcome of FireEye.test(). */
package com.github.yoojia.fireeye;

public final class Result {

    /** True when every field passed all of its checks. */
    public final boolean passed;

    Result(boolean passed) {
        this.passed = passed;
    }
}
