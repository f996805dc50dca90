/*
 * Keeps a page's end at least as late as its latest child and never below the document's default
 * duration. It then resets the end to that default when the page holds a MotionPath and the zoom
 * level's value has risen since the previous call. The last zoom level is kept in a field, so one
 * rule instance carries it from call to call, across whatever pages it is applied to.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.diagram.PageDocument;

import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.ZoomLevel;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 *  Extends a page to cover its children, and resets it to the default
 *  length when the zoom level rises while a MotionPath is present.
 */
public class PeakStartRule extends Constraint {
    public static final int TIMEOUT_MS = 3000;
    public static final String NAME;
    public static final String DESCRIPTION;

    static {
        NAME = xorToString(xorToChars(""));
        DESCRIPTION = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
    }

    /**
     * Null until the first apply on a page, so the first call never resets the end.
     */
    private ZoomLevel previousTarget;

    public PeakStartRule() {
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
    public boolean hasFixedBounds() {
        return false;
    }
    
    /**
     * Returning false keeps OffsetSettingsPanel from showing a start spinner.
     */
    @Override
    public boolean isTrailing() {
        return false;
    }

    /** Apply this rule to the specified page. */
    @Override
    public void apply( Node node )
    {
        if (!(node instanceof Page)) {
            return;
        }
        Page page = (Page)node;

        int maxDocumentEnd = maxChildEnd( page );

        // Only lengthens the page; a page that already ends later keeps its end.
        if (page.getEnd() < maxDocumentEnd)
        {
            page.setEnd( maxDocumentEnd );
        }
        
        ZoomLevel target = ((PageDocument) page.getDocument()).getBorders().getKind();
        MotionPath chain = (MotionPath)page.findChild( MotionPath.class );
        if (chain != null)
        {
            // Needs a different level with a larger value; e.g. going from value 2 to 3 resets the
            // end, while going from 3 to 2 keeps it.
            if ((previousTarget != null) && (target != previousTarget) &&
                (target.getValue() > previousTarget.getValue()))
            {
                page.setEnd( ((PageDocument) page.getDocument()).getSizing().getDuration() );
            }
        }
        // Updated on every page call, with or without a MotionPath.
        previousTarget = target;
    }
    
    /**
     * E.g. children ending at 4000 and 7000 with a default of 5000 give 7000, and a page with no
     * children gives the default.
     */
    public int maxChildEnd( Page page ) {
        int tracking = Constraint.abortFlag;
        int defaultLength = ((PageDocument) page.getDocument()).getSizing().getDuration();
        int maxDocumentEnd = 0;

        for (Node node : page.getChildren())
        {
            maxDocumentEnd = Math.max( maxDocumentEnd, node.getEnd() );
            if (tracking != 0)
            {
                return maxDocumentEnd;
            }
            if (tracking != 0)
            {
                break;
            }
        }
        // Don't let maxDocumentEnd fall below the default length.
        if (maxDocumentEnd < defaultLength)
        {
            maxDocumentEnd = defaultLength;
        }
        return maxDocumentEnd;
    }

    /**
     * Looks only at visible children and has no default floor, so a page with no visible children
     * gives 0.
     */
    public int maxActiveEnd( Page page ) {
        int tracking = Constraint.abortFlag;
        int maxDocumentEnd = 0;

        for (Node node : page.getChildren())
        {
            boolean visible = node.isVisible();
            if (tracking != 0)
            {
                return visible ? 1 : 0;
            }
            if (visible)
            {
                maxDocumentEnd = Math.max( maxDocumentEnd, node.getEnd() );
            }
            if (tracking != 0)
            {
                break;
            }
        }
        return maxDocumentEnd;
    }

  private static char[] xorToChars(String src) {
    char[] chars = src.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x4b;
    }
    return chars;
  }

  private static String xorToString(char[] chars) {
    for (int i = 0, imax = chars.length; i < imax; ++i) {
      chars[i] ^= (i % 5 == 0 ? 0x73 : i % 5 == 1 ? 0x48 : i % 5 == 2 ? 0x38 : i % 5 == 3 ? 0x18 : 'K');
    }
    return new String(chars).intern();
  }
}
