package com.lorrodor.shasta.document2;

/**
 * Predefined size levels.
*/
public class SizeLevel {
    
    /** The huge level. */
    public static SizeLevel huge = new SizeLevel(3000);

    /** The large level. */
    public static SizeLevel large = new SizeLevel(2000);

    /** The medium level. */
    public static SizeLevel medium = new SizeLevel(1000);

    /** The small level. */
    public static SizeLevel small = new SizeLevel(500);

    /** The tiny level. */
    public static SizeLevel tiny = new SizeLevel(100);

    /** The default level. */
    public static SizeLevel defaultSize = medium;

    /** The size for this level. */
    private int size;

    private SizeLevel(int size) {
        this.size = size;
    }

    /** Get the size for this level.
     * @return the size of this level.
     */
    public int getSize() {
        return size;
    }

}
