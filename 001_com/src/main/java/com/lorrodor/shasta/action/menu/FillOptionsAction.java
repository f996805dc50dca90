package com.lorrodor.shasta.action.menu;

import com.lorrodor.shasta.menu.OpacityAction;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.Node;

/**
 * Opacity presets of the selected shape's fill (the shape menu's fill submenu, beside
 * menu.FillColorSetting); as menu.LayerOpacityAction does for the selected image.
 */
public final class FillOptionsAction extends OpacityAction
{
    public static final FillOptionsAction instance = new FillOptionsAction();

    @Override
    public float getOpacity( Node comp )
    {
        if( comp instanceof BaseNode )
            return ((BaseNode)comp).getOpacity();
        return 0;
    }

    @Override
    public void setOpacity( Node comp, float opacity )
    {
        if( comp instanceof BaseNode )
            ((BaseNode)comp).setOpacity( opacity );
    }

    @Override
    public Node getTarget()
    {
        Object item = SelectionModel.getInstance().getSelection();
        if( item instanceof BaseNode )
            return (Node)item;
        return null;
    }
}
