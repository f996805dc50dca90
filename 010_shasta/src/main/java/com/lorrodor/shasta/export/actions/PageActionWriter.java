/*
 * Writes the top, middle or bottom slot of the context page into a Flash action list, chosen by a
 * field index. Afterwards it adjusts the shared LoggerFactory.stopFlag.
 */
package com.lorrodor.shasta.export.actions;

import com.lorrodor.shasta.util.LoggerFactory;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.display.flash.MovieElement;

public class PageActionWriter extends ActionWriter {
    private static final String[] labels = new String[] { "", "", "" };

    public PageActionWriter(MovieElement movieElement) {
        super(movieElement);
    }

    public void writeField(Actions actions, int i) throws Exception {
        boolean flag = (LoggerFactory.stopFlag != 0);
        ElementNode element = null;
        String string = null;
        Page page = context.getElement();
        if (i == 7) {
            element = page.getMiddleSlot();
            string = labels[1];
        } else if (i == 9) {
            element = page.getTopSlot();
            string = labels[0];
        } else if (i == 10) {
            element = page.getBottomSlot();
            string = labels[2];
        }
        // Indexes other than 7, 9 and 10 leave element null and skip writing.
        if (element != null) {
            writeNode(element, actions, string);
        }
        // flag records whether stopFlag was nonzero on entry. If stopFlag is nonzero now, it
        // becomes 0 when it was nonzero before and 1 when it was zero before.
        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
            LoggerFactory.stopFlag = flag ? 0 : 1;
        }
    }
}
