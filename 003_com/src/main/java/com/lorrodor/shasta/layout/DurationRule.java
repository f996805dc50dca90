/*
 * Sets a node's end from its parent's end and its own start each time the rule is applied. The
 * name is built, and the description looked up through the resource manager, once when the class
 * loads.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 *  Stretches a node so that it ends together with its parent.
 */
public class DurationRule extends Constraint {
    public static final String NAME;
    public static final String DESCRIPTION;

    static {
        NAME = xorToString(xorToChars(""));
        DESCRIPTION = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
    }

    public DurationRule() {
        super();
    }

    @Override
    public String getTypeName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Returning false keeps OffsetSettingsPanel from showing its end spinner for this rule.
     */
    @Override
    public boolean isFixed() {
        return false;
    }
    
    @Override
    public void apply( Node node )
    {
        // A parent is required; e.g. a parent ending at 10000 and a node starting at 4000 pass
        // 6000 to setEnd.
        Node parent = node.getParent();
        int duration = parent.getEnd() - node.getStart();
        node.setEnd( duration );
    }

  private static char[] xorToChars(String src) {
    char[] chars = src.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 9;
    }
    return chars;
  }

  private static String xorToString(char[] chars) {
    for (int i = 0, imax = chars.length; i < imax; ++i) {
      chars[i] ^= (char)(i % 5 == 0 ? 0x75 : i % 5 == 1 ? 0x42 : i % 5 == 2 ? 0x9 : i % 5 == 3 ? 0x4e : 0x9);
    }
    return new String(chars).intern();
  }
}
