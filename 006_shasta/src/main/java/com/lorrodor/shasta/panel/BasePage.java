/*
 * Provides the shared base for settings pages shown as tabs. It keeps each page's key, icon, texts
 * and two layout flags, and builds a panel with a GaugeBar on top and subclass content below.
 * refresh loads a view mode and a size from PreferenceStore into the GaugeBar, and apply writes
 * the GaugeBar's selection back under the same keys. Those keys are built from a table entry, the
 * page title and a suffix entry. pane exists only after createPanel runs, so that call must come
 * before refresh, apply, isModified or any of the choice and size accessors.
 */
package com.lorrodor.shasta.panel;


import com.lorrodor.shasta.ui5.ViewMode;
import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.preferences.PreferenceStore;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;

public abstract class BasePage implements PanelTab {
    /**
     * Vertical space in pixels placed above the subclass content, separating it from the GaugeBar.
     */
    protected static final int gap = 16;

    protected String key;
    protected Icon icon;
    protected String name;
    protected String description;
    protected String tooltip;
    protected boolean scrollable;
    protected boolean fillHeight;
    protected GaugeBar pane;
    /**
     * Shared by all pages and read by ResolutionCellRenderer on every render to pick its labelling
     * branches; nothing in this class writes it, and the local of the same name in refresh hides
     * it.
     */
    public static int mode;

    private static final String[] strings;
    // decode the string table
    static {
        final String[] pieces = new String[3];
        int index = 0;
        String encoded = "";
        int state = -1;
        // Each pass handles one state: the first pass (state -1) fills slot 0, state 0 fills slot
        // 1, and state 1 fills slot 2 and publishes the array. strings is therefore set once, just
        // before the loop exits.
        while (true) {
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                // Each char is XORed with one of five key chars, chosen by its position modulo 5.
                chars[pos] = (char)(chars[pos] ^ (pos % 5 == 0 ? '\023' : pos % 5 == 1 ? '9' : pos % 5 == 2 ? ('/') : pos % 5 == 3 ? ('&') : '_'));
            }
            String decoded = new String(chars).intern();
            switch (state) {
            case 0:
                pieces[index] = decoded;
                index = 2;
                encoded = "";
                state = 1;
                continue;
            case 1:
                pieces[index] = decoded;
                strings = pieces;
                break;
            default:
                pieces[index] = decoded;
                index = 1;
                encoded = "";
                state = 0;
                continue;
            }
            break;
        }
    }

    /**
     * revert is stored as scrollable and later passed to the GaugeBar; vistaCheck is stored as
     * fillHeight and decides in createPanel whether the content or a glue row takes the spare
     * height.
     */
    public BasePage(String key, Icon icon, String name, String description, String tooltip, boolean revert, boolean vistaCheck) {
        this.key = key;
        this.icon = icon;
        this.name = name;
        this.description = description;
        this.tooltip = tooltip;
        this.scrollable = revert;
        this.fillHeight = vistaCheck;
    }

    @Override
    public String getTitle() { return key; }
    @Override
    public Icon getIcon() { return icon; }
    @Override
    public String getName() { return name; }
    @Override
    public String getDescription() { return description; }
    @Override
    public String getTooltip() { return tooltip; }
    @Override
    public String toString() { return name + " " + description; }

    @Override
    public void refresh() {
        Dimension dimension;
        final PreferenceStore general = PreferenceStore.getInstance();
        // Reads the saved view-mode key, falling back to FIRST's key when nothing is stored; if
        // fromKey still yields null, the next line maps it to FIRST.
        ViewMode mode = ViewMode.fromKey(general.getStringOrDefault(strings[0] + this.getTitle() + strings[1],
                                                             ViewMode.FIRST.getKey()));
        if (mode == null) mode = ViewMode.FIRST;
        pane.applyMode(mode);
        // The saved size falls back to the default capture resolution's size, and the GaugeBar is
        // resized only when a non-null Dimension comes back.
        dimension = general.getDimensionOrDefault(strings[0] + this.getTitle() + strings[2], QCaptureManager.defaultResolution.getSize());
        if (dimension != null) {
            pane.applySize(dimension);
        }
    }

    @Override
    public boolean isModified() { return pane.validateSelection(); }

    @Override
    public void apply() {
        Dimension dimension;
        final PreferenceStore general = PreferenceStore.getInstance();
        final ViewMode mode = pane.getSelectedMode();
        // Uses the same key that refresh reads, so a saved mode is what the next refresh restores.
        general.setString(strings[0] + this.getTitle() + strings[1], mode.getKey());
        dimension = pane.getSelectedSize();
        // Only a non-null size is written, so a null selection leaves any previously stored size
        // in place.
        if (dimension != null) {
            general.setDimension(strings[0] + this.getTitle() + strings[2], dimension);
        }
    }

    public ViewMode getChoice() { return pane.getSelectedMode(); }

    public void setChoice(ViewMode choice) { pane.applyMode(choice); }

    public Dimension getSize() { return pane.getSelectedSize(); }

    public void setSize(Dimension size) { pane.applySize(size); }

    public GaugeBar getPane() { return pane; }

    @Override
    public JPanel createPanel(TwoButtonDialog owner, int textSize) {
        // The GaugeBar is created before createContent, so subclass content code already finds
        // pane set.
        pane = new GaugeBar(textSize, scrollable, true);
        final JPanel panel = createContent(owner, textSize);
        final JPanel p = new JPanel(new GridBagLayout());
        final GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.weightx = 1.0;
        p.add(pane, g);
        // The second row holds the subclass content, with the gap as its top inset.
        g.gridy++;
        g.insets.top = gap;
        // With fillHeight, the content stretches in both directions and receives all extra
        // vertical space.
        if (fillHeight) {
            g.weighty = 1;
            g.fill = GridBagConstraints.BOTH;
        }
        p.add(panel, g);
        // Without fillHeight, a glue row under the content takes the extra height, which keeps the
        // content at its natural height near the top.
        if (!fillHeight) {
            g.gridy++;
            g.weightx = 1;
            g.weighty = 1;
            g.fill = GridBagConstraints.BOTH;
            g.insets.top = 0;
            g.insets.left = 0;
            p.add(Box.createGlue(), g);
        }
        return p;
    }

    /**
     * Subclass hook called once per createPanel, after pane exists; the returned panel becomes the
     * second row.
     */
    protected abstract JPanel createContent(TwoButtonDialog owner, int textSize);
}
