/*
 * Abstract base for capture targets. It keeps the descriptive values passed to the constructor and
 * builds a panel with a CapturePanel size selector above the content each subclass supplies
 * through buildContent. It saves the selected SizePreset and capture size in PreferenceStore, and
 * load restores them, under keys made from a prefix, the target name and a suffix. createPanel is
 * the only place sizePanel is assigned, so it must run before load, save, isAutoSize or any preset
 * and size accessor.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.preferences.PreferenceStore;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;

public abstract class AbstractCapturePanel
    implements Target {

    /** The gap between title and content. */
    protected static final int TOP_GAP = 16;

    /**
     * Capture target name; load and save place it between a prefix and a suffix from the string
     * table to form preference keys, so each target reads and writes its own entries.
     */
    protected String name;

    protected Icon icon;

    protected String title;

    protected String subtitle;

    protected String description;

    /**
     * Passed as the second constructor argument of the CapturePanel that createPanel builds.
     */
    protected boolean enabledByDefault;

    /**
     * When true, createPanel gives the content all spare vertical space; when false, a trailing
     * glue row takes it and the content keeps its preferred height.
     */
    protected boolean fillHeight;

    /**
     * Null until createPanel runs, and replaced by each later call; every method that reads it
     * needs createPanel to have been called first.
     */
    protected CapturePanel sizePanel;

    /** Shared flag; zero selects the regular rendering path. */
    public static int layoutFlag;

    /**
     * Constructor
     * 
     * @param name
     *            The capture target name
     * @param icon
     *            The icon
     * @param title
     *            The title
     * @param subtitle
     *            The subtitle
     * @param description
     *            The description
     * @param enabledByDefault
     *            flag handed to the size panel
     * @param fillHeight
     *            <code>true</code> if the content fills the remaining height
     */
    public AbstractCapturePanel(String name, Icon icon, String title, String subtitle, String description,
            boolean enabledByDefault, boolean fillHeight) {
        this.name = name;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.enabledByDefault = enabledByDefault;
        this.fillHeight = fillHeight;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.lorrodor.shasta.capture2.Target#getName()
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.lorrodor.shasta.capture2.Target#getIcon()
     */
    @Override
    public Icon getIcon() {
        return icon;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.lorrodor.shasta.capture2.Target#getTitle()
     */
    @Override
    public String getTitle() {
        return title;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.lorrodor.shasta.capture2.Target#getSubtitle()
     */
    @Override
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.lorrodor.shasta.capture2.Target#getDescription()
     */
    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // A null title or subtitle shows up as the text null, because string concatenation
        // converts it.
        return title + " " + subtitle; //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.lorrodor.shasta.capture2.Target#load()
     */
    @Override
    public void load() {
        PreferenceStore preferences = PreferenceStore.getInstance();

        // The stored preset key defaults to PRESET_A's key; fromKey returns null for any stored
        // key that matches none of the six presets, and the next check maps that case back to
        // PRESET_A.
        SizePreset preset = SizePreset.fromKey(preferences.getStringOrDefault(
                strings[2] + getName() + strings[1], SizePreset.PRESET_A.getKey()));
        if (preset == null) {
            preset = SizePreset.PRESET_A;
        }
        sizePanel.setSelectedMode(preset);

        // Same prefix and name as the preset entry but the other suffix; the default is the size
        // of QCaptureManager.defaultResolution.
        Dimension size = preferences.getDimensionOrDefault(
                strings[2] + getName() + strings[0],
                QCaptureManager.defaultResolution.getSize());
        if (size != null) {
            sizePanel.setCaptureSize(size);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.lorrodor.shasta.capture2.Target#isAutoSize()
     */
    @Override
    public boolean isAutoSize() {
        return sizePanel.isAutoSize();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.lorrodor.shasta.capture2.Target#save()
     */
    @Override
    public void save() {
        PreferenceStore preferences = PreferenceStore.getInstance();

        // preset.getKey() below is called without a null check, so the size panel must have a
        // selected mode when save runs.
        SizePreset preset = sizePanel.getSelectedMode();

        preferences.setAttributeValue(strings[2] + getName() + strings[1],
                preset.getKey());

        Dimension size = sizePanel.getCaptureSize();

        // A null capture size writes nothing, which leaves any earlier stored dimension for load
        // to read back.
        if (size != null) {
            preferences.setDimension(strings[2] + getName() + strings[0], size);
        }
    }

    /**
     * These accessors delegate to sizePanel and keep no copy here, so they reflect the panel's
     * live state.
     */
    public SizePreset getPreset() {
        return sizePanel.getSelectedMode();
    }

    public void setPreset(SizePreset preset) {
        sizePanel.setSelectedMode(preset);
    }

    public Dimension getSize() {
        return sizePanel.getCaptureSize();
    }

    public void setSize(Dimension bounds) {
        sizePanel.setCaptureSize(bounds);
    }

    public CapturePanel getSizePanel() {
        return sizePanel;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.lorrodor.shasta.capture2.Target#createPanel(com.lorrodor.shasta.dialogs2.TwoButtonDialog,
     *      int)
     */
    @Override
    public JPanel createPanel(TwoButtonDialog tbd, int width) {
        // The size panel is created before buildContent is called, so subclasses can already use
        // sizePanel while building their content.
        this.sizePanel = new CapturePanel(width, enabledByDefault, true);
        JPanel main = buildContent(tbd, width);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        // Row 0 holds the size panel, stretched across the full width. GridBagLayout stores a copy
        // of the constraints on add, so later changes to the same object affect only the
        // components added after.
        panel.add(sizePanel, constraints);
        constraints.gridy++;
        constraints.insets.top = TOP_GAP;
        if (fillHeight) {
            constraints.weighty = 1;
            constraints.fill = GridBagConstraints.BOTH;
        }
        panel.add(main, constraints);
        // Without fillHeight, a glue row with zero insets absorbs the leftover height, so the
        // content sits directly under the size panel instead of being centred vertically.
        if (!fillHeight) {
            constraints.gridy++;
            constraints.weightx = 1;
            constraints.weighty = 1;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.insets.top = 0;
            constraints.insets.left = 0;
            panel.add(Box.createGlue(), constraints);
        }

        return panel;
    }

    /**
     * Build the content.
     * 
     * @param tbd
     *            The dialog
     * @param width
     *            The dialog width
     * @return the content
     */
    protected abstract JPanel buildContent(TwoButtonDialog tbd, int width);

    /**
     * Table of key fragments: index 2 is the prefix, 1 the preset suffix and 0 the size suffix.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[3];

        {
            {
                String string = ""; //$NON-NLS-1$
                int defaultKey = -1;

                // Each pass transforms the current string character by character, using a value
                // picked by position modulo 5, interns it and stores it by key. The first pass
                // fills slot 0 and the next fills slot 1. The last fills slot 2, then assigns the
                // array to strings and leaves the loop.
                while (true) {
                    int key = defaultKey;

                    char[] ca = string.toCharArray();

                    for (int i = 0, p, l = ca.length; i < (p = l); i++)
                        ca[i] ^= (i % 5) != 4 ? (i % 5) != 3 ? (i % 5) != 2 ? (i % 5) != 1 ? 43 : 84 : 56 : 122 : 20;

                    string = new String(ca);

                    string = string.intern();

                    switch (key) {
                    case 0:
                        decoded[1] = string;
                        defaultKey = 1;
                        string = ""; //$NON-NLS-1$
                        continue;
                    case 1:
                        decoded[2] = string;
                        strings = decoded;
                        break;
                    default:
                        decoded[0] = string;
                        defaultKey = 0;
                        string = ""; //$NON-NLS-1$
                        continue;
                    }

                    break;
                }
            }
        }
    }

}
