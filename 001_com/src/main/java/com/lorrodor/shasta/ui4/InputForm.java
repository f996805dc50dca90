package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.TitledComponentPanel;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog for choosing page options and a page range.
 */
public final class InputForm extends DoubleButtonDialog {

    /** range mode value of the first radio button. */
    private static final int ALL_PAGES = 0;

    /** range mode value of the second radio button. */
    private static final int PAGE_RANGE = 1;

    /** range mode value of the third radio button. */
    private static final int CURRENT_PAGE = 2;

    /** preference key for the odd page option. */
    private static final String oddKey = decryptString(toXorChars("")); //$NON-NLS-1$

    /** preference key for the even page option. */
    private static final String evenKey = decryptString(toXorChars("")); //$NON-NLS-1$

    /** preference key for the range mode. */
    private static final String rangeKey = decryptString(toXorChars("")); //$NON-NLS-1$

    /** text for the dialog title. */
    private static final String title = QResourceManager.getInstance().getString(decryptString(toXorChars("")));    	 //$NON-NLS-1$

    /** primary button text. */
    private static final String instructionText = QResourceManager.getInstance().getString(decryptString(toXorChars("")));    	 //$NON-NLS-1$

    /** odd page label. */
    private static final String oddLabel = QResourceManager.getInstance().getString(decryptString(toXorChars(""))); //$NON-NLS-1$

    /** even page label. */
    private static final String evenLabel = QResourceManager.getInstance().getString(decryptString(toXorChars(""))); //$NON-NLS-1$

    /** options group box title. */
    private static final String optionsTitle = QResourceManager.getInstance().getString(decryptString(toXorChars(""))); //$NON-NLS-1$

    /** first radio button label. */
    private static final String rangeRadioText = QResourceManager.getInstance().getString(decryptString(toXorChars(""))); //$NON-NLS-1$

    /** second radio button label. */
    private static final String pagesRadioText = QResourceManager.getInstance().getString(decryptString(toXorChars(""))); //$NON-NLS-1$

    /** text between the range fields. */
    private static final String toText = QResourceManager.getInstance().getString(decryptString(toXorChars(""))); //$NON-NLS-1$

    /** third radio button label. */
    private static final String currentPageText = QResourceManager.getInstance().getString(decryptString(toXorChars("")));     //$NON-NLS-1$

    /** range group box title. */
    private static final String rangeTitle = QResourceManager.getInstance().getString(decryptString(toXorChars(""))); //$NON-NLS-1$

    /** the source document. */
    private ItemGroup document;

    /** current page index. */
    private int currentPage;

    /** odd page checkbox. */
    private JCheckBox oddCheckBox;

    /** even page checkbox. */
    private JCheckBox evenCheckBox;

    /** radio button selecting the current page. */
    private JRadioButton rangeRadio;

    /** radio button selecting a page range. */
    private JRadioButton pagesRadio;

    /** start page text field. */
    private JTextField startField;

    /** end page text field. */
    private JTextField endField;

    /** radio button selecting all pages. */
    private JRadioButton currentRadio;

    /**
     * Constructor.
     * @param parent the parent frame.
     */
    public InputForm(Frame parent) {
        super(parent, title);

        addComponentListener(new FocusOnShowAdapter(this));

        // set primary button text
        getPrimaryButton().setText(instructionText);
    }

    /**
     * Return the odd page option.
     * @return <code>true</code> for odd pages, <code>false</code> for not.
     */
    public boolean isOddSelected() {
        return oddCheckBox.isSelected();
    }

    /**
     * Return the even page option.
     * @return <code>true</code> for even pages, <code>false</code> for not.
     */
    public boolean isEvenSelected() {
        return evenCheckBox.isSelected();
    }

    /**
     * Return the selected pages from the page range options.
     * @return the list of ItemGroup children.
     */
    public List<Page> getSelectedPages() {
        List<Page> pages = new ArrayList<Page>(document.getChildCount());
        if (rangeRadio.isSelected()) {
            pages.add(document.childAt(currentPage));
        } else if (pagesRadio.isSelected()) {
            int start = parseField(startField) - 1;
            int end = parseField(endField) - 1;
            for (int i = start; i <= end; i++) {
                pages.add(document.childAt(i));
            }
        } else if (currentRadio.isSelected()) {
            for (int i = 0; i < document.getChildCount(); i++) {
                pages.add(document.childAt(i));
            }
        }
        return pages;
    }

    /**
     * Save dialog preferences to the preference store.
     */
    public void savePreferences() {
        PreferenceStore store = PreferenceStore.getInstance();

        int pagesMode = -1;
        if (rangeRadio.isSelected()) {
            pagesMode = ALL_PAGES;
        } else if (pagesRadio.isSelected()) {
            pagesMode = PAGE_RANGE;
        } else if (currentRadio.isSelected()) {
            pagesMode = CURRENT_PAGE;
        }

        store.setBoolean(oddKey, oddCheckBox.isSelected());
        store.setBoolean(evenKey, evenCheckBox.isSelected());
        store.setInt(rangeKey, pagesMode);
    }

    @Override
    protected JComponent createContent() {

        // create main intro panel
        JPanel pane = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // create options panel
        pane.add(createOptionsPanel(), gbc);

        gbc.gridy++;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
        pane.add(createRangePanel(), gbc);

        return pane;
    }

