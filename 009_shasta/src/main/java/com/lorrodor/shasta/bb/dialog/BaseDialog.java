package com.lorrodor.shasta.bb.dialog;

import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.util.PlatformUtils;
import com.lorrodor.shasta.util.WindowPositioner;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Base class for dialogs built from an optional top component, the main
 * content, an optional middle component and an optional bottom component.
 */
public abstract class BaseDialog extends JDialog {
	/** Indicator of metrics for formatting. */
	protected static DialogMetrics metrics = DialogMetrics.getInstance();

	/** Status flag set to <code>true</code> if the dialog was canceled. */
	private boolean cancelled;

	/** Status flag set to <code>true</code> if the dialog was confirmed. */
	private boolean confirmed;

	/** Shared flag that cuts short the extension handling in the file filter. */
    public static boolean debugFlag = false;

    /** Masked layout constraint, restored when the class is loaded. */
    private static String strings;

    static {
        strings = decode("");
    }

    /**
     * Reverse the XOR masking applied to a string constant.
     * @param masked The masked text.
     * @return The restored text.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 110; break;
                case 1: mask = 114; break;
                case 2: mask = 100; break;
                case 3: mask = 26; break;
                default: mask = 94; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

	public BaseDialog(Dialog owner) {
		this(owner, true);
	}


	public BaseDialog(Dialog owner, boolean modal) {
		this(owner, null, modal);
	}


	public BaseDialog(Dialog owner, String title) {
		this(owner, title, true);
	}


	public BaseDialog(Dialog owner, String title, boolean modal) {
		this(owner, title, modal, true);
	}


	protected BaseDialog(Dialog owner, String title, boolean modal, boolean initialized) {
		super(owner, title, modal);
		
		if (initialized) {
			buildLayout();
		}
	}


	public BaseDialog(Frame owner) {
		this(owner, true);
	}


	public BaseDialog(Frame owner, boolean modal) {
		this(owner, null, modal);
	}


	public BaseDialog(Frame owner, String title) {
		this(owner, title, true);
	}


	public BaseDialog(Frame owner, String title, boolean modal) {
		this(owner, title, modal, true);
	}


	protected BaseDialog(Frame owner, String title, boolean modal, boolean initialized) {
		super(owner, title, modal);

		if (initialized) {
			buildLayout();
		}
	}


	/**
	 * Construct the layout of the dialog.  Create the components
	 * and put them in place in the content pane.
	 */
	protected void buildLayout() {
		/* Set status variables (initialized state). */
		this.cancelled = false;
		this.confirmed = false;

		/* Supply default properties. */
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		/* Allow the escape key to close the window.  Listen for windows events. */
		installEscapeKey();
		installWindowListener();

		/* Initialize: create the components and put them in place. */
		JComponent topComponent = createTopComponent();
		JComponent bottomComponent = createBottomComponent();
		JComponent centerComponent = createMiddleComponent();

		Insets panelInsets = getContentInsets();
		Insets dialogInsets = getBorderInsets();
		JComponent panel = createContentComponent();

		JPanel content = new JPanel(new GridBagLayout());
		GridBagConstraints cs = new GridBagConstraints();
		cs.gridx = 0;
		cs.gridy = -1;

		if (topComponent != null) {
			cs.gridy++;
			cs.weightx = 1.0;
			cs.weighty = 0.0;
			cs.fill = GridBagConstraints.HORIZONTAL;
			content.add(topComponent, cs);
		}

		cs.gridy++;
		cs.weightx = 1.0;
		cs.weighty = 1.0;
		cs.fill = GridBagConstraints.BOTH;
		cs.insets = panelInsets;
		content.add(panel, cs);

		if (centerComponent != null) {
			cs.gridy++;
			cs.weightx = 1.0;
			cs.weighty = 0.0;
			cs.fill = GridBagConstraints.HORIZONTAL;
			cs.insets = new Insets(0, 0, dialogInsets.bottom, 0);
			content.add(centerComponent, cs);
		}

		if (bottomComponent != null) {
			cs.gridy++;
			cs.weighty = 0.0;
			cs.fill = GridBagConstraints.HORIZONTAL;
			cs.insets.top = 0;
			cs.insets.left = dialogInsets.left;
			cs.insets.right = dialogInsets.right;
			cs.insets.bottom = dialogInsets.bottom;
			content.add(bottomComponent, cs);
		}


		/* Add the assembled panel to the content pane. */
		this.getContentPane().add(content);

		/* Pack everything up. */
		this.setResizable(false);
		if (PlatformUtils.isLinux()) {
			this.setResizable(true);
		}
		this.pack();

		positionDialog();
	}


