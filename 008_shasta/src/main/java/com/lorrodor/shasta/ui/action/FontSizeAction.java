package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

public class FontSizeAction extends ModelBaseAction
{
    public static final FontSizeAction instance;
    
    private Integer size = null;

    static
    {
        label = "".intern();
        instance = new FontSizeAction();
    }

    public FontSizeAction()
    {
        super(label);
    }

    public FontSizeAction(Integer size)
    {
        super(null);   // No label per se.
        
        this.size = size;
        setName(this.size.toString());
    }

    /**
     * Handle the associated UI event
     * 
     * @param event    - for example, in the case of a menu, it's clicked
     */ 
    @Override
    public void actionPerformed(ActionEvent event)
    {
        logExecution();
        
        if (size != null)
            setFontSize(size.intValue());
    }
    
    /**
     * Set the font size
     * 
     * @param fontSize   - defined size
     */
    public void setFontSize(int fontSize)
    {
        TextViewlet viewlet = getCurrentModel();
        if (viewlet == null)
            return;
        
        viewlet.setFontSize(fontSize);

        DocumentManager docManager = DocumentManager.getInstance();
        docManager.notifyUpdated(viewlet);

        return;
    }

    /**
     * Get the applied font size of the selection model
     *
     * @return int - current font size, or 0 if there is no model
     */
    public int getFontSize()
    {
        TextViewlet viewlet = getCurrentModel();
        if (viewlet == null)
            return (0);

        int fontSize = viewlet.getFontSize();
        return (fontSize);
    }

    private static final String label;
}
