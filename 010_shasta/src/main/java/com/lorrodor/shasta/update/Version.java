/*
 * Represents a three-part version number with an optional revision; it can be parsed from text,
 * printed, and ordered. parse reads major, minor and build tokens, and accepts a fourth token only
 * if it equals a marker string, followed by the revision. parseWithRevision takes the revision and
 * its flag from arguments instead. compareTo orders by major, minor and build, then by revision
 * only when this object has one, and equals relies on that comparison.
 */
package com.lorrodor.shasta.update;

import java.text.ParseException;
import java.util.StringTokenizer;

public class Version implements Comparable {

    private int major;
    private int minor;
    private int build;
    private boolean hasRevision;
    private int revision;

    //----- public methods 
    
    public Version(int major, int minor, int build, boolean hasRevision, int revision) {
        this.major = major;
        this.minor = minor;
        this.build = build;
        this.hasRevision = hasRevision;
        this.revision = revision;
    }

    /**
     * Only the first three tokens are read and any rest is ignored. Fewer than three tokens throws
     * NoSuchElementException, and a non-numeric token throws NumberFormatException.
     */
    public static Version parseWithRevision(String version, int revision, boolean activeRevision) throws NumberFormatException, ParseException {
        StringTokenizer tokens = new StringTokenizer(version, "");
        int major = Integer.parseInt(tokens.nextToken());
        int minor = Integer.parseInt(tokens.nextToken());
        int build = Integer.parseInt(tokens.nextToken());
        return new Version(major, minor, build, activeRevision, revision);
    }

    public static Version parse(String version) throws NumberFormatException, ParseException {
        StringTokenizer tokens = new StringTokenizer(version, "");
        int major = Integer.parseInt(tokens.nextToken());
        int minor = Integer.parseInt(tokens.nextToken());
        int build = Integer.parseInt(tokens.nextToken());
        boolean hasRevision = false;
        int revision = 0;
        if (tokens.hasMoreTokens()) {
            String check = tokens.nextToken();
            // Anything after the build other than the marker is rejected with ParseException at
            // offset 0.
            if (!check.equals(strings[1])) {
                throw new ParseException(strings[0], 0);
            }
            hasRevision = true;
            // The marker must be followed by a revision token; otherwise nextToken throws
            // NoSuchElementException.
            String token = tokens.nextToken();
            if (token != null) {
                // A leading non-digit is dropped only from tokens longer than one character, so
                // r12 becomes 12, while a lone letter reaches parseInt and throws
                // NumberFormatException.
                if (token.length() > 0 && !Character.isDigit(token.charAt(0)) && token.length() > 1) {
                    token = token.substring(1);
                }
                revision = Integer.parseInt(token);
            }
        }
        return new Version(major, minor, build, hasRevision, revision);
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getBuild() {
        return build;
    }

    public boolean hasRevision() {
        return hasRevision;
    }

    public int getRevision() {
        return revision;
    }

    @Override
	public String toString() {
        StringBuffer s = new StringBuffer();
        s.append(major);
        s.append("");
        s.append(minor);
        s.append("");
        s.append(build);
        // The marker and the revision are printed only when hasRevision is set, so the output of
        // parse reads back the same way.
        if (hasRevision) {
            s.append(strings[2]);
            s.append(revision);
        }
        return s.toString();
    }

    @Override
	public boolean equals(Object v) {
        // Any argument that is not a Version throws ClassCastException from compareTo, and null
        // throws NullPointerException.
        return compareTo(v) == 0;
    }

    @Override
    public int compareTo(Object rhs) {
        Version v2 = (Version) rhs;
        if (major < v2.major) {
            return -1;
        } else if (major > v2.major) {
            return 1;
        }
        if (minor < v2.minor) {
            return -1;
        } else if (minor > v2.minor) {
            return 1;
        }
        if (build < v2.build) {
            return -1;
        } else if (build > v2.build) {
            return 1;
        }
        // Revisions are compared only when this side has one. For example, 1.2.3 without a
        // revision compares as equal to 1.2.3 with revision 5.
        if (hasRevision) {
            if (revision < v2.revision) {
                return -1;
            } else if (revision > v2.revision) {
                return 1;
            }
            return 0;
        }
        return 0;
    }
    
    //----- strings

    // strings are stored XOR-masked with a five-character key
    static private final String[] strings;
    static
    {
        // Builds the three-string table once at class load, XORing each character with a key
        // picked by its index mod 5 and interning the result.
        String[] strs = new String[3];
        for (int i = 0; i < strs.length; i++)
        {
            char[] as = "".toCharArray();
            for (int k = 0; as.length > k; k++)
            {
                switch (k % 5)
                {
                case 0: 
                    as[k] ^= 0x1c;
                    break;

                case 1: 
                    as[k] ^= 0x13;
                    break;

                case 2: 
                    as[k] ^= 0x18;
                    break;

                case 3: 
                    as[k] ^= 0x56;
                    break;

                default: 
                    as[k] ^= '\021';
                    break;
                }
            }
            strs[i] = (new String(as)).intern();
        }
        strings = strs;
    }
}
