/* Stand-in for FireEye's MessageDisplay (form-validation library, not available here):
 * how a failed check is shown on a field and how it is cleared again. */
package com.github.yoojia.fireeye;

import android.widget.TextView;

public interface MessageDisplay {

    /** Shows the failure message of a check on the given field. */
    void show(TextView field, String message);

    /** Clears whatever show() put on the given field. */
    void dismiss(TextView field);
}
