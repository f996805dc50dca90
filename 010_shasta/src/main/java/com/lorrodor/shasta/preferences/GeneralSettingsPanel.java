/*
 * Builds a Swing settings page with a locale section, a folder-path section that is added only
 * when the platform is neither Windows nor Mac, and a display section holding an enable checkbox
 * and a level spinner. A static initializer runs each stored character sequence through
 * prepareChars and then decode, and uses the results as image keys, resource-string keys and the
 * logger name. The constructor builds the layout first, because loadSettings writes into the
 * label, checkbox and spinner that the layout creates. loadSettings reads from LocaleManager and
 * SoundSettings, and saveSettings writes back to BrowserLauncher and SoundSettings, storing a zero
 * level whenever the checkbox is cleared.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.ui.SectionPanel;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 *  Settings subpanel with locale, folder and display sections.
 *
 */
class GeneralSettingsPanel extends JPanel
{
    /**
     * User-visible texts looked up once through QResourceManager in the static initializer and
     * shared by every instance; the keys are produced by decode.
     */
    private static final String localeSectionTitle;
    private static final String localeLabel;
    private static final String localeCaption;
    private static final String localeButtonText;
    private static final String folderSectionTitle;
    private static final String folderLabel;
    private static final String displaySectionTitle;
    private static final String displayLabel;
    private static final String enableText;
    private static final String spinnerLabel;
    private static final String unitsLabel;
    private static final String unusedText;
    /**
     * Package-wide logger, reached by other classes through getLogger.
     */
    private static final Logger LOG;

    /**
     * Shared sizing source for the insets and gaps used in all three sections.
     */
    private static final UiMetrics metrics;

    /**
     * The steps run in textual order: first the four image keys, then the texts, then the logger
     * and metrics. Every value passes through prepareChars before decode, and decode changes its
     * array in place, so each key needs a fresh array.
     */
    static
    {
        {
            // Holds exactly four entries; buildLayout reads indices 0 to 2 and createLocalePanel
            // reads index 3.
            String[] tempArray = new String[4];
            char[] data;

            int i = 0;

            {
                String tempString = "";

                data = prepareChars(tempString);

                tempArray[i++] = decode(data);

                tempString = "";
                
                data = prepareChars(tempString);

                tempArray[i++] = decode(data);

                tempString = "";
                data = prepareChars(tempString);

                tempArray[i++] = decode(data);
                
                tempString = "";
                data = prepareChars(tempString);

                tempArray[i++] = decode(data);
            }

            // Assigned here even though the field is declared further down, which Java permits for
            // a static final inside a static initializer.
            lookupStrings = tempArray;
        }
 
        {
            // Each text below is resolved by passing a decoded key to getString on the singleton
            // manager.
            QResourceManager qrm = QResourceManager.getInstance();

            String tempString = "";
            char[] data = prepareChars(tempString);
            localeSectionTitle = qrm.getString(decode(data));

            qrm = QResourceManager.getInstance();

            tempString = "";
            data = prepareChars(tempString);

            localeLabel = qrm.getString(decode(data));
            qrm = QResourceManager.getInstance();

            tempString = "";
            data = prepareChars(tempString);

            localeCaption = qrm.getString(decode(data));
            qrm = QResourceManager.getInstance();

            tempString = "";
            data = prepareChars(tempString);

            localeButtonText = qrm.getString(decode(data));
            qrm = QResourceManager.getInstance();

            tempString = "";
            data = prepareChars(tempString);

            folderSectionTitle = qrm.getString(decode(data));
            qrm = QResourceManager.getInstance();

            tempString = "";
            data = prepareChars(tempString);

            folderLabel = qrm.getString(decode(data));
            qrm = QResourceManager.getInstance();

            tempString = "";
            data = prepareChars(tempString);

            displaySectionTitle = qrm.getString(decode(data));
            qrm = QResourceManager.getInstance();

            tempString = "";
            data = prepareChars(tempString);

            displayLabel = qrm.getString(decode(data));
            qrm = QResourceManager.getInstance();

            tempString = "";
            data = prepareChars(tempString);

            enableText = qrm.getString(decode(data));
            qrm = QResourceManager.getInstance();

            tempString = "";
            data = prepareChars(tempString);

            spinnerLabel = qrm.getString(decode(data));
            qrm = QResourceManager.getInstance();

            tempString = "";
            data = prepareChars(tempString);

            unitsLabel = qrm.getString(decode(data));
            qrm = QResourceManager.getInstance();

            tempString = "";
            data = prepareChars(tempString);

            unusedText = qrm.getString(decode(data));
        }

        String tempString = "";
        char[] data = prepareChars(tempString);

        // The logger name comes from the same decoding path as the texts.
        LOG = LogConfig.getLogger(decode(data));

        metrics = UiMetrics.getInstance();
    }

