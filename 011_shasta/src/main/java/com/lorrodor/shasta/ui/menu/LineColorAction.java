/*
 * Treats the fill color of the selected ShapeViewlet as the line color. The viewlet comes from
 * ValueStore, or from ShapeSelectionAction's selection when ValueStore holds none, and blue is
 * shown when neither yields one. Changes are bracketed by beginEdit and endEdit, then reported to
 * DocumentManager.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.ShapeViewlet;
import com.lorrodor.shasta.ui.shape.ShapeSelectionAction;

import java.awt.Color;

//action to change line color
public class LineColorAction extends LabeledColorAction
{
    public static LineColorAction instance=new LineColorAction();

    //get the line color
    @Override
    public Color getColor()
    {
        ShapeViewlet viewlet=getSelectedLine();
        return viewlet!=null ? viewlet.getFillColor() : Color.BLUE;
    }

    //set the line color
    @Override
    public void setColor(Color color)
    {
        ShapeViewlet viewlet=getSelectedLine();

        if (viewlet!=null)
        {
            beginEdit();
            viewlet.setFillColor(color);
            endEdit();
            DocumentManager.getInstance().notifyUpdated(viewlet);
        }
    }

    @Override
    protected Element2 getTarget()
    {
        return getSelectedLine();
    }

    //get the selected shape
    protected ShapeViewlet getSelectedLine()
    {
        Object object=ValueStore.getInstance().getValue();

        if (object!=null && object instanceof ShapeViewlet)
        {
            return (ShapeViewlet)object;
        }
        else
        {
            // This is the fallback when the stored value is not a shape; a null result here
            // disables the action through getTarget.
            return ShapeSelectionAction.instance.getSelectedViewlet();
        }
    }
}
