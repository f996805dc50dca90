package com.lorrodor.shasta.listing;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.ScreenSize;

/**
 * A kind of new project offered by the page chooser: its title, icon and texts,
 * the page size chosen on its panel, and the content its subclass builds.
 */
public abstract class BasePanel implements SettingsPageItem {

    protected String title;
    protected Icon icon;
    protected String key;
    protected String description;
    protected String helpText;
    protected boolean scrollable;
    protected boolean fillHeight;

    private JSpinner widthSpinner;
    private JSpinner heightSpinner;

    public BasePanel(String title, Icon icon, String key, String description, String helpText, boolean scrollable, boolean fillHeight) {
        this.title = title;
        this.icon = icon;
        this.key = key;
        this.description = description;
        this.helpText = helpText;
        this.scrollable = scrollable;
        this.fillHeight = fillHeight;
    }

    public String getTitle() { return title; }

    public Icon getIcon() { return icon; }

    public String getDescription() { return description; }

    public String getKey() { return key; }

    public String getHelpText() { return helpText; }

    public String toString() { return key + " " + description; }

    /**
     * The page size of the project to build, as chosen on the panel.
     */
    public Dimension getSize() {
        if (widthSpinner == null) {
            return ScreenSize.getDefaultSize();
        }
        return new Dimension(((Integer) widthSpinner.getValue()).intValue(),
                             ((Integer) heightSpinner.getValue()).intValue());
    }

    /**
     * The panel shown for this kind in the chooser: the page size on top,
     * the subclass's content below it.
     */
    public JPanel createPanel(PageChooserDialog pageChooser, int height) {
        JPanel content = buildPanel(pageChooser, height);
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(createSizePanel(), c);
        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        if (fillHeight) {
            c.weighty = 1.0;
            c.fill = GridBagConstraints.BOTH;
        }
        panel.add(scrollable ? new JScrollPane(content) : content, c);
        if (!fillHeight) {
            c.gridy++;
            c.weighty = 1.0;
            c.fill = GridBagConstraints.BOTH;
            c.insets.top = 0;
            panel.add(Box.createGlue(), c);
        }
        return panel;
    }

    private JPanel createSizePanel() {
        Dimension minSize = ScreenSize.getTinySize();
        Dimension maxSize = ScreenSize.getScreenSize();
        Dimension defaultSize = ScreenSize.getDefaultSize();
        widthSpinner = new JSpinner(new SpinnerNumberModel(defaultSize.width, minSize.width, Math.max(maxSize.width, defaultSize.width), 1));
        heightSpinner = new JSpinner(new SpinnerNumberModel(defaultSize.height, minSize.height, Math.max(maxSize.height, defaultSize.height), 1));
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        panel.add(widthSpinner, c);
        c.gridx++;
        c.insets.left = ThemeMetrics.getInstance().getLineGap();
        panel.add(heightSpinner, c);
        c.gridx++;
        c.weightx = 1.0;
        panel.add(Box.createGlue(), c);
        return panel;
    }

    /**
     * The page is shown: its choice can be confirmed.
     */
    public void onShow(PageChooserDialog pageChooser) {
        if (pageChooser.getConfirmButton() != null) {
            pageChooser.getConfirmButton().setEnabled(true);
        }
    }

    /**
     * The chooser is about to open with this page among its choices:
     * the page size starts at the default again.
     */
    public void onSelect(PageChooserDialog pageChooser) {
        if (widthSpinner != null) {
            Dimension defaultSize = ScreenSize.getDefaultSize();
            widthSpinner.setValue(Integer.valueOf(defaultSize.width));
            heightSpinner.setValue(Integer.valueOf(defaultSize.height));
        }
    }

    protected abstract JPanel buildPanel(PageChooserDialog pageChooser, int height);
}
