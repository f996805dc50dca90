/*
 * Builds an editor page with a locale selector above a scrolling form of seventeen labeled text
 * fields, and copies those fields to and from a document's text settings. The constructor stacks
 * the locale panel, a wrapped heading and the scroll pane in one GridBag column. buildFieldsPane
 * lays out the form rows through three shared constraint objects that advanceRow moves down
 * together. The editor methods work per document: prepare enables the selector, loadFrom fills the
 * widgets, and saveTo writes them back using the same field-to-setting mapping. The static
 * applyLocale overload exposes the private relabeling to other classes in the package, and
 * resource keys are stored encoded and decoded at class load by the two XOR helpers.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.XmlSettings;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.flash.LoadManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Panel that makes the localized metadata fields of a document visible
 * and editable.
 **/
public class LocalizedFieldsPanel extends JPanel implements EntityEditor {
    /**
     * Each heading string is found by decoding an encoded key with toXorChars and xorToString and
     * looking it up in the shared ResourceManager once, when the class loads. A later locale
     * switch therefore does not change these headings; only the field labels are reset by
     * applyLocale.
     */
    private static final String localeTitle = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final String localeHeading = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final String fieldsHeading = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final String firstFieldHeading = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final String secondFieldHeading = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private static final String thirdFieldHeading = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    /**
     * Shared metrics supply the insets and strut sizes used by the layouts below.
     */
    private static final DialogMetrics layoutMetrics = DialogMetrics.getInstance();
    /**
     * Fixed preferred height in pixels for the scroll pane. Once the form's twenty rows are taller
     * than this, the form scrolls vertically.
     */
    private static final int scrollHeight = 280;
    
    /**
     * Holds only Locale items, added in buildLocalePanel; saveTo casts the selection back to
     * Locale.
     */
    private JComboBox localeCombo;
    /**
     * Label n and fieldInput n form one form row. Label text is set only by applyLocale, so the
     * labels stay empty until it runs.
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
     * Input n maps to one XmlSettings property, and loadFrom and saveTo must keep the same
     * mapping; for example, fieldInput4 is read from getFont and written by setFont.
     */
    private JTextField fieldInput1 = new JTextField();
    private JTextField fieldInput2 = new JTextField();
    private JTextField fieldInput3 = new JTextField();
    private JTextField fieldInput4 = new JTextField();
    private JTextField fieldInput5 = new JTextField();
    private JTextField fieldInput6 = new JTextField();
    private JTextField fieldInput7 = new JTextField();
    private JTextField fieldInput8 = new JTextField();
    private JTextField fieldInput9 = new JTextField();
    private JTextField fieldInput10 = new JTextField();
    private JTextField fieldInput11 = new JTextField();
    private JTextField fieldInput12 = new JTextField();
    private JTextField fieldInput13 = new JTextField();
    private JTextField fieldInput14 = new JTextField();
    private JTextField fieldInput15 = new JTextField();
    private JTextField fieldInput16 = new JTextField();
    private JTextField fieldInput17 = new JTextField();
    
    /**
     * Created in buildFieldsPane and reused for every row. GridBagLayout copies the constraints on
     * each add, so changing gridy afterwards only affects later components.
     */
    private GridBagConstraints headingConstraints;
    private GridBagConstraints labelConstraints;
    private GridBagConstraints inputConstraints;

    /**
     * True while the constructor runs and cleared as its last step, after every component exists.
     * Package-visible, so other classes here can tell whether the panel is still being built.
     */
    boolean initializing = true;
    /**
     * Filled in the static block below. Index 0 is used as a layout position in buildLocalePanel,
     * and indices 1 to 17 are label resource keys in applyLocale.
     */
    private static String[] labelKeys;
    
    /**
     * Creates a new panel.
     **/
    public LocalizedFieldsPanel(int fieldWidth) {
        super();
        setLayout(new GridBagLayout());
        
        // One constraints object is reused for every part of the outer column; weightx 1 with
        // HORIZONTAL fill stretches each part to the panel width.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // Incremented before the first add, so the locale part sits in row 1. Row 0 stays empty
        // and GridBagLayout gives it no height.
        constraints.gridy++;
        JComponent localePart = buildLocalePanel(fieldWidth);
        add(localePart, constraints);
        
        constraints.gridy++;
        // This top inset stays on the reused constraints until it is changed again. The next step
        // replaces it with the small strut height, which the glue added at the end also receives.
        constraints.insets.top = layoutMetrics.getCheckBoxSize().height;
        JComponent fieldsPart = ComponentFactory.createWrappedTextArea(fieldsHeading, fieldWidth);
        add(fieldsPart, constraints);
        
        constraints.gridy++;
        constraints.insets.top = layoutMetrics.getSmallStrutSize().height;
        Component scrollPart = buildFieldsPane(fieldWidth);
        add(scrollPart, constraints);
        
        // The glue is added without advancing gridy, so it shares row 3 with the scroll pane. Its
        // weighty 1 makes that row take the leftover vertical height, which keeps the upper parts
        // at their preferred heights at the top.
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
        
        initializing = false;
    }
    
