/*
 * Shows a dialog with two tabs, each holding an ItemListPanel bound to one half of a PairGroup.
 * createContentPane creates both panels, so it must run before fillFrom or writeTo, and those
 * methods copy the first and second parts of the group into or out of the matching panel. The
 * title, the tab names and the panel names are static and are resolved once at class load through
 * decodeString and ResourceManager.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.document2.PairGroup;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;

/**
 * Dialog for viewing and editing a PairGroup object.
 *
 */
public class TabbedOptionsDialog extends ThreeButtonDialog {

    /**
     * All five strings are looked up at class initialization and shared by every instance.
     */
    private static final String dialogTitle =
            ResourceManager.getInstance().getString(decodeString(""));
    private static final String firstTabName =
            ResourceManager.getInstance().getString(decodeString(""));
    private static final String firstPanelName =
            ResourceManager.getInstance().getString(decodeString(""));
    private static final String secondTabName =
            ResourceManager.getInstance().getString(decodeString(""));
    private static final String secondPanelName =
            ResourceManager.getInstance().getString(decodeString(""));

    private JTabbedPane tabbedPane;
    private ItemListPanel firstPanel;
    private ItemListPanel secondPanel;

    public TabbedOptionsDialog(Frame frame) {
        super(frame, dialogTitle, true);
    }

    /**
     * Fill the dialog's panels with data from a PairGroup.
     *
     * @param pairGroup the PairGroup to display and edit
     */
    public void fillFrom(PairGroup pairGroup) {
        // firstPanel and secondPanel are created in createContentPane, so this call and writeTo
        // depend on the content already existing.
        firstPanel.fillFrom(pairGroup.getFirst());
        secondPanel.fillFrom(pairGroup.getSecond());
    }

    /**
     * Write the data from the dialog's panels back to the PairGroup.
     *
     * @param pairGroup the PairGroup to write the data into
     */
    public void writeTo(PairGroup pairGroup) {
        // The panels are written in the same order they are filled: first, then second.
        firstPanel.writeTo(pairGroup.getFirst());
        secondPanel.writeTo(pairGroup.getSecond());
    }

    /* (non-Javadoc)
     * @see com.lorrodor.shasta.dialog2.ThreeButtonDialog#getContentInsets()
     */
    @Override
    protected Insets getContentInsets() {
        return ThemeMetrics.getInstance().getDialogInsets();
    }

    /**
     * The theme's vertical gap is returned as the spacing value.
     */
    protected int getSpacingWidth() {
        return ThemeMetrics.getInstance().getVerticalGap();
    }

    /* (non-Javadoc)
     * @see com.lorrodor.shasta.dialog2.ThreeButtonDialog#createContentPane()
     */
    @Override
    protected JComponent createContentPane() {
        // Create the contents.
        firstPanel = new ItemListPanel(firstPanelName);
        secondPanel = new ItemListPanel(secondPanelName);
        // Give the panels a margined border.
        EmptyBorder marginedBorder = new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets());
        // Both panels share one border instance. This works because an EmptyBorder holds only
        // fixed insets.
        firstPanel.setBorder(marginedBorder);
        secondPanel.setBorder(marginedBorder);

        tabbedPane = new JTabbedPane();
        // The tabs appear in the order they are added, with the first panel's tab leftmost by
        // default.
        tabbedPane.add(firstTabName, firstPanel);
        tabbedPane.add(secondTabName, secondPanel);
        return tabbedPane;
    }

    /**
     * This method takes the String directly and has no extra single-character step. The key still
     * cycles every five positions, so index 6 gives 6 % 5 = 1 and is XORed with 0xa.
     */
    private static String decodeString(String val) {

        char[] chars = val.toCharArray();
        int len = chars.length;

        for (int bpos = 0; bpos < len; bpos++) {

            switch (bpos % 5) {
                case 0:
                    chars[bpos] ^= 0x4d;
                    break;
                case 1:
                    chars[bpos] ^= 0xa;
                    break;
                case 2:
                    chars[bpos] ^= 0x69;
                    break;
                case 3:
                    chars[bpos] ^= 0x7b;
                    break;
                default:
                    chars[bpos] ^= 0x5b;
            }
        }
        // Interning lets equal strings share one instance.
        return new String(chars).intern();
    }
}
