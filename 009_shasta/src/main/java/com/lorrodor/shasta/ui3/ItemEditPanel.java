/*
 * Builds a form of eight text inputs in three titled groups and copies their text to and from a
 * PageDocument and its ItemMetadata. loadFrom fills the inputs from the document, isValid checks
 * each input against its required flag, and saveTo writes the inputs back with the same pairing,
 * adding a prefix to the last input when its text lacks the expected start. All label and border
 * texts are fetched from ResourceManager when the class initializes, using keys produced by the
 * two static helpers at the end of the class.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.diagram.ItemMetadata;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.StringUtils;
import com.lorrodor.shasta.widgets.ComponentFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel for the editing of the description of a single archive item.
 *
 */
public class ItemEditPanel extends JPanel implements EntityEditor {
    /**
     * Each text is looked up once during class initialization; the key is the result of
     * encodeChars followed by decodeString on a literal. panelTitle, suffixText and prefixText are
     * not final, unlike the others.
     */
    private static String panelTitle = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String summaryBorderTitle = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String titleLabelText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String summaryLabelText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String detailsBorderTitle = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String ownerLabelText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String categoryLabelText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String remarksLabelText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String footerBorderTitle = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String codeLabelText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String amountLabelText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static final String dateLabelText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
    /**
     * Private, so other classes read these two through getSuffixText and getPrefixText.
     */
    private static String suffixText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));
    private static String prefixText = ResourceManager.getInstance().getString(decodeString(encodeChars("")));

    /**
     * Created by the build methods that the constructor calls, so they are null until construction
     * finishes.
     */
    private JLabel titleLabel;
    private JLabel summaryLabel;
    private JLabel ownerLabel;
    private JLabel categoryLabel;
    private JLabel remarksLabel;
    private JLabel codeLabel;
    private JLabel amountLabel;
    private JLabel dateLabel;

    /**
     * loadFrom and saveTo pair these inputs, in order, with the document title and description,
     * then the metadata category, author, notes, title, tag and source.
     */
    private JTextField titleField;
    private JTextArea summaryArea;
    private JTextField ownerField;
    private JTextField categoryField;
    private JTextArea remarksArea;
    private JTextField codeField;
    private JTextField amountField;
    private JTextField dateField;

    /**
     * These flags start false, and a false flag makes its check method pass whatever its input
     * holds.
     */
    private boolean titleRequired;
    private boolean summaryRequired;
    private boolean ownerRequired;
    private boolean categoryRequired;
    private boolean remarksRequired;
    private boolean codeRequired;
    private boolean amountRequired;
    private boolean dateRequired;

    /**
     * Instance of ItemEditPanel
     *
     * @param columns passed on to the component showing the panel title
     */
    public ItemEditPanel(int columns) {
        // Lays the panel out as one column of four rows: the wrapped title text, then the summary,
        // details and footer groups. The constraints object is reused, so weights, fill and its
        // single Insets object carry over from row to row unless they are set again.
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0; c.gridy = 0;
        c.weightx=1.0D; c.weighty = 0.0D;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        // columns sets the wrap width of the title text, and weighty 0 keeps this row at its
        // preferred height.
        add(ComponentFactory.createWrappedTextArea(panelTitle, columns), c);

        c.gridy++;
        // The summary row and the details row both get weighty 1 and split any extra height
        // between them. The details row inherits these values because c is not reset before it.
        c.weightx=1.0D; c.weighty = 1.0D;
        c.fill = GridBagConstraints.BOTH;
        c.insets.top = metrics.getSmallStrutSize().height;
        add(buildSummaryPanel(), c);

        c.gridy++;
        c.insets.top = metrics.getCheckBoxSize().height;
        add(buildDetailsPanel(), c);

        c.gridy++;
        // The footer returns to weighty 0 and horizontal fill, so it keeps its preferred height at
        // the bottom.
        c.weighty = 0.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = metrics.getCheckBoxSize().height;
        add(buildFooterPanel(), c);
    }

    /**
     * Does nothing, because every input is already built in the constructor.
     */
    public void prepare(PageDocument document) {

    }

    /**
     * Each input takes one document or metadata property. saveTo writes them back with the same
     * pairing, so a load followed by a save keeps the values, apart from the source prefix rule. A
     * null metadata object would throw at the first meta call.
     */
    public void loadFrom(PageDocument document) {
        // Load
        titleField.setText(document.getTitle());
        summaryArea.setText(document.getDescription());
        ItemMetadata meta = document.getMetadata();
        ownerField.setText(meta.getCategory());
        categoryField.setText(meta.getAuthor());
        remarksArea.setText(meta.getNotes());
        codeField.setText(meta.getTitle());
        amountField.setText(meta.getTag());
        dateField.setText(meta.getSource());
    }

    /**
     * Passes when the title is not required or when StringUtils.isBlank judges its text non-blank.
     * The seven check methods below apply the same rule to their own inputs.
     */
    private boolean checkTitle() {
        return(!titleRequired || (titleRequired && !StringUtils.isBlank(titleField.getText())));
    }

    private boolean checkSummary() {
        return(!summaryRequired || (summaryRequired && !StringUtils.isBlank(summaryArea.getText())));
    }

    private boolean checkOwner() {
        return(!ownerRequired || (ownerRequired && !StringUtils.isBlank(ownerField.getText())));
    }

    private boolean checkCategory() {
        return(!categoryRequired || (categoryRequired && !StringUtils.isBlank(categoryField.getText())));    
    }

    private boolean checkRemarks() {
        return(!remarksRequired || (remarksRequired && !StringUtils.isBlank(remarksArea.getText())));
    }

    private boolean checkCode() {
        return(!codeRequired || (codeRequired && !StringUtils.isBlank(codeField.getText())));
    }

    private boolean checkAmount() {
        return(!amountRequired || (amountRequired && !StringUtils.isBlank(amountField.getText())));
    }

    private boolean checkDate() {
        return(!dateRequired || (dateRequired && !StringUtils.isBlank(dateField.getText())));
    }

    /**
     * The nested ifs act as an AND of all eight checks. They run in form order and stop at the
     * first failure.
     */
    public boolean isValid(PageDocument document) {
        // Check the title field and the summary field
        if (checkTitle()) {
            if (checkSummary()) {
                // For metadata
                if (checkOwner() && checkCategory() && checkRemarks()) {
                    if (checkCode() && checkAmount() && checkDate()) {
                        return(true);
                    }
                }
            }
        }
        return false;
    }
   
    /**
     * Uses the same pairing as loadFrom, so ownerField goes to the metadata category and
     * categoryField goes to the author.
     */
    public void saveTo(PageDocument document) {
        // Set values
        document.setTitle(titleField.getText());
        document.setDescription(summaryArea.getText());
        ItemMetadata meta = document.getMetadata();
        meta.setCategory(ownerField.getText());
        meta.setAuthor(categoryField.getText());
        meta.setNotes(remarksArea.getText());
        meta.setTitle(codeField.getText());
        meta.setTag(amountField.getText());

        // Prepend the second affix when the text does not start with the first one
        String tempDateStr = dateField.getText();
        // Non-empty text whose lowercase form does not begin with affixes[0] is stored as
        // affixes[1] followed by the text as typed. Empty text, or text that already begins that
        // way, is stored unchanged by the last line. The lowercase form is used only for the test.
        if (tempDateStr.length() > 0 && !tempDateStr.toLowerCase().startsWith(affixes[0])) {
            meta.setSource(affixes[1] + tempDateStr);
            // When ScriptListPanel.skipFlag is zero, the prefixed value is kept. Any other value
            // lets the final setSource replace it with the raw text.
            if (ScriptListPanel.skipFlag == 0) {
                return;
            }
        }

        meta.setSource(tempDateStr);
    }
   
    /**
     * Does nothing for this panel.
     */
    public void release(PageDocument document) {

    }

    /**
     * Builds the panel containing the summary fields.
     *
     * @return an instance of <code>JPanel</code> that corresponds
     * with the summary panel
     */
    private JPanel buildSummaryPanel() {
        // Build panel
        JPanel panel = new JPanel(new GridBagLayout());

        // Labels go in column 0 and inputs in column 1, and weightx 1 gives column 1 all extra
        // width.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0; c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        titleLabel = new JLabel(titleLabelText);
        panel.add(titleLabel, c);
        c.gridy++;
        // NORTHWEST keeps the summary label at the top of its row, which grows with the text area
        // beside it.
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets.top = metrics.getSpacerSize().height;
        summaryLabel = new JLabel(summaryLabelText);
        panel.add(summaryLabel, c);

        c.gridx = 1; c.gridy = 0;
        c.weightx=1.0D;
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets.left = metrics.getGapSize().width;
        // The top inset goes back to 0 so the title field lines up with the title label in row 0.
        // The left gap set above stays for both inputs.
        c.insets.top = 0;
        titleField = new JTextField();
        panel.add(titleField, c);

        c.gridy++;
        c.weighty=1.0D;
        c.fill = GridBagConstraints.BOTH;
        c.insets.top = metrics.getSpacerSize().height;
        summaryArea = new JTextArea();
        summaryArea.setLineWrap(true);
        summaryArea.setWrapStyleWord(true);
        // With the document replaced, text that is typed or passed to setText by loadFrom goes
        // through AngleBracketFilterDocument, which receives this panel.
        summaryArea.setDocument(new AngleBracketFilterDocument(this));
        summaryArea.setBorder(new EmptyBorder(1, 5, 1, 5));
        JScrollPane spane = new JScrollPane(summaryArea);
        spane.setPreferredSize(new Dimension(1,1)); // Remove contribution to preferred size
        panel.add(spane, c);

        // Create border and return
        panel.setBorder(new CompoundBorder(new TitledBorder(summaryBorderTitle), new EmptyBorder(metrics.getButtonInsets())));
        return(panel);
    }

    /**
     * Builds the panel containing the details fields.
     *
     * @return an instance of <code>JPanel</code> that corresponds
     * with the details panel
     */
    private JPanel buildDetailsPanel() {
        // Build panel
        JPanel panel = new JPanel(new GridBagLayout());

        // Uses the same two-column grid as the summary group: owner and category are single-line
        // rows, and remarks is a wrapped area that takes the extra height.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0; c.gridy = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        ownerLabel = new JLabel(ownerLabelText);
        panel.add(ownerLabel, c);
        c.gridy++;
        c.insets.top = metrics.getSpacerSize().height;
        categoryLabel = new JLabel(categoryLabelText);
        panel.add(categoryLabel, c);
        c.gridy++;
        // NORTHWEST keeps the remarks label at the top of the tall remarks row.
        c.anchor = GridBagConstraints.NORTHWEST;
        remarksLabel = new JLabel(remarksLabelText);
        panel.add(remarksLabel, c);

        c.gridx = 1; c.gridy = 0;
        c.weightx=1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        // Clearing the top inset makes the first input line up with the first label.
        c.insets.top = 0;
        c.insets.left = metrics.getGapSize().width;
        ownerField = new JTextField();
        panel.add(ownerField, c);
        c.gridy++;
        c.insets.top = metrics.getSpacerSize().height;
        categoryField = new JTextField();
        panel.add(categoryField, c);

        c.gridy++;
        // Only the remarks row gets weighty 1, so the two rows above keep their preferred height.
        c.weighty=1.0D;
        c.fill = GridBagConstraints.BOTH;
        remarksArea = new JTextArea();
        remarksArea.setLineWrap(true);
        remarksArea.setWrapStyleWord(true);
        remarksArea.setBorder(new EmptyBorder(1, 5, 1, 5));
        JScrollPane spane = new JScrollPane(remarksArea);
        spane.setPreferredSize(new Dimension(1,1)); // Remove contribution to preferred size
        panel.add(spane, c);

        // Create border and return
        panel.setBorder(new CompoundBorder(new TitledBorder(detailsBorderTitle), new EmptyBorder(metrics.getButtonInsets())));
        return(panel);
    }
   
    /**
     * Builds the panel containing the footer fields.
     *
     * @return an instance of <code>JPanel</code> that corresponds
     * with the footer panel
     */
    private JPanel buildFooterPanel() {
        // Build panel
        JPanel panel = new JPanel(new GridBagLayout());

        // Three single-line rows with no vertical weight, so this group stays at its preferred
        // height.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0; c.gridy = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        codeLabel = new JLabel(codeLabelText);
        panel.add(codeLabel, c);
        c.gridy++;
        c.insets.top = metrics.getSpacerSize().height;
        amountLabel = new JLabel(amountLabelText);
        panel.add(amountLabel, c);
        c.gridy++;
        dateLabel = new JLabel(dateLabelText);
        panel.add(dateLabel, c);

        c.gridx = 1; c.gridy = 0;
        c.weightx=1.0D; c.weighty = 0.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets.top = 0;
        c.insets.left = metrics.getGapSize().width;
        codeField = new JTextField();
        panel.add(codeField, c);
        c.gridy++;
        c.insets.top = metrics.getSpacerSize().height;
        amountField = new JTextField();
        panel.add(amountField, c);
        c.gridy++;
        dateField = new JTextField();
        panel.add(dateField, c);

        // Create border and return
        panel.setBorder(new CompoundBorder(new TitledBorder(footerBorderTitle), new EmptyBorder(metrics.getButtonInsets())));
        return(panel);
    }

    /**
     * Gives classes in the package read access to the prefix text fetched from ResourceManager.
     */
    static String getPrefixText() {
        return prefixText;
    }

    static String getSuffixText() {
        return suffixText;
    }

    /**
     * Declared after the text fields. Static initializers run in textual order, but metrics is
     * read only by instance code, so it is set before any constructor uses it.
     */
    private static final DialogMetrics metrics = DialogMetrics.getInstance();

    /**
     * saveTo tests the lowercased source text against affixes[0] and prepends affixes[1] when that
     * test fails.
     */
    private static String[] affixes = { decodeString(encodeChars("")), decodeString(encodeChars("")) };

    // Single-character strings get their first char masked before decoding
    private static char[] encodeChars(String str) {
        // toCharArray returns a fresh array, so the literal is never changed. Only a one-char
        // array is altered: its char is XORed with 0x75, and decodeString then XORs position 0
        // with 0x43, so that char ends up XORed with 0x36 in total.
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by its position modulo 5. Positions 0 and 5 share
     * 0x43, positions 1 and 6 share 0x10, and so on. Applying the same key twice restores the
     * original char.
     */
    private static String decodeString(char[] chars) {
        final char[] cs = chars;
        for (int i = 0, len = cs.length; i < len; ) {
            char c = cs[i];
            // The index is incremented inside the switch test, so the store below writes to i - 1,
            // the char just read.
            switch (i++ % 5) {
            case 0:
                c ^= (char) 0x43;
                break;
            case 1:
                c ^= (char) 0x10;
                break;
            case 2:
                c ^= (char) 0x35;
                break;
            case 3:
                c ^= (char) 0x42;
                break;
            case 4:
                c ^= (char) 0x75;
                break;
            }
            cs[i - 1] = c;
        }
        // The String gets its own copy of the array, and intern returns the pooled instance for
        // equal text.
        return new String(chars).intern();
    }
}
