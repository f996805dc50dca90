/*
 * Writes a text item's sub-item into a Flash action list through the inherited writeNode.
 */
package com.lorrodor.shasta.export.actions;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.TextItem;
import com.lorrodor.shasta.display.flash.MovieElement;

public class SimpleTextWriter extends ActionWriter {
    private static final String label = "";

    public SimpleTextWriter(MovieElement movieElement) {
        super(movieElement);
    }

    public void writeField(TextItem textItem, Actions actions, int i) throws Exception {
        ElementNode element = null;
        String string = null;
        // Only index 5 selects the sub-item; any other index passes a null element and a null
        // label to writeNode.
        if (i == 5) {
            element = textItem.getSubItem();
            string = label;
        }
        writeNode(element, actions, string);
    }
}
