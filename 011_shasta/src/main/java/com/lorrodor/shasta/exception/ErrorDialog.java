package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.BaseDialog;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * The <code>ErrorDialog</code> class shows an error to the user, the path of
 * the saved report file, and offers to send the exception report to a
 * server via SOAP.
 */
public class ErrorDialog extends BaseDialog implements ActionListener
{
	private static final Logger LOG;

	private static final String strings[];

	static
	{
		strings = new String[6];
		strings[0] = ErrorDialog.xorDecode(ErrorDialog.toXorChars(""));
		strings[1] = ErrorDialog.xorDecode(ErrorDialog.toXorChars(""));
		strings[2] = ErrorDialog.xorDecode(ErrorDialog.toXorChars(""));
		strings[3] = ErrorDialog.xorDecode(ErrorDialog.toXorChars(""));
		strings[4] = ErrorDialog.xorDecode(ErrorDialog.toXorChars(""));
		strings[5] = ErrorDialog.xorDecode(ErrorDialog.toXorChars(""));
		LOG = LogManager.getLogger(ErrorDialog.xorDecode(ErrorDialog.toXorChars("")));
	}

	/**
	 * The localized dialog title
	 */
	private static final String title = ResourceManager.getInstance().getString(ErrorDialog.xorDecode(ErrorDialog.toXorChars("")));

	/**
	 * The localized dialog description text
	 */
	private static final String descriptionText = ResourceManager.getInstance().getString(ErrorDialog.xorDecode(ErrorDialog.toXorChars("")));

	/**
	 * The localized details panel label text
	 */
	private static final String detailsLabelText = ResourceManager.getInstance().getString(ErrorDialog.xorDecode(ErrorDialog.toXorChars("")));

	/**
	 * The icon shown in the header of the dialog
	 */
	private static final Icon icon = ResourceManager.getInstance().loadIcon(ErrorDialog.xorDecode(ErrorDialog.toXorChars("")));

	/**
	 * The maximum text width
	 */
	private static final int textWidth = 283;

	/**
	 * The throwable caused the error
	 */
	private Throwable throwable;

	/**
	 * The message text describing the error
	 */
	private String message;

	/**
	 * The file the error report was saved to
	 */
	private File logFile;

	/**
	 * The read-only field containing the path of the log file
	 */
	private JTextField pathField;

	/**
	 * The button which, when pressed, opens the log file
	 */
	private JButton openFileButton;

	/**
	 * The button which, when pressed, causes the error report to be sent to
	 * the server.
	 */
	private JButton sendButton;

	/**
	 * The button which, when pressed, closes the dialog.
	 */
	private JButton closeButton;

	/**
	 * The button which, when pressed, ignores the error.
	 */
	private JButton ignoreButton;

	/**
	 * <code>ErrorDialog</code> with the specified parent dialog
	 *
	 * @param parent  the parent dialog
	 * @param t       The throwable caused the error
	 * @param message The message describing the error
	 * @param file    The file the error report was saved to
	 */
	public ErrorDialog(Frame parent, Throwable t, String message, File file)
	{
		super(parent, title, true, false);
		throwable = t;
		this.message = message;
		logFile = file;

		initLayout();

		// done, pack
		setResizable(true);
		pathField.setText(logFile.getAbsolutePath());
		invalidate();
		pack();
		centerOnScreen();
	}

	/**
	 * Creates the main section of the dialog
	 *
	 * @return the component which represents the main part of the dialog
	 * @see com.lorrodor.shasta.dialog2.BaseDialog#createContent()
	 */
	@Override
	protected JComponent createContent()
	{
		int temp2 = ExceptionHandler.suppressCount;

		// define the header panel
		JPanel panel = new JPanel(new GridBagLayout());

		// define a temp containt
		GridBagConstraints con = new GridBagConstraints();
		con.gridx = 0;
		con.gridy = 0;
		con.anchor = GridBagConstraints.NORTHWEST;

		// add the icon to the panel
		panel.add(new JLabel(icon), con);

		// add the details to the panel
		con.gridx += 1;
		con.insets.left = 10;
		con.weightx = 1.0;
		con.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createDetailsPanel(), con);

		if ((LoggerFactory.stopFlag != 0))
		{
			temp2++;
			ExceptionHandler.suppressCount = temp2;
		}

