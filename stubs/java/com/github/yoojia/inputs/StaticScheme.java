/* Stand-in for NextInputs' StaticScheme (form-validation library, not available here):
 * factories of checks that need no parameter. */
package com.github.yoojia.inputs;

import java.util.regex.Pattern;

public final class StaticScheme {

    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    private StaticScheme() {
    }

    /** The field must not be empty or blank. */
    public static Scheme Required() {
        return new Scheme("此项为必填项") {
            @Override
            boolean isRequired() {
                return true;
            }

            @Override
            boolean accept(String text) {
                return text.trim().length() > 0;
            }
        };
    }

    /** An e-mail address. */
    public static Scheme Email() {
        return new Scheme("请输入正确的电子邮箱地址") {
            @Override
            boolean accept(String text) {
                return EMAIL.matcher(text.trim()).matches();
            }
        };
    }

    /** An 18-character mainland China ID number: 17 digits, a check digit or X, a real birth date. */
    public static Scheme ChineseIDCard() {
        return new Scheme("请输入正确的身份证号码") {
            @Override
            boolean accept(String text) {
                return isChineseId(text.trim());
            }
        };
    }

    static boolean isChineseId(String id) {
        if (id.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * ID_WEIGHTS[i];
        }
        if (Character.toUpperCase(id.charAt(17)) != ID_CHECK.charAt(sum % 11)) {
            return false;
        }
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        if (year < 1800 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        int[] days = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        int max = (month == 2 && leap) ? 29 : days[month - 1];
        return day <= max;
    }
}
