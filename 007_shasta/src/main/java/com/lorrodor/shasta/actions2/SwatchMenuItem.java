/*
 * Background-color action for a selected text viewlet. getColor and setColor read and write the
 * viewlet's background color. getTarget feeds the inherited applicability check and the update
 * notice. A viewlet whose layout is 0 shows as white and makes the action inapplicable.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Node;

import java.awt.Color;

public class SwatchMenuItem extends IconPanelMenuItem
{
    /**
     * Shared instance, created when the class loads.
     */
    public static SwatchMenuItem instance = new SwatchMenuItem();

    @Override
	public Color getColor()
    {
    	TextViewlet richTextViewlet = findTarget();
    	if (richTextViewlet != null)
    	{
    		if (richTextViewlet.getLayout() == 0)
    			return Color.WHITE;

    		return richTextViewlet.getBackgroundColor();
    	}

        // Yellow is shown when the selection is not a text viewlet.
        return Color.YELLOW;
    }

    @Override
	public void setColor(Color color)
    {
    	TextViewlet richTextViewlet = findTarget();
    	if (richTextViewlet != null)
    	{
        	beginEdit();

        	richTextViewlet.setBackgroundColor(color);
        	
            endEdit();

            // Notified after endEdit, and only when a viewlet was found.
            DocumentManager.getInstance().notifyUpdated(richTextViewlet);
    	}
    }
    
    @Override
    public boolean isApplicable()
    {
        if (!super.isApplicable())
            return false;

    	TextViewlet richTextViewlet = findTarget();
    	if (richTextViewlet != null)
    	{
    		if (richTextViewlet.getLayout() == 0)
    			return false;
    	}
    	
        return true;
    }

    @Override
	protected Node getTarget()
    {
        return findTarget();
    }

    /**
     * Unlike LocationMenuItem.findTarget, this does not check for a multiple selection and uses
     * whatever getSelection returns.
     */
    protected TextViewlet findTarget()
    {
    	Object object = SelectionManager.getInstance().getSelection();
    	if (object != null)
    	{
        	if (object instanceof TextViewlet)
    		{
    			return (TextViewlet) object;
    		}
    	}
    	
    	return null;
    }
}
