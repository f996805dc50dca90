/*
 * Shows a modal crash dialog with an error icon, the given stack trace in a read-only wrapped text
 * area, and the absolute path of the report file with a button that opens that file through
 * BrowserLauncher. The constructor stores the error, trace and file before calling populate, then
 * fills the path field, packs and positions the dialog. The three bottom buttons send their clicks
 * to actionPerformed, which dismisses, calls accept, or opens an ErrorSubmitDialog for the stored
 * error. accept asks for confirmation only when the current XmlContext reports unsaved changes.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialog.BaseDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.XmlContext;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BrowserLauncher;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.util.LogFactory;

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

/*
 * A dialog displayed to the user on an application crash... gives direct
 * access to the report file and the ability to submit an error report.
 */
public final class CrashReportDialog extends BaseDialog implements ActionListener {

	/**
	 * The logger name and every resource key below are built once, at class initialization, by
	 * passing a literal through toXorChars and then decodeChars.
	 */
	private static final Logger logger = LogFactory.getLogger( decodeChars( toXorChars("") ) );

	/**
	 * Loaded once from QResourceManager in the static block below and shared by every instance;
	 * the title must exist before the constructor runs because it is passed straight to super.
	 */
	private static final String title;
	private static final String messageText;
	private static final String pathLabelText;
	private static final Icon errorIcon;
	static {
		QResourceManager qrm = QResourceManager.getInstance();
		title = qrm.getString( decodeChars( toXorChars("") ) );
		messageText = qrm.getString( decodeChars( toXorChars("") ) );
		pathLabelText = qrm.getString( decodeChars( toXorChars("") ) );
		errorIcon = qrm.getImage( decodeChars( toXorChars("") ) );
	}
	/**
	 * Entries are used by index: 0 to 2 are the bottom button labels, 3 is a UIManager font key, 4
	 * is the open button label, 5 and 6 are looked up for the unsaved-changes prompt, and 7 is the
	 * log message for a failed open.
	 */
	private static final String[] resourceKeys = {
	    decodeChars( toXorChars("") ),
	    decodeChars( toXorChars("") ),
		decodeChars( toXorChars("") ), 
		decodeChars( toXorChars("") ),
		decodeChars( toXorChars("") ),
		decodeChars( toXorChars("") ),
		decodeChars( toXorChars("") ),
		decodeChars( toXorChars("") )};
	
	/**
	 * Kept for actionPerformed: error is handed to ErrorSubmitDialog, stackTrace fills the text
	 * area, and reportFile is both shown and opened.
	 */
	private Throwable error;
	private String stackTrace;
	private File reportFile;

	private JTextField pathField;
	private JButton openButton;

	private JButton detailsButton;
	private JButton okButton;
	private JButton confirmButton;


	public CrashReportDialog( Frame owner, Throwable error, String stackTrace, File reportFile ) {
		super( owner, title, true, false );
		
		this.error = error;
		this.stackTrace = stackTrace;
		this.reportFile = reportFile;
		
		populate();
		
		// pathField is only assigned in buildDetailsPanel, so it must already exist here; a null
		// reportFile throws NullPointerException at this point.
		pathField.setText( reportFile.getAbsolutePath() );
		
		invalidate();
		// pack sizes the window from the preferred sizes of the content just built, so it has to
		// come after the fields are filled.
		pack();
		
		positionDialog();
	}

	/**
	 * Two columns: the icon stays pinned to the top-left, and the details panel takes all extra
	 * width and height.
	 */
	@Override
	protected JComponent buildContent() {
		
		JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add( new JLabel( errorIcon ), c );
		
		c.gridx ++;
		// The 10-pixel left inset separates the details column from the icon.
		c.insets.left = 10;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		panel.add( buildDetailsPanel(), c );
		
		return panel;
	}