    /**
     * Creates the panel containing the locale selector.
     * @param fieldWidth the width passed to the wrapped heading
     * @return the locale selector panel
     */
    public JPanel buildLocalePanel(int fieldWidth) {
        // Copies ScriptListPanel.skipFlag into a one-element array; the locale loop below stops
        // early only when this value is nonzero.
        int[] qform	= {ScriptListPanel.skipFlag};
        JPanel localeContainer = new JPanel(new GridBagLayout());
        GridBagConstraints localeConstraints = new GridBagConstraints();
        Border mainBorder = new EmptyBorder(layoutMetrics.getButtonInsets());
        localeContainer.setBorder(mainBorder);
        localeConstraints.gridx = 0;
        localeConstraints.gridy = 0;
        localeConstraints.weightx = 1;
        localeConstraints.anchor = GridBagConstraints.NORTHWEST;
        localeConstraints.fill = GridBagConstraints.HORIZONTAL;
        JComponent localeHeader = ComponentFactory.createWrappedTextArea(localeHeading, fieldWidth);
        localeContainer.add(localeHeader, localeConstraints);
        
        // The custom renderer decides how each Locale item is drawn. The item listener is given
        // this panel so a selection change can be handled against it.
        localeCombo = new JComboBox();
        localeCombo.setRenderer(new LocaleListRenderer());
        localeCombo.addItemListener(new LocaleChangeListener(this));
        LoadManager shasta = LoadManager.getInstance();
        // The locale list comes from the LoadManager singleton, and its order becomes the order of
        // the combo box items.
        List locales = shasta.getLocales();
        Locale locale;
		// addItem sits in the for-update clause, so a locale is added only after its loop body
		// runs. With a zero flag every locale is added in list order; a break exits before the
		// current locale is added.
		for (
            Iterator i = locales.iterator();
            i.hasNext();
            localeCombo.addItem(locale)) {
			locale = (Locale)i.next();
            if (0 != qform[0]) {
                break;
            }
        }
        // Widens the combo box by 80 pixels beyond its computed preferred width and keeps its
        // height; for example, a width of 120 becomes 200.
        Dimension localePrefSize = localeCombo.getPreferredSize();
        localePrefSize.width += 80;
        localeCombo.setPreferredSize(localePrefSize);
        localeConstraints.gridy++;
        // weightx 0 with NONE fill keeps the combo box at that preferred size instead of
        // stretching it across the container.
        localeConstraints.weightx = 0;
        localeConstraints.anchor = GridBagConstraints.NORTHWEST;
        localeConstraints.fill = GridBagConstraints.NONE;
        localeConstraints.insets.top = layoutMetrics.getSmallStrutSize().height;
        localeContainer.add(localeCombo, localeConstraints);
        JPanel localePanel = new JPanel(new BorderLayout());
        localePanel.setBorder(BorderFactory.createTitledBorder(localeTitle));
        // The container is placed in the BorderLayout panel with the first decoded key as its
        // position constraint.
        localePanel.add(localeContainer, labelKeys[0]);
        
        return localePanel;
    }
    
