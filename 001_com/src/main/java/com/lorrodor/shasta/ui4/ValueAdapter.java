package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.action.menu.ChoiceItem;

/**
 * Font size of the rich text dialog's text: the dialog's own instance reads and sets it, an
 * instance made with a size is one item of the dialog's size menu and sets that size
 * (the dialog's counterpart of the size item ChoiceItem, as TextFieldDelegate is of FontMenuItem).
 */
final class ValueAdapter extends ChoiceItem {

    final RichTextDialog owner;

    private final Integer size;

    ValueAdapter(RichTextDialog owner) {
        this(owner, null);
    }

    ValueAdapter(RichTextDialog owner, Integer size) {
        super(size);
        this.owner = owner;
        this.size = size;
    }

    @Override
    public int getSelectedIndex() {
        return this.owner.getFontSize();
    }

    @Override
    public void setSelectedIndex(int fontSize) {
        this.owner.setFontSize(fontSize);
    }

    @Override
    public boolean isSelectedByDefault() {
        return size != null && getSelectedIndex() == size.intValue();
    }
}
