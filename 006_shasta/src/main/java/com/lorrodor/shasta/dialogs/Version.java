/*
 * Holds a major.minor.patch version with an optional prerelease number, built by the constructor
 * or by tokenizing a string in fromParts or parseVersion, and written back by toString. compareTo
 * orders versions, equals is defined through it, and Manifest uses it to sort and compare entry
 * kinds. The fields are set only in the constructor, so a Version does not change after it is
 * created.
 */
package com.lorrodor.shasta.dialogs;

import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * A version number.
 */
public class Version implements Comparable
{
    // Major version of application.
    private int major;

    // Minor version of application.
    private int minor;

    // Patch version of application.
    private int patch;

    // If this is a prerelease.
    private boolean prerelease;

    // Prerelease number.
    private int prereleaseNumber;
    
    /**
     * Must initialize the properties.
     */
    public Version(int major,int minor,int patch,boolean prerelease,int prereleaseNumber)
    {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.prerelease = prerelease;
        this.prereleaseNumber = prereleaseNumber;        
    }
    
    /**
     * Split apart the parts into components.
     */
    public static Version fromParts(String d,int pn,boolean f) throws NumberFormatException,ParseException
    {
        // The first three tokens become major, minor and patch, and any further tokens are
        // ignored; pn and f are stored as given. Fewer than three tokens throws
        // NoSuchElementException, and a non-numeric token throws NumberFormatException.
        StringTokenizer tok = new StringTokenizer(d,"");
        
        int ma = Integer.parseInt(tok.nextToken());
        int mi = Integer.parseInt(tok.nextToken());
        int pa = Integer.parseInt(tok.nextToken());
        
        return new Version(ma,mi,pa,f,pn);
    }

    /**
     * Split apart the version into components.
     */
    public static Version parseVersion(String d) throws NumberFormatException,ParseException
    {
        StringTokenizer tok = new StringTokenizer(d,"");
        
        int ma = Integer.parseInt(tok.nextToken());
        int mi = Integer.parseInt(tok.nextToken());
        int pa = Integer.parseInt(tok.nextToken());
        
        // Check if prerelease.
        boolean pre = false;
        int pn = 0;

        // An optional fourth token marks a prerelease; it must equal STRINGS[2], otherwise a
        // ParseException with message STRINGS[1] is thrown.
        if (tok.hasMoreTokens())
        {
            if (!tok.nextToken().equals(STRINGS[2]))
            {
                throw new ParseException(STRINGS[1],0);
            }

            // Once the marker is present a fifth token is required; nextToken throws
            // NoSuchElementException when it is missing.
            pre = true;

            // Next part is the prerelease ver.
            String t = tok.nextToken();
            if (t != null)
            {
                // Drop a leading non-digit prefix.
                if (t.length() > 0 && !Character.isDigit(t.charAt(0))
                        && t.length() > 1)
                {
                    // For example, "b3" becomes "3" and pn is 3; a one-character "b" is kept as it
                    // is, so parseInt throws NumberFormatException.
                    t = t.substring(1);
                }

                pn = Integer.parseInt(t);
            }
        }

        return new Version(ma,mi,pa,pre,pn);
    }
    
    /**
     * Get major version.
     */
    public int getMajor()
    {
        return this.major;
    }

    /**
     * Get minor version.
     */
    public int getMinor()
    {
        return this.minor;
    }

    /**
     * Get patch version.
     */
    public int getPatch()
    {
        return this.patch;
    }

    /**
     * Get if its a prerelease.
     */
    public boolean isPrerelease()
    {
        return this.prerelease;
    }

    /**
     * Get prerelease version.
     */
    public int getPrereleaseNumber()
    {
        return this.prereleaseNumber;
    }

    /**
     * Get the version parts.
     */
    @Override
    public String toString()
    {
        // Joins the three numbers with separators; the STRINGS[0] suffix and the prerelease number
        // are appended only when the prerelease flag is set.
        StringBuffer buf = new StringBuffer();

        buf.append(major);
        buf.append("");
        buf.append(minor);
        buf.append("");
        buf.append(patch);
        
        if (prerelease)
        {
            buf.append(STRINGS[0]);
            buf.append(prereleaseNumber);
        }
        
        return buf.toString();
    }

    /**
     * Compare the version.
     */
    @Override
    public boolean equals(Object o)
    {
        // Passing an object that is not a Version makes compareTo throw ClassCastException.
        return compareTo(o) == 0;
    }
    
    @Override
    public int compareTo(Object o)
    {
        // Compares major, then minor, then patch, and the first difference decides the result.
        Version v = (Version)o;
        
        if (major < v.major)
            return -1;
        else if (major > v.major)
            return 1;

        if (minor < v.minor)
            return -1;
        else if (minor > v.minor)
            return 1;

        if (patch < v.patch)
            return -1;
        else if (patch > v.patch)
            return 1;
        
        // Same version.
        if (prerelease)
        {
            // Only this object's prerelease flag is read. Comparing 1.2.3 prerelease 4 with a
            // 1.2.3 release whose number is 0 gives 1, while the reverse call gives 0.
            if (prereleaseNumber < v.prereleaseNumber)
                return -1;
            else if (prereleaseNumber > v.prereleaseNumber)
                return 1;
            else
                return 0;
        }
        else
        {
            // Not really equal!
            return 0;
        }
    }

    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode("")
    };

    // XOR-decodes a stored string.
    private static String decode(String s)
    {
        // XORs each character with a key chosen by its index mod 5, so five values repeat along
        // the string, then interns the result.
        char[] cs = s.toCharArray();
        for (int ix = 0; ix < cs.length; ix++)
        {
            int c;
            switch (ix % 5)
            {
                case 0: c = 122; break;
                case 1: c = 84; break;
                case 2: c = 90; break;
                case 3: c = 18; break;
                default: c = 9; break;
            }
            cs[ix] = (char)(cs[ix] ^ c);
        }
        return new String(cs).intern();
    }
}
