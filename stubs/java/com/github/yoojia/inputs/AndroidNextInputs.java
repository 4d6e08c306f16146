/* Stand-in for NextInputs' AndroidNextInputs (form-validation library, not available here):
 * a working validator. add() records a field with its checks, test() runs them in the order they
 * were added, stops at the first failing field and shows that check's message with
 * TextView.setError (cleared on fields that pass). Checks other than Required pass on an
 * empty field. */
package com.github.yoojia.inputs;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndroidNextInputs {

    private static final class Entry {
        final TextView field;
        final List<Scheme> schemes;

        Entry(TextView field, List<Scheme> schemes) {
            this.field = field;
            this.schemes = schemes;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public AndroidNextInputs() {
    }

    public void add(TextView field, Scheme... schemes) {
        if (field == null) {
            throw new NullPointerException("AndroidNextInputs.add: the field is null");
        }
        entries.add(new Entry(field, new ArrayList<>(Arrays.asList(schemes))));
    }

    /** True when every field passes; false at the first failing field, whose message is shown. */
    public boolean test() {
        for (Entry entry : entries) {
            CharSequence raw = entry.field.getText();
            String text = raw == null ? "" : raw.toString();
            for (Scheme scheme : entry.schemes) {
                if (!scheme.isRequired() && text.length() == 0) {
                    continue;
                }
                if (!scheme.accept(text)) {
                    entry.field.setError(scheme.message());
                    entry.field.requestFocus();
                    return false;
                }
            }
            entry.field.setError(null);
        }
        return true;
    }
}
