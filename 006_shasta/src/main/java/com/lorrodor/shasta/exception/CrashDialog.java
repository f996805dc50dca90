/*
 * Shows a modal error dialog with an icon, a message, the error text in a read-only wrapped area,
 * and the path of a log file beside a button that opens that file's URL through BrowserLauncher. A
 * button row offers report, retry and close. The static block resolves the button labels, the
 * logger and the resource strings and icon once, through toChars and decode. The constructor
 * stores the error data, builds the layout, then fills the path field, so the details panel must
 * exist before that step. Report opens an ErrorReportDialog owned by this dialog, and retry goes
 * through okPressed.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.util.LogService;

import java.awt.Font;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class CrashDialog extends BaseDialog implements ActionListener {
	
	private static final Logger LOG;
	
	private static final String dialogTitle;
	private static final String messageText;
	private static final String pathLabelText;
	
	private static final Icon errorIcon;
	
	/**
	 * Positions 0, 1 and 2 are the button row captions, 3 is the message logged when browsing
	 * fails, 4 is the browse button caption and 5 is the UIManager key for the error area font.
	 */
	private static final String[] labels;
	
	// Labels, logger name and resource keys are stored encoded and decoded on class load.
	static {
		String[] parts = new String[6];
		parts[0] = decode(toChars(""));
		parts[1] = decode(toChars(""));
		parts[2] = decode(toChars(""));
		parts[3] = decode(toChars(""));
		parts[4] = decode(toChars(""));
		parts[5] = decode(toChars(""));
		labels = parts;
		LOG = LogService.getLogger(decode(toChars("")));
		dialogTitle = QResourceManager.getInstance().getString(decode(toChars("")));
		messageText = QResourceManager.getInstance().getString(decode(toChars("")));
		pathLabelText = QResourceManager.getInstance().getString(decode(toChars("")));
		errorIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
	}
	
	/**
	 * The Throwable goes only to ErrorReportDialog, errorText is what the dialog displays, and
	 * logFile supplies both the path field text and the URL opened by browse.
	 */
	private Throwable error;
	private String errorText;
	private File logFile;
	
	private JTextField pathField;
	private JButton browseButton;
	private JButton reportButton, closeButton, retryButton;
	
	public CrashDialog(Frame owner, Throwable error, String errorText, File logFile) {
		super(owner, dialogTitle, true, false);
		this.error = error;
		this.errorText = errorText;
		this.logFile = logFile;
		initLayout();
		// pathField is assigned only in createDetailsPanel, so initLayout must have built the
		// details panel by now. logFile must be non-null, or this throws NullPointerException.
		pathField.setText(this.logFile.getAbsolutePath());
		// The dialog is packed after the path text is set so its size covers that text, and it is
		// centred after packing because centring uses the final size.
		invalidate();
		pack();
		centerOnScreen();
	}
	
	@Override
	protected JComponent createContent() {
		JPanel p = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		p.add(new JLabel(errorIcon), c);
		
		// Column 1 sits 10 pixels right of the icon. Its weights and BOTH fill give all extra
		// space to the details, while the icon stays pinned at the top-left.
		c.gridx++; c.insets.left = 10; c.weightx = 1; c.weighty = 1; c.fill = GridBagConstraints.BOTH;
		p.add(createDetailsPanel(), c);
		
		return p;
	}
	
	protected JComponent createDetailsPanel() {
		int flag = LoggerFactory.stopFlag;
		JPanel dp = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		dp.add(new JLabel(messageText), c);
		
		// Only this row has vertical weight, so resizing the dialog grows the error area and
		// leaves the labels and path row at their natural height.
		c.gridy++; c.weightx = 1; c.weighty = 1; c.fill = GridBagConstraints.BOTH; c.insets.top = styles.getVerticalGap();
		JTextArea errorArea = new JTextArea(3, 30);
		errorArea.setWrapStyleWord(true); errorArea.setLineWrap(true);
		errorArea.setOpaque(false);
		errorArea.setEditable(false); errorArea.setMargin(new Insets(0, 2, 0, 2));
		// The font comes from the UIManager key at labels[5], so the text area takes that look
		// instead of its own default font.
		Font f = UIManager.getFont(labels[5]);
		errorArea.setFont(f);
		// Moving the caret to 0 makes the scroll pane show the start of long error text instead of
		// scrolling to its end.
		errorArea.setText(errorText); errorArea.setCaretPosition(0);
		dp.add(new JScrollPane(errorArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), c);
		
		c.gridy++; c.weightx = 0; c.weighty = 0; c.fill = GridBagConstraints.NONE; c.insets.top = styles.getSectionSpacing().height;
		dp.add(new JLabel(pathLabelText), c);
		
		c.gridy++; c.weightx = 1; c.fill = GridBagConstraints.HORIZONTAL; c.insets.top = styles.getVerticalGap();
		pathField = new JTextField(30); pathField.setEditable(false); pathField.setOpaque(false);
		dp.add(pathField, c);
		
		// The browse button goes in column 1 of the path row with no fill, so the path field alone
		// stretches horizontally.
		c.gridx++; c.weightx = 0; c.fill = GridBagConstraints.NONE; c.insets.left = styles.getSectionSpacing().width;
		browseButton = new JButton(labels[4]); browseButton.setMargin(new Insets(0, 3, 0, 3));
		browseButton.addActionListener(this);
		dp.add(browseButton, c);
		
		// update the shared flow state
		if (flag != 0) {
			int count = LoggerFactory.stopFlag;
			count++;
			LoggerFactory.stopFlag = count;
		}
		
		return dp;
	}
	
	@Override
	protected JComponent createButtonPanel() {
		AbstractButton[] buttons = new AbstractButton[3];
		// Captions are passed as 0, 2, 1, and the three casts take the filled array in that same
		// order: report gets labels[0], retry labels[2] and close labels[1].
		JPanel p = DialogFactory.buttonRow(new String[] {labels[0], labels[2], labels[1]}, this, buttons);
		reportButton = (JButton)buttons[0];
		retryButton = (JButton)buttons[1];
		closeButton = (JButton)buttons[2];
		// Close is the default button, so pressing Enter dismisses the dialog.
		getRootPane().setDefaultButton(closeButton);
		return p;
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		int flag = LoggerFactory.stopFlag;
		// The source is compared by reference with the stored buttons, so only those four buttons
		// trigger an action here.
		Object o = ae.getSource();
		if (o == closeButton) {
			closeDialog();
			if (flag == 0) {
				return;
			}
		}
		if (o == retryButton) {
			okPressed();
			if (flag == 0) {
				return;
			}
		}
		if (o == browseButton) {
			try {
				// The log file is turned into a file URL string for the system browser. Any
				// failure is only logged under labels[3]; the user sees no message.
				BrowserLauncher.getInstance().openUrl(logFile.toURL().toString());
				return;
			} catch (Exception exc) {
				LOG.error(labels[3], exc);
				if (flag == 0) {
					return;
				}
			}
		}
		if (o == reportButton) {
			// The dialog is disposed as soon as showModal returns, so every report attempt gets a
			// new ErrorReportDialog.
			ErrorReportDialog erd = new ErrorReportDialog(this, error);
			erd.showModal();
			erd.dispose();
		}
	}
	
	/**
	 * A one-character string gets an extra XOR with 8 here. Decode then XORs index 0 with 46, so a
	 * single character c ends up as c ^ 38.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 8;
		}
		return chars;
	}
	
	/**
	 * Each character is XORed in place with a key chosen by its index mod 5 (46, 47, 117, 124, 8),
	 * so index 5 reuses 46. The result is interned.
	 */
	private static String decode(char[] chars) {
		for (int idx = 0; idx < chars.length; idx++) {
			int key;
			switch (idx % 5) {
				case 0: key = 46; break;
				case 1: key = 47; break;
				case 2: key = 117; break;
				case 3: key = 124; break;
				default: key = 8; break;
			}
			chars[idx] = (char) (chars[idx] ^ key);
		}
		return new String(chars).intern();
	}
	
}
