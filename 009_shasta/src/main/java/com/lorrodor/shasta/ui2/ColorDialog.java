package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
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

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.settings.SettingsEvent;
import com.lorrodor.shasta.settings.SettingsListener;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.bb.dialog.ThreeButtonDialog;
import com.lorrodor.shasta.ui3.ColorStripPanel;
import com.lorrodor.shasta.ui4.PreviewPanel;

/**
 * Dialog for choosing a color consisting of RGB components.
 */
public class ColorDialog extends ThreeButtonDialog
    implements PropertyChangeListener, SettingsListener {

    /** Palette panel at the top left. */
    private PreviewPanel preview;

    /** Red color component spin box. */
    private TrackingSpinner redField;

    /** Green color component spin box. */
    private TrackingSpinner greenField;

    /** Blue color component spin box. */
    private TrackingSpinner blueField;

    /** Hex color string text field. */
    private ColorTextField hexField;

    /** Panel holding the current color. */
    private ColorSwatchPanel colorPicker;

    /** Strip of stored swatch colors. */
    private ColorStripPanel swatchPanel;

    /** Strip of recently set colors. */
    private ColorStripPanel customPanel;

    /** Set while a color is being applied, to avoid event loops. */
    private boolean updating;

    /** Whether the separator panel is shown below the content. */
    private boolean showExtras;


    /**
     * Creates a new color chooser dialog with given owner.
     *
     * @param owner parent frame for position.
     * @param title title for dialog window.
     * @param show whether to show the separator panel.
     */
    public ColorDialog(Frame owner, String title, boolean show) {
        super(owner, title, true, false);
        showExtras = show;
        buildLayout();
    }

    /**
     * Creates a new color chooser dialog with given owner.
     *
     * @param owner parent dialog for position.
     * @param title title for dialog window.
     * @param show whether to show the separator panel.
     */
    public ColorDialog(Dialog owner, String title, boolean show) {
        super(owner, title, true, false);
        showExtras = show;
        buildLayout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void buildLayout() {
        super.buildLayout();
        updating = false;
        setColor(Color.WHITE);
        Vector colors = loadSwatches(strings[1], Color.WHITE);
        swatchPanel.setColors(colors);
        colors = loadSwatches(strings[0], Color.WHITE);
        customPanel.setColors(colors);
        Settings.getInstance().addListener(this);
    }

    /**
     * Creates top-level content pane component for this dialog.
     */
    @Override
    protected JComponent createContentComponent() {
        JPanel pan = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 0;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.gridwidth = 1;
        preview = new PreviewPanel();
        preview.addPropertyChangeListener(this);
        pan.add(preview, cons);
        ++cons.gridx;
        pan.add(Box.createHorizontalGlue());
        ++cons.gridy;
        cons.gridx = 0;
        cons.insets.top = 4;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        pan.add(createSwatchPanel(), cons);
        ++cons.gridx;
        pan.add(Box.createHorizontalGlue());
        cons.gridx = 2;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.gridheight = 2;
        cons.insets.top = 0;
        cons.insets.left = 7;
        cons.weightx = 1;
        cons.weighty = 1;
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.EAST;
        pan.add(createColorPanel(), cons);
        cons.anchor = GridBagConstraints.WEST;
        if(showExtras) {
            cons.gridx = 0;
            cons.gridy = 2;
            cons.gridwidth = 3;
            cons.gridheight = 1;
            cons.insets.top = 7;
            cons.insets.left = 0;
            cons.weightx = 1;
            cons.weighty = 0;
            cons.fill = GridBagConstraints.HORIZONTAL;
            pan.add(createSeparatorPanel(), cons);
        }
        return pan;
    }

    /**
     * Returns currently set color.
     *
     * @return the color selected.
     */
    public Color getColor() {
        return colorPicker.getColor();
    }

    /**
     * Sets the color to show.
     *
     * @param color new color value.
     */
    public void setColor(Color color) {
        if(color == null) {
            return;
        }
        if(!updating) {
            updating = true;
            Color oldColor = getColor();
            colorPicker.setColor(color);
            redField.setValue(new Integer(color.getRed()));
            greenField.setValue(new Integer(color.getGreen()));
            blueField.setValue(new Integer(color.getBlue()));
            hexField.setColor(color);
            customPanel.pushColor(color);
            firePropertyChange(strings[5], oldColor, color);
            updating = false;
        }
    }

    /**
     * Returns panel with the swatch and recent color strips.
     */
    private JPanel createSwatchPanel() {
        JPanel pan = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.NONE;
        JLabel label = new JLabel(swatchLabel);
        pan.add(label, cons);
        cons.gridx = 0;
        cons.gridy = 1;
        cons.insets.top = 2;
        JLabel customText = new JLabel(customLabel);
        pan.add(customText, cons);
        int width = preview.getPreferredSize().width - Math.max(
            label.getPreferredSize().width,
            customText.getPreferredSize().width);
        swatchPanel = new ColorStripPanel(width, this, true, true);
        customPanel = new ColorStripPanel(width, this, true, false);
        cons.gridx = 1;
        cons.gridy = 0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.WEST;
        pan.add(swatchPanel, cons);
        cons.gridx = 1;
        cons.gridy = 1;
        cons.insets.top = 2;
        pan.add(customPanel, cons);
        return pan;
    }

    /**
     * Returns panel with RGB component fields and the color panel.
     */
    private JPanel createColorPanel() {
        JPanel pan = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.insets.bottom = ThemeMetrics.getInstance().getLineGap();
        cons.anchor = GridBagConstraints.WEST;
        pan.add(new JLabel(redText), cons);
        ++cons.gridy;
        pan.add(new JLabel(greenText), cons);
        ++cons.gridy;
        pan.add(new JLabel(blueText), cons);
        ++cons.gridx;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.EAST;
        cons.weightx = 1;
        cons.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        cons.fill = GridBagConstraints.HORIZONTAL;
        redField = new TrackingSpinner(strings[2]);
        redField.addPropertyChangeListener(this);
        pan.add(redField, cons);
        ++cons.gridy;
        greenField = new TrackingSpinner(strings[3]);
        greenField.addPropertyChangeListener(this);
        pan.add(greenField, cons);
        ++cons.gridy;
        blueField = new TrackingSpinner(strings[6]);
        blueField.addPropertyChangeListener(this);
        pan.add(blueField, cons);
        cons.gridx = 0;
        ++cons.gridy;
        cons.gridwidth = 2;
        cons.insets.left = 0;
        hexField = new ColorTextField();
        hexField.setHorizontalAlignment(SwingConstants.RIGHT);
        hexField.addFocusListener(new ColorFocusListener(this));
        pan.add(hexField, cons);
        cons.gridx = 0;
        ++cons.gridy;
        cons.weightx = 1;
        cons.weighty = 1;
        cons.insets.bottom = 0;
        cons.fill = GridBagConstraints.BOTH;
        colorPicker = new ColorSwatchPanel(Color.WHITE, true, false);
        colorPicker.addPropertyChangeListener(this);
        pan.add(colorPicker, cons);
        return pan;
    }

    /**
     * Returns panel with a horizontal line.
     */
    private JPanel createSeparatorPanel() {
        JPanel pan = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets.bottom = ThemeMetrics.getInstance().getVerticalGap();
        pan.add(new JSeparator(), cons);
        return pan;
    }

    /**
     * Responds to changes of the color and of its components.
     *
     * @param event triggering property change event.
     */
    public void propertyChange(PropertyChangeEvent event) {
        int l = LoggerFactory.stopFlag;
        if(event.getPropertyName().equals(strings[5])) {
            setColor((Color)event.getNewValue());
            if(event.getSource() != colorPicker) {
                return;
            }
            firePropertyChange(strings[4], null, getColor());
            if(l == 0) {
                return;
            }
        }
        if(event.getPropertyName().equals(strings[2])) {
            Color color = getColor();
            setColor(new Color(((Integer)event.getNewValue()).intValue(),
                color.getGreen(), color.getBlue()));
            if(l == 0) {
                return;
            }
        }
        if(event.getPropertyName().equals(strings[3])) {
            Color color = getColor();
            setColor(new Color(color.getRed(),
                ((Integer)event.getNewValue()).intValue(), color.getBlue()));
            if(l == 0) {
                return;
            }
        }
        if(event.getPropertyName().equals(strings[6])) {
            Color color = getColor();
            setColor(new Color(color.getRed(), color.getGreen(),
                ((Integer)event.getNewValue()).intValue()));
        }
    }

    /**
     * Stores the strip colors when a settings event of kind 0 arrives.
     *
     * @param event program settings event.
     */
    public void onChanged(SettingsEvent event) {
        if(event.getKind() != 0) {
            return;
        }
        storeSwatches(swatchPanel.getColors(), strings[1]);
        storeSwatches(customPanel.getColors(), strings[0]);
    }

    /**
     * Returns colors to be displayed on a strip panel.
     *
     * @param key settings property key for color list.
     * @param def default color value for list item.
     * @return vector of colors found under given key.
     */
    private Vector loadSwatches(String key, Color def) {
        int l = LoggerFactory.stopFlag;
        Vector colors = new Vector();
        int i = 0;
        do {
            String value = Settings.getInstance().getString(key + i);
            if(value == null && l == 0) {
                break;
            }
            colors.add(XmlUtils.parseColorOrDefault(value, def));
            ++i;
        } while(l == 0);
        return colors;
    }

    /**
     * Stores colors displayed on a strip panel.
     *
     * @param colors color list to be stored via settings.
     * @param key property key for color list item.
     */
    private void storeSwatches(Vector colors, String key) {
        int l = LoggerFactory.stopFlag;
        int i = 0;
        while(i < colors.size()) {
            String value = XmlUtils.colorToHex((Color)colors.elementAt(i));
            Settings.getInstance().setString(key + i, value);
            ++i;
            if(l != 0) {
                break;
            }
        }
    }

    /**
     * Returns the hex text field of the given dialog.
     *
     * @param dialog source of the field to return.
     * @return dialog's field of hexadecimal color value.
     */
    static ColorTextField getHexField(ColorDialog dialog) {
        return dialog.hexField;
    }


    /** Encoded constants. */
    private static String[] strings = {
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble("")),
        unscramble(scramble(""))
    };

    /** Description text. */
    private static final String redText =
        ResourceManager.getInstance().getString(
            unscramble(scramble("")));

    /** Description text. */
    private static final String greenText =
        ResourceManager.getInstance().getString(
            unscramble(scramble("")));

    /** Description text. */
    private static final String blueText =
        ResourceManager.getInstance().getString(
            unscramble(scramble("")));

    /** Description text. */
    private static final String swatchLabel =
        ResourceManager.getInstance().getString(
            unscramble(scramble("")));

    /** Description text. */
    private static final String customLabel =
        ResourceManager.getInstance().getString(
            unscramble(scramble("")));

    /**
     * Converts specified string to characters for decoding.
     *
     * @param text text string to convert.
     * @return character array of the string.
     */
    private static char[] scramble(String text) {
        char[] value = text.toCharArray();
        if(value.length == 1) {
            value[0] ^= 0x65;
        }
        return value;
    }

    /**
     * Performs de-obfuscation transformation on specified characters.
     *
     * @param text text array to decode in place.
     * @return decoded string.
     */
    private static String unscramble(char[] text) {
        for(int i = 0; i < text.length; ++i) {
            switch(i % 5) {
                case 0: text[i] ^= 0x1F;
                    break;
                case 1: text[i] ^= 0x59;
                    break;
                case 2: text[i] ^= 0x70;
                    break;
                case 3: text[i] ^= 0x14;
                    break;
                default: text[i] ^= 0x65;
            }
        }
        return new String(text).intern();
    }

}
