/* Stand-in for KJFrame's StringUtils (outside library, not served by any registry). */
package org.kymjs.kjframe.utils;

public class StringUtils {

    /** True for null, "" and text made only of blanks. */
    public static boolean isEmpty(CharSequence input) {
        if (input == null) {
            return true;
        }
        for (int i = 0; i < input.length(); i++) {
            if (!Character.isWhitespace(input.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
