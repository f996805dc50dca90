/*
 * Builds a Swing settings page with a titled locale selector, an explanatory text block and a
 * fixed-height scroll pane of seventeen labelled text fields in three bold-headed sections. Label
 * and header texts come from resource keys that the static helpers compute once at class
 * initialization. The constructor lays out the three parts top to bottom, and createFieldsPanel
 * uses three shared GridBagConstraints whose row index advances once per header or row. loadFrom
 * and saveTo copy the combo selection and every field to and from the document's XmlSettings.
 * applyLocale refills the fields from a resource manager for a chosen locale.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.events.OperationManager;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.XmlSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Settings page with a locale selector and a scrollable panel of labelled text fields.
 */
public final class UserInfoPanel extends JPanel implements SettingsPage {

    /**
     * Resolved once in the static block from the singleton resource manager, so they keep the
     * texts of whatever locale was current at class initialization.
     */
    private static final String
            localeTitle,
            localeLabel,
            titleText,
            personalSectionTitle,
            addressSectionTitle,
            contactSectionTitle;

    /**
     * Assigned last in the static block; class initialization finishes before any constructor
     * runs, so the layout code always sees it set.
     */
    private static final LookAndFeelMetrics layoutMetrics;
    /**
     * Preferred height in pixels forced onto the fields scroll pane; its width stays whatever the
     * scroll pane computes.
     */
    private static final int scrollHeight = 280;

    /**
     * Raw JComboBox holding Locale items; the code casts on read.
     */
    private JComboBox localeCombo;

    /**
     * Created during field initialization, before the constructor body runs, so createFieldsPanel,
     * loadFrom, saveTo and applyLocale can all reach them; each field's position here fixes which
     * label key and which XmlSettings property it pairs with.
     */
    private JTextField
            firstField = new JTextField(),
            secondField = new JTextField(),
            thirdField = new JTextField(),
            fourthField = new JTextField(),
            fifthField = new JTextField(),
            sixthField = new JTextField(),
            seventhField = new JTextField(),
            eighthField = new JTextField(),
            ninthField = new JTextField(),
            tenthField = new JTextField(),
            eleventhField = new JTextField(),
            twelfthField = new JTextField(),
            thirteenthField = new JTextField(),
            fourteenthField = new JTextField(),
            fifteenthField = new JTextField(),
            sixteenthField = new JTextField(),
            seventeenthField = new JTextField();

    /**
     * Shared by addHeader and addRow: advanceRow bumps gridy on all three together, so a label and
     * its field always land on the same row and a header takes a row of its own.
     */
    private GridBagConstraints
            headerConstraints,
            labelConstraints,
            fieldConstraints;

    /**
     * Package-private; true while the constructor is still adding children and false only once all
     * three parts are in place.
     */
    boolean initializing = true;

    public UserInfoPanel(int panelWidth) {
        this.setLayout(new GridBagLayout());

        // The same constraints object and its Insets are reused for every child, so each
        // insets.top value stays in force until it is reassigned.
        GridBagConstraints constr = new GridBagConstraints();

        constr.gridx = 0;
        constr.gridy = 0;

        constr.weightx = 1.0;
        constr.weighty = 0.0;
        constr.anchor = GridBagConstraints.NORTHWEST;
        constr.fill = GridBagConstraints.HORIZONTAL;

        // gridy is incremented before each add, so the three children occupy rows 1, 2 and 3.
        constr.gridy++;
        this.add(createLocalePanel(panelWidth), constr);

        constr.gridy++;
        // Only the top inset changes: the locale panel gets no extra top gap, the text block a
        // large gap and the fields panel a small one.
        constr.insets.top = layoutMetrics.getLargeGapSize().height;
        this.add(DialogFactory.createTextArea(titleText, panelWidth), constr);

        constr.gridy++;
        constr.insets.top = layoutMetrics.getSmallGapSize().height;
        constr.weightx = 1.0;
        // weighty 1.0 with fill BOTH gives all extra vertical space to the fields scroll pane; the
        // rows above keep weighty 0.
        constr.weighty = 1.0;
        constr.fill = GridBagConstraints.BOTH;
        this.add(createFieldsPanel(panelWidth), constr);

        // Cleared only after every child is built, so any code checking the flag sees true for
        // events raised during construction.
        this.initializing = false;
    }

