package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ImageViewlet;

/**
 * Opacity action targeting the selected ImageViewlet.
 */
public final class LayerOpacityAction extends OpacityAction
{
    public static LayerOpacityAction INSTANCE;
    
    static
    {
        INSTANCE = new LayerOpacityAction();
    }
    
    // OpacityAction interface
    
    /**
     * Gets the opacity level of the specified component.
     * 
     * @param comp the component used for extracting the level
     */
    @Override
    public float getOpacity( Node comp )
    {
        if( comp != null )
        {
    		if( comp instanceof ImageViewlet )
            	return (((ImageViewlet)comp).getAlpha());
        }
        return 0;
    }
    
    /**
     * Sets the specified opacity level to the specified component.
     * 
     * @param comp the component used for storing opacity
     * @param opacity the opacity level as a float with a range of <code>[0..1]</code> 
     * (fully transparent to fully opaque)
     */
    @Override
    public void setOpacity( Node comp, float opacity )
    {
        if( comp != null )
        {
    		if( comp instanceof ImageViewlet )
            	((ImageViewlet)comp).setAlpha( opacity );
        }
    }
    
    /**
     * Gets the target node of the opacity change for this action.
     * 
     * @return the target node for the change.
     */
    @Override
    public Node getTarget()
    {
        Object item = SelectionModel.getInstance().getSelection();
        if( item instanceof ImageViewlet )
        	return (Node)item;
        else
        	return null;
    }
}
