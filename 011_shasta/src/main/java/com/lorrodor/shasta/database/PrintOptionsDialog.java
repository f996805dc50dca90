/*
 * Builds a print-options dialog with a name field, a page-kind combo beside a card area holding an
 * order combo, two check boxes, and a radio group choosing the current page, a page range or all
 * pages. createContent builds these sections and then calls loadPreferences to restore earlier
 * choices from Settings, and savePreferences writes them back. setDocument and setCurrentPage use
 * the range fields and radios, so they can only be called after the content exists. Listener
 * classes in the package reach the private components through the static accessors near the end.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

public class PrintOptionsDialog extends TwoButtonDialog {

    /**
     * Mode codes stored under modeKey. savePreferences stores -1 when no radio is selected, and
     * loadPreferences maps that, like any unknown code, to MODE_ALL.
     */
    private static final int MODE_CURRENT = 0;
    private static final int MODE_RANGE = 1;
    private static final int MODE_ALL = 2;

    /**
     * The settings keys and the resource keys for the labels are built once, when the class loads,
     * by passing literals through toXorChars and xorDecode. The labels are then looked up with
     * ResourceManager.
     */
    private static final String textKey = xorDecode(toXorChars(""));

    private JTextField nameField;
    private static final String pageKindKey = xorDecode(toXorChars(""));
    private static final String modeKey = xorDecode(toXorChars(""));
    private JComboBox pageKindCombo;
    /**
     * getPageKind matches the selected item against these labels with equals, so code N always
     * means pageKindLabelN whatever order the combo lists them in.
     */
    private static final String pageKindLabel0 = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String pageKindLabel1 = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String pageKindLabel2 = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String pageKindLabel3 = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private JComboBox orderCombo;
    private static final String orderKey = xorDecode(toXorChars(""));
    private static final String orderLabel0 = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String orderLabel1 = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String orderLabel2 = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String orderLabel3 = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private JCheckBox checkOneBox;
    private JCheckBox checkTwoBox;
    private static final String checkOneKey = xorDecode(toXorChars(""));
    private static final String checkTwoKey = xorDecode(toXorChars(""));
    private PageContainer document; // for populating the range fields
    /**
     * A 0-based page index; any value below 0 disables the current-page radio (see
     * setCurrentPage).
     */
    private int currentPage;
    private JRadioButton currentPageRadio;
    private JRadioButton rangeRadio;
    private JTextField rangeFromField;
    private JTextField rangeToField;
    private JRadioButton allRadio;
    private QCardLayout cardLayout;
    private JPanel cardPanel;
    private static final String blankCardName = xorDecode(toXorChars("")); // name of the blank card
    private static final String dialogTitle = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String applyText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String pageLabelText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String orderLabelText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String kindLabelText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String topTitle = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String checkOneText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String checkTwoText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String checkboxesTitle = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String currentRadioText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String rangeRadioText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String toLabelText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String allRadioText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String radioGroupTitle = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));
    private static final String defaultText = ResourceManager.getInstance().getString(xorDecode(toXorChars("")));

    /**
     * Constructor with the parent window.
     * @param parent the parent frame
     */
    public PrintOptionsDialog(Frame parent) {
        // The superclass receives the title, and the DialogShownListener is registered to handle
        // the dialog being shown.
        super(parent, dialogTitle);
        addComponentListener(new DialogShownListener(this));
        getConfirmButton().setText(applyText);
    }

    public String getNameText() {
        return nameField.getText();
    }

    /**
     * Maps the selected label back to its code and returns -1 if it matches none. The labels are
     * tested in the order 0, 3, 2, 1, so if two resource strings were equal the earlier test would
     * win. A null selection throws at equals.
     */
    public int getPageKind() {
        String kind = (String) pageKindCombo.getSelectedItem();
        int returnVal = -1;
        if (kind.equals(pageKindLabel0)) {
            returnVal = 0;
        } else if (kind.equals(pageKindLabel3)) {
            returnVal = 3;
        } else if (kind.equals(pageKindLabel2)) {
            returnVal = 2;
        } else if (kind.equals(pageKindLabel1)) {
            returnVal = 1;
        }
        return returnVal;
    }

    /**
     * Same mapping as getPageKind for the order combo, tested in the order 0 to 3. It returns -1
     * for an unmatched label and throws on a null selection.
     */
    public int getOrder() {
        String kind = (String) orderCombo.getSelectedItem();
        int returnVal = -1;
        if (kind.equals(orderLabel0)) {
            returnVal = 0;
        } else if (kind.equals(orderLabel1)) {
            returnVal = 1;
        } else if (kind.equals(orderLabel2)) {
            returnVal = 2;
        } else if (kind.equals(orderLabel3)) {
            returnVal = 3;
        }
        return returnVal;
    }

    public boolean isCheckOneSelected() {
        return checkOneBox.isSelected();
    }

    public boolean isCheckTwoSelected() {
        return checkTwoBox.isSelected();
    }

    /**
     * The range fields hold 1-based page numbers and are turned into 0-based indices. For example,
     * "2" to "4" gives indices 1, 2 and 3, so three pages. A field that cannot be parsed counts as
     * page 1. If from is greater than to, or no radio is selected, the list is empty. setDocument
     * must have been called first.
     */
    public List getSelectedPages() {
        List selected = new ArrayList(document.getChildCount());
        // find which one was selected
        if (currentPageRadio.isSelected()) {
            selected.add(document.getPage(currentPage));
        } else if (rangeRadio.isSelected()) {
            int fromPage = parseFieldValue(rangeFromField) - 1;
            int toPage = parseFieldValue(rangeToField) - 1;
            for (int page = fromPage; page <= toPage; page++) {
                selected.add(document.getPage(page));
            }
        } else if (allRadio.isSelected()) {
            for (int page = 0; page < document.getChildCount(); page++) {
                selected.add(document.getPage(page));
            }
        }
        return selected;
    }

    /**
     * Persists every control, including the combo codes produced by getPageKind and getOrder, so
     * the next loadPreferences can restore them.
     */
    public void savePreferences() {
        Settings prefs = Settings.getInstance();
        int mode = -1;
        if (currentPageRadio.isSelected()) {
            mode = MODE_CURRENT;
        } else if (rangeRadio.isSelected()) {
            mode = MODE_RANGE;
        } else if (allRadio.isSelected()) {
            mode = MODE_ALL;
        }
        prefs.setString(textKey, nameField.getText());
        prefs.setInt(pageKindKey, getPageKind());
        prefs.setInt(orderKey, getOrder());
        prefs.setBoolean(checkOneKey, checkOneBox.isSelected());
        prefs.setBoolean(checkTwoKey, checkTwoBox.isSelected());
        prefs.setInt(modeKey, mode);
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createTopPanel(), gbc);
        gbc.gridy++;
        // The top gap is set only after the first row, so the top panel sits flush. The same
        // Insets object then stays in effect for the rows below.
        gbc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
        panel.add(createCheckboxPanel(), gbc);
        gbc.gridy++;
        // Only the range panel gets vertical weight and BOTH fill, so it takes any extra height of
        // the dialog.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(createRangePanel(), gbc);
        loadPreferences();
        return panel;
    }

    protected JPanel createTopPanel() {
        // Places the name, page-kind and card panels side by side in one row. The second and third
        // columns are indented by the section-spacing height.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createNamePanel(), gbc);
        gbc.gridx++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(createPageKindPanel(), gbc);
        gbc.gridx++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(createCardPanel(), gbc);
        return new TitledPanel(topTitle, panel, true);
    }

    protected JPanel createNamePanel() {
        // A label above a text field 15 columns wide, with the title gap between them. The field
        // is stored in nameField for getNameText and for the preferences.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // label
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;
        panel.add(new JLabel(pageLabelText), gbc);
        gbc.gridy++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getTitleGap();
        // text field
        nameField = new JTextField(15);
        panel.add(nameField, gbc);
        return panel;
    }

    protected JPanel createPageKindPanel() {
        // A label above the page-kind combo. The item listener is added before the items, so it
        // also receives the selection that adding the first item to an empty combo makes.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // label
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;
        panel.add(new JLabel(kindLabelText), gbc);
        gbc.gridy++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getTitleGap();
        // combo box
        pageKindCombo = new JComboBox();
        pageKindCombo.addItemListener(new PageKindItemListener(this));
        // The display order is labels 2, 0, 3, 1; getPageKind and loadPreferences work through the
        // labels, so this order does not change the stored codes.
        pageKindCombo.addItem(pageKindLabel2);
        pageKindCombo.addItem(pageKindLabel0);
        pageKindCombo.addItem(pageKindLabel3);
        pageKindCombo.addItem(pageKindLabel1);
        panel.add(pageKindCombo, gbc);
        return panel;
    }

    protected JPanel createCardPanel() {
        // The card panel holds a blank card and the order panel. The order panel is keyed by
        // pageKindLabel0, the same string the page-kind combo shows, and getCardLayout,
        // getCardPanel and getDefaultPageKindLabel expose these to the listeners.
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(new JPanel(), blankCardName);
        cardPanel.add(createOrderPanel(), pageKindLabel0);
        return cardPanel;
    }

    protected JPanel createOrderPanel() {
        // A label above the order combo, whose items are listed in code order 0 to 3 to match
        // getOrder.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // label
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;
        panel.add(new JLabel(orderLabelText), gbc);
        gbc.gridy++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getTitleGap();
        // combo box
        orderCombo = new JComboBox();
        orderCombo.addItem(orderLabel0);
        orderCombo.addItem(orderLabel1);
        orderCombo.addItem(orderLabel2);
        orderCombo.addItem(orderLabel3);
        panel.add(orderCombo, gbc);
        return panel;
    }

    protected JPanel createCheckboxPanel() {
        // The two check boxes sit side by side in one row, separated by the theme's vertical gap,
        // inside a titled panel.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        checkOneBox = new JCheckBox(checkOneText);
        panel.add(checkOneBox, gbc);
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        checkTwoBox = new JCheckBox(checkTwoText);
        panel.add(checkTwoBox, gbc);
        return new TitledPanel(checkboxesTitle, panel, true);
    }

    protected JPanel createRangePanel() {
        // Lays out three rows: the current-page radio spanning four columns; the range radio, the
        // from field, the "to" label and the to field; and the all radio. The ButtonGroup makes
        // the three radios mutually exclusive.
        JPanel panel = new JPanel(new GridBagLayout());
        ButtonGroup radioGroup = new ButtonGroup();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;
        // current page radio button
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0,0,0,0);
        currentPageRadio = new JRadioButton(currentRadioText);
        currentPageRadio.addActionListener(new DisableButtonsListener(this));
        panel.add(currentPageRadio, gbc);
        radioGroup.add(currentPageRadio);
        // range radio button - page range is specified
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        // From here the Insets object is changed in place. The top gap therefore carries over to
        // every later component, and the left gap carries over to the to field until it is reset
        // for the all radio.
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        rangeRadio = new JRadioButton(rangeRadioText);
        rangeRadio.addActionListener(new EnableButtonsListener(this));
        panel.add(rangeRadio, gbc);
        radioGroup.add(rangeRadio);
        // range from text field
        gbc.gridx = 1;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        rangeFromField = new JTextField(3);
        rangeFromField.addFocusListener(new FocusLostListener(this));
        panel.add(rangeFromField, gbc);
        // "to" label
        gbc.gridx = 2;
        panel.add(new JLabel(toLabelText), gbc);
        // range to text field
        gbc.gridx = 3;
        rangeToField = new JTextField(3);
        rangeToField.addFocusListener(new RefreshFocusListener(this));
        panel.add(rangeToField, gbc);
        // all radio button
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.insets.left = 0;
        allRadio = new JRadioButton(allRadioText);
        allRadio.addActionListener(new DisableButtonsListener2(this));
        panel.add(allRadio, gbc);
        radioGroup.add(allRadio);
        return new TitledPanel(radioGroupTitle, panel, true);
    }

    private void clampRange() {
        // make sure that the range is within the page count
        int pageCount = document.getChildCount();
        int from = Math.min(Math.max(parseFieldValue(rangeFromField), 1), pageCount);
        int to = Math.min(Math.max(parseFieldValue(rangeToField), 1), pageCount);
        from = Math.min(from, to);
        // Only a field whose parsed value differs is rewritten. Text that cannot be parsed counts
        // as 1, so when the clamped value is also 1 that field keeps its text.
        if (parseFieldValue(rangeFromField) != from) {
            rangeFromField.setText(Integer.toString(from));
        } if (parseFieldValue(rangeToField) != to) {
            rangeToField.setText(Integer.toString(to));
        }
    }

    private int parseFieldValue(JTextField field) {
        // Returns 1 when the text is null or not a plain integer. Because parseInt does not trim,
        // surrounding spaces also give 1. Negative numbers are returned as they are.
        String valueString = field.getText();
        int value = 1;
        try {
            if (valueString != null) {
                value = Integer.parseInt(valueString);
            }
        } catch (NumberFormatException nfe) {
            // do nothing
            // badly formatted value in text box, just ignore
        }
        return value;
    }

    /**
     * Set the current page number - used for the current page radio button
     * @param page the page number (0-based)
     */
    public void setCurrentPage(int page) {
        this.currentPage = page;
        currentPageRadio.setEnabled(currentPage > -1);
        if (currentPageRadio.isEnabled() == false && currentPageRadio.isSelected()) {
            allRadio.setSelected(true);
        }
    }

    /**
     * Resets the range to the whole document, from 1 to the child count. A null document throws at
     * getChildCount.
     */
    public void setDocument(PageContainer document) {
        this.document = document;
        rangeFromField.setText(Integer.toString(1));
        rangeToField.setText(Integer.toString(document.getChildCount()));
    }

    private void loadPreferences() {
        // The defaults used when nothing is stored are the resource text for the name, check one
        // on, check two off, page kind 0, order 2 and mode all.
        Settings prefs = Settings.getInstance();
        // edit field
        nameField.setText(prefs.getStringOr(textKey, defaultText));
        // checkboxes
        checkOneBox.setSelected(prefs.getBooleanOr(checkOneKey, true));
        checkTwoBox.setSelected(prefs.getBooleanOr(checkTwoKey, false));
        // combo box
        switch (prefs.getIntOr(pageKindKey, 0)) {
            case 0: {
                pageKindCombo.setSelectedItem(pageKindLabel0);
                break;
            } case 1: {
                pageKindCombo.setSelectedItem(pageKindLabel1);
                break;
            } case 2: {
                pageKindCombo.setSelectedItem(pageKindLabel2);
                break;
            } case 3: {
                pageKindCombo.setSelectedItem(pageKindLabel3);
                break;
            } default: {
                pageKindCombo.setSelectedItem(pageKindLabel0);
            }
        }
        switch (prefs.getIntOr(orderKey, 2)) {
            case 0: {
                orderCombo.setSelectedItem(orderLabel0);
                break;
            } case 1: {
                orderCombo.setSelectedItem(orderLabel1);
                break;
            } case 2: {
                orderCombo.setSelectedItem(orderLabel2);
                break;
            } case 3: {
                orderCombo.setSelectedItem(orderLabel3);
                break;
            } default: {
                orderCombo.setSelectedItem(pageKindLabel0);
            }
        }
        // range group
        switch (prefs.getIntOr(modeKey, MODE_ALL)) {
            case MODE_CURRENT: {
                currentPageRadio.setSelected(true);
                break;
            } case MODE_RANGE: {
                rangeRadio.setSelected(true);
                break;
            } case MODE_ALL: {
                allRadio.setSelected(true);
                break;
            } default: {
                allRadio.setSelected(true);
            }
        }
        // make sure that if range is not selected, fields are set disabled
        if (rangeRadio.isSelected() == false) {
            rangeToField.setEnabled(false);
            rangeFromField.setEnabled(false);
        }
    }

    // here to give access to its listeners
    static JTextField getNameField(PrintOptionsDialog dialog) {
        return dialog.nameField;
    }

    static QCardLayout getCardLayout(PrintOptionsDialog dialog) {
        return dialog.cardLayout;
    }

    static String getDefaultPageKindLabel() {
        return pageKindLabel0;
    }

    static JPanel getCardPanel(PrintOptionsDialog dialog) {
        return dialog.cardPanel;
    }

    static JTextField getRangeToField(PrintOptionsDialog dialog) {
        return dialog.rangeToField;
    }

    static JTextField getRangeFromField(PrintOptionsDialog dialog) {
        return dialog.rangeFromField;
    }

    /**
     * Lets listeners apply clampRange, which is private.
     */
    static void clampRangeFields(PrintOptionsDialog dialog) {
        dialog.clampRange();
    }

    private static char[] toXorChars(String in) {
        // Returns the characters of the input. Only a one-character input is changed, by an XOR of
        // that single character; longer input comes back as it is.
        char[] b = in.toCharArray();
        if (b.length == 1) { b[0] = 
                (char)(in.toCharArray()[0] ^ 0x36);
        }
        return b;
    }

    private static String xorDecode(char[] in) {
        // XORs each character in place with one of five constants, chosen by its position modulo 5
        // so the pattern repeats every five characters. The caller's array is modified, and the
        // result is interned so that equal keys share one String.
        char[] temp = in;
        for (int i = 0, l = temp.length; i < l; i++) {
            char c = temp[i];
            switch (i%5) {
                case 0: c = (char)(c ^ 0x51); break;
                case 1: c = (char)(c ^ 0x1C); break;
                case 2: c = (char)(c ^ 0x34); break;
                case 3: c = (char)(c ^ 0x7F); break;
                default: c = (char)(c ^ 0x36);
            }
            temp[i] = c;
        }
        return new String(temp).intern();
    }
}
