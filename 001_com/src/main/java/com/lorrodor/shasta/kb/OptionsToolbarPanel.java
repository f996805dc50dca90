/*
 * Builds a toolbar panel of toggle and action buttons plus two labelled combo boxes, one for font
 * family and one for an integer choice, and keeps those boxes in step with their actions. Three of
 * the buttons share a ButtonGroup, so selecting one deselects the others. showOverflowItems copies
 * current values from ChoiceItem and FontMenuItem into the boxes while the updating flag is set.
 * The item listeners are given the panel itself, and static package-level accessors expose its
 * flag and boxes.
 */
package com.lorrodor.shasta.kb;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.help.ToolBarPanel;

import com.lorrodor.shasta.actions3.ToggleFlagAction;
import com.lorrodor.shasta.action.menu.ChoiceItem;
import com.lorrodor.shasta.actions3.TextColorAction2;
import com.lorrodor.shasta.menu.DeleteItemMenuAction;
import com.lorrodor.shasta.menu.FontMenuItem;
import com.lorrodor.shasta.actions3.ToggleVisibilityAction2;
import com.lorrodor.shasta.actions3.ActivateItemAction;
import com.lorrodor.shasta.menu.SelectionAction;
import com.lorrodor.shasta.menu.ToggleAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.FontFamilyComboBox;
import com.lorrodor.shasta.ui2.IntegerComboBox;
import com.lorrodor.shasta.ui2.ToolbarButton;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class OptionsToolbarPanel extends ToolBarPanel {

    /**
     * The label icon path shared by both combo-box panels, built through decodeChars and
     * decodeString during class initialization.
     */
    private static final String imagePath = decodeString(decodeChars(""));
    private static final Icon icon;

    static {
        icon = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));
    }




    private FontFamilyComboBox modeToggle;
    private IntegerComboBox delaySpinner;
    /**
     * True only between the two assignments in showOverflowItems, while the boxes are being
     * written; read through isUpdating.
     */
    private boolean updating = false;


    public OptionsToolbarPanel() {
        super(SwingConstants.CENTER, icon);

        addButton(ToggleAction.instance.createToolItem());
        addButton(ToggleFlagAction.instance.createToolItem());
        addButton(ToggleVisibilityAction2.instance.createToolItem());

        // The call order sets the layout: the font box comes after the three toggle buttons and
        // before the colour button, and the integer box comes after that button.
        buildModePanel();
        addButton(TextColorAction2.instance.createToolItem());
        buildDelayPanel();
        addSeparator();



        // Each button below is added to the group before it goes on the toolbar, so at most one of
        // the three can be selected at a time.
        final ButtonGroup lbg = new ButtonGroup();
        ToolbarButton ltb;

        lbg.add(ltb = ActivateItemAction.instance.createToolItem());
        addButton(ltb);

        // Written fully qualified because a different ToggleAction class is imported from the menu
        // package.
        lbg.add(ltb = com.lorrodor.shasta.actions3.ToggleAction.instance.createToolItem());
        addButton(ltb);

        lbg.add(ltb = DeleteItemMenuAction.instance.createToolItem());
        addButton(ltb);

        addSeparator();

        addButton(SelectionAction.instance.createToolItem());
    }

    /**
     * Builds the labelled font family box and adds it to the toolbar.
     */
    private void buildModePanel() {
        final JPanel panel;

        modeToggle = new FontFamilyComboBox();
        modeToggle.setFocusable(false);
        modeToggle.setToolTipText(FontMenuItem.instance.getShortDescription());

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setOpaque(false);

        final JLabel label = new JLabel(QResourceManager.getInstance().getImage(imagePath));

        label.setOpaque(false);
        label.setToolTipText(FontMenuItem.instance.getShortDescription());

        panel.add(label);
        panel.add(modeToggle);

        addComponent(panel);

        // The listener receives this panel rather than the box, so it can consult the panel's
        // state when an item changes.
        modeToggle.addItemListener(new ModeItemListener(this));
    }

    /**
     * Builds the labelled integer box and adds it to the toolbar.
     */
    private void buildDelayPanel() {
        final JPanel panel;

        delaySpinner = new IntegerComboBox();
        delaySpinner.setFocusable(false);
        delaySpinner.setToolTipText(ChoiceItem.instance.getShortDescription());

        panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        final JLabel panelLabel;

        panel.add(panelLabel = new JLabel(QResourceManager.getInstance().getImage(imagePath)));

        panelLabel.setOpaque(false);
        panelLabel.setToolTipText(ChoiceItem.instance.getShortDescription());

        panel.add(delaySpinner);
        addComponent(panel);

        delaySpinner.addItemListener(new DelayItemListener(this));
    }

    /**
     * Reloads both boxes from their actions; the listeners ignore changes while this runs.
     */
    @Override
    public void showOverflowItems() {
        int refreshCount = LoggerFactory.stopFlag;

        super.showOverflowItems();

        // Set before either box is changed, so any item events fired by setIntValue or
        // setSelectedFamily arrive while the panel reports it is updating.
        updating = true;

        // Values come from the actions, so the actions hold the current settings and the boxes
        // only mirror them.
        final int delay = ChoiceItem.instance.getSelectedIndex();

        delaySpinner.setIntValue(delay);

        final String fontName = FontMenuItem.instance.getFontName();

        modeToggle.setSelectedFamily(fontName);

        // Cleared only after both boxes are set; if either call throws, the flag stays true.
        updating = false;

        // When the static stopFlag is nonzero after the refresh, it becomes the value read at
        // entry plus one; a zero flag is left unchanged.
        if (LoggerFactory.stopFlag != 0) {
            refreshCount++;
            LoggerFactory.stopFlag = refreshCount;
        }
    }

    /**
     * Tells whether the given panel is currently reloading its boxes.
     */
    static boolean isUpdating(final OptionsToolbarPanel panel) {
        return panel.updating;
    }

    static FontFamilyComboBox getModeToggle(final OptionsToolbarPanel panel) {
        return panel.modeToggle;
    }

    static IntegerComboBox getDelaySpinner(final OptionsToolbarPanel panel) {
        return panel.delaySpinner;
    }


    /**
     * Decodes the specified string to a char array.
     *
     * @param data the string to be decoded
     *
     * @return the decoded char array
     */
    private static char[] decodeChars(final String data) {
        final char[] chars = data.toCharArray();

        // Only a one-char string is XORed here, so its single char is XORed twice once
        // decodeString also runs.
        if (chars.length == 1) {
            chars[0] ^= 41;
        }

        return chars;
    }

    /**
     * Decodes the specified chars to a string.
     *
     * @param chars the chars to be decoded
     *
     * @return the decoded string
     */
    private static String decodeString(final char[] chars) {
        // Each char is XORed in place with one of five values chosen by its index modulo 5, and
        // the result is interned.
        for (int i = 0, size = chars.length; i < size; i++)
            chars[i] ^= i % 5 == 0 ? 74 : i % 5 == 1 ? 115 : i % 5 == 2 ? 88 : i % 5 == 3 ? 127 : 41;

        return new String(chars).intern();
    }
}
