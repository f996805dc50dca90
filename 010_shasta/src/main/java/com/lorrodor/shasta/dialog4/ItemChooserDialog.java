/*
 * Builds a modal chooser with a scrolling list of ButtonType values, a text field, a two-choice
 * radio group and, when the constructor flag is set, a second two-choice group. The constructors
 * store that flag before calling layoutComponents, because createMainComponent reads it to decide
 * whether to add the extra group. The build methods create the widgets and assign them to the
 * fields, so setValue, getValue and the extra-option accessors need the layout to have been built
 * first. setValue copies a CaptureItem into the widgets, and getValue reads them back into a new
 * one.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.diagram.ButtonType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.theme.UiMetrics;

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

/**
 * Dialog to select an item (value), and configure 2 related settings.
 */
public class ItemChooserDialog extends TwoButtonDialog2 {

    /**
     * Labels are looked up once, when the class loads, through the shared resource manager; each
     * key first passes through decode.
     */
    private static final String TITLE;
    private static final String LIST_LABEL;
    private static final String TEXT_LABEL;
    private static final String FIRST_OPTION_LABEL;
    private static final String SECOND_OPTION_LABEL;
    private static final String OPTIONS_GROUP_LABEL;
    private static final String EXTRA_GROUP_LABEL;
    private static final String EXTRA_SECOND_OPTION_LABEL;
    private static final String EXTRA_FIRST_OPTION_LABEL;

    /**
     * Shared metrics whose icon heights are used as vertical gaps between rows.
     */
    private static UiMetrics metrics;

    static {
        // basic
        TITLE = QResourceManager.getInstance().getString(decode(""));
        LIST_LABEL = QResourceManager.getInstance().getString(decode(""));
        TEXT_LABEL = QResourceManager.getInstance().getString(decode(""));
        FIRST_OPTION_LABEL = QResourceManager.getInstance().getString(decode(""));
        SECOND_OPTION_LABEL = QResourceManager.getInstance().getString(decode(""));
        OPTIONS_GROUP_LABEL = QResourceManager.getInstance().getString(decode(""));

        // extra
        EXTRA_GROUP_LABEL = QResourceManager.getInstance().getString(decode(""));
        EXTRA_SECOND_OPTION_LABEL = QResourceManager.getInstance().getString(decode(""));
        EXTRA_FIRST_OPTION_LABEL = QResourceManager.getInstance().getString(decode(""));

        metrics = UiMetrics.getInstance();
    }

    private JList itemList;
    private JTextField textField;
    private JRadioButton firstOption;
    private JRadioButton secondOption;

    /**
     * Set only by the constructors; when false, extraFirstOption and extraSecondOption are never
     * created and stay null.
     */
    private boolean withExtraGroup;
    private JRadioButton extraFirstOption;
    private JRadioButton extraSecondOption;

    /**
     * Constructor.
     * 
     * @param parent
     */
    public ItemChooserDialog(Dialog parent) {
        this(parent, false);
    }

    /**
     * Constructor.
     * 
     * @param parent
     * @param withTab
     */
    public ItemChooserDialog(Dialog parent, boolean withTab) {
        super(parent, TITLE, true, false);
        this.withExtraGroup = withTab;
        layoutComponents();
    }

    /**
     * Constructor.
     * 
     * @param parent
     */
    public ItemChooserDialog(Frame parent) {
        this(parent, false);
    }

    /**
     * Constructor.
     * 
     * @param parent
     * @param withTab
     */
    public ItemChooserDialog(Frame parent, boolean withTab) {
        super(parent, TITLE, true, false);
        this.withExtraGroup = withTab;
        layoutComponents();
    }

    // XOR-decodes an obfuscated resource key
    private static String decode(String s) {
        // Each character is XORed with one of five keys chosen by its index mod 5, so the key
        // sequence repeats every five characters; for example index 7 gives 7 % 5 = 2 and key 67.
        // Applying XOR with the same key a second time restores the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the canonical String instance for this content.
        return new String(chars).intern();
    }

    /**
     * The value must be non-null. JList.setSelectedValue clears the selection when the type is not
     * in the list, so getValue would then return a null type. The enabled flag maps to the second
     * radio and disabled to the first.
     */
    public void setValue(CaptureItem value) {
        if (value.getType() != null) {
            itemList.setSelectedValue(value.getType(), true); // try to show selection
            if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
                itemList.setSelectedIndex(0);
        } else {
            itemList.setSelectedIndex(0); // explicitly select 1st item
        }
        textField.setText(value.getName());
        secondOption.setSelected(value.isEnabled());
        firstOption.setSelected(!value.isEnabled());
    }

    /**
     * Returns a new CaptureItem on each call; the cast is safe because the list holds only
     * ButtonType values, and the type is null when no row is selected.
     */
    public CaptureItem getValue() {
        CaptureItem value = new CaptureItem();
        value.setType((ButtonType) itemList.getSelectedValue());
        value.setName(textField.getText());
        value.setEnabled(secondOption.isSelected());
        return value;
    }

