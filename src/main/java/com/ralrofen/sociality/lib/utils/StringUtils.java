/*
 * String checks and filters for input forms. Emptiness also treats the literal text "null" as
 * empty, and the format checks return false for null instead of throwing.
 */
package com.ralrofen.sociality.lib.utils;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9]+$");
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,30}$");

    /**
     * True for null, "" and "null" (what "" + null gives).
     */
    public static boolean isEmpty(String str) {
        // Any other string that only looks blank, such as " ", counts as not empty.
        return str == null || str.length() == 0 || "null".equals(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * @return the number, or 0 when the text is not an integer
     */
    public static int stringToInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            // Catches null input (trim throws), non-numeric text and out-of-range values such as
            // "3000000000", all of which give 0.
            return 0;
        }
    }

    public static boolean emailFormat(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * Letters and digits only; the length is checked by the caller.
     */
    public static boolean usernameFormat(String username) {
        return username != null && USERNAME.matcher(username).matches();
    }

    /**
     * 6 to 30 characters, no blanks.
     */
    public static boolean passwordFormat(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * Removes all white space.
     */
    public static String StringFilterNameSpace(String str) {
        // \s covers spaces, tabs and line breaks anywhere in the string, not only at its ends.
        return str.replaceAll("\\s", "");
    }

    /**
     * Keeps only letters and digits.
     */
    public static String StringFilterNumAndChar(String str) {
        return str.replaceAll("[^A-Za-z0-9]", "");
    }
}
