/*
 * Holds a name, value, label and count, of which only the enabled flag can change after
 * construction. toString joins the four data fields in that order, with entries of the separators
 * array before the name and between the fields.
 */
package com.lorrodor.shasta.error;

public class NamedValue {

    private String name;
    private String value;
    private String label;
    private int count;
    private boolean enabled;
    /**
     * The constructor stores any count it is given; it does not compare it with this constant.
     */
    public static final int MAX_COUNT = 21;

    /**
     * toString uses these in the order 2, 0, 3, 1: before name, after name, after value and after
     * label.
     */
    private static final String separators[] = { "", "", "", "" };

    ///////////////////////////////////////////////////////////////////////
    //                            constructor                            //
    ///////////////////////////////////////////////////////////////////////

    public NamedValue(String name, String value, String label, int count, boolean enabled) {
        this.name = name;
        this.value = value;
        this.label = label;
        this.count = count;
        this.enabled = enabled;
    }

    ///////////////////////////////////////////////////////////////////////
    //                        public methods                             //
    ///////////////////////////////////////////////////////////////////////

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    public final String getLabel() {
        return label;
    }

    public final int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // StringBuilder appends a null name, value or label as the text "null", and the count as
        // its decimal digits, for example 21 as "21".
        StringBuilder sbuf = new StringBuilder();
        sbuf.append(separators[2]);
        sbuf.append(name);
        sbuf.append(separators[0]);
        sbuf.append(value);
        sbuf.append(separators[3]);
        sbuf.append(label);
        sbuf.append(separators[1]);
        sbuf.append(count);
        return sbuf.toString();
    }
}
