/*
 * Shows an error report with an icon, a description, the read-only message text, the file path
 * with a browse button, and a row of details, send and OK buttons. The constructor stores its
 * arguments, calls showError, and then fills pathField, which createCenterPanel must already have
 * created, before packing and centring. actionPerformed dispatches on the event source: it
 * confirms, submits, opens the file through BrowserLauncher, or opens a child ErrorDialog for the
 * throwable. createCenterPanel flips Node.toggle when ExceptionHandler.dbgD is set; ErrorDialog
 * reads that toggle.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.BaseDialog;
import com.lorrodor.shasta.util.DebugLog;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class ErrorReportDialog extends BaseDialog implements ActionListener {
	/**
	 * Resolved once at class load, from a name built by fromXorChars.
	 */
	private static final Logger log = DebugLog.getLogger(fromXorChars(toXorChars("")));
	private final static String[] labels;

	static {
		// Six entries, by use: [0] the log message for a browse failure, [1] the browse button
		// text, [2] a UIManager font key, and [3] to [5] the button-row labels.
		String[] labelList = new String[6];
		int i = 0;
		labelList[i++] = fromXorChars(toXorChars(""));
		labelList[i++] = fromXorChars(toXorChars(""));
		labelList[i++] = fromXorChars(toXorChars(""));
		labelList[i++] = fromXorChars(toXorChars(""));
		labelList[i++] = fromXorChars(toXorChars(""));
		labelList[i++] = fromXorChars(toXorChars(""));
		labels = labelList;
	}

	private static final String titleText;
	private static final String descriptionText;
	private static final String pathLabelText;
	private static final Icon icon;

	static {
		QResourceManager resources = QResourceManager.getInstance();
		titleText= resources.getString(fromXorChars(toXorChars("")));
		descriptionText= resources.getString(fromXorChars(toXorChars("")));
		pathLabelText= resources.getString(fromXorChars(toXorChars("")));
		icon= resources.getImage(fromXorChars(toXorChars("")));
	}

	private Throwable throwable;
	private String message;
	private File file;

	private JTextField pathField;
	private JButton browseButton;
	private JButton detailsButton;
	private JButton okButton;
	private JButton sendButton;

	/**
	 * p must be non-null, because its absolute path is read here. The fields are assigned before
	 * showError so anything it triggers already sees them.
	 */
	public ErrorReportDialog(Frame parent, Throwable t, String m, File p) {
		super(parent, titleText, true, false);
		throwable = t;
		message = m;
		file = p;
		showError();
		pathField.setText(file.getAbsolutePath());
		invalidate();
		pack();
		centerDialog();
	}

	@Override
	protected JComponent createContentPane() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		panel.add(new JLabel(icon), gc);

		gc.gridx++;
		// The icon keeps its natural size at the top left, and the centre panel fills the rest
		// after a 10-pixel gap.
		gc.insets.left = 10;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		panel.add(createCenterPanel(), gc);

		return panel;
	}

	protected JComponent createCenterPanel() {
		// Read on entry and used at the end to flip Node.toggle.
		boolean dbgD = ExceptionHandler.dbgD;
		JPanel centerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		centerPanel.add(new JLabel(descriptionText), gc);

		gc.gridy++;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets.top = LayoutMetrics.getLabelGap().height;
		JTextArea messageArea = new JTextArea(3, 30);
		messageArea.setWrapStyleWord(true);
		messageArea.setLineWrap(true);
		messageArea.setOpaque(false);
		messageArea.setEditable(false);
		messageArea.setMargin(new Insets(0, 2, 0, 2));
		// The font comes from UIManager under the key in labels[2]. The caret is reset to 0 after
		// setText so the scroll pane shows the start of the message.
		messageArea.setFont(UIManager.getFont(labels[2]));
		messageArea.setText(message);
		messageArea.setCaretPosition(0);
		JScrollPane scrollPane = new JScrollPane(messageArea,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);
		centerPanel.add(scrollPane, gc);

		gc.gridy++;
		gc.weightx = 0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.top = LayoutMetrics.getSectionGap().height;
		centerPanel.add(new JLabel(pathLabelText), gc);

		gc.gridy++;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.top = LayoutMetrics.getLabelGap().height;
		pathField = new JTextField(30);
		pathField.setEditable(false);
		pathField.setOpaque(false);
		centerPanel.add(pathField, gc);

		// The browse button takes column 1 of the path row, beside the widening field, separated
		// by the section-gap width.
		gc.gridx++;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.left = LayoutMetrics.getSectionGap().width;
		browseButton = new JButton(labels[1]);
		browseButton.setMargin(new Insets(0, 3, 0, 3));
		browseButton.addActionListener(this);
		centerPanel.add(browseButton, gc);
		if (dbgD){
			Node.toggle = !Node.toggle;
		}
		return centerPanel;
	}

	@Override
	protected JComponent createButtonPanel() {
		AbstractButton[] array = new AbstractButton[3];
		// The cast order pairs array[0], array[1] and array[2] with labels[5], labels[4] and
		// labels[3], giving details, send and OK. OK is the default button, so Enter activates it.
		JPanel buttonPanel = ComponentFactory.buttonRow(new String[]{labels[5], labels[4], labels[3],}, this, array);

		detailsButton = (JButton) array[0];
		sendButton = (JButton) array[1];
		okButton = (JButton) array[2];
		getRootPane().setDefaultButton(okButton);
		return buttonPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean dbgD = ExceptionHandler.dbgD;
		Object src = e.getSource();
		// Each branch returns unless dbgD is set; then the later comparisons still run, but src
		// equals only one button.
		if (src == okButton) {
			confirm();
			if (!dbgD) return;
		}
		if (src == sendButton) {
			submit();
			if (!dbgD) return;
		}
		if (src == browseButton) {
			try {
				// A failure while building the URL or launching it is logged with labels[0] rather
				// than thrown.
				BrowserLauncher.getInstance().openUrl(file.toURL().toString());
				return;
			} catch (Exception ex) {
				log.error(labels[0], ex);
				if (!dbgD) return;
			}
		}
		if (src == detailsButton) {
			// The details dialog gets this dialog as its parent and the same throwable; it is
			// disposed once showDialog returns.
			ErrorDialog dialog = new ErrorDialog(this, throwable);
			dialog.showDialog();
			dialog.dispose();
		}
	}

	// XOR step applied to single-character strings before decoding
	private static char[] toXorChars(String s) {
		// Same scheme as in ErrorDialog but with different keys, so strings from the two classes
		// are not interchangeable.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 33;
		}
		return chars;
	}

	// Decodes an XOR-encoded string with a five-value repeating key
	private static String fromXorChars(char[] chars) {
		char[] buffer = chars;
		for (int i = 0, length = buffer.length; i < length; i++) {
			char ch = buffer[i];
			switch (i % 5) {
				case 0:
					ch ^= 33;
					break;
				case 1:
					ch ^= 3;
					break;
				case 2:
					ch ^= 29;
					break;
				case 3:
					ch ^= 97;
					break;
				default:
					ch ^= 33;
					break;
			}
			buffer[i] = ch;
		}
		String result = new String(buffer).intern();
		return result;
	}

}
