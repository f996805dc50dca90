/*
 * A singleton action whose menu or toolbar activation only logs. The real work is in moveTo, which
 * places a node at the given coordinates inside one beginEdit and endEdit pair and notifies
 * DocumentManager. The action is applicable only while editing is enabled and getCurrentSettings
 * returns a page.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;

@SuppressWarnings("unused")
public class MoveAction extends BaseAction {

    public static MoveAction instance;
    private static final String name;

    static {
        // name is assigned before the constructor below reads it; the other order would pass null
        // to BaseAction.
        name = decode("");
        instance = new MoveAction();
    }

    protected MoveAction() {
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
    }

    public void moveTo(Node source, int x, int y) {
        // Both coordinates and the notification fall inside one edit; source must not be null, or
        // setPosX throws before the edit is closed.
        beginEdit();

        source.setPosX(x);
        source.setPosY(y);
        DocumentManager.getInstance().notifyUpdated(source);

        endEdit();
    }

    @Override
    public boolean isApplicable() {
        return isEditingEnabled() && getCurrentSettings() != null;
    }

    /** Reverses the XOR masking of the action name. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is picked by index modulo 5, so the sixth character reuses the first key.
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
