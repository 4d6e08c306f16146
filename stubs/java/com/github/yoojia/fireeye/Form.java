/* Stand-in for FireEye's Form (form-validation library, not available here):
 * a wrapper around the form's root view that finds its text fields by id. */
package com.github.yoojia.fireeye;

import android.view.View;
import android.widget.TextView;

public class Form {

    private final View root;

    public Form(View root) {
        this.root = root;
    }

    /** The TextView with that id inside the form, or null when there is none. */
    public TextView byId(int id) {
        return (TextView) root.findViewById(id);
    }
}
