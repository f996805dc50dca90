package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.ResourceActions;
import com.lorrodor.shasta.registry.LicenseRegistry;
import com.lorrodor.shasta.session.BrowserLauncher;
import com.lorrodor.shasta.ui2.CardSwitcher;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.util.HashUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Panel presenting the activation status or the activation and
 * registration details.
 */
@SuppressWarnings("serial")
public final class ActivationPanel2 extends ActivationPanel4
		implements HyperlinkListener {

	// the owner of the display
	private ActivationModel owner;

	// the card panel
	private JPanel cardPanel;
	// the card manager
	private CardSwitcher cardSwitcher;
	// this is the activation panel
	private JPanel activationPanel;
	// the status field
	private HtmlPane statusField;

	// this is the details panel
	private JPanel detailsPanel;

	// passed on when creating the status field
	private int mode;

	/**
	 * Constructor
	 * 
	 * @param theOwner
	 *            is the owner
	 * @param theMode
	 *            is passed on when creating the status field
	 */
	public ActivationPanel2(ActivationModel theOwner, int theMode) {
		super(null, null);

		// save them
		owner = theOwner;
		mode = theMode;

		// add to card manager
		getContentPanel()
				.add(buildPanel(),
						messages[0]);
	}

	// scrambled constant strings
	private static final String[] messages;
	// the first notice
	private static final String firstNotice;
	// the trial notice
	private static final String trialNotice;
	// the expired notice
	private static final String expiredNotice;
	// the second notice
	private static final String secondNotice;
	// the second trial notice
	private static final String secondTrialNotice;
	// the second expired notice
	private static final String secondExpiredNotice;
	// the status prefix one
	private static final String statusPrefixOne;
	// the status prefix two
	private static final String statusPrefixTwo;
	// the status prefix three
	private static final String statusPrefixThree;
	// the status prefix four
	private static final String statusPrefixFour;
	// the status prefix five
	private static final String statusPrefixFive;
	// the status prefix eight
	private static final String statusPrefixEight;
	// the status prefix seven
	private static final String statusPrefixSeven;
	// the status suffix
	private static final String statusSuffix;
	// the user count label text
	private static final String userCountLabelText;
	// the plan label text
	private static final String planLabelText;
	// the plan type text
	private static final String planTypeLabelText;
	// the expiration label text
	private static final String expirationLabelText;
	// the machine id label text
	private static final String machineLabelText;
	// the product id label text
	private static final String productLabelText;
	// the license label text
	private static final String licenseLabelText;
	// the seats label text
	private static final String seatsLabelText;
	// the label text
	private static final String dateLabelText;
	// the active status text
	private static final String activeStatusText;
	// inactive status text
	private static final String inactiveStatusText;
	// the full seats text
	private static final String fullSeatsText;
	// the near full seats text
	private static final String nearFullSeatsText;
	// the trial status text
	private static final String trialStatusText;
	// the no plan status
	private static final String noPlanStatusText;
	// the unknown status text
	private static final String unknownStatusText;
	// the expiration format
	private static final String expirationFormat;
	// the no expiration text
	private static final String noExpirationText;
	// the date format
	private static final SimpleDateFormat dateFormat;

	// the activation card
	private static final String activationCard;
	// the registration card
	private static final String detailsCard;

	// initialize the static strings
	static {
		messages = new String[] { unscrambleString(scrambleChars("")),
				unscrambleString(scrambleChars("")),
				unscrambleString(scrambleChars("")),
				unscrambleString(scrambleChars("")),
				unscrambleString(scrambleChars("")),
				unscrambleString(scrambleChars("")),
				unscrambleString(scrambleChars("")) };
		firstNotice = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		trialNotice = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		expiredNotice = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		secondNotice = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		secondTrialNotice = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		secondExpiredNotice = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		statusPrefixOne = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		statusPrefixTwo = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		statusPrefixThree = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		statusPrefixFour = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		statusPrefixFive = QResourceManager
				.getInstance().getFormattedString(
						unscrambleString(scrambleChars("")),
						LicenseRegistry.getInstance().getProduct().getName());
		statusPrefixEight = QResourceManager
				.getInstance().getFormattedString(
						unscrambleString(scrambleChars("")),
						LicenseRegistry.getInstance().getProduct().getName());
		statusPrefixSeven = QResourceManager
				.getInstance().getFormattedString(
						unscrambleString(scrambleChars("")),
						LicenseRegistry.getInstance().getProduct().getName());
		statusSuffix = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		userCountLabelText = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		planLabelText = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		planTypeLabelText = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		expirationLabelText = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		machineLabelText = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		productLabelText = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		licenseLabelText = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		seatsLabelText = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		dateLabelText = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		activeStatusText = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		inactiveStatusText = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		fullSeatsText = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		nearFullSeatsText = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		trialStatusText = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		noPlanStatusText = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		unknownStatusText = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		expirationFormat = unscrambleString(scrambleChars(""));
		noExpirationText = QResourceManager
				.getInstance()
				.getString(
						unscrambleString(scrambleChars("")));
		dateFormat = new SimpleDateFormat(messages[6]);

		activationCard = unscrambleString(scrambleChars(""));
		detailsCard = unscrambleString(scrambleChars(""));
	}

	/**
	 * Display the first notice
	 */
	private void showFirstNotice() {
		// show first notice
		setHeading(firstNotice);
		// if owned by the registration dialog
		if (owner instanceof RegistrationDialog) {
			// display trial notice
			setMessage(trialNotice);
		} else if (owner instanceof ActivationDialog2) {
			// owned by the activation dialog
			setMessage(expiredNotice);
		}
	}

	/**
	 * Display the second notice
	 */
	private void showSecondNotice() {
		// show second notice
		setHeading(secondNotice);
		// if owned by the registration dialog
		if (owner instanceof RegistrationDialog) {
			// display trial notice
			setMessage(secondTrialNotice);
		} else if (owner instanceof ActivationDialog2) {
			// owned by the activation dialog
			setMessage(secondExpiredNotice);
		}
	}

	// build our panel
	@Override
	protected JPanel buildPanel() {
		// construct card panel
		cardPanel = new JPanel();
		// make our card switcher
		cardSwitcher = new CardSwitcher();
		// set on us
		cardPanel.setLayout(cardSwitcher);
		// create the two panels
		activationPanel = createActivationPanel();
		detailsPanel = createDetailsPanel();
		// add cards
		cardPanel.add(activationPanel, activationCard);
		cardPanel.add(detailsPanel, detailsCard);
		// return to caller
		return cardPanel;
	}

	/**
	 * @return the activation panel
	 */
	private JPanel createActivationPanel() {
		// create panel
		JPanel thePanel = new JPanel(new GridBagLayout());
		// make constraints
		GridBagConstraints theConstraints = new GridBagConstraints();
		// init them
		theConstraints.gridx = 0;
		theConstraints.gridy = 0;
		theConstraints.weightx = 1.0;
		theConstraints.weighty = 1.0;
		theConstraints.fill = GridBagConstraints.BOTH;
		theConstraints.anchor = GridBagConstraints.NORTHWEST;

		// make status field
		statusField = DialogFactory.createLinkTextSized(null, mode, this);
		// add on the left
		thePanel.add(statusField, theConstraints);

		// return to caller
		return thePanel;
	}

	/**
	 * @return the details panel
	 */
	private JPanel createDetailsPanel() {
		// make new panel
		JPanel thePanel = new JPanel(new GridBagLayout());
		// make our constraints
		GridBagConstraints theConstraints = new GridBagConstraints();

		// set border
		thePanel.setBorder(DialogFactory.createTitledBorder(productLabelText));

		// first row
		// init row
		theConstraints.gridx = 0;
		theConstraints.gridy = 0;
		theConstraints.weightx = 0.0;
		theConstraints.fill = GridBagConstraints.HORIZONTAL;
		theConstraints.anchor = GridBagConstraints.WEST;
		theConstraints.insets.top = LayoutMetrics.getVerticalSpacing().height;
		theConstraints.insets.left = 0;
		// make label and add it
		thePanel.add(new JLabel(userCountLabelText), theConstraints);
		// increment
		theConstraints.gridx++;
		// set fill
		theConstraints.weightx = 1.0;
		// add space
		theConstraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
		// create our label and add it
		descriptionLabel = new JLabel();
		// add it
		thePanel.add(descriptionLabel, theConstraints);

		// add plan label
		// reset
		theConstraints.gridx = 0;
		// advance row
		theConstraints.gridy++;
		// set fill for labels
		theConstraints.weightx = 0.0;
		// zero indent
		theConstraints.insets.left = 0;
		// add label
		thePanel.add(new JLabel(planLabelText), theConstraints);
		// increment
		theConstraints.gridx++;
		// set fill to expand
		theConstraints.weightx = 1.0;
		// space
		theConstraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
		// create status link
		actionLink = DialogFactory.createLinkTextWithListener(null, this);
		// make the same look as descriptionLabel
		actionLink.setBorder(descriptionLabel.getBorder());
		actionLink.setMargin(descriptionLabel.getInsets());
		// add it
		thePanel.add(actionLink, theConstraints);

		// if registration dialog
		if (owner instanceof RegistrationDialog) {
			// init row
			theConstraints.gridx = 0;
			theConstraints.gridy++;
			theConstraints.weightx = 0.0;
			theConstraints.insets.left = 0;
			// make label and add it
			thePanel.add(new JLabel(planTypeLabelText), theConstraints);
			// increment
			theConstraints.gridx++;
			// set fill
			theConstraints.weightx = 1.0;
			// add space
			theConstraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
			// create our label and add it
			labelOne = new JLabel();
			// add it
			thePanel.add(labelOne, theConstraints);

			// init row
			theConstraints.gridx = 0;
			theConstraints.gridy++;
			theConstraints.weightx = 0.0;
			theConstraints.insets.left = 0;
			// make label and add it
			thePanel.add(new JLabel(expirationLabelText), theConstraints);
			// increment
			theConstraints.gridx++;
			// set fill
			theConstraints.weightx = 1.0;
			// add space
			theConstraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
			// create our label and add it
			labelTwo = new JLabel();
			// add it
			thePanel.add(labelTwo, theConstraints);

			// init row
			theConstraints.gridx = 0;
			theConstraints.gridy++;
			theConstraints.weightx = 0.0;
			theConstraints.insets.left = 0;
			// make label and add it
			thePanel.add(new JLabel(machineLabelText), theConstraints);
			// increment
			theConstraints.gridx++;
			// set fill
			theConstraints.weightx = 1.0;
			// add space
			theConstraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
			// create our label and add it
			labelThree = new JLabel();
			// add it
			thePanel.add(labelThree, theConstraints);
		}

		// init row
		theConstraints.gridx = 0;
		theConstraints.gridy++;
		theConstraints.weightx = 0.0;
		theConstraints.insets.left = 0;
		// make label and add it
		thePanel.add(new JLabel(productLabelText), theConstraints);
		// increment
		theConstraints.gridx++;
		// set fill
		theConstraints.weightx = 1.0;
		// add space
		theConstraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
		// create our label and add it
		productLabel = new JLabel();
		// add it
		thePanel.add(productLabel, theConstraints);

		// init row
		theConstraints.gridx = 0;
		theConstraints.gridy++;
		theConstraints.weightx = 0.0;
		theConstraints.insets.left = 0;
		// make label and add it
		thePanel.add(new JLabel(licenseLabelText), theConstraints);
		// increment
		theConstraints.gridx++;
		// set fill
		theConstraints.weightx = 1.0;
		// add space
		theConstraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
		// create our label and add it
		licenseLabel = new JLabel();
		// add it
		thePanel.add(licenseLabel, theConstraints);

		if (owner instanceof RegistrationDialog) {
			// init row
			theConstraints.gridx = 0;
			theConstraints.gridy++;
			theConstraints.weightx = 0.0;
			theConstraints.insets.left = 0;
			// make label and add it
			thePanel.add(new JLabel(seatsLabelText), theConstraints);
			// increment
			theConstraints.gridx++;
			// set fill
			theConstraints.weightx = 1.0;
			// add space
			theConstraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
			// create our label and add it
			dateLabel = new JLabel();
			// add it
			thePanel.add(dateLabel, theConstraints);
		}

		// init row
		theConstraints.gridx = 0;
		theConstraints.gridy++;
		theConstraints.weightx = 0.0;
		theConstraints.insets.left = 0;
		// make label and add it
		thePanel.add(new JLabel(dateLabelText), theConstraints);
		// increment
		theConstraints.gridx++;
		// set fill
		theConstraints.weightx = 1.0;
		// add space
		theConstraints.insets.left = LayoutMetrics.getHorizontalSpacing().width;
		// create our label and add it
		expirationLabel = new JLabel();
		// add it
		thePanel.add(expirationLabel, theConstraints);

		// return to caller
		return thePanel;
	}

	// description, product and license labels
	JLabel descriptionLabel, productLabel, licenseLabel;
	// date label
	JLabel dateLabel;
	// actionLink
	HtmlPane actionLink;
	// registration details labels
	JLabel labelOne, labelTwo, labelThree;
	// expiration label
	JLabel expirationLabel;

	// the last state
	int state = -1;

	/**
	 * Update the details panel
	 */
	private void updateDetails() {
		// get key
		ActivationKey theKey = ActivationManager.getInstance().getActivation();
		// encode the machine id
		String theSeats = HashUtils
				.encode(ActivationManager.getInstance().getMachineId());
		// get his info
		String theProduct = theKey.normalizeKey();
		// get the key date
		Date theDate = theKey.getDate();

		// update the information
		productLabel.setText(theProduct);
		licenseLabel.setText(theSeats);
		expirationLabel.setText("");

		// the status text
		String theStatus;
		// is this a valid activation?
		if ((theKey != null) && theKey.isChecked()) {
			// set status
			theStatus = activeStatusText;
		} else {
			// set inactive
			theStatus = inactiveStatusText;
		}

		// obtain it
		QActivation theAnswer = owner.getCurrentActivation();
		// if it is valid
		if (theAnswer != null) {
			// set description
			descriptionLabel.setText(theAnswer.getDescription());
			// extract users
			int theUsed = theAnswer.getUsedSeats();
			int theMax = theAnswer.getTotalSeats();
			// can it support the status messages?
			if ((theUsed > -1) && (theMax > -1)) {
				// at least 80% of the seats are used
				if (theUsed >= (0.8 * theMax)) {
					// all seats are used
					if (theUsed >= theMax) {
						theStatus += messages[1] + fullSeatsText;
					} else {
						// set it
						theStatus += messages[1] + nearFullSeatsText;
					}
				}
			}
			// set status
			actionLink.setText(theStatus);

			// now set expiration information
			Date theExpiration = theAnswer.getPlanExpiration();
			// if it was set, use it
			if (theExpiration != null) {
				// store and format
				String theInfo = QResourceManager.getInstance().getFormattedString(
						expirationFormat, dateFormat.format(theExpiration));
				// set it
				expirationLabel.setText(theInfo);
			} else {
				// display no expiration
				expirationLabel.setText(noExpirationText);
			}
		} else {
			// set along with initial
			if (owner instanceof RegistrationDialog) {
				// set trial status
				descriptionLabel.setText(trialStatusText);
			} else {
				// set plan status
				descriptionLabel.setText(noPlanStatusText);
			}
			// add onto status
			theStatus += messages[1] + unknownStatusText;
			// set it
			actionLink.setText(theStatus);
		}

		// record registration details
		if (owner instanceof RegistrationDialog) {
			RegistrationDialog theDialog = (RegistrationDialog) owner;
			// update
			dateLabel
					.setText(theDate != null ? dateFormat.format(theDate) : null);
			// get the details
			DetailsKey theDetails = theDialog.getDetails();
			// plan type
			labelOne.setText(theDetails.getPlanType());
			// expiration
			labelTwo.setText(theDetails.getExpiration());
			// machine
			labelThree.setText(theDetails.getMachine());
		}
	}

	// update the status shown for the owner's state
	public void updateStatus() {

		// obtain it
		state = owner.getState();

		// these states show the details
		if ((state == 6) || (state == 0) || (state == -1)) {
			// show it
			showFirstNotice();
			// update the details
			updateDetails();
			// select details panel
			cardSwitcher.show(cardPanel, detailsCard);
			// and return
			return;
		} else
			// add second notice
			showSecondNotice();

		if (state == 1) {
			// clear and add to status
			statusField.setText(statusPrefixOne + " " + statusSuffix);
		}

		if (state == 2) {
			// clear and add to status
			statusField.setText(statusPrefixTwo + " " + statusSuffix);
		}

		if (state == 3) {
			// clear and add to status
			statusField.setText(statusPrefixThree + " " + statusSuffix);
		}

		if (state == 4) {
			// clear and add to status
			statusField.setText(statusPrefixFour + " " + statusSuffix);
		}

		if (state == 5) {
			// clear and add to status
			statusField.setText(statusPrefixFive + " " + statusSuffix);
		}

		if (state == 8) {
			// clear and add to status
			statusField.setText(statusPrefixEight + " " + statusSuffix);
		}

		if (state == 7) {
			// clear and add to status
			statusField.setText(statusPrefixSeven + " " + statusSuffix);
		}

		// select activation panel
		cardSwitcher.show(cardPanel, activationCard);
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		// did we activate?
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			// get his description
			String theDescription = e.getDescription();
			// was it the owner's link?
			if (theDescription.equals(messages[5])) {
				// get the link target
				String theTarget = owner.getLinkUrl();
				// let the owner follow it
				owner.openLink(theTarget);
				// and do not go farther
				return;
			}

			// was this the key link?
			if (theDescription.equals(messages[3])) {
				// look up the base address
				String theSupport = ResourceActions.getInstance()
						.getValue(messages[4]);
				// get the key
				ActivationKey theKey = ActivationManager.getInstance()
						.getActivation();
				// both needed
				if ((theSupport != null) && (theKey != null)) {
					// append the key
					String theDetails = theSupport + messages[2] + theKey.getKey();
					// now to our browser
					BrowserLauncher.getInstance().openInBrowser(theDetails);
				}
				// and do not go farther
				return;
			}

			// pass on to action manager
			ResourceActions.getInstance().hyperlinkUpdate(e);
		}
	}

	private static char[] scrambleChars(String string) {
		char chars[] = string.toCharArray();
		if(chars.length== 1) {
			chars[0] = (char) (chars[0] ^ 0x51);
		}
		return chars;
	}

    private static String unscrambleString(char[] chars) {
    	for (int i = 0, length = chars.length; i < length; ++i) {
			switch(i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 0x08);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 0x56);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 0x02);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 0x7C);
				break;
			default:
				chars[i] = (char) (chars[i] ^ 0x51);
			}
    	}
    	return new String(chars).intern();
    }
}
