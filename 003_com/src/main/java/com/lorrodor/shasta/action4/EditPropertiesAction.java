/*
 * Opens a key editor dialog for a KeyComboItem and writes the edited keys back to it. The item is
 * taken from the value StateBroadcaster currently holds: either that value itself or the single
 * KeyComboItem inside the LayoutGroup found under a Page. A confirmed edit runs between
 * beginStateChange and endStateChange, and the document and the broadcaster are notified before it
 * closes. A cancelled dialog leaves the item untouched and only calls refresh. One shared instance
 * is built in the static initializer once the keys array is filled.
 */
package com.lorrodor.shasta.action4;

import java.awt.event.ActionEvent;
import java.util.List;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.KeyComboItem;
import com.lorrodor.shasta.diagram.LayoutGroup;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.ui3.KeyEditorDialog;

public class EditPropertiesAction extends com.lorrodor.shasta.action.BaseAction {
    /**
     * Shared instance, assigned in the static block after keys is set, because the constructor
     * reads keys.
     */
    public static EditPropertiesAction INSTANCE;

    public EditPropertiesAction() {
        // Reads entries 1 to 3 of keys, so this constructor can only run after the static block
        // has assigned the array.
        super(keys[1]);
        setLargeIconFromResource(keys[3]);
        setDisabledIconFromResource(keys[2]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        KeyComboItem layout = findSelectedTarget();
        if (layout == null)
            return;

        KeyEditorDialog dialog = new KeyEditorDialog(QViewletBuilderApp.getInstance().getFrame());
        dialog.setItem(layout);
        boolean ok = dialog.showDialog();
        // Disposed before the result is checked, so the dialog window is released on both confirm
        // and cancel.
        dialog.dispose();
        if (!ok) {
            refresh();
            return;
        }

        beginStateChange();

        // The new keys come from the dialog's editor panel, which is still read after dispose, and
        // they replace the item's keys as a whole.
        layout.setKeys(dialog.getEditorPanel().getKeys());
        DocumentManager.getInstance().notifyUpdated(layout);
        // Publishes getSnapshot() with this action as the source, after the document update and
        // still inside the state change.
        StateBroadcaster.getInstance().setValue(this, getSnapshot());
        endStateChange();
    }

    public KeyComboItem findSelectedTarget() {
        Object object = StateBroadcaster.getInstance().getValue();
        System.out.println(keys[0] + object.getClass());
        // A selected KeyComboItem is used directly, without looking at any Page.
        if (object instanceof KeyComboItem)
            return (KeyComboItem)object;

        if (object instanceof Page) {
            Page page = (Page)object;
            LayoutGroup layout = (LayoutGroup)page.findDescendant(LayoutGroup.class);
            if (layout != null) {
                List contents = layout.getChildren(KeyComboItem.class);
                // Only a group holding exactly one KeyComboItem resolves; zero or several return
                // null, so actionPerformed does nothing.
                if (contents.size() == 1)
                    return (KeyComboItem)contents.get(0);
            }
        }
        return null;
    }

    // XOR-decodes an embedded string.
    private static String decode(String encoded) {
        // Each char is XORed with one of five values picked by its index mod 5, so index 7 uses
        // the case 2 value; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0 ; i < chars.length ; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[4];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        keys = decoded;
        // Created last because the constructor indexes keys; placed above the assignment it would
        // index a null array.
        INSTANCE = new EditPropertiesAction();
    }
    
    private static final String[] keys;
}
