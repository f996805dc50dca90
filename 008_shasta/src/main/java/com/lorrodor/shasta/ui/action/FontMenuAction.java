package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class FontMenuAction extends ModelBaseAction
{
    public static final FontMenuAction instance;
    
    private Font font = null;

    static
    {
        label = "".intern();
        instance = new FontMenuAction();
    }

    public FontMenuAction()
    {
        super(label);
    }

    public FontMenuAction(Font font)
    {
        super(null);   // No label per se.

        this.font = font;
        setName(font.getFontName());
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
        
        if (font != null)
            setFontName(font.getFontName());
    }
    
    /**
     * Set the font name
     * 
     * @param fontName   - font family name
     */
    public void setFontName(String fontName)
    {
        TextViewlet viewlet = getCurrentModel();
        if (viewlet == null)
            return;
        
        viewlet.setFontFamily(fontName);

        DocumentManager docManager = DocumentManager.getInstance();
        docManager.notifyUpdated(viewlet);
    }

    /**
     * Get the applied font name of the selection model
     *
     * @return String - current font name, or empty if there is no model
     */
    public String getFontName()
    {
        TextViewlet viewlet = getCurrentModel();
        if (viewlet == null)
            return "";

        String fontName = viewlet.getFontFamily();
        return fontName;
    }
    
    /**
     * Create the UI menu item, shown in this action's font if it has one
     *
     * @return JMenuItem
     */
    @Override
    public JMenuItem createMenuItem()
    {
        JMenuItem menuItem = super.createMenuItem();

        if (font != null)
            menuItem.setFont(font);

        return menuItem;
    }

    private static final String label;
}
