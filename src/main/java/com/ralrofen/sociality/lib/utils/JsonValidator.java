/*
 * Checks that a string holds exactly one JSON object or array with nothing after it.
 */
package com.ralrofen.sociality.lib.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonValidator {

    /**
     * @return true when the text is one JSON object or array; false for null, empty or other text
     */
    public static boolean validate(String input) {
        if (input == null) {
            return false;
        }
        try {
            // Trimmed because more() counts trailing whitespace as remaining input; empty input
            // makes nextValue throw, which returns false.
            JSONTokener tokener = new JSONTokener(input.trim());
            Object value = tokener.nextValue();
            // A bare value like "5" or a valid object followed by extra text such as "{} x" both
            // fail.
            return (value instanceof JSONObject || value instanceof JSONArray) && !tokener.more();
        } catch (JSONException e) {
            return false;
        }
    }
}
