/*
 * Sets a node's end to the page document's default duration, whatever its current timing, and
 * offers FitToParentBehavior as its replacement.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.diagram.PageDocument;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 *  Resets a node's end to the viewport's default length.
 */
public class ResetRule extends Constraint {
    public static final String NAME;
    public static final String DESCRIPTION;

    static {
        NAME = xorToString(xorToChars(""));
        DESCRIPTION = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
    }

    public ResetRule() {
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

    @Override
    public boolean isGrouping() {
        return false;
    }

    /**
     * Being trailing while neither grouping nor fixed means OffsetSettingsPanel shows only the
     * start spinner for this rule.
     */
    @Override
    public boolean isTrailing() {
        return true;
    }

    @Override
    public boolean isFixed() {
        return false;
    }
    
    @Override
    public boolean hasFixedBounds() {
        return false;
    }
    
    @Override
    public void apply( Node node )
    {
        // The node's document must be a PageDocument; e.g. a default duration of 5000 gives every
        // node an end of 5000.
        node.setEnd( ((PageDocument) node.getDocument()).getSizing().getDuration() );
    }

    /** Preferred rule to apply to replace this one. */
    @Override
    public Constraint createDefault()
    {
        // Each call builds a new instance, so callers never share one.
        FitToParentBehavior parentRule = new FitToParentBehavior();

        return parentRule;
    }

  private static char[] xorToChars(String src) {
    char[] chars = src.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x53;
    }
    return chars;
  }

  private static String xorToString(char[] chars) {
    for (int i = 0, imax = chars.length; i < imax; ++i) {
      // XORs each character with a key that repeats every five positions and interns the result.
      chars[i] ^= (char)(i % 5 == 0 ? 0x77 : i % 5 == 1 ? 0x37 : i % 5 == 2 ? 0x32 : i % 5 == 3 ? 0x36 : 0x53);
    }
    return new String(chars).intern();
  }
}
