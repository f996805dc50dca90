/*
 * Builds and refreshes an activation wizard page that shows either a details card (product, seats,
 * owner data, dates, expiration) or a status card with the outcome of the last submission. The
 * constructor builds both cards inside a CardSwitcher panel. refresh reads host.getMode() and
 * either fills the details through updateDetails and shows the details card, or writes a status
 * sentence and shows the status card. Which rows and links appear depends on whether the host is
 * an OnlineActivationDialog or an OfflineActivationDialog, and ActivationManager.bypassFlag alters
 * several branches. Link clicks from the HTML panes come back to hyperlinkUpdate, which opens a
 * host page, launches a browser or forwards the event to LinkHandler.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.registry.ProfileManager;
import com.lorrodor.shasta.ui2.CardSwitcher;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringDecoder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Activation wizard page to display the current activation info
 */
public class ActivationInfoPanel extends ActivationIconPanel implements HyperlinkListener
{
    /** Decoded constants */
    private static final String planExpirationFormat = decode("");
    /**
     * Card names shared by buildContent, which registers the cards under them, and refresh, which
     * shows a card by the same name.
     */
    private static final String DETAILS_CARD = decode("");
    private static final String STATUS_CARD = decode("");

    /** Decoded keys, separators and the date pattern */
    private static final String[] resourceKeys;

    // Initialize in static block
    static
    {
        // Seven slots: index 0 names this panel in the content panel, 1 separates parts of the
        // seats status text, 2 and 3 are hyperlink descriptions, 4 is a LinkHandler key, 5 joins a
        // base URL to a license key, and 6 is the date pattern.
        String resourceKeyLinks[] = new String[7];

        int index = 0;
        resourceKeyLinks[index++] = decode("");
        resourceKeyLinks[index++] = decode("");
        resourceKeyLinks[index++] = decode("");
        resourceKeyLinks[index++] = decode("");
        resourceKeyLinks[index++] = decode("");
        resourceKeyLinks[index++] = decode("");
        // The last slot is filled without a post-increment, so index ends at 6 and the array is
        // filled exactly.
        resourceKeyLinks[index] = decode("");

        // This block must run before dateFormat below, because Java runs static initializers in
        // textual order and dateFormat reads resourceKeys[6].
        resourceKeys = resourceKeyLinks;
    }

    /** Constants */
    private static final String introMessage = QResourceManager.getInstance().getString(decode(""));
    /**
     * These static lookups run when the class loads, so QResourceManager must already be usable by
     * then.
     */
    private static final String introOwnerLink = QResourceManager.getInstance().getString(decode(""));
    private static final String introUserLink = QResourceManager.getInstance().getString(decode(""));

    private static final String followUpMessage = QResourceManager.getInstance().getString(decode(""));
    private static final String followUpOwnerLink = QResourceManager.getInstance().getString(decode(""));
    private static final String followUpUserLink = QResourceManager.getInstance().getString(decode(""));

    private static final String statusPending = QResourceManager.getInstance().getString(decode(""));
    private static final String statusQueued = QResourceManager.getInstance().getString(decode(""));
    private static final String statusFailed = QResourceManager.getInstance().getString(decode(""));
    private static final String statusDenied = QResourceManager.getInstance().getString(decode(""));
    /**
     * The profile display name is formatted in once at class load, so a later profile change does
     * not alter these three texts.
     */
    private static final String statusExpired = QResourceManager.getInstance().getFormattedString(decode(""), ProfileManager.getInstance().getProfile().getDisplayName());
    private static final String statusLimited = QResourceManager.getInstance().getFormattedString(decode(""), ProfileManager.getInstance().getProfile().getDisplayName());
    private static final String statusCancelled = QResourceManager.getInstance().getFormattedString(decode(""), ProfileManager.getInstance().getProfile().getDisplayName());
    private static final String statusSuffix = QResourceManager.getInstance().getString(decode(""));