    /**
     * Create the page options panel.
     * @return the panel.
     */
    protected JPanel createOptionsPanel() {
        PreferenceStore store = PreferenceStore.getInstance();
        boolean oddState = store.getBooleanOrDefault(oddKey, true);
        boolean evenState = store.getBooleanOrDefault(evenKey, false);

        // create the checkbox panel
        JPanel panel = new JPanel(new GridBagLayout());

        // initialize
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;

        oddCheckBox = new JCheckBox(oddLabel, oddState);
        panel.add(oddCheckBox, gbc);

        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        evenCheckBox = new JCheckBox(evenLabel, evenState);
        panel.add(evenCheckBox, gbc);

        // create the option panel
        return new TitledComponentPanel(optionsTitle, panel, true);
    }

    /**
     * Create the page range panel.
     * @return the panel.
     */
    protected JPanel createRangePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        ButtonGroup group = new ButtonGroup();

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 0, 0);

        rangeRadio = new JRadioButton(rangeRadioText);
        rangeRadio.addActionListener(new ButtonDisableListener(this));
        panel.add(rangeRadio, gbc);
        group.add(rangeRadio);

        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        pagesRadio = new JRadioButton(pagesRadioText);
        pagesRadio.addActionListener(new EnableButtonsListener2(this));
        panel.add(pagesRadio, gbc);
        group.add(pagesRadio);

        gbc.gridx = 1;
        gbc.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        startField = new JTextField(3);
        startField.addFocusListener(new FocusLostListener(this));
        panel.add(startField, gbc);

        gbc.gridx = 2;
        panel.add(new JLabel(toText), gbc);

        gbc.gridx = 3;
        endField = new JTextField(3);
        endField.addFocusListener(new FocusLostHandler(this));
        panel.add(endField, gbc);

        // third row
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.insets.left = 0;
        currentRadio = new JRadioButton(currentPageText);
        currentRadio.addActionListener(new ButtonDisableListener(this));
        panel.add(currentRadio, gbc);
        group.add(currentRadio);

        switch (PreferenceStore.getInstance().getIntOrDefault(rangeKey, CURRENT_PAGE)) {
        case ALL_PAGES:
            rangeRadio.setSelected(true);
            break;
        case PAGE_RANGE:
            pagesRadio.setSelected(true);
            break;
        case CURRENT_PAGE:
            currentRadio.setSelected(true);
            break;
        default:
            currentRadio.setSelected(true);
            break;
        }

        if (!pagesRadio.isSelected()) {
            startField.setEnabled(false);
            endField.setEnabled(false);
        }

        // create panel and return
        return new TitledComponentPanel(rangeTitle, panel, true);
    }

    /**
     * Correct out-of-range or unordered fields.
     */
    private void clampRange() {
        int size = document.getChildCount();
        int start = Math.min(Math.max(parseField(startField), 1), size);
        int end = Math.min(Math.max(parseField(endField), 1), size);

        // ensure end field is not before main page field
        start = Math.min(start, end);

        // correct input if wrong
        if (parseField(startField) != start) {
            startField.setText(Integer.toString(start));
        }
        if (parseField(endField) != end) {
            endField.setText(Integer.toString(end));
        }
    }

    /**
     * Return the integer value contained in a text field.
     * @param textField the text field.
     * @return the numeric value.
     */
    private int parseField(JTextField textField) {
        int value = 1;
        String text = textField.getText();
        if (text != null) {
            try {
                value = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                // keep the default value
            }
        }
        return value;
    }

    /**
     * Set the current page, and disable the current page option if
     * there is no current page.
     * @param currentPage the index of the current page, or -1 if there isn't one.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        rangeRadio.setEnabled(this.currentPage > -1);

        if (!rangeRadio.isEnabled() && rangeRadio.isSelected()) {
            currentRadio.setSelected(true);
        }
    }

    /**
     * Set the source document.
     * @param input the input container object.
     */
    public void setDocument(ItemGroup input) {
        this.document = input;
        startField.setText(Integer.toString(1));
        endField.setText(Integer.toString(document.getChildCount()));
    }

    /**
     * Return the odd page checkbox of a form.
     * @param form the form.
     * @return the checkbox.
     */
    static JCheckBox getOddCheckBox(InputForm form) {
        return form.oddCheckBox;
    }

    /**
     * Return the end page field of a form.
     * @param form the form.
     * @return the text field.
     */
    static JTextField getEndField(InputForm form) {
        return form.endField;
    }

    /**
     * Return the start page field of a form.
     * @param form the form.
     * @return the text field.
     */
    static JTextField getStartField(InputForm form) {
        return form.startField;
    }

    /**
     * Correct the range fields of a form.
     * @param form the form.
     */
    static void clampRangeOf(InputForm form) {
        form.clampRange();
    }
    
    /**
     * XOR code string property keys and identifiers.
     * @param key the key or identifier.
     * @return the key characters.
     */
    private static char[] toXorChars(String key) {
        char[] keyChars = key.toCharArray();
        // single-character keys get an extra XOR on the first char
        if (keyChars.length == 1) {
            keyChars[0] ^= 100;
        }
        return keyChars;
    }

    /**
     * XOR decode string property keys and identifiers.
     * @param keyChars the coded key or identifier.
     * @return the decoded text.
     */
    private static String decryptString(char[]keyChars) {
        for (int i = 0; i < keyChars.length; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 11;
                break;
            case 1:
                mask = 3;
                break;
            case 2:
                mask = 16;
                break;
            case 3:
                mask = 122;
                break;
            default:
                mask = 100;
                break;
            }
            keyChars[i] ^= mask;
        }
        return new String(keyChars).intern();
    }
}
