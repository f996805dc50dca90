package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ItemNode;
import com.lorrodor.shasta.view.ViewModel;
import com.lorrodor.shasta.view.ViewNode;

import java.awt.Point;

/**
 * Represents the distance rule.
 *
 */
public class DistanceRule extends SpacingRule {
    /** Holds key string for this rule. */
    public static final java.lang.String key = decodeString(decodeChars(""));
    
    /** Holds display name for this rule. */
    public static final java.lang.String displayName =
        QResourceManager.getInstance().
        getString(decodeString(decodeChars("")));
    
    /**
     * Gets the key string for the current spacing rule.
     *
     * @return the key string for the current spacing rule
     */
    public String getKey() {
        return DistanceRule.key;
    }
    
    /**
     * Gets the display name for the current spacing rule.
     *
     * @return the display name for the current spacing rule
     */
    public String getDisplayName() {
        return DistanceRule.displayName;
    }
    
    /**
     * Checks if the current rule allows stretch.
     *
     * @return true if the current rule allows node stretch, otherwise false
     */
    public boolean allowsStretch() {
        return false;
    }
    
    /**
     * Applies the spacing rule to its parent node.
     */
    public void apply() {
        ViewNode node = this.getNode();
        
        if (node instanceof CurvePoint) {
            ItemNode itemNode = (ItemNode)node;
            
            if (itemNode != null) {
                ItemNode next = itemNode.getPath().getNextItem(itemNode);

                if (next != null) {
                    int distance = getMinimumWidth();

                    if (itemNode.getTopMargin() != distance) {
                        itemNode.setTopMargin(distance);
                    }
                }
            }
        }
    }
    
    /**
     * Returns the distance between the current item node and the next one,
     * converted with the page scale and rounded down to a multiple of 25.
     *
     * @return the scaled distance to the next item node, or 0 if there is
     * none
     */
    public int getMinimumWidth() {
        ViewNode viewNode = this.getNode();
        
        if (viewNode instanceof CurvePoint) {
            ItemNode curNode = (ItemNode)viewNode;
            
            ViewModel parent = curNode.getModelAs();
            
            if (curNode != null) {
                ItemNode next = curNode.getPath().getNextItem(curNode);
                
                if (next != null) {
                    Point point = curNode.getLocation2();
                    Point nextPoint = next.getLocation2();
                    int dx = nextPoint.x - point.x;
                    int dy = nextPoint.y - point.y;
                    int distance = (int)Math.sqrt(dx * dx + dy * dy);
                    int screen = parent.getBorders().getRuler().getUnitSize();
                    
                    return distance / (screen / 25) * 25;
                }
            }
        }
        
        return 0;
    }

    static private java.lang.String decodeString(char[] characters) {
        for (int i = 0, length = characters.length; i < length; i++) {
            char ch = characters[i];
            switch (i % 5) {
                case 0: ch ^= 1; break;
                case 1: ch ^= 86; break;
                case 2: ch ^= 36; break;
                case 3: ch ^= 2; break;
                default: ch ^= 24; break;
            }
            characters[i] = ch;
        }
        return new String(characters).intern();
    }
    
    static private char[] decodeChars(java.lang.String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 24;
        }
        return chars;
    }
}
