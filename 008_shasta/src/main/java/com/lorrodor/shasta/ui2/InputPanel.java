package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.view.RecentEntry;
import com.lorrodor.shasta.view.ViewletInfo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * A panel that shows the location of an entry, with two action buttons.
 */
class InputPanel extends DateInfoPanel {


  /** Log. */
  private static Logger log
                        = LogHelper.getLogger(
      xorToString(xorToChars("")));


  /** Label. */
  private static final String browseButtonText;

  /** Label. */
  private static final String clearButtonText;

  /** Label. */
  private static final String dialogTitle;

  static {
    QResourceManager qrm = QResourceManager.getInstance();

    browseButtonText = qrm.getString(
        xorToString(xorToChars("")));

    qrm = QResourceManager.getInstance();

    clearButtonText = qrm.getString(
        xorToString(xorToChars("")));

    qrm = QResourceManager.getInstance();

    dialogTitle = qrm.getString(
        xorToString(xorToChars(""))
        );

  }


  /** A text field to display the file path. */
  private JTextField pathField;


  /**
   * Constructs an instance of this class.
   */
  private InputPanel() {
    super();

  } // end default constructor


  @Override
  protected void initLayout() {
    // Initialize panel layout.
    setLayout(new GridBagLayout());
    GridBagConstraints bag = new GridBagConstraints();
    bag.gridx = 0;
    bag.gridy = 0;
    bag.weightx = 1.0;
    bag.fill = GridBagConstraints.HORIZONTAL;

    add(createHeaderPanel(), bag);

    bag.gridy++;
    bag.insets.top = com.lorrodor.shasta.laf.ThemeMetrics.getInstance()
                                  .getSectionSpacing().height;
    add(createButtonPanel(), bag);

    // Add glue to make it all a big top-hunk of dialog.
    bag.gridy++;
    bag.weightx = 1.0;
    bag.weighty = 1.0;
    bag.fill = GridBagConstraints.BOTH;
    add(Box.createGlue(), bag);

    return;
  } // end initLayout()


  /**
   * Creates a titled panel with the path field and its two buttons.
   * @return  desired panel.
   */
  private Component createButtonPanel() {
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    GridBagConstraints bag = new GridBagConstraints();
    bag.gridx = 0;
    bag.gridy = 0;
    bag.weightx = 1.0;
    bag.fill = GridBagConstraints.HORIZONTAL;

    pathField = new JTextField(50);
    pathField.setEditable(false);
    buttonPanel.add(pathField);

    bag.gridx++;
    bag.weightx = 0.0;
    bag.fill = GridBagConstraints.NONE;
    bag.insets.left = 10;
    JButton browseButton = new JButton(browseButtonText);
    browseButton.addActionListener(
        new TextSubmitListener(InputPanel.this));
    buttonPanel.add(browseButton, bag);


    bag.gridx++;
    bag.weightx = 0.0;
    bag.fill = GridBagConstraints.NONE;
    bag.insets.left = 10;
    JButton clearButton = new JButton(clearButtonText);
    clearButton.addActionListener(
        new OpenParentFolderListener(InputPanel.this));
    buttonPanel.add(clearButton, bag);

    TitledPanel atp = new TitledPanel(dialogTitle, buttonPanel, true);

    return atp;
  } // end createButtonPanel()


  /**
   * Displays the given catalog entry.
   * @param c  the catalog entry to display.
   */
  @Override
  public void showDetails(final RecentEntry c) {
    super.showDetails(c);
    ViewletInfo rad = c.getServer();
    pathField.setText(rad.getViewletUrl());
    return;
  } // end showDetails(RecentEntry)


  /**
   * Prepares an encoded resource key for decoding.
   */
  // Lets the listeners of this package reach the path field and the log
  static JTextField getPathField(InputPanel panel) {
    return panel.pathField;
  }

  static Logger getLogger() {
    return log;
  }

  private static char[] xorToChars(String arg) {
    char[] xorEncodedString = arg.toCharArray();
    if (xorEncodedString.length == 1) {
      xorEncodedString[0] = (char) (xorEncodedString[0] ^ 'H');
    }
    return xorEncodedString;
  }


  /**
   * Decodes an encoded resource key.
   */
  private static String xorToString(char[] xorEncodedString) {
    int stringLength = xorEncodedString.length;
    for (int i = 0; i < stringLength; ++i) {
      char xorOperator;
      switch (i % 5) {
        case 0 :
          xorOperator = '\u000f';
          break;
        case 1 :
          xorOperator = 'L';
          break;
        case 2 :
          xorOperator = ']';
          break;
        case 3 :
          xorOperator = 'u';
          break;
        default :
          xorOperator = 'H';
      }
      xorEncodedString[i] = (char) (xorEncodedString[i] ^ xorOperator);
    }
    return new String(xorEncodedString).intern();
  }


}
// end class InputPanel
