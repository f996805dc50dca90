/*
 * A dialog that collects an email address and a free-text description for reporting a Throwable.
 * It moves through four cards: an input form, an indeterminate progress view and two outcome
 * messages. layoutComponents prefills the email from ActivationManager2 and shows the form. The
 * first accept on the form switches to progress, disables OK and starts a ReportSendThread. Static
 * package-level accessors expose the email field, description area and cause, and showResultOf
 * re-enables OK and shows an outcome card; a later accept stores the email and closes.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.activation.ActivationInfo2;
import com.lorrodor.shasta.activation.ActivationManager2;
import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.CardSwitcher;
import com.lorrodor.shasta.ui2.ComponentFactory;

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

public final class ErrorReportDialog extends TwoButtonDialog2 {
   private static final long serialVersionUID = 1733049865048446610L;

   /**
    * Card names; createMainComponent registers one panel under each, and accept and showResult
    * switch cards by these names.
    */
   private static final String CARD_INPUT;
	private static final String CARD_PROGRESS;
	private static final String CARD_SENT;
	private static final String CARD_FAILED;
	
	private static String dialogTitle;
	private static String descriptionLabelText;
	private static String detailsLabelText;
	private static String emailLabelText;
	private static String sendingLabelText;
	private static String sentLabelText;
	private static String failedLabelText;
	
	/**
	 * Width limit passed to every createHyperlinkArea call in this class.
	 */
	private static final int MAX_LABEL_WIDTH = 300;

	static {
		// Card names and resource keys are all decoded once at class load.
		CARD_PROGRESS = toString(toXorChars(""));
		CARD_FAILED = toString(toXorChars(""));
		CARD_SENT = toString(toXorChars(""));
		CARD_INPUT = toString(toXorChars(""));
		dialogTitle = QResourceManager.getInstance().getString(toString(toXorChars("")));
		descriptionLabelText = QResourceManager.getInstance().getString(toString(toXorChars("")));
		detailsLabelText = QResourceManager.getInstance().getString(toString(toXorChars("")));
		emailLabelText = QResourceManager.getInstance().getString(toString(toXorChars("")));
		sendingLabelText = QResourceManager.getInstance().getString(toString(toXorChars("")));
		sentLabelText = QResourceManager.getInstance().getString(toString(toXorChars("")));
		failedLabelText = QResourceManager.getInstance().getString(toString(toXorChars("")));
	}
	
	private Throwable cause;
	private JPanel cards;
	private CardSwitcher cardLayout;
	private JTextField emailField;
	private JTextArea descriptionArea;
	
	/**
	 * Both constructors only store cause; cardLayout, cards and the form fields stay null until
	 * layoutComponents has built them.
	 */
	public ErrorReportDialog(final Dialog owner, final Throwable cause) {
		super(owner, dialogTitle);
		this.cause = cause;
	}

	public ErrorReportDialog(final Frame owner, final Throwable cause) {
		super(owner, dialogTitle);
		this.cause = cause;
	}

	@Override
	protected void layoutComponents() {
		// Called first because emailField and cardLayout are only assigned in createFormPanel and
		// createMainComponent; the saved email then prefills the form and the input card is shown.
		super.layoutComponents();
		ActivationInfo2 info = ActivationManager2.getInstance().getInfo();
		emailField.setText(info.getEmail());
		cardLayout.show(cards, CARD_INPUT);
	}

	@Override
	protected JComponent createMainComponent() {
		cardLayout = new CardSwitcher();
		setLayout(cardLayout);
		cards = new JPanel(cardLayout);
		// Panels are registered by name: createMessagePanel, built on sentLabelText, goes under
		// CARD_FAILED, and createSuccessPanel, built on failedLabelText, under CARD_SENT;
		// showResult chooses between those two names.
		cards.add(createFormPanel(), CARD_INPUT);
		cards.add(createProgressPanel(), CARD_PROGRESS);
		cards.add(createMessagePanel(), CARD_FAILED);
		cards.add(createSuccessPanel(), CARD_SENT);
		return cards;
	}

	/**
	 * Stacks five full-width rows in one column: intro text, the details prompt, the email field,
	 * the email caption and the description area. Only the last row has vertical weight, so it
	 * takes all extra height. Row gaps come from LayoutMetrics, with the gap above the second row
	 * twice the large spacing.
	 */
	protected JPanel createFormPanel() {
		final boolean debug = ExceptionReporter.debugMode;
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;

		JComponent c = ComponentFactory.createHyperlinkArea(descriptionLabelText, MAX_LABEL_WIDTH);
		panel.add(c, constraints);
		constraints.gridy++;
		constraints.insets.top = LayoutMetrics.largeSpacing().height * 2;
		c = ComponentFactory.createHyperlinkArea(detailsLabelText, MAX_LABEL_WIDTH);
		panel.add(c, constraints);
		constraints.gridy++;
		constraints.insets.top = LayoutMetrics.smallSpacing().height;
		emailField = new JTextField();
		c = emailField;
		panel.add(c, constraints);
		
		constraints.gridy++;
		constraints.insets.top = LayoutMetrics.mediumSpacing().height;
		c = ComponentFactory.createHyperlinkArea(emailLabelText, MAX_LABEL_WIDTH);
		panel.add(c, constraints);
		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets.top = LayoutMetrics.smallSpacing().height;
		// Four rows by 10 columns is only the starting size; fill BOTH inside the scroll pane lets
		// it grow, and line wrapping keeps text within the viewport width.
		descriptionArea = new JTextArea(4, 10);
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setBorder(new EmptyBorder(1, 3, 1, 3));
		c = new JScrollPane(descriptionArea);
		panel.add(c, constraints);
		
		if (BaseAction.invocationCount != 0)
			ExceptionReporter.debugMode = !debug;

		return panel;
	}

	/**
	 * An indeterminate bar animates without a known amount of work; the trailing glue absorbs
	 * spare space so the message and bar stay at the top.
	 */
	private JPanel createProgressPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;

		JComponent c = ComponentFactory.createHyperlinkArea(sendingLabelText, MAX_LABEL_WIDTH);
		panel.add(c, constraints);
		constraints.gridy++;
		constraints.insets.top = LayoutMetrics.largeSpacing().height * 2;
		c = new JProgressBar();
		((JProgressBar) c).setIndeterminate(true);
		panel.add(c, constraints);
		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);
		return panel;
	}

	/**
	 * Outcome card: one message row with glue beneath to keep it top-aligned.
	 */
	private JPanel createMessagePanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;

		JComponent c = ComponentFactory.createHyperlinkArea(sentLabelText, MAX_LABEL_WIDTH);
		panel.add(c, constraints);
		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);
		return panel;
	}

	/**
	 * Same layout as createMessagePanel; only the text differs.
	 */
	private JPanel createSuccessPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;

		JComponent c = ComponentFactory.createHyperlinkArea(failedLabelText, MAX_LABEL_WIDTH);
		panel.add(c, constraints);
		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);
		return panel;
	}

	@Override
	public void accept() {
		// Two-phase accept. On the input card it starts sending and returns with OK disabled, so a
		// second click cannot start another send. From any other card it writes the typed email
		// back to the activation info, which layoutComponents reads next time, then closes through
		// the superclass.
		if (cardLayout.getCardName(cardLayout.getCurrentCard()).equals(CARD_INPUT)) {
			cardLayout.show(cards, CARD_PROGRESS);
			getOkButton().setEnabled(false);

			ReportSendThread thread = new ReportSendThread(this);
			thread.start();

			if (!ExceptionReporter.debugMode)
				return;
		}

		ActivationInfo2 info = ActivationManager2.getInstance().getInfo();
		info.setEmail(emailField.getText());
		ActivationManager2.getInstance().saveInfo(info);

		super.accept();
	}

	private void showResult(boolean success) {
		// Turning OK back on lets the next accept take the save-and-close path. A true result
		// shows the card named CARD_FAILED, a false one the card named CARD_SENT.
		getOkButton().setEnabled(true);
		if (success) {
			cardLayout.show(cards, CARD_FAILED);
			if (!ExceptionReporter.debugMode)
				return;
		}
		cardLayout.show(cards, CARD_SENT);
	}

	/**
	 * Static package-level accessors give other classes in this package the form values and the
	 * cause, plus a way to show the outcome, without public fields.
	 */
	static JTextField getEmailField(ErrorReportDialog o) {
		return o.emailField;
	}

	static JTextArea getDescriptionArea(ErrorReportDialog o) {
		return o.descriptionArea;
	}

	static Throwable getCause(ErrorReportDialog o) {
		return o.cause;
	}

	static void showResultOf(ErrorReportDialog o, boolean success)
	{
		o.showResult(success);
	}

	// First step of decoding an obfuscated string literal.
	private static char[] toXorChars(final String content) {
		final char[] chars = content.toCharArray();
		// Only a one-character input gets an extra XOR with '5'; other lengths pass through
		// unchanged.
		if (chars.length == 1)
			chars[0] ^= (char) '5';
		return chars;
	}

	// Second step: XORs each char with a repeating five-value key.
	private static String toString(final char[] contentChars) {
		final int len = contentChars.length;
		// Same position-keyed XOR as in CrashDetailsDialog but with its own five keys; index 6
		// gives 6 % 5 = 1 and uses the second key.
		for (int i = 0; i < len; i++) {
			final char [] chars = contentChars;
			final int index = i;
			final char tmp = chars[index];
			final char tmp2;
			switch (i % 5) {
			case 0:
				tmp2 = (char) ((char) 14);
				break;
			case 1:
				tmp2 = (char) ((char) 13);
				break;
			case 2:
				tmp2 = (char) ((char) 103);
				break;
			case 3:
				tmp2 = (char) ((char) 23);
				break;
			default:
				tmp2 = (char) ((char) 53);
				break;
			}
			chars[index] = (char)(tmp ^ tmp2);
		}
		return new String(contentChars).intern();
	}
}
