/*
 * Supplies the spacing and font set that LayoutMetrics.getInstance picks on Unix systems. It
 * overrides many of the parent's insets and gaps, and the bold base font, with its own fixed
 * values. The parent constructor runs first and builds the shared fonts. This constructor then
 * derives a bold 13-point header font from a UIManager font. The key for that font comes from the
 * static initializer, and class initialization always completes that block before any constructor
 * runs.
 */
package com.lorrodor.shasta.style;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.UIManager;

public class CompactLayoutMetrics extends LayoutMetrics {

    /**
     * Built once per instance in the constructor and returned by getBoldBaseFont in place of the
     * parent's bold font.
     */
    private Font headerFont;
    private static final String STRING;

    static {
        // Each character is XOR-ed with a key chosen by its index modulo 5. For example, index 0
        // uses 92 and index 6 uses 54 (6 % 5 = 1). The result is interned and used as a UIManager
        // font key.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 92;
                break;
            case 1:
                key = 54;
                break;
            case 2:
                key = 105;
                break;
            case 3:
                key = 58;
                break;
            default:
                key = 36;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        STRING = new String(chars).intern();
    }

    public CompactLayoutMetrics()
    {
        super(); // Calls parent constructor
        // The first deriveFont call sets the bold style and the second sets the size to 13.0.
        // UIManager.getFont returns null when the key has no entry, and this line then throws
        // NullPointerException.
        this.headerFont = UIManager.getFont(STRING).deriveFont(Font.BOLD).deriveFont(13.0f);
    }

    @Override
    public Insets getContentInsets(){
        return new Insets(14, 20, 20, 20);
    }

    @Override
    public Insets getGroupInsets(){
        return new Insets(20, 20, 20, 20);
    }
    
    @Override
    public Insets getTableInsets(){
        return new Insets(12, 20, 20, 20);
    }
    
    @Override
    public Insets getTreeInsets(){
        return new Insets(16, 22, 18, 22);
    }
    
    @Override
    public int getCheckBoxGap (){
        return 12;
    }
    
    @Override
    public int getMenuGap(){
        return 10;
    }
    
    @Override
    public int getTitleGap(){
        return 12;
    }
    
    @Override
    public Dimension getIconTextGapSize(){
        return new Dimension(10, 10);
    }
    
    @Override
    public Insets getLeftPaddingInsets() {
        return new Insets(0, 0, 5, 0);
    }

    @Override
    public Insets getIndentedInsets() {
        return new Insets(20, 15, 10, 15);
    }
    
    @Override
    public Insets getCompactInsets() {
        return new Insets(4, 4, 4, 4);
    }

    @Override
    public Insets getHeaderInsets()  {
        return new Insets(0, 15, 0, 15);
    }

    @Override
    public Insets getNoInsets() {
        return  new Insets(0, 100, 0, 10);
    }

    @Override
    public Color getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public Font getBoldBaseFont() {
        // Returns the 13-point header font rather than the parent's value, which is the bold form
        // of the parent's base font.
        return headerFont;
    }

    @Override
    public Insets getButtonPanelInsets() {
        return new Insets(12, 20, 12, 20);
    }
    @Override
    public Insets getEmptyInsets() {
        return  new Insets(15,180,0,20) ;
    }

}
