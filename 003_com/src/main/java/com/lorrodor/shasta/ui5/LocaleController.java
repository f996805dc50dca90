/*
 * Builds a settings page with a locale combo box and a scrollable grid of seventeen label and
 * text-field pairs under three bold section headers, and moves values between those fields and the
 * document's text settings. The constructor stacks the locale panel, a note text area and the
 * fields grid. createFieldsPanel relies on three shared constraint objects whose row counters
 * advanceRow moves in step. onLoad fills the combo and fields from the settings, onSave writes
 * them back with the same field-to-property pairing, and onOpen enables the combo only when there
 * is a choice; updateTexts reloads label and field texts for a chosen locale through applyLocale.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.XmlSettings;
import com.lorrodor.shasta.data.JobController;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.style.LayoutMetrics;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Controller for the locale settings
 */
public class LocaleController extends JPanel implements SettingsPage {

    // text constants
    private final static String languageBorderTitle;

    private final static String introText;

    private final static String noteText;

    private final static String firstSectionTitle;

    private final static String secondSectionTitle;

    private final static String thirdSectionTitle;

    // Layout metrics instance for measuring UI elements
    private final static LayoutMetrics layoutMetrics;

    /**
     * Preferred height in pixels forced on the fields scroll pane, so the grid scrolls vertically
     * instead of growing the page; the width still comes from the grid.
     */
    private static final int SCROLL_HEIGHT = 280;

    // various controls
    private JComboBox localeCombo;

    /**
     * Row captions for the fields grid; labelN sits beside fieldN in the same row, and updateTexts
     * sets both from the same resource key.
     */
    private JLabel label1 = new JLabel();
    private JLabel label2 = new JLabel();
    private JLabel label3 = new JLabel();
    private JLabel label4 = new JLabel();
    private JLabel label5 = new JLabel();
    private JLabel label6 = new JLabel();
    private JLabel label7 = new JLabel();
    private JLabel label8 = new JLabel();
    private JLabel label9 = new JLabel();
    private JLabel label10 = new JLabel();
    private JLabel label11 = new JLabel();
    private JLabel label12 = new JLabel();
    private JLabel label13 = new JLabel();
    private JLabel label14 = new JLabel();
    private JLabel label15 = new JLabel();
    private JLabel label16 = new JLabel();
    private JLabel label17 = new JLabel();

    /**
     * Editable values; each fieldN maps to one XmlSettings property in onLoad and onSave, and both
     * methods must keep the same pairing or a value is saved into a different property than it was
     * loaded from.
     */
    private JTextField field1 = new JTextField();
    private JTextField field2 = new JTextField();
    private JTextField field3 = new JTextField();
    private JTextField field4 = new JTextField();
    private JTextField field5 = new JTextField();
    private JTextField field6 = new JTextField();
    private JTextField field7 = new JTextField();
    private JTextField field8 = new JTextField();
    private JTextField field9 = new JTextField();
    private JTextField field10 = new JTextField();
    private JTextField field11 = new JTextField();
    private JTextField field12 = new JTextField();
    private JTextField field13 = new JTextField();
    private JTextField field14 = new JTextField();
    private JTextField field15 = new JTextField();
    private JTextField field16 = new JTextField();
    private JTextField field17 = new JTextField();

    /**
     * Shared by addHeader and addRow; they stay null until createFieldsPanel runs, their gridy
     * counters start at 0, and advanceRow increments all three together.
     */
    private GridBagConstraints headerConstraints;

    private GridBagConstraints labelConstraints;

    private GridBagConstraints fieldConstraints;

    /**
     * True while the constructor runs and cleared only after all three rows have been added.
     */
    boolean initializing = true;

    /**
     * Eighteen resource keys filled by the first static block; index 0 serves as the BorderLayout
     * constraint in createLocalePanel and indices 1 to 17 feed updateTexts.
     */
    private static final String[] resourceKeys;

