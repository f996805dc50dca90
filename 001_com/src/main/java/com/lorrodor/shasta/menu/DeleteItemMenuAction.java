/*
 * Singleton menu and toolbar action that calls setRightAligned on the current text target and
 * reports whether that target is right-aligned. actionPerformed logs the call and then runs
 * toggleSelected, which gets the target from getTextTarget, changes it and tells DocumentManager
 * about the change. isSelected forwards to isChecked, so both the check-box menu item and the
 * selectable toolbar button show the target's isRightAligned state. The label and icon paths are
 * read from the strings table, which must be filled before the static block builds the instance.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.actions3.TextItemAction;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.TextViewlet;

public class DeleteItemMenuAction extends TextItemAction
{
    // === Singleton =======================================================================================

    public static DeleteItemMenuAction instance;

    // === Construction ====================================================================================

    protected DeleteItemMenuAction()
    {
        // name, icon and disabledIcon are computed when the class loads rather than being
        // compile-time constants, so they hold values here only because their initializers come
        // before the static block that calls this constructor.
        super(name, null);
        setSmallIconFromPath(icon);
        setDisabledIconFromPath(disabledIcon);
    }

    // === Actions =========================================================================================

    public void actionPerformed(ActionEvent e)
    {
        logExecution();
        toggleSelected();
    }

    // === Helpers =========================================================================================

    protected boolean isChecked()
    {
        TextViewlet item = getTextTarget();
        // With no text target the check shows false, and toggleSelected returns without changing
        // or notifying anything.
        if (item == null)
            return false;
        return item.isRightAligned();
    }

    protected void toggleSelected()
    {
        TextViewlet item = getTextTarget();
        if (item == null)
            return;
        item.setRightAligned();
        // DocumentManager is told about the item only after setRightAligned has run, so it sees
        // the new state.
        DocumentManager manager = DocumentManager.getInstance();
        manager.notifyUpdated(item);
    }

    // === Properties ======================================================================================

    @Override
    public boolean isSelected()
    {
        return isChecked(); 
    }

    // === Menu ============================================================================================

    @Override
    public JMenuItem createMenuItem()
    {
        return createCheckBoxMenuItem();
    }

    // ---------------------------------------------------------------------------------------------------

    @Override
    public ToolbarButton createToolItem()
    {
        return createSelectableItem();
    }

    // === Fields ==========================================================================================

    // Strings are kept XOR-obfuscated with a five-value key
    private static String decode(String s)
    {
        // Character i is XORed with the key for i % 5; for example, index 7 gives 7 % 5 = 2 and
        // uses the third case. XOR undoes itself, so running a result through again gives back the
        // input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:  key = 73; break;
                case 1:  key = 29; break;
                case 2:  key = 2;  break;
                case 3:  key = 86; break;
                default: key = 74; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning means equal results share one String instance.
        return new String(chars).intern();
    }

    private static final String[] strings = (new String[] {
        /* 0 */ decode(""),
        /* 1 */ decode(""),
        /* 2 */ decode(""),
    });

    /**
     * The table order is not the field order: the label is entry 1, the icon is entry 2 and the
     * disabled icon is entry 0.
     */
    private static final String name = strings[1];
    private static final String icon = strings[2];
    private static final String disabledIcon = strings[0];

    // Created last, once the strings above are set
    static
    {
        instance = new DeleteItemMenuAction();
    }
}
