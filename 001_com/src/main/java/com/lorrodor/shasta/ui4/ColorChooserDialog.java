/*
 * Runs a modal RGB color chooser in which a preview panel, three channel spinners, a text color
 * field, a swatch picker and two color strips stay in step. Controls report changes through
 * propertyChange, which turns each one into a full Color and passes it to setColor. setColor
 * pushes that color to every control and fires a change event, and the updating flag stops
 * re-entrant calls while it does so. The two strips are filled from numbered preference keys in
 * initLayout and written back to the same keys in approve. Both initLayout and setColor use fields
 * that createContent assigns, so they need the content built first.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui3.ColorField;
import com.lorrodor.shasta.ui3.ColorSwatchPanel;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.dialog.TripleButtonDialog;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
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
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public final class ColorChooserDialog extends TripleButtonDialog implements
        PropertyChangeListener {
    private PreviewPanel preview;
    private ChannelSpinner redSpinner;
    private ChannelSpinner greenSpinner;
    private ChannelSpinner blueSpinner;
    private ColorField colorField;
    private ColorSwatchPanel picker;
    private ColorStrip recentStrip;
    private ColorStrip presetStrip;
    /**
     * True only while setColor is pushing a color to the controls. Any setColor call that arrives
     * during that time is ignored, which stops change events from the controls feeding back into
     * another update.
     */
    private boolean updating;
    /**
     * In this class it only decides whether createContent adds the separator row.
     */
    private boolean showAlpha;
    /**
     * Labels, tooltips and icons are looked up once, when the class loads, from the resource
     * manager using keys built by decodeText.
     */
    private static final String redText = QResourceManager.getInstance()
            .getString(decodeText(encodeChars("")));
    private static final String greenText = QResourceManager.getInstance()
            .getString(decodeText(encodeChars("")));
    private static final String blueText = QResourceManager.getInstance()
            .getString(decodeText(encodeChars("")));
    private static final String topLabel = QResourceManager.getInstance()
            .getString(decodeText(encodeChars("")));
    private static final String bottomLabel = QResourceManager.getInstance()
            .getString(decodeText(encodeChars("")));
    private static final String firstTooltip = QResourceManager.getInstance()
            .getString(decodeText(encodeChars("")));
    private static final String secondTooltip = QResourceManager.getInstance()
            .getString(decodeText(encodeChars("")));
    private static final Icon firstIcon = QResourceManager.getInstance()
            .getImage(decodeText(encodeChars("")));
    private static final Icon secondIcon = QResourceManager.getInstance()
            .getImage(decodeText(encodeChars("")));
    /**
     * Index 0 is the color property that setColor fires and propertyChange handles; 1 names the
     * red spinner, 3 the green and 2 the blue; 4 is fired after a picker change; 5 and 6 are the
     * preference key prefixes of the preset and recent strips.
     */
    private static final String[] strings = {
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars("")) };
    
    /**
     * showAlpha is stored before initLayout runs because createContent reads it.
     */
    public ColorChooserDialog(Frame parentFrame, String title, boolean showAlpha) {
        super(parentFrame, title, true, false);
        this.showAlpha = showAlpha;
        initLayout();
    }

    /**
     * Same as the frame constructor, but the dialog is owned by another dialog.
     */
    public ColorChooserDialog(Dialog parentDialog, String title,
            boolean showAlpha) {
        super(parentDialog, title, true, false);
        this.showAlpha = showAlpha;
        initLayout();
    }

    @Override
    public void initLayout() {
        // updating is cleared after the inherited layout so the setColor call that follows is not
        // skipped. Each strip is then loaded from its own key prefix, and any stored value that
        // cannot be parsed becomes white.
        super.initLayout();
        updating = false;
        setColor(Color.WHITE);
        Vector v1 = loadColors(strings[6], Color.WHITE);
        recentStrip.setColors(v1);
        Vector v2 = loadColors(strings[5], Color.WHITE);
        presetStrip.setColors(v2);
    }

    @Override
    protected JComponent createContent() {
        // Lays out a grid: the preview is at column 0 row 0, the strip panel is at column 0 row 1,
        // the channel panel is at column 2 and spans both rows while taking all extra space, and
        // the separator row is at row 2 across three columns.
        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridwidth = 1;

        // Add preview panel.
        preview = new PreviewPanel();
        // With the dialog listening, a color event from the preview goes through propertyChange
        // into setColor like any other control change.
        preview.addPropertyChangeListener(this);
        mainPanel.add(preview, constraints);
        constraints.gridx++;
        mainPanel.add(Box.createHorizontalGlue());

        constraints.gridy++;

        // Add left panel holding button strips
        constraints.gridx = 0;
        // One constraints object is reused for every add, so each value changed here stays in
        // effect until it is set again. This is why insets.top is set back to 0 before the channel
        // panel is added.
        constraints.insets.top = 4;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        mainPanel.add(createLeftPanel(), constraints);
        constraints.gridx++;
        mainPanel.add(Box.createHorizontalGlue());

        // Add channel control panel.
        constraints.gridx = 2;
        // gridheight 2 lets the channel panel sit beside both the preview row and the strip row.
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 2;
        constraints.insets.top = 0;
        constraints.insets.left = 7;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.EAST;
        mainPanel.add(createChannelPanel(), constraints);

        constraints.anchor = GridBagConstraints.WEST;
        if (showAlpha) {
            // Add a separator between main content and buttons.
            constraints.gridx = 0;
            constraints.gridy = 2;
            constraints.gridwidth = 3;
            constraints.gridheight = 1;
            constraints.insets.top = 7;
            constraints.insets.left = 0;
            constraints.weightx = 1.0;
            constraints.weighty = 0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            mainPanel.add(createSeparatorPanel(), constraints);
        }

        return mainPanel;
    }

    /**
     * The picker holds the current color; the spinners, field and strips only mirror it.
     */
    public Color getColor() {
        return picker.getColor();
    }

    public void setColor(Color c) {
        // A null color is ignored and changes nothing.
        if (c == null)
            return;

        if (!updating) {
            updating = true;

            // The old color is read before the picker changes, so the fired event carries both the
            // previous color and the new one.
            Color oldColor = getColor();

            picker.setColor(c);
            redSpinner.setValue(new Integer(c.getRed()));
            greenSpinner.setValue(new Integer(c.getGreen()));
            blueSpinner.setValue(new Integer(c.getBlue()));
            colorField.setColor(c);
            presetStrip.setColor(c);
            // Fired only after every control holds the new color, so a listener that calls
            // getColor sees the new value.
            firePropertyChange(strings[0], oldColor, c);

            updating = false;
        }
    }

    // Creates the panel holding the swatch strips and their buttons.
    private JPanel createLeftPanel() {
        // Layout
        JPanel leftPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;

        // Add the labels for the swatch strips.
        JLabel topLabelComponent = new JLabel(topLabel);
        leftPanel.add(topLabelComponent, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets.top = 2;
        JLabel bottomLabelComponent = new JLabel(bottomLabel);
        leftPanel.add(bottomLabelComponent, constraints);

        // Add buttons to match label groupings.
        JButton resetButton = new ToolbarButton(firstIcon);
        resetButton.setToolTipText(firstTooltip);
        resetButton.addActionListener(new ForwardActionListener(this));

        JButton recentButton = new ToolbarButton(secondIcon);
        recentButton.setToolTipText(secondTooltip);
        recentButton.addActionListener(new ActionDelegate(this));

        // Sum the widths of labels and buttons to size the strips
        int headingWidth = topLabelComponent.getPreferredSize().width;
        int textWidth = bottomLabelComponent.getPreferredSize().width;
        int buttonWidth = resetButton.getPreferredSize().width;
        buttonWidth += recentButton.getPreferredSize().width;
        int usedWidth = Math.max(headingWidth, textWidth);
        // The strips get whatever part of the preview's width the wider label does not use. For
        // example, with a preview 200 wide, labels 60 and 45 wide and two 24-wide buttons,
        // freeWidth is 140: the recent strip gets 140 - 48 = 92 and the preset strip gets 140.
        int freeWidth = preview.getPreferredSize().width - usedWidth;

        // Add strips of preset swatches and recent swatches.
        recentStrip = new ColorStrip(freeWidth - buttonWidth, this, true, true);
        // The preset strip gets the full free width because it spans three columns below the
        // recent strip and both buttons.
        presetStrip = new ColorStrip(freeWidth, this, true, false);

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        leftPanel.add(recentStrip, constraints);

        constraints.gridx = 2;
        constraints.gridy = 0;
        leftPanel.add(resetButton, constraints);

        constraints.gridx = 3;
        constraints.gridy = 0;
        leftPanel.add(recentButton, constraints);

        constraints.gridx = 1;
        constraints.gridy = 1;
        // gridwidth 3 covers the recent strip's column and both button columns above.
        constraints.gridwidth = 3;
        constraints.insets.top = 2;
        leftPanel.add(presetStrip, constraints);

        return leftPanel;
    }

    private JPanel createChannelPanel() {
        // Rows 0 to 2 pair a channel label with its spinner, row 3 holds the text color field
        // across both columns, and row 4 holds the picker, which takes the extra space.
        JPanel channelPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        // Layout
        constraints.gridx = 0;
        constraints.gridy = 0;
        // This bottom gap applies to every row until it is set to 0 for the picker.
        constraints.insets.bottom = ThemeMetrics.getInstance().getVerticalGap();
        constraints.anchor = GridBagConstraints.WEST;
        channelPanel.add(new JLabel(redText), constraints);

        constraints.gridy = 1;
        channelPanel.add(new JLabel(greenText), constraints);

        constraints.gridy = 2;
        channelPanel.add(new JLabel(blueText), constraints);

        // Add channel spinners for red, green, blue.
        constraints.gridx = 1;
        // The spinners sit in column 1, stretch horizontally and are spaced from their labels by
        // the theme's label spacing.
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.weightx = 1.0;
        constraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // Each spinner is named with the property string that propertyChange matches to decide
        // which channel changed.
        redSpinner = new ChannelSpinner(strings[1]);
        redSpinner.addPropertyChangeListener(this);
        channelPanel.add(redSpinner, constraints);

        constraints.gridy = 1;
        greenSpinner = new ChannelSpinner(strings[3]);
        greenSpinner.addPropertyChangeListener(this);
        channelPanel.add(greenSpinner, constraints);

        constraints.gridy = 2;
        blueSpinner = new ChannelSpinner(strings[2]);
        blueSpinner.addPropertyChangeListener(this);
        channelPanel.add(blueSpinner, constraints);

        // Add the active color field.
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = 2;
        // The left inset is reset because the field spans from column 0.
        constraints.insets.left = 0;
        colorField = new ColorField();
        colorField.setHorizontalAlignment(SwingConstants.RIGHT);
        colorField.addFocusListener(new FocusCommitListener(this));
        channelPanel.add(colorField, constraints);

        // Add the color picker at the bottom.
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets.bottom = 0;
        constraints.fill = GridBagConstraints.BOTH;

        // The picker starts at white, and it is the component getColor reads.
        picker = new ColorSwatchPanel(Color.WHITE, true, false);
        picker.addPropertyChangeListener(this);
        channelPanel.add(picker, constraints);
        return channelPanel;
    }
    
    private JPanel createSeparatorPanel() {
        // Wraps a single horizontal separator with the theme's section spacing below it.
        JPanel separatorPanel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;

        constraints.insets.bottom = ThemeMetrics.getInstance().getSectionSpacing().height;

        // Add a separator between main content and buttons.
        separatorPanel.add(new JSeparator(), constraints);

        return separatorPanel;
    }

    public void propertyChange(PropertyChangeEvent e) {
        // a hidden (empty) property name names none of the dialog's properties
        if (e.getPropertyName().length() == 0)
            return;
        // Each branch builds a complete Color and passes it to setColor. The spinner branches copy
        // the other two channels from the current color, so if the red spinner is set to 40 while
        // the color is (200, 100, 50), the result is (40, 100, 50).
        if (e.getPropertyName().equals(strings[0])) {
            Color c = (Color) e.getNewValue();
            setColor(c);
            // Only a change that comes from the picker goes on to fire the strings[4] event. Color
            // events from any other source end after setColor.
            if (e.getSource() != picker)
                return;
            firePropertyChange(strings[4], null, getColor());
            return;
        }

        if (e.getPropertyName().equals(strings[1])) {
            Color c = getColor();
            // The spinner's new value has to be an Integer, otherwise this cast throws
            // ClassCastException.
            c = new Color(((Integer) e.getNewValue()).intValue(), c.getGreen(),
                    c.getBlue());
            setColor(c);
            return;
        }

        // The name at index 3 belongs to the green spinner, so this branch replaces only the green
        // channel.
        if (e.getPropertyName().equals(strings[3])) {
            Color c = getColor();
            c = new Color(c.getRed(), ((Integer) e.getNewValue()).intValue(),
                    c.getBlue());
            setColor(c);
            return;
        }

        // The name at index 2 belongs to the blue spinner.
        if (e.getPropertyName().equals(strings[2])) {
            Color c = getColor();
            c = new Color(c.getRed(), c.getGreen(),
                    ((Integer) e.getNewValue()).intValue());
            setColor(c);
        }
    }

    /**
     * Reads key0, key1 and so on until the first key with no stored value, so a gap in the
     * numbering ends the list. A value that fails to parse is added as defaultColor instead.
     */
    private Vector<Color> loadColors(String key, Color defaultColor) {
        Vector<Color> v = new Vector<Color>();

        for (int i = 0; true; i++) {
            String k = key + i;
            String s = PreferenceStore.getInstance().getString(k);
            if (s == null)
                break;
            Color c = XmlValueConverter.parseColorOrDefault(s, defaultColor);
            v.add(c);
        }

        return v;
    }
    
    private void saveColors(Vector<Color> v, String key) {
        // Writes each color under key plus its index, which is the same numbering that loadColors
        // reads from key0 onward.
        for (int i = 0; i < v.size(); i++) {
            Color c = v.elementAt(i);
            String s = XmlValueConverter.colorToString(c);
            String k = key + i;
            PreferenceStore.getInstance().setString(k, s);
        }
    }

    @Override
    public void approve() {
        // Both strips are written to preferences before the inherited approve runs.
        Vector<Color> v = recentStrip.getColors();
        String key = strings[6];
        saveColors(v, key);

        v = presetStrip.getColors();
        key = strings[5];
        saveColors(v, key);

        super.approve();
    }

    // Accessors for the listener classes.
    static ColorStrip getRecentStrip(ColorChooserDialog dialog) {
        // Static, package-level accessors let listener classes in this package reach the private
        // fields.
        return dialog.recentStrip;
    }

    static ColorField getColorField(ColorChooserDialog dialog) {
        return dialog.colorField;
    }

    /**
     * Returns the characters of target. Only a one-character string has that character XORed with
     * 27; a longer string comes back unchanged.
     */
    private static char[] encodeChars(String target) {
        char[] chars = target.toCharArray();
        if(chars.length == 1)
            chars[0] = (char)(chars[0] ^ 27);
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its position modulo 5 (13, 53, 80, 82 and
     * then 27), so the array passed in is overwritten. The resulting string is interned.
     */
    private static String decodeText(char[] target) {
        int length = target.length;
        char[] array = target;
        for(int i = 0; i < length; i++) {
            char c = array[i];
            switch(i % 5) {
                case 0: c ^= 13; break;
                case 1: c ^= 53; break;
                case 2: c ^= 80; break;
                case 3: c ^= 82; break;
                default: c ^= 27; break;
            }
            array[i] = c;
        }
        return new String(array).intern();
    }
    
}
