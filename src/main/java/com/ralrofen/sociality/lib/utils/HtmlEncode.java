/*
 * Replaces HTML character references in one pass with a regex and appendReplacement, so text
 * between matches is copied unchanged.
 */
package com.ralrofen.sociality.lib.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlEncode {

    /**
     * Matches decimal references with up to 6 digits, hex references with up to 5 digits, or a
     * named entity made of letters.
     */
    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]{1,6}|#[xX][0-9a-fA-F]{1,5}|[a-zA-Z]+);");

    /**
     * Turns HTML character entities (&amp;amp; &amp;#39; &amp;#x27; ...) back into characters;
     * unknown named entities are kept as they are.
     */
    public static String EncodeCesToChars(String text) {
        Matcher matcher = ENTITY.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String entity = matcher.group(1);
            String replacement;
            if (entity.startsWith("#x") || entity.startsWith("#X")) {
                // "&#x27;" parses "27" as hex 0x27 and becomes "'"; "&#39;" takes the decimal
                // branch below and gives the same character.
                replacement = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
            } else if (entity.startsWith("#")) {
                replacement = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
            } else if ("amp".equals(entity)) {
                replacement = "&";
            } else if ("lt".equals(entity)) {
                replacement = "<";
            } else if ("gt".equals(entity)) {
                replacement = ">";
            } else if ("quot".equals(entity)) {
                replacement = "\"";
            } else if ("apos".equals(entity)) {
                replacement = "'";
            } else if ("nbsp".equals(entity)) {
                replacement = "\u00a0";
            } else {
                // An unrecognised name such as "&copy;" is put back exactly as matched.
                replacement = matcher.group();
            }
            // quoteReplacement is needed because appendReplacement treats "$" and "\" specially;
            // "&#36;" decodes to "$", which would otherwise be read as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
