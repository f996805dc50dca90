package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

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

import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.view.ThemeIcon;

/**
 * Dialog used for selecting an item from a list. It is obtained by subclassing {@link TwoButtonDialog}.
 * <p/>
 *
 * @see TwoButtonDialog
 *
 */
public class ItemPickerDialog2 extends TwoButtonDialog {

    // All visible strings should be internationalized
    private static final String dialogTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String listLabelText = QResourceManager.getInstance().getString(decode(""));
    private static final String fieldLabelText = QResourceManager.getInstance().getString(decode(""));
    private static final String noRadioText = QResourceManager.getInstance().getString(decode(""));
    private static final String yesRadioText = QResourceManager.getInstance().getString(decode(""));
    private static final String sectionTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String optionsSectionTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String optionTwoText = QResourceManager.getInstance().getString(decode(""));
    private static final String optionOneText = QResourceManager.getInstance().getString(decode(""));

    // Default layout metrics.
    private static ThemeMetrics layoutMetrics = ThemeMetrics.getInstance();

    /**
     * The list of values to be picked from.
     */
    private JList itemList;

    /**
     * Text field for input by the user.
     */
    private JTextField nameField;

    /**
     * No radio button.
     */
    private JRadioButton noRadio;

    /**
     * Yes radio button.
     */
    private JRadioButton yesRadio;

    /**
     * Flag specifying whether an options panel is used in the dialog or not.
     */
    private boolean showOptions;

    /**
     * First radio button of the Options panel.
     */
    private JRadioButton optionOneRadio;

    /**
     * Second radio button of the Options panel.
     */
    private JRadioButton optionTwoRadio;

    /**
     * Default constructor for the class.
     *
     * @param dialog the parent dialog (or null).
     */
    public ItemPickerDialog2(Dialog dialog) {
        this(dialog, false);
    }

    /**
     * Constructor for the class.
     *
     * @param dialog      the parent dialog (or null).
     * @param showOptions flag specifying whether an options panel is used in the dialog or not.
     */
    public ItemPickerDialog2(Dialog dialog, boolean showOptions) {
        super(dialog, dialogTitle, true, false);

        this.showOptions = showOptions;

        buildLayout();
    }

    /**
     * Default constructor for the class.
     *
     * @param frame the parent frame (or null).
     */
    public ItemPickerDialog2(Frame frame) {
        this(frame, false);
    }

    /**
     * Constructor for the class.
     *
     * @param frame       the parent frame (or null).
     * @param showOptions flag specifying whether an options panel is used in the dialog or not.
     */
    public ItemPickerDialog2(Frame frame, boolean showOptions) {
        super(frame, dialogTitle, true, false);

        this.showOptions = showOptions;

        buildLayout();
    }

    /**
     * Resource keys are stored XOR-encoded; this restores them.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Set the dialog's data items' values.
     *
     * @param data the data item holder.
     */
    public void setData(ElementFactory data) {
        // If there is an item selected then display it and make sure it is visible.
        if (data.getType() != null) {
            itemList.setSelectedValue(data.getType(), true);
        } else {
            itemList.setSelectedIndex(0);
        }
        nameField.setText(data.getName());
        yesRadio.setSelected(data.isEnabled());
        noRadio.setSelected(!data.isEnabled());
    }

    /**
     * Retrieve the dialog's data items' values.
     *
     * @return the data items from the dialog.
     */
    public ElementFactory getData() {
        ElementFactory data = new ElementFactory();
        data.setType((ThemeIcon) itemList.getSelectedValue());
        data.setName(nameField.getText());
        data.setEnabled(yesRadio.isSelected());

        return data;
    }

    /**
     * Retrieve the dialog's options.
     *
     * @return flag specifying the options selected.
     */
    public boolean isOptionOneSelected() {
        return optionOneRadio.isSelected();
    }

    /**
     * Set the dialog's options.
     *
     * @param option1 flag specifying the first option.
     */
    public void setOptionOneSelected(boolean option1) {
        optionOneRadio.setSelected(option1);
        optionTwoRadio.setSelected(!option1);
    }