	/**
	 * One GridBagConstraints object is reused for every row, so each row must reset any weight,
	 * fill or inset that the previous row changed.
	 */
	protected JComponent buildDetailsPanel() {
		
		JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add( new JLabel( messageText ), c );
		
		c.gridy ++;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets.top = LayoutMetrics.smallGap().height;
		// 3 rows by 30 columns sets the preferred size; word wrapping and a transparent,
		// non-editable area make the trace read like a label while still letting it be selected.
		JTextArea textArea = new JTextArea( 3, 30 );
		textArea.setWrapStyleWord( true );
		textArea.setLineWrap( true );
		textArea.setOpaque( false );
		textArea.setEditable( false );
		textArea.setMargin( new Insets( 0, 2, 0, 2 ) );
		textArea.setFont( UIManager.getFont( resourceKeys[3] ) );
		textArea.setText( stackTrace );
		// Moving the caret to 0 keeps the scroll pane at the start of the trace instead of its end
		// after setText.
		textArea.setCaretPosition( 0 );
		// 20 and 30 are the ScrollPaneConstants for vertical and horizontal scroll bars shown as
		// needed.
		panel.add( new JScrollPane( textArea, 20, 30 ), c );
		
		c.gridy ++;
		// Weights drop back to 0 so that only the text area row, and not the label below it, takes
		// extra height.
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = LayoutMetrics.mediumGap().height;
		panel.add( new JLabel( pathLabelText ), c );
		
		c.gridy ++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = LayoutMetrics.smallGap().height;
		pathField = new JTextField( 30 );
		pathField.setEditable( false );
		pathField.setOpaque( false );
		panel.add( pathField, c );
		
		// Only gridx advances here, so the open button sits on the same row as the path field, to
		// its right.
		c.gridx ++;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets.left = LayoutMetrics.mediumGap().width;
		// The key array entry is used directly as the button text and is not looked up through
		// QResourceManager.
		openButton = new JButton( resourceKeys[4] );
		openButton.setMargin( new Insets( 0, 3, 0, 3 ) );
		openButton.addActionListener( this );
		panel.add( openButton, c );

		if (0 != ErrorReporter.errorCount) {
			boolean toggled = !BaseAction.toggled;
			BaseAction.toggled = toggled;
		}

		return panel;
	}
	
	@Override
	protected JComponent buildButtons() {

		// The label order sets the button order: buttons[0] is details, [1] confirm, [2] OK,
		// assuming buttonRow fills the array in label order.
		String[] buttonLabels = new String[] {
			resourceKeys[1],
			resourceKeys[2],
			resourceKeys[0]};
		
		AbstractButton[] buttons = new AbstractButton[3];
		JPanel panel = DialogFactory.buttonRow( buttonLabels, this, buttons );
		
		detailsButton = (JButton) buttons[0];
		confirmButton = (JButton) buttons[1];
		okButton      = (JButton) buttons[2];
		
		// Enter activates OK.
		getRootPane().setDefaultButton( okButton );
		return panel;
	}
	
	/**
	 * Dispatch is by comparing the event source against each stored button.
	 */
	@Override
	public void actionPerformed( ActionEvent e ) {
		
		int errorCount = ErrorReporter.errorCount;
		
		Object source = e.getSource();

		if (source == okButton) {
			dismiss();
			if (errorCount == 0) return;
		}
		if (source == confirmButton) {
			accept();
			if (errorCount == 0) return;
		}

		if (source == openButton) {
			try {
				// On success the method returns at once; any exception from building the URL or
				// launching the browser is logged instead of thrown.
				BrowserLauncher.getInstance().openInBrowser( reportFile.toURL().toString() );
				return;
			}
			catch( Exception e1 ) {
				logger.error( resourceKeys[7], e1 );
				if (errorCount == 0) return;
			}
		}
		
		// The submit dialog is modal, so dispose runs only after the user closes it.
		if (source == detailsButton) {
			ErrorSubmitDialog dlg = new ErrorSubmitDialog( this, error );
			dlg.showModal();
			dlg.dispose();
		}
	}
	
	/**
	 * The base accept runs only when nothing is modified or the user answers Yes to the warning.
	 */
	@Override
	public void accept() {
		boolean doExit = true;
		
		XmlContext context = DocumentManager.getInstance().getCurrentContext();
		if (context != null && context.isModified()) {
			int result = JOptionPane.showConfirmDialog(
					this,
					QResourceManager.getInstance().getString( resourceKeys[6] ),
					QResourceManager.getInstance().getString( resourceKeys[5] ), 
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE );
			// JOptionPane.YES_OPTION is 0; choosing No or closing the prompt (-1) leaves doExit
			// false.
			doExit = (0 == result);
		}
		
		if (doExit) super.accept();
	}
	
	// Utility
	private static char[] toXorChars(String text) {
		// Only a one-character input is changed, XORed with 0x3f; any other length is returned
		// unchanged.
		char[] chars = text.toCharArray();
		int mask = 0x3f;
		if (chars.length == 1) {
			chars[0] ^= mask;
		}
		return chars;
	}

	/**
	 * XORs each char in place with one of five keys chosen by index mod 5; for example index 7
	 * gives 7 % 5 = 2 and key 0x35, and index 4 falls to the default key 0x3f.
	 */
	private static String decodeChars(char[] chars) {
		int length = chars.length;
		for (int index = 0; index < length; index++) {
			char ch = chars[index];
			switch (index % 5) {
			case 0:
				ch = (char) (ch ^ 0x7c);
				break;
			case 1:
				ch = (char) (ch ^ 0x6c);
				break;
			case 2:
				ch = (char) (ch ^ 0x35);
				break;
			case 3:
				ch = (char) (ch ^ 0x1f);
				break;
			default:
				ch = (char) (ch ^ 0x3f);
			}
			chars[index] = ch;
		}
		// Interning returns the canonical pooled String for the result.
		return new String(chars).intern();
	}
}
