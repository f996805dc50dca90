/*
 * Builds a Swing panel with a locale chooser above a scrolling grid of labelled text fields, and
 * copies contact values between those fields and a document's TextSettings. The constructor stacks
 * the locale panel, an info text area and the fields scroll pane in one column. createFieldsPane
 * lays out heading rows and label/field rows with three shared GridBagConstraints whose row
 * counters advance together. load fills the combo and fields from the document, and update writes
 * them back in the same order. applyLocale relabels through a resource manager for a chosen
 * locale, and the static initializer resolves headings and label keys once when the class loads.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.loader.LoadController;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.TextSettings;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

/**
 * The panel for entering locale-specific contact fields of the item in
 * the editor.
 */
public class LocaleSettingsPanel extends JPanel implements ItemBinding {
    /**
     * Resolved once in the static block through the shared resource manager, so these headings
     * keep the text of the locale current at class load and do not follow later combo selections.
     */
    private static final String localeTitle;
    private static final String localeHeading;
    private static final String infoHeading;
    private static final String fieldsHeading;
    private static final String sectionHeading;
    private static final String footerHeading;

    /**
     * Singleton cached in the static block and used for the popup insets of both inner panels.
     */
    private static final ThemeMetrics panelMetrics;
    /**
     * Fixed preferred height in pixels for the fields scroll pane; the width stays as computed, so
     * rows beyond this height are reached by vertical scrolling.
     */
    private static final int SCROLL_HEIGHT = 280;

    /**
     * Eighteen keys filled in the static block. Index 0 serves as the BorderLayout constraint in
     * createLocalePanel, and indices 1 to 17 each feed one label in applyLocale, not in row order:
     * homeLabel uses 2 while countryLabel uses 9.
     */
    private static final String[] labelKeys;

    /**
     * Created in createLocalePanel, which the constructor calls, so setDocument, load and update
     * need a fully constructed panel.
     */
    private JComboBox localeCombo;
    /**
     * Labels start empty; only applyLocale gives them text.
     */
    private JLabel nameLabel = new JLabel();
    private JLabel emailLabel = new JLabel();
    private JLabel phoneLabel = new JLabel();
    private JLabel streetLabel = new JLabel();
    private JLabel cityLabel = new JLabel();
    private JLabel regionLabel = new JLabel();
    private JLabel postalLabel = new JLabel();
    private JLabel countryLabel = new JLabel();
    private JLabel workLabel = new JLabel();
    private JLabel homeLabel = new JLabel();
    private JLabel noteLabel = new JLabel();
    private JLabel webLabel = new JLabel();
    private JLabel faxLabel = new JLabel();
    private JLabel mobileLabel = new JLabel();
    private JLabel altLabel = new JLabel();
    private JLabel extraLabel = new JLabel();
    private JLabel tagLabel = new JLabel();

    /**
     * One field per label above, in the same order; load and update copy each to and from the
     * matching TextSettings property.
     */
    private JTextField nameField = new JTextField();
    private JTextField emailField = new JTextField();
    private JTextField phoneField = new JTextField();
    private JTextField streetField = new JTextField();
    private JTextField cityField = new JTextField();
    private JTextField regionField = new JTextField();
    private JTextField postalField = new JTextField();
    private JTextField countryField = new JTextField();
    private JTextField workField = new JTextField();
    private JTextField homeField = new JTextField();
    private JTextField noteField = new JTextField();
    private JTextField webField = new JTextField();
    private JTextField faxField = new JTextField();
    private JTextField mobileField = new JTextField();
    private JTextField altField = new JTextField();
    private JTextField extraField = new JTextField();
    private JTextField tagField = new JTextField();

    /**
     * Created in createFieldsPane and shared by addHeadingRow and addFieldRow; advanceRows moves
     * all three together so they keep a single row counter.
     */
    private GridBagConstraints headingConstraints;
    private GridBagConstraints labelConstraints;
    private GridBagConstraints fieldConstraints;

    /**
     * Set while the panel is being built.
     */
    boolean initializing = true;

    /* See class initializer block at end of class definition
       for setting label key names */

    /**
     * Creates a new locale settings panel.
     *
     * @param variant the component variant
     */
    public LocaleSettingsPanel(final int variant) {
        super();
        setLayout(new GridBagLayout());
        // One constraints object is reused for all three children, and gridy is incremented before
        // each add. Rows 1 to 3 are used, and GridBagLayout gives the empty row 0 no height.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0f;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy++;
        add(createLocalePanel(variant), constraints);
        constraints.gridy++;
        // The top inset carries over to later children unless reset, so each child sets its own
        // spacing before being added.
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        add(ComponentFactory.createTextArea(infoHeading, variant), constraints);
        constraints.gridy++;
        // Only the fields pane gets weighty 1.0 and BOTH fill, so it alone absorbs extra height;
        // the rows above keep weighty 0 and their preferred height.
        constraints.insets.top = ThemeMetrics.getInstance().getSmallSeparatorSize().height;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(createFieldsPane(variant), constraints);
        // Cleared last, once every child exists. Adding the first locale to the empty combo
        // selects it and fires an item event, and that happens while this flag is still true.
        initializing = false;
    }

