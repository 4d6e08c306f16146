/* Stand-in for NextInputs' InputsAccess (form-validation library, not available here):
 * finds an activity's text fields by id. */
package com.github.yoojia.inputs;

import android.app.Activity;
import android.widget.TextView;

public class InputsAccess {

    private final Activity activity;

    public InputsAccess(Activity activity) {
        this.activity = activity;
    }

    /** The TextView with that id in the activity's content, or null when there is none. */
    public TextView findTextView(int id) {
        return (TextView) activity.findViewById(id);
    }
}
