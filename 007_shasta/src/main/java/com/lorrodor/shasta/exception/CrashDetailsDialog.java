/*
 * A modal crash dialog that shows an error icon, the error message text, and the path of a log
 * file. It also offers buttons to open that log, to report the error, to accept (OK) or to close.
 * The constructor builds the layout before filling in the path, and pack then sizes the dialog to
 * it. actionPerformed routes each button press: the details button hands the stored Throwable to
 * ErrorReportDialog. accept asks for confirmation while a document is loaded.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.filechooser.StandardDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public final class CrashDetailsDialog extends StandardDialog implements ActionListener {
   private static final long serialVersionUID = -6588682299288118077L;

   /**
    * The logger name comes from the same two-step character transform used for every other literal
    * in this class.
    */
   private static final Logger LOG = LoggerFactory.getLogger(toString(toXorChars("")));

	/**
	 * Positions in stringTable: index 1 labels the open button and index 2 the footer's details
	 * button.
	 */
	private static final int DETAILS_INDEX = 2;
	private static final int OPEN_INDEX = 1;

	private static final String dialogTitle;
	private static final String pathLabelText;
	private static final String fileLabelText;
	private static final Icon errorIcon;

	/**
	 * cause is only handed to ErrorReportDialog when details is pressed; logFile supplies both the
	 * shown path and the URL the open button launches.
	 */
	private Throwable cause;
	private String details;
	private File logFile;

	private JTextField pathField;

	private JButton openButton;
	private JButton detailsButton;
	private JButton closeButton;
	private JButton okButton;

	static {
		// Resource lookups run once at class load and call the decoder inline, because stringTable
		// is declared further down and static fields are set in textual order.
		dialogTitle = QResourceManager.getInstance().getString(toString(toXorChars("")));
		pathLabelText = QResourceManager.getInstance().getString(toString(toXorChars("")));
		fileLabelText = QResourceManager.getInstance().getString(toString(toXorChars("")));
		errorIcon = QResourceManager.getInstance().getImage(toString(toXorChars("")));
	}

	public CrashDetailsDialog(final Frame owner, final Throwable cause, final String details, final File logFile) {
		// pathField is only assigned inside createDetailsPanel, so layoutComponents has to build
		// the panels before its text is set here; logFile must be non-null because its absolute
		// path is read.
		super(owner, dialogTitle, true, false);
		this.cause = cause;
		this.details = details;
		this.logFile = logFile;
		layoutComponents();
		pathField.setText(this.logFile.getAbsolutePath());
		invalidate();
		pack();
		centerDialog();
	}

	/**
	 * Two-column grid: the icon stays top-left at natural size, while the details panel takes all
	 * extra width and height, 10 pixels to the icon's right.
	 */
	@Override
	protected JComponent createMainComponent() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(errorIcon), constraints);

		constraints.gridx++;
		constraints.insets.left = 10;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(createDetailsPanel(), constraints);
		return panel;
	}

	/**
	 * One GridBagConstraints object is reused for every row, so each step overrides only what
	 * differs; for example the open button keeps the line-gap top inset and zero vertical weight
	 * set for the path row.
	 */
	protected JComponent createDetailsPanel() {
		final boolean debug = (LoggerFactory.stopFlag != 0);
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(pathLabelText), constraints);

		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets.top = ThemeMetrics.getInstance().getLineGap();
		// Three rows by 30 columns is the starting size; wrapping, no editing and no opaque
		// background make it read like a label while still scrolling and allowing selection.
		JTextArea detailsArea = new JTextArea(3, 30);
		detailsArea.setWrapStyleWord(true);
		detailsArea.setLineWrap(true);
		detailsArea.setOpaque(false);
		detailsArea.setEditable(false);
		detailsArea.setMargin(new Insets(0, 2, 0, 2));
		detailsArea.setFont(UIManager.getFont(stringTable[0]));
		detailsArea.setText(details);
		// Resetting the caret to 0 makes the scroll pane open at the first line of long text.
		detailsArea.setCaretPosition(0);
		panel.add(new JScrollPane(detailsArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), constraints);

		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
		panel.add(new JLabel(fileLabelText), constraints);

		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getLineGap();
		// Read-only, so the path can be copied but not changed.
		pathField = new JTextField(30);
		pathField.setEditable(false);
		pathField.setOpaque(false);
		panel.add(pathField, constraints);

		constraints.gridx++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
		// Clicks reach actionPerformed, which opens logFile as a file URL.
		openButton = new JButton(stringTable[OPEN_INDEX]);
		openButton.setMargin(new Insets(0, 3, 0, 3));
		openButton.addActionListener(this);
		panel.add(openButton, constraints);

		if (debug)
			BaseAction.invocationCount++;

		return panel;
	}

	@Override
	protected JComponent createFooterComponent() {
		AbstractButton[] buttons = new AbstractButton[3];
		// createButtonRow fills buttons in label order, so index 0 is details, 1 is OK and 2 is
		// close; the casts expect JButton instances.
		JPanel panel = ComponentFactory.createButtonRow(new String[] { stringTable[DETAILS_INDEX], stringTable[4], stringTable[3], }, this, buttons);

		detailsButton = (JButton) buttons[0];
		okButton = (JButton) buttons[1];
		closeButton = (JButton) buttons[2];

		// As the root pane's default button, close is the one pressed by Enter.
		getRootPane().setDefaultButton(closeButton);
		return panel;
	}

	/**
	 * Dispatches by comparing the event source with the stored buttons. A failed open is logged
	 * rather than propagated. The report dialog runs modally and is disposed once showModal
	 * returns.
	 */
	public void actionPerformed(ActionEvent event) {
		final boolean debug = (LoggerFactory.stopFlag != 0);
		Object source = event.getSource();
		if (source == closeButton) {
			cancel();
			if (!debug)
				return;
		}
		if (source == okButton) {
			accept();
			if (!debug)
				return;
		}
		if (source == openButton) {
			try {
				BrowserLauncher.getInstance().openUrl(logFile.toURL().toString());
				return;
			} catch (Exception ex) {
				LOG.error(stringTable[7], ex);
				if (!debug)
					return;
			}
		}
		if (source == detailsButton) {
			ErrorReportDialog dialog = new ErrorReportDialog(this, cause);
			dialog.showModal();
			dialog.dispose();
		}
	}

	@Override
	public void accept() {
		boolean doAccept = true;
		DocumentItem document = DocumentManager.getInstance().getDocument();
		if (document != null && document.isLoaded()) {
			// Option type 0 is YES_NO_OPTION and message type 2 is WARNING_MESSAGE; only a result
			// of 0, YES_OPTION, lets accept proceed, so closing the prompt (-1) keeps this dialog
			// open.
			int result = JOptionPane.showConfirmDialog(this, QResourceManager.getInstance().getString(stringTable[5]), QResourceManager.getInstance().getString(stringTable[6]), 0, 2);
			doAccept = result == 0;
		}
		if (doAccept)
			super.accept();
	}

	// First step of decoding an obfuscated string literal.
	private static char[] toXorChars(final String content) {
		final char[] chars = content.toCharArray();
		// Only a one-character input gets this extra XOR with ','; any other length reaches
		// toString unchanged.
		if (chars.length == 1)
			chars[0] ^= ',';
		return chars;
	}

	// Second step: XORs each char with a repeating five-value key.
	private static String toString(final char[] contentChars) {
		final int len = contentChars.length;
		// Each char is XORed in place with a key picked by its index modulo 5; index 7 gives 7 % 5
		// = 2 and uses the third key.
		for (int i = 0; i < len; i++) {
			final char [] chars = contentChars;
			final int index = i;
			final char tmp = chars[index];
			final char tmp2;
			switch (i % 5) {
			case 0:
				tmp2 = (char) 28;
				break;
			case 1:
				tmp2 = (char) 124;
				break;
			case 2:
				tmp2 = (char) 99;
				break;
			case 3:
				tmp2 = (char) 54;
				break;
			default:
				tmp2 = (char) 44;
				break;
			}
			chars[index] = (char)(tmp ^ tmp2);
		}
		// Interning returns the pooled instance, so equal results share one String object.
		return new String(contentChars).intern();
	}

    /**
     * Indices used: 0 is the UIManager font key for the message area, 1 the open label, 2 details,
     * 3 close and 4 OK. 5 and 6 are the resource keys for the confirmation message and title, and
     * 7 is the log text for a failed open.
     */
    private static final String[] stringTable = new String[] {
		toString(toXorChars("")),
		toString(toXorChars("")),

      toString(toXorChars("")),
      toString(toXorChars("")),

      toString(toXorChars("")),

      toString(toXorChars("")),
      toString(toXorChars("")),
      toString(toXorChars("")),
    };
}
