/*
 * Abstract base for the package's dialogs. layoutComponents stacks an optional top component, the
 * main component, an optional bottom component and an optional footer in one GridBagLayout column;
 * subclasses supply these through factory hooks. It then packs the window and centres it on its
 * owner. Two flags record how the dialog last closed: accept() and cancel() set them and hide the
 * dialog, Escape and the window close button both lead to cancel(), and setVisible(true) clears
 * them for each new showing. Hiding a visible dialog disposes it, and showModal returns whether it
 * was accepted.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.WindowUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public abstract class StandardDialog extends JDialog {

	protected static UiMetrics style
			= UiMetrics.getInstance();


	/**
	 * At most one of these is true after a close; both are false while the dialog is showing.
	 */
	private boolean cancelled,
			accepted;
	public static boolean skipLoops = false;

	private static final String contentPosition;
	static {
		// Decode the obfuscated layout constraint string.
		char[] chars = "".toCharArray();
		for(int n = 0, l = chars.length; n < l; n++) {
			chars[n] ^= (n % 5 == 0 ? 8 : n % 5 == 1 ? 8 : n % 5 == 2 ? 13 : n % 5 == 3 ? 122 : 99);
		}
		contentPosition = new String(chars).intern();
	}


	public StandardDialog(Dialog owner) {
		this(owner, true);
	}
	public StandardDialog(Dialog owner, boolean modal) {
		this(owner, null, modal);
	}

	public StandardDialog(Dialog owner, String title) {
		this(owner, title, true);
	}
	public StandardDialog(Dialog owner, String title, boolean modal) {
		this(owner, title, modal, true);
	}
	/**
	 * With layout false, the subclass must call layoutComponents itself once every field its
	 * create hooks read has been set; TwoButtonDialog does this.
	 */
	protected StandardDialog(Dialog owner, String title, boolean modal, boolean layout) {
		super(owner, title, modal);

		if(layout) layoutComponents();
	}


	public StandardDialog(Frame owner) {
		this(owner, true);
	}
	public StandardDialog(Frame owner, boolean modal) {
		this(owner, null, modal);
	}

	public StandardDialog(Frame owner, String title) {
		this(owner, title, true);
	}
	public StandardDialog(Frame owner, String title, boolean modal) {
		this(owner, title, modal, true);
	}
	protected StandardDialog(Frame owner, String title, boolean modal, boolean layout) {
		super(owner, title, modal);

		if(layout) layoutComponents();
	}


	/**
	 * When run from the constructor, the overridden create and inset hooks run before subclass
	 * constructors and field initializers finish, so they may only rely on state set before
	 * layout.
	 */
	protected void layoutComponents() {
		cancelled = false;
		accepted = false;

		// This makes setVisible(false) dispose the dialog, and the close button disposes it
		// directly, which fires windowClosed for DialogCloseListener.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		registerEscapeKey();
		addCloseListener();


		// Create components for the top of the dialog.
		JComponent topComponent = createTopComponent();

		// Create components for the bottom of the dialog.
		JComponent footerComponent = createFooterComponent();
		JComponent bottomComponent = createBottomComponent();

		// Get insets for controlling the size of
		// the center and footer portions of the dialog.
		Insets centerInsets = getCenterInsets();
		Insets footerInsets = getFooterInsets();

		// Create dialog content.
		JComponent mainComponent = createMainComponent();


		// Build main panel.
		JPanel contentPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		// Starting at -1 lets each added row increment first, so rows stay contiguous: with no top
		// component the main component takes row 0, and a footer alone then takes row 1.
		constraints.gridy = -1;

		// Add the top component.
		if(topComponent != null) {
			constraints.gridy++;

			constraints.weightx = 1.0;
			constraints.weighty = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;

			contentPanel.add(topComponent, constraints);
		}

		// Add the main component.
		constraints.gridy++;

		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = centerInsets;

		contentPanel.add(mainComponent, constraints);

		// Add the bottom component.
		if(bottomComponent != null) {
			constraints.gridy++;

			constraints.weightx = 1.0;
			constraints.weighty = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			// Only the bottom gap of the footer insets is used here, to space the bottom component
			// from the footer below it.
			constraints.insets = new Insets(0, 0, footerInsets.bottom, 0);

			contentPanel.add(bottomComponent, constraints);
		}

		// Add the footer component.
		if(footerComponent != null) {
			// weightx is still 1.0 from the earlier rows, so the footer also stretches across the
			// full width.
			constraints.gridy++;

			constraints.weighty = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets.top = 0;
			constraints.insets.left = footerInsets.left;
			constraints.insets.right = footerInsets.right;
			constraints.insets.bottom = footerInsets.bottom;

			contentPanel.add(footerComponent, constraints);
		}


		getContentPane().add(contentPanel);


		setResizable(false);

		// Allow resizing on Linux.
		if(QSystemUtilities.isLinux()) setResizable(true);


		// pack runs after every component is added so the size fits them, and centring needs that
		// final size, so centerDialog comes last.
		pack();


		// Position the dialog.
		centerDialog();
	}


	protected JComponent createTopComponent() {
		return null;
	}

	protected JComponent createBottomComponent() {
		return null;
	}

	protected JComponent createFooterComponent() {
		return null;
	}

	protected abstract JComponent createMainComponent();


	protected Insets getCenterInsets() {
		return style.getDialogInsets();
	}

	protected Insets getFooterInsets() {
		return style.getPanelInsets();
	}

	protected int getMargin() {
		return style.getIconTextGap();
	}


	protected void registerEscapeKey() {
		// Register the escape key as a shortcut to cancel the dialog.
		Action cancel = new CancelAction(this);
		// The default JDialog content pane is a JPanel, which the cast below relies on;
		// WHEN_IN_FOCUSED_WINDOW fires Escape whichever child has focus.
		KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

		((JPanel)getContentPane()).registerKeyboardAction(cancel, esc, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	protected void addCloseListener() {
		addWindowListener(new DialogCloseListener(this));
	}


	public void centerDialog() {
		WindowUtils.centerOnOwner(this);
	}


	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isAccepted() {
		return accepted;
	}

	public void cancel() {
		cancelled = true;
		accepted = false;

		// Hiding a visible dialog also disposes it and fires windowClosed; cancelled is already
		// set by then, so DialogCloseListener does not cancel again.
		setVisible(false);
	}

	public void accept() {
		cancelled = false;
		accepted = true;

		setVisible(false);
	}


	@Override
	public void setVisible(boolean visible) {
		// Each new showing starts with both flags cleared, so isAccepted reflects only the latest
		// close.
		if(visible) cancelled = accepted = false;

		boolean wasVisible = isVisible();

		super.setVisible(visible);

		// wasVisible prevents a second dispose: after the close button disposes the dialog,
		// DialogCloseListener calls cancel(), whose setVisible(false) finds the dialog already
		// hidden.
		if(! visible && wasVisible && getDefaultCloseOperation() == WindowConstants.DISPOSE_ON_CLOSE) {
			this.dispose();
		}
	}


	/**
	 * On a modal dialog, setVisible(true) blocks until the dialog is hidden, so isAccepted is read
	 * after accept(), cancel() or a window close.
	 */
	public boolean showModal() {
		setModal(true);

		setVisible(true);

		return isAccepted();
	}

}
