/*
 * Builds a three-button dialog for editing a text style: a font family, a size, three independent
 * toggles, a group of three exclusive mode toggles and a color. createContent creates every
 * control, so setOptions and getOptions only work after it has run. setOptions copies a
 * TextStyleSettings into the controls, and getOptions builds a new one from them. Labels and icon
 * keys are fixed at class initialization from strings passed through decodeChars and decodeString.
 * Clicks on the color button open a reused color chooser, and every other action goes to the base
 * dialog.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import com.lorrodor.shasta.ui.ColorButton;
import com.lorrodor.shasta.ui2.FontComboBox;
import com.lorrodor.shasta.ui2.ToggleButton;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui.action.ResetAction;
import com.lorrodor.shasta.ui.action.ResetMenuAction;
import com.lorrodor.shasta.ui.action.ResetZoomItem;
import com.lorrodor.shasta.ui.action.ToggleMenuAction;
import com.lorrodor.shasta.ui.action.ZoomInItem;
import com.lorrodor.shasta.ui.action.ZoomOutItem;
import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.dialogs2.ThreeButtonDialog;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PreferencesDialog extends ThreeButtonDialog
{
    /**
     * Entry 0 is a prefix that createToggleButton puts before the other names. Entry 4 is the
     * color button's icon, and entries 1 to 3 and 5 to 7 name the toggle icons.
     */
    private static final String[] iconKeys = { 
        decodeString(decodeChars("")), 
        decodeString(decodeChars("")), 
        decodeString(decodeChars("")), 
        decodeString(decodeChars("")), 
        decodeString(decodeChars("")), 
        decodeString(decodeChars("")), 
        decodeString(decodeChars("")), 
        decodeString(decodeChars("")) 
    };
    
    /**
     * Each label is looked up once, during class initialization, so its text stays fixed for the
     * life of the class.
     */
    private static final String dialogTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    private static final String firstLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    private static final String secondLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    private static final String thirdLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    private static final String fourthLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    private static final String fifthLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    private static final String chooseColorTooltip = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    
    private ToolbarButton firstToggle;
    
    private ToolbarButton secondToggle;
    
    private ToolbarButton thirdToggle;
    
    private ToolbarButton firstModeToggle;
    
    private ToolbarButton secondModeToggle;
    
    private ToolbarButton thirdModeToggle;
    
    private ColorButton colorButton;
    
    private FontComboBox firstValueField;
    
    private IntegerComboBox secondValueField;
    
    /**
     * Created on first use by chooseColor and kept for later calls.
     */
    private ColorChooserDialog colorDialog;
    
    public PreferencesDialog(Frame parent)
    {
        this(parent, dialogTitle);
    }

    
    public PreferencesDialog(Frame parent, String title)
    {
        super(parent, title);
    }

    
    /**
     * Requires createContent to have run first, since every control written here is created there.
     */
    public void setOptions(TextStyleSettings options)
    {
        firstToggle.setSelected(options.isEnabled());
        secondToggle.setSelected(options.isVisible());
        thirdToggle.setSelected(options.isPending());
        firstModeToggle.setSelected(options.isPlainMode());
        secondModeToggle.setSelected(options.isItalicMode());
        thirdModeToggle.setSelected(options.isBoldMode());

        colorButton.setColor(options.getColor());
        secondValueField.setIntValue(options.getSize());
        firstValueField.setSelectedFamily(options.getLabel());
    }

    
    /**
     * Always returns a fresh TextStyleSettings. Each mode setter is called only if its toggle is
     * selected. Because the toggles share a ButtonGroup, at most one setter runs, and none runs if
     * no toggle is selected.
     */
    public TextStyleSettings getOptions()
    {
        TextStyleSettings options = new TextStyleSettings();
        if (secondModeToggle.isSelected())
            options.setItalicMode();
        if (firstModeToggle.isSelected())
            options.setPlainMode();
        if (thirdModeToggle.isSelected())
            options.setBoldMode();
        
        options.setPending(thirdToggle.isSelected());
        options.setEnabled(firstToggle.isSelected());
        options.setVisible(secondToggle.isSelected());
        
        options.setColor(colorButton.getColor());
        options.setSize(secondValueField.getIntValue());
        options.setLabel(firstValueField.getSelectedFamily());
        return options;
    }

    
    protected void chooseColor()
    {
        // The chooser is built once, placed 100 pixels right of and below this dialog's location,
        // and given the button's color only at that moment. Later calls reuse it. When showModal
        // returns true, the chosen color is written to the button; otherwise the button is left
        // unchanged.
        if (colorDialog == null) {
            colorDialog = new ColorChooserDialog(this, chooseColorTooltip, false);

            Point p = getLocation();
            p.x += 100;
            p.y += 100;
            colorDialog.setLocation(p);
            
            colorDialog.setColor(colorButton.getColor());
        }

        if (colorDialog.showModal()) {
            Color color = colorDialog.getColor();
            colorButton.setColor(color);
        }
    }

    
    @Override
    protected JComponent createContent()
    {
        JPanel content = new JPanel(new GridBagLayout());
        
        // One constraints object is reused for every cell. add copies it, so each change affects
        // only later cells, and any value that is not reset carries forward.
        GridBagConstraints gbc = new GridBagConstraints();
        
        colorButton = new ColorButton();
        colorButton.setIcon(QResourceManager.getInstance().getImage(iconKeys[4]));
        colorButton.addActionListener(this);
        colorButton.setToolTipText(chooseColorTooltip);
        
        firstValueField = new FontComboBox();
        secondValueField = new IntegerComboBox();

        // Labels go in column 0, anchored west. Controls go in column 1 with a left inset equal to
        // the vertical gap.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        content.add(new JLabel(firstLabel), gbc);
        
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        // Only the font field gets weightx 1 and horizontal fill. The next label resets these to 0
        // and NONE, and all later cells keep those values.
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        content.add(firstValueField, gbc);
        
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.insets.left = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        content.add(new JLabel(secondLabel), gbc);
        
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        // This top inset is never reset, so every later row, labels included, keeps this gap above
        // it.
        gbc.insets.top = ThemeMetrics.getInstance().getRowGap();
        content.add(secondValueField, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.insets.left = 0;
        content.add(new JLabel(thirdLabel), gbc);
        
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        content.add(createFirstRow(), gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.insets.left = 0;
        content.add(new JLabel(fourthLabel), gbc);
        
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        content.add(createModeRow(), gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.insets.left = 0;
        content.add(new JLabel(fifthLabel), gbc);
        
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        content.add(colorButton, gbc);

        return content;
    }

    
    /**
     * These three toggles are not grouped, so each can be on or off independently. The first sits
     * flush left, and the next two get a title-gap left inset that carries over through the reused
     * constraints.
     */
    private JPanel createFirstRow()
    {
        firstToggle = createToggleButton(iconKeys[7]);
        secondToggle = createToggleButton(iconKeys[5]);
        thirdToggle = createToggleButton(iconKeys[6]);
        
        firstToggle.setToolTipText(ZoomInItem.instance.getName4());
        secondToggle.setToolTipText(ZoomOutItem.instance.getName4());
        thirdToggle.setToolTipText(ResetZoomItem.instance.getName4());
        
        JPanel panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        panel.add(firstToggle, gbc);

        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(secondToggle, gbc);

        gbc.gridx++;
        panel.add(thirdToggle, gbc);
        
        return panel;
    }

    
    private JPanel createModeRow()
    {
        // Icons come from keys 3, 2 and 1, which is the reverse of the toggle order.
        firstModeToggle = createToggleButton(iconKeys[3]);
        secondModeToggle = createToggleButton(iconKeys[2]);
        thirdModeToggle = createToggleButton(iconKeys[1]);
        
        firstModeToggle.setToolTipText(ResetMenuAction.instance.getName4());
        secondModeToggle.setToolTipText(ResetAction.instance.getName4());
        thirdModeToggle.setToolTipText(ToggleMenuAction.instance.getName4());

        // The group allows at most one mode toggle to be selected at a time.
        ButtonGroup group = new ButtonGroup();
        group.add(firstModeToggle);
        group.add(secondModeToggle);
        group.add(thirdModeToggle);

        JPanel panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        panel.add(firstModeToggle, gbc);

        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(secondModeToggle, gbc);

        gbc.gridx++;
        panel.add(thirdModeToggle, gbc);
        
        return panel;
    }

    private ToolbarButton createToggleButton(String iconName)
    {
        // The resource key is the shared prefix in iconKeys[0] joined to iconName. Each toggle
        // reports to this dialog, and actionPerformed passes its events on to the base class.
        ImageIcon icon = QResourceManager.getInstance().getImage(iconKeys[0] + iconName);
        ToolbarButton button = new ToggleButton(icon);
        button.addActionListener(this);
        return button;
    }

    
    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        // Only the color button is handled here. Every other source, including the toggles, goes
        // to super.
        Object source = actionEvent.getSource();
        if (source == colorButton) {
            chooseColor();
        } else {
            super.actionPerformed(actionEvent);
        }
    }
    
    /**
     * A one-character input is XORed with 43, while empty or longer input is returned unchanged.
     * toCharArray returns a new array, so changing it does not touch str.
     */
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 43;
        }
        return chars;
    }
    
    /**
     * Each character is XORed in place with a mask chosen by its index modulo 5, cycling through
     * 112, 71, 64, 84 and 43. For example, index 7 gives 7 % 5 = 2 and mask 64. The input array
     * itself is changed, then turned into an interned String.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        char[] decoded = chars;
        for (int i = 0; i < len; ++i) {
            int mask;
            switch (i % 5) {
            case 0: {
                mask = 112;
                break;
            }
            case 1: {
                mask = 71;
                break;
            }
            case 2: {
                mask = 64;
                break;
            }
            case 3: {
                mask = 84;
                break;
            }
            default: {
                mask = 43;
                break;
            }
            }
            decoded[i] ^= (char)mask;
        }
        return new String(decoded).intern();
    }
}
