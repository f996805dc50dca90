/*
 * Extends the color chooser action with a panel that shows, left to right, an icon label carrying
 * the action's tooltip, a 2-pixel gap and the color button from createButton. Subclasses supply
 * the color to read and write.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class LabeledColorAction extends ColorChooserAction
{
    /**
     * Index 0 is the action key passed to the superclass, and index 1 is the icon path for the
     * panel label.
     */
    private static String[] strings;

    public LabeledColorAction()
    {
        // strings is already set here because Java initializes this class, running its static
        // block, before any subclass instance is built.
        super(strings[0], null);
    }

    public JPanel buildPanel()
    {
        JPanel panel=new JPanel();

        // A non-opaque panel and label let the container's background show through.
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        JLabel label=new JLabel(ResourceManager.getInstance().loadIcon(strings[1]));
        label.setOpaque(false);

        label.setToolTipText(getShortDescription());
        panel.add(label);
        panel.add(Box.createHorizontalStrut(2));

        panel.add(createButton());
        panel.setOpaque(false);
        return panel;
    }
    //decode the obfuscated strings
    static {
        // Each string is built by XOR-ing its characters with a key that repeats every five
        // positions, and both strings use the same key.
        String[] decoded = new String[2];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 28; break;
                case 1: key = 83; break;
                case 2: key = 101; break;
                case 3: key = 10; break;
                default: key = 56; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 28; break;
                case 1: key = 83; break;
                case 2: key = 101; break;
                case 3: key = 10; break;
                default: key = 56; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[1] = new String(chars).intern();
        strings = decoded;
    }
}
