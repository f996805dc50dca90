package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.ui3.ColorSwatchPanel2;
import com.lorrodor.shasta.ui3.DragValueSpinner;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.ThreeButtonDialog;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * The color chooser dialog allows the user to select a color, either from
 * a color wheel, by typing the red, green or blue values, by entering a hex
 * color, or from the saved and recently used swatches.
 */
public class ColorChooserDialog extends ThreeButtonDialog implements PropertyChangeListener,
    PreferenceListener {

    /**
     * Creates a new color chooser dialog associated with the specified owner.
     *
     * @param owner  the frame that opened this dialog
     * @param title  the title for the dialog
     * @param extra  flag to display the extra recently used swatches
     */
    public ColorChooserDialog(Frame owner, String title, boolean extra) {
        super(owner, title, true, false);

        // Do remaining initialization of parent
        this.showExtra = extra;
        layoutComponents();
    }


    /**
     * Creates a new color chooser dialog associated with the specified owner.
     *
     * @param owner  the dialog that opened this dialog
     * @param title  the title for the dialog
     * @param extra  flag to display the extra recently used swatches
     */
    public ColorChooserDialog(Dialog owner, String title, boolean extra) {
        super(owner, title, true, false);

        // Do remaining initialization of parent
        this.showExtra = extra;
        layoutComponents();
    }


    /**
     * Initializes this object after construction. This starts by performing
     * any initialization of its parent's, and then performing initialization.
     */
    @Override
    protected void layoutComponents() {
        super.layoutComponents();

        updating = false;

        // Load the swatches stored in the preferences
        setColor(Color.WHITE);
        Vector colors = loadSwatches(RK[1], Color.WHITE);
        savedSwatches.setColors(colors);
        colors = loadSwatches(RK[0], Color.WHITE);
        recentSwatches.setColors(colors);

        // Register for preference changes
        Preferences.getInstance().addListener(this);
    }


    /**
     * This creates the panel containing all graphical components of this
     * dialog.
     *
     * @return the dialog's graphical user interface.
     */
    @Override
    protected JComponent createMainComponent() {
        JPanel content = new JPanel(new GridBagLayout());

        // Create constraints
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx   = 0;
        constraints.gridy   = 0;
        constraints.weightx = 0;
        constraints.fill    = GridBagConstraints.NONE;
        constraints.anchor  = GridBagConstraints.NORTHWEST;
        constraints.gridwidth = 1;

        // Create the color wheel
        wheel = new com.lorrodor.shasta.ui4.PreviewPanel();
        wheel.addPropertyChangeListener(this);
        content.add(wheel, constraints);

        constraints.gridx++;
        content.add(Box.createHorizontalGlue());

        // Add saved and recently used swatches
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.insets.top = 4;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        content.add(createValuesPanel(), constraints);

        constraints.gridx++;
        content.add(Box.createHorizontalGlue());

        // Add the fields and preview
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 2;
        constraints.insets.top = 0;
        constraints.insets.left = 7;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill    = GridBagConstraints.BOTH;
        constraints.anchor  = GridBagConstraints.EAST;
        content.add(createFieldsPanel(), constraints);

        constraints.anchor  = GridBagConstraints.WEST;

        if (showExtra) {
            // Add separator
            constraints.gridx = 0;
            constraints.gridy = 2;
            constraints.gridwidth = 3;
            constraints.gridheight = 1;
            constraints.insets.top = 7;
            constraints.insets.left = 0;
            constraints.weightx = 1;
            constraints.weighty = 0;
            constraints.fill    = GridBagConstraints.HORIZONTAL;
            content.add(createSeparatorPanel(), constraints);
        }

        return content;
    }


    /**
     * Return the currently selected color.
     *
     * @return the currently selected color.
     */
    public Color getColor() {
        return preview.getColor();
    }


    /**
     * Set the currently selected color.
     *
     * @param color  the color to select.
     */
    public void setColor(Color color) {
        if (color == null) {
            return;
        }

        if (!updating) {
            updating = true;

            // Update all fields
            Color previous = getColor();
            preview.setColor(color);
            redField.setValue(new Integer(color.getRed()));
            greenField.setValue(new Integer(color.getGreen()));
            blueField.setValue(new Integer(color.getBlue()));
            hexField.setColor(color);

            // Update recently used colors
            recentSwatches.prependColor(color);

            firePropertyChange(RK[5], previous, color);
            updating = false;
        }
    }


    /**
     * Creates the panel that displays the saved and recently used swatches.
     *
     * @return The panel.
     */
    private JPanel createValuesPanel() {
        // Create the panel and the constraint to use
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx  = 0;
        constraints.gridy  = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill   = GridBagConstraints.NONE;

        // Create the labels and align to the largest
        JLabel savedLabel = new JLabel(this.savedLabel);
        content.add(savedLabel, constraints);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets.top = 2;
        JLabel customLabel = new JLabel(this.customLabel);
        content.add(customLabel, constraints);
        int savedWidth = savedLabel.getPreferredSize().width;
        int customWidth = customLabel.getPreferredSize().width;
        int swatchWidth = wheel.getPreferredSize().width - Math.max(savedWidth, customWidth);

        // Created the swatches
        savedSwatches = new ColorSwatchPanel2(swatchWidth, this, true, true);
        recentSwatches = new ColorSwatchPanel2(swatchWidth, this, true, false);

        // Add the swatches, favorites above recents
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill  = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        content.add(savedSwatches, constraints);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.insets.top = 2;
        content.add(recentSwatches, constraints);

        return content;
    }


    /**
     * Creates the panel that displays the preview color and the
     * channel fields that can be edited.
     *
     * @return The panel.
     */
    private JPanel createFieldsPanel() {
        // Create the panel and the constraints to use
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx  = 0;
        constraints.gridy  = 0;
        constraints.insets.bottom = ThemeMetrics.getInstance().getRowGap();
        constraints.anchor = GridBagConstraints.WEST;

        // Create all the labels
        content.add(new JLabel(redLabel), constraints);
        constraints.gridy = 1;
        content.add(new JLabel(greenLabel), constraints);
        constraints.gridy = 2;
        content.add(new JLabel(blueLabel), constraints);

        // Add the fields
        constraints.gridx  = 1;
        constraints.gridy  = 0;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.weightx = 1;
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        constraints.fill   = GridBagConstraints.HORIZONTAL;
        redField = new DragValueSpinner(RK[2]);
        redField.addPropertyChangeListener(this);
        content.add(redField, constraints);
        constraints.gridy = 1;
        greenField = new DragValueSpinner(RK[6]);
        greenField.addPropertyChangeListener(this);
        content.add(greenField, constraints);
        constraints.gridy = 2;
        blueField = new DragValueSpinner(RK[3]);
        blueField.addPropertyChangeListener(this);
        content.add(blueField, constraints);

        // Add the hex field and preview panel
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = 2;
        constraints.insets.left = 0;
        hexField = new ColorField();
        hexField.setHorizontalAlignment(SwingConstants.RIGHT);
        hexField.addFocusListener(new FocusHandler(this));
        content.add(hexField, constraints);
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.insets.bottom = 0;
        constraints.fill  = GridBagConstraints.BOTH;
        preview = new ColorSwatchPanel(Color.WHITE, true, false);
        preview.addPropertyChangeListener(this);
        content.add(preview, constraints);

        return content;
    }


    /**
     * Creates a simple panel holding a horizontal separator.
     *
     * @return The panel.
     */
    private JPanel createSeparatorPanel() {
        // Create the panel and the constraints to use
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints b = new GridBagConstraints();
        b.gridx  = 0;
        b.gridy  = 0;
        b.weightx = 1;
        b.fill   = GridBagConstraints.HORIZONTAL;
        b.anchor = GridBagConstraints.WEST;
        b.insets.bottom = ThemeMetrics.getInstance().getSectionSpacing().height;

        // Add the separator
        panel.add(new JSeparator(), b);

        return panel;
    }


    //*************************************************************************
    // Event Handler Methods
    //*************************************************************************

    /**
     * A property of the wheel, a field or the preview has changed.
     *
     * @param event  the event that caused this notification.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The color selection changed
        if (event.getPropertyName().equals(RK[5])) {
            setColor((Color) event.getNewValue());

            // If the source was the preview panel, notify listeners
            if (event.getSource() == preview) {
                firePropertyChange(RK[4], null, getColor());
            }
            return;
        }

        // The red field changed
        if (event.getPropertyName().equals(RK[2])) {
            Color color = getColor();
            setColor(new Color(((Integer) event.getNewValue()).intValue(),
                color.getGreen(), color.getBlue()));
            return;
        }

        // The green field changed
        if (event.getPropertyName().equals(RK[6])) {
            Color color = getColor();
            setColor(new Color(color.getRed(),
                ((Integer) event.getNewValue()).intValue(), color.getBlue()));
            return;
        }

        // The blue field changed
        if (event.getPropertyName().equals(RK[3])) {
            Color color = getColor();
            setColor(new Color(color.getRed(), color.getGreen(),
                ((Integer) event.getNewValue()).intValue()));
        }
    }


    /**
     * A preference has changed
     *
     * @param event  the event that caused this notification
     */
    @Override
    public void onChange(PreferenceEvent event) {
        if (event.getType() == 0) {
            // Write all swatches to the preferences
            saveSwatches(savedSwatches.getColors(), RK[1]);
            saveSwatches(recentSwatches.getColors(), RK[0]);
        }
    }


    //*************************************************************************
    // Miscellaneous Helper Methods
    //*************************************************************************

    /**
     * Loads a list of colors from the Preferences, stopping at the first
     * missing key.
     */
    private Vector loadSwatches(String prefix, Color defaultColor) {
        Vector colors = new Vector();
        String key    = null;

        for(int i = 0; ((key = Preferences.getInstance().getString(prefix + i)) != null); i++) {
            colors.add(XmlUtils.parseColorOrDefault(key, defaultColor));
        }

        return colors;
    }


    /**
     * Saves a list of colors to the Preferences.
     */
    private void saveSwatches(Vector colors, String prefix) {
        for(int i = 0; i < colors.size(); i++) {
            // Get color and write out as a hex color
            Color color = (Color) colors.elementAt(i);
            String value = XmlUtils.colorToHex(color);
            Preferences.getInstance().setAttributeValue(prefix + i, value);
        }
    }


    //*************************************************************************
    // Accessor Methods
    //*************************************************************************

    /**
     * Get the hex field.
     *
     * @return the hex field.
     */
    static ColorField getHexField(ColorChooserDialog instance) {
        return instance.hexField;
    }


    /**
     * Decoding step that prepares the characters of an encoded string.
     */
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x45;
        }
        return chars;
    }


    /**
     * Decodes the prepared characters of an encoded string.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    /**
     * The labels for the channel fields and the swatches.
     */
    private static final String redLabel;
    private static final String greenLabel;
    private static final String blueLabel;
    private static final String savedLabel;
    private static final String customLabel;

    /**
     * The widget that displays a picture of a color wheel.
     */
    private com.lorrodor.shasta.ui4.PreviewPanel wheel;

    /**
     * The fields for entering the red green and blue numbers.
     */
    private DragValueSpinner redField;
    private DragValueSpinner greenField;
    private DragValueSpinner blueField;
    private ColorField hexField;

    /**
     * The panel that previews the currently selected color.
     */
    private ColorSwatchPanel preview;

    /**
     * Colors that have been selected
     */
    private ColorSwatchPanel2 savedSwatches;
    private ColorSwatchPanel2 recentSwatches;

    // Used to prevent repeated cascading updates
    private boolean updating;

    private boolean showExtra;

    private static final String[] RK;

    // Decode the keys and load the labels
    static {
        RK = new String[] {
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars(""))
        };

        redLabel = QResourceManager.getInstance().getString(decode(toKeyChars("")));
        greenLabel = QResourceManager.getInstance().getString(decode(toKeyChars("")));
        blueLabel = QResourceManager.getInstance().getString(decode(toKeyChars("")));
        savedLabel = QResourceManager.getInstance().getString(decode(toKeyChars("")));
        customLabel = QResourceManager.getInstance().getString(decode(toKeyChars("")));
    }
}
