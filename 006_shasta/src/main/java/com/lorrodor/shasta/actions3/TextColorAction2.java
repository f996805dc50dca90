/*
 * A singleton action for the foreground color of a selected TextViewlet. findSelectedText supplies
 * the target to getColor, setColor and getTarget. Any other selection, or none, yields null, which
 * getColor reports as black and setColor ignores. setColor changes the color inside beginEdit and
 * endEdit and notifies DocumentManager after the edit closes.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.app.SelectionManager;

import java.awt.Color;

public class TextColorAction2 extends ColorAction {

    public static TextColorAction2 instance;
    private static final String name;

    static {
        // name is assigned before the instance is built, because the constructor passes it to
        // ColorAction.
        name = decode("");
        instance = new TextColorAction2();
    }

    private TextColorAction2() {
        super(name, null);
    }

    @Override
    public Color getColor() {
        TextViewlet text = findSelectedText();

        if (text == null) {
            return Color.BLACK;
        }

        return text.getForeground();
    }

    @Override
    public void setColor(Color color) {
        TextViewlet text = findSelectedText();

        // Returning before beginEdit means no edit is opened when nothing suitable is selected.
        if (text == null) {
            return;
        }

        beginEdit();

        text.setForeground(color);

        endEdit();

        DocumentManager.getInstance().notifyUpdated(text);
    }

    private TextViewlet findSelectedText() {
        Object object = SelectionManager.getInstance().getSelection();

        // A selected node that is not text, such as a shape, is treated like no selection.
        if (object == null || !(object instanceof TextViewlet)) {
            return null;
        }

        return (TextViewlet) object;
    }

    @Override
    protected Node getTarget() {
        return findSelectedText();
    }

    /** Reverses the XOR masking of the action name. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // XOR with the key for index modulo 5 restores each character, since applying the same
            // XOR twice cancels out.
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
