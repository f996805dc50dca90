/*
 * Writes one of a group viewlet's three groups into a Flash action list. A field index selects the
 * group, and it is handed to the inherited writeNode together with its label.
 */
package com.lorrodor.shasta.export.actions;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.GroupViewlet;
import com.lorrodor.shasta.display.flash.MovieElement;

public class GroupViewletActionWriter extends ActionWriter {
    private static final String[] labels = new String[] { "", "", "" };

    public GroupViewletActionWriter(MovieElement movieElement) {
        super(movieElement);
    }

    /**
     * Index 5 takes the primary group with labels[1], 6 the secondary with labels[2], and 8 the
     * tertiary with labels[0]. Other indexes pass null element and label to writeNode.
     */
    public void writeField(GroupViewlet groupViewlet, Actions actions, int i) throws Exception {
        ElementNode element = null;
        String string = null;
        if (i == 5) {
            element = groupViewlet.getPrimaryGroup();
            string = labels[1];
        } else if (i == 6) {
            element = groupViewlet.getSecondaryGroup();
            string = labels[2];
        } else if (i == 8) {
            element = groupViewlet.getTertiaryGroup();
            string = labels[0];
        }
        writeNode(element, actions, string);
    }
}
