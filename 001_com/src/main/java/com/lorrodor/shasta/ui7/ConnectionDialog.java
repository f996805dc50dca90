/*
 * Edits a WebPageEntry's connection details and lets the user test them before saving. loadEntry
 * copies the entry into the form fields, and approve runs validateInput and then checkCredentials
 * before closing; saveEntry writes the fields back into an entry. The Connect button starts an
 * UploadTask built from the fields. The dialog is registered as that task's FtpListener, so
 * handleEvent shows or hides the progress card and reports the result. The form fields are
 * assigned only in createContent, so loadEntry, saveEntry and startConnect need the layout built
 * first.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.dialog2.Messages;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.ftp.ConnectionSettings;
import com.lorrodor.shasta.ftp.FtpException;
import com.lorrodor.shasta.ftp.TaskState;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.FtpListener;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.HeaderPanel;
import com.lorrodor.shasta.ui2.IntegerField;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Implements FtpListener so that the UploadTask started in startConnect can report back through
 * handleEvent.
 */
public final class ConnectionDialog extends DoubleButtonDialog implements FtpListener {

   /**
    * The label and message texts are filled once in the static block from resource keys, before
    * any constructor runs, so dialogTitle is ready for the super calls.
    */
   private static final String nameLabel;
   private static final String dialogTitle;
   private static final String headerSubtitle;
   private static final String userLabel;
   private static final String hostLabel;
   private static final String accountLabel;
   private static final String passwordLabel;
   private static final String portLabel;
   private static final String rememberLabel;
   private static final String rememberText;
   private static final String connectButtonText;
   private static final String successMessage;
   private static final LookAndFeelMetrics metrics;
   private JTextField              nameField;
   private JTextField              userField;
   private JTextField              hostField;
   private JTextField              accountField;
   private JPasswordField          passwordField;
   private IntegerField            portField;
   private JCheckBox               rememberBox;
   private JButton                 connectButton;
   private CardLayout              cardLayout;
   private JPanel                  cardPanel;
   private JProgressBar            progressBar;
   /**
    * Non-null only while an attempt started by startConnect is running; cancel, approve and an
    * ERROR or COMPLETE event in handleEvent all clear it.
    */
   private UploadTask              worker;
   /**
    * The entry last passed to loadEntry; checkCredentials leaves it out of its name check so that
    * an entry does not clash with its own name.
    */
   private WebPageEntry            entry;

   /**
    * Two CardLayout names: index 0 is the progress-bar card and index 1 is an empty card, as
    * registered in createProgressPanel.
    */
   private static final String[] cardKeys = new String[]{
           unscrambleString(scrambleChars("")),
           unscrambleString(scrambleChars(""))
   };
   static {
      // Each key is decoded by unscrambleString and then resolved through the shared
      // QResourceManager.
      nameLabel           = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
      dialogTitle         = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
      headerSubtitle      = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
      userLabel           = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
      hostLabel           = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
      accountLabel        = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
      passwordLabel       = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
      portLabel           = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
      rememberLabel       = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
      rememberText        = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
      connectButtonText   = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
      successMessage      = QResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
      metrics = LookAndFeelMetrics.getInstance();
   }

   /**
    * Both constructors only pass the owner, the resource title and the modality on to
    * DoubleButtonDialog.
    */
   public ConnectionDialog(Dialog owner, boolean modal) {
      super(owner, dialogTitle, modal);
   }

   public ConnectionDialog(Frame owner, boolean modal) {
      super(owner, dialogTitle, modal);
   }

   /**
    * The cast means any AbstractItem that is not a WebPageEntry throws ClassCastException; the
    * count is written into the port field as decimal text, e.g. 21 becomes "21".
    */
   public void loadEntry(final AbstractItem node) {
      WebPageEntry data = (WebPageEntry)node;
      entry             = data;
      nameField.setText(data.getName());
      userField.setText(data.getTitle());
      if (StringUtils2.isEmpty(data.getSourceName())) {
         hostField.setText("");
         if (AbstractItem.flags != 0) {
            hostField.setText(data.getSourceName());
         }
      } else {
         hostField.setText(data.getSourceName());
      }
      accountField.setText(data.getFolder());
      passwordField.setText(data.getUrl());
      portField.setText(Integer.toString(data.getCount()));
      rememberBox.setSelected(data.isEnabled());
   }

