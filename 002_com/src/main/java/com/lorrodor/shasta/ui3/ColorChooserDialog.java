/*
 * Modal dialog for picking an RGB color. A preview, two rows of swatches, red, green and blue
 * spinners, a hex field and a large swatch all show one color. setColor is the one path that
 * pushes a color into every widget, and the updating flag stops the change events those widgets
 * send back from recursing. propertyChange routes color and channel events from the child widgets
 * into setColor. The recent and default swatch lists are read from preferences when the layout is
 * built and written back by approve, under keys made of a prefix and an index.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class ColorChooserDialog extends ThreeButtonDialog implements PropertyChangeListener {
    /**
     * Filled in the static block. Indices 0 and 1 are the preference prefixes for the default and
     * recent swatch lists. Indices 3, 4 and 2 are the red, green and blue spinner property names.
     * Index 5 is the color property, and index 6 is fired when the large swatch changes the color.
     */
    private static final String[] keys;
    private static final String recentLabelText;
    private static final String defaultLabelText;
    private static final String redLabelText;
    private static final String greenLabelText;
    private static final String blueLabelText;
    private static final String addTooltip;
    private static final String removeTooltip;
    private static final Icon addIcon;
    private static final Icon removeIcon;
    private ColorPreview preview;
    private ChannelSpinner redSpinner;
    private ChannelSpinner greenSpinner;
    private ChannelSpinner blueSpinner;
    private ColorField hexField;
    private ColorSwatchPanel colorSwatch;
    private ColorSwatchPanel2 recentSwatches;
    private ColorSwatchPanel2 defaultSwatches;
    /**
     * True while setColor is pushing a color into the widgets, so nested setColor calls caused by
     * their change events do nothing.
     */
    private boolean updating;
    /**
     * Set before initLayout runs, because createContent reads it to decide whether to add the
     * separator row.
     */
    private boolean withSeparator;

    public ColorChooserDialog(Frame owner, String title, boolean withSeparator) {
        super(owner, title, true, false);
        this.withSeparator = withSeparator;
        this.initLayout();
    }

    public ColorChooserDialog(Dialog owner, String title, boolean withSeparator) {
        super(owner, title, true, false);
        this.withSeparator = withSeparator;
        this.initLayout();
    }

    @Override
    public void initLayout() {
        // Runs first because the setColor call and the swatch setup below use widgets that must
        // already exist.
        super.initLayout();
        // Cleared so that the first setColor is not skipped, and the starting color is white.
        this.updating = false;
        this.setColor(Color.WHITE);
        // Recent colors use prefix keys[1] and default colors use keys[0], with white passed as
        // the fallback for each stored entry.
        Vector recentColors = this.loadColors(keys[1], Color.WHITE);
        this.recentSwatches.setColors(recentColors);
        Vector defaultColors = this.loadColors(keys[0], Color.WHITE);
        this.defaultSwatches.setColors(defaultColors);
    }

    @Override
    protected JComponent createContent() {
        // The grid has the preview over the swatch rows on the left and the RGB panel on the right
        // spanning both rows; an optional full-width separator goes in row 2.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        // Anchor 18 is GridBagConstraints.NORTHWEST and fill 0 is NONE, so the preview keeps its
        // preferred size in the top-left corner.
        constraints.anchor = 18;
        constraints.gridwidth = 1;
        // The preview must be created before createSwatchPanel, which reads its preferred width to
        // size the swatch rows.
        this.preview = new ColorPreview();
        this.preview.addPropertyChangeListener(this);
        panel.add(this.preview, constraints);
        ++constraints.gridx;
        panel.add(Box.createHorizontalGlue());
        ++constraints.gridy;
        constraints.gridx = 0;
        constraints.insets.top = 4;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        panel.add(this.createSwatchPanel(), constraints);
        ++constraints.gridx;
        panel.add(Box.createHorizontalGlue());
        // Weights of 1.0 and fill 1 (BOTH) let the RGB panel take all extra width and height;
        // anchor 13 is EAST.
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 2;
        constraints.insets.top = 0;
        constraints.insets.left = 7;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = 1;
        constraints.anchor = 13;
        panel.add(this.createRgbPanel(), constraints);
        constraints.anchor = 17;
        // Fill 2 is HORIZONTAL, so the separator stretches across all three columns.
        if (this.withSeparator) {
            constraints.gridx = 0;
            constraints.gridy = 2;
            constraints.gridwidth = 3;
            constraints.gridheight = 1;
            constraints.insets.top = 7;
            constraints.insets.left = 0;
            constraints.weightx = 1.0;
            constraints.weighty = 0.0;
            constraints.fill = 2;
            panel.add(this.createSeparatorPanel(), constraints);
        }

        return panel;
    }

    /**
     * The large swatch holds the current color; propertyChange combines channel edits with this
     * value.
     */
    public Color getColor() {
        return this.colorSwatch.getColor();
    }

    /**
     * A null color is ignored. The old color is read before the swatch changes, so the event
     * carries both values. Each accepted color is also prepended to the default swatch row.
     * Example: setting (255, 128, 0) puts 255, 128 and 0 in the spinners, shows the color in the
     * hex field, then fires keys[5] with the previous color as the old value.
     */
    public void setColor(Color color) {
        if (color != null) {
            if (!this.updating) {
                // Set before the widgets are touched; any change event they send back reaches
                // setColor through propertyChange and stops at the check above.
                this.updating = true;
                Color oldColor = this.getColor();
                this.colorSwatch.setColor(color);
                this.redSpinner.setValue(new Integer(color.getRed()));
                this.greenSpinner.setValue(new Integer(color.getGreen()));
                this.blueSpinner.setValue(new Integer(color.getBlue()));
                this.hexField.setColor(color);
                this.defaultSwatches.prependColor(color);
                this.firePropertyChange(keys[5], oldColor, color);
                this.updating = false;
            }

        }
    }

    /**
     * The panel has two rows. The first holds the recent label, the recent swatches and the add
     * and remove buttons. The second holds the default label, with the default swatches spanning
     * three columns.
     */
    private JPanel createSwatchPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = 17;
        constraints.fill = 0;
        JLabel recentLabel = new JLabel(recentLabelText);
        panel.add(recentLabel, constraints);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets.top = 2;
        JLabel defaultLabel = new JLabel(defaultLabelText);
        panel.add(defaultLabel, constraints);
        ToolbarButton addButton = new ToolbarButton(addIcon);
        addButton.setToolTipText(addTooltip);
        addButton.addActionListener(new ComboSelectListener(this));
        ToolbarButton removeButton = new ToolbarButton(removeIcon);
        removeButton.setToolTipText(removeTooltip);
        removeButton.addActionListener(new RecentColorsResetListener(this));
        int recentLabelWidth = recentLabel.getPreferredSize().width;
        int defaultLabelWidth = defaultLabel.getPreferredSize().width;
        int addButtonWidth = addButton.getPreferredSize().width;
        int removeButtonWidth = removeButton.getPreferredSize().width;
        // The swatch rows are sized so they line up with the preview: the wider label is
        // subtracted, and the recent row also gives up the width of both buttons. Example: preview
        // 200, labels 50 and 60, buttons 20 each gives default swatches 140 and recent swatches
        // 100.
        int swatchWidth = this.preview.getPreferredSize().width - Math.max(recentLabelWidth, defaultLabelWidth);
        this.recentSwatches = new ColorSwatchPanel2(swatchWidth - (addButtonWidth + removeButtonWidth), this, true, true);
        this.defaultSwatches = new ColorSwatchPanel2(swatchWidth, this, true, false);
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill = 2;
        constraints.anchor = 17;
        panel.add(this.recentSwatches, constraints);
        constraints.gridx = 2;
        constraints.gridy = 0;
        panel.add(addButton, constraints);
        constraints.gridx = 3;
        constraints.gridy = 0;
        panel.add(removeButton, constraints);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = 3;
        constraints.insets.top = 2;
        panel.add(this.defaultSwatches, constraints);
        return panel;
    }

    /**
     * Labels go in column 0 and spinners in column 1. The hex field and the large swatch each span
     * both columns below them, and the swatch takes the remaining space.
     */
    private JPanel createRgbPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // The bottom inset from the theme's title spacing separates the rows; it is reset to 0 for
        // the swatch.
        constraints.insets.bottom = ThemeMetrics.getInstance().getTitleSpacing().height;
        constraints.anchor = 17;
        panel.add(new JLabel(redLabelText), constraints);
        constraints.gridy = 1;
        panel.add(new JLabel(greenLabelText), constraints);
        constraints.gridy = 2;
        panel.add(new JLabel(blueLabelText), constraints);
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.anchor = 13;
        constraints.weightx = 1.0;
        constraints.insets.left = ThemeMetrics.getInstance().getCheckBoxSpacing().width;
        constraints.fill = 2;
        // Each spinner gets the property name that propertyChange matches to choose its channel:
        // keys[3] for red, keys[4] for green and keys[2] for blue.
        this.redSpinner = new ChannelSpinner(keys[3]);
        this.redSpinner.addPropertyChangeListener(this);
        panel.add(this.redSpinner, constraints);
        constraints.gridy = 1;
        this.greenSpinner = new ChannelSpinner(keys[4]);
        this.greenSpinner.addPropertyChangeListener(this);
        panel.add(this.greenSpinner, constraints);
        constraints.gridy = 2;
        this.blueSpinner = new ChannelSpinner(keys[2]);
        this.blueSpinner.addPropertyChangeListener(this);
        panel.add(this.blueSpinner, constraints);
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = 2;
        constraints.insets.left = 0;
        this.hexField = new ColorField();
        // 4 is SwingConstants.RIGHT.
        this.hexField.setHorizontalAlignment(4);
        // The hex field reports edits through FocusLossListener rather than through this dialog's
        // property listener.
        this.hexField.addFocusListener(new FocusLossListener(this));
        panel.add(this.hexField, constraints);
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets.bottom = 0;
        constraints.fill = 1;
        // Starts white, matching the first setColor in initLayout.
        this.colorSwatch = new ColorSwatchPanel(Color.WHITE, true, false);
        this.colorSwatch.addPropertyChangeListener(this);
        panel.add(this.colorSwatch, constraints);
        return panel;
    }

    private JPanel createSeparatorPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        constraints.anchor = 17;
        // Bottom gap equal to the theme's icon height.
        constraints.insets.bottom = ThemeMetrics.getInstance().getIconSize().height;
        panel.add(new JSeparator(), constraints);
        return panel;
    }

    /**
     * Routes child events to setColor. A keys[5] event from any child sets the color, and only one
     * from the large swatch also fires keys[6]. A spinner event replaces one channel of the
     * current color and keeps the other two. Example: current (10, 20, 30) and a keys[4] event
     * with 99 gives (10, 99, 30). When stopFlag is zero, each branch returns once its name is
     * handled.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        int mode = LoggerFactory.stopFlag;
        if (event.getPropertyName().equals(keys[5])) {
            this.setColor((Color)event.getNewValue());
            // Events from the preview or other sources stop here; only the large swatch goes on to
            // fire keys[6].
            if (event.getSource() != this.colorSwatch) {
                return;
            }

            // Fired after setColor, so getColor already returns the new value; the null old value
            // makes the event fire even if the color is unchanged.
            this.firePropertyChange(keys[6], (Object)null, this.getColor());
            if (mode == 0) {
                return;
            }
        }

        if (event.getPropertyName().equals(keys[3])) {
            Color current = this.getColor();
            // The new value is cast to Integer and must lie from 0 to 255, or the Color
            // constructor throws IllegalArgumentException.
            this.setColor(new Color((Integer)event.getNewValue(), current.getGreen(), current.getBlue()));
            if (mode == 0) {
                return;
            }
        }

        if (event.getPropertyName().equals(keys[4])) {
            Color current = this.getColor();
            this.setColor(new Color(current.getRed(), (Integer)event.getNewValue(), current.getBlue()));
            if (mode == 0) {
                return;
            }
        }

        if (event.getPropertyName().equals(keys[2])) {
            Color current = this.getColor();
            this.setColor(new Color(current.getRed(), current.getGreen(), (Integer)event.getNewValue()));
        }

    }

    // Reads colors stored under prefix0, prefix1, ... until a key is missing.
    private Vector loadColors(String prefix, Color defaultColor) {
        int mode = LoggerFactory.stopFlag;
        Vector colors = new Vector();
        int index = 0;

        do {
            // Example: with prefix0 and prefix1 stored and prefix2 missing, the loop returns two
            // colors; with prefix0 missing it returns an empty vector.
            String value = PreferenceStore.getInstance().getString(prefix + index);
            if (value == null && mode == 0) {
                break;
            }

            colors.add(XmlValueConverter.parseColorOrDefault(value, defaultColor));
            ++index;
        } while(mode == 0);

        return colors;
    }

    private void saveColors(Vector colors, String prefix) {
        int mode = LoggerFactory.stopFlag;

        // Keys run from prefix plus 0 upward in list order, matching the order loadColors reads
        // them back.
        for(int index = 0; index < colors.size(); ++index) {
            String value = XmlValueConverter.colorToString((Color)colors.elementAt(index));
            PreferenceStore.getInstance().setString(prefix + index, value);
            if (mode != 0) {
                break;
            }
        }

    }

    @Override
    public void approve() {
        // Both swatch lists are written to preferences before the base approve runs.
        this.saveColors(this.recentSwatches.getColors(), keys[1]);
        this.saveColors(this.defaultSwatches.getColors(), keys[0]);
        super.approve();
    }

    /**
     * Package-level accessors that let the helper listener classes reach the recent swatch row and
     * the hex field.
     */
    static ColorSwatchPanel2 getRecentSwatches(ColorChooserDialog dialog) {
        return dialog.recentSwatches;
    }

    static ColorField getHexField(ColorChooserDialog dialog) {
        return dialog.hexField;
    }

    // Decodes the property names and preference keys, then loads the texts and icons.
    static {
        String[] decodedKeys = new String[7];
        decodedKeys[0] = xorString(toXorChars(""));
        decodedKeys[1] = xorString(toXorChars(""));
        decodedKeys[2] = xorString(toXorChars(""));
        decodedKeys[3] = xorString(toXorChars(""));
        decodedKeys[4] = xorString(toXorChars(""));
        decodedKeys[5] = xorString(toXorChars(""));
        decodedKeys[6] = xorString(toXorChars(""));
        keys = decodedKeys;
        // Each text and icon is looked up by key in QResourceManager once, when the class loads.
        redLabelText = QResourceManager.getInstance().getString(xorString(toXorChars("")));
        greenLabelText = QResourceManager.getInstance().getString(xorString(toXorChars("")));
        blueLabelText = QResourceManager.getInstance().getString(xorString(toXorChars("")));
        recentLabelText = QResourceManager.getInstance().getString(xorString(toXorChars("")));
        defaultLabelText = QResourceManager.getInstance().getString(xorString(toXorChars("")));
        addTooltip = QResourceManager.getInstance().getString(xorString(toXorChars("")));
        removeTooltip = QResourceManager.getInstance().getString(xorString(toXorChars("")));
        addIcon = QResourceManager.getInstance().getImage(xorString(toXorChars("")));
        removeIcon = QResourceManager.getInstance().getImage(xorString(toXorChars("")));
    }

    /**
     * A one-character input is first XORed with 84, so xorString then applies a second key to it;
     * longer inputs are returned unchanged.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 84);
        }

        return chars;
    }

    /**
     * Changes the array in place: each char is XORed with the key for its index modulo 5, then the
     * string is interned.
     */
    private static String xorString(char[] chars) {
        for (int index = 0; index < chars.length; ++index) {
            chars[index] = (char)(chars[index] ^ toXorChar(index % 5));
        }

        return new String(chars).intern();
    }

    /**
     * Example: a char at index 7 uses position 2, so its key is 70.
     */
    private static char toXorChar(int position) {
        char key;
        switch (position) {
            case 1:
                key = 18;
                break;
            case 2:
                key = 70;
                break;
            case 3:
                key = 32;
                break;
            case 4:
                key = 84;
                break;
            default:
                key = 107;
        }

        return key;
    }
}