    /*------------------------------------------------------------------------------------------------------------------
     * Locale panel functions
     */
    public JPanel createLocalePanel(int indentWidth) {
        // Public but called from the constructor; another call would replace localeCombo with a
        // new combo that is not in this panel.
        JPanel localePanel = new JPanel(new GridBagLayout());
        GridBagConstraints constr = new GridBagConstraints();

        localePanel.setBorder(new EmptyBorder(layoutMetrics.getPanelInsets()));

        constr.gridx = 0;
        constr.gridy = 0;
        constr.weightx = 1.0;
        constr.anchor = GridBagConstraints.NORTHWEST;
        constr.fill = GridBagConstraints.HORIZONTAL;

        Component localeLabelText = DialogFactory.createTextArea(localeLabel, indentWidth);

        localePanel.add(localeLabelText, constr);

        this.localeCombo = new JComboBox();
        this.localeCombo.setRenderer(new LocaleCellRenderer());
        // The listener is attached before items are added; adding the first item to an empty combo
        // selects it, so the listener gets an item event while initializing is still true.
        this.localeCombo.addItemListener(new LocaleChangeListener(this));

        // Each supported locale is cast to Locale; an element of another type throws
        // ClassCastException and stops construction.
        for (Object locale : OperationManager.getInstance().getSupportedLocales()) {
            this.localeCombo.addItem((Locale) locale);
        }

        Dimension comboBoxSize = this.localeCombo.getPreferredSize();

        // Widens the preferred width by a fixed 80 pixels, e.g. a preferred width of 120 becomes
        // 200; the height is left as computed.
        comboBoxSize.width += 80;

        this.localeCombo.setPreferredSize(comboBoxSize);

        constr.gridy++;
        constr.weightx = 0.0;
        constr.anchor = GridBagConstraints.NORTHWEST;
        // fill NONE and weightx 0 keep the combo at its widened preferred size instead of
        // stretching across the panel.
        constr.fill = GridBagConstraints.NONE;

        constr.insets.top = layoutMetrics.getSmallGapSize().height;
        localePanel.add(this.localeCombo, constr);

        JPanel retVal = new JPanel(new BorderLayout());
        // The inner grid panel is wrapped so the titled border surrounds the padded content.
        retVal.setBorder(BorderFactory.createTitledBorder(localeTitle));
        retVal.add(localePanel);

        return retVal;
    }

