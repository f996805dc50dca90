/*
 * Shows the progress of an FtpSession in a dialog with a header, a progress bar with a status
 * line, a details toggle, a cancel/close button, and a log area that the toggle shows or hides.
 * The constructor registers the dialog as the session's listener, and making the dialog visible
 * starts the session. onTaskEvent turns each event into a status line, log lines and a progress
 * value, and on failure an error box. All display text and resource keys are set once in the
 * static initializer through decode and ResourceManager.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.FtpException;
import com.lorrodor.shasta.ftp.FtpListener;
import com.lorrodor.shasta.ftp.FtpSession;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

public class TaskProgressDialog extends BaseDialog implements ActionListener, FtpListener
{
	private static final String dialogTitle;
	private static final String headerText;
	private static final String expandText;
	private static final String collapseText;
	private static final String closeText;
	private static final String cancelText;
	private static final String startMessage;
	private static final String fileLabelKey;
	private static final String countKey;
	private static final String processingMessage;
	private static final String sourceKey;
	private static final String targetLabelKey;
	private static final String pausedMessage;
	private static final String stoppedMessage;
	private static final String progressFormat;
	private static final String currentItemKey;
	private static final String elapsedFormat;
	private static final String totalProgressFormat;
	private static final String totalItemKey;
	private static final String completedMessage;
	private static final String doneStatus;
	private static final String failureMessage;
	private static final String ioErrorFormat;
	private static final String unknownErrorMessage;
	private static final String cancelledMessage;
	private static final String timeoutMessage;
	private static final String formatErrorMessage;
	private static final String assertErrorMessage;
	private static final String helpText;
	private static final String optionText;

	/**
	 * Width argument passed to the factory that builds the header text area.
	 */
	private static final int HEADER_WIDTH = 350;

	private JProgressBar progressBar;
	private JTextField statusField;
	private JPanel detailsPanel;
	private JPanel detailsContent;
	private JTextArea logArea;
	private JScrollPane logScroll;

	private JButton toggleButton;
	private JButton actionButton;

	/**
	 * -1 means not yet fixed; once set, getPreferredSize reports this width whatever the content.
	 */
	private int labelWidth;
	/**
	 * Session that drives this dialog; it is started on show and cancelled by the action button.
	 */
	private FtpSession task;

	public TaskProgressDialog(Frame owner, boolean modal, FtpSession task)
	{
		super(owner, dialogTitle, modal, false);


		this.task = task;
		this.task.addListener(this);

		// Kept at -1 while the layout is built so getPreferredSize returns the natural width; the
		// line after then freezes that width, so a later pack after toggling the log only changes
		// the height.
		labelWidth = -1;

		initLayout();

		labelWidth = getPreferredSize().width;

		setResizable(true);
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();

		if(labelWidth != -1)
		{
			size.width = labelWidth;
		}

		return size;
	}

	@Override
	protected JComponent createContentPane()
	{
		GridBagConstraints c;

		JPanel pane = new JPanel(new GridBagLayout());

		c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		// Rows from top to bottom are header, status, buttons, then the details panel, which alone
		// has weighty and so takes any extra height.
		pane.add(ComponentFactory.createTextArea(headerText, HEADER_WIDTH), c);

		c.gridy++;
		c.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
		pane.add(createStatusPanel(), c);

		c.gridy++;
		c.insets = new Insets(ThemeMetrics.getInstance().getTitleGap(), 0, 0, 0);
		pane.add(createButtonPanel(), c);

		c.gridy++;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		// Changes the Insets object set for the button row; each row got a fresh object, so
		// earlier rows keep their gap.
		c.insets.top = 2;

		detailsPanel = new JPanel(new BorderLayout());

		pane.add(detailsPanel, c);

		// Built now but not added; the toggle button adds it to detailsPanel and removes it again.
		detailsContent = createLogPanel();

		return pane;
	}

	private JPanel createStatusPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;

		progressBar = new JProgressBar();
		panel.add(progressBar, c);

		c.gridy++;
		c.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);

		statusField = new JTextField();
		// Read-only, transparent and borderless, so the field reads as a plain label whose text
		// can still be selected.
		statusField.setEditable(false);
		statusField.setOpaque(false);
		statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
		panel.add(statusField, c);

		return panel;
	}

	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		panel.add(Box.createHorizontalGlue());

		toggleButton = new JButton(expandText);
		toggleButton.addActionListener(this);

		// Sized to the wider of its two labels so switching between expand and collapse text does
		// not resize the button or shift the row.
		JButton tempButton = new JButton(collapseText);
		int width = Math.max(toggleButton.getPreferredSize().width, tempButton.getPreferredSize().width);
		int height = Math.max(toggleButton.getPreferredSize().height, tempButton.getPreferredSize().height);

		toggleButton.setPreferredSize(new Dimension(width, height));

		panel.add(toggleButton);
		panel.add(Box.createHorizontalStrut(ThemeMetrics.getInstance().getTitleGap()));

		actionButton = new JButton(cancelText);
		actionButton.addActionListener(this);

		tempButton = new JButton(closeText);
		width = Math.max(actionButton.getPreferredSize().width, tempButton.getPreferredSize().width);
		height = Math.max(actionButton.getPreferredSize().height, tempButton.getPreferredSize().height);

		actionButton.setPreferredSize(new Dimension(width, height));

		panel.add(actionButton);

		// Enter in the dialog presses the action button, which cancels the session and closes the
		// dialog.
		getRootPane().setDefaultButton(actionButton);

		return panel;
	}

	private JPanel createLogPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
		c.anchor = GridBagConstraints.NORTHWEST;

		// 8 rows by 80 columns sets the log's preferred size; lines are not wrapped, so long
		// entries scroll sideways.
		logArea = new JTextArea(8, 80);
		logArea.setBorder(new EmptyBorder(1, 1, 1, 1));
		logArea.setLineWrap(false);
		logArea.setOpaque(false);
		logArea.setEditable(false);
		logArea.setText("");

		logScroll = new JScrollPane(logArea);

		panel.add(logScroll, c);

		return panel;
	}

	public void actionPerformed(ActionEvent event)
	{
		int mode = LoggerFactory.stopFlag;
		Object source = event.getSource();

		// One handler serves both labels: the session is cancelled even when the button already
		// reads close.
		if (source == actionButton)
		{
			task.cancel();
			closeDialog();
			if (mode == 0)
			{
				return;
			}
		}
		if (source == toggleButton)
		{
			// An empty detailsPanel means the log is hidden; messages[0] is the BorderLayout
			// constraint the log is added under.
			if (detailsPanel.getComponentCount() == 0)
			{
				detailsPanel.add(detailsContent, messages[0]);
				toggleButton.setText(collapseText);
				// With a non-zero stopFlag the log is removed again at once, so the panel stays
				// collapsed.
				if (mode != 0)
				{
					detailsPanel.removeAll();
					toggleButton.setText(expandText);
				}
			}
			else
			{
				detailsPanel.removeAll();
				toggleButton.setText(expandText);
			}

			// pack recomputes the height; the width stays fixed by the getPreferredSize override.
			pack();
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// Started before super.setVisible, since for a modal dialog that call blocks until the
			// dialog closes.
			task.start();

			statusField.setText("");

			actionButton.requestFocusInWindow();
			// Resets the label that a previous finished run may have switched to close.
			actionButton.setText(cancelText);
		}

		super.setVisible(visible);
	}

	public void onTaskEvent(FtpEvent event)
	{
		int mode = LoggerFactory.stopFlag;
		String statusText;

		// each case returns unless mode is set, then it falls through to the next one
		switch (event.getType())
		{
			case 1:
				setStatusText(startMessage);
				appendLog(startMessage);
				appendLog(ResourceManager.getInstance().formatString(fileLabelKey, (Object) event.getFileName()));
				appendLog(ResourceManager.getInstance().formatString(countKey, new Integer(event.getCount())));
				if (mode == 0)
				{
					return;
				}

			case 2:
				setStatusText(processingMessage);
				appendLog(processingMessage);
				appendLog(ResourceManager.getInstance().formatString(sourceKey, (Object) event.getSourcePath()));
				appendLog(ResourceManager.getInstance().formatString(targetLabelKey, (Object) messages[2]));
				if (mode == 0)
				{
					return;
				}
		
			case 3:
				setStatusText(pausedMessage);
				appendLog(pausedMessage);
				appendLog(event.getMessage());
				if (mode == 0)
				{
					return;
				}

			case 4:
				setStatusText(stoppedMessage);
				appendLog(stoppedMessage);
				appendLog(event.getMessage());
				if (mode == 0)
				{
					return;
				}

			case 5:
					// The index is zero-based, so index 2 of total 10 is shown as 3 and 10.
					statusText = ResourceManager.getInstance().formatString(progressFormat, new Object[] {new Integer(event.getIndex() + 1), new Integer(event.getTotal())});
					setStatusText(statusText);
				appendLog(ResourceManager.getInstance().formatString(currentItemKey, (Object) event.getItemName()));
				appendLog(ResourceManager.getInstance().formatString(elapsedFormat, new Object[] { new Long(event.getElapsedTime()) }));
				if (mode == 0)
				{
					return;
				}

			case 6:
					statusText = ResourceManager.getInstance().formatString(totalProgressFormat, new Object[] {new Integer(event.getIndex() + 1), new Integer(event.getTotal())});
					setStatusText(statusText);
				appendLog(ResourceManager.getInstance().formatString(totalItemKey, (Object) event.getItemName()));
				appendLog(ResourceManager.getInstance().formatString(elapsedFormat, new Object[] { new Long(event.getElapsedTime()) }));
				if (mode == 0)
				{
					return;
				}

			case 7:
				// Guards the division below; with a zero total the bar is set to 0.
				if(event.getProgressTotal() == 0)
				{
					setProgress(0);
					if (mode == 0)
					{
						return;
					}
				}

				// Percentage truncated to int: progress 30 of 120 gives 0.25 * 100 = 25.
				setProgress((int) ((double) event.getProgress() / (double) event.getProgressTotal() * 100));
				if (mode == 0)
				{
					return;
				}

			case 8:
				setStatusText(completedMessage);
				appendLog(completedMessage);
				appendLog(ResourceManager.getInstance().formatString(fileLabelKey, (Object) event.getFileName()));
				appendLog(ResourceManager.getInstance().formatString(countKey, new Integer(event.getCount())));
				if (mode == 0)
				{
					return;
				}

			// Finish event: the button now reads close and the bar is set to 100 whatever the last
			// progress event reported.
			case 9:
				setStatusText(doneStatus);
				appendLog(doneStatus);
				actionButton.setText(closeText);
				actionButton.repaint();
				setProgress(100);
				if (mode == 0)
				{
					return;
				}

			// Failure event: the error is logged through toString and then shown in a modal box by
			// showError. Event types outside 0 to 9 change nothing.
			case 0:
				setStatusText(failureMessage);
				appendLog(failureMessage);
				appendLog(event.getError().toString());
				actionButton.setText(closeText);
				showError(event);
		}
	}

	private final void setStatusText(final String text) 
    {
	    statusField.setText(text);
    }

	private final void setProgress(final int value)
	{
		progressBar.setValue(value);
	}

	private final void appendLog(final String text)
	{
		logArea.append(text + "\n");
		// Scrolls to the maximum after each append so the newest line stays in view.
		logScroll.getVerticalScrollBar().setValue(logScroll.getVerticalScrollBar().getMaximum());
	}

	/**
	 * Builds one '*' per char of text, so hello becomes *****, and empty text gives an empty
	 * string; with a non-zero stopFlag the loop ends after the first '*'.
	 */
	private final String maskText(String text)
	{
		int mode = LoggerFactory.stopFlag;
		StringBuffer mask = new StringBuffer(text.length());
		for(int i = 0; i < text.length(); i++)
		{
			mask.append('*');
			if (mode != 0)
			{
				break;
			}
		}
		return mask.toString();
	}


	private void showError(FtpEvent task)
	{
		String errorMessage = null;

		// Only FtpException carries an error code; any other error falls back to the general
		// failure text.
		if(task.getError() instanceof FtpException)
		{
			FtpException exception = (FtpException) task.getError();

			// Codes 1, 5 and 6 put the exception message into a format, codes 2 to 4 look up fixed
			// text, and codes outside 0 to 6 leave errorMessage null.
			switch(exception.getErrorCode())
			{
				case 0:
					errorMessage = failureMessage;
					break;
				case 1:
					errorMessage = ResourceManager.getInstance().formatString(ioErrorFormat, (Object) exception.getMessage());
					break;
				case 2:
					errorMessage = ResourceManager.getInstance().getString(unknownErrorMessage);
					break;
				case 3:
					errorMessage = ResourceManager.getInstance().getString(cancelledMessage);
					break;
				case 4:
					errorMessage = ResourceManager.getInstance().getString(timeoutMessage);
					break;
				case 5:
					errorMessage = ResourceManager.getInstance().formatString(formatErrorMessage, (Object) exception.getMessage());
					break;
				case 6:
					errorMessage = ResourceManager.getInstance().formatString(assertErrorMessage, (Object) exception.getMessage());
					break;
				default:
					break;
			}
		}
		else
		{
			errorMessage = failureMessage;
		}

		// The stack trace goes to standard error before the modal box opens.
		task.getError().printStackTrace();

		// The title is looked up from the key in messages[1]; the owner frame comes from the
		// Application singleton.
		JOptionPane.showMessageDialog(Application.getInstance().getFrame(), errorMessage, ResourceManager.getInstance().getString(messages[1]), JOptionPane.ERROR_MESSAGE);
	}


