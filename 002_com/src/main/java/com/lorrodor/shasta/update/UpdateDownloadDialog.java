/*
 * Shows an update's name, notes and total download size, and runs its download when the confirm
 * button is pressed. The constructor sums the file sizes, builds the layout and renames the
 * confirm button; approve then registers the dialog as a status listener on the Updater singleton
 * and starts the download. Progress, error and success events arrive in onEvent, which updates the
 * bar and status text and closes the dialog through the superclass on error or success. Cancel
 * detaches the listener and stops the Updater. String constants are produced by two XOR steps in
 * the static initializer.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.MessageDialogs;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Dialog showing an update's notes and the progress of its download.
 */

public class UpdateDownloadDialog extends TwoButtonDialog implements StatusListener
{
	private static final String dialogTitle;
	private static final String preparingText;
	protected static final String fileLabelFormat;
	protected static final String sizeLabelFormat;
	protected static final String progressFormat;
	private static final String separator;

	/**
	 * Preferred size in pixels of the scroll pane that holds the notes.
	 */
	protected static final int PREFERRED_WIDTH = 350;
	protected static final int PREFERRED_HEIGHT = 200;

	/**
	 * Sum of every item's size in bytes, shown in megabytes in the size label.
	 */
	protected long totalBytes;
	protected HtmlTextPane notesArea;
	protected JTextField statusField;
	protected JProgressBar progressBar;
	protected UpdateInfo updateInfo;

	static
	{
		// The four format strings are used as decoded, while title and preparing text are decoded
		// keys looked up in the resource manager.
		separator = xorToString(toXorChars(""));
		fileLabelFormat = xorToString(toXorChars(""));
		progressFormat = xorToString(toXorChars(""));
		sizeLabelFormat = xorToString(toXorChars(""));
		QResourceManager rm = QResourceManager.getInstance();
		dialogTitle = rm.getString(xorToString(toXorChars("")));
		rm = QResourceManager.getInstance();
		preparingText = rm.getString(xorToString(toXorChars("")));
	}
	// -----------------------------------------------------------------------

	public UpdateDownloadDialog(Frame parent, boolean modal,
		UpdateInfo updateInfo)
	{
		// Chains to the four-argument constructor with the class title and resizing turned off.
		this(parent, dialogTitle, modal, false);
		this.updateInfo = updateInfo;

		// calc total size

		totalBytes = 0L;
		for (int i = 0; i < this.updateInfo.getItems().length; i++)
		{
			totalBytes += this.updateInfo.getItems()[i].getSize();
		}

		// update stuff

		initLayout();
		// The confirm button gets its text from the resource manager instead of the superclass
		// default.
		getConfirmButton().setText(preparingText);
		invalidate();
  }
	// -----------------------------------------------------------------------

	public UpdateDownloadDialog(Frame parent, String title, boolean modal,
		boolean resizeable)
	{
		// This constructor neither sets updateInfo nor builds the layout.
		super(parent, title, modal, resizeable);
	}
	// -----------------------------------------------------------------------

	@Override
	protected JComponent createContent()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx       = 0;
		gc.gridy       = 0;
		gc.fill        = GridBagConstraints.HORIZONTAL;
		gc.weightx     = 1.0;
		// The first row shows the update's name through the file label format.
		panel.add(new JLabel(QResourceManager.getInstance().getFormattedString(
			fileLabelFormat, updateInfo.getName())), gc);

		gc.gridy++;
		gc.fill        = GridBagConstraints.BOTH;
		gc.weighty     = 1.0;
		gc.insets      = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
		notesArea = new HtmlTextPane();
		notesArea.setEditable(false);
		notesArea.setText(updateInfo.getNotes());

		// A component listener is added here, while the content is being built, and is handed this
		// dialog.
		addComponentListener(new DialogComponentListener(this));
		JScrollPane scroll = new JScrollPane(notesArea);
		// Only the notes row has weighty 1.0, so extra height from resizing goes to the notes.
		scroll.setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
		panel.add(scroll, gc);

