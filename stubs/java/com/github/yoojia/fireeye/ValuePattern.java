/* Stand-in for FireEye's ValuePattern (form-validation library, not available here):
 * checks that take a value (lengths, equal-to another field). The constants are shared, so
 * FireEye.add() copies the message/values set on them and then clears them (see FireEye). */
package com.github.yoojia.fireeye;

public enum ValuePattern {

    /** The field must not be empty or blank. */
    Required("此项为必填项"),
    /** At least setValue(n) characters. */
    MinLength("长度不能少于%1$d个字符"),
    /** At most setValue(n) characters. */
    MaxLength("长度不能超过%1$d个字符"),
    /** Between setFirstValue(a) and setSecondValue(b) characters, both included. */
    RangeLength("长度必须在%1$d到%2$d个字符之间"),
    /** Equal to the text given by the lazy(...) loader at test time. */
    EqualsTo("两次输入的内容不一致");

    private final String defaultMessage;
    private String message;
    private Long first;
    private Long second;
    private TextViewLoader loader;

    ValuePattern(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public ValuePattern setMessage(String message) {
        this.message = message;
        return this;
    }

    public ValuePattern setValue(long value) {
        this.first = value;
        return this;
    }

    public ValuePattern setFirstValue(long value) {
        this.first = value;
        return this;
    }

    public ValuePattern setSecondValue(long value) {
        this.second = value;
        return this;
    }

    public ValuePattern lazy(TextViewLoader loader) {
        this.loader = loader;
        return this;
    }

    void reset() {
        message = null;
        first = null;
        second = null;
        loader = null;
    }

    boolean isRequired() {
        return this == Required;
    }

    /** Copies the current message/values; fails when a needed value was not given. */
    Snapshot snapshot() {
        long a = 0;
        long b = 0;
        switch (this) {
            case MinLength:
            case MaxLength:
                a = need(first, "setValue");
                break;
            case RangeLength:
                a = need(first, "setFirstValue");
                b = need(second, "setSecondValue");
                break;
            case EqualsTo:
                if (loader == null) {
                    throw new IllegalStateException("ValuePattern.EqualsTo needs lazy(...)");
                }
                break;
            default:
                break;
        }
        String msg = message != null ? message : String.format(defaultMessage, a, b);
        return new Snapshot(this, msg, a, b, loader);
    }

    private long need(Long value, String setter) {
        if (value == null) {
            throw new IllegalStateException("ValuePattern." + name() + " needs " + setter + "(...)");
        }
        return value;
    }

    /** One pattern with the message and values it had when it was added. */
    static final class Snapshot {
        final ValuePattern pattern;
        final String message;
        final long first;
        final long second;
        final TextViewLoader loader;

        Snapshot(ValuePattern pattern, String message, long first, long second, TextViewLoader loader) {
            this.pattern = pattern;
            this.message = message;
            this.first = first;
            this.second = second;
            this.loader = loader;
        }

        boolean accept(String text) {
            int length = text.length();
            switch (pattern) {
                case Required:
                    return text.trim().length() > 0;
                case MinLength:
                    return length >= first;
                case MaxLength:
                    return length <= first;
                case RangeLength:
                    return length >= first && length <= second;
                case EqualsTo:
                    return text.equals(loader.load());
                default:
                    return true;
            }
        }
    }
}
