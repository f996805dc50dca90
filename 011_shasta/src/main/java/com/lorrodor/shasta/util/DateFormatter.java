/*
 * Converts between Date and a compact text timestamp in one fixed time zone. format writes year,
 * two-digit month, day, hour, minute, second and hundredths of a second in turn, joined by fixed
 * literals. parse hands the text to parseCalendar, which walks the same fields through a
 * StringTokenizer and uses expectToken to consume the separators between them. An optional signed
 * hour and minute offset is then applied. Every method reads the shared strings table: the time
 * zone ID, the delimiter set and the error messages, all built by the static initializer when the
 * class loads.
 */
package com.lorrodor.shasta.util;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class DateFormatter
{
    /**
     * Eight constants built once by the static initializer: index 5 is the time zone ID, index 2
     * the tokenizer delimiter set, and the others are ParseException message parts.
     */
    private static String[] strings;

    /**
     * Field numbers are Calendar constants: 1 YEAR, 2 MONTH, 5 DAY_OF_MONTH, 11 HOUR_OF_DAY, 12
     * MINUTE, 13 SECOND, 14 MILLISECOND.
     */
    public static String format(Date date)
    {
        GregorianCalendar gregorianCalendar = new GregorianCalendar(TimeZone
                .getTimeZone(strings[5]));
        gregorianCalendar.setTime(date);
        StringBuffer buffer = new StringBuffer();
        buffer.append(gregorianCalendar.get(1));
        buffer.append("");
        // Calendar months are zero-based, so March (2) is written as 3.
        buffer.append(twoDigits(gregorianCalendar.get(2) + 1));
        buffer.append("");
        buffer.append(twoDigits(gregorianCalendar.get(5)));
        buffer.append("");
        buffer.append(twoDigits(gregorianCalendar.get(11)));
        buffer.append("");
        buffer.append(twoDigits(gregorianCalendar.get(12)));
        buffer.append("");
        buffer.append(twoDigits(gregorianCalendar.get(13)));
        buffer.append("");
        // Only hundredths are kept: 457 milliseconds becomes 45, so a format then parse round trip
        // loses the last millisecond digit.
        buffer.append(twoDigits(gregorianCalendar.get(14) / 10));
        buffer.append("");
        return buffer.toString();
    }

    /**
     * Goes through parseCalendar, so partial input is accepted and any unparsed fields keep their
     * cleared values.
     */
    public static Date parse(String dateString) throws ParseException
    {
        Calendar calendar = parseCalendar(dateString);
        return calendar.getTime();
    }

    private static Calendar parseCalendar(String dateString)
            throws ParseException
    {
        // The returnDelims flag is true, so separators come back as their own tokens; that is why
        // expectToken must consume one between numeric fields.
        StringTokenizer token = new StringTokenizer(dateString,
                strings[2], true);
        GregorianCalendar gregoCal = new GregorianCalendar(TimeZone.getTimeZone(strings[5]));
        // Clearing first keeps the current time out of fields that the input never sets when one
        // of the early returns below is taken.
        gregoCal.clear();
        try
        {
            if (!token.hasMoreTokens())
            {
                return gregoCal;
            }
            // Each numeric field is followed by a separator check, and expectToken returning false
            // means the input ended there.
            gregoCal.set(1, Integer.parseInt(token.nextToken()));
            if (!expectToken(token, ""))
            {
                return gregoCal;
            }
            if (!token.hasMoreTokens())
            {
                return gregoCal;
            }
            gregoCal.set(2, Integer.parseInt(token.nextToken()) - 1);
            if (!expectToken(token, ""))
            {
                return gregoCal;
            }
            if (!token.hasMoreTokens())
            {
                return gregoCal;
            }
            gregoCal.set(5, Integer.parseInt(token.nextToken()));
            // With the date present but no time, the time fields are set to zero explicitly.
            if (!expectToken(token, "") || !token.hasMoreTokens())
            {
                gregoCal.set(11, 0);
                gregoCal.set(12, 0);
                gregoCal.set(13, 0);
                gregoCal.set(14, 0);
                return gregoCal;
            }
            gregoCal.set(11, Integer.parseInt(token.nextToken()));
            if (!expectToken(token, "") || !token.hasMoreTokens())
            {
                gregoCal.set(12, 0);
                gregoCal.set(13, 0);
                gregoCal.set(14, 0);
                return gregoCal;
            }
            gregoCal.set(12, Integer.parseInt(token.nextToken()));
            if (!token.hasMoreTokens())
            {
                return gregoCal;
            }
            // This token decides whether seconds follow; otherwise seconds and milliseconds are
            // zeroed and the token is checked as an offset sign.
            String tok = token.nextToken();
            if (tok.equals(""))
            {
                if (!token.hasMoreTokens())
                {
                    throw new ParseException(strings[4], 0);
                }

                gregoCal.set(13, Integer.parseInt(token
                        .nextToken()));

                if (!token.hasMoreTokens())
                {
                    return gregoCal;
                }

                tok = token.nextToken();
                if (tok.equals(""))
                {
                    // The fraction is padded to at least three characters and cut to three, so
                    // "1234" gives 123 milliseconds.
                    String millis = token.nextToken(); // fractional seconds
                    while (millis.length() < 3)
                    {
                        millis = millis + "";
                    }
                    gregoCal.set(14,
                            Integer.parseInt(millis.substring(0, 3)));
                    if (!token.hasMoreTokens())
                    {
                        return gregoCal;
                    }
                    tok = token.nextToken();
                }
                else
                {
                    gregoCal.set(14, 0);
                }
            }
            else
            {
                gregoCal.set(13, 0);
                gregoCal.set(14, 0);
            }

            // Offset handling: the sign token picks add or subtract, then the hour, a separator
            // and the minutes are all required, or a ParseException is thrown.
            if (!tok.equals(""))
            {
                if (!(tok.equals("") || tok.equals("")))
                {
                    throw new ParseException(strings[3], 0);
                }
                boolean add = (tok.equals(""));

                if (!token.hasMoreTokens())
                {
                    throw new ParseException(strings[0], 0);
                }

                int tzHour = Integer.parseInt(token.nextToken());
                int tzMin = 0;

                if (!expectToken(token, "") || !token.hasMoreTokens())
                {
                    throw new ParseException(strings[1], 0);
                }
                tzMin = Integer.parseInt(token.nextToken());
                // For example, tzHour 2 and tzMin 30 move the parsed time by 2 hours 30 minutes,
                // in the direction set by add.
                if (add)
                {
                    gregoCal.add(Calendar.HOUR, tzHour);
                    gregoCal.add(Calendar.MINUTE, tzMin);
                }
                else
                {
                    gregoCal.add(Calendar.HOUR, -tzHour);
                    gregoCal.add(Calendar.MINUTE, -tzMin);
                }
            }
            return gregoCal;
        }
        catch (NumberFormatException numberformatexception)
        {
            // Any bad number anywhere in the input is reported as a ParseException at offset 0,
            // with the original message embedded.
            throw new ParseException(""
                    + numberformatexception.getMessage()
                    + strings[6], 0);
        }
    }

    /**
     * Consumes the next token in every case. Returns false only at the end of input, true when the
     * token equals s, and otherwise throws.
     */
    private static boolean expectToken(StringTokenizer stringtokenizer,
            String s) throws ParseException
    {
        boolean flag = false;
        try
        {
            flag = stringtokenizer.nextToken().equals(s);
        }
        catch (NoSuchElementException nosuchelementexception)
        {
            return false;
        }
        if (!flag)
        {
            throw new ParseException(strings[7] + s + "",
                    0);
        }
        else
        {
            return true;
        }
    }

    /**
     * Values 0 to 9 get the fixed prefix literal; negatives and values of 10 or more are returned
     * unchanged.
     */
    private static String twoDigits(int i)
    {
        if (i >= 0 && i < 10)
        {
            return "" + String.valueOf(i);
        }
        else
        {
            return String.valueOf(i);
        }
    }

    /**
     * Runs once at class load, so strings is filled before format or parse can run.
     */
    static
    {
        String as[] = new String[8];
        String tmpVal = "";
        char ac[] = tmpVal.toCharArray();
        int len = ac.length;

        for (int i = 0; i < len; i++)
        {
            // Each entry is produced the same way: every character of a literal is XOR-ed with a
            // key that repeats every five positions, and the result is interned.
            ac[i] = (char) (ac[i] ^ (i % 5 == 0 ? 'x'
                    : i % 5 == 1 ? '\035' : i % 5 == 2 ? 'P' : i % 5 == 3 ? '6'
                            : 'w'));
        }

        as[0] = (new String(ac)).intern();
        tmpVal = "";
        ac = tmpVal.toCharArray();
        len = ac.length;
        for (int i = 0; i < len; i++)
        {
            ac[i] = (char) (ac[i] ^ (i % 5 == 0 ? 'x'
                    : i % 5 == 1 ? '\035' : i % 5 == 2 ? 'P' : i % 5 == 3 ? '6'
                            : 'w'));
        }

        as[1] = (new String(ac)).intern();
        tmpVal = "";
        ac = tmpVal.toCharArray();
        len = ac.length;
        for (int i = 0; i < len; i++)
        {
            ac[i] = (char) (ac[i] ^ (i % 5 == 0 ? 'x'
                    : i % 5 == 1 ? '\035' : i % 5 == 2 ? 'P' : i % 5 == 3 ? '6'
                            : 'w'));
        }

        as[2] = (new String(ac)).intern();
        tmpVal = "";
        ac = tmpVal.toCharArray();
        len = ac.length;
        for (int i = 0; i < len; i++)
        {
            ac[i] = (char) (ac[i] ^ (i % 5 == 0 ? 'x'
                    : i % 5 == 1 ? '\035' : i % 5 == 2 ? 'P' : i % 5 == 3 ? '6'
                            : 'w'));
        }

        as[3] = (new String(ac)).intern();
        tmpVal = "";
        ac = tmpVal.toCharArray();
        len = ac.length;
        for (int i = 0; i < len; i++)
        {
            ac[i] = (char) (ac[i] ^ (i % 5 == 0 ? 'x'
                    : i % 5 == 1 ? '\035' : i % 5 == 2 ? 'P' : i % 5 == 3 ? '6'
                            : 'w'));
        }

        as[4] = (new String(ac)).intern();
        tmpVal = "";
        ac = tmpVal.toCharArray();
        len = ac.length;
        for (int i = 0; i < len; i++)
        {
            ac[i] = (char) (ac[i] ^ (i % 5 == 0 ? 'x'
                    : i % 5 == 1 ? '\035' : i % 5 == 2 ? 'P' : i % 5 == 3 ? '6'
                            : 'w'));
        }

        as[5] = (new String(ac)).intern();
        tmpVal = "";
        ac = tmpVal.toCharArray();
        len = ac.length;
        for (int i = 0; i < len; i++)
        {
            ac[i] = (char) (ac[i] ^ (i % 5 == 0 ? 'x'
                    : i % 5 == 1 ? '\035' : i % 5 == 2 ? 'P' : i % 5 == 3 ? '6'
                            : 'w'));
        }

        as[6] = (new String(ac)).intern();
        tmpVal = "";
        ac = tmpVal.toCharArray();
        len = ac.length;
        for (int i = 0; i < len; i++)
        {
            ac[i] = (char) (ac[i] ^ (i % 5 == 0 ? 'x'
                    : i % 5 == 1 ? '\035' : i % 5 == 2 ? 'P' : i % 5 == 3 ? '6'
                            : 'w'));
        }

        as[7] = (new String(ac)).intern();
        strings = as;
    }
}