    private static final String productTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String serialTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String ownerTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String contactTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String emailTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String sectionTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String dateTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String lastTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String expirationTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String activeStatusText = QResourceManager.getInstance().getString(decode(""));
    private static final String inactiveStatusText = QResourceManager.getInstance().getString(decode(""));
    private static final String fullSeatsText = QResourceManager.getInstance().getString(decode(""));
    private static final String nearFullSeatsText = QResourceManager.getInstance().getString(decode(""));
    private static final String ownerNoActivationText = QResourceManager.getInstance().getString(decode(""));
    private static final String userNoActivationText = QResourceManager.getInstance().getString(decode(""));
    private static final String seatsActionText = QResourceManager.getInstance().getString(decode(""));
    private static final String noExpirationText = QResourceManager.getInstance().getString(decode(""));

    /**
     * Shared by every instance; used for both the registration date and the plan expiration.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(resourceKeys[6]);

    /** Properties */
    private ActivationDialog host;
    private JPanel cardPanel;
    private CardSwitcher cardLayout;
    private JPanel statusCardPanel;
    private HtmlTextPane statusLabel;
    private JPanel detailsCardPanel;
    /**
     * Passed to ComponentFactory when the status pane is built, so it must be set before
     * buildContent runs.
     */
    private int mode;

    /** UI */
    JLabel descriptionLabel;
    HtmlTextPane seatsButton;
    JLabel nameLabel;
    JLabel emailLabel;
    JLabel phoneLabel;
    JLabel productLabel;
    JLabel serialLabel;
    JLabel dateLabel;
    /**
     * Unlike the other value labels, this one is always created, so updateDetails can write it for
     * either host type.
     */
    JLabel expirationLabel;

    /** State */
    int activationState = -1;

    /**
     * Full constructor.
     * @param host the host dialog.
     * @param mode the dialog mode.
     */
    public ActivationInfoPanel(ActivationDialog host, int mode)
    {
        // No arguments are passed to the superclass; content is added to its content panel
        // instead.
        super(null, null);
        this.host = host;
        // host and mode are assigned before buildContent because the card builders read both.
        this.mode = mode;

        // Create content
        JPanel panel = buildContent();
        // resourceKeys[0] is the constraint under which the card panel is added to the inherited
        // content panel.
        getContentPanel().add(panel, resourceKeys[0]);
    }

    /**
     * Add the right cue links to the intro text.
     */
    private void addIntroLinks()
    {
        // Add the text
        addParagraph(introMessage);

        // An online host gets the owner link and stops there unless bypassFlag is set; with
        // bypass, an online host that is also an OfflineActivationDialog would get the user link
        // as well. A host of neither type gets only the paragraph.
        if (host instanceof OnlineActivationDialog)
        {
            addLink(introOwnerLink);
            if (!ActivationManager.bypassFlag)
                return;
        }

        if (host instanceof OfflineActivationDialog)
        {
            addLink(introUserLink);
        }
    }

    /**
     * Add the right cue links to the follow up text.
     */
    private void addFollowUpLinks()
    {
        // Add the text
        addParagraph(followUpMessage);

        // Same selection rule as addIntroLinks, applied to the follow-up paragraph and its links.
        if (host instanceof OnlineActivationDialog)
        {
            addLink(followUpOwnerLink);
            if (!ActivationManager.bypassFlag)
                return;
        }

        if (host instanceof OfflineActivationDialog)
        {
            addLink(followUpUserLink);
        }
    }

    /**
     * Build the panel content
     * @return the panel.
     */
    protected JPanel buildContent()
    {
        cardPanel = new JPanel();
        // Both cards share one cell, and the CardSwitcher shows one at a time by name.
        cardLayout = new CardSwitcher();
        cardPanel.setLayout(cardLayout);

        // Build the subpanels
        statusCardPanel = buildStatusCard();
        detailsCardPanel = buildDetailsCard();

        // Add the subpanels
        cardPanel.add(statusCardPanel, STATUS_CARD);
        cardPanel.add(detailsCardPanel, DETAILS_CARD);

        return cardPanel;
    }

    /**
     * Build the status card.
     * @return the card.
     */
    private JPanel buildStatusCard()
    {
        // A single cell that fills both directions and is anchored top-left, so the status text
        // takes the whole card.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        // This panel is passed in as the HyperlinkListener, so links in the status text arrive at
        // hyperlinkUpdate.
        statusLabel = ComponentFactory.createHtmlTextPane(null, mode, this);
        panel.add(statusLabel, constraints);

        return panel;
    }

