/*
 * Three-part version number with an optional suffix flag and suffix number, which can be parsed
 * from text, printed back and ordered field by field. compareTo orders by major, then minor, then
 * build, and then by suffix number only when this instance is suffixed. equals delegates to
 * compareTo, so Manifest's sorting and lookups follow that same order.
 */
package com.lorrodor.shasta.update;

import java.text.ParseException;
import java.util.StringTokenizer;

public class Version implements Comparable
{

    private int major;
    private int minor;
    private int build;
    private boolean suffixed;
    private int suffixNumber;

    private static final String[]	strings;

    static
    {
        // Index 0 is the parse error message, 1 the token that marks a suffix, 2 the text printed
        // before the suffix number.
        String[] mainStrings = new String[3];
        String s0;
        s0 = decode("");
        mainStrings[0] = s0;
        s0 = decode("");
        mainStrings[1] = s0;
        s0 = decode("");
        mainStrings[2] = s0;
        strings = mainStrings;
    }

    // strings are stored XOR-encoded
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    public Version(int major, int minor, int build, boolean suffixed, int suffixNumber)
    {
        this.major = major;
        this.minor = minor;
        this.build = build;
        this.suffixed = suffixed;
        this.suffixNumber = suffixNumber;
    }


    public static Version parse(String str, int suffixNumber, boolean suffixed)
    throws NumberFormatException, ParseException
    {
        // Reads exactly three numeric tokens and takes the suffix from the caller; extra tokens
        // are ignored. Fewer than three tokens make nextToken throw NoSuchElementException, and a
        // non-numeric token throws NumberFormatException.
        final StringTokenizer tokenizer = new StringTokenizer(str, "");
        final int major = Integer.parseInt(tokenizer.nextToken());
        final int minor = Integer.parseInt(tokenizer.nextToken());
        final int build = Integer.parseInt(tokenizer.nextToken());

        return new Version (major, minor, build, suffixed, suffixNumber);
    }

    public static Version parse(String str)
    throws NumberFormatException, ParseException
    {
        final StringTokenizer tokenizer = new StringTokenizer(str, "");
        final int major = Integer.parseInt(tokenizer.nextToken());
        final int minor = Integer.parseInt(tokenizer.nextToken());
        final int build = Integer.parseInt(tokenizer.nextToken());

        boolean suffixed = false;
        int suffixNumber = 0;
        // An optional fourth token must be the suffix marker, and the token after it is the suffix
        // number. A marker with nothing after it makes nextToken throw NoSuchElementException.
        if (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();
            if (token.equals(strings[1]))
            {
            suffixed = true;
            token = tokenizer.nextToken();
            if (token != null)
            {
                // A leading non-digit is dropped only when more follows: "b3" becomes 3, "7" stays
                // 7, while a lone "b" reaches parseInt and throws NumberFormatException.
                if ((token.length() > 0) &&
                    (! Character.isDigit(token.charAt(0))) &&
                    (token.length() > 1))
                    {
                    token = token.substring(1);
                }
                suffixNumber = Integer.parseInt(token);
            }
            }
            else
            {
                // Any fourth token other than the marker is rejected with offset 0.
                throw new ParseException(strings[0], 0);
            }
        }

        return new Version (major, minor, build, suffixed, suffixNumber);
    }

    public int getMajor()
    {
        return major;
    }

    public int getMinor()
    {
        return minor;
    }

    public int getBuild()
    {
        return build;
    }

    public boolean isSuffixed()
    {
        return suffixed;
    }

    public int getSuffixNumber()
    {
        return suffixNumber;
    }



    ///////////////////////////////////////////////////////////////////////////
    // Object interface

    @Override
    public String toString()
    {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(major);
        buffer.append("");
        buffer.append(minor);
        buffer.append("");
        buffer.append(build);
        // The suffix part is printed only for suffixed versions, so an unsuffixed version's
        // suffixNumber never appears.
        if(suffixed)
        {
            buffer.append(strings[2]);
            buffer.append(suffixNumber);
        }
        return buffer.toString();
    }


    @Override
    public boolean equals(Object obj)
    {
        // Passing a non-Version makes the cast in compareTo throw ClassCastException.
        return compareTo(obj) == 0;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Comparable interface

    @Override
    public int compareTo(Object o)
    {
        final Version other = (Version)o;
        // Fields are compared in order of significance: 2.0.0 against 1.9.9 returns +1 at the
        // major step, before minor or build are looked at.
        if (this.major < other.major)
        {
            return -1;
        }
        if (this.major > other.major)
        {
            return +1;
        }
        if (this.minor < other.minor)
        {
            return -1;
        }
        if (this.minor > other.minor)
        {
            return +1;
        }
        if (this.build < other.build)
        {
            return -1;
        }
        if (this.build > other.build)
        {
            return +1;
        }
        // Only this side's flag is checked. For a = 1.2.3 suffixed 2 and b = 1.2.3 unsuffixed with
        // suffixNumber 0, a.compareTo(b) is +1 but b.compareTo(a) is 0.
        if (this.suffixed)
        {
            if (this.suffixNumber < other.suffixNumber)
            {
                return -1;
            }
            if (this.suffixNumber > other.suffixNumber)
            {
                return +1;
            }
        }
        return 0;
    }

}
