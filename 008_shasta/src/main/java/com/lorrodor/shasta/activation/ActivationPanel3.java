/*
 * Shows a dialog's activation status as two cards: a top card with one HTML pane holding a state
 * message, and a details card listing plan, key, seat status and expiry, plus holder data when the
 * host is an ActivationDialog. A static initializer builds the card names, the link descriptors
 * and a date pattern, and loads the localized texts from QResourceManager once per class load.
 * refresh reads the host's activation state and then either fills the details card through
 * updateDetails or sets the top pane's message, and switches to that card. Link clicks in either
 * HTML pane come back to hyperlinkUpdate, which starts activation, opens a key-specific web page
 * or passes the event to LinkHandler.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.config.BrowserLauncher;
import com.lorrodor.shasta.product.ProductVersions;
import com.lorrodor.shasta.ui.CardSwitchLayout;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui.HtmlMessagePane;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringCipher;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ActivationPanel3 extends BaseActivationPanel implements HyperlinkListener
{
	/**
	 * Owning dialog; it supplies the activation state, the QActivation and the activation id, and
	 * its concrete type decides which rows and header texts appear.
	 */
	private ActivationDialogBase host;
	private JPanel cardPanel;
	private CardSwitchLayout cardLayout;
	private JPanel topPanel;
	/**
	 * HTML pane on the top card whose text refresh sets to the message for the current state.
	 */
	private HtmlMessagePane actionButton;
	private JPanel detailsPanel;
	/**
	 * Passed unchanged to ComponentFactory when the top card's HTML pane is created.
	 */
	private int mode;
	
	JLabel descriptionLabel;
	/**
	 * HTML pane in the second details row; updateDetails fills it with the active or inactive
	 * status, seat warnings and, without an activation, the upgrade text.
	 */
	HtmlMessagePane seatsButton;
	/**
	 * These three labels, and dateLabel, are created only for an ActivationDialog host, and
	 * updateDetails touches them only under the same type check, so for other hosts they stay
	 * null.
	 */
	JLabel detailOneLabel;
	JLabel detailTwoLabel;
	JLabel detailThreeLabel;
	
	/**
	 * Shows the normalized key of the activation record; keyLabel shows the decrypted stored key.
	 */
	JLabel planLabel;
	JLabel keyLabel;
	JLabel dateLabel;
	JLabel expirationLabel;
	
	/**
	 * Stays -1 until the first refresh, then caches the host's last reported state.
	 */
	int activationState = -1;
	
	/**
	 * Seven strings filled by the static initializer: index 0 is the content-panel constraint,
	 * indexes 1 and 3 are link descriptions matched in hyperlinkUpdate, 2 joins the key onto a
	 * URL, 4 is a LinkHandler id, 5 separates status parts and 6 is the date pattern.
	 */
	private static String[] messages;
	private static String primaryHintKey;
	private static String primaryPlanKey;
	private static String primaryTrialKey;
	private static String secondaryHintKey;
	private static String secondaryPlanKey;
	private static String secondaryTrialKey;
	private static String stateOneText;
	private static String stateTwoText;
	private static String stateThreeText;
	private static String stateFourText;
	private static String stateFiveText;
	private static String stateEightText;
	private static String stateSevenText;
	private static String statusSuffix;
	private static String planLabelText;
	private static String keyLabelText;
	private static String seatsLabelText;
	private static String expiryLabelText;
	private static String supportLabelText;
	private static String panelBorderTitle;
	private static String nameLabelText;
	private static String trialLabelText;
	private static String dateLabelText;
	private static String activeStatusText;
	private static String inactiveStatusText;
	private static String fullSeatsText;
	private static String nearFullSeatsText;
	private static String proDescriptionText;
	private static String freeDescriptionText;
	private static String upgradeText;
	private static String expirationFormatText;
	private static String noExpiryText;
	private static String topCardName;
	private static String detailsCardName;
	/**
	 * Built from messages[6] as the last step of the static initializer and shared by all
	 * instances for the trial and expiry dates.
	 */
	private static SimpleDateFormat dateFormat;
	
	/**
	 * Runs as a state machine on j. Starting at 6, cases 6, 7 and 8 set the two card names and the
	 * expiry format, the default case fills messages[0], cases 0 to 4 fill indexes 1 to 5, and
	 * case 5 fills index 6. Case 5 then runs an inner loop that fetches one resource string per
	 * step for cases -1 to 29 and leaves both loops with break decoding.
	 */
	static
	{
		String[] decode = new String[7];
		String s = "";
		int j = 6;
		decoding:
		while (true)
		{
			// Each constant passes through toXorChars and then fromXorChars before use, so every
			// name, key and pattern below is the decoded form.
			s = fromXorChars(toXorChars(s));
			switch (j)
				{
				case 0: decode[1] = s; s = ""; j = 1; break;

				case 1: decode[2] = s; s = ""; j = 2; break;

				case 2: decode[3] = s; s = ""; j = 3; break;

				case 3: decode[4] = s; s = ""; j = 4; break;

				case 4: decode[5] = s; s = ""; j = 5; break;

				// messages is published here, before the inner loop, because the final inner step
				// needs messages[6] for the date pattern.
				case 5:
					decode[6] = s;
					messages = decode;
					QResourceManager rsmgr = QResourceManager.getInstance();
					
					s = "";
					j = -1;
					while (true)
					{
						s = fromXorChars(toXorChars(s));
						switch (j)
							{
							// Each step looks up the decoded string as a resource key, refetches
							// the singleton, clears s and moves j to the next field in declaration
							// order.
							case -1: primaryHintKey = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 0; break;
							
							case 0: primaryPlanKey = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 1; break;
							
							case 1: primaryTrialKey = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 2; break;
							
							case 2: secondaryHintKey = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 3; break;
							
							case 3: secondaryPlanKey = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 4; break;
							
							case 4: secondaryTrialKey = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 5; break;
							
							case 5: stateOneText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 6; break;
							
							case 6: stateTwoText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 7; break;
							
							case 7: stateThreeText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 8; break;
							
							case 8: stateFourText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 9; break;
							
							// This and the next two texts are formatted with the current product
							// version's name, so that value must be ready before this class loads.
							case 9: stateFiveText = rsmgr.getFormattedString(s, ProductVersions.getInstance().getCurrent().getName()); rsmgr = QResourceManager.getInstance(); s = ""; j = 10; break;
							
							case 10: stateEightText = rsmgr.getFormattedString(s, ProductVersions.getInstance().getCurrent().getName()); rsmgr = QResourceManager.getInstance(); s = ""; j = 11; break;
							
							case 11: stateSevenText = rsmgr.getFormattedString(s, ProductVersions.getInstance().getCurrent().getName()); rsmgr = QResourceManager.getInstance(); s = ""; j = 12; break;
							
							case 12: statusSuffix = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 13; break;
							
							case 13: planLabelText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 14; break;
							
							case 14: keyLabelText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 15; break;
							
							case 15: seatsLabelText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 16; break;
							
							case 16: expiryLabelText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 17; break;
							
							case 17: supportLabelText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 18; break;
							
							case 18: panelBorderTitle = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 19; break;
							
							case 19: nameLabelText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 20; break;
							
							case 20: trialLabelText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 21; break;
							
							case 21: dateLabelText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 22; break;
							
							case 22: activeStatusText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 23; break;
							
							case 23: inactiveStatusText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 24; break;
							
							case 24: fullSeatsText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 25; break;
							
							case 25: nearFullSeatsText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 26; break;
							
							case 26: proDescriptionText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 27; break;
							
							case 27: freeDescriptionText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 28; break;
							
							case 28: upgradeText = rsmgr.getString(s); rsmgr = QResourceManager.getInstance(); s = ""; j = 29; break;
							
							// Last inner step: besides the no-expiry text it builds the shared
							// date format, then leaves both loops.
							case 29: noExpiryText = rsmgr.getString(s); dateFormat = new SimpleDateFormat(messages[6]); 
                                break decoding;
							}
					}

				// First case reached, since j starts at 6; after case 8 sets j to -1, the default
				// case runs next.
				case 6: 
                    topCardName = s; s = ""; j = 7; break;

				case 7: detailsCardName = s; s = ""; j = 8; break;

				case 8: expirationFormatText = s; s = ""; j = -1; break;

				// Reached only when j is -1, which case 8 sets, and it hands over to case 0.
				default: decode[0] = s; s = ""; j = 0; break;
				}
		}
	}

	/**
	 * host and mode are assigned before buildCardPanel runs, because the details card checks the
	 * host's type and the top card's pane is built with mode.
	 */
	public ActivationPanel3(ActivationDialogBase host, int mode)
	{
		super(null, null);
		
		this.host = host;
		this.mode = mode;
		
		// The whole card panel goes into the base class's content panel under messages[0].
		getContentPanel().add(buildCardPanel(), messages[0]);
	}
	
	/**
	 * Sets the header used while the details card is shown; an ActivationDialog gets the plan
	 * message, an ActivationDialog2 the trial message, and any other host keeps only the title.
	 */
	private void addPrimaryHints()
	{
		setHeaderTitle(primaryHintKey);
		
		if (host instanceof ActivationDialog)
		{
			setHeaderMessage(primaryPlanKey);
			
			// When bypassFlag is set, the ActivationDialog2 check below still runs, but an
			// ActivationDialog host cannot pass it, so the plan message stays.
			if (!ActivationManager.bypassFlag)
				return;
		}
		
		if (host instanceof ActivationDialog2)
			setHeaderMessage(primaryTrialKey);
	}
	
	/**
	 * Same scheme as addPrimaryHints, with the texts for the top card.
	 */
	private void addSecondaryHints()
	{
		setHeaderTitle(secondaryHintKey);
		
		if (host instanceof ActivationDialog)
		{
			setHeaderMessage(secondaryPlanKey);
			
			if (!ActivationManager.bypassFlag)
				return;
		}
		
		if (host instanceof ActivationDialog2)
			setHeaderMessage(secondaryTrialKey);
	}

	@Override
	protected JPanel buildCardPanel()
	{
		// Each call builds new panels and replaces the fields, so the card and label references
		// always point at the latest build.
		cardPanel = new JPanel();
		cardLayout = new CardSwitchLayout();
		
		cardPanel.setLayout(cardLayout);
		
		topPanel = buildTopPanel();
		detailsPanel = buildDetailsPanel();
		
		cardPanel.add(topPanel, topCardName);
		cardPanel.add(detailsPanel, detailsCardName);
		
		return(cardPanel);
	}
	
	private JPanel buildTopPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.NORTHWEST;
		
		// Clicks in this pane are delivered to this panel's hyperlinkUpdate.
		actionButton = ComponentFactory.createHtmlPane(null, mode, this);
		
		p.add(actionButton, gc);
		
		return(p);
	}
	
	private JPanel buildDetailsPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		
		// The border title text is also the caption of the sixth row below.
		p.setBorder(ComponentFactory.createTitledBorder(panelBorderTitle));
		
		// -- 1st row 
		
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		// Every row keeps the same top gap; only the value column gets a left gap and takes the
		// extra width through weightx 1.0.
		gc.insets.top = LayoutMetrics.getRowGap().height;
		gc.insets.left = 0;
		
		p.add(new JLabel(planLabelText), gc);
		
		gc.gridx++;
		gc.weightx = 1.0;
		gc.insets.left = LayoutMetrics.getColumnGap().width;
		
		descriptionLabel = new JLabel();
		
		p.add(descriptionLabel, gc);
		
		// -- 2nd row

		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 0.0;
		gc.insets.left = 0;
		
		p.add(new JLabel(keyLabelText), gc);
		
		gc.gridx++;
		gc.weightx = 1.0;
		gc.insets.left = LayoutMetrics.getColumnGap().width;
		
		seatsButton = ComponentFactory.createHtmlPane(null, this);
		// Taking the border and margin from a plain JLabel lines the HTML pane's text up with the
		// label rows around it.
		seatsButton.setBorder(descriptionLabel.getBorder());
		seatsButton.setMargin(descriptionLabel.getInsets());
		p.add(seatsButton, gc);
		
		// -- 3rd row
		
		if (host instanceof ActivationDialog)
		{
			// Holder rows appear only for an ActivationDialog host, so gridy counts three fewer
			// rows for other hosts.
			gc.gridx = 0;
			gc.gridy++;
			gc.weightx = 0.0;
			gc.insets.left = 0;
			
			p.add(new JLabel(seatsLabelText), gc);
			
			gc.gridx++;
			gc.weightx = 1.0;
			gc.insets.left = LayoutMetrics.getColumnGap().width;
			
			detailOneLabel = new JLabel();
			
			p.add(detailOneLabel, gc);
			
			// -- 4th row
			
			gc.gridx = 0;
			gc.gridy++;
			gc.weightx = 0.0;
			gc.insets.left = 0;

			p.add(new JLabel(expiryLabelText), gc);

			gc.gridx++;
			gc.weightx = 1.0;
			gc.insets.left = LayoutMetrics.getColumnGap().width;

			detailTwoLabel = new JLabel();

			p.add(detailTwoLabel, gc);

			// -- 5th row

			gc.gridx = 0;
			gc.gridy++;
			gc.weightx = 0.0;
			gc.insets.left = 0;

			p.add(new JLabel(supportLabelText), gc);

			gc.gridx++;
			gc.weightx = 1.0;
			gc.insets.left = LayoutMetrics.getColumnGap().width;

			detailThreeLabel = new JLabel();

			p.add(detailThreeLabel, gc);
		}
		
		// -- 6th row

		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 0.0;
		gc.insets.left = 0;
		
		// From here on, rows show the normalized key, the decrypted key, the trial date for an
		// ActivationDialog host only, and the expiry.
		p.add(new JLabel(panelBorderTitle), gc);
		
		gc.gridx++;
		gc.weightx = 1.0;
		gc.insets.left = LayoutMetrics.getColumnGap().width;
		
		planLabel = new JLabel();
		
		p.add(planLabel, gc);
		
		// -- 7th row
		
		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 0.0;
		gc.insets.left = 0;
		
		p.add(new JLabel(nameLabelText), gc);
		
		gc.gridx++;
		gc.weightx = 1.0;
		gc.insets.left = LayoutMetrics.getColumnGap().width;
		
		keyLabel = new JLabel();
		
		p.add(keyLabel, gc);
		
		if (host instanceof ActivationDialog)
		{
			gc.gridx = 0;
			gc.gridy++;
			gc.weightx = 0.0;
			gc.insets.left = 0;
			
			p.add(new JLabel(trialLabelText), gc);
			
			gc.gridx++;
			gc.weightx = 1.0;
			gc.insets.left = LayoutMetrics.getColumnGap().width;
			
			dateLabel = new JLabel();
			
			p.add(dateLabel, gc);
		}
		
		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 0.0;
		gc.insets.left = 0;
		
		p.add(new JLabel(dateLabelText), gc);
		
		gc.gridx++;
		gc.weightx = 1.0;
		gc.insets.left = LayoutMetrics.getColumnGap().width;
		
		expirationLabel = new JLabel();
		
		p.add(expirationLabel, gc);
		
		return(p);
	}
	
	private void updateDetails()
	{
		String key;
		String plan;
		String status;
		Date trial, activation = null;
		
		// Reads the activation record once; a null record leaves the plan and trial date null and
		// makes the status inactive.
		ActivationRecord ar = ActivationManager.getInstance().getActivationRecord();
		
		// The stored key is decrypted on every update and shown as is.
		key = StringCipher.decrypt(ActivationManager.getInstance().getEncryptedKey());
		plan = ar != null ? ar.normalizeKey() : null;
		trial = ar != null ? ar.getDate() : null;
		
		planLabel.setText(plan);
		keyLabel.setText(key);
		expirationLabel.setText("");
		
		status = "";
		
		// Active only when a record exists and is enabled; with bypassFlag set, the status is
		// still replaced by the inactive text.
		if (ar != null && ar.isEnabled())
		{
			status = activeStatusText;
			
			if (ActivationManager.bypassFlag)
				status = inactiveStatusText;
		}
		else 
			status = inactiveStatusText;
		
		// With a QActivation, the block below shows its description, seat warnings and expiry;
		// without one, it falls to the product description and upgrade text.
		QActivation a = host.getActivation();
		
		details:
		{
			if (a != null)
			{
				descriptionLabel.setText(a.getDescription());
				
				// A count of -1 on either side skips the seat check, so unknown counts raise no
				// warning.
				int totalSeats = a.getTotalSeats();
				int usedSeats = a.getUsedSeats();
				
				// warn once at least 80% of the seats are in use
				seats:
				if (usedSeats > -1 &&
					totalSeats > -1 &&
					usedSeats >= (0.8 * totalSeats))
				{
					// Example: 10 seats with 8 in use gives 8 >= 8.0, so only the near-full text
					// is added; with 10 in use, the full text is added and the check ends. With 0
					// of 0 seats, both tests pass and the full text is added.
					if (usedSeats >= totalSeats)
					{
						status += messages[5] + fullSeatsText;
						
						if (!ActivationManager.bypassFlag)
							break seats;
					}
					
					// Reached when the seats are above the threshold but not all used, or after
					// the full text when bypassFlag is set, which adds both warnings.
					status += messages[5] + nearFullSeatsText;
				}
					
				seatsButton.setText(status);
				activation = a.getPlanExpiration();
				
				if (activation != null)
				{
					// The expiry date is formatted with the shared pattern and then wrapped in the
					// localized format text; a null expiry shows the no-expiry text.
					expirationLabel.setText(QResourceManager.getInstance().getFormattedString(expirationFormatText, dateFormat.format(activation)));

					if (ActivationManager.bypassFlag)
						expirationLabel.setText(noExpiryText);
				}
				else 
					expirationLabel.setText(noExpiryText);
				
				// Normally ends the block here; with bypassFlag set, the texts for the
				// no-activation case below overwrite the description and seat pane.
				if (!ActivationManager.bypassFlag)
					break details;
			}
			
			// An ActivationDialog host gets the pro description and any other host the free one,
			// unless bypassFlag forces the free text.
			if (host instanceof ActivationDialog)
			{
				descriptionLabel.setText(proDescriptionText);
				
				if (ActivationManager.bypassFlag)
					descriptionLabel.setText(freeDescriptionText);
			}
			else 
				descriptionLabel.setText(freeDescriptionText);
			
			// The upgrade prompt follows the status with the same separator used for the seat
			// warnings.
			String upgrade = status + messages[5] + upgradeText;
			
			seatsButton.setText(upgrade);
		}
		
		// The cast and the holder labels are safe only here, since those labels exist only for
		// this host type.
		if (host instanceof ActivationDialog)
		{
			ActivationDialog dlg = (ActivationDialog) host;
			
			dateLabel.setText(trial != null ? dateFormat.format(trial) : null);
			
			ActivationInfo info = dlg.getActivationData();
			
			detailOneLabel.setText(info.getHolderName());
			detailTwoLabel.setText(info.getHolderEmail());
			detailThreeLabel.setText(info.getHolderCompany());
		}
	}
	
	/**
	 * Must run after the constructor, because it uses the card layout and the labels created
	 * there.
	 */
	public void refresh()
	{
		activationState = host.getActivationState();

		// States 6, 0 and -1 show the details card; all other states show the top card's message.
		if (activationState == 6 ||
			activationState == 0 ||
			activationState == -1)
		{
			addPrimaryHints();
			updateDetails();
			
			cardLayout.show(cardPanel, detailsCardName);
			
			if (!ActivationManager.bypassFlag)
				return;
		}
		
		addSecondaryHints();
		
		// Each listed state gets its own text plus the shared suffix; any other state leaves the
		// pane's previous text in place.
		if (activationState == 1)
			actionButton.setText(stateOneText + " " + statusSuffix);
		
		if (activationState == 2)
			actionButton.setText(stateTwoText + " " + statusSuffix);
		
		if (activationState == 3)
			actionButton.setText(stateThreeText + " " + statusSuffix);
		
		if (activationState == 4)
			actionButton.setText(stateFourText + " " + statusSuffix);
		
		if (activationState == 5)
			actionButton.setText(stateFiveText + " " + statusSuffix);
		
		if (activationState == 8)
			actionButton.setText(stateEightText + " " + statusSuffix);

		if (activationState == 7)
			actionButton.setText(stateSevenText + " " + statusSuffix);

		// With bypassFlag set, a details state also reaches this line, so the top card ends up
		// visible.
		cardLayout.show(cardPanel, topCardName);
	}

	//----------------------------------------------------------------------------------------------------
	// HyperlinkListener implementation
	//----------------------------------------------------------------------------------------------------
	
	@Override
	public void hyperlinkUpdate(HyperlinkEvent evt)
	{
		// Hover enter and exit events are ignored; only clicks act.
		if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			String desc = evt.getDescription();
			
			// Starts activation with the host's own id; with bypassFlag clear, nothing else runs.
			if (desc.equals(messages[3]))
			{
				String id = host.getActivationId();
				
				host.handleActivation(id);
			
				if (!ActivationManager.bypassFlag)
					return;
			}
			
			// Opens a web page for the current activation record's key.
			if (desc.equals(messages[1]))
			{
				LinkHandler lh = LinkHandler.getInstance();
				
				String baseLink = lh.getUrl(messages[4]);
				ActivationRecord ar = ActivationManager.getInstance().getActivationRecord();
				
				// Nothing opens when LinkHandler has no URL for messages[4] or there is no
				// activation record.
				if (baseLink != null && ar != null)
				{
					String key = ar.getKey();
					
					// The link is the base URL, then the joining text, then the raw record key,
					// for example base plus joiner plus key.
					String link = baseLink + messages[2] + key;
					
					BrowserLauncher.getInstance().openUrl(link);
				}
				
				if (!ActivationManager.bypassFlag)
					return;
			}
			
			// Any other description, or a fall-through when bypassFlag is set, goes to the shared
			// link handler.
			LinkHandler.getInstance().hyperlinkUpdate(evt);
		}
	}

	/**
	 * The result is the string's own characters; only a one-character string is changed, by XOR
	 * with 0x71.
	 */
	private static char[] toXorChars(String s)
	{
		char[] res = s.toCharArray();
		
		if (res.length == 1)
			res[0] ^= 0x71;
		
		return(res);
	}
	
	// Decodes an obfuscated string constant with a repeating five-value XOR key.
	private static String fromXorChars(char[] ca)
	{
		// Each character is XORed in place with the key entry chosen by its index modulo 5, so
		// indexes 0 and 5 use the same value, 0x40.
		for (int i = 0, n = ca.length; i < n; i++)
		{
			ca[i] ^= i % 5 == 0 ? 0x40 : i % 5 == 1 ? 0x29 : i % 5 == 2 ? 0x25 : i % 5 == 3 ? 0x6f : 0x71;
		}
		
		// Interning returns the shared pooled instance, so equal results are the same object.
		return(new String(ca).intern());
	}
}