    /**
     * Controller for the locale settings UI panel
     */
    public LocaleController(int vPadding) {
        // build UI
        setLayout(new GridBagLayout());
        // One constraints object is reused for every row; GridBagLayout copies the constraints on
        // add, so changing insets or weights afterwards only affects components added later.
        GridBagConstraints gridCons = new GridBagConstraints();
        // top row: Language settings
        gridCons.gridx = 0;
        gridCons.gridy = 0;
        gridCons.weightx = 1;
        gridCons.weighty = 0;
        gridCons.anchor = GridBagConstraints.NORTHWEST;
        gridCons.fill = GridBagConstraints.HORIZONTAL;
        // gridy is bumped before each add, so the three components occupy rows 1, 2 and 3 and row
        // 0 stays empty.
        gridCons.gridy++;
        add(createLocalePanel(vPadding), gridCons);
        // note
        gridCons.gridy++;
        // This top inset stays on the reused constraints until it is replaced below for the fields
        // row.
        gridCons.insets.top = layoutMetrics.getArrowButtonSize().height;
        add(ComponentFactory.createTextArea(noteText, vPadding), gridCons);
        gridCons.gridy++;
        gridCons.insets.top = layoutMetrics.getTightSpacerSize().height;
        gridCons.weightx = 1;
        // Only the last row gets vertical weight and BOTH fill, so any extra height goes to the
        // fields scroll pane.
        gridCons.weighty = 1;
        gridCons.fill = GridBagConstraints.BOTH;
        add(createFieldsPanel(vPadding), gridCons);
        // done initializing
        initializing = false;
    }

    /**
     * Create the panel to control the locale.
     */
    public JPanel createLocalePanel(int vPadding) {
        JPanel localePanel;
        JPanel result;
        JPanel innerLocalePanel;
        GridBagConstraints gridCons;

        innerLocalePanel = new JPanel(new GridBagLayout());
        gridCons = new GridBagConstraints();
        innerLocalePanel.setBorder(new EmptyBorder(layoutMetrics.getGroupInsets()));
        gridCons.gridx = 0;
        gridCons.gridy = 0;
        gridCons.weightx = 1.0;
        gridCons.anchor = GridBagConstraints.NORTHWEST;
        gridCons.fill = GridBagConstraints.HORIZONTAL;
        innerLocalePanel.add(ComponentFactory.createTextArea(introText, vPadding), gridCons);
        // locale list
        localeCombo = new JComboBox();
        localeCombo.setRenderer(new LocaleRenderer(null));
        // The listener is registered before any item is added; adding the first locale to the
        // empty combo selects it and fires an item event while initializing is still true.
        localeCombo.addItemListener(new LocaleItemListener(this));
        // Each element is cast to Locale, so a non-Locale element in the collection would throw
        // ClassCastException here.
        Iterator iter = JobController.getInstance().getLocales().iterator();
        while (iter.hasNext()) {
            localeCombo.addItem((Locale) iter.next());
        }
        // Widens the combo by 80 pixels over the preferred width computed from its current items,
        // for example 120 becomes 200.
        Dimension size = localeCombo.getPreferredSize();
        size.width += 80;
        localeCombo.setPreferredSize(size);
        gridCons.gridy++;
        // No horizontal weight and no fill, so the combo keeps its preferred size instead of
        // stretching with the panel.
        gridCons.weightx = 0.0;
        gridCons.anchor = GridBagConstraints.NORTHWEST;
        gridCons.fill = GridBagConstraints.NONE;
        gridCons.insets.top = layoutMetrics.getTightSpacerSize().height;
        innerLocalePanel.add(localeCombo, gridCons);
        // "locale" panel
        localePanel = new JPanel(new BorderLayout());
        localePanel.setBorder(BorderFactory.createTitledBorder(languageBorderTitle));
        // resourceKeys[0] is passed as the BorderLayout position for the inner panel.
        localePanel.add(innerLocalePanel, resourceKeys[0]);
        result = localePanel;
        return result;
    }

