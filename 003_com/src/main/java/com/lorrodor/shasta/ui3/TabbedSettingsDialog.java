/*
 * Edits three EntryListPanel lists shown as three tabs, and moves their rows to and from the three
 * children of an ImageViewlet. The static block fetches the title, three tab titles and three
 * panel texts from QResourceManager when the class loads. createContent builds the panels and the
 * tabbed pane. loadValues fills each panel from the matching child, and saveValues copies rows
 * back in the same first, second, third pairing; both use the panel fields, so both need
 * createContent to have run first.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.ImageViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.ButtonDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class TabbedSettingsDialog extends ButtonDialog {
    /**
     * All seven strings are shared by the class and fixed after class load, so a later resource
     * change is not seen.
     */
    private static final String title;
    private static final String firstTabTitle;
    private static final String firstPanelKey;
    private static final String secondTabTitle;
    private static final String secondPanelKey;
    private static final String thirdTabTitle;
    private static final String thirdPanelKey;
    /**
     * The tabbed pane and the three panels are set only in createContent and are null before that.
     */
    private JTabbedPane tabbedPane;
    private EntryListPanel firstPanel;
    private EntryListPanel secondPanel;
    private EntryListPanel thirdPanel;

    // Each resource key is unmasked with a repeating five-character XOR key.
    static {
        // The seven lookups share the same steps: take a fresh copy of the key, XOR each char with
        // the mask for index % 5, intern the result and look it up. For example, index 9 gives 4,
        // so its mask is 'P'.
        QResourceManager resources = QResourceManager.getInstance();
        char[] chars = "".toCharArray();
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = ' ';
                    break;
                case 1:
                    mask = '\u001b';
                    break;
                case 2:
                    mask = 'l';
                    break;
                case 3:
                    mask = 'B';
                    break;
                default:
                    mask = 'P';
            }

            chars[index] = (char) (ch ^ mask);
        }

        // Both constructors pass this title to the superclass.
        title = resources.getString((new String(chars)).intern());
        resources = QResourceManager.getInstance();
        chars = "".toCharArray();
        length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = ' ';
                    break;
                case 1:
                    mask = '\u001b';
                    break;
                case 2:
                    mask = 'l';
                    break;
                case 3:
                    mask = 'B';
                    break;
                default:
                    mask = 'P';
            }

            chars[index] = (char) (ch ^ mask);
        }

        // Text of the first tab; the panel placed under it is built from firstPanelKey.
        firstTabTitle = resources.getString((new String(chars)).intern());
        resources = QResourceManager.getInstance();
        chars = "".toCharArray();
        length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = ' ';
                    break;
                case 1:
                    mask = '\u001b';
                    break;
                case 2:
                    mask = 'l';
                    break;
                case 3:
                    mask = 'B';
                    break;
                default:
                    mask = 'P';
            }

            chars[index] = (char) (ch ^ mask);
        }

        // This holds the text returned by getString, and createContent passes that text to the
        // first EntryListPanel.
        firstPanelKey = resources.getString((new String(chars)).intern());
        resources = QResourceManager.getInstance();
        chars = "".toCharArray();
        length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = ' ';
                    break;
                case 1:
                    mask = '\u001b';
                    break;
                case 2:
                    mask = 'l';
                    break;
                case 3:
                    mask = 'B';
                    break;
                default:
                    mask = 'P';
            }

            chars[index] = (char) (ch ^ mask);
        }

        // Title of the second tab, added between the first and third tabs.
        secondTabTitle = resources.getString((new String(chars)).intern());
        resources = QResourceManager.getInstance();
        chars = "".toCharArray();
        length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = ' ';
                    break;
                case 1:
                    mask = '\u001b';
                    break;
                case 2:
                    mask = 'l';
                    break;
                case 3:
                    mask = 'B';
                    break;
                default:
                    mask = 'P';
            }

            chars[index] = (char) (ch ^ mask);
        }

        // Text that createContent passes to the second EntryListPanel.
        secondPanelKey = resources.getString((new String(chars)).intern());
        resources = QResourceManager.getInstance();
        chars = "".toCharArray();
        length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = ' ';
                    break;
                case 1:
                    mask = '\u001b';
                    break;
                case 2:
                    mask = 'l';
                    break;
                case 3:
                    mask = 'B';
                    break;
                default:
                    mask = 'P';
            }

            chars[index] = (char) (ch ^ mask);
        }

        // Title of the third and last tab.
        thirdTabTitle = resources.getString((new String(chars)).intern());
        resources = QResourceManager.getInstance();
        chars = "".toCharArray();
        length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = ' ';
                    break;
                case 1:
                    mask = '\u001b';
                    break;
                case 2:
                    mask = 'l';
                    break;
                case 3:
                    mask = 'B';
                    break;
                default:
                    mask = 'P';
            }

            chars[index] = (char) (ch ^ mask);
        }

        // Text that createContent passes to the third EntryListPanel; this is the last static
        // field set.
        thirdPanelKey = resources.getString((new String(chars)).intern());
    }

    /**
     * A Dialog owner and a Frame owner are both accepted, and both constructors use the same
     * title.
     */
    public TabbedSettingsDialog(Dialog owner) {
        super(owner, title);
    }

    public TabbedSettingsDialog(Frame owner) {
        super(owner, title);
    }

    public void loadValues(ImageViewlet viewlet) {
        // Each panel is paired with the viewlet child in the same position; calling this before
        // createContent fails on the null panel fields.
        this.firstPanel.setDocument(viewlet.getFirstChild());
        this.secondPanel.setDocument(viewlet.getSecondChild());
        this.thirdPanel.setDocument(viewlet.getThirdChild());
    }

    public void saveValues(ImageViewlet viewlet) {
        // Rows go back in the same pairing that loadValues uses, so a load-edit-save round trip
        // writes each list to the child it came from.
        this.firstPanel.copyRowsTo(viewlet.getFirstChild());
        this.secondPanel.copyRowsTo(viewlet.getSecondChild());
        this.thirdPanel.copyRowsTo(viewlet.getThirdChild());
    }

    @Override
    protected Insets getContentInsets() {
        return Metrics.getTableInsets();
    }

    protected int getMargin() {
        return Metrics.getMenuGap();
    }

    @Override
    protected JComponent createContent() {
        this.firstPanel = new EntryListPanel(firstPanelKey);
        this.secondPanel = new EntryListPanel(secondPanelKey);
        this.thirdPanel = new EntryListPanel(thirdPanelKey);
        // One EmptyBorder built from the tree insets is shared by all three panels, so they all
        // get the same padding.
        EmptyBorder border = new EmptyBorder(Metrics.getTreeInsets());
        this.firstPanel.setBorder(border);
        this.secondPanel.setBorder(border);
        this.thirdPanel.setBorder(border);
        this.tabbedPane = new JTabbedPane();
        // Tabs are added in order, so index 0 holds the first panel, 1 the second and 2 the third,
        // each under its matching title.
        this.tabbedPane.add(firstTabTitle, this.firstPanel);
        this.tabbedPane.add(secondTabTitle, this.secondPanel);
        this.tabbedPane.add(thirdTabTitle, this.thirdPanel);
        return this.tabbedPane;
    }
}
