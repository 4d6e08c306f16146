/* Stand-in for FireEye's TextViewLoader (form-validation library, not available here):
 * a lazy value source that reads another TextView's text when the check runs. */
package com.github.yoojia.fireeye;

import android.widget.TextView;

public class TextViewLoader {

    private final TextView source;

    public TextViewLoader(TextView source) {
        this.source = source;
    }

    /** The source field's current text ("" when the field or its text is missing). */
    String load() {
        if (source == null || source.getText() == null) {
            return "";
        }
        return source.getText().toString();
    }
}
