/*
 * Base for dialogs whose content is a tab pane filled by a subclass, with an OK and Cancel row
 * below it. createContentComponent makes a fresh JTabbedPane and passes it to populateTabs.
 * createBottomComponent keeps both buttons and makes OK the default. actionPerformed maps OK to
 * confirm and Cancel to cancel. The constructors hand their arguments to BaseDialog unchanged.
 */
package com.lorrodor.shasta.bb.dialog;

import com.lorrodor.shasta.widgets.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public abstract class TabbedDialog extends BaseDialog implements ActionListener
{
	private JTabbedPane tabbedPane;

	private JButton okButton;
	private JButton cancelButton;

	public TabbedDialog(
			Dialog owner)
	{
		super(owner);
	}

	public TabbedDialog(
			Dialog owner,
			boolean modal)
	{
		super(owner, modal);
	}

	public TabbedDialog(
			Dialog owner,
			String title)
	{
		super(owner, title);
	}

	public TabbedDialog(
			Dialog owner,
			String title,
			boolean modal)
	{
		super(owner, title, modal);
	}

	public TabbedDialog(
			Dialog owner,
			String title,
			boolean modal,
			boolean resizable)
	{
		super(owner, title, modal, resizable);
	}

	public TabbedDialog(
			Frame owner)
	{
		super(owner);
	}

	public TabbedDialog(
			Frame owner,
			boolean modal)
	{
		super(owner, modal);
	}

	public TabbedDialog(
			Frame owner,
			String title)
	{
		super(owner, title);
	}

	public TabbedDialog(
			Frame owner,
			String title,
			boolean modal)
	{
		super(owner, title, modal);
	}

	public TabbedDialog(
			Frame owner,
			String title,
			boolean modal,
			boolean resizable)
	{
		super(owner, title, modal, resizable);
	}
	
	/**
	 * Called with an empty pane each time createContentComponent runs; subclasses add their tabs
	 * here.
	 */
	protected abstract void populateTabs(JTabbedPane tabbedPane);

	@Override
	protected JComponent createContentComponent()
	{
		// Each call replaces the previous pane, and getTabbedPane and selectTab see null until the
		// first call.
		tabbedPane = new JTabbedPane();

		populateTabs(tabbedPane);

		return tabbedPane;
	}

	@Override
	public void setVisible(boolean flag)
	{
		if( flag == true )
		{
			// The OK button is null until createBottomComponent has run, hence the check before
			// focusing it.
			if( getOkButton() != null )
			{
				getOkButton().requestFocus();
			}
		}

		super.setVisible(flag);
	}


	@Override
	protected JComponent createBottomComponent()
	{
		AbstractButton[] buttons = new AbstractButton[2];

		JPanel panel =
				ComponentFactory.
				createOkCancelPanel(this, buttons);

		// createOkCancelPanel puts OK at index 0 and Cancel at index 1.
		okButton = (JButton) buttons[0];
		cancelButton = (JButton) buttons[1];

		getRootPane().setDefaultButton(okButton);

		return panel;
	}
	@Override
	protected Insets getContentInsets()
	{
		return DialogLayout.getDefaultInsets();
	}

	/**
	 * Returns DialogLayout's default gap; subclasses override it to change the spacing.
	 */
	protected int getTabGap()
	{
		return DialogLayout.getDefaultGap();
	}

	public JTabbedPane getTabbedPane()
	{
		return tabbedPane;
	}
	public void selectTab(int tabIndex)
	{
		// JTabbedPane accepts -1 to clear the selection. It throws IndexOutOfBoundsException for
		// any index below -1 or at or past the tab count.
		tabbedPane.setSelectedIndex(tabIndex);
	}

	public JButton getOkButton()
	{
		return okButton;
	}
	public JButton getCancelButton()
	{
		return cancelButton;
	}
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();

		if( source == okButton )
		{
			confirm();

			// When debugFlag is set, control falls through to the cancel check.
			if( !debugFlag )
			{
				return;
			}
		}

		if( source == cancelButton )
		{
			cancel();
		}
	}

}
