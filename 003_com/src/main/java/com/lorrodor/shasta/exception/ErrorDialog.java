/*
 * Builds a dialog whose content is a stack of four cards: an entry form, an indeterminate progress
 * view and two one-line result views. createContentPane creates the cards and the shared
 * CardSwitcher, and showError prefills the form from the ActivationConfig company and shows the
 * form card. From the form card, submit switches to the progress card, disables the submit button
 * and starts a Config built with this dialog. The package-level static accessors expose the
 * fields, and setBusy selects a result card. The layout fields are null until createContentPane
 * has run.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.activation.ActivationConfig;
import com.lorrodor.shasta.activation.ActivationManager2;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.CardSwitcher;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.BaseDialog2;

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

public class ErrorDialog extends BaseDialog2 {
	/**
	 * Keys for the four cards: createContentPane registers each panel under one key, and submit
	 * and setBusy pass the keys to cardLayout.show.
	 */
	private final static String detailsCard = fromXorChars(toXorChars(""));
	private final static String progressCard= fromXorChars(toXorChars(""));
	private final static String successCard = fromXorChars(toXorChars(""));
	private final static String failureCard = fromXorChars(toXorChars(""));

	/**
	 * Read once from QResourceManager in the static block during class initialisation, so
	 * dialogTitle is set before either constructor passes it to super.
	 */
	private static String dialogTitle;
	private static String summaryLabelText;
	private static String stackLabelText;
	private static String pathLabelText;
	private static String progressLabelText;
	private static String waitLabelText;
	private static String closeLabelText;

	static {
		QResourceManager resources = QResourceManager.getInstance();
		dialogTitle = resources.getString(fromXorChars(toXorChars("")));
		summaryLabelText= resources.getString(fromXorChars(toXorChars("")));
		stackLabelText= resources.getString(fromXorChars(toXorChars("")));
		pathLabelText= resources.getString(fromXorChars(toXorChars("")));
		progressLabelText= resources.getString(fromXorChars(toXorChars("")));
		waitLabelText= resources.getString(fromXorChars(toXorChars("")));
		closeLabelText= resources.getString(fromXorChars(toXorChars("")));
	}

	/**
	 * Width passed to every ComponentFactory.createLink call in the card panels.
	 */
	private final static int labelWidth = 300;
	private Throwable throwable;
	private JPanel cardPanel;
	private CardSwitcher cardLayout;
	private JTextField messageField;
	private JTextArea detailsArea;


	/**
	 * Both constructors differ only in the parent type; the throwable is stored and read only
	 * through getThrowable.
	 */
	public ErrorDialog(Dialog parent, Throwable t) {
		super(parent, dialogTitle);
		throwable = t;
	}

	public ErrorDialog(Frame parent, Throwable t) {
		super(parent, dialogTitle);
		throwable = t;
	}


	@Override
	protected void showError() {
		// The base behaviour runs first; then messageField, created in createDetailsPanel, gets
		// the saved company value and the form card is brought forward.
		super.showError();
		ActivationConfig activationConfig = ActivationManager2.getInstance().getConfig();
		messageField.setText(activationConfig.getCompany());
		cardLayout.show(cardPanel, detailsCard);
	}

	@Override
	protected JComponent createContentPane() {
		// One CardSwitcher instance serves as both the dialog's layout and cardPanel's layout, and
		// submit and setBusy switch cards through it.
		cardLayout = new CardSwitcher();
		CardSwitcher mainLayout = cardLayout;
		setLayout(mainLayout);

		cardPanel = new JPanel(cardLayout);

		// Add card panels
		cardPanel.add(createDetailsPanel(), detailsCard);
		cardPanel.add(createProgressPanel(), progressCard);
		cardPanel.add(createWaitPanel(), successCard);
		cardPanel.add(createCloseWaitPanel(), failureCard);

		return cardPanel;
	}

	protected JPanel createDetailsPanel() {
		// Captures the flag on entry so the flip at the end is relative to that value, not to any
		// change made in between.
		boolean dbgD = ExceptionHandler.dbgD;
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		panel.add(ComponentFactory.createLink(summaryLabelText, labelWidth), gc);

		gc.gridy++;
		// The shared constraints object keeps earlier settings, so each row resets insets.top to
		// its own gap: a double paragraph gap here, label or section gaps below.
		gc.insets.top = LayoutMetrics.getParagraphGap().height * 2;
		panel.add(ComponentFactory.createLink(stackLabelText, labelWidth), gc);

		gc.gridy++;
		gc.insets.top = LayoutMetrics.getLabelGap().height;
		messageField = new JTextField();
		panel.add(messageField, gc);

		gc.gridy++;
		gc.insets.top = LayoutMetrics.getSectionGap().height;
		panel.add(ComponentFactory.createLink(pathLabelText, labelWidth), gc);

		gc.gridy++;
		gc.weightx = 1.0;
		// The last row takes all extra height (weighty 1, fill BOTH), so the wrapped text area
		// grows with the dialog while the rows above keep their size.
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets.top = LayoutMetrics.getLabelGap().height;
		detailsArea = new JTextArea(4, 10);
		detailsArea.setLineWrap(true);
		detailsArea.setWrapStyleWord(true);
		detailsArea.setBorder(new EmptyBorder(1, 3, 1, 3));
		JScrollPane scroll = new JScrollPane(detailsArea);
		panel.add(scroll, gc);
		// When Node.toggle is set, dbgD is inverted, so true becomes false; submit and setBusy
		// branch on this flag.
		if (Node.toggle) {
			ExceptionHandler.dbgD = !dbgD;
		}
		return panel;
	}

	private JPanel createProgressPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		panel.add(ComponentFactory.createLink(progressLabelText, labelWidth), gc);

		gc.gridy++;
		gc.insets.top = LayoutMetrics.getParagraphGap().height * 2;
		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		panel.add(progressBar, gc);

		gc.gridy++;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		// The glue row absorbs the spare height, keeping the label and bar at the top.
		panel.add(Box.createGlue(), gc);
		return panel;
	}

	private JPanel createWaitPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		panel.add(ComponentFactory.createLink(waitLabelText, labelWidth), gc);

		gc.gridy++;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), gc);
		return panel;
	}

	private JPanel createCloseWaitPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		panel.add(ComponentFactory.createLink(closeLabelText, labelWidth), gc);

		gc.gridy++;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), gc);
		return panel;
	}

	@Override
	public void submit() {
		// From the form card, submit starts the background Config and returns while dbgD is false.
		// From any other card, or when dbgD is true, the field text is stored as the company in
		// ActivationConfig before super.submit runs.
		String currentCard = cardLayout.getCardName(cardLayout.getVisibleCard());
		if (currentCard.equals(detailsCard)) {
			cardLayout.show(cardPanel, progressCard);

			getSubmitButton().setEnabled(false);
			new Config(this).start();
			if (!ExceptionHandler.dbgD) return;
		}
		ActivationConfig config = ActivationManager2.getInstance().getConfig();
		config.setCompany(messageField.getText());
		ActivationManager2.getInstance().setConfig(config);
		super.submit();
	}

	private void setBusy(boolean busy) {
		// The button is re-enabled in both outcomes. true shows successCard and returns while dbgD
		// is false; false, or true with dbgD set, ends on failureCard.
		getSubmitButton().setEnabled(true);
		if (busy) {
			cardLayout.show(cardPanel, successCard);
			if (!ExceptionHandler.dbgD) return;
		}
		cardLayout.show(cardPanel, failureCard);
	}

	/**
	 * Static package-level accessors let other classes in this package read the private fields and
	 * switch the result card.
	 */
	static JTextField getMessageField(ErrorDialog ref) {
		return ref.messageField;
	}

	static JTextArea getDetailsArea(ErrorDialog ref) {
		return ref.detailsArea;
	}

	static Throwable getThrowable(ErrorDialog ref) {
		return ref.throwable;
	}

	static void setBusy(ErrorDialog ref, boolean b) {
		ref.setBusy(b);
	}

	// XOR step applied to single-character strings before decoding
	private static char[] toXorChars(String s) {
		// Only a one-character input is changed; any other length is returned as its plain char
		// array.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 113;
		}
		return chars;
	}

	// Decodes an XOR-encoded string with a five-value repeating key
	private static String fromXorChars(char[] chars) {
		// The input array is rewritten in place, and the key follows the index mod 5, so index 7
		// uses the case-2 key. Interning makes equal results the same String instance.
		char[] buffer = chars;
		for (int i = 0, length = buffer.length; i < length; i++) {
			char ch = buffer[i];
			switch (i % 5) {
				case 0:
					ch ^= 4;
					break;
				case 1:
					ch ^= 123;
					break;
				case 2:
					ch ^= 85;
					break;
				case 3:
					ch ^= 85;
					break;
				default:
					ch ^= 113;
					break;
			}
			buffer[i] = ch;
		}
		String result = new String(buffer).intern();
		return result;
	}
}