    /**
     * Build the details card.
     * @return the details card.
     */
    private JPanel buildDetailsCard()
    {
        // A two-column grid: titles in column 0 with no horizontal weight, values in column 1 with
        // weight 1.0 and a left inset, so only the value column widens.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setBorder(ComponentFactory.createSectionBorder(sectionTitle));

        int x = 0;
        int y = 0;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        // The top inset stays set for every later row, giving each row the same vertical gap.
        constraints.insets.top = LayoutMetrics.getVerticalSpacing().height;
        constraints.insets.left = 0;
        JLabel label = new JLabel(productTitle);
        panel.add(label, constraints);

        constraints.gridx += 1;
        constraints.weightx = 1.0;
        constraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
        descriptionLabel = new JLabel();
        panel.add(descriptionLabel, constraints);

        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        label = new JLabel(serialTitle);
        panel.add(label, constraints);

        constraints.gridx += 1;
        constraints.weightx = 1.0;
        constraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
        // The seats text is an HTML pane, not a label, so its status text can carry links handled
        // by hyperlinkUpdate.
        seatsButton = ComponentFactory.createHtmlTextPane(null, this);
        // Copies the label's border and insets so the pane's text lines up with the plain labels
        // in the same column.
        seatsButton.setBorder(descriptionLabel.getBorder());
        seatsButton.setMargin(descriptionLabel.getInsets());
        panel.add(seatsButton, constraints);

        // Owner, contact and email rows exist only for an online host; nameLabel, emailLabel and
        // phoneLabel stay null otherwise, and updateDetails writes them only under the same check.
        if (host instanceof OnlineActivationDialog)
        {
            constraints.gridx = 0;
            constraints.gridy += 1;
            constraints.weightx = 0.0;
            constraints.insets.left = 0;
            label = new JLabel(ownerTitle);
            panel.add(label, constraints);

            constraints.gridx += 1;
            constraints.weightx = 1.0;
            constraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
            nameLabel = new JLabel();
            panel.add(nameLabel, constraints);

            constraints.gridx = 0;
            constraints.gridy += 1;
            constraints.weightx = 0.0;
            constraints.insets.left = 0;
            label = new JLabel(contactTitle);
            panel.add(label, constraints);

            constraints.gridx += 1;
            constraints.weightx = 1.0;
            constraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
            emailLabel = new JLabel();
            panel.add(emailLabel, constraints);

            constraints.gridx = 0;
            constraints.gridy += 1;
            constraints.weightx = 0.0;
            constraints.insets.left = 0;
            label = new JLabel(emailTitle);
            panel.add(label, constraints);

            constraints.gridx += 1;
            constraints.weightx = 1.0;
            constraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
            phoneLabel = new JLabel();
            panel.add(phoneLabel, constraints);
        }

        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        label = new JLabel(sectionTitle);
        panel.add(label, constraints);

        constraints.gridx += 1;
        constraints.weightx = 1.0;
        constraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
        productLabel = new JLabel();
        panel.add(productLabel, constraints);

        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        label = new JLabel(dateTitle);
        panel.add(label, constraints);

        constraints.gridx += 1;
        constraints.weightx = 1.0;
        constraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
        serialLabel = new JLabel();
        panel.add(serialLabel, constraints);

        // dateLabel is likewise created only for an online host and written only under the same
        // check in updateDetails.
        if (host instanceof OnlineActivationDialog)
        {
            constraints.gridx = 0;
            constraints.gridy += 1;
            constraints.weightx = 0.0;
            constraints.insets.left = 0;
            label = new JLabel(lastTitle);
            panel.add(label, constraints);

            constraints.gridx += 1;
            constraints.weightx = 1.0;
            constraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
            dateLabel = new JLabel();
            panel.add(dateLabel, constraints);
        }

        constraints.gridx = 0;
        constraints.gridy += 1;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        label = new JLabel(expirationTitle);
        panel.add(label, constraints);

        constraints.gridx += 1;
        constraints.weightx = 1.0;
        constraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
        expirationLabel = new JLabel();
        panel.add(expirationLabel, constraints);

        return panel;
    }

