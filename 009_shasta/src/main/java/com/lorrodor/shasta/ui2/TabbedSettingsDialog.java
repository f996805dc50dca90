/*
 * Three-button settings dialog with a single tab that hosts an ItemListPanel for a text shape's
 * decoration branch. load and save hand getDecoration() to that panel, which edits a clone and
 * writes back only on save. itemPanel is created in createContentComponent, so it stays null until
 * that has run.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.diagram.TextShape;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.bb.dialog.ThreeButtonDialog;

public class TabbedSettingsDialog extends ThreeButtonDialog {

    // ********** Constants

    // Localized texts
    private static final String dialogTitle =
            ResourceManager.getInstance()
        .getString("");
    private static final String tabTitle =
            ResourceManager.getInstance()
        .getString("");
    private static final String labelText =
            ResourceManager.getInstance()
        .getString("");

    // ********** Instance variables **********

    private JTabbedPane tabs;
    private ItemListPanel itemPanel;

    // ********** Constructors **********

    public TabbedSettingsDialog(Dialog owner) {
        super(owner, dialogTitle);
    }

    public TabbedSettingsDialog(Frame owner) {
        super(owner, dialogTitle);
    }

    public void load(TextShape viewlet) {
        this.itemPanel.load(viewlet.getDecoration());
    }

    public void save(TextShape viewlet) {
        this.itemPanel.save(viewlet.getDecoration());
    }

    // ********** ThreeButtonDialog overrides **********

    @Override
    protected Insets getContentInsets() {
        // Content insets and the gap come from the shared dialog metrics rather than fixed
        // numbers.
        return this.metrics.getTitleInsets();
    }

    protected int getGap() {
        return this.metrics.getTextGap();
    }

    @Override
    protected JComponent createContentComponent() {
        this.itemPanel = new ItemListPanel(labelText);
        // Toolbar insets pad the list inside its tab.
        EmptyBorder border = new EmptyBorder(this.metrics.getToolbarInsets());
        this.itemPanel.setBorder(border);

        this.tabs = new JTabbedPane();
        // The tab pane, not the list panel, is returned as the dialog's content.
        this.tabs.add(tabTitle, this.itemPanel);

        return this.tabs;
    }

}
