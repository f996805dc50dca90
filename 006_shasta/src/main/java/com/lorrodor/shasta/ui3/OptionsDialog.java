/*
 * Dialog for editing a TextStyleSettings value. buildContentPanel lays out five labelled rows
 * holding a text field, a size chooser, three independent toggle icons, three mutually exclusive
 * mode icons and a color button. setSettings copies a settings object into those controls and
 * getSettings builds a fresh one from them, so both need buildContentPanel to have created the
 * controls first. Labels, the title and icon paths are resolved once in the static initializer
 * through QResourceManager. Every icon button and the color button report to actionPerformed,
 * which opens a lazily created ColorChooserDialog for the color button and hands events on to the
 * ThreeButtonDialog base.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.CheckableItem;
import com.lorrodor.shasta.ui2.ColorButton;
import com.lorrodor.shasta.ui2.OptionField;
import com.lorrodor.shasta.ui2.StatefulButton;
import com.lorrodor.shasta.ui2.ValueField;
import com.lorrodor.shasta.actions3.ActivateItemAction;
import com.lorrodor.shasta.actions3.ToggleAction;
import com.lorrodor.shasta.control.actions3.ToggleEnabledAction;
import com.lorrodor.shasta.actions3.ToggleFlagAction;
import com.lorrodor.shasta.actions3.ToggleFlagAction2;
import com.lorrodor.shasta.actions3.ToggleVisibilityAction2;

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

public class OptionsDialog extends ThreeButtonDialog {

    /**
     * These three independent toggles are copied to and from the enabled, visible and pending
     * settings.
     */
    private StatefulButton firstCheck;

    private StatefulButton secondCheck;

    private StatefulButton thirdCheck;

    /**
     * Mode buttons for plain, italic and bold. buildModePanel puts them in one ButtonGroup.
     */
    private StatefulButton modeOne;

    private StatefulButton modeTwo;

    private StatefulButton modeThree;

    private ColorButton colorButton;

    private ValueField valueField;

    private OptionField optionField;

    private static final String title;

    private static final String firstLabel;

    private static final String secondLabel;

    private static final String thirdLabel;

    private static final String fourthLabel;

    private static final String fifthLabel;

    private static final String colorTitle;

    /**
     * Created on first use in openColorChooser and kept for every later opening.
     */
    private ColorChooserDialog colorChooser;

    /**
     * Eight decoded resource names. createIconButton joins entries 0, 1, 2, 4, 5 and 6 to the
     * prefix held in entry 7, while the color button uses entry 3 on its own.
     */
    private static final String[] iconPaths;

    static {

        iconPaths = new String[8];

        iconPaths[0] =
                decodeXor(
                        toXorChars("")
                );

        iconPaths[1] =
                decodeXor(
                        toXorChars("")
                );

        iconPaths[2] =
                decodeXor(
                        toXorChars("")
                );

        iconPaths[3] =
                decodeXor(
                        toXorChars("")
                );

        iconPaths[4] =
                decodeXor(
                        toXorChars("")
                );

        iconPaths[5] =
                decodeXor(
                        toXorChars("")
                );

        iconPaths[6] =
                decodeXor(
                        toXorChars("")
                );

        iconPaths[7] =
                decodeXor(
                        toXorChars("")
                );

        // Each label is looked up by a decoded key through the QResourceManager singleton, so the
        // singleton must be able to answer as soon as this class is first loaded.
        QResourceManager resourceManager = QResourceManager.getInstance();

        title =
                resourceManager.getString(
                        decodeXor(
                                toXorChars("")
                        )
                );

        resourceManager = QResourceManager.getInstance();

        firstLabel =
                resourceManager.getString(
                        decodeXor(
                                toXorChars("")
                        )
                );

        resourceManager = QResourceManager.getInstance();

        secondLabel =
                resourceManager.getString(
                        decodeXor(
                                toXorChars("")
                        )
                );

        resourceManager = QResourceManager.getInstance();

        thirdLabel =
                resourceManager.getString(
                        decodeXor(
                                toXorChars("")
                        )
                );

        resourceManager = QResourceManager.getInstance();

        fourthLabel =
                resourceManager.getString(
                        decodeXor(
                                toXorChars("")
                        )
                );

        resourceManager = QResourceManager.getInstance();

        fifthLabel =
                resourceManager.getString(
                        decodeXor(
                                toXorChars("")
                        )
                );

        resourceManager = QResourceManager.getInstance();

        colorTitle =
                resourceManager.getString(
                        decodeXor(
                                toXorChars("")
                        )
                );

    }

    /**
     * Uses the title resolved from resources; the second constructor lets a caller supply its own
     * title.
     */
    public OptionsDialog(Frame frame) {
        this(frame, title);
    }

    public OptionsDialog(Frame frame, String title) {
        super(frame, title);
    }

    /**
     * Copies every field of settings into the controls. It needs buildContentPanel to have run
     * first; otherwise the button and field references are still null.
     */
    public void setSettings(TextStyleSettings settings) {

        firstCheck.setSelected(settings.isEnabled());

        secondCheck.setSelected(settings.isVisible());

        thirdCheck.setSelected(settings.isPending());

        modeOne.setSelected(settings.isPlainMode());

        modeTwo.setSelected(settings.isItalicMode());

        modeThree.setSelected(settings.isBoldMode());

        colorButton.setFillColor(settings.getColor());

        optionField.setSelectedValue(settings.getSize());

        valueField.setValue(settings.getLabel());

    }

    /**
     * Builds a fresh TextStyleSettings from the controls. A mode setter is applied only when its
     * button is selected, in the order italic, plain, bold. With no mode selected, the new object
     * keeps whatever mode it starts with.
     */
    public TextStyleSettings getSettings() {

        TextStyleSettings settings = new TextStyleSettings();

        if (modeTwo.isSelected()) {
            settings.setItalicMode();
        }

        if (modeOne.isSelected()) {
            settings.setPlainMode();
        }

        if (modeThree.isSelected()) {
            settings.setBoldMode();
        }

        settings.setPending(thirdCheck.isSelected());

        settings.setEnabled(firstCheck.isSelected());

        settings.setVisible(secondCheck.isSelected());

        settings.setColor(colorButton.getFillColor());

        settings.setSize(optionField.getSelectedValue());

        settings.setLabel(valueField.getValue());

        return settings;
    }

    /**
     * The chooser is created once, offset 100 pixels right and down from the dialog; for example,
     * a dialog at (200, 150) places it at (300, 250). Its starting color is taken from the color
     * button only at that first creation, so later openings begin from the chooser's own last
     * color.
     */
    protected void openColorChooser() {

        if (colorChooser == null) {

            colorChooser = new ColorChooserDialog(this, colorTitle, false);

            Point location = getLocation();
            location.x += 100;
            location.y += 100;
            colorChooser.setLocation(location);

            colorChooser.setSelectedColor(colorButton.getFillColor());

        }

        // The chosen color is written to the button only when showDialog returns true; otherwise
        // the button keeps its current color.
        if (colorChooser.showDialog()) {
            Color color = colorChooser.getSelectedColor();
            colorButton.setFillColor(color);
        }

    }

    /**
     * Builds five label and control rows in a two-column grid with one shared GridBagConstraints.
     * Any value set for a row stays in force for later rows until it is changed.
     */
    @Override
    protected JComponent buildContentPanel() {

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        // The color button gets this dialog as its listener so that its clicks reach
        // actionPerformed and open the chooser.
        colorButton = new ColorButton();

        colorButton.setIcon(QResourceManager.getInstance().getImage(iconPaths[3]));

        colorButton.addActionListener(this);

        colorButton.setToolTipText(colorTitle);

        valueField = new ValueField();

        optionField = new OptionField();

        constraints.gridx = 0;
        constraints.gridy = 0;

        constraints.anchor = GridBagConstraints.WEST;

        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;

        JLabel label1 = new JLabel(firstLabel);
        panel.add(label1, constraints);

        constraints.gridx++;

        constraints.insets.left = LayoutSpacing.getLabelGap().width;
        // Only the text field in row 0 gets weight and horizontal fill. Both are reset for row 1,
        // so the remaining controls keep their preferred width.
        constraints.weightx = 1.0;

        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(valueField, constraints);

        constraints.gridy++;

        constraints.gridx = 0;

        constraints.insets.left = 0;
        constraints.weightx = 0.0;

        constraints.fill = GridBagConstraints.NONE;
        JLabel label2 = new JLabel(secondLabel);
        panel.add(label2, constraints);

        constraints.gridx++;

        constraints.insets.left = LayoutSpacing.getLabelGap().width;

        // This row gap, set as the top inset, is never reset, so rows 1 to 4 all carry it while
        // row 0 has none.
        constraints.insets.top = LayoutSpacing.getRowGap().height;
        panel.add(optionField, constraints);

        constraints.gridy++;

        constraints.gridx = 0;

        constraints.insets.left = 0;

        JLabel label3 = new JLabel(thirdLabel);
        panel.add(label3, constraints);

        constraints.gridx++;

        constraints.insets.left = LayoutSpacing.getLabelGap().width;

        // buildCheckPanel and buildModePanel create the six icon buttons as a side effect, and
        // setSettings and getSettings depend on those buttons existing.
        JPanel checkPanel = buildCheckPanel();
        panel.add(checkPanel, constraints);

        constraints.gridy++;

        constraints.gridx = 0;

        constraints.insets.left = 0;

        JLabel label4 =
                new JLabel(fourthLabel);
        panel.add(label4, constraints);

        constraints.gridx++;

        constraints.insets.left = LayoutSpacing.getLabelGap().width;

        JPanel modePanel = buildModePanel();
        panel.add(modePanel, constraints);

        constraints.gridy++;

        constraints.gridx = 0;

        constraints.insets.left = 0;
        JLabel label5 = new JLabel(fifthLabel);
        panel.add(label5, constraints);

        constraints.gridx++;

        constraints.insets.left = LayoutSpacing.getLabelGap().width;

        panel.add(colorButton, constraints);

        return panel;
    }

    /**
     * Lays the three toggle icons out in a row, using icon entries 1, 2 and 0 in that order. Their
     * tooltips come from the descriptions of the matching action singletons.
     */
    private JPanel buildCheckPanel() {

        firstCheck = createIconButton(iconPaths[1]);

        secondCheck = createIconButton(iconPaths[2]);

        thirdCheck = createIconButton(iconPaths[0]);

        firstCheck.setToolTipText(ToggleEnabledAction.instance.getDescription());

        secondCheck.setToolTipText(ToggleFlagAction.instance.getDescription());

        thirdCheck.setToolTipText(ToggleVisibilityAction2.instance.getDescription());

        JPanel checkPanel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;

        constraints.gridy = 0;

        constraints.anchor = GridBagConstraints.NORTHWEST;

        constraints.fill = GridBagConstraints.NONE;

        constraints.weightx = 0.0;

        checkPanel.add(firstCheck, constraints);

        constraints.gridx++;

        // The first button has no left inset. The button gap set here also applies to the third
        // button, because the constraints object is reused.
        constraints.insets.left = LayoutSpacing.getButtonGap();

        checkPanel.add(secondCheck, constraints);

        constraints.gridx++;

        checkPanel.add(thirdCheck, constraints);

        return checkPanel;
    }

    private JPanel buildModePanel() {

        modeOne = createIconButton(iconPaths[4]);

        modeTwo = createIconButton(iconPaths[5]);

        modeThree = createIconButton(iconPaths[6]);

        modeOne.setToolTipText(ActivateItemAction.instance.getDescription());

        modeTwo.setToolTipText(ToggleAction.instance.getDescription());

        modeThree.setToolTipText(ToggleFlagAction2.instance.getDescription());

        // Adding the three mode buttons to one group lets clicks select only one mode at a time.
        ButtonGroup group = new ButtonGroup();

        group.add(modeOne);

        group.add(modeTwo);

        group.add(modeThree);

        JPanel modePanel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;

        constraints.gridy = 0;

        constraints.anchor = GridBagConstraints.NORTHWEST;

        constraints.fill = GridBagConstraints.NONE;

        constraints.weightx = 0.0;

        modePanel.add(modeOne, constraints);

        constraints.gridx++;

        constraints.insets.left = LayoutSpacing.getButtonGap();

        modePanel.add(modeTwo, constraints);

        constraints.gridx++;

        modePanel.add(modeThree, constraints);

        return modePanel;
    }

    /**
     * Loads the icon named by the entry 7 prefix joined to the given name and wraps it in a
     * CheckableItem. The dialog is registered as the button's listener, so every icon button's
     * clicks also pass through actionPerformed.
     */
    private StatefulButton createIconButton(String name) {

        ImageIcon icon =
                QResourceManager.getInstance().getImage(iconPaths[7] + name);

        StatefulButton button =
                new CheckableItem(icon);

        button.addActionListener(this);

        return button;
    }

    @Override
    public void actionPerformed(ActionEvent event) {

        // A color button click first opens the chooser; events from any other source go straight
        // to the base class.
        if (event.getSource() == colorButton) {

            openColorChooser();

            // The global flag decides whether the event is also passed on to the dialog.
            if (RuntimeFlags.mode == 0) {
                return;
            }

        }


        super.actionPerformed(event);
    }

    // Single-character constants get their only character flipped first.
    private static char[] toXorChars(String data) {

        char[] chars = data.toCharArray();

        // For a one-character constant the two XOR steps combine: 56 here, then key 14 for index 0
        // in decodeXor, giving a net XOR of 56 ^ 14 = 54.
        if (chars.length == 1) {
            char c = chars[0];
            c ^= 56;
            chars[0] = c;
        }

        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decodeXor(char[] chars) {

        // Overwrites the caller's array in place, taking the key from the index modulo 5; for
        // example, index 8 gives 8 % 5 = 3 and key 31. The result is interned, so equal decoded
        // strings share one instance.
        for (int j = 0, size = chars.length; j < size; j++) {

            char c = chars[j];

            int key;

            switch (j % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 56;
            }

            chars[j] = (char) (c ^ key);
        }

        return new String(chars).intern();
    }
}