    /**
     * Create the panel to control the fields.
     */
    private Component createFieldsPanel(int vPadding) {
        JPanel grid;
        JScrollPane scrollPane;

        // fields panel
        grid = new JPanel(new GridBagLayout());
        headerConstraints = new GridBagConstraints();
        labelConstraints = new GridBagConstraints();
        fieldConstraints = new GridBagConstraints();

        grid.setBorder(new EmptyBorder(layoutMetrics.getGroupInsets()));
        headerConstraints.gridx = 0;
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so each header spans the rest of
        // its row across both columns.
        headerConstraints.gridwidth = 0;
        headerConstraints.weightx = 1.0;
        headerConstraints.anchor = GridBagConstraints.NORTHWEST;
        headerConstraints.fill = GridBagConstraints.HORIZONTAL;
        headerConstraints.insets.top = layoutMetrics.getArrowButtonSize().height;

        labelConstraints.gridx = 0;
        // The 0.1 and 0.9 weights split spare width between the label and field columns; 200 spare
        // pixels give about 20 to labels and 180 to fields.
        labelConstraints.weightx = 0.1;
        labelConstraints.anchor = GridBagConstraints.WEST;
        labelConstraints.fill = GridBagConstraints.HORIZONTAL;
        labelConstraints.insets.top = layoutMetrics.getPopupGapSize().height;

        fieldConstraints.gridx = 1;
        fieldConstraints.weightx = 0.9;
        fieldConstraints.anchor = GridBagConstraints.WEST;
        fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        fieldConstraints.insets.top = layoutMetrics.getTightSpacerSize().height;
        fieldConstraints.insets.left = layoutMetrics.getIconTextGapSize().width;

        // RELATIVE overrides the gridx values set above: each component goes right after the
        // previous one in its row, so a field lands in column 1 only because addRow adds its label
        // first.
        headerConstraints.gridx = GridBagConstraints.RELATIVE;
        labelConstraints.gridx = GridBagConstraints.RELATIVE;
        fieldConstraints.gridx = GridBagConstraints.RELATIVE;

        // add fields
        addHeader(grid, firstSectionTitle);
        addRow(grid, label1, field1);
        addRow(grid, label2, field2);
        addRow(grid, label3, field3);
        addRow(grid, label4, field4);
        addRow(grid, label5, field5);

        addHeader(grid, thirdSectionTitle);
        addRow(grid, label6, field6);
        addRow(grid, label7, field7);

        addHeader(grid, secondSectionTitle);
        addRow(grid, label8, field8);
        addRow(grid, label9, field9);
        addRow(grid, label10, field10);
        addRow(grid, label11, field11);
        addRow(grid, label12, field12);
        addRow(grid, label13, field13);
        addRow(grid, label14, field14);
        addRow(grid, label15, field15);
        addRow(grid, label16, field16);
        addRow(grid, label17, field17);

        scrollPane = new JScrollPane(grid);
        scrollPane.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        Dimension size = scrollPane.getPreferredSize();
        size.height = SCROLL_HEIGHT;
        scrollPane.setPreferredSize(size);
        return scrollPane;
    }

    /**
     * All three counters must move together so the next header, label or field uses the same new
     * row; skipping this would put components into a row that is already filled.
     */
    private void advanceRow() {
        headerConstraints.gridy++;
        labelConstraints.gridy++;
        fieldConstraints.gridy++;
    }

    private void addRow(JPanel panel, JLabel label, JTextField field) {
        advanceRow();
        panel.add(label, labelConstraints);
        panel.add(field, fieldConstraints);
    }

    private void addHeader(JPanel panel, String headerText) {
        advanceRow();
        JLabel label = new JLabel(headerText);
        Font oldFont = label.getFont();
        // deriveFont keeps the label's face and size and only switches the style to bold.
        label.setFont(oldFont.deriveFont(Font.BOLD));
        panel.add(label, headerConstraints);
    }

