/*
 * Holds one activation result: a status code, used and total seat counts, and key and signature
 * bytes. Its setters fill these fields, for instance through the bean deserializer that
 * ActivationClient registers for this class. toString renders a status label followed by the used
 * and total counts between separator strings, all taken from the ten-entry lookupStrings table
 * built by the static initializer. The class does no checking of the values it is given.
 */
package com.lorrodor.shasta.activation;

/**
 * Encapsulates the fields which describe an activation record.
 */
public class QActivation {

    /**
     * Status codes run from 0 to 6. toString picks a label for each, and any other status value
     * gets no label at all.
     */
    public static final int STATUS_0 = 0;
    
    public static final int STATUS_1 = 1;
    
    public static final int STATUS_2 = 2;
    
    public static final int STATUS_3 = 3;
    
    public static final int STATUS_4 = 4;

    public static final int STATUS_5 = 5;
    
    public static final int STATUS_6 = 6;
    
    
    private int status;    
    private int usedSeats;
    private int totalSeats;
    /**
     * Stored and returned by reference in the accessors, so callers of getKey and setKey share one
     * array.
     */
    private byte[] key;
    private byte[] signature;
    
               
    /**
     * Holds whatever the setter was given; nothing limits it to the seven STATUS constants.
     */
    public int getStatus() {
        return status;
    }


    public void setStatus(final int status) {
        this.status = status;
    }


    public byte[] getKey() {
        return key;
    }


    /**
     * Takes the array as given, without a copy; passing null clears the key.
     */
    public void setKey(final byte[] code) {
        this.key = code;
    }

    
    public int getTotalSeats() {
        return totalSeats;
    }


    /**
     * Nothing ties totalSeats to usedSeats, so a used count above the total is stored as is.
     */
    public void setTotalSeats(final int totalSeats) {
        this.totalSeats = totalSeats;
    }


    public int getUsedSeats() {
        return usedSeats;
    }


    public void setUsedSeats(final int usedSeats) {
        this.usedSeats = usedSeats;
    }


    public byte[] getSignature() {
        return signature;
    }


