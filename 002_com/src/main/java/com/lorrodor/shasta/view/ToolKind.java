/*
 * Defines a fixed set of twelve shared ToolKind instances, each with a name, a display label and
 * an icon. The static block first builds the string table, then creates each constant from three
 * entries of it, resolving the label and icon once through QResourceManager. fromName maps a
 * stored name back to one of the constants. The setters change these shared instances in place, so
 * a change is seen by every holder and by later fromName lookups.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class ToolKind {
    private String name;
    private String label;
    private Icon icon;
    public static final ToolKind FIRST;
    public static final ToolKind SECOND;
    public static final ToolKind THIRD;
    public static final ToolKind FOURTH;
    public static final ToolKind FIFTH;
    public static final ToolKind SIXTH;
    public static final ToolKind SEVENTH;
    public static final ToolKind EIGHTH;
    public static final ToolKind NINTH;
    public static final ToolKind TENTH;
    public static final ToolKind ELEVENTH;
    public static final ToolKind TWELFTH;
    private static final String[] strings;

    /**
     * Private, so the static block is the only place instances are created.
     */
    private ToolKind(String name, String label, Icon icon){
        this.name=name;
        this.label=label;
        this.icon=icon;
    }

    /**
     * Renaming a constant changes what fromName matches and what toString returns, for every user
     * of that constant.
     */
    public void setName(String str) {
        this.name = str;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public String getName() {
        return this.name;
    }

    public Icon getIcon() {
        return this.icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }
    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Checks the constants in declaration order, so with duplicate names the earliest one wins.
     * Any unmatched name falls back to FIRST. A null name throws NullPointerException at the first
     * equals call.
     */
    public static ToolKind fromName(String name) {
        if (name.equals(FIRST.getName()))
            return FIRST;
        if (name.equals(SECOND.getName()))
            return SECOND;
        if (name.equals(THIRD.getName()))
            return THIRD;
        if (name.equals(FOURTH.getName()))
            return FOURTH;
        if (name.equals(FIFTH.getName()))
            return FIFTH;
        if (name.equals(SIXTH.getName()))
            return SIXTH;
        if (name.equals(SEVENTH.getName()))
            return SEVENTH;
        if (name.equals(EIGHTH.getName()))
            return EIGHTH;
        if (name.equals(NINTH.getName()))
            return NINTH;
        if (name.equals(TENTH.getName()))
            return TENTH;
        if (name.equals(ELEVENTH.getName()))
            return ELEVENTH;
        if (name.equals(TWELFTH.getName()))
            return TWELFTH;
        else
            return FIRST;
    }

    // Decodes an XOR-obfuscated entry of the string table
    private static String decode(String s) {
        // Works in place on a copy of the input, with the key cycling over five positions, and
        // interns the result.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {

        // The table must be filled before any constant below reads it, and each constant draws its
        // name, label key and icon key from indices that are not in sequence.
        strings = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };

        // The label and icon are looked up once here, so later changes to the resources do not
        // reach the constants unless setLabel or setIcon is called.
        FIRST = new ToolKind(strings[9],
                QResourceManager.getInstance().getString(strings[4]),
                QResourceManager.getInstance().getImage(strings[6]));

        SECOND = new ToolKind(strings[31],
                QResourceManager.getInstance().getString(strings[23]),
                QResourceManager.getInstance().getImage(strings[10]));

        THIRD = new ToolKind(strings[7],
                QResourceManager.getInstance().getString(strings[19]),
                QResourceManager.getInstance().getImage(strings[8]));

        FOURTH = new ToolKind(strings[1],
                QResourceManager.getInstance().getString(strings[17]),
                QResourceManager.getInstance().getImage(strings[35]));

        FIFTH = new ToolKind(strings[22],
                QResourceManager.getInstance().getString(strings[15]),
                QResourceManager.getInstance().getImage(strings[18]));

        SIXTH = new ToolKind(strings[32],
                QResourceManager.getInstance().getString(strings[30]),
                QResourceManager.getInstance().getImage(strings[13]));

        SEVENTH = new ToolKind(strings[0],
                QResourceManager.getInstance().getString(strings[27]),
                QResourceManager.getInstance().getImage(strings[12]));

        EIGHTH = new ToolKind(strings[24],
                QResourceManager.getInstance().getString(strings[3]),
                QResourceManager.getInstance().getImage(strings[33]));


        NINTH = new ToolKind(strings[5],
                QResourceManager.getInstance().getString(strings[29]),
                QResourceManager.getInstance().getImage(strings[26]));

        TENTH = new ToolKind(strings[25],
                QResourceManager.getInstance().getString(strings[14]),
                QResourceManager.getInstance().getImage(strings[21]));

        ELEVENTH = new ToolKind(strings[11],
                QResourceManager.getInstance().getString(strings[34]),
                QResourceManager.getInstance().getImage(strings[16]));

        TWELFTH = new ToolKind(strings[28],
                QResourceManager.getInstance().getString(strings[2]),
                QResourceManager.getInstance().getImage(strings[20]));

    }
}
