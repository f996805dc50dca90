/*
 * Edits the three style flags, the three-way option, the color, the unit and the font family of a
 * ColorComponent. setOptions copies a component's values into the controls, and getOptions builds
 * a new ColorComponent from them; both need the controls that createMainComponent and its panel
 * helpers create. A click on the color button goes through actionPerformed to chooseColor, which
 * creates one ColorPickerPopup on first use and then reuses it. Labels, the hint and icon paths
 * are resource lookups whose keys are produced at class load by decodeChars followed by decode.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.text.CentimeterAction;
import com.lorrodor.shasta.actions2.CommandMenuAction;
import com.lorrodor.shasta.actions2.CopyAction;
import com.lorrodor.shasta.actions2.CutAction;
import com.lorrodor.shasta.action.text.InchAction;
import com.lorrodor.shasta.actions2.PasteAction;
import com.lorrodor.shasta.view.ColorComponent;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ColorButton;
import com.lorrodor.shasta.ui2.FontFamilyComboBox;
import com.lorrodor.shasta.ui2.IntegerComboBox;
import com.lorrodor.shasta.ui2.ToggleIconButton;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.filechooser.ButtonDialog;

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

/**
 * Dialog to edit the options of a {@link ColorComponent}.
 */
public final class PreferencesFrame extends ButtonDialog {

    /**
     * Serialization identifier.
     */
    private static final long serialVersionUID = -4613394850095713141L;

    /**
     * Dialog caption.
     */
    private static final String title;
    static {
        // Each static caption is looked up once, when the class loads, so a change to the resource
        // bundle later in the run doesn't reach these fields.
        title = QResourceManager.getInstance().getString(decode(decodeChars(""))); //$NON-NLS-1$
    }

    /**
     * Option label.
     */
    private static final String firstLabel;
    static {
        firstLabel = QResourceManager.getInstance().getString(decode(decodeChars(""))); //$NON-NLS-1$
    }

    /**
     * Option label.
     */
    private static final String secondLabel;
    static {
        secondLabel = QResourceManager.getInstance().getString(decode(decodeChars(""))); //$NON-NLS-1$
    }

    /**
     * Option label.
     */
    private static final String thirdLabel;
    static {
        thirdLabel = QResourceManager.getInstance().getString(decode(decodeChars(""))); //$NON-NLS-1$
    }

    /**
     * Option label.
     */
    private static final String fourthLabel;
    static {
        fourthLabel = QResourceManager.getInstance().getString(decode(decodeChars(""))); //$NON-NLS-1$
    }

    /**
     * Option label.
     */
    private static final String fifthLabel;
    static {
        fifthLabel = QResourceManager.getInstance().getString(decode(decodeChars(""))); //$NON-NLS-1$
    }

    /**
     * Hint text.
     */
    private static final String hintText;
    static {
        // The hint text is used both as the color button's tooltip and as the text passed to the
        // color popup when chooseColor creates it.
        hintText = QResourceManager.getInstance().getString(decode(decodeChars(""))); //$NON-NLS-1$
    }

    /**
     * Button 1.
     */
    private ToolbarButton firstCheck;

    /**
     * Button 2.
     */
    private ToolbarButton secondCheck;

    /**
     * Button 3.
     */
    private ToolbarButton thirdCheck;

    /**
     * Button 1.
     */
    private ToolbarButton radioOne;

    /**
     * Button 2.
     */
    private ToolbarButton radioTwo;

    /**
     * Button 3.
     */
    private ToolbarButton radioThree;

    /**
     * Image button.
     */
    private ColorButton imageButton;

    /**
     * Font family chooser.
     */
    private FontFamilyComboBox sizeChooser;

    /**
     * Size unit chooser.
     */
    private IntegerComboBox unitChooser;

    /**
     * Color chooser dialog.
     */
    private ColorPickerPopup colorDialog;

    /**
     * Array of decoded strings.
     */
    private static final String[] decodedStrings = new String[] {
            decode(decodeChars("")), //$NON-NLS-1$
            decode(decodeChars("")), //$NON-NLS-1$
            decode(decodeChars("")), //$NON-NLS-1$
            decode(decodeChars("")), //$NON-NLS-1$
            decode(decodeChars("")), //$NON-NLS-1$
            decode(decodeChars("")), //$NON-NLS-1$
            decode(decodeChars("")), //$NON-NLS-1$
            decode(decodeChars("")), //$NON-NLS-1$
    };

    /**
     * Creates a preferences dialog.
     * 
     * @param frame
     *            the parent frame
     */
    public PreferencesFrame(final Frame frame) {
        // Delegates with the resource-based title, so both constructors reach the superclass the
        // same way.
        this(frame, title);
    }

    /**
     * Creates a preferences dialog with the given caption.
     * 
     * @param frame
     *            the parent frame
     * @param caption
     *            the dialog caption
     */
    public PreferencesFrame(final Frame frame, final String caption) {
        super(frame, caption);
    }

