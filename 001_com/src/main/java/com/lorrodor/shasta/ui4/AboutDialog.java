/*
 * Builds a modal, fixed-size dialog that shows the product logo, product and version details,
 * activation details and footer links, and responds to its buttons and hyperlinks. createContent
 * lays out four areas in a grid. The activation area is a two-card panel holding a progress card
 * and an activation card; showActivation fills the activation fields through
 * updateActivationDisplay and then switches cards. startActivationRefresh runs at most one live
 * ActivationThread at a time and passes it this dialog. The fixed texts come from the static
 * initializer, which turns embedded character data into text or into keys looked up in
 * QResourceManager, so class initialization must succeed before any dialog is built.
 */
package com.lorrodor.shasta.ui4;



import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.activation.ActivationRecord;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.activation.QActivation;
import com.lorrodor.shasta.settings2.SettingsLoader;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.BrowserLauncher;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.util.StringDecoder;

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

public final class AboutDialog
    extends BaseDialog
    implements ActionListener, HyperlinkListener
{

    /**
     * Label passed to DialogFactory.buttonRow as the first button text; it is set once in the
     * static initializer.
     */
    private static final String closeText;

    /**
     * Seventeen texts filled by the static initializer and read by index throughout the class: a
     * layout constraint (0), a joiner between status parts (1), link names and link targets (2 and
     * 7 to 11), footer lines (3 to 6), a button label (12), suffixes and prefixes (13 to 15) and
     * the date pattern (16).
     */
    private static final String[] labelTexts;

    /**
     * Creates the dialog as a modal child of another dialog. dialogTitle is already set, because
     * static initialization finishes before any constructor runs. Resizing is turned off because
     * buildActivationSection fixes the activation area's preferred size once.
     */
    public AboutDialog(Dialog dialog)
    {
        super(dialog, dialogTitle, true);
        setResizable(false);
        registerListeners();
    }

    /**
     * Does the same as the Dialog constructor, but with a Frame as owner.
     */
    public AboutDialog(Frame frame)
    {
        super(frame, dialogTitle, true);
        setResizable(false);
        registerListeners();
    }

    /**
     * Attaches a StartupWindowListener built with this dialog. The method is protected, so a
     * subclass can change what both constructors install.
     */
    protected void registerListeners()
    {
        addWindowListener(new StartupWindowListener(this));
    }

    @Override
    protected JComponent createContent()
    {
        JPanel jpanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        // gridheight 0 is GridBagConstraints.REMAINDER, so the logo spans every row of the
        // right-hand column. Anchor 18 is NORTHWEST and fill 0 is NONE, which keeps the logo at
        // its natural size in the top-left corner.
        gridbagconstraints.gridheight = 0;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.anchor = 18;
        gridbagconstraints.fill = 0;
        jpanel.add(buildLogoPanel(), gridbagconstraints);
        // The same constraints object is reused, so each setting carries forward. The left inset
        // of 10 applies to all three right-hand rows, and fill 2 (HORIZONTAL) stretches each of
        // them to the column width.
        gridbagconstraints.gridx++;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.insets.left = 10;
        gridbagconstraints.fill = 2;
        jpanel.add(buildProductInfoPanel(), gridbagconstraints);
        gridbagconstraints.gridy++;
        // This 15-pixel top inset also stays in effect for the footer row below.
        gridbagconstraints.insets.top = 15;
        jpanel.add(buildActivationSection(), gridbagconstraints);
        gridbagconstraints.gridy++;
        // Only the footer row gets weighty 1, so any extra vertical height goes to that row.
        gridbagconstraints.weighty = 1.0D;
        jpanel.add(buildFooterPanel(), gridbagconstraints);
        return jpanel;
    }

    private JComponent buildLogoPanel()
    {
        JPanel jpanel = new JPanel(new BorderLayout());
        JLabel jlabel = new JLabel(loadLogoIcon());
        // DoubleClickAdapter2 receives this dialog and handles mouse events on the logo.
        jlabel.addMouseListener(new DoubleClickAdapter2(this));
        // labelTexts[0] serves as the BorderLayout constraint that places the logo label.
        jpanel.add(jlabel, labelTexts[0]);
        return jpanel;
    }

    private JComponent buildProductInfoPanel()
    {
        JPanel jpanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        // Anchor 21 is LINE_START and fill 2 is HORIZONTAL, so each line starts at the leading
        // edge and spans the panel width.
        gridbagconstraints.anchor = 21;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.fill = 2;
        jpanel.add(new JLabel(BaseApplication.getInstance().getFullDescription()), gridbagconstraints);
        gridbagconstraints.gridy++;
        // From the second line on, rows are separated by the theme's line gap. The inset is set
        // once and carries over to the rows below.
        gridbagconstraints.insets.top = ThemeMetrics.getInstance().getLineGap();
        String s = BaseApplication.getInstance().getVersion();
        int i = BaseApplication.getInstance().getLevel();
        // Example: version "3.1" and level 42 give productName + " 3.1 " + buildLabel + " 42".
        // When the application reports isEnabled, labelTexts[13] is appended to that line.
        String s1 = productName + " " + s + " " + buildLabel + " " + i;
        if(BaseApplication.getInstance().isEnabled())
            s1 = s1 + labelTexts[13];
        jpanel.add(new JLabel(s1), gridbagconstraints);
        gridbagconstraints.gridy++;
        jpanel.add(new JLabel(SettingsLoader.getInstance().getSettings().getTitle()), gridbagconstraints);
        return jpanel;
    }

    private Component buildActivationSection()
    {
        // cardPanel and cardLayout are kept in fields because showActivation and the static
        // accessors need them after construction.
        cardPanel = new JPanel();
        cardLayout = new QCardLayout();
        cardPanel.setLayout(cardLayout);
        progressPanel = buildProgressPanel();
        activationPanel = buildLicensePanel();
        // Each card is registered under progressCard or activationCard; these are the names later
        // passed to cardLayout.show.
        cardPanel.add(progressPanel, progressCard);
        cardPanel.add(activationPanel, activationCard);
        Dimension dimension = progressPanel.getPreferredSize();
        Dimension dimension1 = activationPanel.getPreferredSize();
        // The preferred size uses the larger width plus 50 and the larger height of the two cards,
        // so switching cards does not resize the area. Example: cards of 200x60 and 300x140 give
        // 350x140.
        Dimension dimension2 = new Dimension(Math.max(dimension.width, dimension1.width) + 50, Math.max(dimension.height, dimension1.height));
        cardPanel.setPreferredSize(dimension2);
        return cardPanel;
    }

    private Component buildProgressPanel()
    {
        JPanel jpanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        // The border uses the same groupTitle as the activated license panel.
        jpanel.setBorder(DialogFactory.createTitledBorder(groupTitle));
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        jpanel.add(DialogFactory.createLinkText(progressTitle), gridbagconstraints);
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 0.0D;
        // Side insets of 40 with HORIZONTAL fill make the bar span the panel width minus 80
        // pixels, below the text.
        gridbagconstraints.insets.left = 40;
        gridbagconstraints.insets.right = 40;
        gridbagconstraints.insets.top = 8;
        gridbagconstraints.fill = 2;
        progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        jpanel.add(progressBar, gridbagconstraints);
        return jpanel;
    }

    private JComponent buildLicensePanel()
    {
        // The license record is read before the activation check, but only the activated branch
        // uses it.
        ActivationRecord key = ActivationManager.getInstance().getLicense();
        JPanel jpanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = 2;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets.top = 2;
        // Without activation the panel holds only noLicenseMessage and a glue filler and gets no
        // border. In that case descriptionField, statusText and expiryText are not created here
        // and stay null.
        if(!ActivationManager.getInstance().isActivated())
        {
            gridbagconstraints.weightx = 1.0D;
            jpanel.add(new JLabel(noLicenseMessage), gridbagconstraints);
            gridbagconstraints.gridx++;
            gridbagconstraints.weightx = 1.0D;
            gridbagconstraints.weighty = 1.0D;
            gridbagconstraints.fill = 1;
            // A fresh Insets object replaces the shared one, so the filler has no margins. The
            // branch returns right afterwards, so nothing else uses these insets.
            gridbagconstraints.insets = new Insets(0, 0, 0, 0);
            jpanel.add(Box.createHorizontalGlue(), gridbagconstraints);
            return jpanel;
        }
        // The activated layout has six label/value rows. Labels sit in column 0 with weightx 0 and
        // values in column 1 with weightx 1, so only values widen. The top inset of 2 set earlier
        // applies to every row.
        jpanel.setBorder(DialogFactory.createTitledBorder(groupTitle));
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.anchor = 21;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.insets.left = 0;
        jpanel.add(new JLabel(statusLabelText), gridbagconstraints);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        // Each value cell is spaced from its label by the theme's label-spacing width. This inset
        // is reset to 0 for every label cell.
        gridbagconstraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        // descriptionField starts empty and is filled by updateActivationDisplay. Its border and
        // margin are copied to the two HTML panes, so all value cells look alike.
        descriptionField = new CaptionField("");
        jpanel.add(descriptionField, gridbagconstraints);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.insets.left = 0;
        jpanel.add(new JLabel(seatsLabelText), gridbagconstraints);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        // statusText starts with no text and reports link clicks to hyperlinkUpdate.
        // updateActivationDisplay sets its content.
        statusText = DialogFactory.createLinkTextWithListener(null, this);
        statusText.setBorder(descriptionField.getBorder());
        statusText.setMargin(descriptionField.getMargin());
        jpanel.add(statusText, gridbagconstraints);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.insets.left = 0;
        jpanel.add(new JLabel(licenseKeyLabelText), gridbagconstraints);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        jpanel.add(new CaptionField(key.normalizeKey()), gridbagconstraints);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.insets.left = 0;
        jpanel.add(new JLabel(machineIdLabelText), gridbagconstraints);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        // The machine id from ActivationManager is passed through StringDecoder.decode before it
        // is shown.
        String s = StringDecoder.decode(ActivationManager.getInstance().getMachineId());
        jpanel.add(new CaptionField(s), gridbagconstraints);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.insets.left = 0;
        jpanel.add(new JLabel(expiryLabelText), gridbagconstraints);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        Date date = key.getDate();
        // A record without a date gives a CaptionField built with null. Otherwise the date is
        // formatted by dateFormat, which is built from labelTexts[16].
        jpanel.add(new CaptionField(date == null ? null : dateFormat.format(date)), gridbagconstraints);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy++;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.insets.left = 0;
        jpanel.add(new JLabel(planLabelText), gridbagconstraints);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        // expiryText starts with no text and is later filled with the plan expiration by
        // updateActivationDisplay.
        expiryText = DialogFactory.createLinkTextWithListener(null, this);
        expiryText.setBorder(descriptionField.getBorder());
        expiryText.setMargin(descriptionField.getMargin());
        jpanel.add(expiryText, gridbagconstraints);
        return jpanel;
    }

    private JComponent buildFooterPanel()
    {
        JPanel jpanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.fill = 2;
        gridbagconstraints.anchor = 21;
        jpanel.add(DialogFactory.createLinkTextWithListener(helpText, this), gridbagconstraints);
        gridbagconstraints.gridy++;
        gridbagconstraints.insets.top = ThemeMetrics.getInstance().getLineGap();
        jpanel.add(new JLabel(labelTexts[3]), gridbagconstraints);
        gridbagconstraints.gridy++;
        gridbagconstraints.insets.top = ThemeMetrics.getInstance().getLineGap();
        jpanel.add(new JLabel(labelTexts[4]), gridbagconstraints);
        gridbagconstraints.gridy++;
        // Calendar field 1 is YEAR. Years below 2007 are raised to 2007, so a clock reading 2005
        // still shows 2007. The year is placed between labelTexts[6] and labelTexts[5].
        int i = Calendar.getInstance().get(1);
        if(i < 2007)
            i = 2007;
        jpanel.add(new JLabel(labelTexts[6] + i + labelTexts[5]), gridbagconstraints);
        gridbagconstraints.gridy++;
        jpanel.add(DialogFactory.createLinkTextWithListener(footerLinkText, this), gridbagconstraints);
        return jpanel;
    }

    @Override
    protected JComponent createButtonPanel()
    {
        // The array is passed to buttonRow to be filled. Slot 0 is then kept as supportButton and
        // slot 1 as closeButton, the objects actionPerformed compares against.
        AbstractButton aabstractbutton[] = new AbstractButton[2];
        JPanel jpanel = DialogFactory.buttonRow(new String[] {
            closeText, labelTexts[12]
        }, this, aabstractbutton);
        supportButton = (JButton)aabstractbutton[0];
        closeButton = (JButton)aabstractbutton[1];
        // As the root pane's default button, closeButton is triggered by Enter from anywhere in
        // the dialog.
        getRootPane().setDefaultButton(closeButton);
        return jpanel;
    }

    @Override
    public void setVisible(boolean flag)
    {
        // Focus is requested before the window is shown. closeButton must already exist, which
        // requires that createButtonPanel has run.
        if(flag)
            closeButton.requestFocus();
        super.setVisible(flag);
    }

    /**
     * Fills the activation fields from the given result, then brings the activation card to the
     * front. A null result is accepted and shows the default status with seatsSuffix.
     */
    protected void showActivation(QActivation qactivation)
    {
        updateActivationDisplay(qactivation);
        cardLayout.show(cardPanel, activationCard);
    }

    /**
     * Clears the description and plan panes, then chooses the status text. With
     * LoggerFactory.stopFlag at 0: a null result gives defaultStatus followed by labelTexts[1] and
     * seatsSuffix; a non-zero status shows the result's status description; status 0 shows
     * defaultStatus, extended by a seat warning when usage is high.
     */
    private void updateActivationDisplay(QActivation qactivation)
    {
        int byte0 = LoggerFactory.stopFlag;
        descriptionField.setText("");
        expiryText.setText("");
        String s = defaultStatus;
        if(qactivation != null)
        {
            descriptionField.setText(qactivation.getDescription());
            if(qactivation.getStatus() == 0)
            {
                int i = qactivation.getTotalSeats();
                int j = qactivation.getUsedSeats();
                do
                {
                    // Negative counts, or usage below 80% of the total, leave defaultStatus
                    // unchanged. Usage at or above the total appends fullSeatsMessage, and usage
                    // between 80% and the total appends nearlyFullSeatsMessage. Example with 10
                    // seats: 7 used gives no warning, 8 or 9 give the nearly-full text, 10 or more
                    // give the full text.
                    if(j <= -1 || i <= -1 || j < 0.80000000000000004D * (double)i)
                        break;
                    if(j >= i)
                    {
                        s = s + labelTexts[1] + fullSeatsMessage;
                        // When stopFlag is non-zero there is no break here, so the nearly-full
                        // text is appended as well, and the status is then replaced by the status
                        // description.
                        if(byte0 == 0)
                            break;
                    }
                    s = s + labelTexts[1] + nearlyFullSeatsMessage;
                } while(false);
                if(byte0 != 0)
                    s = qactivation.getStatusDescription();
            } else
            {
                s = qactivation.getStatusDescription();
            }
            statusText.setText(s);
            Date date = qactivation.getPlanExpiration();
            // A plan expiration is shown through QResourceManager's expiryFormat with the
            // formatted date. Without one, noExpiryText is shown. A non-zero stopFlag also
            // replaces the formatted date with noExpiryText.
            if(date != null)
            {
                expiryText.setText(QResourceManager.getInstance().getFormattedString(expiryFormat, dateFormat.format(date)));
                if(byte0 != 0)
                    expiryText.setText(noExpiryText);
            } else
            {
                expiryText.setText(noExpiryText);
            }
            // With stopFlag at 0, a non-null result stops here, so only a null result reaches the
            // seatsSuffix line below. With a non-zero flag, both paths reach it.
            if(byte0 == 0)
                return;
        }
        statusText.setText(s + labelTexts[1] + seatsSuffix);
    }

    protected void startActivationRefresh()
    {
        // A new ActivationThread is started only when none exists or the previous one has
        // finished. Calling this while a refresh is still alive starts nothing.
        if(refreshThread == null || !refreshThread.isAlive())
        {
            refreshThread = new ActivationThread(this);
            refreshThread.start();
        }
    }

    private ImageIcon loadLogoIcon()
    {
        // The logo's resource name is the application title placed between labelTexts[15] and
        // labelTexts[14].
        return QResourceManager.getInstance().getImage(labelTexts[15] + BaseApplication.getInstance().getTitle() + labelTexts[14]);
    }

    public void hyperlinkUpdate(HyperlinkEvent hyperlinkevent)
    {
        int byte0 = LoggerFactory.stopFlag;
        // Only ACTIVATED events, meaning clicks, are handled; entered and exited events are
        // ignored.
        if(hyperlinkevent.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED)
        {
            // The link description selects the action: labelTexts[9] opens the license text,
            // labelTexts[8] the credits and labelTexts[10] a browser page, and anything else goes
            // to LinkHandler. With stopFlag at 0, each matched case returns at once.
            String s = hyperlinkevent.getDescription();
            if(s.equals(labelTexts[9]))
            {
                openLicenseTerms();
                if(byte0 == 0)
                    return;
            }
            if(s.equals(labelTexts[8]))
            {
                openCredits();
                if(byte0 == 0)
                    return;
            }
            if(s.equals(labelTexts[10]))
            {
                // The browser address is LinkHandler's URL for labelTexts[7], followed by
                // labelTexts[11] and the license key. Nothing opens when either the URL or the
                // license record is null, and the event is still not forwarded.
                String s1 = LinkHandler.getInstance().buildUrl(labelTexts[7]);
                ActivationRecord activationkey = ActivationManager.getInstance().getLicense();
                if(s1 != null && activationkey != null)
                {
                    String s2 = s1 + labelTexts[11] + activationkey.getKey();
                    BrowserLauncher.getInstance().openInBrowser(s2);
                }
                if(byte0 == 0)
                    return;
            }
            LinkHandler.getInstance().hyperlinkUpdate(hyperlinkevent);
        }
    }

    private void openLicenseTerms()
    {
        // Shows a TextViewerDialog, constructed with this dialog, through showModal.
        TextViewerDialog textviewerdialog = new TextViewerDialog(this);
        textviewerdialog.showModal();
    }

    private void openCredits()
    {
        // Shows a TextFileDialog, constructed with this dialog, through showModal.
        TextFileDialog textviewerdialog = new TextFileDialog(this);
        textviewerdialog.showModal();
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        Object obj = actionevent.getSource();
        // Buttons are told apart by identity against the fields set in createButtonPanel. The
        // close button cancels the dialog and, with stopFlag at 0, returns.
        if(obj == closeButton)
        {
            cancel();
            if(LoggerFactory.stopFlag == 0)
                return;
        }
        if(obj == supportButton)
            LinkHandler.getInstance().openLink(labelTexts[2]);
    }

    @Override
    protected void registerEscapeKey()
    {
        // Keeps the base dialog's Escape handling and adds Ctrl+B on the content pane (key code 66
        // with modifier 128, CTRL_DOWN_MASK). Condition 2 is WHEN_IN_FOCUSED_WINDOW, so the
        // keystroke acts wherever focus is inside the dialog.
        super.registerEscapeKey();
        ((JPanel)getContentPane()).registerKeyboardAction(new UnsupportedAction(this), KeyStroke.getKeyStroke(66, 128), 2);
    }

    /**
     * These static accessors let other classes in this package reach a given dialog's private card
     * panel and card layout.
     */
    static JPanel getContentPanel(AboutDialog aboutdialog)
    {
        return aboutdialog.cardPanel;
    }

    static QCardLayout getCardLayout(AboutDialog aboutdialog)
    {
        return aboutdialog.cardLayout;
    }

    /**
     * Returns the string's characters as a new array. Only a one-character string has its
     * character XORed with 'j' here; longer inputs pass through unchanged before decodeString.
     */
    private static char[] toScrambledChars(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        if(i == 1)
            ac[0] ^= 'j';
        return ac;
    }

    // Reverses the XOR scrambling of the embedded strings using a five-value key cycle
    private static String decodeString(char ac[])
    {
        // Works in place on the given array, choosing each character's key by its index modulo 5.
        // The result is interned, so equal decoded texts share one String instance.
        int i = ac.length;
        for(int k = 0; i > k; k++)
        {
            ac[k] = (char)(ac[k] ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? 106 : 90 : 25 : 60 : 67));
        }

        return (new String(ac)).intern();
    }

    static 
    {
        // Runs once when the class loads. Some texts are decoded and used directly; the rest are
        // decoded into keys and looked up through QResourceManager, which must therefore be usable
        // before this class is first used. labelTexts is assigned only after all 17 entries are
        // filled, and dateFormat is built last because it needs labelTexts[16].
        String as[] = new String[17];
        closeText = decodeString(toScrambledChars(""));
        activationCard = decodeString(toScrambledChars(""));
        expiryFormat = decodeString(toScrambledChars(""));
        progressCard = decodeString(toScrambledChars(""));
        as[0] = decodeString(toScrambledChars(""));
        as[1] = decodeString(toScrambledChars(""));
        as[2] = decodeString(toScrambledChars(""));
        as[3] = decodeString(toScrambledChars(""));
        as[4] = decodeString(toScrambledChars(""));
        as[5] = decodeString(toScrambledChars(""));
        as[6] = decodeString(toScrambledChars(""));
        as[7] = decodeString(toScrambledChars(""));
        as[8] = decodeString(toScrambledChars(""));
        as[9] = decodeString(toScrambledChars(""));
        as[10] = decodeString(toScrambledChars(""));
        as[11] = decodeString(toScrambledChars(""));
        as[12] = decodeString(toScrambledChars(""));
        as[13] = decodeString(toScrambledChars(""));
        as[14] = decodeString(toScrambledChars(""));
        as[15] = decodeString(toScrambledChars(""));
        as[16] = decodeString(toScrambledChars(""));
        labelTexts = as;
        dialogTitle = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        groupTitle = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        statusLabelText = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        seatsLabelText = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        licenseKeyLabelText = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        machineIdLabelText = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        expiryLabelText = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        planLabelText = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        productName = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        buildLabel = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        helpText = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        footerLinkText = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        noLicenseMessage = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        defaultStatus = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        progressTitle = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        fullSeatsMessage = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        nearlyFullSeatsMessage = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        seatsSuffix = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        noExpiryText = QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));
        dateFormat = new SimpleDateFormat(labelTexts[16]);
    }

    /**
     * Button objects compared in actionPerformed, taken from the array filled in
     * createButtonPanel.
     */
    private JButton supportButton;
    private JButton closeButton;
    private JPanel cardPanel;
    private QCardLayout cardLayout;
    private Component progressPanel;
    private Component activationPanel;
    private JProgressBar progressBar;
    /**
     * Package-visible value widgets filled by updateActivationDisplay. They are created only when
     * buildLicensePanel finds an activation and stay null otherwise.
     */
    CaptionField descriptionField;
    HtmlPane statusText;
    HtmlPane expiryText;
    /**
     * The last thread started by startActivationRefresh, kept so that a live refresh is not
     * duplicated.
     */
    private Thread refreshThread;
    /**
     * Texts resolved once through QResourceManager in the static initializer and shared by every
     * instance.
     */
    private static final String dialogTitle;
    private static final String groupTitle;
    private static final String statusLabelText;
    private static final String seatsLabelText;
    private static final String licenseKeyLabelText;
    private static final String machineIdLabelText;
    private static final String expiryLabelText;
    private static final String planLabelText;
    private static final String productName;
    private static final String buildLabel;
    private static final String helpText;
    private static final String footerLinkText;
    private static final String noLicenseMessage;
    private static final String defaultStatus;
    private static final String progressTitle;
    private static final String fullSeatsMessage;
    private static final String nearlyFullSeatsMessage;
    private static final String seatsSuffix;
    /**
     * Unlike its neighbours, expiryFormat is decoded directly and used as a key for
     * getFormattedString rather than being shown itself.
     */
    private static final String expiryFormat;
    private static final String noExpiryText;
    /**
     * Card names used by buildActivationSection when adding the cards and by showActivation when
     * switching.
     */
    private static final String progressCard;
    private static final String activationCard;
    /**
     * One formatter shared by all instances, used for the license expiry row and for the plan
     * expiration text.
     */
    private static final SimpleDateFormat dateFormat;


}
