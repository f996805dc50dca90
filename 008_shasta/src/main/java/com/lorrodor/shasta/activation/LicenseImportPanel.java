/*
 * Builds a wizard page of three numbered steps: a read-only path field with a browse button, a
 * license hint, and a scrolling text area for pasted content. The owning WizardDialog picks the
 * texts: an InternetActivationDialog owner gets the server title and hints, an ActivationDialog2
 * owner the user title, and refreshText fills the path field through ActivationInfoBuilder. Every
 * message, the browse icon and both stringTable entries are resolved in the static initializer
 * through toXorChars, fromXorChars and QResourceManager. getContent returns the trimmed text area
 * contents, and two static accessors give same-package code the path field and owner.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog3.WizardDialog;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class LicenseImportPanel extends BaseActivationPanel {
  
  // Messages
  private static final String panelTitle;
  private static final String panelDescription;
  
  private static final String userTitle;
  private static final String userDescription;
  
  private static final String fileLabelFormat;
  private static final String serverLabel;
  private static final String localLabel;
  private static final String licenseLabel;
  private static final String contentLabel;
  
  private static final Icon browseIcon;
  private static final String browseTooltip;
  
  private static final String serverHint;
  private static final String localHint;
  
  // Layout constraint and text area font key
  private static final String[] stringTable = new String[2];
  
  WizardDialog owner;
  
  private ToolbarButton browseButton;
  JTextField pathField;
  private JTextArea contentArea;
  
  /**
   * The base panel starts with no title or description; they are set below by owner type and stay
   * unset when the owner is neither dialog type.
   */
  public LicenseImportPanel(WizardDialog target, int direction) {
    super(null, null, false);
    
    this.owner = target;
    
    if(owner instanceof InternetActivationDialog) {
      setTitle(panelTitle);
      setDescription(panelDescription);
      
      // Without bypassFlag an InternetActivationDialog owner gets the form added with no
      // constraint and stops here; with it, construction falls through and the form is added using
      // stringTable[0].
      if( ! ActivationManager.bypassFlag) {
        getBody().add(buildForm());
        return;
      }
    }
    
    if(owner instanceof ActivationDialog2) {
      setTitle(userTitle);
      setDescription(userDescription);
    }
    
    getBody().add(buildForm(), stringTable[0]);
  }
  
  private Component buildForm() {
    JPanel formPanel = new JPanel(new GridBagLayout());
    
    // Column 0 holds the bold step labels, column 1 the hints and main inputs, and column 2 only
    // the browse button, which is why the hint labels span two columns.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets.left = 0;
    
    // All three step labels come from one format string filled with 1, 2 and 3 through
    // getFormattedString.
    String label1 = QResourceManager.getInstance().getFormattedString(fileLabelFormat, Integer.valueOf(1));
    JLabel serverLabel = new JLabel(label1);
    serverLabel.setFont(this.getFont().deriveFont(Font.BOLD));
    formPanel.add(serverLabel, gbc);
    
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.gridwidth = 2;
    // Cells after the first column are indented by the theme's vertical gap; each row that starts
    // in column 0 resets the left inset to 0.
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    
    String hintLabelText = owner instanceof InternetActivationDialog ? LicenseImportPanel.serverLabel : LicenseImportPanel.localLabel;
    JLabel hintLabel = new JLabel(hintLabelText);
    formPanel.add(hintLabel, gbc);
    
    gbc.gridx = 1;
    gbc.gridy++;
    gbc.weightx = 1;
    gbc.gridwidth = 1;
    gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    
    pathField = new JTextField(25);
    pathField.setEditable(false);
    formPanel.add(pathField, gbc);
    
    gbc.gridx++;
    gbc.weightx = 0;
    
    browseButton = new ToolbarButton(browseIcon);
    browseButton.setToolTipText(browseTooltip);
    
    TextSubmitListener listener = new TextSubmitListener(this);
    browseButton.addActionListener(listener);
    formPanel.add(browseButton, gbc);
    
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.weightx = 0;
    gbc.insets.left = 0;
    gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

    String label2 = QResourceManager.getInstance().getFormattedString(fileLabelFormat, Integer.valueOf(2));
    JLabel licenseLabel = new JLabel(label2);
    licenseLabel.setFont(this.getFont().deriveFont(Font.BOLD));
    formPanel.add(licenseLabel, gbc);
    
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.gridwidth = 2;
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    
    hintLabel = new JLabel(LicenseImportPanel.licenseLabel);
    formPanel.add(hintLabel, gbc);
    
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.weightx = 0;
    gbc.insets.left = 0;
    gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    
    String label = QResourceManager.getInstance().getFormattedString(fileLabelFormat, Integer.valueOf(3));
    JLabel contentLabel = new JLabel(label);
    contentLabel.setFont(this.getFont().deriveFont(Font.BOLD));
    formPanel.add(contentLabel, gbc);
    
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.gridwidth = 2;
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();

    hintLabel = new JLabel(LicenseImportPanel.contentLabel);
    formPanel.add(hintLabel, gbc);
    
    gbc.gridx = 1;
    gbc.gridy++;
    gbc.weightx = 1;
    // Only the text area row takes vertical weight and fills both ways, so it grows with the
    // dialog while the rows above keep their size.
    gbc.weighty = 1;
    gbc.gridwidth = 1;
    gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    gbc.fill = GridBagConstraints.BOTH;
    
    contentArea = new JTextArea();
    contentArea.setFont(UIManager.getFont(stringTable[1]));
    // Word-boundary wrapping only takes effect together with setLineWrap(true), so long lines wrap
    // instead of scrolling sideways.
    contentArea.setWrapStyleWord(true);
    contentArea.setLineWrap(true);
    contentArea.setMargin(new Insets(0, 3, 0, 3));
    
    JScrollPane contentScroll = new JScrollPane(contentArea);
    formPanel.add(contentScroll, gbc);
    
    return formPanel;
  }

  /**
   * Rebuilds the path field text with the server or local hint chosen by owner type and puts the
   * caret at 0 so a long value shows from its start; the content area is emptied so earlier input
   * is dropped.
   */
  public void refreshText() {
    String hint = owner instanceof InternetActivationDialog ? serverHint : localHint;
    String licenseText = new ActivationInfoBuilder(this).buildMessage(hint);
    pathField.setText(licenseText);
    pathField.setCaretPosition(0);
    
    contentArea.setText(""); //$NON-NLS-1$
  }

  /**
   * Leading and trailing whitespace is removed, so input made only of whitespace gives an empty
   * string.
   */
  public String getContent() {
    return contentArea.getText().trim();
  }

  /**
   * These static accessors let same-package code reach the package-private fields from a panel
   * reference.
   */
  static JTextField getPathField(LicenseImportPanel panel) {
    return panel.pathField;
  }

  static WizardDialog getOwner(LicenseImportPanel panel) {
    return panel.owner;
  }
  
  static {
    // Runs once before any instance exists; stringTable has to be filled here because the
    // constructor and buildForm read both entries.
    fileLabelFormat = fromXorChars(toXorChars("")); //$NON-NLS-1$
    serverHint = fromXorChars(toXorChars("")); //$NON-NLS-1$
    localHint = fromXorChars(toXorChars("")); //$NON-NLS-1$
    
    int index = 0;
    stringTable[index] = fromXorChars(toXorChars("")); //$NON-NLS-1$
    index++;
    stringTable[index] = fromXorChars(toXorChars("")); //$NON-NLS-1$
    
    // Each message follows the same steps of singleton lookup, key transform and lookup; only the
    // browse icon uses getImage instead of getString.
    QResourceManager rm = QResourceManager.getInstance();
    
    String key = ""; //$NON-NLS-1$
    panelTitle = rm.getString(fromXorChars(toXorChars(key)));
    
    rm = QResourceManager.getInstance();
    key = ""; //$NON-NLS-1$
    panelDescription = rm.getString(fromXorChars(toXorChars(key)));
    
    rm = QResourceManager.getInstance();
    key = ""; //$NON-NLS-1$
    userTitle = rm.getString(fromXorChars(toXorChars(key)));
    
    rm = QResourceManager.getInstance();
    key = ""; //$NON-NLS-1$
    userDescription = rm.getString(fromXorChars(toXorChars(key)));
    
    rm = QResourceManager.getInstance();
    key = ""; //$NON-NLS-1$
    serverLabel = rm.getString(fromXorChars(toXorChars(key)));
    
    rm = QResourceManager.getInstance();
    key = ""; //$NON-NLS-1$
    localLabel = rm.getString(fromXorChars(toXorChars(key)));
    
    rm = QResourceManager.getInstance();
    key = ""; //$NON-NLS-1$
    licenseLabel = rm.getString(fromXorChars(toXorChars(key)));
    
    rm = QResourceManager.getInstance();
    key = ""; //$NON-NLS-1$
    contentLabel = rm.getString(fromXorChars(toXorChars(key)));
    
    rm = QResourceManager.getInstance();
    key = ""; //$NON-NLS-1$
    browseIcon = rm.getImage(fromXorChars(toXorChars(key)));
    
    rm = QResourceManager.getInstance();
    key = ""; //$NON-NLS-1$
    browseTooltip = rm.getString(fromXorChars(toXorChars(key)));
  }


  /**
   * Same scheme as in the details panel but with its own constants: a one-character key is XORed
   * here and again at index 0 in fromXorChars.
   */
  private static char[] toXorChars(String str) {
    char[] a = str.toCharArray();
    // Single-character keys get an extra xor.
    if (a.length == 1) {
      a[0] ^= 0x57;
    }
    return a;
  }


  /**
   * Each character of the passed array is XORed in place with a constant picked by index mod 5,
   * and the interned result lets equal keys share one instance.
   */
  private static String fromXorChars(char[] a) {
    for (int i = 0, len = a.length; i < len; i++) {
      char c = a[i];
      switch (i % 5) {
      case 0: c ^= 0x08; break;
      case 1: c ^= 0x22; break;
      case 2: c ^= 0x3d; break;
      case 3: c ^= 0x38; break;
      default: c ^= 0x57;
      }
      a[i] = c;
    }
    return new String(a).intern();
  }
  
}
