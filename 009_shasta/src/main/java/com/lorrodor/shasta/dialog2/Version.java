package com.lorrodor.shasta.dialog2;

import java.text.ParseException;
import java.util.StringTokenizer;

// Version holds the version and optional build number for an item.
public class Version implements Comparable {

    // ----------
    // STRING CONSTANTS
    // ----------
    private static String[] strings = {
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble(""))
    };
    // ----------
    // INSTANCE DATA MEMBERS
    // ----------
    // Items to hold a version.
    private int major;
    private int minor;
    private int patch;
    private boolean hasBuild;
    private int build;

    // ----------
    // Constructor initializes instance data from arguments.
    public Version(int major, int minor, int patch,
            boolean hasBuild, int build) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.hasBuild = hasBuild;
        this.build = build;
    }

    // ----------
    // Parse strings to create a Version.
    // Build information is taken from the arguments.
    public static Version parseWithBuild(String versionString, int build,
            boolean hasBuild)
            throws NumberFormatException, ParseException {

        // Extract version information.
        StringTokenizer st = new StringTokenizer(versionString, "");
        int major = Integer.parseInt(st.nextToken());
        int minor = Integer.parseInt(st.nextToken());
        int patch = Integer.parseInt(st.nextToken());

        return new Version(major, minor, patch, hasBuild, build);
    }

    // ----------
    // Parse strings to create a Version.
    // This method parses the build string only if present.
    public static Version parseVersion(String versionString)
            throws NumberFormatException, ParseException {

        // Extract version information.
        StringTokenizer st = new StringTokenizer(versionString, "");
        int major = Integer.parseInt(st.nextToken());
        int minor = Integer.parseInt(st.nextToken());
        int patch = Integer.parseInt(st.nextToken());
        boolean hasBuild = false;
        int build = 0;
        if (st.hasMoreTokens()) {
            if (!st.nextToken().equals(strings[1])) {
                throw new ParseException(strings[0], 0);
            }
            hasBuild = true;
            String str = st.nextToken();
            if (str != null) {
                // Skip a leading non-numeric character.
                if (str.length() > 0
                        && !Character.isDigit(str.charAt(0))
                        && str.length() > 1) {
                    str = str.substring(1);
                }
                build = Integer.parseInt(str);
            }
        }

        return new Version(major, minor, patch, hasBuild, build);
    }

    // ----------
    // Get item information.
    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    public boolean hasBuild() {
        return hasBuild;
    }

    public int getBuild() {
        return build;
    }

    // ----------
    // Convert to printable format.
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(major);
        buffer.append("");
        buffer.append(minor);
        buffer.append("");
        buffer.append(patch);
        if (hasBuild) {
            buffer.append(strings[2]);
            buffer.append(build);
        }
        return buffer.toString();
    }

    // ----------
    // Determine if two versions are equal.
    // Build is tested only if this version has one.
    @Override
    public boolean equals(Object obj) {
        return compareTo(obj) == 0;
    }

    // ----------
    // Compare this Version with another.
    // Build is tested only if this version has one.
    public int compareTo(Object obj) {
        Version v2 = (Version) obj;
        if (major < v2.major) {
            return -1;
        }
        if (major > v2.major) {
            return +1;
        }
        if (minor < v2.minor) {
            return -1;
        }
        if (minor > v2.minor) {
            return +1;
        }
        if (patch < v2.patch) {
            return -1;
        }
        if (patch > v2.patch) {
            return +1;
        }
        if (hasBuild) {
            if (build < v2.build) {
                return -1;
            }
            if (build > v2.build) {
                return +1;
            }
        }
        return 0;
    }

    // ----------
    // SYMBOL TO CHARACTERS
    // ----------    
    private static char[] scramble(String str) {
        char[] c = str.toCharArray();
        return c;
    }

    // ----------
    // SYMBOL DESCRAMBLER
    // ----------    
    private static String unscramble(char[] c) {
        for (int i = 0, n = c.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    c[i] ^= 39;
                    break;
                case 1:
                    c[i] ^= 28;
                    break;
                case 2:
                    c[i] ^= 101;
                    break;
                case 3:
                    c[i] ^= 42;
                    break;
                case 4:
                    c[i] ^= 120;
                    break;
            }
        }
        return new String(c).intern();
    }
}