   /**
    * Every value except the name is trimmed before it is stored, so spaces typed around the name
    * are kept as typed.
    */
   public void saveEntry(final AbstractItem node) {
      WebPageEntry data = (WebPageEntry)node;
      data.setName(nameField.getText());
      data.setTitle(userField.getText().trim());
      data.setSourceName(hostField.getText().trim());
      data.setFolder(accountField.getText().trim());
      data.setUrl(new String(passwordField.getPassword()).trim());
      // Falls back to 21 when the port text does not parse: "abc", an empty field or an
      // overflowing "99999999999" all give 21, while " 2121 " gives 2121 once trimmed.
      int port = 21;
      try {
         port  = Integer.parseInt(portField.getText().trim());
      } catch (NumberFormatException ex) {
      }
      data.setCount(port);
      data.setEnabled(rememberBox.isSelected());
   }

   /**
    * Lays out a two-column GridBag form, with labels in column 0 at weight 0 and inputs in column
    * 1 at weight 1, one row per gridy increment. One constraints object is reused throughout, so
    * each cell must reset gridx, weightx, fill and insets.left, or the previous cell's values
    * carry over.
    */
   @Override
   protected JComponent createContent() {
      int flags = AbstractItem.flags;
      JPanel form = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx   = 0;
      gbc.gridy   = 0;
      gbc.weightx = 0.0;
      gbc.fill    = GridBagConstraints.NONE;
      gbc.anchor  = GridBagConstraints.WEST;
      form.add(new JLabel(nameLabel), gbc);

      gbc.gridx   = 1;
      gbc.weightx = 1.0;
      gbc.fill    = GridBagConstraints.HORIZONTAL;
      // insets.top is set once and never reset, so every later row gets the same top gap;
      // insets.left spaces the input column away from its labels.
      gbc.insets.top  = metrics.getMenuItemSize().height;
      gbc.insets.left = metrics.getIconTextGapSize().width;
      nameField = new JTextField();
      nameField.setColumns(50);
      form.add(nameField, gbc);

      gbc.gridx   = 0;
      gbc.gridy++;
      gbc.weightx = 0.0;
      gbc.fill    = GridBagConstraints.NONE;
      gbc.insets.left = 0;
      form.add(new JLabel(userLabel), gbc);

      gbc.gridx   = 1;
      gbc.weightx = 1.0;
      gbc.fill    = GridBagConstraints.HORIZONTAL;
      gbc.insets.left = metrics.getIconTextGapSize().width;
      userField = new JTextField();
      form.add(userField, gbc);

      gbc.gridx   = 0;
      gbc.gridy++;
      gbc.weightx = 0.0;
      gbc.fill    = GridBagConstraints.NONE;
      gbc.insets.left = 0;
      form.add(new JLabel(hostLabel), gbc);

      gbc.gridx   = 1;
      gbc.weightx = 1.0;
      gbc.fill    = GridBagConstraints.HORIZONTAL;
      gbc.insets.left = metrics.getIconTextGapSize().width;
      hostField = new JTextField();
      form.add(hostField, gbc);

      gbc.gridx   = 0;
      gbc.gridy++;
      gbc.weightx = 0.0;
      gbc.fill    = GridBagConstraints.NONE;
      gbc.insets.left = 0;
      form.add(new JLabel(accountLabel), gbc);

      gbc.gridx   = 1;
      gbc.weightx = 1.0;
      // Account, password and port use NONE so that they keep their column width instead of
      // stretching; setting the minimum to the preferred size keeps GridBag from shrinking them
      // when the dialog is narrow.
      gbc.fill    = GridBagConstraints.NONE;
      gbc.insets.left = metrics.getIconTextGapSize().width;
      accountField = new JTextField();
      accountField.setColumns(20);
      accountField.setMinimumSize(accountField.getPreferredSize());
      form.add(accountField, gbc);

      gbc.gridx   = 0;
      gbc.gridy++;
      gbc.weightx = 0.0;
      gbc.fill    = GridBagConstraints.NONE;
      gbc.insets.left = 0;
      form.add(new JLabel(passwordLabel), gbc);

      gbc.gridx   = 1;
      gbc.weightx = 1.0;
      gbc.fill    = GridBagConstraints.NONE;
      gbc.insets.left = metrics.getIconTextGapSize().width;
      passwordField = new JPasswordField();
      passwordField.setColumns(20);
      passwordField.setMinimumSize(passwordField.getPreferredSize());
      form.add(passwordField, gbc);

      gbc.gridx   = 0;
      gbc.gridy++;
      gbc.weightx = 0.0;
      gbc.fill    = GridBagConstraints.NONE;
      gbc.insets.left = 0;
      form.add(new JLabel(portLabel), gbc);

      gbc.gridx   = 1;
      gbc.weightx = 1.0;
      gbc.fill    = GridBagConstraints.NONE;
      gbc.insets.left = metrics.getIconTextGapSize().width;
      // The minimum size is taken before setColumns(5), so it reflects the width that
      // IntegerField(4) starts with.
      portField = new IntegerField(4);
      portField.setMinimumSize(portField.getPreferredSize());
      portField.setColumns(5);
      form.add(portField, gbc);

      gbc.gridx   = 0;
      gbc.gridy++;
      gbc.weightx = 0.0;
      gbc.fill    = GridBagConstraints.NONE;
      gbc.insets.left = 0;
      form.add(new JLabel(rememberLabel), gbc);

      gbc.gridx   = 1;
      gbc.weightx = 1.0;
      gbc.fill    = GridBagConstraints.NONE;
      gbc.insets.left = 0;
      rememberBox = new JCheckBox(rememberText);
      form.add(rememberBox, gbc);

      // gridx is still 1 from the checkbox row, so the button row sits under the inputs with no
      // left inset.
      gbc.gridy++;
      gbc.weightx = 1.0;
      gbc.fill    = GridBagConstraints.HORIZONTAL;
      form.add(createButtonPanel2(), gbc);
      if (flags != 0) {
         BaseAction.toggled = !BaseAction.toggled;
      }
      return form;
   }

