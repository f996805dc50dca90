package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.SlideViewlet;

/**
 * Represents the gap rule.
 *
 */
public class GapRule extends SpacingRule {
    /** Holds key string for this rule. */
    public static final java.lang.String key = decodeString(decodeChars(""));
    
    /** Holds display name for this rule. */
    public static final java.lang.String displayName =
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    /**
     * Gets the key string for the current spacing rule.
     *
     * @return the key string for the current spacing rule
     */
    public String getKey() {
        return GapRule.key;
    }
    
    /**
     * Gets the display name for the current spacing rule.
     *
     * @return the display name for the current spacing rule
     */
    public String getDisplayName() {
        return GapRule.displayName;
    }
    
    /**
     * Checks if the current rule allows stretch.
     *
     * @return true if the current rule allows node stretch, otherwise false
     */
    public boolean allowsStretch() {
        return true;
    }
    
    /**
     * Checks if the current rule allows move.
     *
     * @return true if the current rule allows node move, otherwise false
     */
    public boolean allowsMove() {
        return false;
    }
    
    /**
     * Checks if the current rule allows merge.
     *
     * @return true if the current rule allows node merge, otherwise false
     */
    public boolean allowsMerge() {
        return false;
    }
    
    /**
     * Applies the gap rule to its parent node.
     */
    public void apply() {        
    }
    
    /**
     * Returns the distance from the current node's start to the position of
     * the next sibling.
     *
     * @return the distance to the next sibling, or 0 if there is no next
     * sibling or the distance is not positive
     */
    public int getMinimumWidth() {
        SlideViewlet node = (SlideViewlet)this.getNode();
        int width = 0;
        
        if (node != null) {
            int place = node.getParent().indexOfChild(node);
            
            if (place < node.getParent().getChildCount() - 1) {
                int gap = (((SlideViewlet)node.getParent().getChildAt(
                    place + 1)).getPosition() - node.getLeftMargin());
                
                if (gap > width) {
                    width = gap;
                }
            }
        }
        
        return width;
    }

    /** Used for encoding / decoding strings. */

    static private java.lang.String decodeString(char[] characters) {
        for (int i = 0, length = characters.length; i < length; i++) {
            char ch = characters[i];
            switch (i % 5) {
                case 0: ch ^= 44; break;
                case 1: ch ^= 94; break;
                case 2: ch ^= 10; break;
                case 3: ch ^= 86; break;
                default: ch ^= 35; break;
            }
            characters[i] = ch;
        }
        return new String(characters).intern();
    }
    
    static private char[] decodeChars(java.lang.String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 35;
        }
        return chars;
    }
}