    /**
     * Passed on to UiFactory.createTextArea for each section's description text.
     */
    private int kind;

    /**
     * Filled by loadSettings with the display name of the resolved locale.
     */
    private JLabel localeValueLabel;
    /**
     * Stays null unless createFolderPanel ran, which is why saveSettings checks for null.
     */
    private JTextField folderField;
    private JCheckBox enableCheckBox;
    private JSpinner levelSpinner;

    //-----------------------------------------------------------------------
    /**
     *  Constructor.
     *  
     *  @param kind  Panel kind passed on to the text areas.
     */
    //-----------------------------------------------------------------------
    public GeneralSettingsPanel(int kind)
    {
        // Must be stored before buildLayout, because the create methods pass it to UiFactory.
        this.kind = kind;
        // Must come before loadSettings, which dereferences the components created here.
        buildLayout();
        loadSettings();
    }

    //-----------------------------------------------------------------------
    /**
     *  Build fixed GUI layout.
     */
    //-----------------------------------------------------------------------
    private void buildLayout()
    {
        // All sections go in one column: gridx stays 0 and gridy grows by one per section.
        setLayout(new GridBagLayout());

        Insets basicInsets = metrics.getTextFieldInsets();

        EmptyBorder border = new EmptyBorder(basicInsets);
        // Uses the text-field insets as an empty margin around the whole page.
        setBorder(border);

        GridBagConstraints gbc = new GridBagConstraints();

        // Locale selector -------------------------------

        gbc.gridx = 0;
        gbc.gridy = 0;
        // Sections stretch horizontally but take no extra height; the glue row at the end takes it
        // instead.
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        SectionPanel localePanel = new SectionPanel(localeSectionTitle, 
            QResourceManager.getInstance().getImage(lookupStrings[1]),
            createLocalePanel());

        add(localePanel, gbc);

        // Folder name panel -------------------------------

        if (!QSystemUtilities.isWindows() && !QSystemUtilities.isMac())
        {
            // One GridBagConstraints object is reused, so gridy and insets carry over from row to
            // row. On Windows or Mac this block is skipped, and the display section lands in row 1
            // instead of row 2.
            gbc.gridy++;

            // The arrow height serves as the vertical gap above every section after the first.
            gbc.insets.top = metrics.getArrowSize().height;

            SectionPanel folderPanel = new SectionPanel(folderSectionTitle, 
                QResourceManager.getInstance().getImage(lookupStrings[2]),
                createFolderPanel());

            add(folderPanel, gbc);

        }

        // Display options -------------------------------

        gbc.gridy++;

        // Set again here because the folder block may not have run.
        gbc.insets.top = metrics.getArrowSize().height;

        SectionPanel displayPanel = new SectionPanel(displaySectionTitle, 
            QResourceManager.getInstance().getImage(lookupStrings[0]),
            createDisplayPanel());

        add(displayPanel, gbc);

        // pad out extra space

        gbc.gridy++;

        // The glue row keeps the top inset from the display section, but takes all extra height
        // (weighty 1.0). That pushes the sections to the top of the page.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;

        add(Box.createGlue(), gbc);
    }

