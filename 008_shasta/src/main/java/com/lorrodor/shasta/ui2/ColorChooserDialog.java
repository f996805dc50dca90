package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui3.ChannelSpinner;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialogs2.ThreeButtonDialog;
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
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Color chooser dialog allowing color selecting from a swatch, from 
 * saved or preset colors, or picking from a color field defined by 
 * red, green, blue channels or hex value.
 */
public class ColorChooserDialog extends ThreeButtonDialog implements PropertyChangeListener {
    
    //constants
    private static final String[] propertyKeys;
    
    private static final String redLabel;
    private static final String greenLabel;
    private static final String blueLabel;
    private static final String savedColorsLabel;
    private static final String presetColorsLabel;
    private static final String addTooltip;
    private static final String removeTooltip;
    private static final Icon addIcon;
    private static final Icon removeIcon;
    
    //components
    private ColorSwatchPanel swatch;
    private ChannelSpinner redSpinner;
    private ChannelSpinner greenSpinner;
    private ChannelSpinner blueSpinner;
    private ColorField hexField;
    private ColorPreviewPanel colorPanel;
    private ColorStrip savedColorsBar;
    private ColorStrip presetColorsBar;
    
    //state
    private boolean updating;
    private boolean showPresets;
    

    /**
     * Constructs a new color chooser dialog with specified title.
     * @param parent parent frame to dialog
     * @param title dialog window title
     * @param showPresets iff true add a separator panel below the controls
     */
    public ColorChooserDialog(Frame parent, String title, boolean showPresets) {
        super(parent, title, true, false);
        this.showPresets = showPresets;
        initialize();
    }

    /**
     * Constructs a new color chooser dialog with specified title.
     * @param parent parent dialog
     * @param title dialog window title
     * @param showPresets iff true add a separator panel below the controls
     */
    public ColorChooserDialog(Dialog parent, String title, boolean showPresets) {
        super(parent, title, true, false);
        this.showPresets = showPresets;
        initialize();
    }
    
    
    @Override
    public void initialize() {
        super.initialize();
        
        updating = false;
        
        setColor(Color.WHITE);
        
        //load and set saved and preset colors
        Vector colors = loadColors(propertyKeys[0], Color.WHITE);
        savedColorsBar.setColors(colors);
        Vector presetColors = loadColors(propertyKeys[1], Color.WHITE);
        presetColorsBar.setColors(presetColors);
    }
    
    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridwidth = 1;
        
        swatch = new ColorSwatchPanel();
        swatch.addPropertyChangeListener(this);
        panel.add(swatch, constraints);
        constraints.gridx++;
        
        panel.add(Box.createHorizontalGlue());
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.insets.top = 4;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        
        panel.add(createSwatchPanel(), constraints);
        constraints.gridx++;
        
        panel.add(Box.createHorizontalGlue());        
        
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 2;
        constraints.insets.top = 0;
        constraints.insets.left = 7;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.EAST;
        
        panel.add(createChannelPanel(), constraints);
        constraints.anchor = GridBagConstraints.WEST;
        
        // add the separator panel only if the color chooser is configured to display it

