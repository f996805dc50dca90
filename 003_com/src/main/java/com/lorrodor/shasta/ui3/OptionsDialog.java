/*
 * Modal options dialog that shows a DisplayStyleSettings value as controls and builds a new one
 * from them. buildPanel creates every control and arranges them in a label/control grid: a font
 * family combo, a size selector, three icon toggles, three mutually exclusive icon toggles and a
 * colour button. applySettings pushes a settings object into those controls and readSettings
 * collects them back. Both rely on buildPanel having already assigned the fields. Clicks from the
 * toggles and the colour button all reach this dialog's actionPerformed. The colour button opens a
 * lazily created colour chooser, and every other source is passed to ButtonDialog.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.action4.RedoAction;
import com.lorrodor.shasta.action4.ResetAction;
import com.lorrodor.shasta.action4.ToggleFlagOneAction;
import com.lorrodor.shasta.action4.ToggleFlagTwoAction;
import com.lorrodor.shasta.action4.ToggleLockAction;
import com.lorrodor.shasta.action4.UndoAction;
import com.lorrodor.shasta.diagram.DisplayStyleSettings;
import com.lorrodor.shasta.filechooser.ButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ChoiceSelector;
import com.lorrodor.shasta.ui2.ColorButton;
import com.lorrodor.shasta.ui2.FontComboBox;
import com.lorrodor.shasta.ui2.ImageToggleButton;
import com.lorrodor.shasta.ui2.PaintedButton;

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

public class OptionsDialog extends ButtonDialog
{
    /**
     * Label and title texts are resolved from QResourceManager once, at class initialisation; each
     * key is built by passing its characters through toKeyChars and then decode.
     */
    private static final String dialogTitle = QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String firstLabelText = QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String secondLabelText = QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String thirdLabelText = QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String fourthLabelText = QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String fifthLabelText = QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private static final String colorPickerTitle = QResourceManager.getInstance().getString(decode(toKeyChars("")));
    private PaintedButton firstCheckBox;
    private PaintedButton secondCheckBox;
    private PaintedButton thirdCheckBox;
    private PaintedButton firstRadio;
    private PaintedButton secondRadio;
    private PaintedButton thirdRadio;
    private ColorButton colorButton;
    private FontComboBox intSpinner;
    private ChoiceSelector choiceSelector;
    private ColorChooserDialog2 colorDialog;

    /**
     * Index 0 is a common prefix that createIconToggle prepends to the toggle image keys. Index 4
     * is used as-is for the colour button, and indices 1 to 3 and 5 to 7 are the suffixes of the
     * six toggles.
     */
    private static final String[] imageNames = { decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")) };

    public OptionsDialog(Frame parent)
    {
        this(parent, dialogTitle);
    }

    public OptionsDialog(Frame parent, String title)
    {
        super(parent, title);
    }

    /**
     * Copies each setting into its control. Every control field is null until buildPanel has run,
     * so this must not be called earlier.
     */
    public void applySettings(DisplayStyleSettings settings)
    {
        firstCheckBox.setSelected(settings.getFlagOne());
        secondCheckBox.setSelected(settings.getFlagTwo());
        thirdCheckBox.setSelected(settings.getFlagThree());
        firstRadio.setSelected(settings.isNormal());
        secondRadio.setSelected(settings.isOff());
        thirdRadio.setSelected(settings.isPressed());
        colorButton.setColor(settings.getColor());
        choiceSelector.setValue(settings.getFontSize());
        intSpinner.setSelectedFamily(settings.getText());
    }

    /**
     * Returns a new settings object on each call. The three radio toggles share a ButtonGroup, so
     * at most one of the three branches below applies; if none is selected, the object keeps its
     * constructor's mode.
     */
    public DisplayStyleSettings readSettings()
    {
        DisplayStyleSettings settings = new DisplayStyleSettings();
        if (secondRadio.isSelected())
        {
            settings.setOff();
        }
        if (firstRadio.isSelected())
        {
            settings.setNormal();
        }
        if (thirdRadio.isSelected())
        {
            settings.setPressed();
        }
        settings.setFlagThree(thirdCheckBox.isSelected());
        settings.setFlagOne(firstCheckBox.isSelected());
        settings.setFlagTwo(secondCheckBox.isSelected());
        settings.setColor(colorButton.getColor());
        settings.setFontSize(choiceSelector.getValue());
        settings.setText(intSpinner.getSelectedFamily());
        return settings;
    }

    /**
     * The chooser is created only on first use, offset 100 pixels right and down from this dialog.
     * It is seeded with the button's colour only then, so later openings show whatever the chooser
     * last held.
     */
    protected void chooseColor()
    {
        if (colorDialog == null)
        {
            colorDialog = new ColorChooserDialog2(this, colorPickerTitle, false);
            Point p = getLocation();
            p.x += 100;
            p.y += 100;
            colorDialog.setLocation(p);
            colorDialog.setColor(colorButton.getColor());
        }
        // The button's colour changes only when the chooser reports acceptance; otherwise the
        // previous colour stays.
        if (colorDialog.isAccepted())
        {
            Color color = colorDialog.getSelectedColor();
            colorButton.setColor(color);
        }
    }

    /**
     * Builds a two-column grid of labels and controls, one row per setting. It also creates the
     * colour button, the font combo and the size selector, which applySettings and readSettings
     * then read.
     */
    @Override
    protected JComponent buildPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();

        colorButton = new ColorButton();
        colorButton.setIcon(QResourceManager.getInstance().getImage(
                imageNames[4]));
        colorButton.addActionListener(this);
        colorButton.setToolTipText(colorPickerTitle);

        intSpinner = new FontComboBox();
        choiceSelector = new ChoiceSelector();

        g.gridx = 0;
        g.gridy = 0;
        g.anchor = GridBagConstraints.WEST;
        g.fill = GridBagConstraints.NONE;
        g.weightx = 0;
        panel.add(new JLabel(firstLabelText), g);
        ++g.gridx;
        g.insets.left = Spacing.horizontalGap().width;
        // Only this first control gets horizontal weight and fill. The next row resets weightx to
        // 0 and fill to NONE, and no later row changes them back, so no other control stretches.
        g.weightx = 1;
        g.fill = GridBagConstraints.HORIZONTAL;
        panel.add(intSpinner, g);

        // The constraints carry over between rows, so each row resets gridx and the left inset
        // before adding its label.
        ++g.gridy;
        g.gridx = 0;
        g.insets.left = 0;
        g.weightx = 0;
        g.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(secondLabelText), g);
        ++g.gridx;
        g.insets.left = Spacing.horizontalGap().width;
        // The top gap is set only after the second row's label has been added, so that label has
        // no top inset while every later label and control does.
        g.insets.top = Spacing.verticalGap().height;
        panel.add(choiceSelector, g);

        ++g.gridy;
        g.gridx = 0;
        g.insets.left = 0;
        panel.add(new JLabel(thirdLabelText), g);
        ++g.gridx;
        g.insets.left = Spacing.horizontalGap().width;
        panel.add(createCheckBoxRow(), g);

        ++g.gridy;
        g.gridx = 0;
        g.insets.left = 0;
        panel.add(new JLabel(fourthLabelText), g);
        ++g.gridx;
        g.insets.left = Spacing.horizontalGap().width;
        panel.add(createRadioRow(), g);

        ++g.gridy;
        g.gridx = 0;
        g.insets.left = 0;
        panel.add(new JLabel(fifthLabelText), g);
        ++g.gridx;
        g.insets.left = Spacing.horizontalGap().width;
        panel.add(colorButton, g);

        return panel;
    }

    /**
     * Creates the three independent toggles, wired to this dialog, with tooltips taken from the
     * matching actions' descriptions, and lines them up left to right with buttonGap between them.
     */
    private JPanel createCheckBoxRow()
    {
        firstCheckBox = createIconToggle(imageNames[3]);
        secondCheckBox = createIconToggle(imageNames[1]);
        thirdCheckBox = createIconToggle(imageNames[2]);

        firstCheckBox.setToolTipText(ToggleFlagOneAction.instance.getDescription());
        secondCheckBox.setToolTipText(ToggleFlagTwoAction.instance.getDescription());
        thirdCheckBox.setToolTipText(ToggleLockAction.instance.getDescription());

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.NONE;
        g.weightx = 0;
        panel.add(firstCheckBox, g);

        ++g.gridx;
        g.insets.left = Spacing.buttonGap();
        panel.add(secondCheckBox, g);

        ++g.gridx;
        panel.add(thirdCheckBox, g);

        return panel;
    }

    /**
     * Builds the mode toggles the same way as the check-box row, but puts them in one ButtonGroup
     * so that selecting one clears the other two.
     */
    private JPanel createRadioRow()
    {
        firstRadio = createIconToggle(imageNames[6]);
        secondRadio = createIconToggle(imageNames[5]);
        thirdRadio = createIconToggle(imageNames[7]);

        firstRadio.setToolTipText(UndoAction.instance.getDescription());
        secondRadio.setToolTipText(ResetAction.instance.getDescription());
        thirdRadio.setToolTipText(RedoAction.instance.getDescription());

        ButtonGroup group = new ButtonGroup();
        group.add(firstRadio);
        group.add(secondRadio);
        group.add(thirdRadio);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 0;
        g.anchor = GridBagConstraints.NORTHWEST;
        g.fill = GridBagConstraints.NONE;
        g.weightx = 0;
        panel.add(firstRadio, g);

        ++g.gridx;
        g.insets.left = Spacing.buttonGap();
        panel.add(secondRadio, g);

        ++g.gridx;
        panel.add(thirdRadio, g);

        return panel;
    }

    /**
     * The image key is the shared prefix in imageNames[0] followed by the given suffix. The toggle
     * reports its clicks to this dialog's actionPerformed.
     */
    private PaintedButton createIconToggle(String key)
    {
        ImageIcon icon = QResourceManager.getInstance().getImage(imageNames[0] + key);
        PaintedButton toggle = new ImageToggleButton(icon);
        toggle.addActionListener(this);
        return toggle;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
    	// Colour button clicks open the chooser and stop here unless RuntimeFlags2.enabled is set.
    	// Every other source, and colour clicks when the flag is set, go on to ButtonDialog.
    	if (e.getSource() == colorButton)
        {
            chooseColor();
            if (!RuntimeFlags2.enabled)
                return;
        }
        super.actionPerformed(e);
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toKeyChars(String s)
    {
        // Only a one-character array is changed here, XORed with 0x29; longer or empty arrays pass
        // through unchanged.
        char[] cs = s.toCharArray();
        if (cs.length == 1)
        {
            cs[0] ^= 0x29;
        }
        return cs;
    }

    // Second step of decoding an obfuscated string constant.
    private static String decode(char[] cs)
    {
        // XORs each character with one of five keys that repeat by position modulo 5, working in
        // place on the array it receives. The result is interned, so equal results share one
        // String instance.
        for (int i = 0; i < cs.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 41;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
