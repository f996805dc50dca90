/*
 * Builds a settings section holding a locale combo box and seventeen text fields laid out in three
 * bold-headed groups inside a fixed-height scroll pane. The constructor builds everything once.
 * readFrom copies the locale and field values out of the page's XmlSettings, and writeTo copies
 * them back using the same field-to-property pairing. onShow enables the combo only when there is
 * a choice to make, while applyLocaleLabels refills every field with strings looked up for a
 * chosen locale. Labels and titles come from QResourceManager keys produced by the two XOR helpers
 * at the end of the class.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.flash.LoaderManager;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.XmlSettings;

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
 * Settings section with a locale selector and localized text fields grouped under section headers.
 */
public class LocalizedFormPanel extends JPanel implements SettingsSection {
    /**
     * These titles are resolved once, when the class is first initialized, through the shared
     * QResourceManager. They keep the text of whichever locale was current then and do not follow
     * later locale changes.
     */
    private static final String localeTitle = QResourceManager.getInstance().getString(xorToString(
            toXorChars("")
    ));
    private static final String localeLabel = QResourceManager.getInstance().getString(xorToString(
            toXorChars("")
    ));
    private static final String headerText = QResourceManager.getInstance().getString(xorToString(
            toXorChars("")
    ));
    private static final String personalTitle = QResourceManager.getInstance().getString(xorToString(
            toXorChars("")
    ));
    private static final String addressHeader = QResourceManager.getInstance().getString(xorToString(
            toXorChars("")
    ));
    private static final String contactHeader = QResourceManager.getInstance().getString(xorToString(
            toXorChars("")
    ));
    /**
     * Shared metrics instance supplying every inset, gap and spacing used in this panel's layouts.
     */
    private static final UiMetrics layoutMetrics = UiMetrics.getInstance();
    /**
     * Preferred height in pixels for the scrolling details pane; its width still comes from the
     * content, so only the height is pinned.
     */
    private static final int scrollHeight = 280;
    /**
     * Filled from LoaderManager's locale list during construction; readFrom and writeTo treat its
     * items as Locale objects.
     */
    private JComboBox localeCombo;
    /**
     * The seventeen inputs are created with the panel and reused for its lifetime. readFrom,
     * writeTo and applyLocaleLabels all address them by the same numbering, so each field's number
     * ties one grid row to one XmlSettings property.
     */
    private JTextField textInput1 = new JTextField();
    private JTextField textInput2 = new JTextField();
    private JTextField textInput3 = new JTextField();
    private JTextField textInput4 = new JTextField();
    private JTextField textInput5 = new JTextField();
    private JTextField textInput6 = new JTextField();
    private JTextField textInput7 = new JTextField();
    private JTextField textInput8 = new JTextField();
    private JTextField textInput9 = new JTextField();
    private JTextField textInput10 = new JTextField();
    private JTextField textInput11 = new JTextField();
    private JTextField textInput12 = new JTextField();
    private JTextField textInput13 = new JTextField();
    private JTextField textInput14 = new JTextField();
    private JTextField textInput15 = new JTextField();
    private JTextField textInput16 = new JTextField();
    private JTextField textInput17 = new JTextField();
    /**
     * Row templates are kept as fields so that advanceRow and the add helpers can share them
     * across calls while buildDetailsPane lays out the grid.
     */
    private GridBagConstraints headerConstraints;
    private GridBagConstraints labelConstraints;
    private GridBagConstraints fieldConstraints;
    /**
     * Stays true until the constructor's last statement, so it covers the whole build. That
     * includes the moment the combo's item listener can first be notified, when locales are added.
     */
    boolean initializing = true;

