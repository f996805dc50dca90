/*
 * Moves a node so it starts where a target node ends. The target comes from the inherited
 * resolveTarget, which can look it up from a saved id in the page document on first use. The name,
 * the log fragments, the description and the logger are set up once when the class loads.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;

import org.apache.log4j.Logger;

/**
 *  Move after an existing Node.
 */
public class OffsetEndRule extends AbstractOffsetRule {
    public static final String NAME;
    public static final String DESCRIPTION;
    private static Logger LOG5;

    /** Array of special strings */
    private static final String[] attributeNames;

    static {
        NAME = xorToString(xorToChars(""));
        attributeNames = new String[] {
            xorToString(xorToChars("")),
            xorToString(xorToChars("")) };
        DESCRIPTION = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
        LOG5 = DebugLog.getLogger( xorToString(xorToChars("")) );
    }

    public OffsetEndRule() {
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
    public void apply( Node node )
    {
        Node neighbor = resolveTarget( node );

        // A null node, or a target that cannot be resolved, leaves the node as it is; e.g. a
        // target ending at 8000 sets this node's start to 8000.
        if (neighbor != null && node != null)
        {
            LOG5.debug( attributeNames[1] + node.getId() + attributeNames[0] + neighbor.getId() );
            node.setStart( neighbor.getEnd() );
        }
    }

  private static char[] xorToChars(String src) {
    char[] chars = src.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x31;
    }
    return chars;
  }

  /**
   * Each character is XORed with a key that repeats every five positions, and the result is
   * interned.
   */
  private static String xorToString(char[] chars) {
    for (int i = 0, imax = chars.length; i < imax; ++i) {
      chars[i] ^= (char)(i % 5 == 0 ? 0x5e : i % 5 == 1 ? 0x1b : i % 5 == 2 ? 0x29 : i % 5 == 3 ? 0x78 : 0x31);
    }
    return new String(chars).intern();
  }
}
