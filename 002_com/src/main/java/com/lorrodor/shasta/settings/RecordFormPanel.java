/*
 * Builds a settings form with a locale chooser, an explanatory text area and a scrolling grid of
 * seventeen caption and text-field pairs under three bold headings. It copies those seventeen
 * texts and the chosen locale between the form and the XmlSettings returned by a Document2's
 * getDrawings(). The constructor stacks the three parts top to bottom. loadFrom fills the controls
 * from the document and saveTo writes them back. A locale change reaches refreshLabels through the
 * package-level applyLocale, which rereads every caption and resets every input from resource
 * strings of that locale. Static texts and spacing are fetched once, at class load.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.flash.LoadManager;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.view.XmlSettings;
import com.lorrodor.shasta.view.Document2;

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

public class RecordFormPanel extends JPanel implements ItemEditor {

    /**
     * Theme spacing values read by the layout code. It is assigned at the end of the static block,
     * which finishes before any constructor can run.
     */
    private static final ThemeMetrics metrics;

    private static final String sectionOneTitle;
    private static final String sectionTwoTitle;
    private static final String sectionThreeTitle;

    /**
     * Eighteen strings built in the static block. Entry 0 serves as the BorderLayout constraint
     * for the locale panel, and entries 1 to 17 are resource keys for the caption and input pairs,
     * in the order chosen by refreshLabels.
     */
    private static final String[] resourceKeys;

    private static final String localeBorderTitle;
    private static final String localeLabelText;
    private static final String headerText;

    /**
     * Fixed preferred height in pixels for the fields scroll pane; its preferred width is kept
     * from the content.
     */
    private static final int scrollPaneHeight = 280;

    /**
     * Created in createLocalePanel, so it is null until the constructor has run that method.
     */
    private JComboBox localeComboBox;

    /**
     * Captions and inputs pair by ordinal, so captionFirst goes with inputFirst and so on. The
     * layout, loading, saving and refreshLabels all rely on that pairing.
     */
    private JLabel captionFirst = new JLabel();
    private JLabel captionSecond = new JLabel();
    private JLabel captionThird = new JLabel();
    private JLabel captionFourth = new JLabel();
    private JLabel captionFifth = new JLabel();
    private JLabel captionSixth = new JLabel();
    private JLabel captionSeventh = new JLabel();
    private JLabel captionEighth = new JLabel();
    private JLabel captionNinth = new JLabel();
    private JLabel captionTenth = new JLabel();
    private JLabel captionEleventh = new JLabel();
    private JLabel captionTwelfth = new JLabel();
    private JLabel captionThirteenth = new JLabel();
    private JLabel captionFourteenth = new JLabel();
    private JLabel captionFifteenth = new JLabel();
    private JLabel captionSixteenth = new JLabel();
    private JLabel captionSeventeenth = new JLabel();

    private JTextField inputFirst = new JTextField();
    private JTextField inputSecond = new JTextField();
    private JTextField inputThird = new JTextField();
    private JTextField inputFourth = new JTextField();
    private JTextField inputFifth = new JTextField();
    private JTextField inputSixth = new JTextField();
    private JTextField inputSeventh = new JTextField();
    private JTextField inputEighth = new JTextField();
    private JTextField inputNinth = new JTextField();
    private JTextField inputTenth = new JTextField();
    private JTextField inputEleventh = new JTextField();
    private JTextField inputTwelfth = new JTextField();
    private JTextField inputThirteenth = new JTextField();
    private JTextField inputFourteenth = new JTextField();
    private JTextField inputFifteenth = new JTextField();
    private JTextField inputSixteenth = new JTextField();
    private JTextField inputSeventeenth = new JTextField();

    /**
     * These are fields rather than locals so that the row counters persist across addHeading and
     * addFieldRow calls; advanceRow moves all three in step.
     */
    private GridBagConstraints headingConstraints;
    private GridBagConstraints labelConstraints;
    private GridBagConstraints fieldConstraints;
    /**
     * True while the constructor builds the component tree and false once all three parts are
     * added. It is package-visible, so other classes in this package can read it.
     */
    boolean initializing = true;

    public RecordFormPanel(int mode) {
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // gridy is bumped before each add, so the three parts occupy rows 1, 2 and 3 and row 0
        // stays empty. The constraints object is reused, so a setting made for one row carries
        // into the next unless it is changed.
        constraints.gridy++;
        add(createLocalePanel(mode), constraints);

        constraints.gridy++;
        // insets.top is still 0 for the locale panel; setting it here opens a gap only between the
        // locale panel and the header text.
        constraints.insets.top = metrics.getSectionSpacing().height;
        add(ComponentFactory.createTextArea(headerText, mode), constraints);

        constraints.gridy++;
        constraints.insets.top = metrics.getLineGap();
        constraints.weightx = 1;
        // Only the fields pane gets weighty 1 and BOTH fill, so all extra height goes to the
        // scroll pane while the locale panel and text area keep their preferred height.
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(createFieldsPane(mode), constraints);

        initializing = false;
    }

    public JPanel createLocalePanel(int mode) {
        JPanel basePanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        basePanel.setBorder(new EmptyBorder(metrics.getPanelInsets()));
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        basePanel.add(ComponentFactory.createTextArea(localeLabelText, mode), constraints);

        localeComboBox = new JComboBox();
        localeComboBox.setRenderer(new LocaleCellRenderer());
        // The item listener is attached before any items are added. With the default combo model,
        // adding the first item to an empty list selects it and fires an item event, which
        // therefore arrives while initializing is still true.
        localeComboBox.addItemListener(new LocaleItemListener(this));
        Iterator iterator = LoadManager.getInstance().getLocales().iterator();
        while (iterator.hasNext()) {
            Locale supportedLocale = (Locale) iterator.next();
            localeComboBox.addItem(supportedLocale);
        }
        Dimension preferredSize = localeComboBox.getPreferredSize();
        // Widens the combo by 80 pixels beyond the width Swing computed from the rendered items.
        preferredSize.width += 80;
        localeComboBox.setPreferredSize(preferredSize);

        constraints.gridy++;
        // weightx 0 and NONE fill keep the combo at its preferred size instead of stretching it
        // across the panel like the text area above.
        constraints.weightx = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = metrics.getLineGap();
        basePanel.add(localeComboBox, constraints);

        JPanel sectionPanel = new JPanel(new BorderLayout());
        sectionPanel.setBorder(BorderFactory.createTitledBorder(localeBorderTitle));
        sectionPanel.add(basePanel, resourceKeys[0]);
        return sectionPanel;
    }

    private Component createFieldsPane(int mode) {
        JPanel panel = new JPanel(new GridBagLayout());

        // Fresh constraint objects on each call reset every row counter. gridy starts at RELATIVE
        // (-1), so the first advanceRow puts the first heading in row 0.
        headingConstraints = new GridBagConstraints();
        labelConstraints = new GridBagConstraints();
        fieldConstraints = new GridBagConstraints();

        panel.setBorder(new EmptyBorder(metrics.getPanelInsets()));
        headingConstraints.gridx = 0;
        // REMAINDER makes a heading span both the label column and the field column.
        headingConstraints.gridwidth = GridBagConstraints.REMAINDER;
        headingConstraints.weightx = 1.0;
        headingConstraints.anchor = GridBagConstraints.NORTHWEST;
        headingConstraints.fill = GridBagConstraints.HORIZONTAL;
        headingConstraints.insets.top = metrics.getSectionSpacing().height;

        labelConstraints.gridx = 0;
        // With label and field weights of 0.1 and 0.9, the field gets nine tenths of any extra
        // width.
        labelConstraints.weightx = 0.1;
        labelConstraints.anchor = GridBagConstraints.WEST;
        labelConstraints.fill = GridBagConstraints.HORIZONTAL;
        labelConstraints.insets.top = metrics.getLabelSpacing().height;

        fieldConstraints.gridx = 1;
        fieldConstraints.weightx = 0.9;
        fieldConstraints.anchor = GridBagConstraints.WEST;
        fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        fieldConstraints.insets.top = metrics.getLineGap();
        fieldConstraints.insets.left = metrics.getTitleGap();
        // gridx RELATIVE places each component after the previous one in its row, so a label lands
        // in column 0 and its field in column 1, replacing the 0 and 1 set above.
        headingConstraints.gridx = -1;
        labelConstraints.gridx = -1;
        fieldConstraints.gridx = -1;
        // Twenty rows result, three headings plus seventeen field rows, at gridy 0 to 19. The
        // second heading shown is sectionThreeTitle and the third is sectionTwoTitle.
        addHeading(panel, sectionOneTitle);
        addFieldRow(panel, captionFirst, inputFirst);
        addFieldRow(panel, captionSecond, inputSecond);
        addFieldRow(panel, captionThird, inputThird);
        addFieldRow(panel, captionFourth, inputFourth);
        addFieldRow(panel, captionFifth, inputFifth);
        addHeading(panel, sectionThreeTitle);
        addFieldRow(panel, captionSixth, inputSixth);
        addFieldRow(panel, captionSeventh, inputSeventh);
        addHeading(panel, sectionTwoTitle);
        addFieldRow(panel, captionEighth, inputEighth);
        addFieldRow(panel, captionNinth, inputNinth);
        addFieldRow(panel, captionTenth, inputTenth);
        addFieldRow(panel, captionEleventh, inputEleventh);
        addFieldRow(panel, captionTwelfth, inputTwelfth);
        addFieldRow(panel, captionThirteenth, inputThirteenth);
        addFieldRow(panel, captionFourteenth, inputFourteenth);
        addFieldRow(panel, captionFifteenth, inputFifteenth);
        addFieldRow(panel, captionSixteenth, inputSixteenth);
        addFieldRow(panel, captionSeventeenth, inputSeventeenth);

        JScrollPane scrollPane = new JScrollPane(panel);
        // Only vertical scrolling is offered. The height is then fixed to scrollPaneHeight while
        // the width stays what the content asks for.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        Dimension preferredSize = scrollPane.getPreferredSize();
        preferredSize.height = scrollPaneHeight;
        scrollPane.setPreferredSize(preferredSize);
        return scrollPane;
    }

    /**
     * All three counters advance together, so a heading and the next field row never share a
     * gridy, whichever constraint the previous row used.
     */
    private void advanceRow() {
        headingConstraints.gridy++;
        labelConstraints.gridy++;
        fieldConstraints.gridy++;
    }

    private void addFieldRow(JPanel panel, JLabel label, JTextField field) {
        advanceRow();
        // The label is added before the field so that the RELATIVE gridx places it in column 0.
        panel.add(label, labelConstraints);
        panel.add(field, fieldConstraints);
    }

    private void addHeading(JPanel panel, String heading) {
        advanceRow();
        JLabel headingLabel = new JLabel(heading);
        // Bold is derived from the label's own default font, so its size and family follow the
        // look and feel.
        headingLabel.setFont(headingLabel.getFont().deriveFont(Font.BOLD));
        panel.add(headingLabel, headingConstraints);
    }

    @Override
    public void onShow(Document2 project) {
        // The chooser is enabled only when there are at least two locales to pick from; with zero
        // or one it is disabled.
        localeComboBox.setEnabled(localeComboBox.getItemCount() > 1);
    }

    @Override
    public void loadFrom(Document2 project) {
        XmlSettings colors = project.getDrawings();
        // On a non-editable combo, setSelectedItem leaves the selection unchanged when the stored
        // locale is not in the list. The locale is set before the texts, so if the change reaches
        // refreshLabels, which rewrites every input, the stored texts written next still replace
        // those defaults.
        localeComboBox.setSelectedItem(colors.getLocale());

        // The inputs map one to one onto XmlSettings getters, in the same order that saveTo uses
        // for the setters.
        inputFirst.setText(colors.getTitle());
        inputSecond.setText(colors.getSubtitle());
        inputThird.setText(colors.getHeading());
        inputFourth.setText(colors.getFooter());
        inputFifth.setText(colors.getSummary());
        inputSixth.setText(colors.getCaption());
        inputSeventh.setText(colors.getTooltip());
        inputEighth.setText(colors.getHint());
        inputNinth.setText(colors.getLabel());
        inputTenth.setText(colors.getPrompt());
        inputEleventh.setText(colors.getMessage());
        inputTwelfth.setText(colors.getNotice());
        inputThirteenth.setText(colors.getWarning());
        inputFourteenth.setText(colors.getError());
        inputFifteenth.setText(colors.getStatus());
        inputSixteenth.setText(colors.getHelpText());
        inputSeventeenth.setText(colors.getDetail());
    }

    @Override
    public void saveTo(Document2 project) {
        XmlSettings colors = project.getDrawings();
        // getSelectedItem returns null when the combo is empty, and the cast passes that null on
        // to setLocale.
        colors.setLocale((Locale) localeComboBox.getSelectedItem());

        // Text is written exactly as typed, including empty strings, with no trimming or checks.
        colors.setTitle(inputFirst.getText());
        colors.setSubtitle(inputSecond.getText());
        colors.setHeading(inputThird.getText());
        colors.setFooter(inputFourth.getText());
        colors.setSummary(inputFifth.getText());
        colors.setCaption(inputSixth.getText());
        colors.setTooltip(inputSeventh.getText());
        colors.setHint(inputEighth.getText());
        colors.setLabel(inputNinth.getText());
        colors.setPrompt(inputTenth.getText());
        colors.setMessage(inputEleventh.getText());
        colors.setNotice(inputTwelfth.getText());
        colors.setWarning(inputThirteenth.getText());
        colors.setError(inputFourteenth.getText());
        colors.setStatus(inputFifteenth.getText());
        colors.setHelpText(inputSixteenth.getText());
        colors.setDetail(inputSeventeenth.getText());
    }

    @Override
    public void onHide(Document2 project) {
    }

    @Override
    public boolean isValid(Document2 project) {
        // Always accepts, so any content, including empty fields, may be saved.
        return true;
    }

    /**
     * locale must be non-null because equals is called on it. When it equals the resolved
     * application locale, the shared QResourceManager is reused. Otherwise a new manager for that
     * locale is given the shared one's resource path and variable map, so lookups resolve the same
     * way.
     */
    private void refreshLabels(Locale locale) {
        QResourceManager localeManager;
        if (locale.equals(LocaleManager.getInstance().getResolvedLocale())) {
            localeManager = QResourceManager.getInstance();
        } else {
            localeManager = new QResourceManager(locale);
            localeManager.setResourcePath(QResourceManager.getInstance().getResourcePath());
            localeManager.setVariableMap(QResourceManager.getInstance().getVariableMap());
        }

        // Each caption and its input get the same key's string; for example, captionNinth and
        // inputNinth both use resourceKeys[1]. The key indices follow a different order from the
        // fields.
        captionFirst.setText(localeManager.getString(resourceKeys[8]));
        captionSecond.setText(localeManager.getString(resourceKeys[13]));
        captionThird.setText(localeManager.getString(resourceKeys[5]));
        captionFourth.setText(localeManager.getString(resourceKeys[12]));
        captionFifth.setText(localeManager.getString(resourceKeys[11]));
        captionSixth.setText(localeManager.getString(resourceKeys[15]));
        captionSeventh.setText(localeManager.getString(resourceKeys[7]));
        captionEighth.setText(localeManager.getString(resourceKeys[16]));
        captionNinth.setText(localeManager.getString(resourceKeys[1]));
        captionTenth.setText(localeManager.getString(resourceKeys[14]));
        captionEleventh.setText(localeManager.getString(resourceKeys[4]));
        captionTwelfth.setText(localeManager.getString(resourceKeys[10]));
        captionThirteenth.setText(localeManager.getString(resourceKeys[9]));
        captionFourteenth.setText(localeManager.getString(resourceKeys[2]));
        captionFifteenth.setText(localeManager.getString(resourceKeys[6]));
        captionSixteenth.setText(localeManager.getString(resourceKeys[17]));
        captionSeventeenth.setText(localeManager.getString(resourceKeys[3]));

        // Every input is overwritten with the localized default, discarding whatever the user
        // typed.
        inputFirst.setText(localeManager.getString(resourceKeys[8]));
        inputSecond.setText(localeManager.getString(resourceKeys[13]));
        inputThird.setText(localeManager.getString(resourceKeys[5]));
        inputFourth.setText(localeManager.getString(resourceKeys[12]));
        inputFifth.setText(localeManager.getString(resourceKeys[11]));
        inputSixth.setText(localeManager.getString(resourceKeys[15]));
        inputSeventh.setText(localeManager.getString(resourceKeys[7]));
        inputEighth.setText(localeManager.getString(resourceKeys[16]));
        inputNinth.setText(localeManager.getString(resourceKeys[1]));
        inputTenth.setText(localeManager.getString(resourceKeys[14]));
        inputEleventh.setText(localeManager.getString(resourceKeys[4]));
        inputTwelfth.setText(localeManager.getString(resourceKeys[10]));
        inputThirteenth.setText(localeManager.getString(resourceKeys[9]));
        inputFourteenth.setText(localeManager.getString(resourceKeys[2]));
        inputFifteenth.setText(localeManager.getString(resourceKeys[6]));
        inputSixteenth.setText(localeManager.getString(resourceKeys[17]));
        inputSeventeenth.setText(localeManager.getString(resourceKeys[3]));
    }

    static void applyLocale(RecordFormPanel instance, Locale locale) {
        // This static package-level entry point lets other classes in this package trigger the
        // private refreshLabels.
        instance.refreshLabels(locale);
    }

    // Encoded string literals are turned into char arrays and unmasked with a repeating five-value XOR key
    private static char[] toMaskedChars(String text) {
        // Only a one-character input gets an extra XOR with a fixed value before unmask runs;
        // longer strings pass through unchanged. The array is changed in place and returned.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        // Each char is XORed with a key picked by index modulo 5, so the keys repeat every five
        // positions. For example, index 7 gives 7 % 5 = 2 and uses 46. Applying the same XOR twice
        // restores the input.
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern returns the pooled canonical instance, so equal results share one String object.
        return new String(chars).intern();
    }

    static {
        // Runs once at class load, before any instance exists. All eighteen entries are built
        // before the array is published to resourceKeys.
        String[] keys = new String[18];
        keys[0] = unmask(toMaskedChars(""));
        keys[1] = unmask(toMaskedChars(""));
        keys[2] = unmask(toMaskedChars(""));
        keys[3] = unmask(toMaskedChars(""));
        keys[4] = unmask(toMaskedChars(""));
        keys[5] = unmask(toMaskedChars(""));
        keys[6] = unmask(toMaskedChars(""));
        keys[7] = unmask(toMaskedChars(""));
        keys[8] = unmask(toMaskedChars(""));
        keys[9] = unmask(toMaskedChars(""));
        keys[10] = unmask(toMaskedChars(""));
        keys[11] = unmask(toMaskedChars(""));
        keys[12] = unmask(toMaskedChars(""));
        keys[13] = unmask(toMaskedChars(""));
        keys[14] = unmask(toMaskedChars(""));
        keys[15] = unmask(toMaskedChars(""));
        keys[16] = unmask(toMaskedChars(""));
        keys[17] = unmask(toMaskedChars(""));
        resourceKeys = keys;

        // Heading texts from the localization manager
        QResourceManager localeManager = QResourceManager.getInstance();
        // These texts are looked up once, in the shared manager's locale at class load.
        // refreshLabels therefore never changes the border title, the header text or the section
        // titles.
        localeBorderTitle = localeManager.getString(unmask(toMaskedChars("")));
        localeManager = QResourceManager.getInstance();
        localeLabelText = localeManager.getString(unmask(toMaskedChars("")));
        localeManager = QResourceManager.getInstance();
        headerText = localeManager.getString(unmask(toMaskedChars("")));
        localeManager = QResourceManager.getInstance();
        sectionOneTitle = localeManager.getString(unmask(toMaskedChars("")));
        localeManager = QResourceManager.getInstance();
        sectionTwoTitle = localeManager.getString(unmask(toMaskedChars("")));
        localeManager = QResourceManager.getInstance();
        sectionThreeTitle = localeManager.getString(unmask(toMaskedChars("")));
        // Margins and spacing from the current theme
        metrics = ThemeMetrics.getInstance();
    }
}