    /**
     * Sets the options from a {@link ColorComponent}.
     * 
     * @param component
     *            the {@link ColorComponent}
     */
    public void setOptions(final ColorComponent component) {
        // Copy styles
        firstCheck.setSelected(component.isFirstStyle());
        // The buttons and choosers are assigned only in createMainComponent, createCheckPanel and
        // createRadioPanel, so this method must run after the main component has been built;
        // before that these fields are null.
        secondCheck.setSelected(component.isSecondStyle());
        thirdCheck.setSelected(component.isThirdStyle());
        radioOne.setSelected(component.isFirstOption());
        radioTwo.setSelected(component.isSecondOption());
        radioThree.setSelected(component.isThirdOption());

        // Copy color
        imageButton.setColor(component.getColor());

        // Copy units
        unitChooser.setSelectedValue(component.getUnit());

        // Copy font family
        sizeChooser.setSelectedFamily(component.getFontFamily());
    }

    /**
     * @return the options as a {@link ColorComponent}
     */
    public ColorComponent getOptions() {
        // A new ColorComponent is built on each call, so changing the returned object does not
        // affect the dialog's controls.
        final ColorComponent ret = new ColorComponent();

        // Copy styles
        if (radioTwo.isSelected()) {
            // A select call runs for each radio button found selected. The three buttons share one
            // ButtonGroup, so normally at most one call runs; if none is selected, ret keeps
            // whatever option its constructor gave it.
            ret.selectSecondOption();
        }
        if (radioOne.isSelected()) {
            ret.selectFirstOption();
        }
        if (radioThree.isSelected()) {
            ret.selectThirdOption();
        }

        // The style flags are always written, true or false, straight from the toggle states.
        ret.setThirdStyle(thirdCheck.isSelected());
        ret.setFirstStyle(firstCheck.isSelected());
        ret.setSecondStyle(secondCheck.isSelected());

        //Copy color
        ret.setColor(imageButton.getColor());

        //Copy units
        ret.setUnit(unitChooser.getSelectedValue());

        //Copy font family
        ret.setFontFamily(sizeChooser.getSelectedFamily());

        return ret;
    }

    /**
     * Opens the color chooser dialog.
     */
    protected void chooseColor() {
        // The popup is created on the first call only. Its position offset and starting color are
        // therefore set once, and later calls reopen the same popup with whatever color it last
        // held.
        if (null == colorDialog) {
            colorDialog = new ColorPickerPopup(this, hintText, false);
            final Point location = this.getLocation();
            // Offsets the popup from this dialog's corner; for example, a dialog at (200, 150)
            // puts the popup at (300, 250).
            location.x += 100;
            location.y += 100;
            colorDialog.setLocation(location);
            colorDialog.setColor(imageButton.getColor());
        }

        // The button's color changes only when showDialog returns true; otherwise the previous
        // color stays.
        if (colorDialog.showDialog()) {
            final Color color = colorDialog.getColor();
            imageButton.setColor(color);
        }
    }

    /**
     * Creates the main component of the dialog.
     * 
     * @return the main component
     */
    @Override
    protected JComponent createMainComponent() {
        // Create panel
        final JPanel panel = new JPanel(new GridBagLayout());
        // One GridBagConstraints is reused for every cell, and GridBagLayout copies it on each
        // add. Any field changed below therefore stays in force for all later cells until it is
        // set again.
        final GridBagConstraints c = new GridBagConstraints();

        imageButton = new ColorButton();
        imageButton.setIcon(QResourceManager.getInstance()
                .getImage(decodedStrings[1]));
        // Registers this dialog so that clicks reach actionPerformed, which opens the color
        // chooser for this source.
        imageButton.addActionListener(this);
        imageButton.setToolTipText(hintText);

        sizeChooser = new FontFamilyComboBox();
        unitChooser = new IntegerComboBox();

        // Builds a two-column form with rows 0 to 4. Labels go in column 0 with no left inset,
        // anchored west, and each control goes in column 1 after the theme's vertical gap.
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        panel.add(new JLabel(firstLabel), c);
        c.gridx++;

        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        // Only the font chooser in row 0 stretches horizontally. Row 1 puts weightx back to 0 and
        // fill to NONE, and those values carry through to every later cell.
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(sizeChooser, c);

        c.gridy++;
        c.gridx = 0;
        c.insets.left = 0;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(secondLabel), c);
        c.gridx++;

        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        // This top inset is set once and never cleared. Row 0 and the row 1 label have none, while
        // the unit chooser and every cell in rows 2 to 4 get the theme's row gap.
        c.insets.top = ThemeMetrics.getInstance().getRowGap().height;
        panel.add(unitChooser, c);

