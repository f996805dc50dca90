/*
 * A three-button dialog that holds one tab with a RecordListPanel. showItem loads that panel from
 * a LabelButton's child and hideItem saves the panel back to it, so calls should come in pairs.
 * contentPanel is created in createContent, so both calls need it to have run. The title strings
 * are resolved through QResourceManager once, when the class loads.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialogs2.ThreeButtonDialog;
import com.lorrodor.shasta.view.LabelButton;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class TabbedOptionsDialog extends ThreeButtonDialog {

    private static final String dialogTitle;
    private static final String tabTitle;
    private static final String contentTitle;

    static {
        dialogTitle = QResourceManager.getInstance().getString(decode(""));
        tabTitle = QResourceManager.getInstance().getString(decode(""));
        contentTitle = QResourceManager.getInstance().getString(decode(""));
    }

    private JTabbedPane tabbedPane;
    private RecordListPanel contentPanel;

    public TabbedOptionsDialog(Dialog parent) {
        super(parent, dialogTitle);
    }

    public TabbedOptionsDialog(Frame parent) {
        super(parent, dialogTitle);
    }

    public void showItem(LabelButton item) {
        // Loading replaces the panel's contents with data from the item's child.
        contentPanel.loadFrom(item.getChild());
    }

    public void hideItem(LabelButton item) {
        // Saving writes the panel's current contents back to the same child.
        contentPanel.saveTo(item.getChild());
    }

    // 
    // ThreeButtonDialog methods
    // 

    @Override
    protected Insets getContentInsets() {
        Insets insets = ThemeMetrics.getInstance().getDialogInsets();
        return insets;
    }

    protected int getContentHeight() {
        // Returns the theme's section spacing height.
        return ThemeMetrics.getInstance().getSectionSpacing().height;
    }

    @Override
    protected JComponent createContent() {
        contentPanel = new RecordListPanel(contentTitle);

        // The panel insets become an empty border inside the tab.
        EmptyBorder padding = new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets());
        contentPanel.setBorder(padding);

        tabbedPane = new JTabbedPane();
        tabbedPane.add(tabTitle, contentPanel);
        return tabbedPane;
    }

    // Restores a string stored in obfuscated form.
    private static String decode(String s) {
        // Unlike the other decoders, this one takes the String directly and has no one-character
        // pre-step. Keys cycle through 26, 117, 96, 62 and 116 by idx % 5.
        char[] str = s.toCharArray();
        int len = str.length;
        for (int idx = 0; idx < len; idx++) {
            int key;
            switch (idx % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 116;
                    break;
            }
            str[idx] = (char) (str[idx] ^ key);
        }
        return new String(str).intern();
    }
}