    @Override
    public void onLoad(PageDocument document) {
        XmlSettings profile = document.getTextSettings();
        Locale locale = profile.getLocale();
        // Selecting the locale first matters: any item event from this call runs before the
        // profile values below are written, so those values are what the fields finally show. A
        // locale not in the list leaves the non-editable combo's selection unchanged.
        localeCombo.setSelectedItem(locale);
        field1.setText(profile.getTitle());
        field2.setText(profile.getSubtitle());
        field3.setText(profile.getAuthor());
        field4.setText(profile.getFont());
        field5.setText(profile.getColor());
        field6.setText(profile.getSize());
        field7.setText(profile.getMargin());
        field8.setText(profile.getHeader());
        field9.setText(profile.getFooter());
        field10.setText(profile.getWidth());
        field11.setText(profile.getHeight());
        field12.setText(profile.getOrientation());
        field13.setText(profile.getZoom());
        field14.setText(profile.getPrint());
        field15.setText(profile.getStyle());
        field16.setText(profile.getTheme());
        field17.setText(profile.getPath());
    }

    @Override
    public void onSave(PageDocument document) {
        XmlSettings profile = document.getTextSettings();
        // locale
        profile.setLocale((Locale) localeCombo.getSelectedItem());
        profile.setTitle(field1.getText());
        profile.setSubtitle(field2.getText());
        profile.setAuthor(field3.getText());
        profile.setFont(field4.getText());
        profile.setColor(field5.getText());
        profile.setSize(field6.getText());
        profile.setMargin(field7.getText());
        profile.setHeader(field8.getText());
        profile.setFooter(field9.getText());
        profile.setWidth(field10.getText());
        profile.setHeight(field11.getText());
        profile.setOrientation(field12.getText());
        profile.setZoom(field13.getText());
        profile.setPrint(field14.getText());
        profile.setStyle(field15.getText());
        profile.setTheme(field16.getText());
        profile.setPath(field17.getText());
    }

    @Override
    public boolean onValidate(PageDocument document) {
        // Accepts every document; no field is checked.
        return true;
    }

    @Override
    public void onClose(PageDocument document) {
    }

    ///////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////
    // private helper routines
    ///////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////
    private void updateTexts(Locale locale) {
        QResourceManager resMan;
        // The shared manager is reused for the resolved locale; any other locale gets a fresh
        // manager that copies the shared one's resource path and variable map, so only the locale
        // of the lookups differs.
        if (locale.equals(LocaleManager.getInstance().getResolvedLocale())) {
            resMan = QResourceManager.getInstance();
        } else {
            resMan = new QResourceManager(locale);
            resMan.setResourcePath(QResourceManager.getInstance().getResourcePath());
            resMan.setVariableMap(QResourceManager.getInstance().getVariableMap());
        }
        // Each label and its field get the same key, in a fixed order over indices 1 to 17; index
        // 0 is not used here, and writing the fields replaces whatever onLoad put in them.
        label1.setText(resMan.getString(resourceKeys[15]));
        label2.setText(resMan.getString(resourceKeys[7]));
        label3.setText(resMan.getString(resourceKeys[2]));
        label4.setText(resMan.getString(resourceKeys[5]));
        label5.setText(resMan.getString(resourceKeys[13]));
        label6.setText(resMan.getString(resourceKeys[4]));
        label7.setText(resMan.getString(resourceKeys[8]));
        label8.setText(resMan.getString(resourceKeys[9]));
        label9.setText(resMan.getString(resourceKeys[17]));
        label10.setText(resMan.getString(resourceKeys[16]));
        label11.setText(resMan.getString(resourceKeys[12]));
        label12.setText(resMan.getString(resourceKeys[14]));
        label13.setText(resMan.getString(resourceKeys[10]));
        label14.setText(resMan.getString(resourceKeys[1]));
        label15.setText(resMan.getString(resourceKeys[6]));
        label16.setText(resMan.getString(resourceKeys[3]));
        label17.setText(resMan.getString(resourceKeys[11]));
        field1.setText(resMan.getString(resourceKeys[15]));
        field2.setText(resMan.getString(resourceKeys[7]));
        field3.setText(resMan.getString(resourceKeys[2]));
        field4.setText(resMan.getString(resourceKeys[5]));
        field5.setText(resMan.getString(resourceKeys[13]));
        field6.setText(resMan.getString(resourceKeys[4]));
        field7.setText(resMan.getString(resourceKeys[8]));
        field8.setText(resMan.getString(resourceKeys[9]));
        field9.setText(resMan.getString(resourceKeys[17]));
        field10.setText(resMan.getString(resourceKeys[16]));
        field11.setText(resMan.getString(resourceKeys[12]));
        field12.setText(resMan.getString(resourceKeys[14]));
        field13.setText(resMan.getString(resourceKeys[10]));
        field14.setText(resMan.getString(resourceKeys[1]));
        field15.setText(resMan.getString(resourceKeys[6]));
        field16.setText(resMan.getString(resourceKeys[3]));
        field17.setText(resMan.getString(resourceKeys[11]));
    }