    /**
     * Requires the dialog to have been built with the extra group, since the button is null
     * otherwise.
     */
    public boolean isExtraFirstSelected() {
        return extraFirstOption.isSelected();
    }

    /**
     * Both calls are needed: inside a ButtonGroup, setSelected(false) on the selected button is
     * ignored, so the selection only moves when the other button is set true.
     */
    public void setExtraFirstSelected(boolean value) {
        extraFirstOption.setSelected(value);
        extraSecondOption.setSelected(!value);
    }

    @Override
    protected JComponent getFocusTarget() {
        return textField;
    }

    @Override
    protected JComponent createMainComponent() {
        // Lays out a single column, adding one row per gridy step. The same constraints object is
        // reused, so each setting carries over until it is changed: NORTHWEST anchor applies to
        // every row, and the extra group keeps the options row's horizontal fill and arrow-height
        // top inset.
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;

        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        panel.add(buildListPanel(), c);

        c.gridy++;
        // Larger gap above the text label, separating it from the list.
        c.insets.top = metrics.getCheckIconSize().height;

        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        panel.add(new JLabel(TEXT_LABEL), c);

        c.gridy++;
        c.insets.top = metrics.getIconGapSize().height;

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.weighty = 0;

        textField = new JTextField();
        panel.add(textField, c);

        c.gridy++;
        c.insets.top = metrics.getArrowSize().height;

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;

        panel.add(buildOptionsPanel(), c);

        if (withExtraGroup) {
            c.gridy++;
            panel.add(buildExtraOptionsPanel(), c);
            // A new ButtonGroup starts with nothing selected, so a default is set here;
            // setExtraFirstSelected can change it later.
            extraFirstOption.setSelected(true); // first extra option is the default
        }

        return panel;
    }

    private JPanel buildListPanel() {
        int nItems = 12;
        // The capacity argument only presizes the Vector; the list shows the values in the order
        // they are added below.
        Vector list = new Vector(nItems);
        list.add(ButtonType.ITEM_A);
        list.add(ButtonType.ITEM_B);
        list.add(ButtonType.ITEM_C);
        list.add(ButtonType.ITEM_D);
        list.add(ButtonType.ITEM_E);
        list.add(ButtonType.ITEM_F);
        list.add(ButtonType.ITEM_G);
        list.add(ButtonType.ITEM_H);
        list.add(ButtonType.ITEM_I);
        list.add(ButtonType.ITEM_J);
        list.add(ButtonType.ITEM_K);
        itemList = new JList(list);
        itemList.setCellRenderer(new ItemCellRenderer());
        itemList.addMouseListener(new ListClickListener(this));

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;

        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(LIST_LABEL), c);

        c.gridy++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets.top = metrics.getIconGapSize().height;
        // Three rows are shown and the rest scroll, which keeps the dialog's height fixed whatever
        // the list length.
        itemList.setVisibleRowCount(3);
        panel.add(new JScrollPane(itemList), c);

        return panel;
    }

    /**
     * Puts the two radios in column 0 and glue spanning both rows in column 1. The glue takes all
     * spare width (weightx 1), so the radios stay at the left edge. The group starts with no
     * selection; setValue chooses one.
     */
    private JPanel buildOptionsPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(ComponentFactory.createTitledBorder(OPTIONS_GROUP_LABEL));
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;

        c.anchor = GridBagConstraints.WEST;

        firstOption = new JRadioButton(FIRST_OPTION_LABEL);
        panel.add(firstOption, c);

        c.gridy++;
        secondOption = new JRadioButton(SECOND_OPTION_LABEL);
        panel.add(secondOption, c);

        c.gridy = 0;
        c.gridx = 1;
        c.gridheight = 2;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), c);

        // The group makes the two radios mutually exclusive.
        ButtonGroup grp = new ButtonGroup();
        grp.add(firstOption);
        grp.add(secondOption);

        return panel;
    }

    /**
     * Uses the same layout as buildOptionsPanel; the default selection is set by
     * createMainComponent.
     */
    private JPanel buildExtraOptionsPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(ComponentFactory.createTitledBorder(EXTRA_GROUP_LABEL));
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;

        c.anchor = GridBagConstraints.WEST;

        extraFirstOption = new JRadioButton(EXTRA_FIRST_OPTION_LABEL);
        panel.add(extraFirstOption, c);

        c.gridy++;
        extraSecondOption = new JRadioButton(EXTRA_SECOND_OPTION_LABEL);
        panel.add(extraSecondOption, c);

        c.gridy = 0;
        c.gridx = 1;
        c.gridheight = 2;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), c);

        ButtonGroup grp = new ButtonGroup();
        grp.add(extraFirstOption);
        grp.add(extraSecondOption);

        return panel;
    }

}
