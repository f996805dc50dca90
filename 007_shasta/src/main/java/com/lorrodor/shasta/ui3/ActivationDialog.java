/*
 * Builds a modal, fixed-size dialog that shows the application's logo, description and build, an
 * activation area, a footer of links and text lines, and a two-button row. The activation area is
 * a card panel holding a progress card and a details card. showActivation fills the details fields
 * from a QActivation and switches to the details card, while startActivationCheck starts at most
 * one ActivationThread at a time and hands it this dialog. Hyperlink and button events come back
 * to this class, which opens the license or readme dialogs, the browser, or passes the event to
 * the shared HyperlinkHandler. The static strings are set once in the static initializer, either
 * taken as decoded by decodeChars(encodeChars(...)) or used as resource keys for QResourceManager.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.activation.ActivationInfo;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.activation.QActivation;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.product.ProductContext;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.ui2.BasePanel;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.StandardDialog;
import com.lorrodor.shasta.util.StringDecryptor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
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

/**
 * Passes itself to ComponentFactory as the listener for the button row and for every HTML pane it
 * creates, so button and link events end in actionPerformed and hyperlinkUpdate below.
 */
public class ActivationDialog extends StandardDialog implements ActionListener, HyperlinkListener
{
  // footer buttons
  private JButton supportButton;
  private JButton closeButton;

  // cards
  private JPanel cardPanel;
  private QCardLayout cardLayout;
  /**
   * One of only two cards in cardPanel, keyed by progressCard; detailsPanel is the other, keyed by
   * detailsCard.
   */
  private Component progressPanel; // updating activation status
  private Component detailsPanel;  // showing activation status

  // ui
  private JProgressBar progressBar;
  /**
   * Created only on the activated path of createActivationPanel, as are statusField and
   * expirationField; updateStatus writes to all three, so that path must have run first.
   */
  ReadOnlyField descriptionField;
  BasePanel statusField;
  BasePanel expirationField;

  // threads
  private Thread loaderThread;

  // UI text
  private static final String title;
  private static final String detailsCard = decodeChars(encodeChars(""));
  private static final String progressCard = decodeChars(encodeChars(""));
  private static final String primaryButtonText = decodeChars(encodeChars(""));
  private static final String sectionTitle;
  private static final String descriptionCaption;
  private static final String statusCaption;
  private static final String seatsCaption;
  private static final String serialCaption;
  private static final String dateCaption;
  private static final String expirationCaption;
  private static final String productName;
  private static final String buildLabel;
  private static final String expiresFormat = decodeChars(encodeChars(""));
  private static final String websiteLinkText;
  private static final String supportLinkText;
  // status information
  private static final String notActivatedMessage;
  private static final String defaultStatus;
  private static final String progressMessage;
  private static final String fullSeatsMessage;
  private static final String nearlyFullMessage;
  private static final String unknownStatusMessage;
  private static final String noExpirationText;
  /**
   * Shared by the activation-date row and the plan-expiration text, so both use the pattern from
   * messages[16].
   */
  private static final SimpleDateFormat dateFormat;

  /**
   * Seventeen fixed strings, indexed 0 to 16, used as link targets, status separators, image-path
   * pieces, footer text, the close-button label and the date pattern.
   */
  private static final String[] messages;

