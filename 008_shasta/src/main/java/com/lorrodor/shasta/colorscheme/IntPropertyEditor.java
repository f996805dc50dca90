/*
 * Edits the count and toolbar layout of one CounterPage through a popup action. Both values are
 * read and written through CounterPage's static accessors. After each change the editor rebuilds a
 * label from the count's mode label and the layout name, then fires it as a property change.
 * Confirming the dialog sets the layout first and the count second, and only the count change
 * marks the owning scheme dirty.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.icons.ToolbarLayout;
import com.lorrodor.shasta.action4.PopupLocationAction;
import com.lorrodor.shasta.ui2.TypeCountDialog;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

/**
 * IntPropertyEditor edits the count and layout of a counter setting.
 */
class IntPropertyEditor extends PopupLocationAction {

    /**
     * The counter page being edited. Its section must have an owning scheme, because setIndex
     * walks getSection().getOwner().
     */
    final CounterPage owner;

    private static final String[] messages = new String[] {
       decode(""),
       decode(""),
    };

    private IntPropertyEditor(CounterPage owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Opens the popup only when the script manager's unsaved check returns true.
        if (ScriptManager.getInstance().checkUnsaved()) {
            super.actionPerformed(e);
        }
    }


    @Override
    protected void beginEdit() {
    }

    @Override
    protected void endEdit() {
    }

    @Override
    protected int getIndex() {
        return CounterPage.getCountOf(this.owner);
    }

    @Override
    protected void setIndex(int index) {
        CounterPage.setCountOf(this.owner, index);
        updateLabel();
        // The label is refreshed before the scheme is flagged, so listeners see the new count by
        // the time the document turns dirty.
        this.owner.getSection().getOwner().setDirty(true);
    }


    @Override
    protected ToolbarLayout getStyle() {
        return CounterPage.getSourceOf(this.owner);
    }

    @Override
    protected void setStyle(ToolbarLayout style) {
        CounterPage.setSourceOf(this.owner, style);
        // Unlike setIndex, this does not mark the scheme dirty. onConfirmed calls setIndex right
        // after, which does.
        updateLabel();
    }


    @Override
    public void onConfirmed(Object result) {
        final TypeCountDialog typeDialog = (TypeCountDialog) result;
        // The layout is applied before the count, so the label fired by setIndex shows both new
        // values.
        setStyle(typeDialog.getSelectedType());
        setIndex(typeDialog.getSelectedCount());
    }

    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
    public void updateState() {
        super.updateState();
        // Refreshes the label on every state update, not only after edits.
        updateLabel();
    }

    private void updateLabel() {
        final StringBuffer sb = new StringBuffer();
        // The label is the count's mode label, then the messages[1] separator, then the layout
        // name. getStyle is dereferenced, so the counter page must have a layout.
        sb.append(TextViewlet.labelOfMode(CounterPage.getCountOf(this.owner)));
        sb.append(messages[1]);
        sb.append(getStyle().getName());
        firePropertyChange(messages[0], null, sb.toString());
    }

    /**
     * Position-keyed XOR with five keys chosen by index mod 5; the result is interned.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
