/*
 * A fixed set of three Priority instances, each with a code, label and weight, created in the
 * static block at the end; fromLabel maps a label back to its instance and equals compares codes
 * only.
 */
package com.lorrodor.shasta.diagram;

public final class Priority {
    
	public static final Priority LOW;
	public static final Priority MEDIUM;
	public static final Priority HIGH;
    public static final Priority DEFAULT;

    private int code;
    private String label;
    private float weight;

    
    
    ///////////////////////////////////////////////////////////
   
    
    private static String[] NAMES = new String[] {
    	unscrambleString("".toCharArray()),
    	unscrambleString("".toCharArray()),
    	unscrambleString("".toCharArray()),
    };
    
    
    /**
     * Matches the label exactly against LOW, MEDIUM and HIGH in turn; null or any other text
     * returns LOW, not DEFAULT, which is HIGH.
     */
    public static Priority fromLabel(String label) {
    	if (label != null) {
    		if (label.equals(LOW.getLabel())) {
    			return(LOW);
    		}
    		if (label.equals(MEDIUM.getLabel())) {
    			return(MEDIUM);
    		}
    		if (label.equals(HIGH.getLabel())) {
    			return(HIGH);
    		}
    	}
    	return(LOW);
    }
    
    
    /**
     * Private, so only the static block creates instances.
     */
    private Priority(int c, String label, float weight) {
        this.code = c;
    	this.label = label;
    	this.weight = weight;
    }
    

    public int getCode() {
        return code;
    }

    public String getLabel() {
    	return label;
    }

    public float getWeight() {
    	return weight;
    }

    @Override
    public String toString() {
        return label;
    }

        
    @Override
    public boolean equals(
            Object target) {

        // Any non-Priority, null included, is unequal; instances with the same code are equal
        // whatever their label or weight.
        if (!(target instanceof Priority)) {
            return false;
        }
        
        return ((Priority) target).getCode() == getCode();
    }

    
    
    ////////////////////////////////////////////////////////////////////
    

    private static String unscrambleString(char[] chars) {

        for (int i = 0, nc = chars.length; i < nc; i++) {
            char mask;
            switch (i % 5) {
                case 0:
                    mask = 0x3D;
                    break;
                case 1:
                    mask = 0x51;
                    break;
                case 2:
                    mask = 0x76;
                    break;
                case 3:
                    mask = 0x5C;
                    break;
                default:
                    mask = 0x19;
                    break;
            }

            chars[i] ^= mask;
        }

        return new String(chars).intern();
    }
    
    
    static {
        // This block must stay after the NAMES initializer, since static initializers run in
        // textual order and NAMES would otherwise still be null. Labels are taken in reverse, LOW
        // getting NAMES[2] and HIGH NAMES[0], while codes 0 to 2 and weights 0.2, 0.5 and 0.9 rise
        // together.
        LOW = new Priority(0, NAMES[2], 0.2f);
        MEDIUM = new Priority(1, NAMES[1], 0.5f);
        HIGH = new Priority(2, NAMES[0], 0.9f);
        DEFAULT = HIGH;
    }
}