    /*------------------------------------------------------------------------------------------------------------------
     * Fields panel functions
     */
    private Component createFieldsPanel(int indentWidth) {
        JPanel fieldsPanel = new JPanel(new GridBagLayout());

        // New instances on every call, so each build starts with gridy 0 and the first advanceRow
        // puts the first header on row 1.
        this.headerConstraints = new GridBagConstraints();
        this.labelConstraints = new GridBagConstraints();
        this.fieldConstraints = new GridBagConstraints();

        fieldsPanel.setBorder(new EmptyBorder(layoutMetrics.getPanelInsets()));

        headerConstraints.gridx = 0;
        // REMAINDER makes a header span both columns.
        headerConstraints.gridwidth = GridBagConstraints.REMAINDER;
        headerConstraints.weightx = 1.0;
        headerConstraints.anchor = GridBagConstraints.NORTHWEST;
        headerConstraints.fill = GridBagConstraints.HORIZONTAL;
        headerConstraints.insets.top = layoutMetrics.getLargeGapSize().height;

        labelConstraints.gridx = 0;
        // Weights 0.1 and 0.9 split extra width about one part label to nine parts field.
        labelConstraints.weightx = 0.1;
        labelConstraints.anchor = GridBagConstraints.WEST;
        labelConstraints.fill = GridBagConstraints.HORIZONTAL;
        labelConstraints.insets.top = layoutMetrics.getIconSize().height;

        fieldConstraints.gridx = 1;
        fieldConstraints.weightx = 0.9;
        fieldConstraints.anchor = GridBagConstraints.WEST;
        fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        fieldConstraints.insets.top = layoutMetrics.getSmallGapSize().height;
        fieldConstraints.insets.left = layoutMetrics.getTextGap();

        // -1 is GridBagConstraints.RELATIVE, which overrides the 0 and 1 set above: each component
        // is placed just after the previous one in its row, so the label takes the first cell and
        // the field the next.
        headerConstraints.gridx = -1;
        labelConstraints.gridx = -1;
        fieldConstraints.gridx = -1;

        addHeader(fieldsPanel, personalSectionTitle);

        QResourceManager resourceManager = QResourceManager.getInstance();

        // The key indexes are not sequential; applyLocale must use the same index for each field
        // as used here.
        addRow(fieldsPanel, new JLabel(resourceManager.getString(labelKeys[4])), firstField);
        addRow(fieldsPanel, new JLabel(resourceManager.getString(labelKeys[7])), secondField);
        addRow(fieldsPanel, new JLabel(resourceManager.getString(labelKeys[9])), thirdField);
        addRow(fieldsPanel, new JLabel(resourceManager.getString(labelKeys[8])), fourthField);
        addRow(fieldsPanel, new JLabel(resourceManager.getString(labelKeys[1])), fifthField);

        addHeader(fieldsPanel, contactSectionTitle);

        addRow(fieldsPanel, new JLabel(resourceManager.getString(labelKeys[14])), sixthField);
        addRow(fieldsPanel, new JLabel(resourceManager.getString(labelKeys[3])), seventhField);

        addHeader(fieldsPanel, addressSectionTitle);

        addRow(fieldsPanel, new JLabel(resourceManager.getString(labelKeys[5])), eighthField);
        addRow(fieldsPanel, new JLabel(resourceManager.getString(labelKeys[16])), ninthField);
        addRow(fieldsPanel, new JLabel(resourceManager.getString(labelKeys[6])), tenthField);
        addRow(fieldsPanel, new JLabel(resourceManager.getString(labelKeys[10])), eleventhField);
        addRow(fieldsPanel, new JLabel(resourceManager.getString(labelKeys[15])), twelfthField);
        addRow(fieldsPanel, new JLabel(resourceManager.getString(labelKeys[12])), thirteenthField);
        addRow(fieldsPanel, new JLabel(resourceManager.getString(labelKeys[11])), fourteenthField);
        addRow(fieldsPanel, new JLabel(resourceManager.getString(labelKeys[13])), fifteenthField);
        addRow(fieldsPanel, new JLabel(resourceManager.getString(labelKeys[17])), sixteenthField);
        addRow(fieldsPanel, new JLabel(resourceManager.getString(labelKeys[2])), seventeenthField);

        JScrollPane retVal = new JScrollPane(fieldsPanel);
        // With horizontal scrolling off, the viewport width limits the panel and the fields share
        // that width.
        retVal.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        Dimension size = retVal.getPreferredSize();

        // Only the height is overridden, so the page stays 280 pixels tall however many rows there
        // are and scrolls vertically past that.
        size.height = scrollHeight;
        retVal.setPreferredSize(size);

        return retVal;
    }

    /**
     * Increments all three gridy values together so whichever constraint is used next lands on a
     * fresh row.
     */
    private void advanceRow() {
        this.headerConstraints.gridy++;
        this.labelConstraints.gridy++;
        this.fieldConstraints.gridy++;
    }

    /**
     * The label goes in with labelConstraints and the field with fieldConstraints after one shared
     * advance.
     */
    private void addRow(JPanel targetPanel, JLabel label, JTextField textField) {
        advanceRow();

        targetPanel.add(label, labelConstraints);
        targetPanel.add(textField, fieldConstraints);
    }

