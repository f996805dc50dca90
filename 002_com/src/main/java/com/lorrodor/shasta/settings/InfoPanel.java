/*
 * Builds an editor page of text fields for a Document2's descriptive metadata and copies values
 * between those fields and the document. The constructor stacks a header text and three bordered
 * groups built by createNamePanel, createSourcePanel and createAuthorPanel, and those three
 * methods also create every field the other methods read. loadFrom fills two fields from the
 * document and six from its header XmlItem, and saveTo writes them back with the same pairing.
 * isValid checks per-field required flags against the current text. Static initialization resolves
 * all label texts and the warning text through QResourceManager before any instance can exist.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.util.LoggerFactory;


import com.lorrodor.shasta.view.XmlItem;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class InfoPanel extends JPanel implements ItemEditor
{
  /**
   * Text of the area at the top of the page, looked up once in the static block.
   */
  private static String header;
  private static final String titleGroupName;
  private static final String authorGroupName;
  private static final String sourceGroupName;
  private static final String titleLabelText;
  private static final String descriptionLabelText;
  private static final String sourceLabelText;
  private static final String versionLabelText;
  private static final String licenseLabelText;
  private static final String authorLabelText;
  private static final String emailLabelText;
  private static final String websiteLabelText;
  /**
   * Warning text that SafeTextDocument shows when it drops a character, read through
   * getErrorMessage.
   */
  private static String errorMessage;
  /**
   * Shared theme metrics that supply every gap between rows, columns and groups on this page.
   */
  private static final ThemeMetrics spacing;
  private JLabel titleLabel;
  private JLabel descriptionLabel;
  private JLabel sourceLabel;
  private JLabel versionLabel;
  private JLabel licenseLabel;
  private JLabel authorLabel;
  private JLabel emailLabel;
  private JLabel websiteLabel;
  private JTextField titleField;
  private JTextArea descriptionArea;
  private JTextField sourceField;
  private JTextField versionField;
  private JTextArea licenseArea;
  private JTextField authorField;
  private JTextField emailField;
  private JTextField websiteField;
  /**
   * Each flag makes its field mandatory for isValid; a false flag, the default for a boolean
   * field, accepts any text including empty.
   */
  private boolean titleRequired;
  private boolean descriptionRequired;
  private boolean sourceRequired;
  private boolean versionRequired;
  private boolean licenseRequired;
  private boolean authorRequired;
  private boolean emailRequired;
  private boolean websiteRequired;
  /**
   * Two strings used by saveTo: entry 0 is the prefix tested on the website text and entry 1 is
   * what gets prepended when it is absent.
   */
  private static final String[] stringTable;

  /**
   * Lays out four rows in one column; the name and source groups get weighty 1 and split the spare
   * height, while the header and author rows have weighty 0 and keep their preferred height. One
   * constraints object is reused, so weightx and insets carry into later rows unless reset;
   * GridBagLayout copies the constraints on add, so later edits do not move components already
   * added.
   */
  public InfoPanel(int panels)
  {
    setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0D;
    gbc.weighty = 0.0D;
    // NORTHWEST anchor with HORIZONTAL fill: the header spans the full width but keeps its own
    // height.
    gbc.anchor = 18;
    gbc.fill = 2;
    add(ComponentFactory.createTextArea(header, panels), gbc);

    gbc.gridy += 1;
    gbc.weightx = 1.0D; gbc.weighty = 1.0D;
    // BOTH fill lets the name group grow in both directions together with its vertical weight.
    gbc.fill = 1;
    gbc.insets.top = spacing.getSmallSeparatorSize().height;
    add(createNamePanel(), gbc);

    gbc.gridy += 1;
    gbc.insets.top = spacing.getBorderSize().height;
    add(createSourcePanel(), gbc);

    gbc.gridy += 1;
    // The author group goes back to horizontal fill with no vertical weight, so it never takes
    // spare height.
    gbc.weighty = 0.0D;
    gbc.fill = 2;
    gbc.insets.top = spacing.getBorderSize().height;
    add(createAuthorPanel(), gbc);
  }

  @Override
  public void onShow(Document2 project)
  {
  }

  /**
   * Fields are paired with getters whose names differ from the field names: the title field takes
   * getAuthor2, the source field takes the header's getTitle, and so on. saveTo uses the same
   * pairing, so a change here must be made there too. The constructor must have built the fields
   * first.
   */
  @Override
  public void loadFrom(Document2 project) {
    this.titleField.setText(project.getAuthor2());
    this.descriptionArea.setText(project.getDescription());

    XmlItem header = project.getHeader();
    this.sourceField.setText(header.getTitle());
    this.versionField.setText(header.getSource());
    this.licenseArea.setText(header.getText());
    this.authorField.setText(header.getCode());
    this.emailField.setText(header.getPath());
    this.websiteField.setText(header.getFormat());
  }

  /**
   * Passes when the field is optional; otherwise the text must be non-empty as judged by
   * StringUtils2.isEmpty. The seven checks below follow the same pattern for their own field and
   * flag.
   */
  private boolean isTitleValid()
  {
    return (!this.titleRequired) || ((this.titleRequired) && (!StringUtils2.isEmpty(this.titleField.getText())));
  }

  private boolean isDescriptionValid() {
    return (!this.descriptionRequired) || ((this.descriptionRequired) && (!StringUtils2.isEmpty(this.descriptionArea.getText())));
  }

  private boolean isSourceValid() {
    return (!this.sourceRequired) || ((this.sourceRequired) && (!StringUtils2.isEmpty(this.sourceField.getText())));
  }

  private boolean isVersionValid() {
    return (!this.versionRequired) || ((this.versionRequired) && (!StringUtils2.isEmpty(this.versionField.getText())));
  }

  private boolean isLicenseValid() {
    return (!this.licenseRequired) || ((this.licenseRequired) && (!StringUtils2.isEmpty(this.licenseArea.getText())));
  }

  private boolean isAuthorValid() {
    return (!this.authorRequired) || ((this.authorRequired) && (!StringUtils2.isEmpty(this.authorField.getText())));
  }

  private boolean isEmailValid() {
    return (!this.emailRequired) || ((this.emailRequired) && (!StringUtils2.isEmpty(this.emailField.getText())));
  }

  private boolean isWebsiteValid() {
    return (!this.websiteRequired) || ((this.websiteRequired) && (!StringUtils2.isEmpty(this.websiteField.getText())));
  }

  /**
   * Reads only the panel's fields and flags; the project argument is not consulted. Evaluation
   * stops at the first field that fails.
   */
  @Override
  public boolean isValid(Document2 project)
  {
    return (isTitleValid()) && (isDescriptionValid()) && (isSourceValid()) && (isVersionValid()) && (isLicenseValid()) && (isAuthorValid()) && (isEmailValid()) && (isWebsiteValid());
  }

  /**
   * Writes through the setters that match loadFrom's getters, so a load followed by a save leaves
   * every value as it was, except a website that may gain the prefix.
   */
  @Override
  public void saveTo(Document2 project)
  {
    project.setAuthor2(this.titleField.getText());
    project.setDescription(this.descriptionArea.getText());

    XmlItem header = project.getHeader();
    header.setTitle(this.sourceField.getText());
    header.setSource(this.versionField.getText());
    header.setText(this.licenseArea.getText());
    header.setCode(this.authorField.getText());
    header.setPath(this.emailField.getText());

    // A non-empty website without the expected prefix gets the prefix prepended
    if ((this.websiteField.getText().length() > 0) && (!this.websiteField.getText().toLowerCase().startsWith(stringTable[0])))
    {
      header.setFormat(stringTable[1] + this.websiteField.getText()); if (LoggerFactory.stopFlag == 0) return;
    }

    // Reached for empty text and for text that already starts with the prefix. The test above
    // lowercases only the field text, not stringTable[0].
    header.setFormat(this.websiteField.getText());
  }

  @Override
  public void onHide(Document2 project) {
  }

  /**
   * Two-column grid: labels in column 0, and the title field and description area in column 1 with
   * weightx 1, so only the input column widens. Assigns titleLabel, descriptionLabel, titleField
   * and descriptionArea, which loadFrom and saveTo use later.
   */
  private JPanel createNamePanel() {
    JPanel namePanel = new JPanel(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    // WEST for the single-line row; the description label below switches to NORTHWEST so it lines
    // up with the top of the tall area.
    gbc.anchor = 17;
    this.titleLabel = new JLabel(titleLabelText);
    namePanel.add(this.titleLabel, gbc);

    gbc.gridy += 1;
    gbc.anchor = 18;
    gbc.insets.top = spacing.getTitleSpacing().height;
    this.descriptionLabel = new JLabel(descriptionLabelText);
    namePanel.add(this.descriptionLabel, gbc);

    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0D;
    // insets.top is reset for the first row of column 1, because the description row left it set.
    gbc.insets.top = 0;
    gbc.fill = 2;
    // This left inset separates the inputs from their labels and stays in force for every later
    // row of the column.
    gbc.insets.left = spacing.getCheckBoxSpacing().width;
    this.titleField = new JTextField();
    namePanel.add(this.titleField, gbc);

    gbc.gridy += 1;
    gbc.weighty = 1.0D;
    gbc.fill = 1;
    gbc.insets.top = spacing.getTitleSpacing().height;
    this.descriptionArea = new JTextArea();
    this.descriptionArea.setLineWrap(true);
    this.descriptionArea.setWrapStyleWord(true);
    // Only the description area filters '<' and '>' through SafeTextDocument; the license area
    // keeps its plain default document.
    this.descriptionArea.setDocument(new SafeTextDocument(this));
    this.descriptionArea.setBorder(new EmptyBorder(1, 5, 1, 5));
    JScrollPane scrollPane = new JScrollPane(this.descriptionArea);
    // A 1x1 preferred size stops the scroll pane from asking for space according to its text, so
    // its real size comes only from the grid weights and BOTH fill.
    scrollPane.setPreferredSize(new Dimension(1, 1));
    namePanel.add(scrollPane, gbc);

    namePanel.setBorder(ComponentFactory.createTitledBorder(titleGroupName));

    return namePanel;
  }

  /**
   * Same two-column grid as createNamePanel with three rows. The license area in row 2 takes
   * weighty 1 and fills both ways, so the two single-line rows stay at preferred height.
   */
  private JPanel createSourcePanel() {
    JPanel sourcePanel = new JPanel(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = 0;
    gbc.anchor = 17;
    this.sourceLabel = new JLabel(sourceLabelText);
    sourcePanel.add(this.sourceLabel, gbc);

    gbc.gridy += 1;
    gbc.insets.top = spacing.getTitleSpacing().height;
    this.versionLabel = new JLabel(versionLabelText);
    sourcePanel.add(this.versionLabel, gbc);

    gbc.gridy += 1;
    // The license label switches to NORTHWEST to sit at the top of the multi-line area beside it.
    gbc.anchor = 18;
    this.licenseLabel = new JLabel(licenseLabelText);
    sourcePanel.add(this.licenseLabel, gbc);

    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0D;
    gbc.fill = 2;
    gbc.anchor = 17;
    gbc.insets.top = 0;
    gbc.insets.left = spacing.getCheckBoxSpacing().width;
    this.sourceField = new JTextField();
    sourcePanel.add(this.sourceField, gbc);

    gbc.gridy += 1;
    gbc.insets.top = spacing.getTitleSpacing().height;
    this.versionField = new JTextField();
    sourcePanel.add(this.versionField, gbc);

    gbc.gridy += 1;
    gbc.weighty = 1.0D;
    gbc.fill = 1;
    this.licenseArea = new JTextArea();
    this.licenseArea.setLineWrap(true);
    this.licenseArea.setWrapStyleWord(true);
    this.licenseArea.setBorder(new EmptyBorder(1, 5, 1, 5));
    JScrollPane scrollPane = new JScrollPane(this.licenseArea);
    scrollPane.setPreferredSize(new Dimension(1, 1));
    sourcePanel.add(scrollPane, gbc);

    sourcePanel.setBorder(ComponentFactory.createTitledBorder(sourceGroupName));

    return sourcePanel;
  }

  /**
   * Three single-line rows with no vertical weight, so this group never grows past its preferred
   * height. The second and third rows share the title spacing as their top inset.
   */
  private JPanel createAuthorPanel() {
    JPanel authorPanel = new JPanel(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = 0;
    gbc.anchor = 17;
    this.authorLabel = new JLabel(authorLabelText);
    authorPanel.add(this.authorLabel, gbc);

    gbc.gridy += 1;
    gbc.insets.top = spacing.getTitleSpacing().height;
    this.emailLabel = new JLabel(emailLabelText);
    authorPanel.add(this.emailLabel, gbc);

    gbc.gridy += 1;
    this.websiteLabel = new JLabel(websiteLabelText);
    authorPanel.add(this.websiteLabel, gbc);

    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0D; gbc.weighty = 0.0D;
    gbc.fill = 2;
    gbc.anchor = 17;
    gbc.insets.top = 0;
    gbc.insets.left = spacing.getCheckBoxSpacing().width;
    this.authorField = new JTextField();
    authorPanel.add(this.authorField, gbc);

    gbc.gridy += 1;
    gbc.insets.top = spacing.getTitleSpacing().height;
    this.emailField = new JTextField();
    authorPanel.add(this.emailField, gbc);

    gbc.gridy += 1;
    this.websiteField = new JTextField();
    authorPanel.add(this.websiteField, gbc);

    authorPanel.setBorder(ComponentFactory.createTitledBorder(authorGroupName));

    return authorPanel;
  }

  /**
   * Package-private so SafeTextDocument can show the same warning text without holding its own
   * copy.
   */
  static String getErrorMessage() {
    return errorMessage;
  }

  static {
    // Runs once when the class loads, before any constructor, so stringTable, the label texts and
    // spacing are ready when the layout methods read them. Each resource key is passed through
    // maskChars and then decode before the lookup.
    String[] table = new String[2];
    table[0] = decode(maskChars(""));
    table[1] = decode(maskChars(""));
    stringTable = table;

    header = QResourceManager.getInstance().getString(decode(maskChars("")));
    titleGroupName = QResourceManager.getInstance().getString(decode(maskChars("")));
    titleLabelText = QResourceManager.getInstance().getString(decode(maskChars("")));
    descriptionLabelText = QResourceManager.getInstance().getString(decode(maskChars("")));
    sourceGroupName = QResourceManager.getInstance().getString(decode(maskChars("")));
    sourceLabelText = QResourceManager.getInstance().getString(decode(maskChars("")));
    versionLabelText = QResourceManager.getInstance().getString(decode(maskChars("")));
    licenseLabelText = QResourceManager.getInstance().getString(decode(maskChars("")));
    authorGroupName = QResourceManager.getInstance().getString(decode(maskChars("")));
    authorLabelText = QResourceManager.getInstance().getString(decode(maskChars("")));
    emailLabelText = QResourceManager.getInstance().getString(decode(maskChars("")));
    websiteLabelText = QResourceManager.getInstance().getString(decode(maskChars("")));

    errorMessage = QResourceManager.getInstance().getString(decode(maskChars("")));
    spacing = ThemeMetrics.getInstance();
  }

  // Decodes an obfuscated string constant with a repeating five-value XOR mask
  private static String decode(char[] chars) {
    // Changes the passed array in place; index 7, for example, uses the case 2 mask because 7 % 5
    // is 2. The result is interned, so equal decoded keys share one String instance.
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 2; break;
        case 1: mask = 84; break;
        case 2: mask = 46; break;
        case 3: mask = 94; break;
        default: mask = 48; break;
      }
      chars[i] = ((char)(chars[i] ^ mask));
    }
    return new String(chars).intern();
  }

  /**
   * Only a one-character string is altered, by an XOR with '0'. Empty and longer strings come back
   * as plain char arrays for decode to process.
   */
  private static char[] maskChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) chars[0] = ((char)(chars[0] ^ '0'));
    return chars;
  }
}
