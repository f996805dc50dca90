package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.ui2.FontFamilyComboBox;
import com.lorrodor.shasta.ui2.IntegerComboBox;

/**
 * The font bar of the rich text dialog (its fontBar, beside the StyleToolBar): a font family box
 * and a font size box that set the family and size of the dialog's text through SelectionListener2
 * and StateChangeListener, as the text toolbar 002 help.ToolbarMenu does for the selected text box.
 * The dialog refreshes it from the caret position (RefreshTask2 -> showOverflowItems).
 */
final class ItemOwner extends ToolBarPanel {

    final RichTextDialog textDialog;

    private final FontFamilyComboBox fontBox;
    private final IntegerComboBox sizeBox;
    private boolean updating = false;

    ItemOwner(RichTextDialog textDialog) {
        super(0, null, false);
        this.textDialog = textDialog;

        fontBox = new FontFamilyComboBox();
        fontBox.setFocusable(false);
        fontBox.addItemListener(new SelectionListener2(this));
        addComponent(fontBox);

        sizeBox = new IntegerComboBox();
        sizeBox.setFocusable(false);
        sizeBox.addItemListener(new StateChangeListener(this));
        addComponent(sizeBox);
    }

    // Shows the family and size at the caret without setting them again.
    @Override
    public void showOverflowItems() {
        super.showOverflowItems();
        updating = true;
        sizeBox.setIntValue(textDialog.getFontSize());
        fontBox.setSelectedFamily(textDialog.getFontFamily());
        updating = false;
    }

    static boolean isUpdating(ItemOwner owner) {
        return owner.updating;
    }

    static FontFamilyComboBox getFontBox(ItemOwner owner) {
        return owner.fontBox;
    }

    static IntegerComboBox getSelector(ItemOwner owner) {
        return owner.sizeBox;
    }
}
