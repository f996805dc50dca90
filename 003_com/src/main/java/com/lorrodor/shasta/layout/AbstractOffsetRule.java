package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.diagram.PageDocument;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.XmlUtils;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 *  Base class for rules that react to the 
 *  start or end of an existing Node.
 */
public abstract class AbstractOffsetRule extends Constraint {
    private static Logger LOG3;

    /** Node to look at. */
    private Node target;

    /** Saved index of the target, used during file I/O. */
    private int savedOffset = -1;

    /** Strings used by this class. */
    private static final String[] attributeNames;

    static {
        attributeNames =
                new String[] {
                    xorToString(xorToChars("")),
                    xorToString(xorToChars("")),
                    xorToString(xorToChars("")),
                    xorToString(xorToChars("")),
                    xorToString(xorToChars(""))
                };
        LOG3 = DebugLog.getLogger( xorToString(xorToChars("")) );
    }

    public AbstractOffsetRule() {
        super();
        savedOffset = -1;
    }

    public Node getTarget() {
        return this.target;
    }

    public void setTarget( Node target ) {
        this.target = target;
        savedOffset = this.target.getId();
    }

    /**
     *  Locate the Node this rule is supposed to look at,
     *  resolving the saved index on demand.
     */
    protected Node resolveTarget( Node node )
    {
        int tracking = Constraint.abortFlag;

        LOG3.debug( attributeNames[3] +
                    ((node == null) ? attributeNames[0] : ("" +
                                                           node.getId())) );
        LOG3.debug( attributeNames[1] + this.target );
        LOG3.debug( attributeNames[2] + savedOffset );
        if ((target == null) && (savedOffset != -1) && (node != null))
        {
            // Look the target up by its saved index.
            target = ((PageDocument) node.getDocument()).getPages().findById( savedOffset );
        }
        Node tmp = this.target;
        if (Node.flag)
        {
            tracking++;
            Constraint.abortFlag = tracking;
        }
        return tmp;
    }

    /**
     *  Fill in this Constraint from a parsed XML stream.
     */
    @Override
    public void readItem( DocumentItem parent, Element e )
        throws Exception
    {
        savedOffset =
                XmlUtils.getAttributeInt( e, attributeNames[4], -1 );
    }

    @Override
    public void writeItem( DocumentItem node, Element target )
    {
        target.setAttribute( attributeNames[4],
                             Integer.toString( savedOffset ) );
    }

  private static char[] xorToChars(String src) {
    char[] chars = src.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0xe;
    }
    return chars;
  }

  private static String xorToString(char[] chars) {
    for (int i = 0, imax = chars.length; i < imax; ++i) {
      chars[i] ^= (char)(i % 5 == 0 ? 0x14 : i % 5 == 1 ? 0x43 : i % 5 == 2 ? 0x8 : i % 5 == 3 ? 0x30 : 0xe);
    }
    return new String(chars).intern();
  }
}
