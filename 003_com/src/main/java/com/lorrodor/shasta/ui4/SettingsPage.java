/*
 * Abstract settings page holding its texts and icon, plus a mode and size selector that
 * createPanel builds and places above the subclass content. load and save move the chosen display
 * mode and size between that selector and preferences, under keys that put the page name between
 * table strings, so each page keeps its own values. Methods that use the selector need createPanel
 * to have run first, because until then the selector is null.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.preferences.XmlPreferences;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Base for settings pages that combine a display mode and size selection
 * with page specific content.
 */
public abstract class SettingsPage implements EntryInfo {

    /**
     * Vertical gap, in pixels, between the selector and the page content.
     */
    protected static final int GAP = 16;

    protected String name;
    protected Icon icon;
    protected String description;
    protected String longDescription;
    protected String helpText;
    protected boolean resizable;
    protected boolean fillHeight;
    protected ModeAndSizePanel settingsView;

    /**
     * Read by ResolutionRenderer; while it is 0, that renderer's branches stop at their first
     * match.
     */
    public static int debugFlag = 0;

    public SettingsPage(String name, Icon icon, String description, String longDescription, String helpText, boolean resizable, boolean fillHeight) {
        this.name = name;
        this.icon = icon;
        this.description = description;
        this.longDescription = longDescription;
        this.helpText = helpText;
        this.resizable = resizable;
        this.fillHeight = fillHeight;
    }

    public String getName() {
        return name;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getHelpText() {
        return helpText;
    }

    public String toString() {
        return description + " " + longDescription;
    }

    /**
     * Restores the mode and size from the preferences.
     */
    public void load() {
        XmlPreferences preferences = XmlPreferences.getInstance();

        // Falls back to modeOne's key when nothing is stored, and fromKey returning null for an
        // unknown key also leads to modeOne.
        String key = preferences.getStringOrDefault(strings[0]+getName()+strings[1], DisplayMode.modeOne.getKey());
        DisplayMode mode = DisplayMode.fromKey(key);
        if (mode == null)
            mode = DisplayMode.modeOne;
        settingsView.setMode(mode);

        // The default size is the capture manager's default resolution; a null result leaves the
        // selector's size as it is.
        Dimension size = preferences.getDimensionOrDefault(strings[0]+getName()+strings[2], QCaptureManager.defaultResolution.getSize());
        if (size != null)
            settingsView.setTargetSize(size);
    }

    /**
     * Returns whether the current selection is valid.
     */
    public boolean isValid() {
        return settingsView.validateInput();
    }

    /**
     * Stores the mode and size in the preferences.
     */
    public void save() {
        XmlPreferences preferences = XmlPreferences.getInstance();

        DisplayMode mode = settingsView.getMode();
        preferences.setAttribute(strings[0]+getName()+strings[1], mode.getKey());

        Dimension size = settingsView.getTargetSize();
        // A null size is not written, so any size stored earlier stays in place.
        if (size != null)
            preferences.setDimension(strings[0]+getName()+strings[2], size);
    }

    public DisplayMode getValue() {
        return settingsView.getMode();
    }

    public void setValue(DisplayMode value) {
        settingsView.setMode(value);
    }

    public Dimension getSize() {
        return settingsView.getTargetSize();
    }

    public void setSize(Dimension value) {
        settingsView.setTargetSize(value);
    }

    public ModeAndSizePanel getSettingsView() {
        return settingsView;
    }

    /**
     * Builds the page panel: the mode and size selector above the page content.
     */
    public JPanel createPanel(TwoButtonDialog2 baseDialog, int parentWidth) {
        // Created before createContent is called, so the selector already exists while the
        // subclass builds its content.
        settingsView = new ModeAndSizePanel(parentWidth, resizable, true);
        JPanel topPanel = createContent(baseDialog, parentWidth);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        // First row: the selector stretches across the width and keeps its preferred height.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0f;
        panel.add(settingsView, constraints);

        constraints.gridy ++;
        // The second row sits GAP pixels lower; with fillHeight set, the content takes all the
        // extra space.
        constraints.insets.top = GAP;
        if (fillHeight) {
            constraints.weighty = 1.0f;
            constraints.fill = GridBagConstraints.BOTH;
        }
        panel.add(topPanel, constraints);

        // Without fillHeight, a glue row takes the spare height, which keeps both rows at the top.
        if (! fillHeight) {
            constraints.gridy ++;
            constraints.weightx = 1.0f;
            constraints.weighty = 1.0f;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.insets.top = 0;
            constraints.insets.left = 0;
            panel.add(Box.createGlue(), constraints);
        }

        return panel;
    }

    /**
     * Called by createPanel after the selector exists; the returned panel is placed below the
     * selector.
     */
    protected abstract JPanel createContent(TwoButtonDialog2 baseDialog, int parentWidth);

    private static final String[] strings = {
            decode(""), decode(""), decode("")
    };

    // Strings are stored XOR-masked and unmasked here.
    private static String decode(String text) {
        // XORs each char with one of five masks chosen by its index modulo 5; for example, index 6
        // gives 1 and so uses the second mask. The result is interned.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 41;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
