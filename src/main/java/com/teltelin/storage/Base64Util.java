package com.teltelin.storage;

/**
 * Turns a dotted version name into a number of up to eight digits: "major.minor.build" gives
 * major * 1000000 + minor * 10000 + build, so "2.5.1" gives 2050001. Non-digits are skipped, each
 * part is cut to its slot and parts after the third are ignored; a null name gives 0.
 */
public final class Base64Util {

    public static int encodeVersion(String versionName) {
        if (versionName == null) {
            return 0;
        }
        final int[] weights = { 1000000, 10000, 1 };
        final int[] limits = { 100, 100, 10000 };
        String[] parts = versionName.split("\\.");
        int result = 0;
        for (int i = 0; i < parts.length && i < weights.length; i++) {
            String digits = parts[i].replaceAll("[^0-9]", "");
            if (digits.length() > 4) {
                digits = digits.substring(digits.length() - 4);
            }
            if (digits.length() > 0) {
                result += (Integer.parseInt(digits) % limits[i]) * weights[i];
            }
        }
        return result;
    }
}
