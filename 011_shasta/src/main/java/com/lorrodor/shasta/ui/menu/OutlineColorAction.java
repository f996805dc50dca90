/*
 * Changes the outline color of the CheckableItem held in ValueStore through the inherited color
 * dialog. Black is reported when nothing is selected, and setColor then does nothing. The single
 * instance comes from the static block, which sets title first because the private constructor
 * passes it to ColorChooserAction.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.CheckableItem;
import com.lorrodor.shasta.document2.Element2;

import java.awt.Color;

public class OutlineColorAction extends ColorChooserAction
{
    //singleton instance
    public static OutlineColorAction instance;
    private static String title;

    //get the outline color of the current entry
    @Override
    public Color getColor()
    {
        CheckableItem item=getSelected();

        if (item==null) {return Color.BLACK;};

        return item.getOutlineColor();
    }

    //set the outline color
    @Override
    public void setColor(Color color)
    {
        CheckableItem item=getSelected();

        if (item==null) {return;};

        // The outline change is bracketed by beginEdit and endEdit, and DocumentManager is
        // notified after the edit ends.
        beginEdit();
        item.setOutlineColor(color);
        endEdit();
        DocumentManager.getInstance().notifyUpdated(item);
    }

    private CheckableItem getSelected()
    {
        Object object=ValueStore.getInstance().getValue();

        // Only a CheckableItem counts here; unlike the line and text actions, there is no fallback
        // to a shape selection.
        if (object==null || !(object instanceof CheckableItem))
        {
            return null;
        }

        return (CheckableItem)object;
    }
    
    /**
     * The constructor is private, so instance is the only object of this class.
     */
    private OutlineColorAction()
    {
        super(title, null);
    }
    
    @Override
    protected Element2 getTarget()
    {
        return getSelected();
    }    
    //decode the obfuscated string
    static {
        // The title key is built with the same five-position XOR scheme as the other actions,
        // using its own key values.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 8; break;
                case 1: key = 78; break;
                case 2: key = 61; break;
                case 3: key = 104; break;
                default: key = 51; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        title = new String(chars).intern();
        instance = new OutlineColorAction();
    }
}