static
	// resource keys and resource strings
	{
		// The first group stays as resource keys that are formatted or looked up later; the group
		// after messages is resolved to display text now, so ResourceManager must be ready when
		// this class loads.
		String[] parts = new String[3];
		totalProgressFormat = decode(prepare(""));
		sourceKey = decode(prepare(""));
		ioErrorFormat = decode(prepare(""));
		helpText = decode(prepare(""));
		assertErrorMessage = decode(prepare(""));
		targetLabelKey = decode(prepare(""));
		optionText = decode(prepare(""));
		cancelledMessage = decode(prepare(""));
		timeoutMessage = decode(prepare(""));
		progressFormat = decode(prepare(""));
		currentItemKey = decode(prepare(""));
		fileLabelKey = decode(prepare(""));
		totalItemKey = decode(prepare(""));
		unknownErrorMessage = decode(prepare(""));
		elapsedFormat = decode(prepare(""));
		countKey = decode(prepare(""));
		formatErrorMessage = decode(prepare(""));
		parts[0] = decode(prepare(""));
		parts[1] = decode(prepare(""));
		parts[2] = decode(prepare(""));
		// messages has no initializer where it is declared, so this assignment is not overwritten
		// even though the declaration comes after this block. Slot 0 is the layout constraint for
		// the log, slot 1 the error title key and slot 2 the argument for the target line.
		messages = parts;

		dialogTitle = ResourceManager.getInstance().getString(decode(prepare("")));
		headerText = ResourceManager.getInstance().getString(decode(prepare("")));
		expandText = ResourceManager.getInstance().getString(decode(prepare("")));
		collapseText = ResourceManager.getInstance().getString(decode(prepare("")));
		closeText = ResourceManager.getInstance().getString(decode(prepare("")));
		cancelText = ResourceManager.getInstance().getString(decode(prepare("")));
		startMessage = ResourceManager.getInstance().getString(decode(prepare("")));
		processingMessage = ResourceManager.getInstance().getString(decode(prepare("")));
		pausedMessage = ResourceManager.getInstance().getString(decode(prepare("")));
		stoppedMessage = ResourceManager.getInstance().getString(decode(prepare("")));
		completedMessage = ResourceManager.getInstance().getString(decode(prepare("")));
		doneStatus = ResourceManager.getInstance().getString(decode(prepare("")));
		failureMessage = ResourceManager.getInstance().getString(decode(prepare("")));
	}

	/**
	 * A string of exactly one char gets an extra XOR with a fixed value before decode; longer
	 * strings pass through unchanged, and decode then works on this array in place.
	 */
	private static char[] prepare(String z)
  {
    char[] zc = z.toCharArray();
    if (zc.length == 1) zc[0] ^= '\031';
    return zc;
  }

  /**
   * XORs each char in place with a five-char key chosen by i % 5, then interns the result so equal
   * texts share one instance.
   */
  private static String decode(char[] zc)
  {
    for (int i = 0; i < zc.length; i++)
      zc[i] ^= 
        (
        i % 5 == 0 ? 'j' : 
        i % 5 == 1 ? 'e' : 
        i % 5 == 2 ? 'T' : 
        i % 5 == 3 ? '\006' : '\031');
    return new String(zc).intern();
  }
  
  private static String[] messages;
}
