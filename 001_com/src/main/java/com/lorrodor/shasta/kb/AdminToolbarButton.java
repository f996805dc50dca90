/*
 * Builds a toolbar panel with a centred icon and groups of action buttons split by separators, and
 * shows or hides its property-dialog button according to the current view. The icon and that
 * button are created once in the static initializer and shared by every instance. Each
 * showOverflowItems call looks up the document group of the first root view and makes the button
 * visible only when that group's getChildren3 list is not empty.
 */
package com.lorrodor.shasta.kb;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.action.HelpAction;
import com.lorrodor.shasta.action8.EnableAction;
import com.lorrodor.shasta.action8.ActivateAction;
import com.lorrodor.shasta.menu.ListMenuController;
import com.lorrodor.shasta.menu.PropertyDialogAction;
import com.lorrodor.shasta.actions2.SoundPickerAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.ViewLookup;
import com.lorrodor.shasta.view.DocumentGroup;
import com.lorrodor.shasta.view.Page;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public final class AdminToolbarButton extends ToolBarPanel {

    private static final Icon icon;
    private static final ToolbarButton item;



    static {
        final QResourceManager rm = QResourceManager.getInstance();
        final char[] imagePath = "".toCharArray();

        // decode the icon path
        for (int i = 0, size = imagePath.length; i < size; i++)
                   imagePath[i] ^= i % 5 == 0 ? 110 : i % 5 == 1 ? 72 : i % 5 == 2 ? 119 : i % 5 == 3 ? 5 : 16;

          icon = rm.getImage(new String(imagePath).intern());

        item = PropertyDialogAction.instance.createToolItem();
    }


    public AdminToolbarButton() {
        super(SwingConstants.CENTER, icon);

        addSeparator();


        addButton(ListMenuController.instance.createToolItem());

        addButton(ActivateAction.instance.createToolItem());
        addButton(EnableAction.instance.createToolItem());
        // The same static button object is added by every instance, so a visibility change made
        // for one panel applies to it everywhere.
        addButton(item);

        addSeparator();

        addButton(SoundPickerAction.instance.createToolItem());
        addButton(HelpAction.INSTANCE.createToolItem());
    }

    @Override
    public void showOverflowItems() {
        super.showOverflowItems();

        final DocumentGroup documentGroup = findUserState();

        // With no root view, or no document group under it, the button keeps whatever visibility
        // it already had.
        if (documentGroup != null) {
            item.setVisible(!documentGroup.getChildren3().isEmpty());
        }
    }




    /**
     * Looks up the document group of the first root view, if there is one.
     */
    private DocumentGroup findUserState() {
        final Page root = ViewLookup.findFirstRootView();

        return root != null ? (DocumentGroup) root.findChild(DocumentGroup.class) : null;
    }
}