   @Override
   protected JComponent createHeader() {
      // The header shows the dialog title and subtitle with WebPageEntry's warning icon.
      return new HeaderPanel(dialogTitle, headerSubtitle, WebPageEntry.warningIcon);
   }

   @Override
   protected JComponent createFooter() {
      return new JSeparator();
   }

   /**
    * Builds the row holding the 'Connect' button and the progress card.
    */
   protected JComponent createButtonPanel2() {
      // Connect gets a RunActionListener bound to this dialog; the progress card beside it takes
      // the spare width through weightx 1 and a 5-pixel gap.
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 0.0;
      gbc.fill    = GridBagConstraints.HORIZONTAL;
      gbc.anchor  = GridBagConstraints.WEST;
      connectButton = new JButton(connectButtonText);
      connectButton.addActionListener(new RunActionListener(this));
      panel.add(connectButton, gbc);

      gbc.gridx      += 1;
      gbc.weightx     = 1.0;
      gbc.fill        = GridBagConstraints.HORIZONTAL;
      gbc.insets.left = 5;
      panel.add(createProgressPanel(), gbc);
      return panel;
   }

   /**
    * The indeterminate bar sits in its own panel as card 0, and an empty card 1 is shown at first.
    * CardLayout sizes itself to its largest card, so the row keeps the bar's height even while the
    * bar is hidden.
    */
   private JPanel createProgressPanel() {
      JPanel pan = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx   = 0;
      gbc.gridy   = 0;
      gbc.weightx = 1.0;
      gbc.fill    = GridBagConstraints.HORIZONTAL;
      gbc.anchor  = GridBagConstraints.WEST;
      progressBar = new JProgressBar();
      progressBar.setIndeterminate(true);
      pan.add(progressBar, gbc);

      cardLayout = new CardLayout();
      cardPanel  = new JPanel(cardLayout);
      cardPanel.add(pan, cardKeys[0]);
      cardPanel.add(new JPanel(), cardKeys[1]);
      cardLayout.show(cardPanel, cardKeys[1]);
      return cardPanel;
   }

   @Override
   public void cancel() {
      if (worker != null) {
         worker.cancel();
         worker = null;
      }
      super.cancel();
   }

   @Override
   public void approve() {
      if (worker != null) {
         worker.cancel();
         worker = null;
      }
      if (validateInput()) {
         if (checkCredentials()) {
            super.approve();
         }
      }
   }

