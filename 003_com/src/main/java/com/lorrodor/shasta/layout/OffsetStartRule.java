/*
 * Aligns a node's start with the start of a target node obtained through the inherited
 * resolveTarget. When no target object is held yet, resolveTarget resolves a saved id against the
 * page document's pages. The names, log fragments, description and logger are prepared once when
 * the class loads.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;

import org.apache.log4j.Logger;

/**
 *  Start together with an existing Node.
 */
public class OffsetStartRule extends AbstractOffsetRule {
    public static final String NAME;
    public static final String DESCRIPTION;
    private static Logger LOG4;

    /** Array of special strings */
    private static final String[] attributeNames;

    static {
        NAME = xorToString(xorToChars(""));
        attributeNames = new String[] {
            xorToString(xorToChars("")),
            xorToString(xorToChars("")) };
        DESCRIPTION = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
        LOG4 = DebugLog.getLogger( xorToString(xorToChars("")) );
    }

    public OffsetStartRule() {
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

        // Nothing changes when either node is missing; e.g. a target starting at 3000 gives this
        // node a start of 3000, however long either node is.
        if (neighbor != null && node != null)
        {
            LOG4.debug( attributeNames[0] + node.getId() + attributeNames[1] + neighbor.getId() );
            node.setStart( neighbor.getStart() );
        }
    }

  private static char[] xorToChars(String src) {
    char[] chars = src.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x23;
    }
    return chars;
  }

  /**
   * XORs each character with a key that repeats every five positions and interns the result.
   */
  private static String xorToString(char[] chars) {
    for (int i = 0, imax = chars.length; i < imax; ++i) {
      chars[i] ^= (char)(i % 5 == 0 ? 0x3c : i % 5 == 1 ? 0x52 : i % 5 == 2 ? 0x12 : i % 5 == 3 ? 0x2d : 0x23);
    }
    return new String(chars).intern();
  }
}