    /**
     * Update the activation details.
     */
    private void updateDetails()
    {
        // Fill out activation metadata output
        boolean bypass = ActivationManager.bypassFlag;

        // Get properties
        LicenseInfo activation = ActivationManager.getInstance().getActivation();
        // The machine id goes to serialLabel and the stripped activation serial to productLabel.
        String machineId = StringDecoder.decode(ActivationManager.getInstance().getMachineId());
        // With no activation, serial and registered stay null, and setting null text leaves the
        // labels empty.
        String serial = activation != null ? activation.stripSegment() : null;
        Date registered = activation != null ? activation.getCreated() : null;

        // Output data
        productLabel.setText(serial);
        serialLabel.setText(machineId);
        expirationLabel.setText("");

        String status = "";
        // Active text is shown only for a trial activation without bypass; every other case shows
        // the inactive text.
        if (activation != null && activation.isTrial())
        {
            status = activeStatusText;
            if (bypass)
                status = inactiveStatusText;
        }
        else
        {
            status = inactiveStatusText;
        }

        // Is there a registration?
        QActivation registration = host.getActivation();
        if (registration != null)
        {
            // Report description and license counts
            descriptionLabel.setText(registration.getDescription());

            int total = registration.getTotalSeats();
            int used = registration.getUsedSeats();
            // Seat warnings need both counts non-negative and used at least 80% of total. Example:
            // total 10, used 8 gives 8 >= 8.0 and adds the near-full text; used 10 adds the full
            // text; used 7 adds nothing. With total 0 and used 0 the full text is added.
            if (used > -1 && total > -1 && used >= 0.8*total)
            {
                if (used >= total)
                {
                    status = status + resourceKeys[1] + fullSeatsText;
                    // With bypass the full case gets the near-full text added as well, each joined
                    // by resourceKeys[1].
                    if (bypass)
                        status = status + resourceKeys[1] + nearFullSeatsText;
                }

                else
                {
                    status = status + resourceKeys[1] + nearFullSeatsText;
                }
            }

            seatsButton.setText(status);

            // Report registration expiration
            Date expiration = registration.getPlanExpiration();
            if (expiration != null)
            {
                // The expiration date is formatted with the shared pattern and then placed into
                // the planExpirationFormat resource text.
                expirationLabel.setText(QResourceManager.getInstance().getFormattedString(planExpirationFormat, dateFormat.format(expiration)));
                if (bypass)
                    expirationLabel.setText(noExpirationText);
            }

            else
            {
                expirationLabel.setText(noExpirationText);
            }
        }

        // Report unregistered description
        if (registration == null || bypass)
        {
            // Report the correct status per UI mode
            if (host instanceof OnlineActivationDialog)
            {
                descriptionLabel.setText(ownerNoActivationText);
                if (bypass)
                    descriptionLabel.setText(userNoActivationText);
            }

            else
            {
                descriptionLabel.setText(userNoActivationText);
            }

            // The action text is appended after any seat texts, again joined by resourceKeys[1].
            status = status + resourceKeys[1] + seatsActionText;
            seatsButton.setText(status);
        }

        // Is there activation data?
        if (host instanceof OnlineActivationDialog)
        {
            // The cast is safe here because the instanceof check above guarantees the type.
            OnlineActivationDialog dlg = (OnlineActivationDialog) host;

            String formattedDate = registered != null ? dateFormat.format(registered) : null;
            dateLabel.setText(formattedDate);

            // Report licensed user info
            ActivationProperties properties = dlg.getLicenseKey();
            // Owner data comes from the online dialog's license key; the company value goes to
            // phoneLabel, which sits in the row titled by emailTitle.
            nameLabel.setText(properties.getName());
            emailLabel.setText(properties.getEmail());
            phoneLabel.setText(properties.getCompany());
        }
    }

