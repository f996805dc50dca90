/*
 * Combo box that shows only its current item. Every setSelectedItem empties the model and re-adds
 * that one item, so the popup lists a single entry. It renders through IconListCellRenderer and
 * swaps in a custom UI when the look-and-feel supplies a Metal, Motif or Windows combo UI. It also
 * offers a helper that loads an ImageIcon from a class-relative resource path.
 */
package com.lorrodor.shasta.ui2;

import com.sun.java.swing.plaf.motif.MotifComboBoxUI;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class StyledComboBox extends JComboBox {
    private static final String[] iconParts = new String[3];

    static {
        iconParts[0] = decode("");
        iconParts[1] = decode("");
        iconParts[2] = decode("");
    }

    public StyledComboBox() {
        setRenderer(new IconListCellRenderer());
    }

    @Override
    public void setSelectedItem(Object item) {
        // Clearing first keeps the model at one item. Adding to an empty default model already
        // selects that item, and the super call then sets it explicitly.
        removeAllItems();
        addItem(item);
        super.setSelectedItem(item);
    }

    @Override
    public void updateUI() {
        // Any other look-and-feel keeps the UI that UIManager returned, unchanged.
        ComboBoxUI cui = (ComboBoxUI) UIManager.getUI(this);
        if (cui instanceof MetalComboBoxUI) {
            cui = new MetalStyledComboBoxUI(this);
        } else if (cui instanceof MotifComboBoxUI) {
            cui = new ActionController(this);
        } else if (cui instanceof WindowsComboBoxUI) {
            cui = new WindowsStyledComboBoxUI(this);
        }
        setUI(cui);
    }

    protected static ImageIcon loadIcon(String name) {
        // The resource path is prefix, then name, then suffix from iconParts. getResource resolves
        // it relative to this class's package unless the path starts with '/'.
        String path = iconParts[0] + name + iconParts[2];
        URL url = StyledComboBox.class.getResource(path);
        if (url != null) {
            return new ImageIcon(url);
        }

        // A missing resource is reported on stderr and yields null, so callers must handle a null
        // icon.
        System.err.println(iconParts[1] + name);
        return null;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 68; break;
                case 1: key = 64; break;
                case 2: key = 23; break;
                case 3: key = 87; break;
                default: key = 71;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return (new String(chars)).intern();
    }
}
