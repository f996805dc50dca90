/*
 * Panel for picking a capture size. A combo of PanelKind values controls a CardSwitcher, and
 * ResolutionChangeListener shows the card whose key matches the chosen kind. Kinds A and B are
 * always present, backed by a size spinner panel and a standard-resolution panel. The advanced
 * flag adds C (application selection), D and E (empty panels) and F (a preset-resolution combo).
 * Getters read from the card that matches the current kind, while setCardSize pushes one size into
 * every size-holding card that exists.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.CardSwitcher;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.QResolution;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ResolutionPanel extends JPanel {

    private static final String titleText;
    private static final String labelText;
    private static final String hintText;
    /**
     * Shared with AppSelectionPanel through getMetrics; resolved once in the static block.
     */
    private static final ThemeMetrics metrics;

    /**
     * When false, appPanel and presetPanel stay null and only kinds A and B are offered.
     */
    private boolean advanced;

    private JComboBox selector;

    private JPanel cardPanel;

    private CardSwitcher cardLayout;

    private SizeSpinnerPanel sizePanel;

    private StandardResolutionPanel customPanel;

    private AppSelectionPanel appPanel;

    private ResolutionComboPanel presetPanel;
    /**
     * Passed to the child panels and to ComponentFactory.createLabel when the panel is built.
     */
    private int mode;

    /**
     * Index use: [0] is the selector combo's component name and [1] is the title icon's resource
     * key.
     */
    private static final String[] strings;

    static {
        String[] keys = new String[2];
        keys[0] = unmask(toMaskedChars(""));
        keys[1] = unmask(toMaskedChars(""));
        strings = keys;

        QResourceManager manager = QResourceManager.getInstance();
        titleText = manager.getString(unmask(toMaskedChars("")));
        manager = QResourceManager.getInstance();
        labelText = manager.getString(unmask(toMaskedChars("")));
        manager = QResourceManager.getInstance();
        hintText = manager.getString(unmask(toMaskedChars("")));
        metrics = ThemeMetrics.getInstance();
    }

    /**
     * mode and advanced are assigned before buildPanel runs, because buildPanel reads both.
     */
    public ResolutionPanel(int modeVal, boolean advanced, boolean withTitle) {
        this.mode = modeVal;
        this.advanced = advanced;
        JPanel content;
        // With a title, the built panel is wrapped in a LabeledPanel showing titleText and the
        // strings[1] icon.
        if (withTitle) {
            ImageIcon icon = QResourceManager.getInstance().getImage(strings[1]);
            content = new LabeledPanel(titleText, icon, this.buildPanel());
        } else {
            content = this.buildPanel();
        }

        this.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.fill = 2;
        gc.weightx = 1.0D;
        this.add(content, gc);
        // Pins the minimum and maximum heights to the preferred height and keeps their widths. For
        // example, a preferred height of 120 gives both limits a height of 120, so box-style
        // layouts cannot stretch the panel vertically.
        Dimension size = this.getPreferredSize();
        Dimension small = new Dimension(this.getMaximumSize().width, size.height);
        this.setMaximumSize(small);
        small = new Dimension(this.getMinimumSize().width, size.height);
        this.setMinimumSize(small);
    }

    /**
     * Fails only for kind C with no application chosen; in that case it shows hintText as a
     * warning and returns false.
     */
    public boolean isValidSelection() {
        boolean valid = true;
        PanelKind panelType = this.getSelectedType();
        if (panelType == PanelKind.PANEL_C && this.getApp() == null) {
            MessageDialogs.showWarning(hintText);
            valid = false;
        }

        return valid;
    }

    public PanelKind getSelectedType() {
        return (PanelKind) this.selector.getSelectedItem();
    }

    /**
     * type must be non-null. This updates the combo and also shows the matching card directly.
     */
    public void setType(PanelKind type) {
        this.selector.setSelectedItem(type);
        this.cardLayout.show(this.cardPanel, type.getKey());
    }

    /**
     * A resolution exists only for kind F; every other kind returns null.
     */
    public QResolution getResolution() {
        return this.getSelectedType() == PanelKind.PANEL_F ? this.presetPanel.getSelectedResolution() : null;
    }

    /**
     * Kind B reads the standard-resolution panel and kind C the application panel's chosen size.
     * Every other kind, A, D, E and F, falls back to the spinner size.
     */
    public Dimension getCardSize() {
        PanelKind panelType = this.getSelectedType();
        if (panelType == PanelKind.PANEL_B) {
            return this.customPanel.getSelectedSize();
        } else if (panelType == PanelKind.PANEL_C) {
            return this.appPanel.getChosenSize();
        }

        return this.sizePanel.getSpinnerSize();
    }

    /**
     * Always updates the standard and spinner panels; the application panel exists only in
     * advanced mode, hence the null check.
     */
    public void setCardSize(Dimension rect) {
        this.customPanel.selectSize(rect);
        this.sizePanel.setSpinnerSize(rect);
        if (this.appPanel != null) {
            this.appPanel.setChosenSize(rect);
        }

    }

    /**
     * Returns null unless kind C is selected, and kind C is offered only in advanced mode.
     */
    public QApplicationInfo getApp() {
        return this.getSelectedType() == PanelKind.PANEL_C ? this.appPanel.getSelectedApp() : null;
    }

    /**
     * Requires advanced mode, since appPanel is null otherwise.
     */
    public boolean isAppSelected() {
        return this.appPanel.isTopmost();
    }

    /**
     * Requires advanced mode, since appPanel is null otherwise.
     */
    public void setAppSelected(boolean selected) {
        this.appPanel.setTopmost(selected);
    }

    /**
     * Creates the child panels, the selector and the card area, then stacks a label, the selector
     * and the cards in one column. The selector's order matches the PanelKind order A to F.
     */
    protected JPanel buildPanel() {
        this.sizePanel = new SizeSpinnerPanel();
        this.customPanel = new StandardResolutionPanel(this.mode);
        this.selector = new JComboBox();
        this.selector.setName(strings[0]);
        this.selector.setRenderer(new ItemCellRenderer(null));
        this.selector.addItem(PanelKind.PANEL_A);
        this.selector.addItem(PanelKind.PANEL_B);
        if (this.advanced) {
            this.appPanel = new AppSelectionPanel(this.mode);
            this.presetPanel = new ResolutionComboPanel(this.mode);
            this.selector.addItem(PanelKind.PANEL_C);
            this.selector.addItem(PanelKind.PANEL_D);
            this.selector.addItem(PanelKind.PANEL_E);
            this.selector.addItem(PanelKind.PANEL_F);
        }

        this.selector.setMinimumSize(this.selector.getPreferredSize());
        // Index 0 (kind A) is selected before the listener is added, so this first selection fires
        // nothing at a card layout that does not exist yet.
        this.selector.setSelectedIndex(0);
        this.selector.addActionListener(new ResolutionChangeListener(this));
        this.cardLayout = new CardSwitcher();
        this.cardPanel = new JPanel(this.cardLayout);
        // Each card is registered under PanelKind.getKey(), the same key ResolutionChangeListener
        // and setType use to show it.
        this.cardPanel.add(this.sizePanel, PanelKind.PANEL_A.getKey());
        this.cardPanel.add(this.customPanel, PanelKind.PANEL_B.getKey());
        if (this.advanced) {
            this.cardPanel.add(this.appPanel, PanelKind.PANEL_C.getKey());
            // Kinds D and E get empty panels, and getCardSize reads the spinner size for them.
            this.cardPanel.add(new JPanel(), PanelKind.PANEL_D.getKey());
            this.cardPanel.add(new JPanel(), PanelKind.PANEL_E.getKey());
            this.cardPanel.add(this.presetPanel, PanelKind.PANEL_F.getKey());
        }

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cs = new GridBagConstraints();
        cs.gridx = 0;
        cs.gridy = 0;
        // Anchor 18 is NORTHWEST; the label keeps its natural size, while later rows fill
        // horizontally.
        cs.anchor = 18;
        panel.add(ComponentFactory.createLabel(labelText, this.mode), cs);
        ++cs.gridy;
        cs.fill = 2;
        cs.weightx = 1.0D;
        // The selector sits below the label with the theme's small separator height as a gap, and
        // the cards follow 5 px lower.
        cs.insets.top = metrics.getSmallSeparatorSize().height;
        panel.add(this.selector, cs);
        ++cs.gridy;
        cs.insets.top = 5;
        panel.add(this.cardPanel, cs);
        return panel;
    }

    /**
     * These package-level accessors let ResolutionChangeListener reach the private selector, card
     * panel and layout.
     */
    static JComboBox getSelector(ResolutionPanel panel) {
        return panel.selector;
    }

    static JPanel getCardPanel(ResolutionPanel panel) {
        return panel.cardPanel;
    }

    static CardSwitcher getCardLayout(ResolutionPanel panel) {
        return panel.cardLayout;
    }

    /**
     * Lets AppSelectionPanel reuse the same ThemeMetrics for its insets.
     */
    static ThemeMetrics getMetrics() {
        return metrics;
    }

    // Masks a one-character key before the per-position XOR pass.
    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by position modulo 5. For example, position 8 gives 8
     * % 5 = 3, which selects key 26. The array is changed in place, and the interned result is
     * returned.
     */
    private static String unmask(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int k;
            switch (index % 5) {
                case 0:
                    k = 112;
                    break;
                case 1:
                    k = 54;
                    break;
                case 2:
                    k = 53;
                    break;
                case 3:
                    k = 26;
                    break;
                default:
                    k = 89;
            }
            chars[index] = (char) (chars[index] ^ k);
        }
        return new String(chars).intern();
    }
}
