/*
 * Writes the head, footer or tail of the ContainerShape found under the context element into a
 * Flash action list, chosen by a field index. When the shared LoggerFactory.stopFlag counter is
 * already nonzero, it also increments that counter.
 */
package com.lorrodor.shasta.export.actions;

import com.lorrodor.shasta.util.LoggerFactory;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.display.flash.MovieElement;

public class ContainerShapeActionWriter extends ActionWriter {
    private static final String[] labels = new String[] { "", "", "" };

    public ContainerShapeActionWriter(MovieElement movieElement) {
        super(movieElement);
    }

    public void writeField(Actions actions, int i) throws Exception {
        // The flag is sampled before any writing, so the increment below happens only when
        // stopFlag was nonzero on entry. A zero counter stays zero.
        boolean flag = (LoggerFactory.stopFlag != 0);
        ContainerShape containerShape = (ContainerShape) context.getElement().findChild(ContainerShape.class);
        ElementNode element = null;
        String string = null;
        if (i == 1) {
            element = containerShape.getHead();
            string = labels[0];
        } else if (i == 2) {
            element = containerShape.getFooter();
            string = labels[1];
        } else if (i == 4) {
            element = containerShape.getTail();
            string = labels[2];
        }
        // Indexes other than 1, 2 and 4 leave element null, so nothing is written for them.
        if (element != null) {
            writeNode(element, actions, string);
        }
        if (flag) {
            int p = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
            com.lorrodor.shasta.util.LoggerFactory.stopFlag = p + 1;
        }
    }
}