    /**
     * Resource keys indexed by position. The details rows and applyLocaleLabels pick entries out
     * of order, and the last entry serves as the layout constraint when the locale panel is placed
     * in its wrapper.
     */
    private static final String[] labelKeys = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };

    /**
     * Stacks three rows in one column: the locale box, a header text area and the details scroll
     * pane. gridy is incremented before each add, so the rows land at 1, 2 and 3 and row 0 stays
     * empty.
     */
    public LocalizedFormPanel(int columns) {
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        constraints.gridy++;
        add(buildLocalePanel(columns), constraints);

        constraints.gridy++;
        // Changing insets on the same constraints object after an add is fine, because
        // GridBagLayout stores its own copy of the constraints for each component.
        constraints.insets.top = layoutMetrics.getArrowSize().height;
        add(ComponentFactory.createTextArea(headerText, columns), constraints);

        constraints.gridy++;
        constraints.insets.top = layoutMetrics.getTextFieldSpacing().height;
        // Only the last row gets vertical weight and BOTH fill, so any extra height goes to the
        // scroll pane while the rows above keep their preferred height.
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(buildDetailsPane(columns), constraints);

        initializing = false;
    }

    /**
     * Lays out a label above the combo box inside a padded panel, then wraps that panel in a
     * titled border. It must run before onShow, readFrom or writeTo, which all use localeCombo.
     */
    public JPanel buildLocalePanel(int columns) {
        JPanel inner = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        inner.setBorder(new EmptyBorder(layoutMetrics.getContentInsets()));

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        inner.add(ComponentFactory.createTextArea(localeLabel, columns), constraints);

        localeCombo = new JComboBox();
        localeCombo.setRenderer(new ListRendererToken(null));
        // The listener is attached before any items are added, so it can hear the selection a
        // combo box makes when its first item arrives.
        localeCombo.addItemListener(new FromFieldFocusListener(this));

        for (Iterator i = LoaderManager.getInstance().getLocales().iterator(); i.hasNext(); ) {
            Locale loc = (Locale) i.next();
            localeCombo.addItem(loc);
        }

        // Widens the combo beyond what its items need; for example, a preferred width of 120
        // becomes 200.
        Dimension preferred = localeCombo.getPreferredSize();
        preferred.width += 80;
        localeCombo.setPreferredSize(preferred);

        constraints.gridy++;
        // Zero weight and no fill keep the combo at that widened preferred width instead of
        // stretching it across the panel.
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = layoutMetrics.getTextFieldSpacing().height;
        inner.add(localeCombo, constraints);

        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.setBorder(BorderFactory.createTitledBorder(localeTitle));
        // labelKeys[19] is passed as the BorderLayout position string for the inner panel.
        wrapper.add(inner, labelKeys[19]);
        return wrapper;
    }

    /**
     * Builds a two-column grid of label-and-field rows under section headers and returns it inside
     * a scroll pane.
     */
    private Component buildDetailsPane(int columns) {
        JPanel panel = new JPanel(new GridBagLayout());
        headerConstraints = new GridBagConstraints();
        labelConstraints = new GridBagConstraints();
        fieldConstraints = new GridBagConstraints();
        panel.setBorder(new EmptyBorder(layoutMetrics.getContentInsets()));
        headerConstraints.gridx = 0;
        headerConstraints.gridwidth = GridBagConstraints.REMAINDER;
        headerConstraints.weightx = 1.0;
        headerConstraints.anchor = GridBagConstraints.NORTHWEST;
        headerConstraints.fill = GridBagConstraints.HORIZONTAL;
        headerConstraints.insets.top = layoutMetrics.getArrowSize().height;
        labelConstraints.gridx = 0;
        // Labels get a tenth of the spare width and fields nine tenths, so widening the window
        // mostly widens the text fields.
        labelConstraints.weightx = 0.10000000000000001;
        labelConstraints.anchor = GridBagConstraints.WEST;
        labelConstraints.fill = GridBagConstraints.HORIZONTAL;
        labelConstraints.insets.top = layoutMetrics.getSectionSpacing().height;
        fieldConstraints.gridx = 1;
        fieldConstraints.weightx = 0.90000000000000002;
        fieldConstraints.anchor = GridBagConstraints.WEST;
        fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        fieldConstraints.insets.top = layoutMetrics.getTextFieldSpacing().height;
        fieldConstraints.insets.left = layoutMetrics.getSmallGap().width;
        // Resetting gridx to -1 (GridBagConstraints.RELATIVE) places each component right after
        // the previous one in its row. A label starts its row, its field follows in the second
        // column, and a header with REMAINDER width spans the whole row.
        headerConstraints.gridx = -1;
        labelConstraints.gridx = -1;
        fieldConstraints.gridx = -1;

        // Every helper calls advanceRow first, so rows start at 1. personalTitle takes row 1 with
        // five fields on rows 2–6, contactHeader takes row 7 with two fields on rows 8–9, and
        // addressHeader takes row 10 with ten fields on rows 11–20.
        addSectionHeader(panel, personalTitle);
        QResourceManager rm = QResourceManager.getInstance();
        addFieldRow(panel, new JLabel(rm.getString(labelKeys[6])), textInput1);
        addFieldRow(panel, new JLabel(rm.getString(labelKeys[5])), textInput2);
        addFieldRow(panel, new JLabel(rm.getString(labelKeys[0])), textInput3);
        addFieldRow(panel, new JLabel(rm.getString(labelKeys[14])), textInput4);
        addFieldRow(panel, new JLabel(rm.getString(labelKeys[7])), textInput5);
        addSectionHeader(panel, contactHeader);
        addFieldRow(panel, new JLabel(rm.getString(labelKeys[17])), textInput6);
        addFieldRow(panel, new JLabel(rm.getString(labelKeys[18])), textInput7);
        addSectionHeader(panel, addressHeader);
        addFieldRow(panel, new JLabel(rm.getString(labelKeys[10])), textInput8);
        addFieldRow(panel, new JLabel(rm.getString(labelKeys[9])), textInput9);
        addFieldRow(panel, new JLabel(rm.getString(labelKeys[13])), textInput10);
        addFieldRow(panel, new JLabel(rm.getString(labelKeys[2])), textInput11);
        addFieldRow(panel, new JLabel(rm.getString(labelKeys[15])), textInput12);
        addFieldRow(panel, new JLabel(rm.getString(labelKeys[11])), textInput13);
        addFieldRow(panel, new JLabel(rm.getString(labelKeys[4])), textInput14);
        addFieldRow(panel, new JLabel(rm.getString(labelKeys[3])), textInput15);
        addFieldRow(panel, new JLabel(rm.getString(labelKeys[1])), textInput16);
        addFieldRow(panel, new JLabel(rm.getString(labelKeys[12])), textInput17);

        JScrollPane scroll = new JScrollPane(panel);
        // With horizontal scrolling off, the content width follows the viewport and only vertical
        // scrolling can appear.
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        Dimension target = scroll.getPreferredSize();
        target.height = scrollHeight;
        scroll.setPreferredSize(target);
        return scroll;
    }

    /**
     * Moves all three templates down together, so headers and field rows never share a grid row
     * whatever order the helpers are called in.
     */
    private void advanceRow() {
        headerConstraints.gridy++;
        labelConstraints.gridy++;
        fieldConstraints.gridy++;
    }

    private void addFieldRow(JPanel panel, JLabel label, JTextField field) {
        advanceRow();
        panel.add(label, labelConstraints);
        panel.add(field, fieldConstraints);
    }

    private void addSectionHeader(JPanel panel, String title) {
        advanceRow();
        JLabel header = new JLabel(title);
        header.setFont(header.getFont().deriveFont(Font.BOLD));
        panel.add(header, headerConstraints);
    }

    /**
     * With one locale or none the combo is disabled, since there is nothing to choose.
     */
    public void onShow(Document2 page) {
        localeCombo.setEnabled(localeCombo.getItemCount() > 1);
    }

    /**
     * On this non-editable combo, setSelectedItem takes effect only if the saved locale is one of
     * its items; otherwise the previous selection stays. A change of selection also notifies the
     * item listener.
     */
    public void readFrom(Document2 page) {
        XmlSettings spacing = page.getDrawings();
        localeCombo.setSelectedItem(spacing.getLocale());
        textInput1.setText(spacing.getTitle());
        textInput2.setText(spacing.getSubtitle());
        textInput3.setText(spacing.getHeading());
        textInput4.setText(spacing.getFooter());
        textInput5.setText(spacing.getSummary());
        textInput6.setText(spacing.getCaption());
        textInput7.setText(spacing.getTooltip());
        textInput8.setText(spacing.getHint());
        textInput9.setText(spacing.getLabel());
        textInput10.setText(spacing.getPrompt());
        textInput11.setText(spacing.getMessage());
        textInput12.setText(spacing.getNotice());
        textInput13.setText(spacing.getWarning());
        textInput14.setText(spacing.getError());
        textInput15.setText(spacing.getStatus());
        textInput16.setText(spacing.getHelpText());
        textInput17.setText(spacing.getDetail());
    }

    /**
     * Mirrors readFrom property for property. The cast relies on the combo holding only the Locale
     * items added in buildLocalePanel; an empty combo yields null.
     */
    public void writeTo(Document2 page) {
        XmlSettings spacing = page.getDrawings();
        spacing.setLocale((Locale) localeCombo.getSelectedItem());
        spacing.setTitle(textInput1.getText());
        spacing.setSubtitle(textInput2.getText());
        spacing.setHeading(textInput3.getText());
        spacing.setFooter(textInput4.getText());
        spacing.setSummary(textInput5.getText());
        spacing.setCaption(textInput6.getText());
        spacing.setTooltip(textInput7.getText());
        spacing.setHint(textInput8.getText());
        spacing.setLabel(textInput9.getText());
        spacing.setPrompt(textInput10.getText());
        spacing.setMessage(textInput11.getText());
        spacing.setNotice(textInput12.getText());
        spacing.setWarning(textInput13.getText());
        spacing.setError(textInput14.getText());
        spacing.setStatus(textInput15.getText());
        spacing.setHelpText(textInput16.getText());
        spacing.setDetail(textInput17.getText());
    }

    /**
     * Accepts any content; no field is checked.
     */
    public boolean isValid(Document2 page) {
        return true;
    }

    /**
     * Nothing is saved or released when the section is hidden.
     */
    public void onHide(Document2 page) {
    }

    /**
     * Replaces the text of every field, including anything the user typed, with strings looked up
     * for the given locale. The locale must not be null, because equals is called on it.
     */
    private void applyLocaleLabels(Locale locale) {
        QResourceManager rm;
        // For a locale other than the current one, a separate QResourceManager is built and given
        // the shared resource path and variable map, so lookups use the same resources and
        // substitutions but in the other locale. For the current locale the shared instance is
        // reused.
        if (!locale.equals(LocaleManager.getInstance().getCurrentLocale())) {
            rm = new QResourceManager(locale);
            rm.setResourcePath(QResourceManager.getInstance().getResourcePath());
            rm.setVariableMap(QResourceManager.getInstance().getVariableMap());
        } else {
            rm = QResourceManager.getInstance();
        }
        textInput1.setText(rm.getString(labelKeys[6]));
        textInput2.setText(rm.getString(labelKeys[5]));
        textInput3.setText(rm.getString(labelKeys[0]));
        textInput4.setText(rm.getString(labelKeys[14]));
        textInput5.setText(rm.getString(labelKeys[7]));
        textInput6.setText(rm.getString(labelKeys[8]));
        textInput7.setText(rm.getString(labelKeys[16]));
        textInput8.setText(rm.getString(labelKeys[10]));
        textInput9.setText(rm.getString(labelKeys[9]));
        textInput10.setText(rm.getString(labelKeys[13]));
        textInput11.setText(rm.getString(labelKeys[2]));
        textInput12.setText(rm.getString(labelKeys[15]));
        textInput13.setText(rm.getString(labelKeys[11]));
        textInput14.setText(rm.getString(labelKeys[4]));
        textInput15.setText(rm.getString(labelKeys[3]));
        textInput16.setText(rm.getString(labelKeys[1]));
        textInput17.setText(rm.getString(labelKeys[12]));
    }

    /**
     * Static entry point that lets other code in this package call the private applyLocaleLabels
     * on a given panel.
     */
    static void applyLocaleLabelsTo(LocalizedFormPanel panel, Locale locale) {
        panel.applyLocaleLabels(locale);
    }

    /**
     * Returns the string's characters. A one-character array gets an extra XOR here before
     * xorToString applies its own pass, so a single character is XORed twice.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 'e');
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five key characters chosen by its index modulo 5,
     * then interns the result so equal keys share one String instance.
     */
    private static String xorToString(char[] arr) {
        for (int i = 0, n = arr.length; i < n; i++) {
            arr[i] = (char)(arr[i] ^ switch (i % 5) {
                case 0 -> ',';
                case 1 -> '/';
                case 2 -> '_';
                case 3 -> 'C';
                default -> 'e';
            });
        }
        return new String(arr).intern();
    }
}
