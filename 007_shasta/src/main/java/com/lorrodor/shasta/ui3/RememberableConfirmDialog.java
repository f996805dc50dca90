package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.SingleButtonDialog;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * An info/warning dialog with a message and a checkbox that ensures the current
 * message isn't shown anymore. The choice is remembered in
 * {@code XmlPreferences}.
 */
public class RememberableConfirmDialog extends SingleButtonDialog
{
	private static final String checkBoxText = 
		QResourceManager.getInstance().getString("");
	private static final int	maxWidth	= 300;

	private String	message;

	private JCheckBox rememberBox;

	/**
	 * Constructs the dialog.
	 * 
	 * @param parent
	 *            owner of the dialog.
	 * @param title
	 *            String displayed in the title bar of the dialog.
	 * @param message
	 *            information as a message pane.
	 */
	public RememberableConfirmDialog(Dialog parent, String title, String message)
	{
		super(parent, title, true, false);

		this.message = message;
		layoutComponents();
	}

	/**
	 * Constructs the dialog.
	 * 
	 * @param parent
	 *            owner of the dialog.
	 * @param title
	 *            String displayed in the title bar of the dialog.
	 * @param message
	 *            information as a message pane.
	 */
	public RememberableConfirmDialog(Frame parent, String title, String message)
	{
		super(parent, title, true, false);
		this.message = message;
		layoutComponents();
	}

	/**
	 * Checks whether the given option has been chosen to ignore, to prevent
	 * showing a confirmation message. In case if the ignore flag is not set,
	 * will ask for confirmation and modify the corresponding key in {@code XmlPreferences}. 
	 * @param owner window that is a potential dialog owner.
	 * @param title dialog title.
	 * @param message message that can be confirmed.
	 * @param property the preference key of the ignore flag.
	 * @return true if the confirmation is positive.
	 */
	public static boolean confirmUnlessRemembered(Window owner, String title, String message,
			String property)
	{
		boolean ignore = XmlPreferences.getInstance().getBooleanOrDefault(property, false);
		if (ignore) return true;

		RememberableConfirmDialog iCFI = null;
		if (owner instanceof Dialog)
		{
			iCFI = new RememberableConfirmDialog((Dialog) owner, title, message);

		} else
		{
			iCFI = new RememberableConfirmDialog((Frame) owner, title, message);

		}
		boolean ok = iCFI.showModal();

		if (ok && iCFI.rememberBox.isSelected())
		{
			XmlPreferences.getInstance().setBoolean(property, true);
		}

		return ok;
	}

	/** {@inheritDoc} */
	@Override
	protected JComponent createMainComponent()
	{
		JPanel mcp = new JPanel(new BorderLayout());
		mcp.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		mcp.add(ComponentFactory.createHtmlPane(message, maxWidth), c);

		c.gridy++;
		c.weightx = 0;
		c.weighty = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = 10;
		JSeparator pane = new JSeparator(SwingConstants.HORIZONTAL);
		mcp.add(pane, c);

		c.gridy++;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		rememberBox = new JCheckBox(checkBoxText);
		mcp.add(rememberBox, c);

		return mcp;
	}
}
