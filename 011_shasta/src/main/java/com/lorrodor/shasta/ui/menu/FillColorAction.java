/*
 * Lets the user change the background color of the CheckableItem held in ValueStore. The getTarget
 * result makes the inherited isApplicable false when no such item is selected, and yellow is
 * reported in that case.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.CheckableItem;
import com.lorrodor.shasta.document2.Element2;

import java.awt.Color;

//class for changing fill color
public class FillColorAction extends LabeledColorAction
{
    /**
     * This is created while the class initializes, after LabeledColorAction's static block has
     * filled the strings that its constructor reads.
     */
    public static FillColorAction instance=new FillColorAction();

    //get the fill color of the current entry
    @Override
    public Color getColor()
    {
        CheckableItem item=getSelected();
        return item!=null ? item.getBackgroundColor() : Color.YELLOW;
    }

    //set the fill color
    @Override
    public void setColor(Color color)
    {
        CheckableItem item=getSelected();

        if (item!=null)
        {
            // The background change is bracketed by beginEdit and endEdit, and DocumentManager is
            // told only after the edit closes.
            beginEdit();
            item.setBackgroundColor(color);
            endEdit();
            DocumentManager.getInstance().notifyUpdated(item);
        }
    }

    @Override
    protected Element2 getTarget()
    {
        return getSelected();
    }

    protected CheckableItem getSelected()
    {
        Object object=ValueStore.getInstance().getValue();

        if (object!=null && object instanceof CheckableItem)
        {
            return (CheckableItem)object;
        }
        return null;
    }
}