    //-----------------------------------------------------------------------
    /**
     *  Create locale panel.
     *  
     *  @return The panel.
     */
    //-----------------------------------------------------------------------
    private JPanel createLocalePanel()
    {
        // Uses four columns: a full-width description, a caption and value pair, and a
        // right-aligned button spanning all four columns.
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(UiFactory.createTextArea(localeLabel, kind), gbc);

        // definition list for locale name -------------------------------

        gbc.gridy++;

        // Column widths shrink back to one cell with no stretching, so the caption and value sit
        // side by side at their natural size.
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = metrics.getTitleGapSize().height;

        panel.add(new JLabel(localeCaption), gbc);

        gbc.gridx++;

        // Only the value label gets a left gap; it is cleared again before the button row because
        // the constraints object is shared.
        gbc.insets.left = metrics.getIconGapSize().width;

        localeValueLabel = new JLabel();

        panel.add(localeValueLabel, gbc);

        // choose menu button

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.gridwidth = 4;
        // Spanning four columns and anchored EAST, the button sits at the right edge of the
        // section.
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets.left = 0;
        gbc.insets.top = metrics.getTitleGapSize().height;
        gbc.fill = GridBagConstraints.NONE;

        gbc.gridwidth = 4;

        JButton button = new JButton(localeButtonText);

        if (QSystemUtilities.isIrix())
        {
            // Only on IRIX does the button also show an icon, taken from image key index 3.
            button.setIcon(QResourceManager.getInstance().getImage(lookupStrings[3]));
        }

        // The listener receives this panel so it can act on it when the button fires.
        ActionListener listener = new SupportActionListener(this);

        button.addActionListener(listener);

        panel.add(button, gbc);

        return panel;
    }

    //-----------------------------------------------------------------------
    /**
     *  Create panel to enter folder name.
     *  
     *  @return The panel.
     */
    //-----------------------------------------------------------------------
    private JPanel createFolderPanel()
    {
        // Two rows: a description text and beneath it the path field.
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(UiFactory.createTextArea(folderLabel, kind), gbc);

        // folder path name

        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.top = metrics.getTitleGapSize().height;

        // Starts with the current browser path and asks for 30 columns of preferred width;
        // saveSettings writes the edited text back.
        folderField = new JTextField(
                BrowserLauncher.getInstance().getBrowserPath(), 30);

        panel.add(folderField, gbc);

        return panel;
    }

