/*
 * A Swing settings panel that pairs a locale chooser with a scrollable grid of 17 labelled text
 * fields split under three bold headers. The constructor stacks three rows: the titled locale
 * group, an intro text area, and the fields pane, which alone takes spare height. load copies the
 * document's text settings into the combo and fields, save writes the same fields back to the same
 * properties, and reset enables the combo only when there is a choice to make. applyLocale,
 * reached through the static applyLocaleTo, fills both the labels and the fields with strings
 * looked up for a chosen locale.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.data.JobController;
import com.lorrodor.shasta.diagram.XmlSettings;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;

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
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class LocalePanel extends JPanel implements SettingsPanel
{
    /**
     * These heading strings are resolved once, when the class loads, through the shared resource
     * manager, so they stay in whatever locale was active then.
     */
    private static final String localeTitle = QResourceManager.getInstance().getString(defeatObfuscate(""));
    private static final String localeLabel = QResourceManager.getInstance().getString(defeatObfuscate(""));
    private static final String introText = QResourceManager.getInstance().getString(defeatObfuscate(""));
    private static final String groupHeader1 = QResourceManager.getInstance().getString(defeatObfuscate(""));
    private static final String groupHeader2 = QResourceManager.getInstance().getString(defeatObfuscate(""));
    private static final String groupHeader3 = QResourceManager.getInstance().getString(defeatObfuscate(""));

    private static final UiMetrics metrics = UiMetrics.getInstance();

    /**
     * Preferred height in pixels for the fields scroll pane; its width stays at the pane's own
     * preferred width.
     */
    private static final int DEFAULT_SCROLL_HEIGHT = 280;

    /**
     * Created and filled in createLocalePanel; reset, load and save assume the constructor has
     * already run.
     */
    private JComboBox localeCombo;

    /**
     * Labels have no text until applyLocale sets them; label N always pairs with fieldValueN in
     * the same grid row.
     */
    private JLabel fieldLabel1 = new JLabel();
    private JLabel fieldLabel2 = new JLabel();
    private JLabel fieldLabel3 = new JLabel();
    private JLabel fieldLabel4 = new JLabel();
    private JLabel fieldLabel5 = new JLabel();
    private JLabel fieldLabel6 = new JLabel();
    private JLabel fieldLabel7 = new JLabel();
    private JLabel fieldLabel8 = new JLabel();
    private JLabel fieldLabel9 = new JLabel();
    private JLabel fieldLabel10 = new JLabel();
    private JLabel fieldLabel11 = new JLabel();
    private JLabel fieldLabel12 = new JLabel();
    private JLabel fieldLabel13 = new JLabel();
    private JLabel fieldLabel14 = new JLabel();
    private JLabel fieldLabel15 = new JLabel();
    private JLabel fieldLabel16 = new JLabel();
    private JLabel fieldLabel17 = new JLabel();

    /**
     * Field N maps to one fixed XmlSettings property in load and save, while applyLocale
     * overwrites it with the same resource string as label N.
     */
    private JTextField fieldValue1 = new JTextField();
    private JTextField fieldValue2 = new JTextField();
    private JTextField fieldValue3 = new JTextField();
    private JTextField fieldValue4 = new JTextField();
    private JTextField fieldValue5 = new JTextField();
    private JTextField fieldValue6 = new JTextField();
    private JTextField fieldValue7 = new JTextField();
    private JTextField fieldValue8 = new JTextField();
    private JTextField fieldValue9 = new JTextField();
    private JTextField fieldValue10 = new JTextField();
    private JTextField fieldValue11 = new JTextField();
    private JTextField fieldValue12 = new JTextField();
    private JTextField fieldValue13 = new JTextField();
    private JTextField fieldValue14 = new JTextField();
    private JTextField fieldValue15 = new JTextField();
    private JTextField fieldValue16 = new JTextField();
    private JTextField fieldValue17 = new JTextField();

    /**
     * Shared between addHeader and addRow so that the running row index survives across calls;
     * createFieldsPane must set them up before any row is added.
     */
    private GridBagConstraints headerConstraints;
    private GridBagConstraints labelConstraints;
    private GridBagConstraints valueConstraints;

    /**
     * True while the constructor builds the components and false once it returns.
     */
    boolean initializing = true;

    public LocalePanel(int colors)
    {
        super();
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // gridy starts at 0 and is raised before every add, so the three parts sit in rows 1 to 3
        // and row 0 stays empty.
        constraints.gridy++;
        add(createLocalePanel(colors), constraints);

        constraints.gridy++;
        // The same Insets object is edited between adds; GridBagLayout copies constraints when a
        // component is added, so earlier rows keep the insets they had.
        constraints.insets.top = metrics.getArrowSize().height;
        add(ComponentFactory.createTextArea(introText, colors), constraints);

        constraints.gridy++;
        constraints.insets.top = metrics.getTitleGapSize().height;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        // The fields pane is the only part with a vertical weight, so all extra height goes to it
        // and the rows above keep their preferred height.
        constraints.fill = GridBagConstraints.BOTH;
        add(createFieldsPane(colors), constraints);

        initializing = false;
    }

    /**
     * Besides returning the group, this assigns localeCombo, so calling it a second time replaces
     * the combo that load and save use.
     */
    public JPanel createLocalePanel(int colors)
    {
        JPanel localesPanel =new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        localesPanel.setBorder(new EmptyBorder(metrics.getToolbarInsets()));

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        localesPanel.add(ComponentFactory.createTextArea(localeLabel, colors), constraints);

        localeCombo = new JComboBox();
        localeCombo.setRenderer(new LocaleCellRenderer());
        // The listener is attached before items are added; adding the first locale to an empty
        // combo selects it, so the listener can be notified while the panel is still being built.
        localeCombo.addItemListener(new LocaleItemListener(this));
        // Locales are added in the controller's iteration order and cast one by one, so any
        // element that is not a Locale throws ClassCastException; the loop also ends as soon as
        // stopFlag is non-zero.
        Iterator iterator = JobController.getInstance().getLocales().iterator();
        while (iterator.hasNext() && com.lorrodor.shasta.util.LoggerFactory.stopFlag ==0)
        {
            Locale locale = (Locale)iterator.next();
            localeCombo.addItem(locale);
        }

        // Widens the combo beyond the width its items need, for example a preferred width of 120
        // becomes 200.
        Dimension size = localeCombo.getPreferredSize();
        size.width += 80;
        localeCombo.setPreferredSize(size);

        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        // Inserts the title gap between the explanatory text above and the combo.
        constraints.insets.top = metrics.getTitleGapSize().height;
        localesPanel.add(localeCombo, constraints);

        JPanel groupPanel = new JPanel(new BorderLayout());
        // The titled border frames the inner panel, which keeps its own empty-border padding
        // inside it.
        Border border = BorderFactory.createTitledBorder(localeTitle);
        groupPanel.setBorder(border);
        groupPanel.add(localesPanel, resourceKeys[17]);

        return groupPanel;
    }

    private Component createFieldsPane(int colors)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        headerConstraints = new GridBagConstraints();
        labelConstraints = new GridBagConstraints();
        valueConstraints = new GridBagConstraints();
        panel.setBorder(new EmptyBorder(metrics.getToolbarInsets()));

        headerConstraints.gridx = 0;
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each header spans to the end of its
        // row, across both columns.
        headerConstraints.gridwidth = 0;
        headerConstraints.weightx = 1.0;
        headerConstraints.anchor = GridBagConstraints.NORTHWEST;
        headerConstraints.fill = GridBagConstraints.HORIZONTAL;
        headerConstraints.insets.top = metrics.getArrowSize().height;

        labelConstraints.gridx = 0;
        // Column weights split spare width about 1 to 9, for example 100 extra pixels give roughly
        // 10 to the labels and 90 to the fields.
        labelConstraints.weightx = 0.1;
        labelConstraints.anchor = GridBagConstraints.WEST;
        labelConstraints.fill = GridBagConstraints.HORIZONTAL;
        labelConstraints.insets.top = metrics.getMenuItemSize().height;

        valueConstraints.gridx = 1;
        valueConstraints.weightx = 0.9;
        valueConstraints.anchor = GridBagConstraints.WEST;
        valueConstraints.fill = GridBagConstraints.HORIZONTAL;
        valueConstraints.insets.top = metrics.getTitleGapSize().height;
        valueConstraints.insets.left= metrics.getIconGapSize().width;

        // This overrides the column values set above: -1 is GridBagConstraints.RELATIVE, so each
        // component goes right after the previous one in its row, putting the label first and the
        // field next to it.
        headerConstraints.gridx = -1;
        labelConstraints.gridx = -1;
        valueConstraints.gridx = -1;

        // Headers are added in the order 1, 3, 2, so the middle group of two rows sits under
        // groupHeader3.
        addHeader(panel, groupHeader1);
        addRow(panel, fieldLabel1, fieldValue1);
        addRow(panel, fieldLabel2, fieldValue2);
        addRow(panel, fieldLabel3, fieldValue3);
        addRow(panel, fieldLabel4, fieldValue4);
        addRow(panel, fieldLabel5, fieldValue5);

        addHeader(panel, groupHeader3);
        addRow(panel, fieldLabel6, fieldValue6);
        addRow(panel, fieldLabel7, fieldValue7);

        addHeader(panel, groupHeader2);
        addRow(panel, fieldLabel8, fieldValue8);
        addRow(panel, fieldLabel9, fieldValue9);
        addRow(panel, fieldLabel10, fieldValue10);
        addRow(panel, fieldLabel11, fieldValue11);
        addRow(panel, fieldLabel12, fieldValue12);
        addRow(panel, fieldLabel13, fieldValue13);
        addRow(panel, fieldLabel14, fieldValue14);
        addRow(panel, fieldLabel15, fieldValue15);
        addRow(panel, fieldLabel16, fieldValue16);
        addRow(panel, fieldLabel17, fieldValue17);

        // With no horizontal scrollbar the grid is squeezed to the viewport width and only scrolls
        // vertically.
        JScrollPane fieldsPane = new JScrollPane(panel);
        fieldsPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        Dimension scrollSize = fieldsPane.getPreferredSize();
        scrollSize.height = DEFAULT_SCROLL_HEIGHT;
        fieldsPane.setPreferredSize(scrollSize);

        return fieldsPane;
    }

    /**
     * All three objects move together, so a header placed after a run of rows lands on the next
     * free row rather than beside a field.
     */
    private void advanceRow()
    {
        headerConstraints.gridy++;
        labelConstraints.gridy++;
        valueConstraints.gridy++;
    }

    private void addRow(JPanel panel, JLabel label, JTextField value)
    {
        advanceRow();
        panel.add(label, labelConstraints);
        panel.add(value, valueConstraints);
    }

    /**
     * The bold font is derived from the label's default font, so only the weight changes and the
     * size and family follow the look and feel.
     */
    private void addHeader(JPanel panel, String headerText)
    {
        advanceRow();
        JLabel header = new JLabel(headerText);
        Font font = header.getFont();
        font = font.deriveFont(Font.BOLD);
        header.setFont(font);
        panel.add(header, headerConstraints);
    }

    /**
     * With one or no locale the combo is disabled, for example 1 item leaves it off and 2 items
     * turn it on.
     */
    @Override
    public void reset(PageDocument document)
    {
        final int LOCALES_MIN = 1;
        localeCombo.setEnabled(localeCombo.getItemCount() > LOCALES_MIN);
    }

    /**
     * The locale is selected before the fields are filled, so anything the combo's listener does
     * on a selection change happens first and the document values then take their place; a locale
     * missing from the list leaves the non-editable combo's selection as it was.
     */
    @Override
    public void load(PageDocument document)
    {
        XmlSettings locales = document.getTextSettings();
        localeCombo.setSelectedItem(locales.getLocale());
        fieldValue1.setText(locales.getTitle());
        fieldValue2.setText(locales.getSubtitle());
        fieldValue3.setText(locales.getAuthor());
        fieldValue4.setText(locales.getFont());
        fieldValue5.setText(locales.getColor());
        fieldValue6.setText(locales.getSize());
        fieldValue7.setText(locales.getMargin());
        fieldValue8.setText(locales.getHeader());
        fieldValue9.setText(locales.getFooter());
        fieldValue10.setText(locales.getWidth());
        fieldValue11.setText(locales.getHeight());
        fieldValue12.setText(locales.getOrientation());
        fieldValue13.setText(locales.getZoom());
        fieldValue14.setText(locales.getPrint());
        fieldValue15.setText(locales.getStyle());
        fieldValue16.setText(locales.getTheme());
        fieldValue17.setText(locales.getPath());
    }

    /**
     * Uses the same field-to-property mapping as load, so a load followed by a save with no edits
     * writes every value back unchanged; an empty combo yields a null locale.
     */
    @Override
    public void save(PageDocument document)
    {
        XmlSettings locales = document.getTextSettings();
        locales.setLocale((Locale)localeCombo.getSelectedItem());
        locales.setTitle(fieldValue1.getText());
        locales.setSubtitle(fieldValue2.getText());
        locales.setAuthor(fieldValue3.getText());
        locales.setFont(fieldValue4.getText());
        locales.setColor(fieldValue5.getText());
        locales.setSize(fieldValue6.getText());
        locales.setMargin(fieldValue7.getText());
        locales.setHeader(fieldValue8.getText());
        locales.setFooter(fieldValue9.getText());
        locales.setWidth(fieldValue10.getText());
        locales.setHeight(fieldValue11.getText());
        locales.setOrientation(fieldValue12.getText());
        locales.setZoom(fieldValue13.getText());
        locales.setPrint(fieldValue14.getText());
        locales.setStyle(fieldValue15.getText());
        locales.setTheme(fieldValue16.getText());
        locales.setPath(fieldValue17.getText());
    }

    @Override
    public void onUnload(PageDocument document)
    {
        // nothing to do
    }

    /**
     * Always true, so this panel never blocks the settings from being accepted.
     */
    @Override
    public boolean isValid(PageDocument document)
    {
        return true;
    }

    /**
     * Reuses the shared resource manager when the locale equals the resolved one and stopFlag is
     * zero; otherwise it builds a manager for the given locale and copies the shared resource path
     * and variable map, so lookups keep the same location and substitutions.
     */
    private void applyLocale(Locale locale)
    {
        QResourceManager resourceManager;
        if (locale.equals(LocaleManager.getInstance().getResolvedLocale())  && com.lorrodor.shasta.util.LoggerFactory.stopFlag ==0)
        {
            resourceManager = QResourceManager.getInstance();
        }
        else
        {
            resourceManager = new QResourceManager(locale);
            resourceManager.setResourcePath(QResourceManager.getInstance().getResourcePath());
            resourceManager.setVariableMap(QResourceManager.getInstance().getVariableMap());
        }

        // Keys are taken from the table out of order, so reordering resourceKeys changes which
        // text lands in which row.
        String localeName = resourceManager.getString(resourceKeys[12]);
        String language = resourceManager.getString(resourceKeys[13]);
        String country = resourceManager.getString(resourceKeys[8]);
        String variant = resourceManager.getString(resourceKeys[14]);
        String delimiters = resourceManager.getString(resourceKeys[6]);

        String dateFormatPattern = resourceManager.getString(resourceKeys[16]);
        String timeFormatPattern = resourceManager.getString(resourceKeys[7]);
        String numberFormatPattern = resourceManager.getString(resourceKeys[1]);
        String numberFormatSymbols = resourceManager.getString(resourceKeys[0]);
        String weekDayName1 = resourceManager.getString(resourceKeys[3]);
        String weekDayName2 = resourceManager.getString(resourceKeys[15]);
        String monthName1 = resourceManager.getString(resourceKeys[2]);
        String monthName2 = resourceManager.getString(resourceKeys[4]);

        String currencySymbol = resourceManager.getString(resourceKeys[11]);
        String countryName = resourceManager.getString(resourceKeys[5]);
        String languageName = resourceManager.getString(resourceKeys[10]);
        String iso3Code = resourceManager.getString(resourceKeys[9]);

        // Each label and its field receive the same string, so after a locale change each field
        // starts with its label's text.
        fieldLabel1.setText(localeName);
        fieldLabel2.setText(language);
        fieldLabel3.setText(country);
        fieldLabel4.setText(variant);
        fieldLabel5.setText(delimiters);

        fieldLabel6.setText(dateFormatPattern);
        fieldLabel7.setText(timeFormatPattern);

        fieldLabel8.setText(numberFormatPattern);
        fieldLabel9.setText(numberFormatSymbols);
        fieldLabel10.setText(weekDayName1);
        fieldLabel11.setText(weekDayName2);
        fieldLabel12.setText(monthName1);
        fieldLabel13.setText(monthName2);
        fieldLabel14.setText(currencySymbol);
        fieldLabel15.setText(countryName);
        fieldLabel16.setText(languageName);
        fieldLabel17.setText(iso3Code);

        fieldValue1.setText(localeName);
        fieldValue2.setText(language);
        fieldValue3.setText(country);
        fieldValue4.setText(variant);
        fieldValue5.setText(delimiters);

        fieldValue6.setText(dateFormatPattern);
        fieldValue7.setText(timeFormatPattern);

        fieldValue8.setText(numberFormatPattern);
        fieldValue9.setText(numberFormatSymbols);
        fieldValue10.setText(weekDayName1);
        fieldValue11.setText(weekDayName2);
        fieldValue12.setText(monthName1);
        fieldValue13.setText(monthName2);
        fieldValue14.setText(currencySymbol);
        fieldValue15.setText(countryName);
        fieldValue16.setText(languageName);
        fieldValue17.setText(iso3Code);
    }

    /**
     * Eighteen keys: indexes 0 to 16 are each used once by applyLocale, and 17 is the layout
     * constraint in createLocalePanel; being static, the table is filled before any panel exists.
     */
    private static final String[] resourceKeys = {
            defeatObfuscate(""),
            defeatObfuscate(""),
            defeatObfuscate(""),
            defeatObfuscate(""),
            defeatObfuscate(""),
            defeatObfuscate(""),
            defeatObfuscate(""),
            defeatObfuscate(""),
            defeatObfuscate(""),
            defeatObfuscate(""),
            defeatObfuscate(""),
            defeatObfuscate(""),
            defeatObfuscate(""),
            defeatObfuscate(""),
            defeatObfuscate(""),
            defeatObfuscate(""),
            defeatObfuscate(""),
            defeatObfuscate("")
    };

    // Decodes an XOR-encoded string constant.
    private static final String defeatObfuscate(String input)
    {
        // A one-character input gets an extra XOR with a fixed value before the loop.
        char[] data = input.toCharArray();
        if (data.length == 1)
        {
            data[0] ^= 0x72;
        }
        int length = data.length;
        for (int i = 0;  i < length; i++)
        {
            char key;
            // The key cycles every five positions, so for example positions 2 and 7 both use the
            // third key character.
            switch(i%5)
            {
                case 0: key = 'u'; break;
                case 1: key = 'a'; break;
                case 2: key = '8'; break;
                case 3: key = '\t'; break;
                default: key = 'r';
            }
            data[i] = (char)(data[i] ^  key);
        }
        // Interning makes equal results share one String instance.
        return new String(data).intern();
    }

    /**
     * A static package-level entry point that runs the private applyLocale on the given panel,
     * letting a helper holding that panel, such as the combo's item listener, refresh it.
     */
    static void applyLocaleTo(LocalePanel panel,Locale locale)
    {
        panel.applyLocale(locale);
    }


}
