/*
 * Shows activation and license status in a panel with two cards: a top card holding one HTML
 * status pane, and a detail card of caption and value rows. The constructor stores the controller
 * and mode before building both cards, because the row set and the pane style depend on them.
 * refresh asks the controller for a status code and sets header texts through the base class. It
 * then either fills the detail rows through updateLabels or puts a status message in the top pane,
 * and switches cards. Link clicks from either pane reach hyperlinkUpdate, which sends one target
 * to the controller and every other target to the shared link listener.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.ResourceHyperlinkListener;
import com.lorrodor.shasta.settings2.SettingsManager;
import com.lorrodor.shasta.ui.CardSwitcher;
import com.lorrodor.shasta.ui.HtmlPane;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.util.StringCipher;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ActivationStatusPanel extends ActivationPanelBase implements HyperlinkListener
{
	private static final String KEY_TRIAL_HEADER;
	private static final String KEY_TRIAL_HEADER_EXTRA;
	private static final String KEY_TRIAL_FOOTER;

	private static final String KEY_EXPIRED_HEADER;
	private static final String KEY_EXPIRED_HEADER_EXTRA;
	private static final String KEY_EXPIRED_FOOTER;

	private static final String REJECTED_TITLE;
	private static final String EXPIRED_TITLE;
	private static final String TRIAL_TITLE;
	private static final String NETWORK_TITLE;
	private static final String FULL_TITLE;
	private static final String MESSAGE_SUFFIX;
	private static final String PRODUCT_LABEL;
	private static final String EXPIRY_LABEL;
	private static final String TRIAL_KEY_LABEL;
	private static final String OWNER_LABEL;
	private static final String SERIAL_LABEL;
	private static final String MACHINE_LABEL;
	private static final String USER_LABEL;
	private static final String INSTALL_DATE_LABEL;
	private static final String NOTE_LABEL;

	private static final String SEAT_OVERFLOW_SUFFIX;


	private static final String ACTIVATED_TEXT;
	private static final String NOT_ACTIVATED_TEXT;

	private static final String SEATS_FORMAT;

	/**
	 * Built from strings[4], so it can only be made after that array is filled; one static
	 * instance formats the date shown to ActivationDialog owners.
	 */
	private static final SimpleDateFormat dateFormat;
	private static final String CARD_TOP;
	private static final String CARD_DETAIL;
	/**
	 * Supplies status, seat counts and keys; its concrete type (ActivationDialog or
	 * ActivationDialog2) decides which rows and subheaders appear.
	 */
	private ActivationController owner;
	private JPanel contentPanel;
	private CardSwitcher cardLayout;
	private JPanel topPanel;
	private HtmlPane statusLabel;
	private JPanel detailPanel;
	/**
	 * Handed to UiFactory when the top status pane is created.
	 */
	private int mode;
	/**
	 * licenseKeyLabel, licenseOwnerLabel, machineLabel and noteLabel exist only when the owner is
	 * an ActivationDialog, and updateLabels writes them only under that same check.
	 */
	JLabel productNameLabel;
	HtmlPane expiryLabel;
	JLabel licenseKeyLabel;
	JLabel licenseOwnerLabel;
	JLabel machineLabel;
	JLabel userLabel;
	JLabel installDateLabel;
	JLabel noteLabel;
	JLabel noteValueLabel;
	/**
	 * Last status code from the owner; it starts at -1, which refresh handles like 0 and 6.
	 */
	int state = -1;
	private static final String[] strings;
	static
	{
		// Card names, preference keys and link target are decoded first, then the resource texts are looked up.
		CARD_TOP = decode( toChars( "" ) );
		CARD_DETAIL = decode( toChars( "" ) );
		SEATS_FORMAT = decode( toChars( "" ) );
		String[] decoded = new String[5];
		decoded[0] = decode( toChars( "" ) );
		decoded[1] = decode( toChars( "" ) );
		decoded[2] = decode( toChars( "" ) );
		decoded[3] = decode( toChars( "" ) );
		decoded[4] = decode( toChars( "" ) );
		strings = decoded;
		KEY_TRIAL_HEADER = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		KEY_TRIAL_HEADER_EXTRA = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		KEY_TRIAL_FOOTER = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		KEY_EXPIRED_HEADER = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		KEY_EXPIRED_HEADER_EXTRA = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		KEY_EXPIRED_FOOTER = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		REJECTED_TITLE = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		EXPIRED_TITLE = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		TRIAL_TITLE = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		NETWORK_TITLE = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		// The license limit is read once at class load, so later changes to that setting do not
		// reach this title.
		FULL_TITLE = QResourceManager.getInstance().getFormattedString( decode( toChars( "" ) ), SettingsManager.getInstance().getSettings().getLicenseLimit() );
		MESSAGE_SUFFIX = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		PRODUCT_LABEL = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		EXPIRY_LABEL = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		TRIAL_KEY_LABEL = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		OWNER_LABEL = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		SERIAL_LABEL = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		MACHINE_LABEL = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		USER_LABEL = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		INSTALL_DATE_LABEL = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		NOTE_LABEL = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		SEAT_OVERFLOW_SUFFIX = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		ACTIVATED_TEXT = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		NOT_ACTIVATED_TEXT = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );
		dateFormat = new SimpleDateFormat( strings[4] );
	}
	
	public ActivationStatusPanel( ActivationController controller, int paneMode )
	{
		super( null, null );
		owner = controller;
		mode = paneMode;
		// owner and mode must be set before this call, since the detail rows test owner's type and
		// the top pane uses mode; the result is registered in the base card container under
		// strings[2].
		getCardContainer().add( createContent(), strings[2] );
	}
	
	/**
	 * Sets the trial texts through the base class. An ActivationDialog owner gets
	 * KEY_TRIAL_HEADER_EXTRA as subheader and, while bypassFlag is 0, stops there. An
	 * ActivationDialog2 owner gets KEY_TRIAL_FOOTER.
	 */
	private void addTrialRows()
	{
		setHeaderText( KEY_TRIAL_HEADER );
		if ( owner instanceof ActivationDialog )
		{
			setSubheaderText( KEY_TRIAL_HEADER_EXTRA );
			if ( ActivationPanelBase.bypassFlag == 0 )
				return;
		}
		if ( owner instanceof ActivationDialog2 )
			setSubheaderText( KEY_TRIAL_FOOTER );
	}
	
	/**
	 * Makes the same choice as addTrialRows, using the expired header, extra and footer texts.
	 */
	private void addExpiryRows()
	{
		setHeaderText( KEY_EXPIRED_HEADER );
		if ( owner instanceof ActivationDialog )
		{
			setSubheaderText( KEY_EXPIRED_HEADER_EXTRA );
			if ( ActivationPanelBase.bypassFlag == 0 )
				return;
		}
		if ( owner instanceof ActivationDialog2 )
			setSubheaderText( KEY_EXPIRED_FOOTER );
	}
	
	/**
	 * Both cards are built eagerly, so refresh only switches between them by the names CARD_TOP
	 * and CARD_DETAIL.
	 */
	protected JPanel createContent()
	{
		contentPanel = new JPanel();
		cardLayout = new CardSwitcher();
		contentPanel.setLayout( cardLayout );
		topPanel = createTopPanel();
		detailPanel = createDetailPanel();
		contentPanel.add( topPanel, CARD_TOP );
		contentPanel.add( detailPanel, CARD_DETAIL );
		return contentPanel;
	}
	
	private JPanel createTopPanel()
	{
		JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.weightx = 1.0;
		gridbagconstraints.weighty = 1.0;
		// fill 1 is BOTH and anchor 18 is NORTHWEST, so the status pane takes all the space from
		// the top-left corner.
		gridbagconstraints.fill = 1;
		gridbagconstraints.anchor = 18;
		statusLabel = UiFactory.createHyperlinkPane( null, mode, this );
		panel.add( statusLabel, gridbagconstraints );
		return panel;
	}
	
	/**
	 * Lays out caption and value rows in a two-column grid, reusing one constraints object; add
	 * copies it, so only the changed fields are reset per row. An ActivationDialog owner gets nine
	 * rows; other owners get five: product, expiry, and the rows captioned MACHINE_LABEL,
	 * USER_LABEL and NOTE_LABEL.
	 */
	private JPanel createDetailPanel()
	{
		JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		panel.setBorder( UiFactory.createTitledBorder( MACHINE_LABEL ) );
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.weightx = 0.0;
		// fill 2 is HORIZONTAL and anchor 17 is WEST; the top inset set next stays in force for
		// every row.
		gridbagconstraints.fill = 2;
		gridbagconstraints.anchor = 17;
		gridbagconstraints.insets.top = LayoutMetrics.getVerticalGap().height;
		gridbagconstraints.insets.left = 0;
		// Captions go in column 0 with weight 0 and no left inset; values go in column 1 with
		// weight 1 and a horizontal gap.
		panel.add( new JLabel( PRODUCT_LABEL ), gridbagconstraints );
		gridbagconstraints.gridx++;
		gridbagconstraints.weightx = 1.0;
		gridbagconstraints.insets.left = LayoutMetrics.getHorizontalGap().width;
		productNameLabel = new JLabel();
		panel.add( productNameLabel, gridbagconstraints );
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy++;
		gridbagconstraints.weightx = 0.0;
		gridbagconstraints.insets.left = 0;
		panel.add( new JLabel( EXPIRY_LABEL ), gridbagconstraints );
		gridbagconstraints.gridx++;
		gridbagconstraints.weightx = 1.0;
		gridbagconstraints.insets.left = LayoutMetrics.getHorizontalGap().width;
		// A link pane rather than a plain label, so links in the seat or activation text reach
		// hyperlinkUpdate.
		expiryLabel = UiFactory.createLinkPane( null, this );
		panel.add( expiryLabel, gridbagconstraints );
		if ( owner instanceof ActivationDialog )
		{
			gridbagconstraints.gridx = 0;
			gridbagconstraints.gridy++;
			gridbagconstraints.weightx = 0.0;
			gridbagconstraints.insets.left = 0;
			panel.add( new JLabel( TRIAL_KEY_LABEL ), gridbagconstraints );
			gridbagconstraints.gridx++;
			gridbagconstraints.weightx = 1.0;
			gridbagconstraints.insets.left = LayoutMetrics.getHorizontalGap().width;
			licenseKeyLabel = new JLabel();
			panel.add( licenseKeyLabel, gridbagconstraints );
			gridbagconstraints.gridx = 0;
			gridbagconstraints.gridy++;
			gridbagconstraints.weightx = 0.0;
			gridbagconstraints.insets.left = 0;
			panel.add( new JLabel( OWNER_LABEL ), gridbagconstraints );
			gridbagconstraints.gridx++;
			gridbagconstraints.weightx = 1.0;
			gridbagconstraints.insets.left = LayoutMetrics.getHorizontalGap().width;
			licenseOwnerLabel = new JLabel();
			panel.add( licenseOwnerLabel, gridbagconstraints );
			gridbagconstraints.gridx = 0;
			gridbagconstraints.gridy++;
			gridbagconstraints.weightx = 0.0;
			gridbagconstraints.insets.left = 0;
			panel.add( new JLabel( SERIAL_LABEL ), gridbagconstraints );
			gridbagconstraints.gridx++;
			gridbagconstraints.weightx = 1.0;
			gridbagconstraints.insets.left = LayoutMetrics.getHorizontalGap().width;
			machineLabel = new JLabel();
			panel.add( machineLabel, gridbagconstraints );
		}
		// Each value field is the one created right after its caption. So the MACHINE_LABEL row
		// shows userLabel and the USER_LABEL row shows installDateLabel; updateLabels fills them
		// by field name.
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy++;
		gridbagconstraints.weightx = 0.0;
		gridbagconstraints.insets.left = 0;
		panel.add( new JLabel( MACHINE_LABEL ), gridbagconstraints );
		gridbagconstraints.gridx++;
		gridbagconstraints.weightx = 1.0;
		gridbagconstraints.insets.left = LayoutMetrics.getHorizontalGap().width;
		userLabel = new JLabel();
		panel.add( userLabel, gridbagconstraints );
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy++;
		gridbagconstraints.weightx = 0.0;
		gridbagconstraints.insets.left = 0;
		panel.add( new JLabel( USER_LABEL ), gridbagconstraints );
		gridbagconstraints.gridx++;
		gridbagconstraints.weightx = 1.0;
		gridbagconstraints.insets.left = LayoutMetrics.getHorizontalGap().width;
		installDateLabel = new JLabel();
		panel.add( installDateLabel, gridbagconstraints );
		if ( owner instanceof ActivationDialog )
		{
			gridbagconstraints.gridx = 0;
			gridbagconstraints.gridy++;
			gridbagconstraints.weightx = 0.0;
			gridbagconstraints.insets.left = 0;
			panel.add( new JLabel( INSTALL_DATE_LABEL ), gridbagconstraints );
			gridbagconstraints.gridx++;
			gridbagconstraints.weightx = 1.0;
			gridbagconstraints.insets.left = LayoutMetrics.getHorizontalGap().width;
			noteLabel = new JLabel();
			panel.add( noteLabel, gridbagconstraints );
		}
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy++;
		gridbagconstraints.weightx = 0.0;
		gridbagconstraints.insets.left = 0;
		panel.add( new JLabel( NOTE_LABEL ), gridbagconstraints );
		gridbagconstraints.gridx++;
		gridbagconstraints.weightx = 1.0;
		gridbagconstraints.insets.left = LayoutMetrics.getHorizontalGap().width;
		noteValueLabel = new JLabel();
		panel.add( noteValueLabel, gridbagconstraints );
		return panel;
	}
	
	/**
	 * Fills the detail values from ActivationManager, the owner and preferences. userLabel gets
	 * the formatted key, and installDateLabel gets the machine id after it passes through
	 * StringCipher.encrypt.
	 */
	private void updateLabels()
	{
		int flowFlag = ActivationPanelBase.bypassFlag;
		ActivationData activationdata = ActivationManager.getInstance().getActivation();
		String encodedMachineId = StringCipher.encrypt( ActivationManager.getInstance().getMachineId() );
		String formattedKey = activationdata.getFormattedKey();
		Date date = activationdata.getDate();
		userLabel.setText( formattedKey );
		installDateLabel.setText( encodedMachineId );
		int maxSeats = -1;
		int usedSeats = -1;
		if ( owner instanceof ActivationDialog )
		{
			// A missing date leaves the row blank instead of formatting null.
			String dateText = date != null ? dateFormat.format( date ) : null;
			noteLabel.setText( dateText );
			ActivationConfig activationconfig = ( (ActivationDialog)owner ).getConfig();
			licenseKeyLabel.setText( activationconfig.getActivationKey() );
			licenseOwnerLabel.setText( activationconfig.getCustomerName() );
			machineLabel.setText( activationconfig.getEmail() );
		}
		productNameLabel.setText( ActivationManager.getInstance().getLicenseStatus() );
		// Cleared first, so the early break for a missing seat count leaves the field empty rather
		// than showing text from an earlier refresh.
		expiryLabel.setText( "" );
		// The do/while(false) is a block that break can leave early. Seat counts are read only
		// when the preference strings[1] is set; that preference defaults to true.
		do
		{
			if ( PreferenceStore.getInstance().getBoolean( strings[1], true ) )
			{
				maxSeats = owner.getMaxSeats();
				usedSeats = owner.getUsedSeats();
				// Without a seat count the activation state is not shown either.
				if ( usedSeats <= -1 )
					break;
				String seatsText = QResourceManager.getInstance().getFormattedString( SEATS_FORMAT, Integer.valueOf( usedSeats ) );
				// Example: 6 used against a maximum of 5 appends SEAT_OVERFLOW_SUFFIX; 5 of 5 does
				// not.
				if ( usedSeats > maxSeats )
					seatsText = seatsText + " " + SEAT_OVERFLOW_SUFFIX;
				expiryLabel.setText( seatsText );
				// With bypassFlag 0 the seat text stays, and the activation text below is skipped.
				if ( flowFlag == 0 )
					break;
			}
			// Reached when seat display is off or bypassFlag is not 0. With bypassFlag 0, an
			// activated record shows ACTIVATED_TEXT and anything else shows NOT_ACTIVATED_TEXT.
			if ( activationdata != null && activationdata.isActivated() )
			{
				expiryLabel.setText( ACTIVATED_TEXT );
				if ( flowFlag != 0 )
					expiryLabel.setText( NOT_ACTIVATED_TEXT );
			}
			else
				expiryLabel.setText( NOT_ACTIVATED_TEXT );
		} while ( false );
		// Cleared before reading, so a note removed from preferences does not linger from the last
		// refresh.
		noteValueLabel.setText( "" );
		String note = PreferenceStore.getInstance().getString( strings[0] );
		if ( note != null )
			noteValueLabel.setText( note );
	}
	
	/**
	 * Codes 6, 0 and -1 fill the detail card with trial texts. Any other code sets the expired
	 * headers, and codes 1 to 5 each put their title plus MESSAGE_SUFFIX in the top pane. Any
	 * other code shows the top card with its previous text. When bypassFlag is not 0, each branch
	 * falls through to the next checks, so the top card is the one shown at the end.
	 */
	public void refresh()
	{
		int flowFlag = ActivationPanelBase.bypassFlag;
		state = owner.getStatus();
		if ( state == 6 || state == 0 || state == -1 )
		{
			addTrialRows();
			updateLabels();
			cardLayout.show( contentPanel, CARD_DETAIL );
			if ( flowFlag == 0 )
				return;
		}
		addExpiryRows();
		if ( state == 1 )
		{
			statusLabel.setText( REJECTED_TITLE + " " + MESSAGE_SUFFIX );
			if ( flowFlag == 0 )
			{
				cardLayout.show( contentPanel, CARD_TOP );
				return;
			}
		}
		// Example with bypassFlag 0: state 2 shows EXPIRED_TITLE and MESSAGE_SUFFIX on CARD_TOP,
		// and the detail values stay as they were last filled.
		if ( state == 2 )
		{
			statusLabel.setText( EXPIRED_TITLE + " " + MESSAGE_SUFFIX );
			if ( flowFlag == 0 )
			{
				cardLayout.show( contentPanel, CARD_TOP );
				return;
			}
		}
		if ( state == 3 )
		{
			statusLabel.setText( TRIAL_TITLE + " " + MESSAGE_SUFFIX );
			if ( flowFlag == 0 )
			{
				cardLayout.show( contentPanel, CARD_TOP );
				return;
			}
		}
		if ( state == 4 )
		{
			statusLabel.setText( NETWORK_TITLE + " " + MESSAGE_SUFFIX );
			if ( flowFlag == 0 )
			{
				cardLayout.show( contentPanel, CARD_TOP );
				return;
			}
		}
		if ( state == 5 )
			statusLabel.setText( FULL_TITLE + " " + MESSAGE_SUFFIX );
		cardLayout.show( contentPanel, CARD_TOP );
	}
	
	@Override
	public void hyperlinkUpdate( HyperlinkEvent hyperlinkevent )
	{
		// Only ACTIVATED events are handled, so hovering over or leaving a link does nothing.
		if ( hyperlinkevent.getEventType() == HyperlinkEvent.EventType.ACTIVATED )
		{
			String target = ResourceHyperlinkListener.getInstance().extractLinkTarget( hyperlinkevent );
			// A target equal to strings[3] makes the owner process its current key, and with
			// bypassFlag 0 handling ends there. A null or different target goes to the shared
			// ResourceHyperlinkListener.
			if ( target != null && target.equals( strings[3] ) )
			{
				String key = owner.getCurrentKey();
				owner.processKey( key );
				if ( ActivationPanelBase.bypassFlag == 0 )
					return;
			}
			ResourceHyperlinkListener.getInstance().hyperlinkUpdate( hyperlinkevent );
		}
	}

	/* ---- String decoding helpers ---- */
	private static char[] toChars(String s)
	{
		// toCharArray gives a fresh array, which decode then changes in place. A one-character
		// string is first XORed with 120; combined with decode's mask of 40 at index 0, its net
		// mask is 80.
		char[] cs = s.toCharArray();
		if (cs.length == 1)
		{
			cs[0] = (char)(cs[0] ^ 120);
		}
		return cs;
	}

	/**
	 * XORs each char with a mask chosen by its index modulo 5: 40, 39, 20, 38, then 120,
	 * repeating, so index 6 uses 39. The result is interned, so equal texts share one instance.
	 */
	private static String decode(char[] cs)
	{
		int length = cs.length;
		for (int i = 0; i < length; ++i)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 39;
					break;
				case 2:
					mask = 20;
					break;
				case 3:
					mask = 38;
					break;
				default:
					mask = 120;
					break;
			}
			cs[i] = (char)(cs[i] ^ mask);
		}
		return new String(cs).intern();
	}
}
