/*
 * Raises a rich-text viewlet's end to a value derived from its content width and the document
 * borders, never below the borders' width. It then raises the end again to that of the node found
 * by findFileNode, when that node ends later. Nodes of any other type pass through apply
 * unchanged.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * A behavior whose target is a fixed duration for the current time scale.
 */
public class MinDurationRule extends Constraint {
    public static final String NAME;
    public static final String DESCRIPTION;

    static {
        NAME = xorToString(xorToChars(""));
        DESCRIPTION = QResourceManager.getInstance().getString(xorToString(xorToChars("")));
    }

    public MinDurationRule() {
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
     * Returning false keeps OffsetSettingsPanel from showing its end spinner.
     */
    @Override
    public boolean isGrouping() {
        return false;
    }

    @Override
    public void apply( Node node )
    {
        if (node instanceof RichTextViewlet) {
            RichTextViewlet textViewlet = (RichTextViewlet) node;
            PageDocument document = (PageDocument) textViewlet.getDocument();
            int minimumDuration;
            int duration;

            // Without a document, only the file-node check below runs.
            if (document != null)
            {
                minimumDuration = document.getBorders().getWidth();
                duration = computeMinimum( textViewlet, document );

                // The borders' width acts as a floor; e.g. a width of 400 and a computed 360 pass
                // 400 to setEnd.
                if (duration < minimumDuration)
                {
                    duration = minimumDuration;
                }
                node.setEnd( duration );
            }

            // If the RichTextViewlet is attached to an element,
            // make sure it's at least as long.
            if ((textViewlet.findFileNode() != null) && 
                (textViewlet.findFileNode().getEnd() > textViewlet.getEnd()))
            {
                node.setEnd( textViewlet.findFileNode().getEnd() );
            }
        }
    }

    /** 
     * Calculate the duration that this viewlet requires for the fills
     * setting: its start offset times the number of fill units per minute.
     */
    private int computeMinimum( RichTextViewlet viewlet, PageDocument document )
    {
        // Computes (int)(60000 / height) times the content width; e.g. a height of 500 gives 120,
        // and a width of 3 then gives 360. Heights above 60000 truncate to 0, so the result is 0,
        // and a height of 0 makes the quotient infinite, which the int cast turns into
        // Integer.MAX_VALUE.
        int unitMillis = document.getBorders().getHeight();
        int itemOffset = viewlet.getContentWidth();
        double mult = (unitMillis / 60000.0);
        double dur = 1.0 / mult;
        return itemOffset * (int)(dur);
    }

  private static char[] xorToChars(String src) {
    char[] chars = src.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x47;
    }
    return chars;
  }

  private static String xorToString(char[] chars) {
    for (int i = 0, imax = chars.length; i < imax; ++i) {
      chars[i] ^= (i % 5 == 0 ? 0x6b : i % 5 == 1 ? 0x6e : i % 5 == 2 ? 0x52 : i % 5 == 3 ? 0x17 : 'G');
    }
    return new String(chars).intern();
  }
}