    // Entry point for the locale item listener.
    static void applyLocale(LocaleController controller, Locale locale) {
        // Package-visible static bridge that lets other classes in this package run the private
        // updateTexts on a given controller.
        controller.updateTexts(locale);
    }

    @Override
    public void onOpen(PageDocument document) {
        // With zero or one locale there is nothing to choose, so the combo is disabled; two or
        // more enable it.
        localeCombo.setEnabled(localeCombo.getItemCount() > 1);
    }

    static {
        // Static blocks run in textual order during class initialization, so the keys exist before
        // any constructor or updateTexts call.
        String[] result = new String[18];

        result[0] = xorDecode(toChars(""));
        result[1] = xorDecode(toChars(""));
        result[2] = xorDecode(toChars(""));
        result[3] = xorDecode(toChars(""));
        result[4] = xorDecode(toChars(""));
        result[5] = xorDecode(toChars(""));
        result[6] = xorDecode(toChars(""));
        result[7] = xorDecode(toChars(""));
        result[8] = xorDecode(toChars(""));
        result[9] = xorDecode(toChars(""));
        result[10] = xorDecode(toChars(""));
        result[11] = xorDecode(toChars(""));
        result[12] = xorDecode(toChars(""));
        result[13] = xorDecode(toChars(""));
        result[14] = xorDecode(toChars(""));
        result[15] = xorDecode(toChars(""));
        result[16] = xorDecode(toChars(""));
        result[17] = xorDecode(toChars(""));
        resourceKeys = result;
    }

    // Static initializer.
    // Initialize resources
    static {
        // Text constants and layout metrics are read once from the shared singletons when the
        // class initializes and stay fixed afterwards, whatever locale updateTexts later shows.
        QResourceManager resMan = QResourceManager.getInstance();
        languageBorderTitle = resMan.getString(xorDecode(toChars("")));
        introText = resMan.getString(xorDecode(toChars("")));
        noteText = resMan.getString(xorDecode(toChars("")));
        firstSectionTitle = resMan.getString(xorDecode(toChars("")));
        secondSectionTitle = resMan.getString(xorDecode(toChars("")));
        thirdSectionTitle = resMan.getString(xorDecode(toChars("")));
        layoutMetrics = LayoutMetrics.getInstance();
    }

    // Helper routines.
    private static char[] toChars(String s) {
        // toCharArray returns a new array, which xorDecode then changes in place; a one-character
        // input first has its lowest bit flipped, so code 66 becomes 67, while inputs of any other
        // length pass through unchanged.
        char[] result = s.toCharArray();
        if (result.length == 1) { // short input gets its first char flipped
            result[0] ^= 1;
        }
        return result;
    }

    private static String xorDecode(char[] chars) {
        int length = chars.length;
        // Each char is XORed with one of five keys picked by its position modulo 5; for a 7-char
        // input, positions 0 to 6 use 109, 4, 46, 100, 1, 109 and 4.
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        String returnVal = new String(chars);
        // intern returns the canonical instance, so equal decoded strings share one object.
        return returnVal.intern();
    }
}