        if (showPresets) {
            constraints.gridx = 0;
            constraints.gridy = 2;
            constraints.gridwidth = 3;
            constraints.gridheight = 1;
            constraints.insets.top = 7;
            constraints.insets.left = 0;
            constraints.weightx = 1;
            constraints.weighty = 0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            
            panel.add(createSeparatorPanel(), constraints);
        }
        return panel;
    }
    
    /**
     * Gets the current color.
     * @return current color
     */
    public Color getColor() {
        return colorPanel.getColor();
    }

    /**
     * Sets the current color.
     * @param color color
     */
    public void setColor(Color color) {
        if (color == null) {
            return;
        }
        
        if (!updating) {
            updating = true;
            
            //update swatch(es)
            Color oldColor = getColor();
            colorPanel.setColor(color);
            redSpinner.setValue(new Integer(color.getRed()));
            greenSpinner.setValue(new Integer(color.getGreen()));
            blueSpinner.setValue(new Integer(color.getBlue()));
            hexField.setColor(color);
            presetColorsBar.setSelectedColor(color);
            
            firePropertyChange(propertyKeys[6], oldColor, color);         
            
            updating = false;
        }
    }

    
    /**
     * Creates the swatch panel.
     * @return panel
     */
    private JPanel createSwatchPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        JLabel savedColorsTextLabel = new JLabel(savedColorsLabel);
        panel.add(savedColorsTextLabel, constraints);
                
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets.top = 2;
        JLabel presetColorsTextLabel = new JLabel(presetColorsLabel);
        panel.add(presetColorsTextLabel, constraints);
        
        // add and remove buttons
        JButton addButton = new ToolbarButton(addIcon);
        addButton.setToolTipText(addTooltip);
        addButton.addActionListener(new ActionHandler(this));
        
        JButton removeButton = new ToolbarButton(removeIcon);
        removeButton.setToolTipText(removeTooltip);
        removeButton.addActionListener(new ApplyActionListener(this));
        
        // create the saved and preset color strips
        int savedTextLabelWidth = savedColorsTextLabel.getPreferredSize().width;
        int presetTextLabelWidth = presetColorsTextLabel.getPreferredSize().width;
        int addButtonWidth = addButton.getPreferredSize().width;
        int removeButtonWidth = removeButton.getPreferredSize().width;
        int swatchWidth = swatch.getPreferredSize().width;
        int maxTextLabelWidth = Math.max(savedTextLabelWidth, presetTextLabelWidth);
        int colorStripWidth = swatchWidth - maxTextLabelWidth;
        savedColorsBar = new ColorStrip(colorStripWidth - (addButtonWidth + removeButtonWidth), this, true, true);
        presetColorsBar = new ColorStrip(colorStripWidth, this, true, false);
        
        // add the saved/preset color strips and add/remove buttons
        
        // row 0
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(savedColorsBar, constraints);
        
        constraints.gridx = 2;
        constraints.gridy = 0;
        panel.add(addButton, constraints);
        
        constraints.gridx = 3;
        constraints.gridy = 0;
        panel.add(removeButton, constraints);
        
        // row 1
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = 3;
        constraints.insets.top = 2;
        panel.add(presetColorsBar, constraints);
        
        return panel;
    }
    
    /**
     * Creates the channel panel.
     * @return channel panel
     */
    private JPanel createChannelPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        
        //left side
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets.bottom = ThemeMetrics.getInstance().getLineGap();
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(redLabel), constraints);
        
        constraints.gridy = 1;
        panel.add(new JLabel(greenLabel), constraints);

        constraints.gridy = 2;
        panel.add(new JLabel(blueLabel), constraints);

        //right side
        
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.weightx = 1;
        constraints.insets.left = ThemeMetrics.getInstance().getLineGap();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        redSpinner = new ChannelSpinner(propertyKeys[4]);
        redSpinner.addPropertyChangeListener(this);
        panel.add(redSpinner, constraints);
        
        constraints.gridy = 1;
        greenSpinner = new ChannelSpinner(propertyKeys[2]);
        greenSpinner.addPropertyChangeListener(this);
        panel.add(greenSpinner, constraints);

        constraints.gridy = 2;
        blueSpinner = new ChannelSpinner(propertyKeys[3]);
        blueSpinner.addPropertyChangeListener(this);
        panel.add(blueSpinner, constraints);

        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = 2;
        constraints.insets.left = 0;
        hexField = new ColorField();
        hexField.setHorizontalAlignment(JTextField.RIGHT);
        hexField.addFocusListener(new FocusCommitListener(this));
        panel.add(hexField, constraints);
        
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.insets.bottom = 0;
        constraints.fill = GridBagConstraints.BOTH;
        colorPanel = new ColorPreviewPanel(Color.WHITE, true, false);
        colorPanel.addPropertyChangeListener(this);
        panel.add(colorPanel, constraints);
        
        return panel;
    }
    
    /**
     * Creates a separator panel.
     * @return separator panel
     */
    private JPanel createSeparatorPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0; constraints.gridy = 0; constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;           
        constraints.insets.bottom = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(new JSeparator(), constraints);
        
        return panel;
    }
    
    /**
     * Handles <code>PropertyChangeEvent</code>.
     * @param event event to handle 
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals(propertyKeys[6])) {
            setColor((Color)event.getNewValue());
            
            if (event.getSource() == colorPanel) {
                firePropertyChange(propertyKeys[5], null, getColor());
            }
            return;
        }
        
        if (event.getPropertyName().equals(propertyKeys[4])) {
            Color currentColor = getColor();
            setColor(new Color(((Integer)event.getNewValue()).intValue(), currentColor.getGreen(), currentColor.getBlue()));
            return;
        }
        
        if (event.getPropertyName().equals(propertyKeys[2])) {
            Color currentColor = getColor();
            setColor(new Color(currentColor.getRed(), ((Integer)event.getNewValue()).intValue(), currentColor.getBlue()));
            return;
        }
        
        if (event.getPropertyName().equals(propertyKeys[3])) {
            Color currentColor = getColor();
            setColor(new Color(currentColor.getRed(), currentColor.getGreen(), ((Integer)event.getNewValue()).intValue()));
        }
    }

    /**
     * Loads the colors stored under the given key prefix.
     * @param colorsKey preference key prefix
     * @param defaultColor color passed to the parser for each stored value
     * @return vector of colors (empty if none are stored)
     */
    private Vector loadColors(String colorsKey, Color defaultColor) {
        Vector colors = new Vector();
        
        int i = 0;
        while (true) {
            String colorString = PreferenceStore.getInstance().getString(colorsKey + i);
            if (colorString != null) {
                Color color = XmlUtils.parseColorOrDefault(colorString, defaultColor);

                colors.add(color);
                i++;
            } else {
                break;
            }
        }
        return colors;
    }
    
    /**
     * Saves the specified colors.
     * @param colors vector of colors
     * @param colorsKey preference key prefix
     */
    private void saveColors(Vector colors, String colorsKey) {        
        for (int i = 0; i < colors.size(); i++) {
            Color color = (Color)colors.elementAt(i);
            String colorString = XmlUtils.colorToHex(color);
            PreferenceStore.getInstance().setAttributeValue(colorsKey + i, colorString);
        }
    }
    
    /**
     * Overrides <code>ThreeButtonDialog.onOk</code>. Saves the colors 
     * of both strips before calling super.
     */
    @Override
    public void accept() {
        Vector colors = savedColorsBar.getColors();
        saveColors(colors, propertyKeys[0]);

        Vector presetColors = presetColorsBar.getColors();
        saveColors(presetColors, propertyKeys[1]);
        
        super.accept();            
    }

    static ColorStrip getSavedColorsBar(ColorChooserDialog colorChooserDialog) {
        return colorChooserDialog.savedColorsBar;
    }

    static ColorField getHexField(ColorChooserDialog colorChooserDialog) {
        return colorChooserDialog.hexField;
    }

    static {
        String[] tmp = new String[7];
        tmp[0] = xorDecode(toXorChars(""));
        tmp[1] = xorDecode(toXorChars(""));
        tmp[2] = xorDecode(toXorChars(""));
        tmp[3] = xorDecode(toXorChars(""));
        tmp[4] = xorDecode(toXorChars(""));
        tmp[5] = xorDecode(toXorChars(""));
        tmp[6] = xorDecode(toXorChars(""));
        propertyKeys = tmp;
        
        QResourceManager resourceManager = QResourceManager.getInstance();
        redLabel = resourceManager.getString(xorDecode(toXorChars("")));
        greenLabel = resourceManager.getString(xorDecode(toXorChars("")));
        blueLabel = resourceManager.getString(xorDecode(toXorChars("")));
        savedColorsLabel = resourceManager.getString(xorDecode(toXorChars("")));
        presetColorsLabel = resourceManager.getString(xorDecode(toXorChars("")));
        addTooltip = resourceManager.getString(xorDecode(toXorChars("")));
        removeTooltip = resourceManager.getString(xorDecode(toXorChars("")));
        addIcon = resourceManager.getImage(xorDecode(toXorChars("")));
        removeIcon = resourceManager.getImage(xorDecode(toXorChars("")));
    }

    
    
    // prepares an encoded literal for xorDecode
    private static char[] toXorChars(String value) {
        char[] xorChars = value.toCharArray();
        if (xorChars.length== 1) xorChars[0]^=(char)24;
        return xorChars;
    }

    // decodes the characters with a repeating five-char XOR key
    private static String xorDecode(char[] decode) {
        int length = decode.length;
        for (int i=0; i<length; i++)
            decode[i]^=(
                i%5==0?'B':
                i%5==1?'\u0004':
                i%5==2?'/':
                i%5==3?'+':
                '\u0018'
            );
        return new String(decode).intern();
    }
}
