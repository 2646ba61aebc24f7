/*
 * Removes every whitespace character, including line breaks, from a string.
 */
package com.brasatro.app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil
{
    public static  String replaceAll(String content)
    {
        // \s covers \r and \n, so "a b\n c" becomes "abc"; a null content throws when the matcher
        // is created.
        Pattern p = Pattern.compile("\r|\n|\\s*");
        Matcher m = p.matcher(content);
        return m.replaceAll("");

    }
}
