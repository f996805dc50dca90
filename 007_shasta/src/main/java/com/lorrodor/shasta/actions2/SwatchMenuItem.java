package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.view.RichTextViewlet;
import com.lorrodor.shasta.view.Node;

import java.awt.Color;

public class SwatchMenuItem extends IconPanelMenuItem
{
    public static SwatchMenuItem instance = new SwatchMenuItem();

    @Override
	public Color getColor()
    {
    	RichTextViewlet richTextViewlet = findTarget();
    	if (richTextViewlet != null)
    	{
    		if (richTextViewlet.getMode() == 0)
    			return Color.WHITE;

    		return richTextViewlet.getBackground();
    	}

        return Color.YELLOW;
    }

    @Override
	public void setColor(Color color)
    {
    	RichTextViewlet richTextViewlet = findTarget();
    	if (richTextViewlet != null)
    	{
        	beginEdit();

        	richTextViewlet.setBackground(color);
        	
            endEdit();

            AppController.getInstance().notifyListeners(richTextViewlet);
    	}
    }
    
    @Override
    public boolean isApplicable()
    {
        if (!super.isApplicable())
            return false;

    	RichTextViewlet richTextViewlet = findTarget();
    	if (richTextViewlet != null)
    	{
    		if (richTextViewlet.getMode() == 0)
    			return false;
    	}
    	
        return true;
    }

    @Override
	protected Node getTarget()
    {
        return findTarget();
    }

    protected RichTextViewlet findTarget()
    {
    	Object object = SelectionManager.getInstance().getSelection();
    	if (object != null)
    	{
        	if (object instanceof RichTextViewlet)
    		{
    			return (RichTextViewlet) object;
    		}
    	}
    	
    	return null;
    }
}
