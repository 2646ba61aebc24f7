package com.brasatro.app.utils;

import android.text.TextUtils;

/**
 * Input checks for phone numbers.
 */
public class PhoneAndEmail {

    private PhoneAndEmail() {
    }

    /**
     * True for an 11-digit mainland mobile number: a 1, then 3 to 9, then nine digits.
     */
    public static boolean judgePhoneNums(String phoneNums) {
        // matches() needs the whole string to fit, so spaces, dashes or a "+86" prefix fail.
        return !TextUtils.isEmpty(phoneNums) && phoneNums.matches("1[3-9]\\d{9}");
    }
}
