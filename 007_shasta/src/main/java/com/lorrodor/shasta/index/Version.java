/*
 * Represents a major.minor.patch number with an optional pre-release number, built directly or
 * parsed from text and ordered by compareTo. parse reads three integers, then an optional
 * pre-release marker and number, while parseWithPreRelease takes the pre-release part from its
 * arguments. equals delegates to compareTo, so two versions are equal exactly when compareTo
 * returns 0.
 */
package com.lorrodor.shasta.index;

import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * La classe Version constitue un numéro de version composé des nombres major,
 * minor, patch et d'un numéro de préversion optionnel.
 */

public class Version implements Comparable {

    /** Constructeur. */
    public Version(int major, int minor, int patch, boolean preRelease,
                   int preReleaseNumber) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.preRelease = preRelease;
        this.preReleaseNumber = preReleaseNumber;
    }

    /** Construction depuis un numéro de version. */
    public static Version parseWithPreRelease(String versionNumber,
                                              int preReleaseNumber,
                                              boolean updatePreRelease)
                                              throws NumberFormatException,
                                              ParseException {

        // Only the first three tokens are read and the pre-release state comes from the arguments.
        // Fewer tokens make nextToken throw NoSuchElementException, and a non-numeric token makes
        // parseInt throw NumberFormatException.
        StringTokenizer tokenizer = new StringTokenizer(versionNumber, "");

        int major = Integer.parseInt(tokenizer.nextToken());
        int minor = Integer.parseInt(tokenizer.nextToken());
        int micro = Integer.parseInt(tokenizer.nextToken());

        return new Version(major, minor, micro, updatePreRelease,
                           preReleaseNumber);
    }

    /** Construction depuis un numéro de version. */
    public static Version parse(String versionNumber)
                                                throws NumberFormatException,
                                                ParseException {

        StringTokenizer tokenizer = new StringTokenizer(versionNumber, "");

        int major = Integer.parseInt(tokenizer.nextToken());
        int minor = Integer.parseInt(tokenizer.nextToken());
        int patch = Integer.parseInt(tokenizer.nextToken());

        boolean preRelease = false;
        int preReleaseNumber = 0;
        // The fourth token is optional; without it the result is a release with pre-release number
        // 0.
        if (tokenizer.hasMoreTokens()) {

            String s = tokenizer.nextToken();

            // When the token is the pre-release marker, the number is the token after it, so a
            // marker with nothing following throws NoSuchElementException.
            if (s.equals(s(1))) {
                preRelease = true;
                s = tokenizer.nextToken();
            }

            if (s != null) {
                // A leading non-digit is stripped when more characters follow, e.g. b3 gives 3; a
                // lone letter is kept, and parseInt then throws.
                if ((s.length() > 0) && !Character.isDigit(s.charAt(0)) &&
                    (s.length() > 1))
                    s = s.substring(1);
                preReleaseNumber = Integer.parseInt(s);
            }
        }

        return new Version(major, minor, patch, preRelease, preReleaseNumber);
    }

    /** Accesseur du nombre major. */
    public int getMajor() {
        return major;
    }

    /** Accesseur du nombre minor. */
    public int getMinor() {
        return minor;
    }

    /** Accesseur du nombre patch. */
    public int getPatch() {
        return patch;
    }

    /** Accesseur boolean préversion. */
    public boolean isPreRelease() {
        return preRelease;
    }

    /** Accesseur du numéro de préversion. */
    public int getPreReleaseNumber() {
        return preReleaseNumber;
    }

    /** Représentation String de l'objet. */
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append(major);
        s.append("");
        s.append(minor);
        s.append("");
        s.append(patch);
        // The pre-release suffix is added only for pre-releases, so a release prints its three
        // numbers alone.
        if (preRelease) {
            s.append(s(0));
            s.append(preReleaseNumber);
        }
        return s.toString();
    }

    /** Opérateur == de l'objet. */
    public boolean equals(Object object) {
        return compareTo(object) == 0;
    }

    /** Comparaison d'objet. */
    public int compareTo(Object object) {
        // The cast throws ClassCastException for a non-Version argument, and equals inherits that.
        Version version = (Version) object;
        if (major < version.major) return -1;
        if (major > version.major) return 1;
        if (minor < version.minor) return -1;
        if (minor > version.minor) return 1;
        if (patch < version.patch) return -1;
        if (patch > version.patch) return 1;

        // Les numéros de préversion ne sont comparés que pour une préversion
        if (preRelease) {
            if (preReleaseNumber < version.preReleaseNumber) return -1;
            if (preReleaseNumber > version.preReleaseNumber) return 1;

            return 0;
        }
        return 0;
    }

    /** Attributs. */
    private int major;
    private int minor;
    private int patch;
    private boolean preRelease;
    private int preReleaseNumber;

    /** Constantes */
    private static String[] strings = new String[2];

    private static String c2s(char[] xorArray) {
        int len = xorArray.length;
        for (int i = 0; i < len; i++) {
            xorArray[i] ^= ((i % 5) == 0) ? 31 :
                (((i % 5) == 1) ? 68 : (((i % 5) == 2) ? 15 :
                (((i % 5) == 3) ? 114 : 44)));
        }
        return (new String(xorArray)).intern();
    }

    private static String s(int i) {

        if (strings[0] == null)
            strings[0] = c2s("".toCharArray());
        if (strings[1] == null)
            strings[1] = c2s("".toCharArray());
        return strings[i];
    }
}
