/*
 * A singleton background-color action for pages. getColor and getTarget use the page from
 * getCurrentSettings, and getColor gives white when there is none. setColor applies the new color
 * to Page items in the current selection and records the before and after colors in one
 * ColorChangeEdit.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.app.SelectionManager;

import java.awt.Color;
import java.util.LinkedList;

@SuppressWarnings("unused")
public class FillColorAction extends ToolbarItem {

    public static FillColorAction instance = new FillColorAction();

    protected FillColorAction() {
    }

    @Override
    public Color getColor() {
        Page object = getCurrentSettings();

        if (object != null) {
            return object.getBackground();
        }

        return Color.WHITE;
    }

    @Override
    protected Node getTarget() {
        return getCurrentSettings();
    }

    @Override
    public void setColor(Color color) {
        int flowGuard = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        // The two lists stay in step: each Page adds one holder to each list, so entry n of both
        // describes the same page.
        LinkedList<ColorHolder> colorsBefore = new LinkedList<ColorHolder>();
        LinkedList<ColorHolder> colorsAfter = new LinkedList<ColorHolder>();

        for (Object object : SelectionManager.getInstance().getItems()) {
            if (object instanceof Page) {
                Page flags = (Page) object;

                // This holder is built ahead of setBackground, so it is made from the page's old
                // color.
                colorsBefore.add(new ColorHolder(flags));

                flags.setBackground(color);

                colorsAfter.add(new ColorHolder(flags));

                DocumentManager.getInstance().notifyUpdated(flags);
            }

            if (flowGuard != 0) {
                break;
            }
        }

        // The edit is posted even when no Page was selected, with both lists then empty.
        new ColorChangeEdit(this, colorsBefore, colorsAfter).postEdit();
    }

}
