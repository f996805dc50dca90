/*
 * Builds option tabs that put a shared capture-size panel above tab-specific content, and stores
 * that panel's view mode and dimension in the Preferences singleton. createPanel is what creates
 * sizePanel, so it must run before loadSettings, saveSettings or any size accessor, which would
 * otherwise dereference null. Each preference key joins a fixed prefix from the static string
 * table, the tab title and a per-setting suffix, so every tab title gets its own stored values.
 * Subclasses supply the lower content through buildContent and may extend load and save with keys
 * of their own.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.ui5.CaptureSizePanel;
import com.lorrodor.shasta.ui5.ViewMode;

import com.lorrodor.shasta.capture.QCaptureManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.preferences.Preferences;

public abstract class AbstractOptionsPanel implements Configurable {
    protected String title;
    protected Icon icon;
    protected String description;
    protected String subtitle;
    protected String tooltip;
    protected boolean compact;
    protected boolean stretch;
    /**
     * Null until createPanel runs; every mode and size accessor below delegates to this instance.
     */
    protected CaptureSizePanel sizePanel;

    public AbstractOptionsPanel(String title, Icon icon, String description, String subtitle, String tooltip, boolean compact,
            boolean stretch) {
        this.title = title;
        this.icon = icon;
        this.description = description;
        this.subtitle = subtitle;
        this.tooltip = tooltip;
        this.compact = compact;
        this.stretch = stretch;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getTooltip() {
        return tooltip;
    }

    @Override
    public String toString() {
        return description + " " + subtitle;
    }

    @Override
    public void loadSettings() {
        Preferences preferences = Preferences.getInstance();
        // The key is strings[0] + title + strings[1], and ViewMode.FIRST's key is the default when
        // nothing is stored; the nested String.valueOf calls leave the concatenated text
        // unchanged.
        String key = preferences.getString(String.valueOf(String.valueOf(strings[0] + getTitle())) + strings[1], ViewMode.FIRST.getKey());
        ViewMode mode = ViewMode.fromKey(key);
        // A stored key that fromKey does not recognize gives null, so the mode falls back to FIRST
        // instead of handing null to the panel.
        if (mode == null) {
            mode = ViewMode.FIRST;
        }
        sizePanel.setMode(mode);

        // The default is the capture manager's default resolution size; a null result leaves the
        // panel's current size as it is.
        Dimension size = preferences.getDimension(String.valueOf(String.valueOf(strings[0] + getTitle())) + strings[2],
                QCaptureManager.defaultResolution.getSize());
        if (size != null) {
            sizePanel.setPanelSize(size);
        }
    }

    @Override
    public boolean isAutoSize() {
        // Reports the size panel's checkInput result unchanged; its meaning is defined by
        // CaptureSizePanel.
        return sizePanel.checkInput();
    }

    @Override
    public void saveSettings() {
        Preferences preferences = Preferences.getInstance();

        ViewMode mode = sizePanel.getMode();
        // Uses the same keys that loadSettings reads, so a save followed by a load restores mode
        // and size for this tab title.
        preferences.setAttributeValue(String.valueOf(String.valueOf(strings[0] + getTitle())) + strings[1], mode.getKey());

        Dimension size = sizePanel.getPanelSize();
        // A null size is not written, so whatever dimension was stored earlier stays in place.
        if (size != null) {
            preferences.setDimension(String.valueOf(String.valueOf(strings[0] + getTitle())) + strings[2], size);
        }
    }

    public ViewMode getViewType() {
        return sizePanel.getMode();
    }

    public void setViewType(ViewMode mode) {
        sizePanel.setMode(mode);
    }

    public Dimension getCustomSize() {
        return sizePanel.getPanelSize();
    }

    public void setCustomSize(Dimension size) {
        sizePanel.setPanelSize(size);
    }

    public CaptureSizePanel getSizePanel() {
        return sizePanel;
    }

    @Override
    public JPanel createPanel(TwoButtonDialog2 parent, int width) {
        // A new size panel replaces any earlier one on each call, so settings have to be loaded
        // after createPanel for the new instance to receive them.
        sizePanel = new CaptureSizePanel(width, compact, true);

        JPanel panel = buildContent(parent, width);

        // Single-column grid: row 0 holds the size panel stretched horizontally, and row 1 holds
        // the subclass content 16 pixels below it.
        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill  = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0D;
        mainPanel.add(sizePanel, gbc);

        gbc.gridy++;
        gbc.insets.top = 16;

        // With stretch set, the content row takes all extra height and fills both directions.
        if (stretch) {
            gbc.weighty = 1.0D;
            gbc.fill = GridBagConstraints.BOTH;
        }

        mainPanel.add(panel, gbc);

        // Without stretch, a glue component in row 2 takes the extra height, so the size panel and
        // content stay packed at the top.
        if (!stretch) {
            gbc.gridy++;
            gbc.weightx = 1.0D;
            gbc.weighty = 1.0D;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets.top = 0;
            gbc.insets.left = 0;
            mainPanel.add(Box.createGlue(), gbc);
        }

        return mainPanel;
    }

    /**
     * Called by createPanel after sizePanel has been created; the returned panel goes in the row
     * below the size panel.
     */
    protected abstract JPanel buildContent(TwoButtonDialog2 dialog3, int width);

    protected static final int TOP_INSET = 16;

    /**
     * Three entries filled by the static block: 0 is the key prefix, 1 the view-mode suffix and 2
     * the size suffix used by load and save.
     */
    private static final String[] strings;

    // Decodes the preference key parts.
    static {
        // A small state machine: e says which slot the string produced in this pass goes to and
        // what runs next. It goes -1 (slot 0), then 0 (slot 1), then 1 (slot 2), after which the
        // array is published and the loop ends.
        String[] stringParts = new String[3];
        String[] partsRef = stringParts;
        int index = 0;
        String encoded = "";
        int e = -1;
        while (true) {
            int a = e;
            char[] chars = encoded.toCharArray();
            int len = chars.length;
            int i = 0;
            char[] decoded = chars;
            while (true) {
                len = len;
                if (len <= i) {
                    break;
                }
                char[] chars2 = decoded;

                int n = i;
                char c = chars2[n];

                int variant;
                // The key cycles with position modulo 5; for example position 7 gives 7 % 5 = 2
                // and uses 57, while positions 0, 5, 10 use 123.
                switch (i % 5) {
                    case 0:
                        variant = 123;
                        break;
                    case 1:
                        variant = 14;
                        break;
                    case 2:
                        variant = 57;
                        break;
                    case 3:
                        variant = 2;
                        break;
                    default:
                        variant = 22;
                        break;
                }

                chars2[n] = (char) (c ^ variant);
                ++i;
            }
            String str = new String(decoded).intern();
            int len2 = len;

            switch (a) {
                case 0:
                    partsRef[index] = str;
                    partsRef = stringParts;
                    index = 2;
                    encoded = "";
                    e = 1;
                    continue;
                case 1:
                    partsRef[index] = str;
                    strings = stringParts;
                    break;
                default:
                    partsRef[index] = str;
                    partsRef = stringParts;
                    index = 1;
                    encoded = "";
                    e = 0;
                    continue;
            }
            break;
        }
    }

    /**
     * Read by the renderer and the table-model loops in this package; at its initial value 0 they
     * take their full path, while any other value cuts the loops short after one pass.
     */
    public static int stopFlag = 0;

}
