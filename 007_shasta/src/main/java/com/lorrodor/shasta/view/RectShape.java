package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A Rectangle shape
 *
 */
public final class RectShape extends ShapeNode {

    public static final String shapeName = decodeChars(decodeString(""));
    public static final String shapeDescription = QResourceManager.getInstance().getString(decodeChars(decodeString("")));

    /**
     * @return the name of the shape
     */
    @Override
    public String getClassName() {
        return shapeName;
    }

    /**
     * @return the default name to use for the node
     */
    @Override
    public String getDefaultName() {
        return shapeDescription;
    }

    /**
     * paint the background
     * @param g graphics context
     */
    @Override
    protected void paintBackground(Graphics g) {
        Rectangle rect = new Rectangle(getPosX(), getPosY(), getWidth() - 1, getHeight() - 1);
        Graphics2D g2d = (Graphics2D) g;
        g2d.fill(rect);
    }

    /**
     * paint the overlay
     * @param g graphics context
     */
    @Override
    protected void paintOverlay(Graphics g) {
        Rectangle rect = new Rectangle(getPosX(), getPosY(), getWidth() - 1, getHeight() - 1);
        Graphics2D g2d = (Graphics2D) g;
        g2d.draw(rect);
    }

    /**
     * decode a String
     */
    private static char[] decodeString(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 93;
        }
        return chars;
    }

    /**
     * decode an array of chars based on a fixed number of keys
     * @param chars an array of obfuscated chars
     * @return unobfuscated String
     */
    private static String decodeChars(final char[] chars) {
        for (int x = 0, len = chars.length; x < len; x++) {

            // repeat the XOR keys
            switch (x % 5) {
                case 0:
                    chars[x] ^= 26;
                    break;
                case 1:
                    chars[x] ^= 23;
                    break;
                case 2:
                    chars[x] ^= 20;
                    break;
                case 3:
                    chars[x] ^= 113;
                    break;
                default:
                    chars[x] ^= 93;
            }
        }
        return new String(chars).intern();
    }
}
