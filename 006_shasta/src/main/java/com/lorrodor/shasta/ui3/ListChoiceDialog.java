/*
 * Builds a dialog where the user picks a DataKind from a fixed list, types a name and chooses one
 * of two radio options, with an optional second radio pair. setChoice copies a ViewBuilder's type,
 * name and flag into the controls, and getChoice reads them back into a new ViewBuilder, with the
 * flag true when the second radio is selected. createContent stacks the list panel, a caption, the
 * text field, the radio group and, when showExtra is set, the extra group. Captions come from
 * QResourceManager once, in the static initializer.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.ui4.ViewBuilder;
import com.lorrodor.shasta.view.DataKind;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ListChoiceDialog extends TwoButtonDialog {

     private static final String title;
     private static final String listCaption;
     private static final String textCaption;
     private static final String radioOneText;
     private static final String radioTwoText;
     private static final String radioGroupTitle;
     private static final String extraGroupTitle;
     private static final String radioFourText;
     private static final String radioThreeText;
     private static ThemeMetrics layoutSpacing;

    /**
     * Set at construction; when false the extra radio pair is never built, so radioExtraA and
     * radioExtraB stay null.
     */
    private boolean showExtra;
    private JList list;
    private JTextField textField;
    private JRadioButton radioOne;
    private JRadioButton radioTwo;
    private JRadioButton radioExtraA;
    private JRadioButton radioExtraB;

    /**
     * Shorthand for a dialog without the extra radio pair.
     */
    public ListChoiceDialog(Dialog dialog) {
        this(dialog, false);
    }

    /**
     * showExtra is assigned before initLayout is called, so it already holds the caller's choice
     * during layout.
     */
    public ListChoiceDialog(Dialog dialog, boolean showExtra) {
        super(dialog, title, true, false);
        this.showExtra = showExtra;
        initLayout();
    }

    public ListChoiceDialog(Frame frame) {
        this(frame, false);
    }

    public ListChoiceDialog(Frame frame, boolean showExtra) {
        super(frame, title, true, false);
        this.showExtra = showExtra;
        initLayout();
    }

    /**
     * Selects and scrolls to the builder's type, or selects the first entry when the type is null,
     * so the list starts with a selection in that case.
     */
    public void setChoice(ViewBuilder settings) {
        if (settings.getType() != null) {
            list.setSelectedValue(settings.getType(), true);

            // When the flag is non-zero, the selection is reset to the first entry even though a
            // type was given.
            if (LoggerFactory.stopFlag != 0) {
                list.setSelectedIndex(0);
            }
        } else {
            list.setSelectedIndex(0);
        }

        // Exactly one radio ends up selected: radioTwo when the flag is true, radioOne otherwise.
        textField.setText(settings.getName());
        radioTwo.setSelected(settings.isFlag());
        radioOne.setSelected(!settings.isFlag());
    }

    /**
     * Builds a fresh ViewBuilder on each call; its type is null when no list entry is selected,
     * since getSelectedValue then returns null.
     */
    public ViewBuilder getChoice() {
        ViewBuilder result;

        result = new ViewBuilder();
        result.setType((DataKind) list.getSelectedValue());
        result.setName(textField.getText());
        result.setFlag(radioTwo.isSelected());

        return result;
    }

    /**
     * Only usable on a dialog built with showExtra true; otherwise radioExtraA is null and the
     * call throws a NullPointerException.
     */
    public boolean isExtraSelected() {
        return radioExtraA.isSelected();
    }

    /**
     * Sets both buttons explicitly, with true picking radioExtraA and false radioExtraB, under the
     * same showExtra precondition.
     */
    public void setExtraSelected(boolean selected) {
        radioExtraA.setSelected(selected);
        radioExtraB.setSelected(!selected);
    }

    /**
     * Offers the name field as the component to focus.
     */
    @Override
    protected JComponent getFocusComponent() {
        return textField;
    }

    @Override
    protected JComponent createContent() {
        JPanel panel;
        GridBagConstraints constraints;

        panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Row 0 holds the list panel, stretched horizontally and anchored top-left (anchor 18
        // NORTHWEST, fill 2 HORIZONTAL).
        constraints.anchor = 18;
        constraints.fill = 2;
        constraints.weightx = 1.0;
        panel.add(createListPanel(), constraints);

        constraints.gridy += 1;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // The caption keeps its natural width: fill 0 is NONE and the weight drops to zero.
        constraints.fill = 0;
        constraints.weightx = 0.0;
        panel.add(new JLabel(textCaption), constraints);

        constraints.gridy += 1;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // The constraints object is reused across rows, so fill and weight must be restored for
        // the field after the caption changed them.
        constraints.fill = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        textField = new JTextField();
        panel.add(textField, constraints);

        constraints.gridy += 1;
        // Section spacing sets the radio group apart; the inset stays in place, so the extra group
        // gets the same gap above it.
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        constraints.fill = 2;
        constraints.weightx = 1.0;
        panel.add(createRadioPanel(), constraints);

        if (showExtra) {
            constraints.gridy += 1;
            panel.add(createExtraPanel(), constraints);
            // Starting with the first extra option selected means one of the pair is always
            // chosen, since the group on its own starts with none.
            radioExtraA.setSelected(true);
        }
        return panel;
    }

    private JPanel createListPanel() {
        Vector actions;
        JPanel panel;
        GridBagConstraints constraints;

        // Eleven kinds in a fixed order, which is the order the list displays; the vector's
        // capacity of 12 leaves one spare slot.
        actions = new Vector<DataKind>(12);
        actions.add(DataKind.SECTION_LIST);
        actions.add(DataKind.SECTION_TEXT_STRIP);
        actions.add(DataKind.SECTION_GRID);
        actions.add(DataKind.SECTION_HIDDEN_LIST);
        actions.add(DataKind.KEY_VALUE_IMAGE);
        actions.add(DataKind.KEY_VALUE_BOOLEAN);
        actions.add(DataKind.KEY_VALUE_LIST);
        actions.add(DataKind.KEY_VALUE_TEXT_STRIP);
        actions.add(DataKind.KEY_VALUE_GRID);
        actions.add(DataKind.KEY_VALUE_IMAGE_REBUILD);
        actions.add(DataKind.DOCUMENT_IMAGE);

        list = new JList<DataKind>(actions);
        // Cells are drawn by EntryCellPanel instead of the default renderer.
        list.setCellRenderer(new EntryCellPanel());
        list.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                // A double click behaves like pressing the confirm button; single clicks only
                // change the selection.
                if (e.getClickCount() > 1) getConfirmButton().doClick();
            }
        });
        panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = 18;
        constraints.fill = 0;

        panel.add(new JLabel(listCaption), constraints);

        constraints.gridy += 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // Three visible rows set the scroll pane's preferred height; the remaining kinds are
        // reached by scrolling.
        list.setVisibleRowCount(3);
        panel.add(new JScrollPane(list), constraints);

        return panel;
    }

    private JPanel createRadioPanel() {
        JPanel panel;
        GridBagConstraints constraints;
        ButtonGroup group;

        panel = new JPanel();
        panel.setBorder(DialogFactory.createTitledBorder(radioGroupTitle));
        panel.setLayout(new GridBagLayout());
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Anchor 17 is WEST, so each radio sits at the left of its cell.
        constraints.anchor = 17;
        radioOne = new JRadioButton(radioOneText);

        panel.add(radioOne, constraints);
        constraints.gridy += 1;
        radioTwo = new JRadioButton(radioTwoText);
        panel.add(radioTwo, constraints);
        constraints.gridy = 0;
        constraints.gridx = 1;
        constraints.gridheight = 2;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        // Glue in column 1 spans both rows and takes all spare width, which holds the radios
        // against the left edge.
        panel.add(Box.createGlue(), constraints);
        // The ButtonGroup makes the two radios mutually exclusive; nothing here selects one, and
        // setChoice does that.
        group = new ButtonGroup();
        group.add(radioOne);
        group.add(radioTwo);

        return panel;
    }

    /**
     * Same layout as createRadioPanel; radioExtraA carries radioThreeText and radioExtraB carries
     * radioFourText.
     */
    private JPanel createExtraPanel() {
        JPanel panel;
        GridBagConstraints constraints;
        ButtonGroup group;

        panel = new JPanel();
        panel.setBorder(DialogFactory.createTitledBorder(extraGroupTitle));
        panel.setLayout(new GridBagLayout());
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = 17;
        radioExtraA = new JRadioButton(radioThreeText);

        panel.add(radioExtraA, constraints);

        constraints.gridy += 1;
        radioExtraB = new JRadioButton(radioFourText);
        panel.add(radioExtraB, constraints);
        constraints.gridy = 0;
        constraints.gridx = 1;
        constraints.gridheight = 2;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        panel.add(Box.createGlue(), constraints);
        // Grouped so the extra pair is mutually exclusive as well.
        group = new ButtonGroup();
        group.add(radioExtraA);
        group.add(radioExtraB);

        return panel;
    }

    static {
        QResourceManager resources;
        char[] chars;
        String value;

        // Each caption is looked up by a resource key that is stored XOR-encoded.
        {
            // Every block repeats the same steps: fetch the resource manager, turn the key
            // characters back into the key, intern it and look up the localized caption; only the
            // target field differs.
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 72 : (index % 5 == 1) ? 56 : (index % 5 == 2) ? 50 : (index % 5 == 3) ? 25 : 77));
            }

            value = (new String(chars)).intern();
            // title has to be resolved here because the constructors pass it to super before any
            // instance field is set.
            title = resources.getString(value);
        }
        {
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 72 : (index % 5 == 1) ? 56 : (index % 5 == 2) ? 50 : (index % 5 == 3) ? 25 : 77));
            }

            value = (new String(chars)).intern();
            listCaption = resources.getString(value);
        }
        {
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 72 : (index % 5 == 1) ? 56 : (index % 5 == 2) ? 50 : (index % 5 == 3) ? 25 : 77));
            }

            value = (new String(chars)).intern();
            textCaption = resources.getString(value);
        }
        {
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 72 : (index % 5 == 1) ? 56 : (index % 5 == 2) ? 50 : (index % 5 == 3) ? 25 : 77));
            }

            value = (new String(chars)).intern();
            radioOneText = resources.getString(value);
        }
        {
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 72 : (index % 5 == 1) ? 56 : (index % 5 == 2) ? 50 : (index % 5 == 3) ? 25 : 77));
            }

            value = (new String(chars)).intern();
            radioTwoText = resources.getString(value);
        }
        {
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 72 : (index % 5 == 1) ? 56 : (index % 5 == 2) ? 50 : (index % 5 == 3) ? 25 : 77));
            }

            value = (new String(chars)).intern();
            radioGroupTitle = resources.getString(value);
        }
        {
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 72 : (index % 5 == 1) ? 56 : (index % 5 == 2) ? 50 : (index % 5 == 3) ? 25 : 77));
            }

            value = (new String(chars)).intern();
            extraGroupTitle = resources.getString(value);
        }
        {
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 72 : (index % 5 == 1) ? 56 : (index % 5 == 2) ? 50 : (index % 5 == 3) ? 25 : 77));
            }

            value = (new String(chars)).intern();
            radioFourText = resources.getString(value);
        }
        {
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 72 : (index % 5 == 1) ? 56 : (index % 5 == 2) ? 50 : (index % 5 == 3) ? 25 : 77));
            }

            value = (new String(chars)).intern();
            radioThreeText = resources.getString(value);
        }
        layoutSpacing = ThemeMetrics.getInstance();
    }
}