		gc.gridy++;
		gc.fill        = GridBagConstraints.HORIZONTAL;
		gc.weighty     = 0.0;
		// insets was made fresh for the notes row, so changing only its top field here also
		// changes the later rows that reuse gc.
		gc.insets.top  = ThemeMetrics.getInstance().getSectionSpacing().height;
		// Bytes are shown as megabytes: 3,145,728 bytes gives 3.0.
		panel.add(new JLabel(QResourceManager.getInstance().getFormattedString(
			sizeLabelFormat, Double.valueOf(totalBytes / (1024.0 * 1024)))), gc);

		gc.gridy++;
		gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		// The bar runs from 0 to 100, matching the percentage worked out in onEvent.
		progressBar = new JProgressBar(0, 100);
		panel.add(progressBar, gc);

		gc.gridy++;
		statusField = new JTextField();
		statusField.setEditable(false);
		statusField.setOpaque(false);
  	statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
		panel.add(statusField, gc);

		return panel;
	}
	// -----------------------------------------------------------------------

	@Override
	public void approve()
	{
		// start the update

		getConfirmButton().setEnabled(false);

		Updater updater = Updater.getInstance();
		// The listener is registered before start so that no early status event is lost.
		updater.addListener(this);
		updater.start(updateInfo);
	}
	// -----------------------------------------------------------------------

	@Override
	public void cancel()
	{
		// The listener is removed before the Updater is cancelled, so no further events reach the
		// dialog while it closes.
		Updater updater = Updater.getInstance();
		updater.removeListener(this);
		updater.cancel();

		super.cancel();
	}
	// -----------------------------------------------------------------------

	@Override
	public void onEvent(StatusEvent se)
	{
		// progress notification
		
		if (se.getType() == 2)
		{
			// Percentage is getStartTime over getEndTime, times 100 and truncated: 30 and 120 give
			// 25. A zero end time gives infinity or NaN in the double division, which the int cast
			// turns into Integer.MAX_VALUE or 0.
			int completeness = (int)(((double)se.getStartTime() / se.getEndTime()) * 100);
			String message = QResourceManager.getInstance().getFormattedString(
				progressFormat, Integer.valueOf(completeness));
			// The event's message is appended after the separator string.
			message += separator + se.getMessage();
			statusField.setText(message);
			progressBar.setValue(completeness);
		}
		
		// error notification
		
		if (se.getType() == 0)
		{
			MessageDialogs.showError(se.getMessage(), getParent());
			// On error the dialog removes itself as a listener and calls super.cancel directly, so
			// its own cancel, which would also call Updater.cancel, is skipped.
			Updater.getInstance().removeListener(this);
			statusField.setText("");
			progressBar.setValue(100);
			getConfirmButton().setEnabled(true);
			super.cancel();
		}

		// success notification

		if (se.getType() == 3)
		{
			// On success super.approve closes the dialog; calling this class's approve would start
			// the download again.
			Updater.getInstance().removeListener(this);
			String message = QResourceManager.getInstance().getFormattedString(
				progressFormat, Integer.valueOf(100));
			statusField.setText(message);
			progressBar.setValue(100);
			getConfirmButton().setEnabled(true);
			super.approve();
		}
	}
	// -----------------------------------------------------------------------

	// first XOR step of a string constant
	private static char[] toXorChars(String s)
	{
		// The first step changes only a string of exactly one character, XORing it with 0x2d;
		// longer and empty strings come back unchanged.
		char[] cs = s.toCharArray();
		if (cs.length == 1)
		{
			cs[0] ^= 0x2d;
		}
		return cs;
	}
	// -----------------------------------------------------------------------

	// second XOR step of a string constant
	private static String xorToString(char[] cs)
	{
		// The second step XORs each character with a five-value key chosen by its index modulo 5
		// and interns the result.
		for (int i = 0; i < cs.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 119;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 45;
					break;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs).intern();
	}
	// -----------------------------------------------------------------------

}
