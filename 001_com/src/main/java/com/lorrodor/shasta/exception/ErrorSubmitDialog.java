/*
 * Lets the user send a report on a given Throwable through a four-card panel: an idle form with a
 * contact field and a comment area, then sending, success and failure views. The first approve on
 * the idle card switches to the sending card, disables the primary button and starts a
 * SendReportThread. That thread reads the dialog through the static package-level accessors and
 * reports back through showResultOf, which re-enables the button and shows the success or failure
 * card. A later approve saves the contact text as the activation settings' company and then closes
 * through the base approve.
 */
package com.lorrodor.shasta.exception;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.activation.ActivationSettings;
import com.lorrodor.shasta.activation.ActivationManager2;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Dialog for sending error reports from within the application if an error
 * has occurred in the application.
 */
public final class ErrorSubmitDialog extends DoubleButtonDialog {

	/**
	 * Card names are the keys used both when cards are added in createContent and in every show
	 * call, so each must match exactly.
	 */
	private static final String idleCard = decodeChars( toXorChars("") );
	private static final String sendingCard = decodeChars( toXorChars("") );
	private static final String successCard = decodeChars( toXorChars("") );
	private static final String failureCard = decodeChars( toXorChars("") );

	/**
	 * Assigned in the static block at the end of the class, which runs at class initialization,
	 * before any constructor can read dialogTitle.
	 */
	private static String dialogTitle;
	private static String summaryLabel;
	private static String reportLabel;
	private static String commentLabel;
	private static String sendingLabel;
	private static String successLabel;
	private static String failureLabel;

	/**
	 * Pixel width passed to each createLinkTextWidth label.
	 */
	private static final int labelWidth = 300;

	private Throwable error;
	private JPanel cardPanel;
	private QCardLayout cardLayout;
	private JTextField contactField;
	private JTextArea commentArea;


	/**
	 * Constructs a dialog to submit an error report on the given exception.
	 * @param error an exception
	 * @param owner the parent window
	 */
	public ErrorSubmitDialog( Dialog owner, Throwable error ) {
		super( owner, dialogTitle );
		this.error = error;
	}
	
	public ErrorSubmitDialog( Frame owner, Throwable error ) {
		super( owner, dialogTitle );
		this.error = error;
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		
		ActivationSettings details = ActivationManager2.getInstance().getSettings();
		// contactField is created in buildSummaryPanel by createContent, so it must already exist
		// here; it is prefilled from the stored settings' company.
		contactField.setText( details.getCompany() );
		
		// Each time the layout is set up, the dialog starts on the idle form.
		cardLayout.show( cardPanel, idleCard );
	}

	/**
	 * Each card panel is built once here; switching cards later only changes which one is visible.
	 */
	@Override
	protected JComponent createContent() {
		
		cardLayout = new QCardLayout();
		setLayout( cardLayout );
		
		cardPanel = new JPanel( cardLayout );
		cardPanel.add( buildSummaryPanel(), idleCard );
		cardPanel.add( buildSendingPanel(), sendingCard );
		cardPanel.add( buildSuccessPanel(), successCard );
		cardPanel.add( buildFailurePanel(), failureCard );
		
		return cardPanel;
	}
	
	/**
	 * Rows are stacked by bumping gridy on one reused constraints object, so each row's top inset
	 * overrides the previous one.
	 */
	protected JPanel buildSummaryPanel() {
		
		JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		
		panel.add( DialogFactory.createLinkTextWidth( summaryLabel, labelWidth ), c );

		c.gridy ++;
		// Twice the theme's section spacing separates the summary text from the report section.
		c.insets.top = 2 * ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add( DialogFactory.createLinkTextWidth( reportLabel, labelWidth ), c );
		
		c.gridy ++;
		c.insets.top = ThemeMetrics.getInstance().getLineGap();
		contactField = new JTextField();
		panel.add( contactField, c );
		
		c.gridy ++;
		c.insets.top = ThemeMetrics.getInstance().getTitleGap();
		panel.add( DialogFactory.createLinkTextWidth( commentLabel, labelWidth ), c );
		
		c.gridy ++;
		c.weightx = 1.0;
		c.weighty = 1.0;
		// Only the comment area gets vertical weight, so it absorbs any extra height of the
		// dialog.
		c.fill = GridBagConstraints.BOTH;
		c.insets.top = ThemeMetrics.getInstance().getLineGap();
		commentArea = new JTextArea( 4, 10 );
		commentArea.setLineWrap( true );
		commentArea.setWrapStyleWord( true );
		commentArea.setBorder( new EmptyBorder( 1, 3, 1, 3 ) );
		panel.add( new JScrollPane( commentArea ), c );
		
		if (BaseAction.toggled) ErrorReporter.errorCount++;
		return panel;
	}
	