		// done
		return (panel);
	}

	/**
	 * Creates the details panel of the dialog
	 *
	 * @return the JComponent which represents the details panel of the dialog
	 */
	protected JComponent createDetailsPanel()
	{
		int temp2 = ExceptionHandler.suppressCount;

		// define the details panel
		JPanel panel = new JPanel(new GridBagLayout());

		// define a temp constraints
		GridBagConstraints con = new GridBagConstraints();
		con.gridx = 0;
		con.gridy = 0;
		con.anchor = GridBagConstraints.NORTHWEST;

		// add the description label
		panel.add(new JLabel(descriptionText), con);

		// add the description
		con.gridy++;
		con.weightx = 1.0;
		con.weighty = 1.0;
		con.fill = GridBagConstraints.BOTH;
		con.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		JTextArea comp = ComponentFactory.createTextArea(message, textWidth);
		comp.setFont(comp.getFont().deriveFont(Font.BOLD));
		panel.add(comp, con);

		// add the label for the path
		con.gridy++;
		con.weightx = 0.0;
		con.fill = GridBagConstraints.NONE;
		con.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(new JLabel(detailsLabelText), con);

		// add the path field
		con.gridy++;
		con.weightx = 1.0;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		pathField = new JTextField();
		pathField.setEditable(false);
		pathField.setOpaque(false);
		panel.add(pathField, con);

		// add the button to open the file
		con.gridx++;
		con.weightx = 0.0;
		con.fill = GridBagConstraints.NONE;
		con.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;

		openFileButton = new JButton(strings[2]);
		openFileButton.setMargin(new Insets(0, 3, 0, 3));
		openFileButton.addActionListener(this);
		panel.add(openFileButton, con);

		if (temp2 != 0)
		{
			LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
		}

		// done
		return (panel);

	}

	/**
	 * Creates the button panel
	 *
	 * @return the JComponent which represents the button panel of the dialog
	 * @see com.lorrodor.shasta.dialog2.BaseDialog#createButtonPanel()
	 */
	@Override
	protected JComponent createButtonPanel()
	{
		// create buttons
		AbstractButton[] buttons = new AbstractButton[3];
		JPanel panel = ComponentFactory.createButtonRow(new String[]{strings[4], strings[5], strings[3]}, this, buttons);

		// note references
		sendButton = (JButton) buttons[0];
		ignoreButton = (JButton) buttons[1];
		closeButton = (JButton) buttons[2];

		// the close button is the default button
		getRootPane().setDefaultButton(closeButton);

		// done
		return (panel);
	}

	/**
	 * Handles an actionPerformed event coming from the button panel
	 *
	 * @param event the action event to perform
	 */
	public void actionPerformed(ActionEvent event)
	{
		int temp2 = ExceptionHandler.suppressCount;
		Object object = event.getSource();

		// check if the close dialog button was pressed
		if (object == closeButton)
		{
			approve();
			if (temp2 == 0)
			{
				return;
			}
		}

		// check if the ignore dialog button was pressed
		if (object == ignoreButton)
		{
			cancel();
			if (temp2 == 0)
			{
				return;
			}
		}

		// check if the button to open the file was pressed
		if (object == openFileButton)
		{
			try
			{
				BrowserLauncher.getInstance().openUrl(logFile.toURL().toString());
				return;
			}
			catch (Exception e)
			{
				LOG.error(strings[0], e);
				if (temp2 == 0)
				{
					return;
				}
			}
		}

		// check if send report button was pressed
		if (object == sendButton)
		{
			ExceptionHandler.getInstance().sendReport(throwable);

			String text = ResourceManager.getInstance().getString(strings[1]);
			Application app = Application.getInstance();
			JOptionPane.showMessageDialog(app.getFrame(), text, title, JOptionPane.INFORMATION_MESSAGE);
		}
	}

	private static char[] toXorChars(String src)
	{
		char[] temp = src.toCharArray();
		if (temp.length == 1)
		{
			temp[0] ^= ((char) 0x0e);
		}
		return (temp);
	}

	private static String xorDecode(char[] src)
	{
		int key;
		for (int index = 0, len = src.length; index < len; index++)
		{
			switch (index % 5)
			{
				case 0:
					key = 0x7f;
					break;

				case 1:
					key = 0x30;
					break;

				case 2:
					key = 0x09;
					break;

				case 3:
					key = 0x5e;
					break;

				default:
					key = 0x0e;
					break;
			}
			src[index] = ((char) (src[index] ^ key));
		}
		return (new String(src).intern());
	}
}