	/**
	 * Create the top component at the top of the dialog, above the main
	 * content.  If one isn't needed, this method can return <code>null</code>.
	 * This method is called during layout.
	 * @return The top component.
	 */
	protected JComponent createTopComponent() {
		return null;
	}


	/**
	 * Create the bottom component at the bottom of the dialog. If one isn't
	 * needed, this method can return <code>null</code>.
	 * This method is called during layout.
	 * @return The bottom component.
	 */
	protected JComponent createBottomComponent() {
		return null;
	}


	/**
	 * Create the center component in the middle of the dialog, below
	 * the main content.  If one isn't needed, this method can return
	 * <code>null</code>.
	 * This method is called during layout.
	 * @return The center component.
	 */
	protected JComponent createMiddleComponent() {
		return null;
	}


	/**
	 * Get the component to go in the center of the dialog.  This method
	 * is called during layout.
	 * @return The dialog contents.
	 */
	protected abstract JComponent createContentComponent();


	/**
	 * Get the insets for the area within the main body of the dialog.
	 * @return The panel insets.
	 */
	protected Insets getContentInsets() {
		return metrics.getPanelInsets();
	}


	/**
	 * Get the insets for the actual dialog area.  These are the margins around
	 * the edges.
	 * @return The panel insets.
	 */
	protected Insets getBorderInsets() {
		return metrics.getDialogInsets();
	}


	/**
	 * Get the default spacing that should be retained between items (in pixels).
	 * @return The spacing to use.
	 */
	protected int getPreferredSpacing() {
		return metrics.getComponentGap();
	}


	/**
	 * Allow the Esc key to cancel the dialog.  This method is called
	 * automatically during setup.
	 */
	protected void installEscapeKey() {
		/* Trap the ESC key. */
		((JPanel)this.getContentPane()).registerKeyboardAction(new CloseAction(this),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}


	/**
	 * Install the window listener.  Here, closing the window is handled
	 * as a cancel action.
	 */
	protected void installWindowListener() {
		this.addWindowListener(new DialogWindowListener(this));
	}


	/**
	 * Position the dialog.
	 */
        public void positionDialog() {
	    WindowPositioner.centerInParent(this);
	}


	/**
	 * Check whether the dialog was canceled by the user or not.
	 * The user may cancel by either of two methods:
	 * <ul><li>Pressing the <code>Esc</code> key.</li>
	 * <li>Hitting the <i>close</i> button to clear the dialog.</li></ul>
	 * @return <code>true</code> if the dialog has been canceled.
	 */
	public boolean isCancelled() {
		return this.cancelled;
	}


	/**
	 * Check whether the dialog was confirmed by the user.
	 * @return <code>true</code> if the user has confirmed the dialog.
	 */
	public boolean isConfirmed() {
		return this.confirmed;
	}


	/**
	 * Make sure that the dialog is considered to be cancelled.  This is
	 * the equivalent of pressing the <code>Escape</code> key.
	 */
	public void cancel() {
		this.cancelled = true;
		this.confirmed = false;
		this.setVisible(false);
	}


	/**
	 * Make sure that the requested action has been confirmed.
	 */
	public void confirm() {
		this.cancelled = false;
		this.confirmed = true;
		this.setVisible(false);
	}


	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			this.cancelled = false;
			this.confirmed = false;
		}
		
		/* Save the visibility.  If the window is to be hidden and we are closable,
		 * then dispose of the contents. */
		boolean wasVisible = isVisible();
		super.setVisible(visible);
		if (!visible && wasVisible) {
			if (this.getDefaultCloseOperation() == DISPOSE_ON_CLOSE) {
				this.dispose();
			}
		}
	}


	/**
	 * Display the dialog in a modal state.
	 * @return <code>true</code> if the dialog is confirmed; <code>false</code>
	 * otherwise.
	 */
	public boolean showModal() {
		this.setModal(true);
		this.setVisible(true);
		return this.isConfirmed();
	}

}