    private void addHeader(JPanel targetPanel, String headerText) {
        advanceRow();

        JLabel headerLabel = new JLabel(headerText);

        // Derives a bold variant of the label's current font so only the weight changes.
        headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));
        targetPanel.add(headerLabel, headerConstraints);
    }

    @Override
    public void onAttach(Document2 sourceProfile) {
        // We only enable this control if there is more than one locale supported.
        this.localeCombo.setEnabled(this.localeCombo.getItemCount() > 1);
    }

    /*------------------------------------------------------------------------------------------------------------------
     * SettingsPage functions
     */
    @Override
    public void loadFrom(Document2 sourceProfile) {
        // getDrawings supplies the XmlSettings that holds both the locale and all seventeen text
        // properties.
        XmlSettings settings = sourceProfile.getDrawings();

        // The combo is set before the fields, so any item listener fired by this selection runs
        // before the fields are filled; a locale not in the non-editable combo leaves the
        // selection unchanged, while null clears it.
        this.localeCombo.setSelectedItem(settings.getLocale());

        this.firstField.setText(settings.getTitle());
        this.secondField.setText(settings.getSubtitle());
        this.thirdField.setText(settings.getHeading());
        this.fourthField.setText(settings.getFooter());
        this.fifthField.setText(settings.getSummary());
        this.sixthField.setText(settings.getCaption());
        this.seventhField.setText(settings.getTooltip());
        this.eighthField.setText(settings.getHint());
        this.ninthField.setText(settings.getLabel());
        this.tenthField.setText(settings.getPrompt());
        this.eleventhField.setText(settings.getMessage());
        this.twelfthField.setText(settings.getNotice());
        this.thirteenthField.setText(settings.getWarning());
        this.fourteenthField.setText(settings.getError());
        this.fifteenthField.setText(settings.getStatus());
        this.sixteenthField.setText(settings.getHelpText());
        this.seventeenthField.setText(settings.getDetail());
    }

    @Override
    public void saveTo(Document2 targetProfile) {
        XmlSettings settings = targetProfile.getDrawings();

        // getSelectedItem is null when nothing is selected, and that null is passed straight to
        // setLocale.
        settings.setLocale((Locale) this.localeCombo.getSelectedItem());

        // Each field is written to the same property it was read from in loadFrom, so load then
        // save gives back the unchanged values.
        settings.setTitle(this.firstField.getText());
        settings.setSubtitle(this.secondField.getText());
        settings.setHeading(this.thirdField.getText());
        settings.setFooter(this.fourthField.getText());
        settings.setSummary(this.fifthField.getText());
        settings.setCaption(this.sixthField.getText());
        settings.setTooltip(this.seventhField.getText());
        settings.setHint(this.eighthField.getText());
        settings.setLabel(this.ninthField.getText());
        settings.setPrompt(this.tenthField.getText());
        settings.setMessage(this.eleventhField.getText());
        settings.setNotice(this.twelfthField.getText());
        settings.setWarning(this.thirteenthField.getText());
        settings.setError(this.fourteenthField.getText());
        settings.setStatus(this.fifteenthField.getText());
        settings.setHelpText(this.sixteenthField.getText());
        settings.setDetail(this.seventeenthField.getText());
    }

    @Override
    public boolean isValid(Document2 sourceProfile) {
        // No validation to perform here
        return true;
    }

    @Override
    public void onDetach(Document2 sourceProfile) {
        // No action required here
    }

    private void applyLocale(Locale toLocale) {
        // Reuses the singleton when the target equals the current locale, otherwise builds a
        // manager for the target; a null toLocale throws NullPointerException here.
        QResourceManager rm = toLocale.equals(LocaleManager.getInstance().getCurrentLocale()) ?
                QResourceManager.getInstance() :
                new QResourceManager(toLocale);

        // Identity comparison is true exactly when a new manager was created, which then gets the
        // singleton's resource path and variable map so it resolves strings from the same place.
        if (rm != QResourceManager.getInstance()) {
            rm.setResourcePath(QResourceManager.getInstance().getResourcePath());
            rm.setVariableMap(QResourceManager.getInstance().getVariableMap());
        }

        // Each field gets the string rm returns for the same label key index used for it in
        // createFieldsPanel.
        this.firstField.setText(rm.getString(labelKeys[4]));
        this.secondField.setText(rm.getString(labelKeys[7]));
        this.thirdField.setText(rm.getString(labelKeys[9]));
        this.fourthField.setText(rm.getString(labelKeys[8]));
        this.fifthField.setText(rm.getString(labelKeys[1]));

        this.sixthField.setText(rm.getString(labelKeys[14]));
        this.seventhField.setText(rm.getString(labelKeys[3]));

        this.eighthField.setText(rm.getString(labelKeys[5]));
        this.ninthField.setText(rm.getString(labelKeys[16]));
        this.tenthField.setText(rm.getString(labelKeys[6]));
        this.eleventhField.setText(rm.getString(labelKeys[10]));
        this.twelfthField.setText(rm.getString(labelKeys[15]));
        this.thirteenthField.setText(rm.getString(labelKeys[12]));
        this.fourteenthField.setText(rm.getString(labelKeys[11]));
        this.fifteenthField.setText(rm.getString(labelKeys[13]));
        this.sixteenthField.setText(rm.getString(labelKeys[17]));
        this.seventeenthField.setText(rm.getString(labelKeys[2]));
    }

    /**
     * Package-level static entry point to the private applyLocale for other classes in this
     * package.
     */
    static void setLocale(UserInfoPanel targetPage, Locale toLocale) {
        targetPage.applyLocale(toLocale);
    }

    static {
        /* QResourceManager static initialization */
        localeTitle = QResourceManager.getInstance().getString(fromKeyChars(toKeyChars("")));
        // Each lookup runs the key through toKeyChars and then fromKeyChars before asking the
        // singleton manager for the text.
        localeLabel = QResourceManager.getInstance().getString(fromKeyChars(toKeyChars("")));
        titleText = QResourceManager.getInstance().getString(fromKeyChars(toKeyChars("")));

        personalSectionTitle = QResourceManager.getInstance().getString(fromKeyChars(toKeyChars("")));
        addressSectionTitle = QResourceManager.getInstance().getString(fromKeyChars(toKeyChars("")));
        contactSectionTitle = QResourceManager.getInstance().getString(fromKeyChars(toKeyChars("")));

        // Set after the six strings, yet before labelKeys, whose initializer follows this block in
        // the source and so runs later in class initialization.
        layoutMetrics = LookAndFeelMetrics.getInstance();
    }

    /*
     * 'fromKeyChars' and 'toKeyChars' decode the encoded resource keys stored in this class.
     */
    private static char[] toKeyChars(String key) {
        // A fresh array is returned, and fromKeyChars changes that array in place.
        char[] retVal = key.toCharArray();

        // Only a one-character key is XORed with 'V'; keys of any other length come back
        // unchanged, the empty key as an empty array.
        if (retVal.length == 1)
            retVal[0] = (char) (retVal[0] ^ 'V');

        return retVal;
    }

    private static String fromKeyChars(char[] keyChars) {
        // Each character is XORed with a pad picked by its index modulo 5, so indexes 0 and 5 both
        // use '!', and index 4 uses 'V'.
        for(int i = 0, m = keyChars.length; i < m; i++) {
            int pad;

            switch(i % 5) {
                case 0:
                    pad = '!';
                    break;
                case 1:
                    pad = '\'';
                    break;
                case 2:
                    pad = '/';
                    break;
                case 3:
                    pad = '*';
                    break;
                default:
                    pad = 'V';
                    break;
            }
            keyChars[i] = (char) (keyChars[i] ^ pad);
        }

        // Interning makes equal keys share one String instance.
        return (new String(keyChars)).intern();
    }

    /**
     * Eighteen keys, each computed once at class initialization, after the static block above has
     * run.
     */
    private static final String[] labelKeys = {
            fromKeyChars(toKeyChars("")), //  0
            fromKeyChars(toKeyChars("")), //  1
            fromKeyChars(toKeyChars("")), //  2
            fromKeyChars(toKeyChars("")), //  3
            fromKeyChars(toKeyChars("")), //  4
            fromKeyChars(toKeyChars("")), //  5
            fromKeyChars(toKeyChars("")), //  6
            fromKeyChars(toKeyChars("")), //  7
            fromKeyChars(toKeyChars("")), //  8
            fromKeyChars(toKeyChars("")), //  9
            fromKeyChars(toKeyChars("")), // 10
            fromKeyChars(toKeyChars("")), // 11
            fromKeyChars(toKeyChars("")), // 12
            fromKeyChars(toKeyChars("")), // 13
            fromKeyChars(toKeyChars("")), // 14
            fromKeyChars(toKeyChars("")), // 15
            fromKeyChars(toKeyChars("")), // 16
            fromKeyChars(toKeyChars("")), // 17
    };
}