    /**
     * Creates the scroll pane which holds the metadata fields panel.
     * @param fieldWidth not used
     * @return a scroll pane instance
     */
    private Component buildFieldsPane(int fieldWidth) {
        // Builds a two-column grid: headings span the whole row, labels go in the first column and
        // inputs in the second.
        JPanel fieldsContainer = new JPanel(new GridBagLayout());
        headingConstraints = new GridBagConstraints();
        labelConstraints = new GridBagConstraints();
        inputConstraints = new GridBagConstraints();
        Border mainBorder = new EmptyBorder(layoutMetrics.getButtonInsets());
        fieldsContainer.setBorder(mainBorder);
        headingConstraints.gridx = 0;
        // REMAINDER makes each heading end its row, so it spans both columns.
        headingConstraints.gridwidth = GridBagConstraints.REMAINDER;
        headingConstraints.weightx = 1;
        headingConstraints.anchor = GridBagConstraints.NORTHWEST;
        headingConstraints.fill = GridBagConstraints.HORIZONTAL;
        headingConstraints.insets.top = layoutMetrics.getCheckBoxSize().height;
        labelConstraints.gridx = 0;
        // The label weight of 0.1 and the input weight of 0.9 split extra width one to nine, so
        // the inputs take most of a wider pane.
        labelConstraints.weightx = 0.1;
        labelConstraints.anchor = GridBagConstraints.WEST;
        labelConstraints.fill = GridBagConstraints.HORIZONTAL;
        labelConstraints.insets.top = layoutMetrics.getSpacerSize().height;
        inputConstraints.gridx = 1;
        inputConstraints.weightx = 0.9;
        inputConstraints.anchor = GridBagConstraints.WEST;
        inputConstraints.fill = GridBagConstraints.HORIZONTAL;
        inputConstraints.insets.top = layoutMetrics.getSmallStrutSize().height;
        // The left gap separates each input from its label. Inputs use the smaller strut as their
        // top inset, while labels use the spacer height.
        inputConstraints.insets.left = layoutMetrics.getGapSize().width;
        // RELATIVE replaces the column numbers set above, so each component is placed right after
        // the previous one in its row. The row itself is still fixed by gridy, which advanceRow
        // sets.
        headingConstraints.gridx = GridBagConstraints.RELATIVE;
        labelConstraints.gridx = GridBagConstraints.RELATIVE;
        inputConstraints.gridx = GridBagConstraints.RELATIVE;
        // Inputs 1 to 5 sit under the first heading, inputs 6 and 7 under the third heading, and
        // inputs 8 to 17 under the second heading, giving 20 rows. applyLocale and the load and
        // save methods refer to the inputs by these numbers.
        addHeading(fieldsContainer, firstFieldHeading);
        addLabeledField(fieldsContainer, fieldLabel1, fieldInput1);
        addLabeledField(fieldsContainer, fieldLabel2, fieldInput2);
        addLabeledField(fieldsContainer, fieldLabel3, fieldInput3);
        addLabeledField(fieldsContainer, fieldLabel4, fieldInput4);
        addLabeledField(fieldsContainer, fieldLabel5, fieldInput5);
        addHeading(fieldsContainer, thirdFieldHeading);
        addLabeledField(fieldsContainer, fieldLabel6, fieldInput6);
        addLabeledField(fieldsContainer, fieldLabel7, fieldInput7);
        addHeading(fieldsContainer, secondFieldHeading);
        addLabeledField(fieldsContainer, fieldLabel8, fieldInput8);
        addLabeledField(fieldsContainer, fieldLabel9, fieldInput9);
        addLabeledField(fieldsContainer, fieldLabel10, fieldInput10);
        addLabeledField(fieldsContainer, fieldLabel11, fieldInput11);
        addLabeledField(fieldsContainer, fieldLabel12, fieldInput12);
        addLabeledField(fieldsContainer, fieldLabel13, fieldInput13);
        addLabeledField(fieldsContainer, fieldLabel14, fieldInput14);
        addLabeledField(fieldsContainer, fieldLabel15, fieldInput15);
        addLabeledField(fieldsContainer, fieldLabel16, fieldInput16);
        addLabeledField(fieldsContainer, fieldLabel17, fieldInput17);
        JScrollPane fieldsPane = new JScrollPane(fieldsContainer);
        // With the horizontal scroll bar disabled, a form wider than the viewport is clipped
        // instead of scrolled sideways.
        fieldsPane.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        // Only the height is overridden, to scrollHeight; the width stays at the pane's computed
        // preferred width.
        Dimension prefSize = fieldsPane.getPreferredSize();
        prefSize.height = scrollHeight;
        fieldsPane.setPreferredSize(prefSize);
        
        return fieldsPane;
    }
    
    /**
     * Moves to the next row of a form.
     **/
    private void advanceRow() {
        // All three constraint objects advance together, so headings, labels and inputs share one
        // row counter. Their gridy starts at RELATIVE, which is -1, so the first call moves it to
        // row 0.
        headingConstraints.gridy++;
        labelConstraints.gridy++;
        inputConstraints.gridy++;
    }
    