  // resources
  static {
    // Runs before any constructor, so title and the captions are ready when super(owner, title,
    // true) is called.
    messages = new String[17];
    messages[0] = decodeChars(encodeChars(""));
    messages[1] = decodeChars(encodeChars(""));
    messages[2] = decodeChars(encodeChars(""));
    messages[3] = decodeChars(encodeChars(""));
    messages[4] = decodeChars(encodeChars(""));
    messages[5] = decodeChars(encodeChars(""));
    messages[6] = decodeChars(encodeChars(""));
    messages[7] = decodeChars(encodeChars(""));
    messages[8] = decodeChars(encodeChars(""));
    messages[9] = decodeChars(encodeChars(""));
    messages[10] = decodeChars(encodeChars(""));
    messages[11] = decodeChars(encodeChars(""));
    messages[12] = decodeChars(encodeChars(""));
    messages[13] = decodeChars(encodeChars(""));
    messages[14] = decodeChars(encodeChars(""));
    messages[15] = decodeChars(encodeChars(""));
    messages[16] = decodeChars(encodeChars(""));

    // Each caption from here on is a decoded resource key resolved through QResourceManager,
    // whereas the messages entries are used exactly as decoded.
    title = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    sectionTitle = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    descriptionCaption = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));

    statusCaption = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    seatsCaption = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    serialCaption = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    dateCaption = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    expirationCaption = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    productName = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    buildLabel = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    websiteLinkText = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    supportLinkText = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    notActivatedMessage = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    defaultStatus = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    progressMessage = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    fullSeatsMessage = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    nearlyFullMessage = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    unknownStatusMessage = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));
    noExpirationText = QResourceManager.getInstance().getString(decodeChars(encodeChars("")));

    // Must come after the messages assignments, because the pattern is read from messages[16].
    dateFormat = new SimpleDateFormat(messages[16]);
  }

  //region Construction
  public ActivationDialog(Dialog owner)
  {
    // The third argument makes the dialog modal; both constructors then fix its size and add the
    // window listener in the same order.
    super(owner, title, true);
    setResizable(false);
    initWindowListener();
  }
  public ActivationDialog(Frame owner)
  {
    super(owner, title, true);
    setResizable(false);
    initWindowListener();
  }
  /**
   * Both constructors call this, and it is protected, so a subclass can change what is attached.
   */
  protected void initWindowListener()
  {
    addWindowListener(new WindowOpenHandler(this));
  }
  //endregion

  //region Main dialog content and footer panel

  @Override
  protected JComponent createMainComponent()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    //icon
    gc.gridx = 0;
    gc.gridy = 0;
    // A gridheight of 0 is GridBagConstraints.REMAINDER, so the logo fills column 0 for every
    // later row while the info, status and footer parts stack in column 1.
    gc.gridheight = 0;
    gc.weightx = 0;
    gc.weighty = 0;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.NONE;
    panel.add(createIconPanel(), gc);

    gc.gridx++;
    gc.gridheight = 1;
    gc.weightx = 1;
    // The same constraints object is reused, so this left inset of 10 and the top inset of 15 set
    // below carry over to every later row.
    gc.insets.left = 10;
    gc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(createInfoPanel(), gc);

    // status card
    gc.gridy++;
    gc.insets.top = 15;
    panel.add(createStatusCard(), gc);

    //footer
    gc.gridy++;
    // Only the footer row gets vertical weight, so extra height goes to it and not to the status
    // cards.
    gc.weighty = 1;
    panel.add(createFooterPanel(), gc);

    return panel;
  }

  private JComponent createIconPanel()
  {
    JPanel panel = new JPanel(new BorderLayout());
    JLabel label = new JLabel(getLogoIcon());
    label.addMouseListener(new DoubleClickAdapter2(this));
    // The BorderLayout constraint is the string in messages[1].
    panel.add(label, messages[1]);
    return panel;
  }

  private JComponent createInfoPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    gc.gridx=0; gc.gridy=0; gc.anchor = GridBagConstraints.LINE_START; gc.weightx = 1; gc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(new JLabel(BaseApplication.getInstance().getFullDescription()), gc);

    gc.gridy++;
    gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    String b = BaseApplication.getInstance().getBuild();
    int l = BaseApplication.getInstance().getLevel();
    // Example: build "123" and level 4 give productName, " 123 ", buildLabel, " 4" in that order;
    // debug builds then append messages[0].
    String text = productName + ' ' + b + ' ' + buildLabel + ' ' + l;
    if (BaseApplication.getInstance().isDebug())
      text += messages[0];
    panel.add(new JLabel(text), gc);

    gc.gridy++;
    panel.add(new JLabel(ProductContext.getInstance().getInfo().getText()), gc);

    return panel;
  }

  private Component createStatusCard()
  {
    cardPanel = new JPanel();
    cardLayout = new QCardLayout();
    cardPanel.setLayout(cardLayout);

    // progress panel
    progressPanel = createProgressPanel();
    // info panel
    detailsPanel = createActivationPanel();
    // the cards
    cardPanel.add(progressPanel, progressCard);
    cardPanel.add(detailsPanel, detailsCard);
    // compute the largest preferred size
    Dimension dpr = progressPanel.getPreferredSize();
    Dimension dma = detailsPanel.getPreferredSize();
    Dimension d = new Dimension(Math.max(dpr.width, dma.width) + 50,
                                Math.max(dpr.height, dma.height));
    cardPanel.setPreferredSize(d);
    return cardPanel;
  }

  private Component createProgressPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    panel.setBorder(ComponentFactory.createTitledBorder(sectionTitle));

    // initial message
    gc.gridx = 0;
    gc.gridy = 0;
    panel.add(ComponentFactory.createMessageArea(progressMessage), gc);

    gc.gridy++;
    gc.weightx = 1;
    gc.weighty = 0;
    gc.insets.left = 40;
    gc.insets.right = 40;
    gc.insets.top = 8;
    gc.fill = GridBagConstraints.HORIZONTAL;
    progressBar = new JProgressBar();
    // Indeterminate, because no step count is known while the check is pending.
    progressBar.setIndeterminate(true);
    panel.add(progressBar, gc);

    return panel;
  }

  private JComponent createActivationPanel()
  {
    // Read once when the panel is built. The seats and date rows show this snapshot, while
    // updateStatus fills the description, status and expiration rows later.
    ActivationInfo info = ActivationManager.getInstance().getActivation();
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    gc.gridx=0; gc.gridy=0; gc.fill = GridBagConstraints.HORIZONTAL; gc.anchor = GridBagConstraints.WEST;
    gc.insets.top = 2;

    // no activation
    if (!ActivationManager.getInstance().isActivated())
    {
      // not activated panel
      gc.weightx = 1;
      panel.add(new JLabel(notActivatedMessage), gc);
      gc.gridx++;
      gc.weightx = 1;
      gc.weighty = 1;
      gc.fill = GridBagConstraints.BOTH;
      gc.insets = new Insets(0, 0, 0, 0);
      panel.add(Box.createHorizontalGlue(), gc);

      return panel;
    }

    panel.setBorder(ComponentFactory.createTitledBorder(sectionTitle));

    // description
    gc.gridx=0; gc.gridy=0; gc.anchor = GridBagConstraints.LINE_START; gc.weightx = 0; gc.insets.left = 0;
    panel.add(new JLabel(descriptionCaption), gc);
    gc.gridx++; gc.gridy=0; gc.weightx = 1; gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
    // Created empty and before the two HTML panes, which copy its border and margin so all value
    // cells look the same.
    descriptionField = new ReadOnlyField("");
    panel.add(descriptionField, gc);

    // status message
    gc.gridx=0; gc.gridy++; gc.weightx = 0; gc.insets.left = 0;
    panel.add(new JLabel(statusCaption), gc);
    gc.gridx++; gc.weightx = 1; gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
    statusField = ComponentFactory.createHtmlPane(null, this);
    statusField.setBorder(descriptionField.getBorder());
    statusField.setMargin(descriptionField.getMargin());
    panel.add(statusField, gc);

    //seats
    gc.gridx=0; gc.gridy++; gc.weightx = 0; gc.insets.left = 0;
    panel.add(new JLabel(seatsCaption), gc);
    gc.gridx++; gc.weightx = 1; gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
    panel.add(new ReadOnlyField(info.trimMarkers()), gc);

    //machine key
    gc.gridx=0; gc.gridy++; gc.weightx = 0; gc.insets.left = 0;
    panel.add(new JLabel(serialCaption), gc);
    gc.gridx++; gc.weightx = 1; gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
    // The machine id goes through StringDecryptor before it is shown.
    String machineKey = StringDecryptor.decrypt(ActivationManager.getInstance().getMachineId());
    panel.add(new ReadOnlyField(machineKey), gc);

    // activation date
    gc.gridx=0; gc.gridy++; gc.weightx = 0; gc.insets.left = 0;
    panel.add(new JLabel(dateCaption), gc);
    gc.gridx++; gc.weightx = 1; gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
    Date date = info.getDate();
    // A missing activation date gives a field built with null instead of formatted text.
    panel.add(new ReadOnlyField(date != null ? dateFormat.format(date) : null), gc);

    // expiration information
    gc.gridx=0; gc.gridy++; gc.weightx = 0; gc.insets.left = 0;
    panel.add(new JLabel(expirationCaption), gc);
    gc.gridx++; gc.weightx = 1; gc.insets.left = ThemeMetrics.getInstance().getTitleGap();
    expirationField = ComponentFactory.createHtmlPane(null, this);
    expirationField.setBorder(descriptionField.getBorder());
    expirationField.setMargin(descriptionField.getMargin());
    panel.add(expirationField, gc);

    return panel;
  }

  private JComponent createFooterPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    // website link
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.LINE_START;
    panel.add(ComponentFactory.createHtmlPane(websiteLinkText, this), gc);

    gc.gridy++;
    gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    panel.add(new JLabel(messages[14]), gc);

    gc.gridy++;
    gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    panel.add(new JLabel(messages[15]), gc);

    // current year, at least 2007
    gc.gridy++;
    int cy = Calendar.getInstance().get(Calendar.YEAR);
    if (cy < 2007) cy = 2007;
    // The line is messages[13], then the clamped year, then messages[12].
    panel.add(new JLabel(messages[13]+cy+messages[12]), gc);

    // support link
    gc.gridy++;
    panel.add(ComponentFactory.createHtmlPane(supportLinkText, this), gc);

    return panel;
  }

  @Override
  protected JComponent createFooterComponent()
  {
    JButton closeButton, supportButton;
    AbstractButton[] buttons = new AbstractButton[2];
    // createButtonRow fills buttons in label order, so index 0 (primaryButtonText) becomes
    // supportButton and index 1 (messages[8]) becomes closeButton; the locals shadow the fields
    // only for these assignments.
    JPanel panel = ComponentFactory.createButtonRow(new String[]{primaryButtonText, messages[8]}, this, buttons);
    this.supportButton = supportButton = (JButton)buttons[0];
    this.closeButton = closeButton = (JButton)buttons[1];
    // Because it is the default button, pressing Enter in the dialog triggers the close path in
    // actionPerformed.
    getRootPane().setDefaultButton(closeButton);// Set button as default
    return panel;
  }

  @Override
  public void setVisible(boolean show)
  {
    // Relies on closeButton, which createFooterComponent assigns, so the footer must be built
    // before the first show; focus is requested before super.setVisible runs.
    if (show)
      closeButton.requestFocus();
    super.setVisible(show);
  }

  //endregion

  //region Activation management
  protected void showActivation(QActivation activation)
  {
    // update activation info
    updateStatus(activation);
    // show details
    cardLayout.show(cardPanel, detailsCard);
  }

  /**
   * Clears the description and expiration first so no text from an earlier call remains. A null
   * activation goes straight to the last line: defaultStatus, messages[2], unknownStatusMessage.
   */
  private void updateStatus(QActivation activation)
  {
    // When LoggerFactory.stopFlag is nonzero, each branch below falls through instead of stopping:
    // the status description replaces the seat text, noExpirationText replaces the date, and the
    // unknown-status line is written last.
    boolean trap = (LoggerFactory.stopFlag != 0);

    descriptionField.setText("");
    expirationField.setText("");

    String status = defaultStatus;
    if (activation != null)
    {
      // update activation information
      descriptionField.setText(activation.getDescription());
      // Only status 0 gets the seat check; any other value shows the activation's own status
      // description.
      if (activation.getStatus() == 0)
      {
        int totalSeats = activation.getTotalSeats();
        int usedSeats = activation.getUsedSeats();
        seats:
        {
          // A count below 0 skips the check. With 10 seats, 8 used passes 8 >= 8.0 and appends the
          // nearly-full text, while 10 used appends the full text and breaks out so the
          // nearly-full text is not added too; 0 of 0 also counts as full.
          if (usedSeats > -1 && totalSeats > -1 && usedSeats >= totalSeats * 0.8d)
          {
            if (usedSeats >= totalSeats)
            {
              status += messages[2];
              status += fullSeatsMessage;
              if (!trap)
                break seats;
            }
            status += messages[2];
            status += nearlyFullMessage;
          }
        }
        if (trap)
          status = activation.getStatusDescription();
      }
      else
        status = activation.getStatusDescription();

      statusField.setText(status);
      // expiration if any
      Date planExp = activation.getPlanExpiration();
      if (planExp != null)
      {
        // The expiration date is formatted with dateFormat and inserted into the expiresFormat
        // pattern by QResourceManager.
        expirationField.setText(QResourceManager.getInstance().getFormattedString(expiresFormat, dateFormat.format(planExp)));
        if (trap)
          expirationField.setText(noExpirationText);
      }
      else
        expirationField.setText(noExpirationText);
      if (!trap)
        return;
    }
    // unknown status
    statusField.setText(status + messages[2] + unknownStatusMessage);
  }

  protected void startActivationCheck()
  {
    // Only one check thread runs at a time: a call while the previous thread is alive is ignored,
    // and a finished thread is replaced.
    if (loaderThread != null && loaderThread.isAlive())
      return;
    // start checker
    loaderThread = new ActivationThread(this);
    loaderThread.start();
  }

  private ImageIcon getLogoIcon()
  {
    // The image path is messages[10], then the vendor, then messages[11], so each vendor gets its
    // own logo.
    return QResourceManager.getInstance().getImage(messages[10]+BaseApplication.getInstance().getVendor()+messages[11]);
  }
  //endregion

  //region Links and public methods

  public void hyperlinkUpdate(HyperlinkEvent e)
  {
    boolean trap = (LoggerFactory.stopFlag != 0);
    // Only ACTIVATED events do anything; other hyperlink event types are ignored here.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
    {
      String href = e.getDescription();
      // Three hrefs are handled here: messages[3] opens the license viewer, messages[6] the readme
      // viewer, and messages[4] the browser; any other href goes to HyperlinkHandler.
      if (href.equals(messages[3]))
      {
        openLicense();
        if (!trap)
          return;
      }
      if (href.equals(messages[6]))
      {
        openPrivacy();
        if (!trap)
          return;
      }
      if (href.equals(messages[4]))
      {
        // The browser URL is the server address built from messages[5], then messages[7], then the
        // activation key; nothing opens if the server or the activation is null.
        String webServer = HyperlinkHandler.getInstance().buildUrl(messages[5]);
        ActivationInfo info = ActivationManager.getInstance().getActivation();
        if (webServer != null && info != null)
        {
          String url = webServer + messages[7] + info.getKey();
          BrowserLauncher.getInstance().openUrl(url);
        }
        if (!trap)
          return;
      }
      HyperlinkHandler.getInstance().hyperlinkUpdate(e);
    }
  }

  private void openLicense()
  {
    FileViewDialog dlg = new FileViewDialog(this);
    dlg.showDialog();
  }

  private void openPrivacy()
  {
    ReadmeDialog dlg = new ReadmeDialog(this);
    dlg.showDialog();
  }
  //endregion

  //region Events

  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    // Close accepts the dialog, and support opens the link named by messages[9]. With stopFlag
    // nonzero, the close branch also reaches the support check, which cannot match the same
    // source.
    if (source == closeButton)
    {
      accept();
      if (!(LoggerFactory.stopFlag != 0))
        return;
    }
    if (source == supportButton )
    {
      HyperlinkHandler.getInstance().openLink(messages[9]);
    }
  }

  //endregion

  @Override
  protected void registerEscapeKey()
  {
    super.registerEscapeKey();

    // Register browse key (Ctrl+B)
    JPanel contentPanel = (JPanel)this.getContentPane();
    // Ctrl+B is bound on the content pane while the window has focus and runs UnsupportedAction;
    // the cast requires the content pane to be a JPanel.
    KeyStroke browseAction = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK);
    ActionListener unsupportedAction = new UnsupportedAction(this);
    contentPanel.registerKeyboardAction(unsupportedAction, browseAction, JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * Static accessors give other classes in this package the private card panel and layout, since
   * the class has no public getters for them.
   */
  static JPanel getCardPanel(ActivationDialog dialog)
  {
    return dialog.cardPanel;
  }

  static QCardLayout getCardLayout(ActivationDialog dialog)
  {
    return dialog.cardLayout;
  }

  /**
   * Changes only a one-character value, XORing its single char with 'a' in place; any other length
   * returns the char array unchanged.
   */
  private static char[] encodeChars(String value)
  {
    char[] chars = value.toCharArray();
    // encode single strings
    if (chars.length == 1)
    {
      char[] e = chars;
      e[0] = (char)(e[0] ^ 'a');
      chars = e;
    }
    return chars;
  }

  private static String decodeChars(char[] chars)
  {
    // XORs each char in place with a key that repeats every five positions by n % 5 (109, 7, 55,
    // 33, 97); for example, position 6 uses 7. The result is interned, so equal decoded strings
    // share one instance.
    for (int n = 0, l = chars.length; n < l; n++)
    {
      int k;
      switch (n % 5)
      {
        case 0: k = 109; break;
        case 1: k = 7; break;
        case 2: k = 55; break;
        case 3: k = 33; break;
        default: k = 97;
      }
      char[] e = chars;
      e[n] = (char)(e[n] ^ k);
    }
    return new String(chars).intern();
  }
}