	private JPanel buildSendingPanel() {
		
		JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		
		panel.add( DialogFactory.createLinkTextWidth( sendingLabel, labelWidth ), c );

		c.gridy ++;
		c.insets.top = 2 * ThemeMetrics.getInstance().getSectionSpacing().height;
		
		JProgressBar progressBar = new JProgressBar();
		// Indeterminate mode animates without a known total, since send progress is not measured.
		progressBar.setIndeterminate( true );
		panel.add( progressBar, c );
		
		c.gridy ++;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		// The glue row takes the spare height so that the label and bar stay at the top.
		panel.add( Box.createGlue(), c );
		
		return panel;
	}

	private JPanel buildSuccessPanel() {
		
		JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		
		// As on the sending card, glue below keeps the single message at the top.
		panel.add( DialogFactory.createLinkTextWidth( successLabel, labelWidth ), c );

		c.gridy ++;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		panel.add( Box.createGlue(), c );
		
		return panel;
	}

	private JPanel buildFailurePanel() {
		
		JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		
		// Same layout as the success card, holding only the failure message.
		panel.add( DialogFactory.createLinkTextWidth( failureLabel, labelWidth ), c );

		c.gridy ++;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		panel.add( Box.createGlue(), c );
		
		return panel;
	}

	@Override
	public void approve() {
		
		// The visible card decides whether this click starts a send or closes the dialog.
		String currentCard = cardLayout.getNameAt( cardLayout.getCurrentIndex() );
		
		// Only do the send on the first click on this
		if (currentCard.equals( idleCard )) {
			cardLayout.show( cardPanel, sendingCard );
			// Disabling the button blocks a second send until showResult enables it again.
			getPrimaryButton().setEnabled( false );
			new SendReportThread( this ).start();
			
			if (ErrorReporter.errorCount == 0) return;
		}
		
		// Second-click dismisses the dialog
		ActivationSettings details = ActivationManager2.getInstance().getSettings();
		// The contact text is written back into the activation settings before closing, so it
		// prefills the next report.
		details.setCompany( contactField.getText() );
		ActivationManager2.getInstance().setSettings( details );
		
		super.approve();
	}
	
	private void showResult( boolean success ) {
		
		// Enabling the button again lets the next approve take the closing path, since the card is
		// no longer idle.
		getPrimaryButton().setEnabled( true );
		
		if (success) {
			cardLayout.show( cardPanel, successCard );
			
			if (ErrorReporter.errorCount == 0) return;
		}

		cardLayout.show( cardPanel, failureCard );
	}

	// Access methods, for the sending thread's benefit
	
	static JTextField getContactField( ErrorSubmitDialog dialog ) {
		// These static accessors give SendReportThread the form values and the error without
		// widening the fields' access.
		return dialog.contactField;
	}
	
	static JTextArea getCommentArea( ErrorSubmitDialog dialog ) {
		return dialog.commentArea;
	}
	
	static Throwable getError( ErrorSubmitDialog dialog ) {
		return dialog.error;
	}
	
	static void showResultOf( ErrorSubmitDialog dialog, boolean success ) {
		// The sending thread's only route for updating the visible card.
		dialog.showResult( success );
	}

	static {
		// Runs after the static card-name fields above, because static initializers run in textual
		// order.
		QResourceManager qrm = QResourceManager.getInstance();
		dialogTitle  = qrm.getString( decodeChars( toXorChars("") ) );
		summaryLabel = qrm.getString( decodeChars( toXorChars("") ) );
		reportLabel  = qrm.getString( decodeChars( toXorChars("") ) );
		commentLabel = qrm.getString( decodeChars( toXorChars("") ) );
		sendingLabel = qrm.getString( decodeChars( toXorChars("") ) );
		successLabel = qrm.getString( decodeChars( toXorChars("") ) );
		failureLabel = qrm.getString( decodeChars( toXorChars("") ) );
	}

	private static char[] toXorChars(String arg) {
		// Same scheme as in CrashReportDialog, but with mask 0x4f, applied only to a one-character
		// input.
		char[] result = arg.toCharArray();
		int mask = 0x4f;
		if (result.length == 1) {
			result[0] ^= mask;
		}
		return result;
	}

	private static String decodeChars(char[] arg) {
		// XORs each char in place with a five-key cycle (0x68, 0x45, 0x4a, 0x3e, 0x4f) chosen by
		// index mod 5, then interns the result.
		int length = arg.length;
		for (int index = 0; index < length; index++) {
			char ch = arg[index];
			switch (index % 5) {
			case 0:
				ch = (char) (ch ^ 0x68);
				break;
			case 1:
				ch = (char) (ch ^ 0x45);
				break;
			case 2:
				ch = (char) (ch ^ 0x4a);
				break;
			case 3:
				ch = (char) (ch ^ 0x3e);
				break;
			default:
				ch = (char) (ch ^ 0x4f);
			}
			arg[index] = ch;
		}
		return new String(arg).intern();
	}
}
