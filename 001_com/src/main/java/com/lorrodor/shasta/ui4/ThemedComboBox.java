/*
 * Combo box that shows only its current selection. Setting a selection empties the list and
 * re-adds that one item, and a ComboItemRenderer draws it. updateUI swaps the UI delegate from
 * UIManager for a popup subclass that matches the active look and feel. Package helpers read the
 * arrow and label flags through static accessors, and loadIcon resolves icons relative to this
 * class.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.yodeler.util.QSystemUtilities;
import com.sun.java.swing.plaf.motif.MotifComboBoxUI;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.metal.MetalComboBoxUI;

public final class ThemedComboBox extends JComboBox {
    /**
     * Index 2 and index 1 are the prefix and suffix of icon resource paths. Index 0 starts the
     * error line printed when an icon is missing.
     */
    private static final String[] messages = {unscramble(""), unscramble(""), unscramble("")};
    private boolean arrowVisible;
    private boolean labelVisible;

    public ThemedComboBox() {
        this(true, true);
    }

    public ThemedComboBox(boolean arrowVisible, boolean labelVisible) {
        super();
        this.arrowVisible = arrowVisible;
        this.labelVisible = labelVisible;
        setRenderer(new ComboItemRenderer());
    }

    @Override
    public void setSelectedItem(Object anObject) {
        // Replacing all items means the model never holds more than the selected object, so the
        // drop-down list shows only that entry.
        removeAllItems();
        addItem(anObject);
        super.setSelectedItem(anObject);
    }

    @Override
    public void updateUI() {
        int flags = RichTextDialog.flags;
        ComboBoxUI ui = ((ComboBoxUI) UIManager.getUI(this));
        if (ui instanceof MetalComboBoxUI) {
            ui = new MetalPopupComboBoxUI(this);
            if (flags == 0) {
                setUI(ui);
                return;
            }
        }
        if (ui instanceof MotifComboBoxUI) {
            ui = new PopupComboBoxUI(this);
            if (flags == 0) {
                setUI(ui);
                return;
            }
        }
        if (ui instanceof WindowsComboBoxUI) {
            ui = new PopupComboBoxUI2(this);
            if (flags == 0) {
                setUI(ui);
                return;
            }
        }
        // Reached only when no earlier branch returned, so with flags zero an Aqua look and feel
        // replaces the delegate chosen by UIManager.
        if (QSystemUtilities.isAquaLookAndFeel()) {
            ui = new AquaPopupComboBoxUI(this);
        }
        setUI(ui);
    }

    /**
     * Resolves the path against this class's package. Returns null and prints the path to standard
     * error when no resource is found, so callers must handle null.
     */
    protected static ImageIcon loadIcon(String path) {
        URL imageURL = ThemedComboBox.class.getResource((messages[2]) + path + (messages[1]));
        if (imageURL != null) {
            return new ImageIcon(imageURL);
        }
        System.err.println((messages[0]) + path);
        return null;
    }

    /**
     * The flags are fixed at construction and have no setters.
     */
    static boolean isArrowVisible(ThemedComboBox comboBox) {
        return comboBox.arrowVisible;
    }

    static boolean isLabelVisible(ThemedComboBox comboBox) {
        return comboBox.labelVisible;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String unscramble(String s) {
        // Each char is XORed with a key value chosen by its index modulo 5. The result is
        // interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char)(c ^ 26);
                    break;
                case 1:
                    c = (char)(c ^ 56);
                    break;
                case 2:
                    c = (char)(c ^ 103);
                    break;
                case 3:
                    c = (char)(c ^ 104);
                    break;
                default:
                    c = (char)(c ^ 53);
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
