/*
 * Popup dialog action that edits two values of a SpacingItem, both read and written through
 * SpacingItem's static accessors: an int spacing and a Skin model. A ColumnSettingsDialog result
 * supplies the selected count as the spacing and the selected item as the model. After each change
 * and each state refresh, it rebuilds a summary and fires it as a property change. The summary is
 * the spacing's kind key, then a separator string, then the model's name.
 */
package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.action8.PopupDialogAction;
import com.lorrodor.shasta.ui3.ColumnSettingsDialog;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

final class SizeItem extends PopupDialogAction
{
    private static final String[] strings;

    static {
        final String[] array = {decodeString("".toCharArray()), decodeString("".toCharArray())};
        strings = array;
    }

    final SpacingItem owner;

    SizeItem(final SpacingItem owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // The inherited action runs only when the registry's confirmSave returns true.
        if (DocumentRegistry.getInstance().confirmSave()) {
            super.actionPerformed(event);
        }
    }

    @Override
    protected int getValue3() {
        return SpacingItem.getSpacing(this.owner);
    }

    @Override
    protected void setValue(final int value) {
        SpacingItem.setSpacing(this.owner, value);
        this.updateSummary();
        // Only a spacing change marks the document as loaded; setModel does not.
        this.owner.getOwner().getDocument().setLoaded(true);
    }

    @Override
    protected Skin getModel() {
        return SpacingItem.getChoiceSource(this.owner);
    }

    @Override
    protected void setModel(final Skin value) {
        SpacingItem.setChoiceSource(this.owner, value);
        this.updateSummary();
    }

    @Override
    public void onDialogResult(final Object data) {
        final ColumnSettingsDialog owner = (ColumnSettingsDialog)data;
        // The spacing is set first, so the summary it fires still shows the old model name;
        // setModel then rebuilds the summary with the new one.
        this.setValue(owner.getSelectedCount());
        this.setModel(owner.getSelectedItem());
    }

    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
    public void updateState() {
        super.updateState();
        this.updateSummary();
    }

    private void updateSummary() {
        final StringBuffer sb = new StringBuffer();
        sb.append(TextViewlet.getKindKey(SpacingItem.getSpacing(this.owner)));
        sb.append(SizeItem.strings[1]);
        // getModel must return a non-null Skin here, or the summary cannot be built.
        sb.append(this.getModel().getName());
        this.firePropertyChange(SizeItem.strings[0], null, sb.toString());
    }

    protected void beginEdit() {
    }

    protected void endEdit() {
    }

    // Decodes a string stored with a repeating five-value XOR key.
    private static String decodeString(final char[] arr) {
        for (int i = 0; i < arr.length; ++i) {
            arr[i] ^= switch (i % 5) {
                case 0 -> 39;
                case 1 -> 30;
                case 2 -> 17;
                case 3 -> 19;
                default -> 62;
            };
        }
        return new String(arr).intern();
    }
}
