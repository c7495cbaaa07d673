/*
 * Static checks run on form input: a username and an e-mail address against patterns, an age of at
 * least 18 from a date of birth, and password rules. Each password rule is tested separately, so
 * each unmet rule can be reported on its own. Every check returns false for null, and the password
 * checks also return false for an empty string.
 */
package com.allelor.mobilize.target.utils;

import android.text.TextUtils;

import org.joda.time.LocalDate;

import java.util.regex.Pattern;

/**
 * Local checks of the sign-up and password forms.
 */
public class ValidationUtils {

    public static final int MIN_PASSWORD_LENGTH = 8;

    /**
     * Anchored at both ends, so the whole name must match; the + makes an empty name fail.
     */
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9_]+$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * Letters, numbers and underscores only.
     */
    public static boolean isUsernameValid(String username) {
        return username != null && USERNAME.matcher(username).matches();
    }

    public static boolean isEmailValid(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * True when the person born on this date has had their 18th birthday by today.
     */
    public static boolean olderThan18(LocalDate dateOfBirth) {
        // The birthday itself counts: on the 18th birthday plusYears(18) equals today, which is
        // not after today, so the check passes.
        return dateOfBirth != null && !dateOfBirth.plusYears(18).isAfter(LocalDate.now());
    }

    public static boolean passwordCorrectLength(String password) {
        // Counts UTF-16 chars, so a character outside the Basic Multilingual Plane counts as two
        // towards the minimum of 8.
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }

    public static boolean passwordContainsNumber(String password) {
        if (TextUtils.isEmpty(password)) return false;
        for (char c : password.toCharArray()) {
            // Character.isDigit accepts any Unicode decimal digit, not only 0 to 9.
            if (Character.isDigit(c)) return true;
        }
        return false;
    }

    public static boolean passwordContainsLower(String password) {
        if (TextUtils.isEmpty(password)) return false;
        for (char c : password.toCharArray()) {
            if (Character.isLowerCase(c)) return true;
        }
        return false;
    }

    public static boolean passwordContainsUpper(String password) {
        if (TextUtils.isEmpty(password)) return false;
        for (char c : password.toCharArray()) {
            if (Character.isUpperCase(c)) return true;
        }
        return false;
    }
}
