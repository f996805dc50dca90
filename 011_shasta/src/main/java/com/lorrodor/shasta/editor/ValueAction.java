/*
 * Edits a ValueSetting's index and Skin selection, only while PageManager reports the page dirty.
 * A dialog result sets the selection before the index, so the label is rebuilt after each and the
 * owner's view settings are flagged as loaded once, by setIndex.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.ui3.ColumnSettingsDialog;
import com.lorrodor.shasta.document2.CheckableItem;
import com.lorrodor.shasta.ui.menu.PopupMenuAction;

import java.awt.event.ActionEvent;

/**
 * Action of a ValueSetting; applies the index and selection chosen in an
 * OptionsPanel and shows them in its label.
 */
class ValueAction extends PopupMenuAction {
    final ValueSetting parent;

    ValueAction(final ValueSetting parent) {
        this.parent = parent;
    }

    public void actionPerformed(final ActionEvent e) {
        if (PageManager.getInstance().isDirty())
            super.actionPerformed(e);
    }

    protected int getIndex() {
        return ValueSetting.indexOf(parent);
    }

    protected void setIndex(final int index) {
        ValueSetting.assignIndex(parent, index);
        updateLabel();
        // Needs the ValueSetting to have a ComponentHost already.
        parent.getOwner().getViewSettings().setLoaded(true);
    }

    protected Skin getSelection() {
        return ValueSetting.selectionOf(parent);
    }

    protected void setSelection(final Skin source) {
        ValueSetting.assignSelection(parent, source);
        updateLabel();
    }

    public void onDialogResult(final Object mBean) {
        final ColumnSettingsDialog editor = (ColumnSettingsDialog) mBean;
        setSelection(editor.getSelectedItem());
        setIndex(editor.getSelectedCount());
    }

    public boolean showsValue() {
        return true;
    }

    public void updateState() {
        super.updateState();
        updateLabel();
    }

    private void updateLabel() {
        final StringBuffer label = new StringBuffer();
        // The text is the index converted by CheckableItem.toText, then labels[1], then the
        // selection's name; the selection must not be null here.
        label.append(CheckableItem.toText(ValueSetting.indexOf(parent)));
        label.append(labels[1]);
        label.append(getSelection().getName());
        // Fired under labels[0] with no old value, so listeners get the event even if the text is
        // unchanged.
        firePropertyChange(labels[0], null, label.toString());
    }

    protected void install() {
    }

    protected void uninstall() {
    }
    
    private static String[] labels = new String[] { "", "" };
}
