/*
 * Builds a modal, fixed-size About dialog that shows the application logo, its name, version and
 * current project, a license section, and footer links. The license section is a card panel: an
 * indeterminate progress card and a details card. showActivation fills the details fields from a
 * QActivation and switches to the details card. startRefresh runs at most one ActivationThread at
 * a time for this. All labels and keys come from static fields set in the class's static
 * initializer, so QResourceManager must be usable when the class loads. LoggerFactory.stopFlag
 * decides whether several handlers return early or go on to later branches.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.activation.ActivationRecord;
import com.lorrodor.shasta.activation.QActivation;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.dialogs.ProjectManager;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.util.StringDecoder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class AboutDialog extends BaseDialog implements ActionListener, HyperlinkListener {

   private static final String title;
   private static final String buttonText;
   private static final String sectionTitle;
   private static final String descriptionLabel;
   private static final String statusLabel;
   private static final String planLabel;
   private static final String keyLabel;
   private static final String expirationLabel;
   private static final String renewalLabel;
   private static final String versionPrefix;
   private static final String buildPrefix;
   private static final String licenseLinkText;
   private static final String termsLinkText;
   private static final String notActivatedText;
   private static final String defaultStatus;
   private static final String progressText;
   private static final String fullSeatsMessage;
   private static final String nearFullSeatsMessage;
   private static final String extraMessage;
   private static final String expirationFormat;
   private static final String noExpirationText;
   private static final String progressCard;
   private static final String detailsCard;
   private static final SimpleDateFormat dateFormat;

   /**
    * Both buttons are assigned in createButtonPanel from the array that createButtonRow fills, in
    * the same order as their labels.
    */
   private JButton actionButton;
   private JButton closeButton;

   private JPanel cardPanel;
   private QCardLayout cardLayout;
   private Component progressPanel;
   private Component detailsPanel;

   private JProgressBar progressBar;

   /**
    * descriptionField, statusField and expirationField are created only on the activated branch of
    * createDetailsPanel; updateDetails writes into all three.
    */
   ReadOnlyField descriptionField;
   HtmlTextPane statusField;
   HtmlTextPane expirationField;

   /**
    * Holds the last refresh thread started, so startRefresh can tell whether one is still running.
    */
   private Thread refreshThread;

   /**
    * Modal and not resizable; a WindowCloseHandler is attached when the dialog is built.
    */
   public AboutDialog(Dialog owner) {
      super(owner, title, true);
      setResizable(false);
      addWindowListeners();
   }

   public AboutDialog(Frame owner) {
      super(owner, title, true);
      setResizable(false);
      addWindowListeners();
   }

   protected void addWindowListeners() {
      addWindowListener(new WindowCloseHandler(this));
   }

   @Override
   protected JComponent createContent() {
      // Column 0 holds the logo across all rows. Column 1 stacks the info, card and footer panels.
      // The single gbc is reused, so each inset or weight change carries over to every later
      // component.
      JPanel contentPanel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc;

      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      // REMAINDER makes the logo span every row that column 1 adds below it.
      gbc.gridheight = GridBagConstraints.REMAINDER;
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      contentPanel.add(createLogoPanel(), gbc);

      gbc.gridx++;
      gbc.gridheight = 1;
      gbc.weightx = 1;
      // This left inset of 10 stays set for the card and footer panels too, because gbc is reused.
      gbc.insets.left = 10;
      contentPanel.add(createInfoPanel(), gbc);

      gbc.gridy++;
      // The 15-pixel top gap also stays set for the footer.
      gbc.insets.top = 15;
      contentPanel.add(createCardPanel(), gbc);

      gbc.gridy++;
      // Only the footer takes weighty 1, so it takes any extra height and keeps the upper rows
      // packed at the top.
      gbc.weighty = 1;
      contentPanel.add(createFooterPanel(), gbc);

      return contentPanel;
   }

   private JComponent createLogoPanel() {
      JPanel panel;
      JLabel logoIcon;

      panel = new JPanel(new BorderLayout());

      logoIcon = new JLabel(getLogoIcon());
      // A double-click on the logo is handled by DoubleClickOpener, which gets this dialog.
      logoIcon.addMouseListener(new DoubleClickOpener(this));
      panel.add(logoIcon);

      return panel;
   }

   private JComponent createInfoPanel() {
      JPanel panel;
      JLabel label;
      String version;

      panel = new JPanel(new GridBagLayout());

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.LINE_START;
      // Three rows: name with description, version line, and the name of the current project.
      // Later rows are spaced by the theme's vertical gap.
      label = new JLabel(Application.getInstance().getNameWithDescription());
      panel.add(label, gbc);

      gbc.gridy++;
      gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
      // The version line is versionPrefix, the suffix, buildPrefix and the level, joined by single
      // spaces. strings[13] is added only when the application reports isEnabled().
      version = versionPrefix + " " + Application.getInstance().getSuffix() + " " + buildPrefix + " " + Application.getInstance().getLevel();

      if (Application.getInstance().isEnabled()) {
         version += strings[13];
      }

      label = new JLabel(version);
      panel.add(label, gbc);

      gbc.gridy++;
      label = new JLabel(ProjectManager.getInstance().getCurrentProject().getName());
      panel.add(label, gbc);

      return panel;
   }

   private Component createCardPanel() {
      cardPanel = new JPanel();
      cardLayout = new QCardLayout();
      cardPanel.setLayout(cardLayout);
      progressPanel = createProgressPanel();
      detailsPanel = createDetailsPanel();
      // The two cards are registered under the keys progressCard and detailsCard. showActivation
      // switches to detailsCard by that key.
      cardPanel.add(progressPanel, progressCard);
      cardPanel.add(detailsPanel, detailsCard);

      return cardPanel;
   }

   private Component createProgressPanel() {
      JPanel panel;
      GridBagConstraints gbc;

      panel = new JPanel(new GridBagLayout());

      gbc = new GridBagConstraints();
      panel.setBorder(ComponentFactory.createTitledBorder(sectionTitle));

      gbc.gridx = 0;
      gbc.gridy = 0;
      panel.add(ComponentFactory.createLabel(progressText), gbc);

      gbc.gridy++;
      gbc.weightx = 1;
      gbc.weighty = 0;
      // The 40-pixel side insets and HORIZONTAL fill keep the indeterminate bar narrower than the
      // titled box while letting it stretch with the dialog width.
      gbc.insets.left = 40;
      gbc.insets.right = 40;
      gbc.insets.top = 8;
      gbc.fill = GridBagConstraints.HORIZONTAL;

      progressBar = new JProgressBar();
      progressBar.setIndeterminate(true);

      panel.add(progressBar, gbc);

      return panel;
   }

   private JComponent createDetailsPanel() {
      ActivationRecord info = ActivationManager.getInstance().getLicense();
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets.top = 2;

      // If the product is not activated, the panel gets only a label and trailing glue, with no
      // titled border. It returns before the editable field components are created.
      if (!ActivationManager.getInstance().isActivated()) {
         gbc.weightx = 1.0f;
         panel.add(new JLabel(notActivatedText), gbc);
         gbc.gridx++;
         gbc.weightx = 1.0f;
         gbc.weighty = 1.0f;
         gbc.fill = GridBagConstraints.BOTH;
         gbc.insets = new Insets(0, 0, 0, 0);
         panel.add(Box.createHorizontalGlue(), gbc);

         return panel;
      }

      // Each later row repeats one pattern: column 0 holds a label with weight 0 and no left
      // inset, and column 1 holds a value with weight 1 and the theme's title gap, so only the
      // values widen.
      panel.setBorder(ComponentFactory.createTitledBorder(sectionTitle));

      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.LINE_START;
      gbc.weightx = 0.0f;
      gbc.insets.left = 0;
      panel.add(new JLabel(descriptionLabel), gbc);

      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.weightx = 1.0f;
      gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
      descriptionField = new ReadOnlyField("");
      panel.add(descriptionField, gbc);

      gbc.gridx = 0;
      gbc.gridy++;
      gbc.insets.left = 0;
      gbc.weightx = 0.0f;
      panel.add(new JLabel(statusLabel), gbc);

      gbc.gridx = 1;
      gbc.weightx = 1.0f;
      gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
      // The HTML panes borrow the read-only field's border and margin, so the linked status and
      // renewal text line up with the plain fields. Hyperlinks in them are handled by
      // hyperlinkUpdate.
      statusField = ComponentFactory.createHtmlPane(null, this);
      statusField.setBorder(descriptionField.getBorder());
      statusField.setMargin(descriptionField.getMargin());
      panel.add(statusField, gbc);

      gbc.gridx = 0;
      gbc.gridy++;
      gbc.insets.left = 0;
      gbc.weightx = 0.0f;
      panel.add(new JLabel(planLabel), gbc);

      gbc.gridx = 1;
      gbc.weightx = 1.0f;
      gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
      // The row under planLabel shows the license record's normalizeKey() value.
      panel.add(new ReadOnlyField(info.normalizeKey()), gbc);

      gbc.gridx = 0;
      gbc.gridy++;
      gbc.insets.left = 0;
      gbc.weightx = 0.0f;
      panel.add(new JLabel(keyLabel), gbc);

      gbc.gridx = 1;
      gbc.weightx = 1.0f;
      gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
      // The row under keyLabel shows the machine id after it passes through StringDecoder.decode.
      String machineId = StringDecoder.decode(ActivationManager.getInstance().getMachineId());
      panel.add(new ReadOnlyField(machineId), gbc);

      gbc.gridx = 0;
      gbc.gridy++;
      gbc.insets.left = 0;
      gbc.weightx = 0.0f;
      panel.add(new JLabel(expirationLabel), gbc);

      gbc.gridx = 1;
      gbc.weightx = 1.0f;
      gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
      Date date = info.getDate();
      // A license with no date gives the field null text instead of a formatted date.
      panel.add(new ReadOnlyField(date != null ? dateFormat.format(date) : null), gbc);

      gbc.gridx = 0;
      gbc.gridy++;
      gbc.insets.left = 0;
      gbc.weightx = 0.0f;
      panel.add(new JLabel(renewalLabel), gbc);

      gbc.gridx = 1;
      gbc.weightx = 1.0f;
      gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
      expirationField = ComponentFactory.createHtmlPane(null, this);
      expirationField.setBorder(descriptionField.getBorder());
      expirationField.setMargin(descriptionField.getMargin());
      panel.add(expirationField, gbc);

      return panel;
   }

   private JComponent createFooterPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.LINE_START;
      panel.add(ComponentFactory.createHtmlPane(licenseLinkText, this), gbc);

      gbc.gridy++;
      gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
      // The third row appends the current year between strings[11] and strings[9].
      panel.add(new JLabel(strings[10]), gbc);

      gbc.gridy++;
      Calendar cal = Calendar.getInstance();
      int year = cal.get(Calendar.YEAR);

      // A system clock set before the floor year still shows at least the floor year.
      if (year < 2007) {
         year = 2007;
      }

      panel.add(new JLabel(strings[11] + year + strings[9]), gbc);

      gbc.gridy++;
      panel.add(ComponentFactory.createHtmlPane(termsLinkText, this), gbc);

      return panel;
   }

   @Override
   protected JComponent createButtonPanel() {
      JPanel panel;
      AbstractButton[] items;

      items = new AbstractButton[2];
      // createButtonRow fills items in label order: index 0 is the action button and index 1 is
      // the close button.
      panel = ComponentFactory.createButtonRow(new String[]{buttonText, strings[7]}, this, items);
      actionButton = (JButton) items[0];
      closeButton = (JButton) items[1];
      // Close is the default button, so Enter closes the dialog.
      getRootPane().setDefaultButton(closeButton);

      return panel;
   }

   @Override
   public void setVisible(boolean b) {
      if (b) {
         // Focus is requested before super.setVisible. For a modal dialog, that call blocks until
         // the dialog is hidden.
         closeButton.requestFocus();
      }

      super.setVisible(b);
   }

   /**
    * Fills the detail fields first, then swaps the progress card for the details card, so the user
    * never sees stale values.
    */
   protected void showActivation(QActivation activation) {
      updateDetails(activation);
      cardLayout.show(cardPanel, detailsCard);
   }

   /**
    * Builds the status text and renewal text from a QActivation. A null info leaves the
    * description and renewal fields empty, and the status becomes defaultStatus + strings[14] +
    * extraMessage. When stopFlag is 0 and info is non-null, the method returns after setting both
    * fields, so extraMessage is not added.
    */
   private void updateDetails(QActivation info) {
      int flag = LoggerFactory.stopFlag;
      String status;
      Date expirationDate;
      int totalSeats;
      int usedSeats;

      // Both fields are cleared first, so values from an earlier activation never remain when the
      // new info lacks them.
      descriptionField.setText("");
      expirationField.setText("");

      status = defaultStatus;

      if (info != null) {
         descriptionField.setText(info.getDescription());

         // A status of 0 gets the seat-usage checks. Any other status shows the activation's own
         // status description.
         if (info.getStatus() == 0) {
            totalSeats = info.getTotalSeats();
            usedSeats = info.getUsedSeats();

            seats: {
               // warn once at least 80% of the seats are in use
               if ((usedSeats > -1) && (totalSeats > -1) && (usedSeats >= 0.80 * totalSeats)) {
                  if (usedSeats >= totalSeats) {
                     status = status + strings[14] + fullSeatsMessage;

                     if (flag == 0) {
                        break seats;
                     }
                  }

                  status = status + strings[14] + nearFullSeatsMessage;
               }
            }

            // When stopFlag is non-zero, the seat messages built above are replaced by the status
            // description.
            if (flag != 0) {
               status = info.getStatusDescription();
            }
         } else {
            status = info.getStatusDescription();
         }

         statusField.setText(status);
         expirationDate = info.getPlanExpiration();

         if (expirationDate != null) {
            // The expiration date is formatted with the shared dateFormat and inserted into the
            // expirationFormat resource pattern. Example: a non-null date with stopFlag 0 shows
            // that formatted text. With stopFlag non-zero, noExpirationText overwrites it.
            expirationField.setText(QResourceManager.getInstance().getFormattedString(expirationFormat, dateFormat.format(expirationDate)));

            if (flag != 0) {
               expirationField.setText(noExpirationText);
            }
         } else {
            expirationField.setText(noExpirationText);
         }

         if (flag == 0) {
            return;
         }
      }

      statusField.setText(status + strings[14] + extraMessage);
   }

   protected void startRefresh() {
      // A new ActivationThread starts only if none has run yet or the last one has finished, so
      // repeated calls never run two refreshes at once.
      if ((refreshThread == null) || !refreshThread.isAlive()) {
         refreshThread = new ActivationThread(this, null);
         refreshThread.start();
      }
   }

   private ImageIcon getLogoIcon() {
      QResourceManager manager = QResourceManager.getInstance();

      // The logo image path is strings[1], then the application label, then strings[0].
      return manager.getImage(strings[1] + Application.getInstance().getLabel() + strings[0]);
   }

   @Override
   public void hyperlinkUpdate(HyperlinkEvent e) {
      int flag = LoggerFactory.stopFlag;

      // Only ACTIVATED events (clicks) are handled. Hover enter and exit events are ignored.
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
         String description = e.getDescription();

         // The link's description is compared with three keys in turn. When stopFlag is 0, a match
         // returns after its own action. Otherwise control goes on to the later checks and finally
         // to LinkHandler.
         if (description.equals(strings[4])) {
            openPurchasePage();

            if (flag == 0) {
               return;
            }
         }

         if (description.equals(strings[3])) {
            openSupportPage();

            if (flag == 0) {
               return;
            }
         }

         if (description.equals(strings[2])) {
            // The URL is built from strings[6], and strings[5] plus the license key is appended.
            // Nothing opens if LinkHandler returns no URL or no license record exists.
            String url = LinkHandler.getInstance().buildUrl(strings[6]);
            ActivationRecord info = ActivationManager.getInstance().getLicense();

            if ((url != null) && (info != null)) {
               url += strings[5] + info.getKey();
               BrowserLauncher.getInstance().openUrl(url);
            }

            if (flag == 0) {
               return;
            }
         }

         // A description that matches none of the keys is passed to the shared LinkHandler.
         LinkHandler.getInstance().hyperlinkUpdate(e);
      }
   }

   private void openPurchasePage() {
      com.lorrodor.shasta.ui4.TextViewerDialog dialog;

      // This uses the TextViewerDialog from the ui4 package, with this dialog as owner.
      // openSupportPage uses the TextViewerDialog class resolved from this package.
      dialog = new com.lorrodor.shasta.ui4.TextViewerDialog(this);
      dialog.showModal();
   }

   private void openSupportPage() {
      TextViewerDialog dialog = new TextViewerDialog(this);
      dialog.showModal();
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();

      if (source == closeButton) {
         cancel();

         // When stopFlag is 0, handling ends after the close. Otherwise the source is also checked
         // against actionButton.
         if (LoggerFactory.stopFlag == 0) {
            return;
         }
      }

      if (source == actionButton) {
         LinkHandler handler = LinkHandler.getInstance();
         // The action button opens the link registered under strings[8] through LinkHandler.
         handler.openLink(strings[8]);
      }
   }

   @Override
   protected void registerEscapeKey() {
      JPanel content;

      // The base escape binding is kept. Ctrl+B is added for the whole focused window and runs a
      // FailingAction bound to this dialog.
      super.registerEscapeKey();
      content = (JPanel) getContentPane();
      content.registerKeyboardAction(new FailingAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
   }

   /**
    * Static accessors give helper classes in the package access to the private card panel and
    * layout, so they can switch cards.
    */
   static JPanel getCardPanel(AboutDialog dialog) {
      return dialog.cardPanel;
   }

   static QCardLayout getCardLayout(AboutDialog dialog) {
      return dialog.cardLayout;
   }

   /**
    * Sixteen decoded entries, filled once in the static initializer, used by index across the
    * class.
    */
   private static final String strings[];

   // Decodes the string table first, then loads the localized texts by their decoded keys.
   static {
      // The order matters here: strings must be assigned before dateFormat reads strings[15], and
      // every final static must be set before any constructor reads title.
      String[] decoded = new String[16];
      char[] chars;
      int i = 0;

      // Each literal is turned into a char array and decoded by decodeChars. The first four
      // results become constants and the next sixteen fill decoded in index order.
      chars = toXorChars("");
      expirationFormat = decodeChars(chars);

      chars = toXorChars("");
      progressCard = decodeChars(chars);

      chars = toXorChars("");
      buttonText = decodeChars(chars);

      chars = toXorChars("");
      detailsCard = decodeChars(chars);

      chars = toXorChars("");
      decoded[i] = decodeChars(chars);
      i++;

      chars = toXorChars("");
      decoded[i] = decodeChars(chars);
      i++;

      chars = toXorChars("");
      decoded[i] = decodeChars(chars);
      i++;

      chars = toXorChars("");
      decoded[i] = decodeChars(chars);
      i++;

      chars = toXorChars("");
      decoded[i] = decodeChars(chars);
      i++;

      chars = toXorChars("");
      decoded[i] = decodeChars(chars);
      i++;

      chars = toXorChars("");
      decoded[i] = decodeChars(chars);
      i++;

      chars = toXorChars("");
      decoded[i] = decodeChars(chars);
      i++;

      chars = toXorChars("");
      decoded[i] = decodeChars(chars);
      i++;

      chars = toXorChars("");
      decoded[i] = decodeChars(chars);
      i++;

      chars = toXorChars("");
      decoded[i] = decodeChars(chars);
      i++;

      chars = toXorChars("");
      decoded[i] = decodeChars(chars);
      i++;

      chars = toXorChars("");
      decoded[i] = decodeChars(chars);
      i++;

      chars = toXorChars("");
      decoded[i] = decodeChars(chars);
      i++;

      chars = toXorChars("");
      decoded[i] = decodeChars(chars);
      i++;

      chars = toXorChars("");
      decoded[i] = decodeChars(chars);
      i++;

      strings = decoded;

      // Each decoded key is looked up through QResourceManager, so these labels hold the texts
      // returned for those keys, not the keys themselves.
      title = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      sectionTitle = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      descriptionLabel = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      statusLabel = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      planLabel = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      keyLabel = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      expirationLabel = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      renewalLabel = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      versionPrefix = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      buildPrefix = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      licenseLinkText = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      termsLinkText = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      notActivatedText = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      defaultStatus = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      progressText = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      fullSeatsMessage = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      nearFullSeatsMessage = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      extraMessage = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      noExpirationText = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
      // The date pattern is strings[15]. This one SimpleDateFormat instance is shared by
      // createDetailsPanel and updateDetails.
      dateFormat = new SimpleDateFormat(strings[15]);
   }

   private static char[] toXorChars(String inString) {
      char[] chars;

      // toCharArray returns a new array, so the in-place XOR changes below never affect the string
      // literal.
      chars = inString.toCharArray();

      // Only a one-character input gets this extra XOR with the backtick character. Longer inputs
      // are returned unchanged for decodeChars.
      if (chars.length == 1) {
         chars[0] ^= '`';
      }

      return chars;
   }

   /**
    * XORs each character in place with one of five values chosen by its position modulo 5.
    * Positions 0, 5, 10 and so on use the first value, and the pattern repeats. Interning returns
    * the JVM's canonical String instance for the result.
    */
   private static String decodeChars(char[] chars) {
      String result;

      for (int i = 0, limit = chars.length; i < limit; i++) {
         char xor;

         switch (i % 5) {
            case 0: {
               xor = 56;
               break;
            }

            case 1: {
               xor = 125;
               break;
            }

            case 2: {
               xor = 26;
               break;
            }

            case 3: {
               xor = 65;
               break;
            }

            default: {
               xor = (char) 96;
               break;
            }
         }

         chars[i] ^= xor;
      }

      result = new String(chars);

      return result.intern();
   }
}
