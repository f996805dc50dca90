package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;

/**
 * Dimension subclass for implementing Comparable
 *
 */
public class SizeInfo extends Dimension implements Comparable {

    // String literals.
    private static final String sizeFormat;

    public SizeInfo(Dimension d) {
        super(d);
    }

    public SizeInfo(int width, int height) {
        super(width, height);
    }

    /**
     * Compare this with another Dimension, by width first and then by height
     * @return -1 if this dimension is smaller or o is no Dimension, 1 if larger, 0 if equal
     */
    @Override
    public int compareTo(Object o) {
        int result = -1;
        if (o instanceof Dimension) {
            Dimension d = (Dimension)o;
            if(width < d.width) return -1;
            if(width > d.width) return 1;
            if(height < d.height) return -1;
            if(height > d.height) return 1;
            result = 0;
        }
        return result;
    }

    // Get a string representation of this object
    @Override
    public String toString() {
        if (width == -1 || height == -1) {
            return "";
        } else {
            String s = QResourceManager.getInstance().getFormattedString(sizeFormat, new Object[]{new Integer(width), new Integer(height)});
            return s;
        }
    }

    static {
        sizeFormat = unscramble("".toCharArray());
    }

    // decodes an encoded string literal by xor with a repeating five-value key
    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
