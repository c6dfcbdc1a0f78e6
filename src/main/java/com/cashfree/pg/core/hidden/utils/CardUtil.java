/*
 * Handles card input rules: it strips a number to its digits, tells the brand from the leading
 * digits, groups the digits for display while keeping the cursor, and checks an MM/YY expiry
 * against today. getCardType and getCardNumberFormatted both work on the sanitised digits, so
 * spaces or dashes typed by the user never change the brand.
 */
package com.cashfree.pg.core.hidden.utils;

import java.util.Calendar;

/**
 * Card number and expiry rules of the card forms.
 */
public final class CardUtil {

    /**
     * Null gives an empty string; for example "4111-1111 11" becomes "4111111111".
     */
    public static String getCardNumberSanitised(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    /** "MM/YY" with a month 01-12, in this month or later. */
    public static boolean isValidDateInMMYY(String date) {
        if (date == null || !date.matches("(0[1-9]|1[0-2])/[0-9]{2}")) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int month = Integer.parseInt(date.substring(0, 2));
        // Two-digit years are read as 2000 to 2099.
        int year = 2000 + Integer.parseInt(date.substring(3));
        int thisYear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1. A card expiring this month passes; one that
        // expired last month fails.
        return year > thisYear || (year == thisYear && month >= now.get(Calendar.MONTH) + 1);
    }

    public static CardType getCardType(String number) {
        String digits = getCardNumberSanitised(number);
        if (digits.matches("3[47].*")) {
            return CardType.AMEX;
        }
        if (digits.matches("(30[0-5]|3[689]).*")) {
            return CardType.DINERSCLUB;
        }
        // The first match wins. For example "508..." is RUPAY, and it could not reach MASTERCARD
        // anyway, because 50 is outside 51 to 55.
        if (digits.matches("(60|65|8[12]|508|35[36]).*")) {
            return CardType.RUPAY;
        }
        if (digits.startsWith("4")) {
            return CardType.VISA;
        }
        if (digits.matches("(5[1-5]|2[2-7]).*")) {
            return CardType.MASTERCARD;
        }
        // An empty or digit-free number matches no pattern and ends here.
        return CardType.UNKNOWN;
    }

    /**
     * Groups the digits as the brand prints them (Amex 4-6-5, Diners 4-6-4, others 4-4-4-4), cut
     * to the brand's length; the cursor keeps its place among the digits.
     */
    public static CardFormatResult getCardNumberFormatted(String text, int cursor) {
        CardType type = getCardType(text);
        // The group sizes also cap the length at 15 digits for AMEX, 14 for DINERSCLUB and 16 for
        // the rest; extra digits are dropped.
        int[] groups = type == CardType.AMEX ? new int[]{4, 6, 5}
                : type == CardType.DINERSCLUB ? new int[]{4, 6, 4} : new int[]{4, 4, 4, 4};
        String digits = getCardNumberSanitised(text);
        // Counts the digits left of the cursor, with the cursor clamped into the text, so
        // separators before it do not shift the result.
        int digitsBeforeCursor = getCardNumberSanitised(text.substring(0, Math.max(0, Math.min(cursor, text.length())))).length();
        StringBuilder formatted = new StringBuilder();
        int newCursor = 0;
        int taken = 0;
        for (int group = 0; group < groups.length && taken < digits.length(); group++) {
            if (group > 0) {
                formatted.append(' ');
            }
            for (int n = 0; n < groups[group] && taken < digits.length(); n++) {
                formatted.append(digits.charAt(taken++));
                // The cursor goes right after the digit it followed. For example, "41111" with
                // cursor 5 becomes "4111 1", and the fifth digit sets the cursor to 6. With no
                // digit before the cursor, it stays 0.
                if (taken == digitsBeforeCursor) {
                    newCursor = formatted.length();
                }
            }
        }
        // updated is false only when the text already equals its formatted form.
        return new CardFormatResult(!formatted.toString().equals(text), formatted.toString(), Math.min(newCursor, formatted.length()));
    }

    /**
     * The outcome of getCardNumberFormatted: whether the text changed, the new text, and the
     * cursor index within that text.
     */
    public static final class CardFormatResult {
        private final boolean updated;
        private final String formattedNumber;
        private final int cursorPosition;

        CardFormatResult(boolean updated, String formattedNumber, int cursorPosition) {
            this.updated = updated;
            this.formattedNumber = formattedNumber;
            this.cursorPosition = cursorPosition;
        }

        public boolean isUpdated() {
            return updated;
        }

        public String getFormattedNumber() {
            return formattedNumber;
        }

        public int getCursorPosition() {
            return cursorPosition;
        }
    }
}
