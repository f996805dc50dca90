/*
 * Dialog for editing a TextStyleSettings value: a font family, a size, three independent style
 * toggles, one of three mutually exclusive mode buttons and a fill color. createContent builds the
 * grid of labeled controls and must run before setOptions or getOptions, because those methods
 * read the fields it assigns. setOptions copies a settings object into the controls, and
 * getOptions builds a new settings object from them. A click on the color button opens a lazily
 * created color chooser, and other actions go to the base dialog's handling.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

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

import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.actions3.ToggleAction;
import com.lorrodor.shasta.actions3.ActivateItemAction;
import com.lorrodor.shasta.actions3.ToggleFlagAction2;
import com.lorrodor.shasta.actions3.ToggleVisibilityAction2;
import com.lorrodor.shasta.ui.menu.ToggleMenuAction;
import com.lorrodor.shasta.actions3.ToggleFlagAction;
import com.lorrodor.shasta.ui2.ComboContext;
import com.lorrodor.shasta.ui2.ColorButton;
import com.lorrodor.shasta.ui2.PaintedToggleButton;
import com.lorrodor.shasta.ui2.IntegerComboBox;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;

public class OptionsDialog extends ThreeButtonDialog {
    /**
     * Titles and labels are looked up through ResourceManager when the class loads, using keys
     * rebuilt by toCharsMasked and decodeText.
     */
    private static final String titleText = ResourceManager.getInstance().getString(decodeText(toCharsMasked("")));
    private static final String label1Text = ResourceManager.getInstance().getString(decodeText(toCharsMasked("")));
    private static final String label2Text = ResourceManager.getInstance().getString(decodeText(toCharsMasked("")));
    private static final String label3Text = ResourceManager.getInstance().getString(decodeText(toCharsMasked("")));
    private static final String label4Text = ResourceManager.getInstance().getString(decodeText(toCharsMasked("")));
    private static final String label5Text = ResourceManager.getInstance().getString(decodeText(toCharsMasked("")));
    private static final String colorDialogTitle = ResourceManager.getInstance().getString(decodeText(toCharsMasked("")));

    private ToolbarButton boldCheck;
    private ToolbarButton italicCheck;
    private ToolbarButton underlineCheck;
    private ToolbarButton alignLeftRadio;
    private ToolbarButton alignCenterRadio;
    private ToolbarButton alignRightRadio;
    private ColorButton colorButton;
    private ComboContext fontChoice;
    private IntegerComboBox sizeChoice;
    private com.lorrodor.shasta.ui4.ColorChooserDialog colorDialog;

    /**
     * Icon names: index 0 is a prefix that createRadioButton puts before each button's own name,
     * indexes 1 to 6 serve the six toggle buttons, and index 7 serves the color button.
     */
    private static String[] encodedLabels = {
            decodeText(toCharsMasked("")),
            decodeText(toCharsMasked("")),
            decodeText(toCharsMasked("")),
            decodeText(toCharsMasked("")),
            decodeText(toCharsMasked("")),
            decodeText(toCharsMasked("")),
            decodeText(toCharsMasked("")),
            decodeText(toCharsMasked(""))
    };



    /**
     * Uses the title taken from the resources.
     */
    public OptionsDialog(Frame owner) {
        this(owner, titleText);
    }
    public OptionsDialog(Frame owner, String title) {
        super(owner, title);

    }

    public void setOptions(TextStyleSettings settings) {
        // The mapping is boldCheck to isEnabled, italicCheck to isVisible and underlineCheck to
        // isPending; getOptions uses the same pairs in reverse.
        boldCheck.setSelected(settings.isEnabled());
        italicCheck.setSelected(settings.isVisible());
        underlineCheck.setSelected(settings.isPending());

        // The three mode buttons share a ButtonGroup, so selecting one deselects the others and
        // the mode flags are expected to be exclusive.
        alignLeftRadio.setSelected(settings.isPlainMode());
        alignCenterRadio.setSelected(settings.isBoldMode());
        alignRightRadio.setSelected(settings.isItalicMode());

        colorButton.setFillColor(settings.getColor());
        sizeChoice.setIntValue(settings.getSize());
        fontChoice.setSelectedFamily(settings.getLabel());
    }

    public TextStyleSettings getOptions() {
        TextStyleSettings settings = new TextStyleSettings();

        // Only a selected mode button sets a mode; if none is selected, the new settings keep
        // whatever mode TextStyleSettings starts with.
        if (alignCenterRadio.isSelected()) {
            settings.setBoldMode();
        }
        if (alignLeftRadio.isSelected()) {
            settings.setPlainMode();
        }
        if (alignRightRadio.isSelected()) {
            settings.setItalicMode();
        }

        settings.setPending(underlineCheck.isSelected());
        settings.setEnabled(boldCheck.isSelected());
        settings.setVisible(italicCheck.isSelected());

        settings.setColor(colorButton.getFillColor());

        settings.setSize(sizeChoice.getIntValue());
        settings.setLabel(fontChoice.getSelectedFamily());

        return settings;
    }

    /**
     * The chooser is created on first use, placed 100 pixels to the right of and below this
     * dialog, and seeded with the button's current color. Later calls reuse it with the color it
     * last held, and a confirmed choice replaces the button's color.
     */
    protected void pickColor() {
        boolean needsMove = false;
        if (colorDialog == null) {
            colorDialog = new com.lorrodor.shasta.ui4.ColorChooserDialog(this, colorDialogTitle, false);
            needsMove = true;
        }

        if (needsMove) {
            Point pp = getLocation();
            pp.x += 100;
            pp.y += 100;
            colorDialog.setLocation(pp);
            colorDialog.setColor(colorButton.getFillColor());
        }

        if (colorDialog.showModal()) {
            Color color = colorDialog.getColor();
            colorButton.setFillColor(color);
        }
    }

    /**
     * Builds a two-column grid with labels in column 0 and controls in column 1 over five rows:
     * font, size, style toggles, mode buttons and color. One GridBagConstraints object is reused,
     * so each row resets the gridx, left inset, weight and fill that the previous cell changed.
     */
    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints con = new GridBagConstraints();

        colorButton = new ColorButton();
        colorButton.setIcon(ResourceManager.getInstance().loadIcon(encodedLabels[7]));
        // This dialog is the listener, so actionPerformed can send color button clicks to
        // pickColor.
        colorButton.addActionListener(this);
        colorButton.setToolTipText(colorDialogTitle);

        fontChoice = new ComboContext();
        // Starts on the first font and first size; setOptions later replaces these selections.
        fontChoice.setSelectedIndex(0);

        sizeChoice = new IntegerComboBox();
        sizeChoice.setSelectedIndex(0);

        con.gridx = 0;
        con.gridy = 0;
        con.anchor = GridBagConstraints.WEST;
        con.fill = GridBagConstraints.NONE;
        con.weightx = 0;
        panel.add(new JLabel(label1Text), con);

        // Only the control column gets horizontal weight and fill, so it takes the extra width
        // while the labels keep their natural size.
        con.gridx++;
        con.insets.left = ThemeMetrics.getInstance().getTitleGap();
        con.weightx = 1;
        con.fill = GridBagConstraints.HORIZONTAL;
        panel.add(fontChoice, con);

        con.gridy++;
        con.gridx = 0;
        con.insets.left = 0;
        con.weightx = 0;
        con.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(label2Text), con);

        con.gridx++;
        con.insets.left = ThemeMetrics.getInstance().getTitleGap();
        // This top inset is not reset afterwards, so it also spaces every later row.
        con.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(sizeChoice, con);

        con.gridy++;
        con.gridx = 0;
        con.insets.left = 0;
        panel.add(new JLabel(label3Text), con);

        con.gridx++;
        con.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(createFormatPanel(), con);

        con.gridy++;
        con.gridx = 0;
        con.insets.left = 0;
        panel.add(new JLabel(label4Text), con);

        con.gridx++;
        con.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(createAlignPanel(), con);

        con.gridy++;
        con.gridx = 0;
        con.insets.left = 0;
        panel.add(new JLabel(label5Text), con);

        con.gridx++;
        con.insets.left = ThemeMetrics.getInstance().getTitleGap();
        panel.add(colorButton, con);

        return panel;
    }

    /**
     * The three toggles are not grouped, so any combination can be on; their tooltips come from
     * the related actions' short descriptions.
     */
    private JPanel createFormatPanel() {
        boldCheck = createRadioButton(encodedLabels[3]);
        italicCheck = createRadioButton(encodedLabels[2]);
        underlineCheck = createRadioButton(encodedLabels[1]);

        boldCheck.setToolTipText(ToggleVisibilityAction2.instance.getShortDescription());
        italicCheck.setToolTipText(ToggleMenuAction.INSTANCE.getShortDescription());
        underlineCheck.setToolTipText(ToggleFlagAction.instance.getShortDescription());

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints con = new GridBagConstraints();

        con.gridx = 0;
        con.gridy = 0;
        con.anchor = GridBagConstraints.NORTHWEST;
        con.fill = GridBagConstraints.NONE;
        con.weightx = 0;
        panel.add(boldCheck, con);

        con.gridx++;
        // The vertical gap serves here as the horizontal spacing; because the inset is not reset,
        // it applies to both the second and third buttons.
        con.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(italicCheck, con);

        con.gridx++;
        panel.add(underlineCheck, con);

        return panel;
    }

    private JPanel createAlignPanel() {
        alignLeftRadio = createRadioButton(encodedLabels[5]);
        alignCenterRadio = createRadioButton(encodedLabels[4]);
        alignRightRadio = createRadioButton(encodedLabels[6]);

        alignLeftRadio.setToolTipText(ActivateItemAction.instance.getShortDescription());
        alignCenterRadio.setToolTipText(ToggleAction.instance.getShortDescription());
        alignRightRadio.setToolTipText(ToggleFlagAction2.instance.getShortDescription());

        ButtonGroup group = new ButtonGroup();
        group.add(alignLeftRadio);
        group.add(alignCenterRadio);
        group.add(alignRightRadio);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints con = new GridBagConstraints();

        con.gridx = 0;
        con.gridy = 0;
        con.anchor = GridBagConstraints.NORTHWEST;
        con.fill = GridBagConstraints.NONE;
        con.weightx = 0;
        panel.add(alignLeftRadio, con);

        con.gridx++;
        con.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(alignCenterRadio, con);

        con.gridx++;
        panel.add(alignRightRadio, con);

        return panel;
    }

    /**
     * Loads the icon named by the prefix in encodedLabels[0] followed by text, wraps it in a
     * PaintedToggleButton and registers this dialog as its listener.
     */
    private ToolbarButton createRadioButton(String text) {
        ImageIcon icon = ResourceManager.getInstance().loadIcon(encodedLabels[0] + text);

        ToolbarButton button = new PaintedToggleButton(icon);
        button.addActionListener(this);
        return button;
    }

    @Override
    public void actionPerformed(ActionEvent ee) {
        if (ee.getSource() == colorButton) {
            pickColor();
            if (LoggerFactory.stopFlag == 0) {
                return;
            }
        }

        super.actionPerformed(ee);
    }




    // Flips the first character of strings shorter than two characters.
    private static char[] toCharsMasked(String string) {
        // Only an array of length exactly 1 is changed; empty and longer arrays come back as they
        // were. The array is the new one from toCharArray, so decodeText can modify it in place.
        char[] chars = string.toCharArray();

        if(chars.length == 1)
            chars[0] ^= 125;

        return chars;
    }



    // XOR-decodes an obfuscated string constant.
    private static String decodeText(char[] chars){
        // Works in place on the given array, XORing each character with one of five values picked
        // by its index modulo 5; interning lets equal results share one String.
        for(int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= (char)(i % 5 == 0? 24: i % 5 == 1? 63: i % 5 == 2? 49: i % 5 == 3? 121: 125);

        return new String(chars).intern();
    }
}