    /**
     * Also kept by reference, so a later change to the caller's array shows through getSignature.
     */
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }
    
    
    /**
     * The status tests are separate ifs, but since the constants differ, at most one matches.
     * Status 0 takes entry 1, 1 takes 7, 2 takes 5, 3 takes 3, 4 takes 2, 5 takes 8 and 6 takes 9;
     * entries 4, 6 and 0 frame the counts. For status 3 with 2 of 5 seats used, the text is entry
     * 3, entry 4, "2", entry 6, "5", entry 0.
     */
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        if (status == STATUS_0) {
            buffer.append(lookupStrings[1]);
        }
        if (status == STATUS_1) {
            buffer.append(lookupStrings[7]);
        }
        if (status == STATUS_2) {
            buffer.append(lookupStrings[5]);    
        }
        if (status == STATUS_3) {
            buffer.append(lookupStrings[3]);
        }
        if (status == STATUS_4) {
            buffer.append(lookupStrings[2]);
        }
        if (status == STATUS_5) {
            buffer.append(lookupStrings[8]);
        }
        if (status == STATUS_6) {
            buffer.append(lookupStrings[9]);
        }
        
        // Appended for every status, including values with no label, so the seat part always
        // appears.
        buffer.append(lookupStrings[4]);
        // StringBuffer writes the int in decimal, so 12 appears as "12" and a negative count keeps
        // its minus sign.
        buffer.append(usedSeats);
        buffer.append(lookupStrings[6]);
        buffer.append(totalSeats);
        buffer.append(lookupStrings[0]);
        return buffer.toString();    
    }
    
    
    private static final String lookupStrings[];

    static {
        // Each of the ten blocks below turns one literal into a char array and XORs every
        // character with a position key. Positions 0 to 3 modulo 5 use 69, 5, 103 and 71, and
        // position 4 uses 119. The result is interned into the next slot.
        String aststr[] = new String[10];
        // This index is used only for the first slot; later blocks write their slot numbers
        // directly.
        int i = 0;
        String s1 = "";
        char ac[] = s1.toCharArray();
        int j = ac.length;
        for(int k = 0; k < j; k++)
        {
                int l = 0;
                switch(k % 5)
                {
                // The default label comes first, but every case breaks, so the order does not
                // matter. It covers k % 5 == 4, for example k = 9.
                default:
                        l = 119;
                        break;

                case 0: // '\0'
                        l = 69;
                        break;

                case 1: // '\001'
                        l = 5;
                        break;

                case 2: // '\002'
                        l = 103;
                        break;

                case 3: // '\003'
                        l = 71;
                        break;
                }
                // The compound XOR assignment narrows back to char implicitly, so no cast is
                // needed.
                ac[k] ^= l;
        }

        String s = new String(ac);
        // Slot 0 is the text toString appends after the total seat count. Interning makes equal
        // results share one String instance.
        aststr[i] = s.intern();
        
        // s1, ac and j are reused here. toCharArray returns a new array, so the previous slot's
        // string is left untouched.
        s1 = "";
        ac = s1.toCharArray();
        j = ac.length;
        for(int k = 0; k < j; k++)
        {
                int l = 0;
                switch(k % 5)
                {
                default:
                        l = 119;
                        break;

                case 0: // '\0'
                        l = 69;
                        break;

                case 1: // '\001'
                        l = 5;
                        break;

                case 2: // '\002'
                        l = 103;
                        break;

                case 3: // '\003'
                        l = 71;
                        break;
                }
                ac[k] ^= l;
        }

        s = new String(ac);
        // Slot 1 is the label toString prints for STATUS_0.
        aststr[1] = s.intern();
        
        s1 = "";
        ac = s1.toCharArray();
        j = ac.length;
        for(int k = 0; k < j; k++)
        {
                int l = 0;
                switch(k % 5)
                {
                default:
                        l = 119;
                        break;

                case 0: // '\0'
                        l = 69;
                        break;

                case 1: // '\001'
                        l = 5;
                        break;

                case 2: // '\002'
                        l = 103;
                        break;

                case 3: // '\003'
                        l = 71;
                        break;
                }
                ac[k] ^= l;
        }

        s = new String(ac);
        // Slot 2 is the label for STATUS_4.
        aststr[2] = s.intern();
        
        s1 = "";
        ac = s1.toCharArray();
        j = ac.length;
        for(int k = 0; k < j; k++)
        {
                int l = 0;
                switch(k % 5)
                {
                default:
                        l = 119;
                        break;

                case 0: // '\0'
                        l = 69;
                        break;

                case 1: // '\001'
                        l = 5;
                        break;

                case 2: // '\002'
                        l = 103;
                        break;

                case 3: // '\003'
                        l = 71;
                        break;
                }
                ac[k] ^= l;
        }

        s = new String(ac);
        // Slot 3 is the label for STATUS_3.
        aststr[3] = s.intern();
        
        s1 = "";
        ac = s1.toCharArray();
        j = ac.length;
        for(int k = 0; k < j; k++)
        {
                int l = 0;
                switch(k % 5)
                {
                default:
                        l = 119;
                        break;

                case 0: // '\0'
                        l = 69;
                        break;

                case 1: // '\001'
                        l = 5;
                        break;

                case 2: // '\002'
                        l = 103;
                        break;

                case 3: // '\003'
                        l = 71;
                        break;
                }
                ac[k] ^= l;
        }

        s = new String(ac);
        // Slot 4 is the separator toString puts before the used seat count.
        aststr[4] = s.intern();
        
        s1 = "";
        ac = s1.toCharArray();
        j = ac.length;
        for(int k = 0; k < j; k++)
        {
                int l = 0;
                switch(k % 5)
                {
                default:
                        l = 119;
                        break;

                case 0: // '\0'
                        l = 69;
                        break;

                case 1: // '\001'
                        l = 5;
                        break;

                case 2: // '\002'
                        l = 103;
                        break;

                case 3: // '\003'
                        l = 71;
                        break;
                }
                ac[k] ^= l;
        }

        s = new String(ac);
        // Slot 5 is the label for STATUS_2.
        aststr[5] = s.intern();
        
        s1 = "";
        ac = s1.toCharArray();
        j = ac.length;
        for(int k = 0; k < j; k++)
        {
                int l = 0;
                switch(k % 5)
                {
                default:
                        l = 119;
                        break;

                case 0: // '\0'
                        l = 69;
                        break;

                case 1: // '\001'
                        l = 5;
                        break;

                case 2: // '\002'
                        l = 103;
                        break;

                case 3: // '\003'
                        l = 71;
                        break;
                }
                ac[k] ^= l;
        }

        s = new String(ac);
        // Slot 6 separates the used count from the total.
        aststr[6] = s.intern();
        
        s1 = "";
        ac = s1.toCharArray();
        j = ac.length;
        for(int k = 0; k < j; k++)
        {
                int l = 0;
                switch(k % 5)
                {
                default:
                        l = 119;
                        break;

                case 0: // '\0'
                        l = 69;
                        break;

                case 1: // '\001'
                        l = 5;
                        break;

                case 2: // '\002'
                        l = 103;
                        break;

                case 3: // '\003'
                        l = 71;
                        break;
                }
                ac[k] ^= l;
        }

        s = new String(ac);
        // Slot 7 is the label for STATUS_1.
        aststr[7] = s.intern();
        
        s1 = "";
        ac = s1.toCharArray();
        j = ac.length;
        for(int k = 0; k < j; k++)
        {
                int l = 0;
                switch(k % 5)
                {
                default:
                        l = 119;
                        break;

                case 0: // '\0'
                        l = 69;
                        break;

                case 1: // '\001'
                        l = 5;
                        break;

                case 2: // '\002'
                        l = 103;
                        break;

                case 3: // '\003'
                        l = 71;
                        break;
                }
                ac[k] ^= l;
        }

        s = new String(ac);
        // Slot 8 is the label for STATUS_5.
        aststr[8] = s.intern();
        
        s1 = "";
        ac = s1.toCharArray();
        j = ac.length;
        for(int k = 0; k < j; k++)
        {
                int l = 0;
                switch(k % 5)
                {
                default:
                        l = 119;
                        break;

                case 0: // '\0'
                        l = 69;
                        break;

                case 1: // '\001'
                        l = 5;
                        break;

                case 2: // '\002'
                        l = 103;
                        break;

                case 3: // '\003'
                        l = 71;
                        break;
                }
                ac[k] ^= l;
        }

        s = new String(ac);
        // Slot 9 is the label for STATUS_6. After it, the array is published as lookupStrings,
        // which toString reads.
        aststr[9] = s.intern();
        lookupStrings = aststr;
    }
}
