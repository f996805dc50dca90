/*
 * A capture panel whose content is an ItemListPanel wrapped in an IconLabelPanel together with a
 * help string and an icon. BasePanel calls buildContent, which stores the ItemListPanel as
 * controller; loadPreferences, isSizeLocked and getItems then work through it. createController
 * returns an ItemCaptureTask bound to this panel. The title and resource keys come from
 * xorToString when the class loads.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.IconLabelPanel;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public final class ItemListPanel3 extends BasePanel {

    public static final String title;
    /**
     * Null until buildContent runs, so the methods that use it need the content built first.
     */
    private ItemListPanel controller;

    private static final String[] labels;
    static {
        // The literal chars go straight into xorToString with no single-char step. labels[3] is an
        // image key, labels[2] and labels[4] strings for BasePanel, labels[1] the icon key,
        // labels[0] the help string key and labels[5] the toString text.
        labels = new String[] { xorToString("".toCharArray()),
                xorToString("".toCharArray()),
                xorToString("".toCharArray()),
                xorToString("".toCharArray()),
                xorToString("".toCharArray()),
                xorToString("".toCharArray()) };
        title = xorToString("".toCharArray());
    }

    public ItemListPanel3() {
        super(title,
              QResourceManager.getInstance().getImage(labels[3]),
              QResourceManager.getInstance().getString(labels[2]),
              QResourceManager.getInstance().getString(labels[4]),
              false, true);
    }

    // panel controller methods

    @Override
    protected JPanel buildContent(DoubleButtonDialog dialog, int mode) {
        ImageIcon icon = QResourceManager.getInstance().getImage(labels[1]);
        String helpURL = QResourceManager.getInstance().getString(labels[0]);
        controller = new ItemListPanel(dialog, false);
        return new IconLabelPanel(helpURL, icon, controller, true);
    }

    @Override
    public void loadPreferences() {
        super.loadPreferences();
        // After the base class restores preferences, the list's buttons are refreshed to match the
        // loaded state.
        controller.updateButtons();
    }

    @Override
    public boolean isSizeLocked() {
        if (!super.isSizeLocked()) {
            return false;
        }
        // Locked only when the base panel reports locked and validateNotEmpty returns true.
        return controller.validateNotEmpty();
    }

    public CaptureTask createController() {
        return new ItemCaptureTask(this);
    }

    // item list panel linker methods

    public Vector<?> getItems() {
        return controller.getItems();
    }

    // general accessor

    @Override
    public String toString() {
        return labels[5];
    }

    // encode or decode string literals

    private static String xorToString(char[] a) {
        // Each char is XORed with one of five keys picked by position modulo 5; for example index
        // 6 uses the key for 6 % 5 = 1, which is 0x1d. The array is changed in place and the
        // result is interned.
        for (int i = 0, imax = a.length; i < imax; i++) {
            char c = a[i];
            switch (i % 5) {
                case 0: {
                    c ^= 0x3b;
                    break;
                }
                case 1: {
                    c ^= 0x1d;
                    break;
                }
                case 2: {
                    c ^= 0x35;
                    break;
                }
                case 3: {
                    c ^= 0x13;
                    break;
                }
                case 4: {
                    c ^= 0x63;
                    break;
                }
            }
            a[i] = c;
        }
        return (new String(a)).intern();
    }
}
