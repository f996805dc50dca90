/*
 * Collects a contact value and a free-text comment for reporting a Throwable, in a two-button
 * dialog that swaps between four cards: input, progress, success and failure. prepareContent fills
 * the contact field from the company value in the activation settings and shows the input card.
 * Pressing OK on the input card switches to the progress card, disables OK and starts a
 * SendReportThread given this dialog. showResult later re-enables OK and shows the success or
 * failure card. Pressing OK on any other card writes the field text back to the company setting
 * and closes. Package-level getters expose the input and the error to code in the same package.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.activation.ActivationManager2;
import com.lorrodor.shasta.activation.ActivationSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.tools.FlowCounter;
import com.lorrodor.shasta.ui2.CardSwitchLayout;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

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

public class ErrorReportDialog extends TwoButtonDialog {
	
	/**
	 * Each name registers one panel in createContentPane and is used to pick the visible card.
	 * okPressed tells the input stage apart from the others by comparing the visible card's name
	 * with CARD_INPUT.
	 */
	private static final String
		CARD_INPUT, CARD_PROGRESS,
		CARD_SUCCESS, CARD_FAILURE;
	
	private static String
		title, introText, inputPrompt, locationLabel,
		progressText, successText, failureText;
	
	// Card names and resource keys are stored encoded and decoded on class load.
	static {
		CARD_SUCCESS = decode(toChars(""));
		CARD_PROGRESS = decode(toChars(""));
		CARD_INPUT = decode(toChars(""));
		CARD_FAILURE = decode(toChars(""));
		title = QResourceManager.getInstance().getString(decode(toChars("")));
		introText = QResourceManager.getInstance().getString(decode(toChars("")));
		inputPrompt = QResourceManager.getInstance().getString(decode(toChars("")));
		locationLabel = QResourceManager.getInstance().getString(decode(toChars("")));
		progressText = QResourceManager.getInstance().getString(decode(toChars("")));
		successText = QResourceManager.getInstance().getString(decode(toChars("")));
		failureText = QResourceManager.getInstance().getString(decode(toChars("")));
	}
	
	/**
	 * Wrap width passed to every LabelFactory label, so all four cards wrap their text to the same
	 * width.
	 */
	private static final int
		LABEL_WIDTH = 300;
	
	/**
	 * emailField and commentArea exist only after createInputPanel runs. cardLayout and cards
	 * exist only after createContentPane runs.
	 */
	private JTextField emailField;
	private JTextArea commentArea;
	private CardSwitchLayout cardLayout;
	private JPanel cards;
	private Throwable error;
	
	/**
	 * The two constructors differ only in owner type, which lets CrashDialog, itself a dialog, own
	 * this one.
	 */
	public ErrorReportDialog(Dialog owner, Throwable error) {
		super(owner, title);
		this.error = error;
	}
	
	public ErrorReportDialog(Frame owner, Throwable error) {
		super(owner, title);
		this.error = error;
	}
	
	@Override
	protected void prepareContent() {
		super.prepareContent();
		
		ActivationManager2 am = ActivationManager2.getInstance();
		ActivationSettings settings = am.getSettings();
		// emailField is created only by createInputPanel, so the content pane must be built before
		// this runs, or it throws NullPointerException.
		emailField.setText(settings.getCompany());
		
		// The input card is shown each time the content is prepared, whichever card was visible
		// before.
		cardLayout.show(cards, CARD_INPUT);
	}
	
	@Override
	protected JComponent createContentPane() {
		cardLayout = new CardSwitchLayout();
		setLayout(cardLayout);
		cards = new JPanel(cardLayout);
		
		// The same CardSwitchLayout instance that okPressed and showResult query holds these four
		// panels under their names.
		cards.add(createInputPanel(), CARD_INPUT);
		cards.add(createProgressPanel(), CARD_PROGRESS);
		cards.add(createSuccessPanel(), CARD_SUCCESS);
		cards.add(createFailurePanel(), CARD_FAILURE);
		
		return cards;
	}
	
	/* package */ JTextField getEmailField() {
		// Package-level so code outside the dialog can read what the user typed without going
		// through the Swing tree.
		return emailField;
	}
	
	/* package */ JTextArea getCommentArea() {
		return commentArea;
	}
	
	/* package */ Throwable getError() {
		return error;
	}
	
	protected JPanel createInputPanel() {
		int flag = FlowFlag.value;
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = 0; c.weightx = 1; c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		panel.add(LabelFactory.createWrappedLabel(introText, LABEL_WIDTH), c);
		
		// The paragraph gap is doubled to set the intro text apart from the prompt and field below
		// it.
		c.gridy++; c.insets.top = layoutSizes.getParagraphGap().height * 2;
		panel.add(LabelFactory.createWrappedLabel(inputPrompt, LABEL_WIDTH), c);
		
		c.gridy++; c.insets.top = layoutSizes.getRelatedGap().height;
		emailField = new JTextField();
		panel.add(emailField, c);
		
		c.gridy++; c.insets.top = layoutSizes.getUnrelatedGap().height;
		panel.add(LabelFactory.createWrappedLabel(locationLabel, LABEL_WIDTH), c);
		
		// Only the comment row has vertical weight, so extra height goes to the comment area.
		c.gridy++; c.weightx = 1; c.weighty = 1; c.fill = GridBagConstraints.BOTH; c.insets.top = layoutSizes.getRelatedGap().height;
		commentArea = new JTextArea(4, 10);
		commentArea.setLineWrap(true); commentArea.setWrapStyleWord(true);
		// A 1-pixel vertical and 3-pixel horizontal inset keeps typed text off the scroll pane
		// edge.
		commentArea.setBorder(new EmptyBorder(1, 3, 1, 3));
		panel.add(new JScrollPane(commentArea), c);
		
		// update the shared flow state
		if (FlowCounter.count != 0) {
			flag++;
			FlowFlag.value = flag;
		}
		
		return panel;
	}
	
	private JPanel createProgressPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = 0; c.weightx = 1; c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		panel.add(LabelFactory.createWrappedLabel(progressText, LABEL_WIDTH), c);
		
		c.gridy++; c.insets.top = layoutSizes.getParagraphGap().height * 2;
		JProgressBar bar = new JProgressBar();
		// Indeterminate because no amount of sending progress is reported to this panel.
		bar.setIndeterminate(true);
		panel.add(bar, c);
		
		c.gridy++; c.weightx = 1; c.weighty = 1; c.fill = GridBagConstraints.BOTH;
		// The glue takes all spare height so the label and bar stay at the top. The success and
		// failure panels use the same pattern.
		panel.add(Box.createGlue(), c);
		
		return panel;
	}
	
	private JPanel createSuccessPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = 0; c.weightx = 1; c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		panel.add(LabelFactory.createWrappedLabel(successText, LABEL_WIDTH), c);
		
		c.gridy++; c.weightx = 1; c.weighty = 1; c.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), c);
		
		return panel;
	}
	
	private JPanel createFailurePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = 0; c.weightx = 1; c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		panel.add(LabelFactory.createWrappedLabel(failureText, LABEL_WIDTH), c);
		
		c.gridy++; c.weightx = 1; c.weighty = 1; c.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), c);
		
		return panel;
	}
	
	@Override
	public void okPressed() {
		if (cardLayout.getCardName(cardLayout.getVisibleCard()).equals(CARD_INPUT)) {
			cardLayout.show(cards, CARD_PROGRESS);
			// OK is disabled while the report is sending so a second press cannot start another
			// sender; showResult re-enables it.
			getOkButton().setEnabled(false);
			SendReportThread sender = new SendReportThread(this);
			sender.start();
			if (FlowFlag.value == 0) {
				return;
			}
		}
		// Reached from a result card: the contact text is saved as the company setting by
		// re-setting the settings object, then the base class completes OK.
		ActivationManager2 am = ActivationManager2.getInstance();
		ActivationSettings settings = am.getSettings();
		settings.setCompany(emailField.getText());
		ActivationManager2.getInstance().setSettings(settings);
		super.okPressed();
	}
	
	/* package */ void showResult(boolean success) {
		// OK is re-enabled in both outcomes, so the user can close from either result card.
		getOkButton().setEnabled(true);
		if (success) {
			cardLayout.show(cards, CARD_SUCCESS);
			if (FlowFlag.value == 0) {
				return;
			}
		}
		cardLayout.show(cards, CARD_FAILURE);
	}
	
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			// Decode then XORs index 0 with 63, so a single character c ends up as c ^ 43 in
			// total.
			chars[0] ^= 0x14;
		}
		return chars;
	}
	
	/**
	 * Each character is XORed in place with a key chosen by index mod 5 (63, 95, 86, 63, 20), and
	 * the result is interned.
	 */
	private static String decode(char[] chars) {
		for (int idx = 0; idx < chars.length; idx++) {
			int key;
			switch (idx % 5) {
				case 0: key = 63; break;
				case 1: key = 95; break;
				case 2: key = 86; break;
				case 3: key = 63; break;
				default: key = 20; break;
			}
			chars[idx] = (char) (chars[idx] ^ key);
		}
		return new String(chars).intern();
	}
	
}
