/*
 * Writes one slot of a slot pair into a Flash action list, chosen by a field index and passed to
 * writeNode with its label.
 */
package com.lorrodor.shasta.export.actions;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.SlotPair;
import com.lorrodor.shasta.display.flash.MovieElement;

public class SlotPairActionWriter extends ActionWriter {
    private static final String[] labels = new String[] { "", "" };

    public SlotPairActionWriter(MovieElement movieElement) {
        super(movieElement);
    }

    public void writeField(SlotPair slotPair, Actions actions, int i) throws Exception {
        ElementNode element = null;
        String string = null;
        // Index 5 pairs slot A with labels[1], and index 6 pairs slot B with labels[0]. Other
        // indexes pass a null element and a null label.
        if (i == 5) {
            element = slotPair.getSlotA();
            string = labels[1];
        } else if (i == 6) {
            element = slotPair.getSlotB();
            string = labels[0];
        }
        writeNode(element, actions, string);
    }
}
