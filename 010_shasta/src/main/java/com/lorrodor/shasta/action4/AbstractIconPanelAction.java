/*
 * Extends the color popup action with a small horizontal panel: a non-opaque label showing a fixed
 * image, with the action's short description as its tooltip, then a 2-pixel gap and the action's
 * toolbar item. The action key comes from a fixed label, and no image name is passed to the
 * parent.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AbstractIconPanelAction extends AbstractColorPopupAction {
    private static final String[] labels = new String[2];
    static {
        labels[0] = decode("");
        labels[1] = decode("");
    }

    // Reverses the XOR obfuscation of a string literal
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 31;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public AbstractIconPanelAction() {
        // This class's static block fills labels before any constructor runs, so the key is
        // already decoded here.
        super(labels[1], null);
    }

    public JPanel createPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        QResourceManager rm = QResourceManager.getInstance();
        JLabel label = new JLabel(rm.getImage(labels[0]));
        label.setOpaque(false);
        label.setToolTipText(getShortDescription());
        panel.add(label);

        panel.add(Box.createHorizontalStrut(2));
        // createToolItem returns the ColorButton defined by the parent class unless a subclass
        // overrides it.
        panel.add(createToolItem());
        panel.setOpaque(false);
        return panel;
    }
}
