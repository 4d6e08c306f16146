/* Stand-in for FireEye (form-validation library, not available here): a working validator.
 * add() records a field with its checks, test() runs them in the order they were added, stops at
 * the first failing field and shows that check's message through the MessageDisplay (default:
 * TextView.setError). Checks other than Required pass on an empty field.
 * The patterns are shared enum constants whose setMessage/setValue calls are made inline in the
 * add() arguments, so add() copies what each constant carries at that moment and then resets the
 * constant: every field keeps the message/value given in its own add() call, and a constant used
 * without setMessage gets its default message. */
package com.github.yoojia.fireeye;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FireEye {

    private static final MessageDisplay DEFAULT_DISPLAY = new MessageDisplay() {
        @Override
        public void show(TextView field, String message) {
            field.setError(message);
            field.requestFocus();
        }

        @Override
        public void dismiss(TextView field) {
            field.setError(null);
        }
    };

    /** A field with the checks of one add() call. */
    private static final class Entry {
        final TextView field;
        final List<Check> checks = new ArrayList<>();

        Entry(TextView field) {
            this.field = field;
        }
    }

    /** One check of a field: its pattern kind, the copied message and the copied values. */
    private interface Check {
        boolean isRequired();

        boolean accept(String text);

        String message();
    }

    private final List<Entry> entries = new ArrayList<>();
    private MessageDisplay display = DEFAULT_DISPLAY;

    /** The context is not needed by this stand-in. */
    public FireEye(Context context) {
    }

    public void add(TextView field, StaticPattern... patterns) {
        Entry entry = new Entry(checkField(field));
        for (final StaticPattern p : patterns) {
            final String message = p.message();
            entry.checks.add(new Check() {
                @Override
                public boolean isRequired() {
                    return p.isRequired();
                }

                @Override
                public boolean accept(String text) {
                    return p.accept(text);
                }

                @Override
                public String message() {
                    return message;
                }
            });
        }
        for (StaticPattern p : patterns) {
            p.reset();
        }
        entries.add(entry);
    }

    public void add(TextView field, ValuePattern... patterns) {
        Entry entry = new Entry(checkField(field));
        try {
            for (ValuePattern p : patterns) {
                final ValuePattern.Snapshot s = p.snapshot();
                entry.checks.add(new Check() {
                    @Override
                    public boolean isRequired() {
                        return s.pattern.isRequired();
                    }

                    @Override
                    public boolean accept(String text) {
                        return s.accept(text);
                    }

                    @Override
                    public String message() {
                        return s.message;
                    }
                });
            }
        } finally {
            for (ValuePattern p : patterns) {
                p.reset();
            }
        }
        entries.add(entry);
    }

    public void setMessageDisplay(MessageDisplay display) {
        this.display = display != null ? display : DEFAULT_DISPLAY;
    }

    /** Runs the checks field by field; the first failure is shown and ends the test. */
    public Result test() {
        for (Entry entry : entries) {
            CharSequence raw = entry.field.getText();
            String text = raw == null ? "" : raw.toString();
            for (Check check : entry.checks) {
                if (!check.isRequired() && text.length() == 0) {
                    continue;
                }
                if (!check.accept(text)) {
                    display.show(entry.field, check.message());
                    return new Result(false);
                }
            }
            display.dismiss(entry.field);
        }
        return new Result(true);
    }

    private static TextView checkField(TextView field) {
        if (field == null) {
            throw new NullPointerException("FireEye.add: the field is null");
        }
        return field;
    }
}
