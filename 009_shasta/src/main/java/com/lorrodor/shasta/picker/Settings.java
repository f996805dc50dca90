package com.lorrodor.shasta.picker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A kind of new document offered by the panel item dialog: its title, icon
 * and texts, the page size chosen on its panel (above the content its
 * subclass builds). As the settings pages of the other choosers
 * (003 ui4.SettingsPage, 011 listing.BasePanel), for PanelItemDialog.
 */
public abstract class Settings implements PanelItem {

    protected static final int GAP = 16;

    protected String title;
    protected Icon icon;
    protected String description;
    protected String groupName;
    protected String key;
    protected boolean resizable;
    protected boolean fillHeight;

    /** The page size selector shown above the content. */
    protected SwitchablePanel settingsView;

    /** The page size confirmed when the dialog was accepted. */
    private Dimension pageSize;

    public Settings(String title, Icon icon, String description, String groupName, String key, boolean resizable, boolean fillHeight) {
        this.title = title;
        this.icon = icon;
        this.description = description;
        this.groupName = groupName;
        this.key = key;
        this.resizable = resizable;
        this.fillHeight = fillHeight;
    }

    public String getTitle() {
        return title;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getKey() {
        return key;
    }

    public String toString() {
        return description + " " + groupName;
    }

    /**
     * The page size of the document to build: the one confirmed with the
     * dialog, else the one selected on the panel.
     */
    public Dimension getPageSize() {
        if (pageSize != null) {
            return pageSize;
        }
        return settingsView.getSelectedSize();
    }

    public SwitchablePanel getSettingsView() {
        return settingsView;
    }

    /**
     * Builds the item's panel: the page size selector above the content.
     */
    public JPanel createPanel(PanelItemDialog parent, int index) {
        settingsView = new SwitchablePanel(index, resizable);
        JPanel content = createContent(parent, index);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0f;
        panel.add(settingsView, constraints);

        constraints.gridy++;
        constraints.insets.top = GAP;
        if (fillHeight) {
            constraints.weighty = 1.0f;
            constraints.fill = GridBagConstraints.BOTH;
        }
        panel.add(content, constraints);

        if (!fillHeight) {
            constraints.gridy++;
            constraints.weightx = 1.0f;
            constraints.weighty = 1.0f;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.insets.top = 0;
            panel.add(Box.createGlue(), constraints);
        }

        return panel;
    }

    /**
     * The item is shown: its choice can be confirmed (subclasses narrow this
     * to their content).
     */
    public void activate(PanelItemDialog parent) {
        pageSize = null;
        parent.getOkButton().setEnabled(true);
    }

    /**
     * The dialog is confirmed: keep the page size chosen on the panel.
     */
    public void deactivate(PanelItemDialog parent) {
        if (settingsView != null) {
            pageSize = settingsView.getSelectedSize();
        }
    }

    protected abstract JPanel createContent(PanelItemDialog parent, int index);
}
