/*
 * Dropdown action that edits a CounterNode's integer value and its Skin target. The inherited
 * dropdown reads and writes them through the style index and range methods, and onDialogResult
 * applies a ColumnSettingsDialog's choice. Each change rebuilds a label from the value's kind key,
 * a table separator and the skin name, and fires it as a property change. The dropdown opens only
 * after the project manager confirms saving.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.actions3.DropdownAction;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.ui3.ColumnSettingsDialog;

import java.awt.event.ActionEvent;

class IntegerValueAction extends DropdownAction {

    final CounterNode owner;
    private static final String[] strings;

    IntegerValueAction(CounterNode owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (ProjectManager.getInstance().confirmSave()) {
            super.actionPerformed(event);
        }
    }

    @Override
    protected int getStyleIndex() {
        return owner.getValue();
    }

    @Override
    protected void setStyleIndex(int index) {
        // The node's section parent is marked loaded only after the value and the label are
        // updated.
        owner.setValue(index);
        updateLabel();
        owner.getItem().getParent().setLoaded(true);
    }

    @Override
    protected Skin getStyleRange() {
        return owner.getTarget();
    }

    @Override
    protected void setStyleRange(Skin layout) {
        // This updates the label but leaves the loaded flag alone; onDialogResult relies on the
        // setStyleIndex call that follows to set it.
        owner.setTarget(layout);
        updateLabel();
    }

    @Override
    public void onDialogResult(Object result) {
        // Any result that is not a ColumnSettingsDialog throws ClassCastException here.
        ColumnSettingsDialog dialog = (ColumnSettingsDialog) result;
        // The range is set before the index, so the final updateLabel sees both new values and the
        // loaded flag is set last.
        setStyleRange(dialog.getSelectedItem());
        setStyleIndex(dialog.getSelectedCount());
    }

    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
    public void updateState() {
        super.updateState();
        updateLabel();
    }

    private void updateLabel() {
        StringBuffer labelText = new StringBuffer();
        // The value is read straight from the node, so the label shows whatever setStyleIndex last
        // stored.
        labelText.append(TextViewlet.getKindKey(owner.getValue()));
        labelText.append(strings[1]);
        labelText.append(getStyleRange().getName());
        firePropertyChange(strings[0], null, labelText.toString());
    }

        protected void initLayout() {
    }

        protected void initValues() {
    }

    // Decodes the obfuscated string table.
    static {
        String as[] = new String[2];
        String as1[] = as;
        int i = 0;
        String s1 = "";
        int l = -1;
        decoding:
        while (true) {
            int k = l;
            char ac[] = s1.toCharArray();
            for (int l1 = 0; l1 < ac.length; l1++) {
                char c = ac[l1];
                int key;
                switch (l1 % 5) {
                    case 0: // '\0'
                        key = '(';
                        break;

                    case 1: // '\001'
                        key = 'd';
                        break;

                    case 2: // '\002'
                        key = '\b';
                        break;

                    case 3: // '\003'
                        key = '\031';
                        break;

                    default:
                        key = 'e';
                        break;
                }
                ac[l1] = (char) (c ^ key);
            }

            String s = (new String(ac)).intern();
            switch (k) {
                case 0: // '\0'
                    as1[i] = s;
                    break decoding;

                default:
                    as1[i] = s;
                    s1 = "";
                    as1 = as;
                    i = 1;
                    l = 0;
                    break;
            }
        }
        strings = as;
    }
}