    @Override
    protected JComponent getFocusTarget() {
        return nameField;
    }

    /**
     * Creates the main content panel.
     *
     * @return the panel containing the UI for the dialog.
     */
    @Override
    protected JComponent createContent() {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;

        contentPanel.add(createListPanel(), c);

        c.gridy++;
        c.insets.top = layoutMetrics.getIconSize().height;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        contentPanel.add(new JLabel(fieldLabelText), c);
        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 0.0;

        nameField = new JTextField();
        contentPanel.add(nameField, c);

        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        contentPanel.add(createNoYesPanel(), c);

        // If display of the options panel is requested then create and add it.
        if (showOptions) {
            c.gridy++;
            contentPanel.add(createOptionsPanel(), c);

            // Select the first option.
            optionOneRadio.setSelected(true);
        }

        return contentPanel;
    }

    /**
     * Creates the top list panel.
     *
     * @return the list panel.
     */
    private JPanel createListPanel() {
        // Create content.
        Vector<ThemeIcon> listItems = new Vector<ThemeIcon>(12);
        listItems.add(ThemeIcon.KIND_A);
        listItems.add(ThemeIcon.KIND_B);
        listItems.add(ThemeIcon.KIND_C);
        listItems.add(ThemeIcon.KIND_D);
        listItems.add(ThemeIcon.KIND_E);
        listItems.add(ThemeIcon.KIND_F);
        listItems.add(ThemeIcon.KIND_G);
        listItems.add(ThemeIcon.KIND_H);
        listItems.add(ThemeIcon.KIND_I);
        listItems.add(ThemeIcon.KIND_J);
        listItems.add(ThemeIcon.KIND_K);

        // Create list control with its renderer and mouse listener.
        itemList = new JList(listItems);
        itemList.setCellRenderer(new ListEntryRenderer());
        itemList.addMouseListener(new DoubleClickListener(this));

        // Layout panel.
        JPanel listPanel = new JPanel();
        listPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        listPanel.add(new JLabel(listLabelText), c);
        c.gridy++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        itemList.setVisibleRowCount(3);
        listPanel.add(new JScrollPane(itemList), c);

        return listPanel;
    }

    /**
     * Create the box with the No/Yes radio buttons.
     *
     * @return the panel to be added to the dialog.
     */
    private JPanel createNoYesPanel() {

        // Create and layout the radio button panel.
        JPanel bottomPanel = new JPanel();
        bottomPanel.setBorder(ComponentFactory.createTitledBorder(sectionTitle));
        bottomPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        noRadio = new JRadioButton(noRadioText);
        bottomPanel.add(noRadio, c);
        c.gridy++;
        yesRadio = new JRadioButton(yesRadioText);
        bottomPanel.add(yesRadio, c);
        c.gridy = 0;
        c.gridx = 1;
        c.gridheight = 2;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        bottomPanel.add(Box.createGlue(), c);

        // Create button group.
        ButtonGroup group = new ButtonGroup();
        group.add(noRadio);
        group.add(yesRadio);

        return bottomPanel;
    }

    /**
     * Create the box with the Options panel.
     *
     * @return the panel to be added to the dialog.
     */
    private JPanel createOptionsPanel() {

        // Create and layout the radio button panel.
        JPanel bottomPanel = new JPanel();
        bottomPanel.setBorder(ComponentFactory.createTitledBorder(optionsSectionTitle));
        bottomPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        optionOneRadio = new JRadioButton(optionOneText);
        bottomPanel.add(optionOneRadio, c);
        c.gridy++;
        optionTwoRadio = new JRadioButton(optionTwoText);
        bottomPanel.add(optionTwoRadio, c);
        c.gridy = 0;
        c.gridx = 1;
        c.gridheight = 2;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        bottomPanel.add(Box.createGlue(), c);

        // Create button group.
        ButtonGroup group = new ButtonGroup();
        group.add(optionOneRadio);
        group.add(optionTwoRadio);

        return bottomPanel;
    }
}
