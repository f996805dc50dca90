/*
 * Defines five fixed activation statuses, each pairing a numeric code from 1001 to 1005 with a
 * label looked up through QResourceManager when the class loads. fromCode maps a code back to its
 * constant, and toString returns the label. The constructor is private, so no other instances can
 * be created outside this class.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;

public class ActivationStatus
{
    private static final String[] decodedStrings;

    public static final ActivationStatus online;

    public static final ActivationStatus offline;

    public static final ActivationStatus byPhone;

    public static final ActivationStatus byEmail;

    public static final ActivationStatus manual;


    /**
     * Compares the code against each constant in turn: 1003 returns byPhone, and any code outside
     * 1001 to 1005 returns null.
     */
    public static ActivationStatus fromCode(int code)
    {
        return code == online.getCode() ? online :

                code == offline.getCode() ? offline :

                        code == byPhone.getCode() ? byPhone :

                                code == byEmail.getCode() ? byEmail :

                                        code == manual.getCode() ? manual :

                                                null;
    }


    private int code;

    private String label;

    private ActivationStatus(int code, String label)
    {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString()
    {
        return this.label;
    }

    public int getCode()
    {
        return this.code;
    }

    // Decodes a string stored in XOR-masked form.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            char a = chars[i];
            int b;

            // Uses its own repeating five-position mask: index 6 falls on 6 % 5 = 1 and is XORed
            // with 74.
            switch (i % 5)
            {
                case 0:
                    b = 35;
                    break;

                case 1:
                    b = 74;
                    break;

                case 2:
                    b = 86;
                    break;

                case 3:
                    b = 27;
                    break;

                default:
                    b = 62;
                    break;
            }

            chars[i] = (char) (a ^ b);
        }

        return new String(chars).intern();
    }


    /**
     * decodedStrings must be filled before the constants are built because each label is looked up
     * by an index into it. The indexes are taken in the order 4, 2, 1, 0, 3, not in declaration
     * order.
     */
    static
    {
        String[] strings = new String[5];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        decodedStrings = strings;

        online = new ActivationStatus(1001, QResourceManager.getInstance().getString(decodedStrings[4]));
        offline = new ActivationStatus(1002, QResourceManager.getInstance().getString(decodedStrings[2]));
        byPhone = new ActivationStatus(1003, QResourceManager.getInstance().getString(decodedStrings[1]));
        byEmail = new ActivationStatus(1004, QResourceManager.getInstance().getString(decodedStrings[0]));
        manual = new ActivationStatus(1005, QResourceManager.getInstance().getString(decodedStrings[3]));
    }




}