    /**
     * Chooses the page from the host mode. Modes 6, 0 and -1 show the intro and the details card;
     * modes 1 to 5, 7 and 8 each set one status sentence and show the status card. Any other mode
     * shows the status card with its previous text.
     */
    public void refresh()
    {
        boolean bypass = ActivationManager.bypassFlag;
        activationState = host.getMode();

        // Just entering activation wizard, or no activation for update?
        if (activationState == 6 || activationState == 0 || activationState == -1)
        {
            // Add the info text
            addIntroLinks();
            updateDetails();

            // Switch cards
            cardLayout.show(cardPanel, DETAILS_CARD);
            // Without bypass the method ends on the details card; with bypass it goes on and
            // finishes on the status card.
            if (!bypass)
                return;
        }

        // Otherwise updating from result of last submit?
        // Add the follow up text
        addFollowUpLinks();

        // Report in progress..
        if (activationState == 1)
        {
            // The follow-up links are added before the status text. Each status sentence joins its
            // resource text and statusSuffix with one space.
            statusLabel.setText(statusPending + " " + statusSuffix);
        }

        // Report queued
        if (activationState == 2)
        {
            statusLabel.setText(statusQueued + " " + statusSuffix);
        }

        // Report submission failure
        if (activationState == 3)
        {
            statusLabel.setText(statusFailed + " " + statusSuffix);
        }

        // Report activation denied
        if (activationState == 4)
        {
            statusLabel.setText(statusDenied + " " + statusSuffix);
        }

        // Report activation expired
        if (activationState == 5)
        {
            statusLabel.setText(statusExpired + " " + statusSuffix);
        }

        // Report activation limited
        if (activationState == 8)
        {
            statusLabel.setText(statusLimited + " " + statusSuffix);
        }

        // Report activation cancelled
        if (activationState == 7)
        {
            // Mode 7 is checked after 8, but the checks are exclusive, so the order has no effect.
            statusLabel.setText(statusCancelled + " " + statusSuffix);
        }

        // Switch cards
        cardLayout.show(cardPanel, STATUS_CARD);
    }

    /**
     * Handles clicks only when the link is activated; hover enter and exit events are ignored.
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent event)
    {
        // Process link
        boolean bypass = ActivationManager.bypassFlag;
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            String description = event.getDescription();
            // resourceKeys[3] opens the host page named by its serial number; without bypass
            // nothing else runs.
            if (description.equals(resourceKeys[3]))
            {
                final String url = host.getSerialNumber();
                host.showPage(url);
                if (!bypass)
                    return;
            }
            if (description.equals(resourceKeys[2]))
            {
                String baseUrl = LinkHandler.getInstance().buildUrl(resourceKeys[4]);
                LicenseInfo info = ActivationManager.getInstance().getActivation();
                // The browser launches only when both the base URL and the current activation
                // exist. Otherwise the click is dropped, or, with bypass, forwarded to LinkHandler
                // like any other link.
                if (baseUrl != null && info != null)
                {
                    // URL = base URL, then resourceKeys[5], then the activation key.
                    String url = baseUrl + resourceKeys[5] + info.getKey();
                    BrowserLauncher.getInstance().launch(url);
                }
                if (!bypass)
                    return;
            }

            // Forward to hyperlink handler
            LinkHandler.getInstance().hyperlinkUpdate(event);
        }
    }

    /**
     * Decode constant strings
     */
    private static String decode(String encoded)
    {
        // Every string constant in this class passes through here once, during class
        // initialization.
        char[] chars = toXorChars(encoded);
        return fromXorChars(chars);
    }

    /**
     * XORs each char with a repeating five-value mask and returns the interned string.
     */
    private static String fromXorChars(char[] chars)
    {
        // The mask repeats every five chars: positions 0, 1, 2 and 3 use 70, 2, 77 and 9, and
        // position 4 keeps the default 33. Example: index 7 gives 7 % 5 = 2, so mask 77.
        for (int i = 0, n = chars.length; i < n; i++)
        {
            int mask = 33;
            switch (i % 5)
            {
                case 0: mask = 70; break;
                case 1: mask = 2; break;
                case 2: mask = 77; break;
                case 3: mask = 9; break;
            }
            chars[i] ^= mask;
        }

        // intern returns the pooled instance, so equal constants share one String object.
        return new String(chars).intern();
    }

    /**
     * Converts the string to a char array, XORing a lone first char with 33.
     */
    private static char[] toXorChars(String value)
    {
        char[] chars = value.toCharArray();
        // A one-char input is XORed with 33 here and then with 70 at index 0 in fromXorChars;
        // longer inputs are passed on unchanged.
        if (chars.length == 1)
            chars[0] ^= 33;

        return chars;
    }
}
