/*
 * Writes one handle of a connector viewlet into a Flash action list. A numeric field index picks
 * the start, end or mid handle and its label, and the inherited writeNode produces the output.
 */
package com.lorrodor.shasta.export.actions;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.diagram.ConnectorViewlet;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.display.flash.MovieElement;

public class ConnectorViewletActionWriter extends ActionWriter {
    private static final String[] labels = new String[] { "", "", "" };

    public ConnectorViewletActionWriter(MovieElement movieElement) {
        super(movieElement);
    }

    /**
     * Index 5 maps to the start handle with labels[2], 6 to the end handle with labels[1], and 8
     * to the mid handle with labels[0]. Any other index leaves both element and label null, and
     * they still reach writeNode.
     */
    public void writeField(ConnectorViewlet connectorViewlet, Actions actions, int i) throws Exception {
        ElementNode element = null;
        String string = null;
        if (i == 5) {
            element = connectorViewlet.getStartHandle();
            string = labels[2];
        } else if (i == 6) {
            element = connectorViewlet.getEndHandle();
            string = labels[1];
        } else if (i == 8) {
            element = connectorViewlet.getMidHandle();
            string = labels[0];
        }
        writeNode(element, actions, string);
    }
}
