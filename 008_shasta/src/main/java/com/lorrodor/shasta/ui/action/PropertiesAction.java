package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.dialogs2.ActionListenerTarget;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.ui2.AbstractInputDialog;
import com.lorrodor.shasta.ui2.TitledDialog;
import com.lorrodor.shasta.view.PortedShape;

import java.awt.event.ActionEvent;

/**
 * Action which invokes the properties dialog of the currently-selected node.
 */
public class PropertiesAction extends DocumentAction implements ActionListenerTarget
{
    private final static String label = decode("");
    /**
     * Single instance. 
     */
    public static PropertiesAction instance = new PropertiesAction();
    /**
     * Constructor
     */
    public PropertiesAction()
    {
        super(label);
    }

    /**
     * Shows the properties dialog.
     * @param e the event which fired
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        logName();
        if(!canEnable())
            return;
        PortedShape currentItem = currentItem();
        TitledDialog prop = new TitledDialog(QViewletBuilderApp.getInstance().getFrame(), false);
        prop.setHandler(this);
        prop.setItem(currentItem);
        if(prop.isConfirmed())
            handle(prop);
        prop.dispose();
        prop.setHandler(null);
    }

    /**
     * Applies the changed values from the dialog.
     * @param source the properties dialog which fired
     */
    @Override
    public void handle(Object source)
    {
        PortedShape item = currentItem();
        if(item == null)
            return;
        AbstractInputDialog prop = (AbstractInputDialog)source;
        createUndoEdit();
        prop.saveNode(item);
        DocumentManager dm = DocumentManager.getInstance();
        EventDispatcher.getInstance().setValue(this, item);
        dm.markModified(item);
        discardUndoEdit();
    }

    private PortedShape currentItem()
    {
        Object object = EventDispatcher.getInstance().getValue();
        if(object instanceof PortedShape)
            return (PortedShape)object;
        return null;
    }

    /**
     * Reports if the action is applicable.
     * @return true if the context is active and a node is selected
     */
    @Override
    public boolean canEnable()
    {
        return hasActiveContext() && (currentItem() != null);
    }

    /**
     * Decodes an XOR-masked string constant.
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