    /**
     * Adds a new field and label to the form panel.
     * @param parent the parent container
     * @param childLabel the label for the child component
     * @param childField the child component
     **/
    private void addLabeledField(JPanel parent, JLabel childLabel, JTextField childField) {
        // Advances first, so the label and the input land together on a fresh row.
        advanceRow();
        parent.add(childLabel, labelConstraints);
        parent.add(childField, inputConstraints);
    }
    
    /**
     * Adds a new heading to the metadata form panel.
     * @param parent the parent container
     * @param text the localized heading text
     **/
    private void addHeading(JPanel parent, String text) {
        advanceRow();
        JLabel heading = new JLabel(text);
        // The heading keeps the default label font face and size and is only made bold.
        heading.setFont(heading.getFont().deriveFont(Font.BOLD));
        parent.add(heading, headingConstraints);
    }
    
    /**
     * Prepares the editor for the specified document.
     * @param document the document of interest
     **/
    public void prepare(PageDocument document) {
        // With zero or one locale there is nothing to choose, so the selector is disabled; two or
        // more locales enable it.
        localeCombo.setEnabled(localeCombo.getItemCount() > 1);

    }
    
    /**
     * Initializes the editor with the given document settings.
     * @param document the document whose settings are to be edited
     **/
    public void loadFrom(PageDocument document) {
        XmlSettings settings;
        settings = document.getTextSettings();
        // If the settings locale is not one of the items, the uneditable combo box keeps its
        // current selection.
        localeCombo.setSelectedItem(
            settings.getLocale());
        fieldInput1.setText(settings.getTitle());
        fieldInput2.setText(settings.getSubtitle());
        fieldInput3.setText(settings.getAuthor());
        fieldInput4.setText(settings.getFont());
        fieldInput5.setText(settings.getColor());
        fieldInput6.setText(settings.getSize());
        fieldInput7.setText(settings.getMargin());
        fieldInput8.setText(settings.getHeader());
        fieldInput9.setText(settings.getFooter());
        fieldInput10.setText(settings.getWidth());
        fieldInput11.setText(settings.getHeight());
        fieldInput12.setText(settings.getOrientation());
        fieldInput13.setText(settings.getZoom());
        fieldInput14.setText(settings.getPrint());
        fieldInput15.setText(settings.getStyle());
        fieldInput16.setText(settings.getTheme());
        fieldInput17.setText(settings.getPath());
    }
    
        
    /**
     * Saves the panel state into the given document settings object.
     * @param document the document whose settings are to be updated
     */
    public void saveTo(PageDocument document) {
        XmlSettings settings = document.getTextSettings();
        // The combo box holds only Locale items, so the cast holds; with no selection, null is
        // passed on.
        settings.setLocale((Locale)localeCombo.getSelectedItem());
        settings.setTitle(fieldInput1.getText());
        settings.setSubtitle(fieldInput2.getText());
        settings.setAuthor(fieldInput3.getText());
        settings.setFont(fieldInput4.getText());
        settings.setColor(fieldInput5.getText());
        settings.setSize(fieldInput6.getText());
        settings.setMargin(fieldInput7.getText());
        settings.setHeader(fieldInput8.getText());
        settings.setFooter(fieldInput9.getText());
        settings.setWidth(fieldInput10.getText());
        settings.setHeight(fieldInput11.getText());
        settings.setOrientation(fieldInput12.getText());
        settings.setZoom(fieldInput13.getText());
        settings.setPrint(fieldInput14.getText());
        settings.setStyle(fieldInput15.getText());
        settings.setTheme(fieldInput16.getText());
        settings.setPath(fieldInput17.getText());
    }
    
    /**
     * Checks whether the settings of this panel are valid
     * @param document the document whose settings must be checked
     */
    public boolean isValid(PageDocument document) {
        // No check is made, so every state of this panel is accepted.
        return true;
    }
    
    /**
     * Finishes editing the given document.
     * @param document the document of interest
     */
    public void release(PageDocument document) {
    }
    