        c.gridy++;
        c.gridx = 0;
        c.insets.left = 0;
        panel.add(new JLabel(thirdLabel), c);
        c.gridx++;

        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(createCheckPanel(), c);

        c.gridy++;
        c.gridx = 0;
        c.insets.left = 0;
        panel.add(new JLabel(fourthLabel), c);
        c.gridx++;

        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(createRadioPanel(), c);

        c.gridy++;
        c.gridx = 0;
        c.insets.left = 0;
        panel.add(new JLabel(fifthLabel), c);
        c.gridx++;

        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(imageButton, c);

        return panel;
    }

    /**
     * Creates the check box panel.
     * 
     * @return the panel
     */
    private JPanel createCheckPanel() {
        // Icon names come from decodedStrings entries 3, 2 and 4, in that order, and the tooltips
        // are borrowed from the cut, paste and copy action singletons.
        firstCheck = createButton(decodedStrings[3]);
        secondCheck = createButton(decodedStrings[2]);
        thirdCheck = createButton(decodedStrings[4]);

        firstCheck.setToolTipText(CutAction.instance.getToolTip());
        secondCheck.setToolTipText(PasteAction.instance.getToolTip());
        thirdCheck.setToolTipText(CopyAction.instance.getToolTip());

        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();

        // Lays the three toggles out in one row, anchored north-west and not stretched.
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        panel.add(firstCheck, c);
        c.gridx++;

        c.insets.left = new java.awt.Dimension(ThemeMetrics.getInstance().getTitleGap(), ThemeMetrics.getInstance().getTitleGap());
        panel.add(secondCheck, c);
        c.gridx++;

        panel.add(thirdCheck, c);

        return panel;
    }

    /**
     * Creates the radio button panel.
     * 
     * @return the panel
     */
    private JPanel createRadioPanel() {
        // Icon names come from decodedStrings entries 7, 5 and 6, in that order, and the tooltips
        // are borrowed from the inch, command-menu and centimeter action singletons.
        radioOne = createButton(decodedStrings[7]);
        radioTwo = createButton(decodedStrings[5]);
        radioThree = createButton(decodedStrings[6]);

        radioOne.setToolTipText(InchAction.instance.getToolTip());
        radioTwo.setToolTipText(CommandMenuAction.instance.getToolTip());
        radioThree.setToolTipText(CentimeterAction.instance.getToolTip());

        // Add buttons to group
        final ButtonGroup group = new ButtonGroup();
        // Putting the three buttons in one ButtonGroup makes them mutually exclusive, which
        // getOptions relies on when it picks the option.
        group.add(radioOne);
        group.add(radioTwo);
        group.add(radioThree);

        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        panel.add(radioOne, c);
        c.gridx++;

        c.insets.left = new java.awt.Dimension(ThemeMetrics.getInstance().getTitleGap(), ThemeMetrics.getInstance().getTitleGap());
        panel.add(radioTwo, c);
        c.gridx++;

        panel.add(radioThree, c);

        return panel;
    }

    /**
     * Configures a toggle button.
     * 
     * @param name
     *            the icon name
     * @return the configured button
     */
    private ToolbarButton createButton(final String name) {
        // The icon path is decodedStrings[0] with the given name appended, so every toggle icon
        // shares that prefix.
        final ImageIcon ii = QResourceManager.getInstance().getImage(
                decodedStrings[0] + name);
        final ToolbarButton ret = new ToggleIconButton(ii);
        // Toggles also report to this dialog; they are never the image button, so actionPerformed
        // hands their events straight to the superclass.
        ret.addActionListener(this);
        return ret;
    }

    /**
     * Callback method.
     * 
     * @param e
     *            the event
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // A click on the color button opens the chooser and then returns without calling the
        // superclass handler, unless LoggerFactory.stopFlag is nonzero, in which case the event
        // also reaches super.actionPerformed. Events from any other source go only to the
        // superclass.
        if (e.getSource() == imageButton) {
            chooseColor();
            if (!(LoggerFactory.stopFlag != 0)) {
                return;
            }
        }
        super.actionPerformed(e);
    }

    /**
     * Only an input of exactly one character is changed, by XOR with a fixed mask; empty or longer
     * inputs reach decode unchanged.
     */
    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x2e);
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five key values, chosen by its index mod 5, so positions
     * 0, 5 and 10 share a key. The input array is overwritten, and the result is interned so equal
     * keys share one String instance.
     */
    private static String decode(final char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            final char[] target = chars;
            final int index = i;
            final char c = target[index];
            char c1;
            switch (i % 5) {
            case 0:
                c1 = 53;
                break;
            case 1:
                c1 = 76;
                break;
            case 2:
                c1 = 34;
                break;
            case 3:
                c1 = 103;
                break;
            default:
                c1 = 46;
                break;
            }
            target[index] = (char) (c ^ c1);
        }

        return new String(chars).intern();
    }
}