   //-----------------------------------------------------------------------
    /**
     *  Create panel for display options.
     *  
     *  @return The panel.
     */
    //-----------------------------------------------------------------------
    private JPanel createDisplayPanel()
    {
        // spinner for level

        levelSpinner = UiFactory.createSpinner();

        // The level starts at 0 and steps by 1 between 0 and 9.
        levelSpinner.setModel(new SpinnerNumberModel(0, 0, 9, 1));

        enableCheckBox = new JCheckBox(enableText);

        // Attached before the panel is laid out, so the checkbox reacts to changes as soon as it
        // exists, including the change that loadSettings makes.
        ItemListener listener = new EnableCheckBoxListener(this);

        enableCheckBox.addItemListener(listener);

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the description fills the rest
        // of its row.
        gbc.gridwidth = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(UiFactory.createTextArea(displayLabel, kind), gbc);

        // checkbox for subpanel enable

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0.0;
        // The checkbox spans three columns, matching the label, spinner and units row beneath it.
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = metrics.getTitleGapSize().height;

        gbc.insets.left = 0;

        panel.add(enableCheckBox, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = metrics.getSpacerSize().height;

        // Indenting by the checkbox width lines the spinner label up with the checkbox text rather
        // than its box.
        gbc.insets.left = metrics.getCheckBoxWidth();

        panel.add(new JLabel(spinnerLabel), gbc);

        // level spinner

        gbc.gridx++;

        // The spinner and units label each get the icon gap to their left, in columns 1 and 2.
        gbc.insets.left = metrics.getIconGapSize().width;

        panel.add(levelSpinner, gbc);

        gbc.gridx++;

        gbc.insets.left = metrics.getIconGapSize().width;

        panel.add(new JLabel(unitsLabel), gbc);

        return panel;
    }

    //-----------------------------------------------------------------------
    /**
     *  Load settings into GUI (used at time of instantiation).
     */
    //-----------------------------------------------------------------------
    public void loadSettings()
    {
        // Shows the locale the manager resolved, which is not necessarily the requested one.
        LocaleManager manager = LocaleManager.getInstance();

        Locale locale = manager.getResolvedLocale();

        localeValueLabel.setText(locale.getDisplayName());

        int counter = SoundSettings.getCounter();

        // The checkbox state comes from the stored level: 3 gives a checked box and a spinner at
        // 3, while 0 gives an unchecked box and a spinner at 0.
        enableCheckBox.getModel().setSelected(counter > 0);

        levelSpinner.getModel().setValue(new Integer(counter));

        // The spinner is editable only while the checkbox is checked, matching the rule
        // saveSettings applies.
        levelSpinner.setEnabled(enableCheckBox.getModel().isSelected());
        
        // Marks the layout invalid, since the locale name may have changed the label's width.
        invalidate();
    }

    //-----------------------------------------------------------------------
    /**
     *  Save settings from GUI.
     */
    //-----------------------------------------------------------------------
    public void saveSettings()
    {
        // the folder field only exists when the folder panel was built
        if (folderField != null)
        {
            // Skipped on Windows and Mac, where the folder panel is never built, so the browser
            // path stays unchanged there.
            BrowserLauncher.getInstance().setBrowserPath(folderField.getText());
        }

        // The model holds Integer values, as set up by SpinnerNumberModel and loadSettings.
        int intValue = ((Integer) levelSpinner.getModel().getValue()).intValue();

        if (!enableCheckBox.getModel().isSelected())
        {
            // A cleared checkbox always stores 0, whatever the spinner shows. For example, a
            // spinner at 5 with the box cleared saves 0, and the next loadSettings shows an
            // unchecked box and 0.
            intValue = 0;
        }

        SoundSettings.setCounter(intValue);
    }

    //-----------------------------------------------------------------------
    /**
     *  Get logger for classes in the package.
     *  
     *  @return The logger.
     */
    //-----------------------------------------------------------------------
    static Logger getLogger()
    {
        // Returns the logger created in the static initializer.
        return LOG;
    }

    //-----------------------------------------------------------------------
    /**
     *  Return spinner.
     *  
     *  @param panel  The panel to operate on.
     */
    //-----------------------------------------------------------------------
    static JSpinner getSpinner(GeneralSettingsPanel panel)
    {
        // Gives package code direct access to a panel's level spinner, which is otherwise private.
        return panel.levelSpinner;
    }

    /**
     * The four image keys built at the start of the static initializer.
     */
    private static final String[] lookupStrings;

    //-----------------------------------------------------------------------
    /**
     *  Condition character array.
     *  
     *  @param tempString  String to convert to character array.
     *  
     *  @return Array.
     */
    //-----------------------------------------------------------------------
    private static char[] prepareChars(String tempString)
    {
        // Returns a new array, so decode's in-place changes never touch the string.
        char[] chars = tempString.toCharArray();

        if (chars.length == 1)
        {
           // Only single-character input gets this extra XOR with 12 before decode; longer arrays
           // are returned unchanged.
           chars[0] = (char) (chars[0] ^ 12); 
        }

        return chars;
    }

    //-----------------------------------------------------------------------
    /**
     *  Decode obscured string.
     *  
     *  @param ca  Character array to decode.
     *  
     *  @return String.
     */
    //-----------------------------------------------------------------------
    private static String decode(char[] ca)
    {
        // Each char is XORed with a key picked by its index modulo 5, so indices 5 and 6 reuse the
        // keys of indices 0 and 1. An empty array produces an empty string.
        for (int i = 0, n = ca.length; i < n; i++)
        {
            int ch;

            switch (i % 5)
            {
                case 0:
                {
                    ch = 0x50;
                    break;
                }

                case 1:
                {
                    ch = 0x1c;
                    break;
                }

                case 2:
                {
                    ch = 0x69;
                    break;
                }

                case 3:
                {
                    ch = 0x7e;
                    break;
                }

                default:
                {
                    ch = 0x0c;
                    break;
                }
            }

            // Writes back into the caller's array. Because XOR undoes itself, running the same
            // array through decode twice restores its first contents.
            ca[i] = (char) (ca[i] ^ ch);
        }

        String s = new String(ca);

        // Interning lets equal decoded strings share one instance in the string pool.
        return s.intern();
    }



}
