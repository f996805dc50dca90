/*
 * Builds a form page that edits a Document2: its name and description, plus six text values of the
 * XmlItem returned by getHeader. loadFrom copies the record into the fields, and isValid checks
 * each field against its own required flag. saveTo writes the fields back through the matching
 * setters and gives the format value a prefix when needed. Label texts are resolved at class load
 * through QResourceManager with keys built by stringToChars and charsToString, which also build
 * the three lookupKeys strings used as a UI font key and for the format prefix. The header text
 * and the three titled groups are built once in the constructor, and onAttach and onDetach do
 * nothing.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.XmlItem;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

//----------------------------------------------------------------------------
public final class RecordEditPanel extends JPanel implements SettingsPage {
   //-------------------------------------------------------------------------
   private static final String[] lookupKeys = {
charsToString(stringToChars("")),
charsToString(stringToChars("")),
charsToString(stringToChars("")),
};
    /**
     * Unlike the labels below, prefix and headerLabel are not final. prefix is read by other
     * package classes through getPrefix, and headerLabel becomes the header text.
     */
    private static String prefix = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
   private static String headerLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
 
   private static final String summaryGroupTitle = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
   private static final String summaryLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
   private static final String detailLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
   private static final String detailGroupTitle = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
   private static final String nameLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
   private static final String codeLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
   private static final String typeLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
   private static final String extraGroupTitle = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
   private static final String keyLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
   private static final String valueLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
   private static final String flagLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));

   private final static LookAndFeelMetrics metrics =
        LookAndFeelMetrics.getInstance();

   private JLabel summaryLabelView;
   private JLabel detailLabelView;
   private JLabel nameLabelView;
   private JLabel codeLabelView;
   private JLabel typeLabelView;
   private JLabel keyLabelView;
   private JLabel valueLabelView;
   private JLabel flagLabelView;

   private JTextField titleField;
   private JTextArea summaryArea;

   private JTextField nameField;
   private JTextField codeField;
   private JTextArea notesArea;

   private JTextField keyField;
   private JTextField valueField;
   private JTextField flagField;

   /**
    * Each flag gates one field's check in isValid. Java starts them as false, and while a flag is
    * false its check passes whatever the text.
    */
   private boolean titleRequired;
   private boolean summaryRequired;

   private boolean nameRequired;
   private boolean codeRequired;
   private boolean notesRequired;

   private boolean keyRequired;
   private boolean valueRequired;
   private boolean flagRequired;

   //-------------------------------------------------------------------------
   public RecordEditPanel(int width) {
      // set layout
      setLayout(new GridBagLayout());

      // configure gbc
      GridBagConstraints gbc = new GridBagConstraints();
      // The page is a single column: header text in row 0, summary group in row 1, detail group in
      // row 2 and extra group in row 3.
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;

      // F1 HEADER
      // text area
      add(DialogFactory.createTextArea(headerLabel, width), gbc);
      gbc.gridy++;

      gbc.weightx = 1.0;
      // The summary and detail groups both get weighty 1 and fill BOTH, so they split spare height
      // evenly and their text areas grow with the page.
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;

      // Insets persist in the reused constraints, so each group gets the top gap last set before
      // it is added.
      gbc.insets.top = metrics.getSmallGapSize().height;

      // F1 SUMMARY
      // summary panel
      add(createSummaryPanel(), gbc);
      gbc.gridy++;

      // The detail and extra groups sit one minimum button height below the group above them.
      gbc.insets.top = metrics.getMinimumButtonSize().height;

      // F1 DETAIL
      // detail panel
      add(createDetailPanel(), gbc);
      gbc.gridy++;

      // F1 EXTRA
      gbc.weighty = 0.0;
      // The extra group goes back to weighty 0 and horizontal fill, so it keeps its preferred
      // height and takes no spare space.
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets.top = metrics.getMinimumButtonSize().height;
      add(createExtraPanel(), gbc);
   }

   //-------------------------------------------------------------------------
   @Override
   public void onAttach(Document2 record) {
   }

   //-------------------------------------------------------------------------
   @Override
   public void loadFrom(Document2 record) {
      // Fields pair with record values as follows: titleField with getName2, summaryArea with
      // getDescription, nameField with title, codeField with source, notesArea with text, keyField
      // with code, valueField with path and flagField with format. saveTo mirrors this pairing, so
      // any change must be made in both.
      titleField.setText(record.getName2());
      summaryArea.setText(record.getDescription());

      // getHeader must return an XmlItem here, because a null makes the calls below throw.
      XmlItem h = record.getHeader();
      nameField.setText(h.getTitle());
      codeField.setText(h.getSource());
      notesArea.setText(h.getText());
      keyField.setText(h.getCode());
      valueField.setText(h.getPath());
      flagField.setText(h.getFormat());
   }

   //-------------------------------------------------------------------------
   private boolean isTitleValid() {
      // The check passes when the field is not required, or when it is required and
      // StringUtils2.isEmpty reports its text as non-empty; the same pattern repeats for each
      // field below.
      return !titleRequired ||
            (titleRequired && !StringUtils2.isEmpty(titleField.getText()));
   }

   //-------------------------------------------------------------------------
   private boolean isSummaryValid() {
      return !summaryRequired ||
            (summaryRequired &&
            !StringUtils2.isEmpty(summaryArea.getText()));
   }

   //-------------------------------------------------------------------------
   private boolean isNameValid() {
      return !nameRequired ||
            (nameRequired && !StringUtils2.isEmpty(nameField.getText()));
   }

   //-------------------------------------------------------------------------
   private boolean isCodeValid() {
      return !codeRequired ||
            (codeRequired && !StringUtils2.isEmpty(codeField.getText()));
   }

   //-------------------------------------------------------------------------
   private boolean isNotesValid() {
      return !notesRequired ||
            (notesRequired && !StringUtils2.isEmpty(notesArea.getText()));
   }

   //-------------------------------------------------------------------------
   private boolean isKeyValid() {
      return !keyRequired ||
            (keyRequired && !StringUtils2.isEmpty(keyField.getText()));
   }

   //-------------------------------------------------------------------------
   private boolean isValueValid() {
      return !valueRequired ||
            (valueRequired && !StringUtils2.isEmpty(valueField.getText()));
   }

   //-------------------------------------------------------------------------
   private boolean isFlagValid() {
      return !flagRequired ||
            (flagRequired && !StringUtils2.isEmpty(flagField.getText()));
   }

   //-------------------------------------------------------------------------
   @Override
   public boolean isValid(Document2 record) {
      // Fields are checked in form order, and the first failure returns false.
      if (!isTitleValid()) {
         return false;
      }

      if (!isSummaryValid()) {
         return false;
      }

      if (!isNameValid()) {
         return false;
      }

      if (!isCodeValid()) {
         return false;
      }

      if (!isNotesValid()) {
         return false;
      }

      if (!isKeyValid()) {
         return false;
      }

      if (!isValueValid()) {
         return false;
      }

      if (!isFlagValid()) {
         return false;
      }

      return true;
   }

   //-------------------------------------------------------------------------
   @Override
   public void saveTo(Document2 record) {
      // Each field is written into the same record value that loadFrom read it from.
      record.setName2(titleField.getText());
      record.setDescription(summaryArea.getText());

      XmlItem header = record.getHeader();
      header.setTitle(nameField.getText());
      header.setSource(codeField.getText());
      header.setText(notesArea.getText());
      header.setCode(keyField.getText());
      header.setPath(valueField.getText());
      // Non-empty format text whose lowercased form does not start with lookupKeys[1] is stored
      // with lookupKeys[2] in front, so text T becomes lookupKeys[2] + T. When
      // LibraryPanel.debugFlag is zero the method returns here and that prefixed value stays.
      if (flagField.getText().length()>0 && !flagField.getText()
              .toLowerCase().startsWith(lookupKeys[1])) {
         header.setFormat(lookupKeys[2] + flagField.getText());
         if (LibraryPanel.debugFlag == 0) {
            return;
         }
      }
      // This is reached for empty text, for text that already starts with lookupKeys[1] after
      // lowercasing, or when debugFlag is non-zero, and the text is stored exactly as typed.
      header.setFormat(flagField.getText());

   }

   //-------------------------------------------------------------------------
   @Override
   public void onDetach(Document2 record) {
   }

   //-------------------------------------------------------------------------
   private JPanel createSummaryPanel() {
      // create panel
      JPanel panel = new JPanel(new GridBagLayout());

      // create and configure gbc
      GridBagConstraints gbc = new GridBagConstraints();
      // The group has two columns: labels in column 0, and the title field and summary area in
      // column 1, which alone has weightx 1 and takes the spare width.
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.WEST;

      summaryLabelView = new JLabel(summaryLabel);
      panel.add(summaryLabelView, gbc);
      gbc.gridy++;

      // The second label is anchored to the top so it lines up with the first line of the
      // multi-line summary area rather than its middle.
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets.top = metrics.getMenuItemSize().height;

      detailLabelView = new JLabel(detailLabel);
      panel.add(detailLabelView, gbc);

      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.weightx = 1.0;

      // This is reset so the title field in row 0 has no top gap and lines up with its label; the
      // left inset applies to every column-1 component.
      gbc.insets.top = 0;
      // stretch component horizontally
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets.left = metrics.getIconTextGapSize().width;

      titleField = new JTextField();
      panel.add(titleField, gbc);
      gbc.gridy++;

      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets.top = metrics.getMenuItemSize().height;

      // create "central text area"
      summaryArea = new JTextArea();
      // lookupKeys[0] names a font in the UIManager defaults, and a key missing from the defaults
      // yields null.
      summaryArea.setFont(UIManager.getDefaults().getFont(lookupKeys[0]));
      // Long lines wrap at word boundaries instead of scrolling sideways.
      summaryArea.setLineWrap(true);
      summaryArea.setWrapStyleWord(true);
      // The document is installed before any text is set, so the text that loadFrom puts in
      // summaryArea goes through it; notesArea keeps its default document.
      summaryArea.setDocument(new FilteredDocument(this));

      summaryArea.setBorder(new EmptyBorder(1, 5, 1, 5));
      JScrollPane scrollPane = new JScrollPane(summaryArea);
      // A 1 by 1 preferred size keeps long text from widening or lengthening the page, and the
      // scroll pane's real size comes from its share of spare space through fill BOTH and weighty
      // 1.
      scrollPane.setPreferredSize(new Dimension(1, 1));
      panel.add(scrollPane, gbc);

      panel.setBorder(DialogFactory.createTitledBorder(summaryGroupTitle));
      return panel;
   }

   //-------------------------------------------------------------------------
   private JPanel createDetailPanel() {
      // create panel
      JPanel panel = new JPanel(new GridBagLayout());

      // create and configure gbc
      GridBagConstraints gbc = new GridBagConstraints();
      // This uses the same two-column scheme as the summary group: three labels in column 0, and
      // the name and code fields and the notes area in column 1.
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.WEST;

      nameLabelView = new JLabel(nameLabel);
      panel.add(nameLabelView, gbc);
      gbc.gridy++;

      gbc.insets.top = metrics.getMenuItemSize().height;

      codeLabelView = new JLabel(codeLabel);
      panel.add(codeLabelView, gbc);
      gbc.gridy++;

      // The third label is anchored top-left so it sits level with the first line of the notes
      // area.
      gbc.anchor = GridBagConstraints.NORTHWEST;

      typeLabelView = new JLabel(typeLabel);
      panel.add(typeLabelView, gbc);

      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.weightx = 1.0;

      // stretch component horizontally and center it vertically
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;

      gbc.insets.top = 0;
      gbc.insets.left = metrics.getIconTextGapSize().width;

      nameField = new JTextField();
      panel.add(nameField, gbc);
      gbc.gridy++;

      gbc.insets.top = metrics.getMenuItemSize().height;

      codeField = new JTextField();
      panel.add(codeField, gbc);
      gbc.gridy++;

      // The notes area takes all the group's spare height.
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;

      // add "central text area"
      notesArea = new JTextArea();
      notesArea.setFont(UIManager.getDefaults().getFont(lookupKeys[0]));
      notesArea.setLineWrap(true);
      notesArea.setWrapStyleWord(true);

      notesArea.setBorder(new EmptyBorder(1, 5, 1, 5));
      JScrollPane scrollPane = new JScrollPane(notesArea);
      // This uses the same 1 by 1 preferred size as the summary scroll pane, for the same reason.
      scrollPane.setPreferredSize(new Dimension(1, 1));
      panel.add(scrollPane, gbc);

      panel.setBorder(DialogFactory.createTitledBorder(detailGroupTitle));
      return panel;
   }

   //-------------------------------------------------------------------------
   private JPanel createExtraPanel() {
      // create panel
      JPanel panel = new JPanel(new GridBagLayout());

      // create and configure gbc
      GridBagConstraints gbc = new GridBagConstraints();
      // The group holds three label and field pairs with no vertical stretch, and each row after
      // the first is set one menu item height below the one above.
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.WEST;

      keyLabelView = new JLabel(keyLabel);
      panel.add(keyLabelView, gbc);
      gbc.gridy++;

      gbc.insets.top = metrics.getMenuItemSize().height;

      valueLabelView = new JLabel(valueLabel);
      panel.add(valueLabelView, gbc);
      gbc.gridy++;

      flagLabelView = new JLabel(flagLabel);
      panel.add(flagLabelView, gbc);

      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;

      // stretch component horizontally and center it vertically
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;

      gbc.insets.top = 0;
      gbc.insets.left = metrics.getIconTextGapSize().width;

      keyField = new JTextField();
      panel.add(keyField, gbc);
      gbc.gridy++;

      gbc.insets.top = metrics.getMenuItemSize().height;

      valueField = new JTextField();
      panel.add(valueField, gbc);
      gbc.gridy++;

      flagField = new JTextField();
      panel.add(flagField, gbc);

      panel.setBorder(DialogFactory.createTitledBorder(extraGroupTitle));
      return panel;
   }

   //-------------------------------------------------------------------------
    static String getPrefix() {
     // Returns the prefix string resolved from QResourceManager when the class loaded.
     return prefix;
    }

   // converts a string to a char array, flipping the first char of strings shorter than two chars
    private static char[] stringToChars(String s) {
        // toCharArray gives a fresh array, so charsToString can change it in place without
        // touching the source string; only a one-char input is altered here.
        final char[] value = s.toCharArray();
        if (value.length == 1) {
            value[0] ^= 79;
        }
        return value;
    }

   // XORs every char with a repeating five-value key and interns the result
    @SuppressWarnings("Duplicates")
    private static String charsToString(final char[] chars) {
        // Works on the given array in place and then copies it into a new interned string. The key
        // is chosen by position: index 6 gives 6 % 5 = 1, so that char is XORed with 63.
        for (int i = 0, x = 0, y = chars.length; i < y; i++) {
            x = chars[i];
            switch (i % 5) {
                case 0: x ^= 41; break;
                case 1: x ^= 63; break;
                case 2: x ^= 86; break;
                case 3: x ^= 26; break;
                default: x ^= 79;
            }
            chars[i] = (char) x;
        }
        return new String(chars).intern();
    }


}