   /**
    * Trimming makes a field of only spaces count as blank. A blank name fails at once; a blank
    * port is filled with 21, and user, account and password must all be non-blank.
    */
   protected boolean validateInput() {
      if (StringUtils2.isEmpty(nameField.getText().trim())) {
         Messages.showError(getParent());
         return false;
      }
      if (StringUtils2.isEmpty(portField.getText().trim())) {
         portField.setText(Integer.toString(21));
      }
      // The host is optional, so a host of only spaces is just normalised to empty text.
      if (StringUtils2.isEmpty(hostField.getText().trim())) {
         hostField.setText("");
      }
      if (StringUtils2.isEmpty(userField.getText().trim()) ||
            StringUtils2.isEmpty(accountField.getText().trim()) ||
               StringUtils2.isEmpty(new String(passwordField.getPassword()).trim())) {
         Messages.showError(getParent());
         return false;
      }
      return true;
   }

   /**
    * The lookup name is the accountField text followed by the userField text; e.g. "pub" and "bob"
    * give "pubbob", which ProjectList checks against every entry except the one being edited.
    */
   protected boolean checkCredentials() {
      String account = userField.getText().trim();
      String folder  = accountField.getText().trim();
      String query   = folder + "" + account;
      if (!ProjectList.getInstance().isNameAvailableExcept(entry, query)) {
         Messages.showInfo(getParent());
         return false;
      }
      return true;
   }

   /**
    * Reads the fields with the same trimming and port fallback as saveEntry. It then disables
    * Connect so that the button cannot start a second attempt, and shows the progress card. The
    * listener is added before start so that no early event is missed.
    */
   public void startConnect() {
      String user     = userField.getText().trim();
      String server   = hostField.getText().trim();
      String account  = accountField.getText().trim();
      String password = new String(passwordField.getPassword()).trim();
      int port = 21;
      try {
         port  = Integer.parseInt(portField.getText().trim());
      } catch (NumberFormatException ex) {
      }
      boolean save = rememberBox.isSelected();
      connectButton.setEnabled(false);
      cardLayout.show(cardPanel, cardKeys[0]);
      // The host is not part of ConnectionSettings; it goes to UploadTask separately.
      ConnectionSettings parms = new ConnectionSettings(user, account, password, port, save);
      worker = new UploadTask(parms, server);
      worker.addListener(this);
      worker.start();
   }

   /**
    * Only ERROR and COMPLETE end an attempt: they re-enable Connect, drop the worker and switch
    * back to the empty card, and other event types are ignored.
    */
   public void handleEvent(FtpEvent event) {
      if (event.getType() == TaskState.ERROR || event.getType() == TaskState.COMPLETE) {
         connectButton.setEnabled(true);
         worker = null;
         cardLayout.show(cardPanel, cardKeys[1]);
         if (event.getType() == TaskState.ERROR) {
            String msg = null;
            if (event.getError() != null) {
               msg = event.getError().getLocalizedMessage();
            }
            // FtpException.unknownError is used when there is no error object or StringUtils2
            // finds its message empty.
            if (StringUtils2.isEmpty(msg)) {
               msg = FtpException.unknownError;
            }
            Dialogs.showError(msg, this);
            if (AbstractItem.flags == 0) {
               return;
            }
         }
         // COMPLETE confirms a successful test with the resource success message.
         if(event.getType() == TaskState.COMPLETE) {
            Dialogs.showInfo(successMessage, this);
         }
      }
   }

   /**
    * Converts the literal to a char array and XORs its character with 0x44 only when the literal
    * is exactly one character long; longer literals pass through unchanged.
    */
   private static char[] scrambleChars(String str) {
      char[] dst = str.toCharArray();
      if (dst.length == 1) {
         dst[0] ^= 0x44;
      }
      return dst;
   }

   /**
    * XORs each character in place with a key picked by its position modulo 5, so positions 0 and 5
    * share the first case and position 7 uses the third. The result is interned so that equal keys
    * share one String.
    */
   private static String unscrambleString(char[] src) {
      int i = 0;
      for (int length = src.length; i < length; i++) {
         char c;
         switch (i % 5) {
            case 0:
               c = 35;
            break;
            case 1:
               c = 114;
            break;
            case 2:
               c = 51;
            break;
            case 3:
               c = 56;
            break;
            default:
               c = 68;
            break;
         }
         src[i] ^= c;
      }
      return new String(src).intern();
   }
}
