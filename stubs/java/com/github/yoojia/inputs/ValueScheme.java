/* Stand-in for NextInputs' ValueScheme (form-validation library, not available here):
 * factories of checks that take a value (numeric bounds, length bounds). */
package com.github.yoojia.inputs;

import java.math.BigDecimal;

public final class ValueScheme {

    private ValueScheme() {
    }

    /** A number not below min. */
    public static Scheme MinValue(final double min) {
        return new Scheme("数值不能小于" + plain(min)) {
            @Override
            boolean accept(String text) {
                Double v = number(text);
                return v != null && v >= min;
            }
        };
    }

    /** A number not above max. */
    public static Scheme MaxValue(final double max) {
        return new Scheme("数值不能大于" + plain(max)) {
            @Override
            boolean accept(String text) {
                Double v = number(text);
                return v != null && v <= max;
            }
        };
    }

    /** At least min characters. */
    public static Scheme MinLength(final int min) {
        return new Scheme("长度不能少于" + min + "个字符") {
            @Override
            boolean accept(String text) {
                return text.length() >= min;
            }
        };
    }

    /** At most max characters. */
    public static Scheme MaxLength(final int max) {
        return new Scheme("长度不能超过" + max + "个字符") {
            @Override
            boolean accept(String text) {
                return text.length() <= max;
            }
        };
    }

    private static Double number(String text) {
        try {
            double v = Double.parseDouble(text.trim());
            return Double.isNaN(v) ? null : v;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String plain(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return String.valueOf(d);
        }
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }
}
