/*
 * Shows a report's title, body and total entry size in a dialog and drives its download. Pressing
 * OK disables the button, registers the dialog as a listener on the shared FileDownloader and
 * starts the download. onEvent then updates a 0–100 progress bar and a status field, and on error
 * or completion unregisters, re-enables OK and finishes through the base dialog's cancel or
 * accept. Cancelling unregisters and cancels the downloader. Titles and format strings are static,
 * filled at class load through an XOR decoder and QResourceManager.
 */
package com.lorrodor.shasta.index;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.BasePanel;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ProgressDialog
	extends TwoButtonDialog2
	implements ProgressListener
{
	private static final String initialStatus, dialogTitle;
 	protected static final String nameFormat, sizeFormat, progressFormat;
	protected static final int paneWidth, paneHeight;

	/**
	 * Static blocks run in source order at class load, so these strings, and separator further
	 * down, exist before any dialog is built.
	 */
	static
	{
                dialogTitle= QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		initialStatus= QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
	}

	static
	{
		// Unlike the title and initial status, these decoded values are not passed through
		// getString here; they are handed to getFormattedString when the content is built or
		// updated.
		sizeFormat= xorDecode(toXorChars(""));
		progressFormat= xorDecode(toXorChars(""));
		nameFormat= xorDecode(toXorChars(""));

		// Preferred size of the scrolled body area, in pixels.
		paneWidth= 350;
		paneHeight= 200;

	}
	protected Report report;
	protected long totalSize;
	protected BasePanel bodyArea;
	protected JTextField statusField;
	protected JProgressBar progressBar;
	public ProgressDialog(Frame frame, boolean modal, Report report)
	{
		this(frame, dialogTitle, modal, false);
		this.report= report;
		this.totalSize = 0L;

		// Sums each entry's size once for the size label; an empty entry array leaves totalSize at
		// 0.
		int i = 0;
		while (i < this.report.getEntries().length)
		{
			this.totalSize+= this.report.getEntries()[i].getSize();
			++i;
		}
		// report and totalSize are assigned before buildContent runs, and createMainComponent
		// reads both.
		buildContent();
		getOkButton().setText(initialStatus);
		invalidate();
	}
	/**
	Sets up a new <code>ProgressDialog</code> with an ok and a cancel button.
	@param frame The dialog's parent-frame.
	@param title The dialog's title.
	@param modal True if modal behavioral semantics, false else.
	@param flag Passed on to the base dialog.
	*/
	public ProgressDialog(Frame frame, String title, boolean modal, boolean flag)
	{
		super(frame, title, modal, flag);
	}
	@Override
	protected JComponent createMainComponent()
	{
		// Lays out one column with a row per gridy: title label, scrolled body, size label,
		// progress bar, status field. Only the body row has vertical weight, so extra height goes
		// to it.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0D;

		String text = QResourceManager.getInstance().getFormattedString(nameFormat, this.report.getTitle());
		JLabel label = new JLabel(text);
		panel.add(label, constraints);

		constraints.gridy += 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weighty = 1.0D;
		Dimension bodyGap = new java.awt.Dimension(ThemeMetrics.getInstance().getSectionSpacing().height, ThemeMetrics.getInstance().getSectionSpacing().height);
		constraints.insets = new Insets(bodyGap.height, 0, 0, 0);

		this.bodyArea = new BasePanel();
		this.bodyArea.setEditable(false);
		this.bodyArea.setText(this.report.getBody());
		ComponentListener scroller = new VisibilityScroller(this);
		this.addComponentListener(scroller);
		JScrollPane scrollPane = new JScrollPane(this.bodyArea);
		scrollPane.setPreferredSize(new Dimension(paneWidth, paneHeight));
		panel.add(scrollPane, constraints);

		constraints.gridy += 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = 0.0D;
		// constraints.insets is the Insets object created above and is changed in place. Rows
		// already added are unaffected because GridBagLayout stores a clone of the constraints,
		// including their insets.
		Insets sizeInsets = constraints.insets;
		Dimension sizeGap = new java.awt.Dimension(ThemeMetrics.getInstance().getSectionSpacing().height, ThemeMetrics.getInstance().getSectionSpacing().height);
		sizeInsets.top = sizeGap.height;

		// The total is divided by 2^20 before formatting, so 3145728 becomes 3.0.
		text = QResourceManager.getInstance().getFormattedString(sizeFormat, new Double(this.totalSize / 1048576.0D));
		label = new JLabel(text);
		panel.add(label, constraints);

		constraints.gridy += 1;
		Insets progressInsets = constraints.insets;
		Dimension progressGap = new java.awt.Dimension(ThemeMetrics.getInstance().getTitleGap(), ThemeMetrics.getInstance().getTitleGap());
		progressInsets.top = progressGap.height;
		
		this.progressBar = new JProgressBar(0, 100);
		panel.add(this.progressBar, constraints);

		constraints.gridy += 1;
		this.statusField = new JTextField();
		this.statusField.setEditable(false);
		this.statusField.setOpaque(false);
		this.statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
		panel.add(this.statusField, constraints);
		return panel;
	}
	@Override
	public void accept()
	{
		// OK stays disabled while a download runs, so it cannot be started twice. onEvent
		// re-enables it on error or completion.
		getOkButton().setEnabled(false);
		FileDownloader downloader= FileDownloader.getInstance();
		// The listener is registered before startDownload, so events raised as the download starts
		// are received.
		downloader.addListener(this);
		downloader.startDownload(this.report);
	}
	@Override
	public void cancel()
	{
		FileDownloader downloader= FileDownloader.getInstance();
		downloader.removeListener(this);
		downloader.cancel();
		super.cancel();
	}
	public void onEvent(ProgressEvent event)
	{
		// State 2 updates progress. The percentage is completed/total*100, truncated, so 30 of 120
		// gives 25. A total of 0 gives NaN, which casts to 0, or Infinity, which casts to
		// Integer.MAX_VALUE; the bar's model clamps that to 100.
		if (event.getState() == 2)
		{
			final int i = (int)((double) event.getCompleted() / event.getTotal() * 100.0D);
			final String text = QResourceManager.getInstance().getFormattedString(this.progressFormat, new Integer(i)) + this.separator + event.getMessage();
			this.statusField.setText(text);
			this.progressBar.setValue(i);
		}
		// State 0 is handled as an error. super.cancel is used rather than this class's cancel,
		// which would also call FileDownloader.cancel.
		if (event.getState() == 0)
		{
			Dialogs.showError(event.getMessage(), getParent());
			FileDownloader.getInstance().removeListener(this);
			this.statusField.setText("");
			this.progressBar.setValue(100);
			getOkButton().setEnabled(true);
			super.cancel();
		}
		// State 3 is treated as completion. super.accept is used because this class's accept would
		// start the download again. States other than 0, 2 and 3 are ignored.
		if (event.getState() == 3)
		{
			FileDownloader.getInstance().removeListener(this);
			final String text = QResourceManager.getInstance().getFormattedString(this.progressFormat, new Integer(100));
			this.statusField.setText(text);
			this.progressBar.setValue(100);
			getOkButton().setEnabled(true);
			super.accept();
		}
	}
	private static final String separator;	static
	{
		separator= xorDecode(toXorChars(""));
	}
	/**
	 * Flips a one-character string with 78 before xorDecode; longer or empty strings pass through
	 * unchanged. With one character, xorDecode then applies 17 at index 0, giving an overall XOR
	 * of 78 ^ 17 = 95.
	 */
	private static char[] toXorChars( final String src )
	{
		final char[] kchs= src.toCharArray();
		if (kchs.length== 1) {
			kchs[0]^= 78;
		}
		return kchs;
	}
	/**
	 * XORs each char in place with a mask chosen by index modulo 5 (17, 28, 103, 69, 78), so index
	 * 6 uses 28. The caller's array is modified, then returned as an interned String.
	 */
	private static String xorDecode( final char[] src )
	{
                char mask;
                for( int i=0, length=src.length; i< length; i++)
                {
                   switch (i%5) {
                   case 0:
                             mask= 17;
                             break;
                   case 1:
                             mask= 28;
                             break;
                   case 2:
                             mask= 103;
                             break;
                   case 3:
                             mask= 69;
                             break;
                   default:
                             mask= 78;
                             break;
                   }
                   src[i]^= mask;
                }
                return (new String(src)).intern();
	}
}
