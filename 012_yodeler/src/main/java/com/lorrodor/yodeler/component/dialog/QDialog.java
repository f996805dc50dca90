/*
 * Builds a dialog whose layout is assembled once from subclass hooks, and records whether it ended
 * by completion or by cancellation. The constructors that take no initialize flag pass true, so
 * initialize() stacks an optional billboard, the required contents, an optional separator and an
 * optional button row in a GridBagLayout, then packs and centers the window. Escape, the window
 * closing and cancelDialog mark it canceled, and completeDialog marks it completed. Both of these
 * hide the window, and hiding disposes it under DISPOSE_ON_CLOSE. displayModal shows the dialog
 * modally and returns the completed flag once it is hidden.
 */
package com.lorrodor.yodeler.component.dialog;

import com.lorrodor.yodeler.component.guidelines.QGUIGuidelines;
import com.lorrodor.yodeler.util.QComponentUtilities;
import com.lorrodor.yodeler.util.QSystemUtilities;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public abstract class QDialog extends JDialog
{
	private static final long serialVersionUID = -2273303948955139906L;

	/**
	 * Shared by every dialog and fetched once when the class loads; the inset and spacing getters
	 * below read from it.
	 */
	protected static QGUIGuidelines guidelines_ = QGUIGuidelines
			.getDefaultGuidelines();

	/**
	 * After cancelDialog or completeDialog, at most one of these flags is true. setVisible(true)
	 * clears both, so a reused dialog starts undecided.
	 */
	private boolean canceled_;
	private boolean completed_;

	public QDialog(Dialog owner)
	{
		this(owner, true);
	}

	public QDialog(Dialog owner, boolean modal)
	{
		this(owner, null, modal);
	}

	public QDialog(Dialog owner, String title)
	{
		this(owner, title, true);
	}

	public QDialog(Dialog owner, String title, boolean modal)
	{
		this(owner, title, modal, true);
	}

	/**
	 * Passing false skips initialize here, so a subclass can call it later. Hooks called from this
	 * constructor run before the subclass's own field initializers.
	 */
	protected QDialog(Dialog owner, String title, boolean modal,
			boolean initialize)
	{
		super(owner, title, modal);

		if (initialize)
			initialize();
	}

	public QDialog(Frame owner)
	{
		this(owner, true);
	}

	public QDialog(Frame owner, boolean modal)
	{
		this(owner, null, modal);
	}

	public QDialog(Frame owner, String title)
	{
		this(owner, title, true);
	}

	public QDialog(Frame owner, String title, boolean modal)
	{
		this(owner, title, modal, true);
	}

	protected QDialog(Frame owner, String title, boolean modal, boolean initialize)
	{
		super(owner, title, modal);

		if (initialize)
			initialize();
	}

	/**
	 * The close operation and the handlers are set before the layout is built, and pack runs
	 * before center so the window has its final size when it is centered.
	 */
	protected void initialize()
	{
		canceled_ = false;
		completed_ = false;

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		registerEscapeHandler();
		registerCloseListener();

		JComponent billboard = createDialogBillboard();
		JComponent buttons = createDialogButtons();
		JComponent separator = createDialogButtonsSeparator();
		Insets contentInsets = getDialogContentInsets();
		Insets buttonInsets = getDialogButtonInsets();
		JComponent contents = createDialogContents();

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		// Starts at -1 because each row increments gridy before adding. Without a billboard the
		// contents land in row 0; with one, they land in row 1.
		c.gridy = -1;

		if (billboard != null)
		{
			c.gridy++;
			c.weightx = 1.0;
			c.weighty = 0.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			panel.add(billboard, c);
		}

		c.gridy++;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		// Only the contents row takes weighty 1.0, so extra height goes to it alone.
		c.insets = contentInsets;
		panel.add(contents, c);

		if (separator != null)
		{
			c.gridy++;
			c.weightx = 1.0;
			c.weighty = 0.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			// The separator gets no side or top margin, only the button inset's bottom gap below
			// it.
			c.insets = new Insets(0, 0, buttonInsets.bottom, 0);
			panel.add(separator, c);
		}

		if (buttons != null)
		{
			c.gridy++;
			// weightx is still 1.0 from the contents row.
			c.weighty = 0.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			// This changes c.insets in place. GridBagLayout copies the constraints at add time, so
			// rows already added keep their own insets.
			c.insets.top = 0;
			c.insets.left = buttonInsets.left;
			c.insets.right = buttonInsets.right;
			c.insets.bottom = buttonInsets.bottom;
			panel.add(buttons, c);
		}

		getContentPane().add(panel, BorderLayout.CENTER);

		// Resizing is enabled only on Linux systems.
		setResizable(false);

		if (QSystemUtilities.isLinuxSystem())
			setResizable(true);

		pack();

		center();
	}

	protected JComponent createDialogBillboard()
	{
		// Default is no billboard
		return null;
	}

	protected JComponent createDialogButtonsSeparator()
	{
		// Default is no separator
		return null;
	}

	protected JComponent createDialogButtons()
	{
		// Default is no OK/Cancel buttons
		return null;
	}

	protected abstract JComponent createDialogContents();

	protected Insets getDialogContentInsets()
	{
		return guidelines_.getDialogContentInsets();
	}

	protected Insets getDialogButtonInsets()
	{
		return guidelines_.getDialogButtonInsets();
	}

	protected int getSpaceBetweenDialogButtons()
	{
		return guidelines_.getSpaceBetweenDialogButtons();
	}

	/**
	 * WHEN_IN_FOCUSED_WINDOW makes Escape fire whichever child has focus. The cast relies on the
	 * standard JDialog content pane being a JPanel.
	 */
	protected void registerEscapeHandler()
	{
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.registerKeyboardAction(new AbstractAction()
		{
			private static final long serialVersionUID = 2491128395664379459L;

			public void actionPerformed(ActionEvent e)
			{
				cancelDialog();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * windowClosed fires after disposal. A close that neither cancel nor complete already decided
	 * is recorded as a cancel, and the resulting setVisible(false) finds the window not visible,
	 * so it does not dispose again.
	 */
	protected void registerCloseListener()
	{
		addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent e)
			{
				// If canceled or successfully completed then do nothing
				if (isCanceled() || isCompleted())
					return;

				// Closed any other way must be the same as canceling the dialog
				cancelDialog();
			}
		});
	}

	public void center()
	{
		QComponentUtilities.centerWindow(this);
	}

	public boolean isCanceled()
	{
		return canceled_;
	}

	public boolean isCompleted()
	{
		return completed_;
	}

	public void cancelDialog()
	{
		canceled_ = true;
		completed_ = false;
		setVisible(false);
	}

	public void completeDialog()
	{
		canceled_ = false;
		completed_ = true;
		setVisible(false);
	}

	/**
	 * Flags are reset before the superclass call because, for a modal dialog, that call returns
	 * only after the dialog has been hidden.
	 */
	public void setVisible(boolean visible)
	{
		// Set the flag before we set them visible etc...
		if (visible)
		{
			canceled_ = false;
			completed_ = false;
		}

		// Captured before the state changes so dispose runs only on a visible-to-hidden
		// transition, not on repeated hides.
		boolean wasVisible = isVisible();

		super.setVisible(visible);

		// Dispose the dialog once it has been hidden if it is set to
		// dispose on close
		if (!visible && wasVisible
				&& getDefaultCloseOperation() == WindowConstants.DISPOSE_ON_CLOSE)
		{
			dispose();
		}
	}

	/**
	 * Returns true only if completeDialog ended the display. Escape, closing the window or
	 * cancelDialog give false.
	 */
	public boolean displayModal()
	{
		setModal(true);
		setVisible(true);

		return isCompleted();
	}
}