    /**
     * Displays localized text for all metadata items.
     * @param locale the locale to apply to the UI
     **/
    private void applyLocale(Locale locale) {
        ResourceManager resources;
        int[] qform	= {ScriptListPanel.skipFlag};
        // The shared ResourceManager is reused only when the chosen locale equals the resolved
        // application locale and the flag is zero. In every other case a separate manager is
        // built.
        if (locale.equals(LocaleManager.getInstance().getResolvedLocale()) && 0 == qform[0]) {
            resources = ResourceManager.getInstance();
        } else {
            // The per-locale manager loads bundles from the shared manager's base path and copies
            // its replacements, so its lookups differ from the shared ones only by locale.
            resources = new ResourceManager(locale);
            resources.loadBundles(ResourceManager.getInstance().getBasePath());
            resources.setReplacements(ResourceManager.getInstance().getReplacements());
        }
        // Each label takes its text from a fixed labelKeys index, and the indices are not in row
        // order; for example, row 1 uses key 8 and row 5 uses key 1.
        fieldLabel1.setText(resources.getString(labelKeys[8]));
        fieldLabel2.setText(resources.getString(labelKeys[4]));
        fieldLabel3.setText(resources.getString(labelKeys[6]));
        fieldLabel4.setText(resources.getString(labelKeys[12]));
        fieldLabel5.setText(resources.getString(labelKeys[1]));
        fieldLabel6.setText(resources.getString(labelKeys[13]));
        fieldLabel7.setText(resources.getString(labelKeys[3]));
        fieldLabel8.setText(resources.getString(labelKeys[16]));
        fieldLabel9.setText(resources.getString(labelKeys[5]));
        fieldLabel10.setText(resources.getString(labelKeys[14]));
        fieldLabel11.setText(resources.getString(labelKeys[11]));
        fieldLabel12.setText(resources.getString(labelKeys[17]));
        fieldLabel13.setText(resources.getString(labelKeys[9]));
        fieldLabel14.setText(resources.getString(labelKeys[15]));
        fieldLabel15.setText(resources.getString(labelKeys[10]));
        fieldLabel16.setText(resources.getString(labelKeys[2]));
        fieldLabel17.setText(resources.getString(labelKeys[7]));
        fieldInput1.setText(resources.getString(labelKeys[8]));
        fieldInput2.setText(resources.getString(labelKeys[4]));
        fieldInput3.setText(resources.getString(labelKeys[6]));
        fieldInput4.setText(resources.getString(labelKeys[12]));
        fieldInput5.setText(resources.getString(labelKeys[1]));
        fieldInput6.setText(resources.getString(labelKeys[13]));
        fieldInput7.setText(resources.getString(labelKeys[3]));
        fieldInput8.setText(resources.getString(labelKeys[16]));
        fieldInput9.setText(resources.getString(labelKeys[5]));
        fieldInput10.setText(resources.getString(labelKeys[14]));
        fieldInput11.setText(resources.getString(labelKeys[11]));
        fieldInput12.setText(resources.getString(labelKeys[17]));
        fieldInput13.setText(resources.getString(labelKeys[9]));
        fieldInput14.setText(resources.getString(labelKeys[15]));
        fieldInput15.setText(resources.getString(labelKeys[10]));
        fieldInput16.setText(resources.getString(labelKeys[2]));
        fieldInput17.setText(resources.getString(labelKeys[7]));
    }    

    /**
     * Applies the given locale to the given panel.
     **/
    static void applyLocale(LocalizedFieldsPanel owner, Locale locale) {
        // Static bridge that lets other classes in the package run the private instance method on
        // a given panel.
        owner.applyLocale(locale);
    }

    static {
        // Runs when the class is initialized, after the static fields declared above it, and fills
        // all 18 keys before any constructor can use them.
        labelKeys = new String[] {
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
    }

    /**
     * Splits an encoded string into characters, adjusting single-character input.
     */
    private static char[] toXorChars(String s)
    {
        // Only a one-character string is changed here, XORed with 0x30; strings of any other
        // length come back as their characters unchanged.
        char[] xorChars = s.toCharArray();
        if (xorChars.length == 1)
            xorChars[0] ^= 0x0030;
        return xorChars;
    }

    /**
     * Decodes the given characters with a repeating five-value key.
     */
    private static String xorToString(char[] xorChars)
    {
        int len = xorChars.length;
        // Each character is XORed in place with the key chosen by its index modulo 5; for example,
        // index 7 gives 7 % 5 = 2 and key 0x48. Because XOR is its own inverse, applying the same
        // key again restores the input.
        for (int i = 0; i < len; i++)
		{
            switch (i%5)  //xorOffset
            {
                case 0:
                    xorChars[i] ^= 0x0027;
                    break;
                case 1:
                    xorChars[i] ^= 0x0029;
                    break;
                case 2:
                    xorChars[i] ^= 0x0048;
                    break;
                case 3:
                    xorChars[i] ^= 0x006D;
                    break;
                default:
                    xorChars[i] ^= 0x0030;
                    break;
            }
		}
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(xorChars).intern();
    }
}