    /**
     * Creates the locale panel.
     *
     * @param variant the component variant
     * @return the locale panel
     */
    public JPanel createLocalePanel(final int variant) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // Both inner panels take their padding from the theme's popup insets.
        panel.setBorder(new EmptyBorder(panelMetrics.getPopupInsets()));
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createTextArea(localeHeading, variant), constraints);
        localeCombo = new JComboBox();
        localeCombo.setRenderer(new LocaleCellRenderer());
        // The listener is attached before any item is added, so the first addItem, which selects
        // that item, already notifies it.
        localeCombo.addItemListener(new LocaleChangeListener(this));
        // The raw iterator's elements are cast to Locale, so a non-Locale entry would throw
        // ClassCastException here.
        Iterator iterator = LoadController.getInstance().getAvailableLocales().iterator();
        while (iterator.hasNext()) {
            Locale locale = (Locale) iterator.next();
            localeCombo.addItem(locale);
        }
        // Widens the combo 80 pixels past its content width; for example, a preferred width of 120
        // becomes 200.
        Dimension preferredSize = localeCombo.getPreferredSize();
        preferredSize.width += 80;
        localeCombo.setPreferredSize(preferredSize);
        constraints.gridy++;
        // weightx 0 with fill NONE keeps the combo at its preferred width, left-aligned under the
        // heading instead of stretching.
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = ThemeMetrics.getInstance().getSmallSeparatorSize().height;
        panel.add(localeCombo, constraints);
        // The outer wrapper exists to carry the titled border around the padded inner panel.
        JPanel result = new JPanel(new BorderLayout());
        result.setBorder(BorderFactory.createTitledBorder(localeTitle));
        result.add(panel, labelKeys[0]);
        return result;
    }

    /**
     * Creates the scrollable fields panel.
     *
     * @return the field panel
     */
    private Component createFieldsPane(final int variant) {
        // The three constraints are stored in fields rather than locals so the row helpers can
        // read and advance them.
        JPanel panel = new JPanel(new GridBagLayout());
        this.headingConstraints = new GridBagConstraints();
        this.labelConstraints = new GridBagConstraints();
        this.fieldConstraints = new GridBagConstraints();
        panel.setBorder(new EmptyBorder(panelMetrics.getPopupInsets()));
        headingConstraints.gridx = 0;
        // REMAINDER makes each heading span both the label and the field columns.
        headingConstraints.gridwidth = GridBagConstraints.REMAINDER;
        headingConstraints.weightx = 1.0;
        headingConstraints.anchor = GridBagConstraints.NORTHWEST;
        headingConstraints.fill = GridBagConstraints.HORIZONTAL;
        headingConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        labelConstraints.gridx = 0;
        // Extra width is split 1:9 between the label column (0.1) and the field column (0.9).
        labelConstraints.weightx = 0.1;
        labelConstraints.anchor = GridBagConstraints.WEST;
        labelConstraints.fill = GridBagConstraints.HORIZONTAL;
        labelConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        fieldConstraints.gridx = 1;
        fieldConstraints.weightx = 0.9;
        fieldConstraints.anchor = GridBagConstraints.WEST;
        fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        fieldConstraints.insets.top = ThemeMetrics.getInstance().getSmallSeparatorSize().height;
        fieldConstraints.insets.left = ThemeMetrics.getInstance().getLineGap();
        // RELATIVE replaces the earlier gridx values, so each component goes right after the
        // previous one in its row. The label lands in the first column and the field in the
        // second.
        headingConstraints.gridx = GridBagConstraints.RELATIVE;
        labelConstraints.gridx = GridBagConstraints.RELATIVE;
        fieldConstraints.gridx = GridBagConstraints.RELATIVE;
        // gridy starts at 0 and advanceRows runs before each add. The three headings and seventeen
        // field rows therefore fill rows 1 to 20, one each.
        addHeadingRow(panel, fieldsHeading);
        addFieldRow(panel, nameLabel, nameField);
        addFieldRow(panel, emailLabel, emailField);
        addFieldRow(panel, phoneLabel, phoneField);
        addFieldRow(panel, streetLabel, streetField);
        addFieldRow(panel, cityLabel, cityField);
        addHeadingRow(panel, footerHeading);
        addFieldRow(panel, regionLabel, regionField);
        addFieldRow(panel, postalLabel, postalField);
        addHeadingRow(panel, sectionHeading);
        addFieldRow(panel, countryLabel, countryField);
        addFieldRow(panel, workLabel, workField);
        addFieldRow(panel, homeLabel, homeField);
        addFieldRow(panel, noteLabel, noteField);
        addFieldRow(panel, webLabel, webField);
        addFieldRow(panel, faxLabel, faxField);
        addFieldRow(panel, mobileLabel, mobileField);
        addFieldRow(panel, altLabel, altField);
        addFieldRow(panel, extraLabel, extraField);
        addFieldRow(panel, tagLabel, tagField);
        JScrollPane fieldsPane = new JScrollPane(panel);
        // With horizontal scrolling off, the grid is fitted to the viewport width and only scrolls
        // vertically.
        fieldsPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        Dimension preferredSize = fieldsPane.getPreferredSize();
        preferredSize.height = SCROLL_HEIGHT;
        fieldsPane.setPreferredSize(preferredSize);
        return fieldsPane;
    }

    /**
     * Advances all of our field constraint row positions.
     */
    private void advanceRows() {
        // All three counters move even when a row uses only one or two of them. This keeps them
        // equal, so a heading never shares a row with a label/field pair.
        headingConstraints.gridy++;
        labelConstraints.gridy++;
        fieldConstraints.gridy++;
    }

    /**
     * Appends the given label and field to the given parent.
     *
     * @param parent the parent to contain label and field
     * @param label  the label
     * @param field  the field
     */
    private void addFieldRow(final JPanel parent,
                             final JLabel label,
                             final JTextField field) {
        // GridBagLayout stores a copy of the constraints on add, so changing the shared objects
        // for later rows does not move components already added.
        advanceRows();
        parent.add(label, labelConstraints);
        parent.add(field, fieldConstraints);
    }

    /**
     * Adds a new heading row to the given parent.
     *
     * @param parent  the parent to contain the heading
     * @param heading the heading
     */
    private void addHeadingRow(final JPanel parent,
                               final String heading) {
        advanceRows();
        JLabel label = new JLabel(heading);
        // deriveFont keeps the label's default family and size and changes only the style to bold.
        Font font = label.getFont().deriveFont(Font.BOLD);
        label.setFont(font);
        parent.add(label, headingConstraints);
    }

    /**
     * Updates the enabling states of this panel.
     *
     * @param document the document to edit
     */
    @Override
    public void setDocument(final BaseDocument document) {
        // Enabling depends only on the combo's item count: with zero or one locale there is
        // nothing to choose, so it is disabled.
        localeCombo.setEnabled(localeCombo.getItemCount() > 1);
    }

    @Override
    public void load(final BaseDocument document) {
        TextSettings textSettings = document.getTextSettings();
        // The combo is not editable, so a locale not in its list leaves the previous selection
        // unchanged.
        localeCombo.setSelectedItem(textSettings.getLocale());
        nameField.setText(textSettings.getName());
        emailField.setText(textSettings.getEmail());
        phoneField.setText(textSettings.getPhone());
        streetField.setText(textSettings.getStreet());
        cityField.setText(textSettings.getCity());
        regionField.setText(textSettings.getRegion());
        postalField.setText(textSettings.getPostal());
        countryField.setText(textSettings.getCountry());
        workField.setText(textSettings.getWork());
        homeField.setText(textSettings.getHome());
        noteField.setText(textSettings.getNote());
        webField.setText(textSettings.getWeb());
        faxField.setText(textSettings.getFax());
        mobileField.setText(textSettings.getMobile());
        altField.setText(textSettings.getAlt());
        extraField.setText(textSettings.getExtra());
        tagField.setText(textSettings.getTag());
    }

    @Override
    public void update(final BaseDocument document) {
        TextSettings textSettings = document.getTextSettings();
        // With no locales loaded the combo has no selection, and null is stored as the locale.
        textSettings.setLocale((Locale) localeCombo.getSelectedItem());
        textSettings.setName(nameField.getText());
        textSettings.setEmail(emailField.getText());
        textSettings.setPhone(phoneField.getText());
        textSettings.setStreet(streetField.getText());
        textSettings.setCity(cityField.getText());
        textSettings.setRegion(regionField.getText());
        textSettings.setPostal(postalField.getText());
        textSettings.setCountry(countryField.getText());
        textSettings.setWork(workField.getText());
        textSettings.setHome(homeField.getText());
        textSettings.setNote(noteField.getText());
        textSettings.setWeb(webField.getText());
        textSettings.setFax(faxField.getText());
        textSettings.setMobile(mobileField.getText());
        textSettings.setAlt(altField.getText());
        textSettings.setExtra(extraField.getText());
        textSettings.setTag(tagField.getText());
    }

    @Override
    public boolean isValid(final BaseDocument document) {
        // No field is checked; every document passes.
        return true;
    }

    /**
     * Applies the given locale to all labels and fields in this panel.
     *
     * @param locale the new locale
     */
    private void applyLocale(final Locale locale) {
        QResourceManager manager;
        // For the current locale the shared singleton is reused. Otherwise a new manager is built
        // for the requested locale and given the singleton's resource path and variable map, so
        // lookups use the same bundles and substitutions.
        if (locale.equals(LocaleManager.getInstance().getCurrentLocale())) {
            manager = QResourceManager.getInstance();
        } else {
            manager = new QResourceManager(locale);
            manager.setResourcePath(QResourceManager.getInstance().getResourcePath());
            manager.setVariableMap(QResourceManager.getInstance().getVariableMap());
        }

        // Each label takes its key from labelKeys by a fixed index; the index order differs from
        // the row order.
        nameLabel.setText(manager.getString(labelKeys[1]));
        emailLabel.setText(manager.getString(labelKeys[3]));
        phoneLabel.setText(manager.getString(labelKeys[4]));
        streetLabel.setText(manager.getString(labelKeys[6]));
        cityLabel.setText(manager.getString(labelKeys[8]));
        regionLabel.setText(manager.getString(labelKeys[10]));
        postalLabel.setText(manager.getString(labelKeys[11]));
        countryLabel.setText(manager.getString(labelKeys[9]));
        workLabel.setText(manager.getString(labelKeys[5]));
        homeLabel.setText(manager.getString(labelKeys[2]));
        noteLabel.setText(manager.getString(labelKeys[16]));
        webLabel.setText(manager.getString(labelKeys[17]));
        faxLabel.setText(manager.getString(labelKeys[14]));
        mobileLabel.setText(manager.getString(labelKeys[12]));
        altLabel.setText(manager.getString(labelKeys[7]));
        extraLabel.setText(manager.getString(labelKeys[13]));
        tagLabel.setText(manager.getString(labelKeys[15]));
        nameField.setText(manager.getString(labelKeys[1]));
        emailField.setText(manager.getString(labelKeys[3]));
        phoneField.setText(manager.getString(labelKeys[4]));
        streetField.setText(manager.getString(labelKeys[6]));
        cityField.setText(manager.getString(labelKeys[8]));
        regionField.setText(manager.getString(labelKeys[10]));
        postalField.setText(manager.getString(labelKeys[11]));
        countryField.setText(manager.getString(labelKeys[9]));
        workField.setText(manager.getString(labelKeys[5]));
        homeField.setText(manager.getString(labelKeys[2]));
        noteField.setText(manager.getString(labelKeys[16]));
        webField.setText(manager.getString(labelKeys[17]));
        faxField.setText(manager.getString(labelKeys[14]));
        mobileField.setText(manager.getString(labelKeys[12]));
        altField.setText(manager.getString(labelKeys[7]));
        extraField.setText(manager.getString(labelKeys[13]));
        tagField.setText(manager.getString(labelKeys[15]));
    }

    /**
     * Nothing to release or commit at finish for this panel.
     */
    @Override
    public void finish(final BaseDocument document) {}

    /**
     * Package-level static entry point that lets other classes in this package reach the private
     * applyLocale.
     */
    static void applyLocaleTo(LocaleSettingsPanel panel, Locale newLocale) {
        panel.applyLocale(newLocale);
    }

    /**
     * Turns an encoded string into its characters, flipping a lone character.
     */
    private static char[] toChars(String text) {
        // Only a one-character input has its character XORed with 0x48 before decode; longer and
        // empty inputs pass through as their plain characters.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    /**
     * Reverses the XOR encoding of the given characters with a repeating five-value key.
     */
    private static String decode(char[] chars) {
        // Each character is XORed with a key picked by index mod 5, repeating every five
        // characters. For example, index 7 gives 7 % 5 = 2 and uses key 73. The array is changed
        // in place.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal results share one String instance, which is then used as a
        // resource key.
        return new String(chars).intern();
    }

    static {
        // Fills all 18 slots of labelKeys before any instance exists; applyLocale reads indices 1
        // to 17 and createLocalePanel reads index 0.
        String[] keys = new String[18];
        for (int index = 0; index < keys.length; index++) {
            keys[index] = decode(toChars(""));
        }
        labelKeys = keys;
        // Uses the singleton resource manager as it stands at class load, so these strings are
        // fixed for the life of the class.
        QResourceManager manager = QResourceManager.getInstance();
        localeTitle = manager.getString(decode(toChars("")));
        localeHeading = manager.getString(decode(toChars("")));
        infoHeading = manager.getString(decode(toChars("")));
        fieldsHeading = manager.getString(decode(toChars("")));
        sectionHeading = manager.getString(decode(toChars("")));
        footerHeading = manager.getString(decode(toChars("")));
        // Assigned last; createLocalePanel and createFieldsPane read it for border insets.
        panelMetrics = ThemeMetrics.getInstance();
    }
}
