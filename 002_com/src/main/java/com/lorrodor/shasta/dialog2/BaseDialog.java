package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.ComponentUtils;
import com.lorrodor.shasta.util.QSystemUtilities;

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
import javax.swing.WindowConstants;

/**
 * Abstract superclass of application dialogboxes.
 */
public abstract class BaseDialog extends JDialog {
   /**
    * {@link ThemeMetrics} used by {@code BaseDialog} subclasses to determine
    * graphical element sizes, gap widths and colors.
    */
    protected static ThemeMetrics styles;

   private boolean cancelled;
   private boolean approved;

    public static boolean debugMode = false;

   private static final String decodedText;

  /**
   * Creates a new modal {@code BaseDialog} without a title.
   */
  public BaseDialog(Dialog parent) {
    this(parent, true);
  }

  /**
   * Creates a new {@code BaseDialog} without a title.
   */
  public BaseDialog(Dialog parent, boolean modal) {
    this(parent, null, modal);
  }

  /**
   * Creates a new modal {@code BaseDialog}.
   */
  public BaseDialog(Dialog parent, String title) {
    this(parent, title, true);
  }

  /**
   * Creates a new {@code BaseDialog}.
   */
  public BaseDialog(Dialog parent, String title, boolean modal) {
    this(parent, title, modal, true);
  }

  /**
   * Creates a new {@code BaseDialog}, laid out only if {@code initialize} is set.
   */
  protected BaseDialog(Dialog parent, String title, boolean modal,
                    boolean initialize) {
    super(parent, title, modal);
    if(initialize) {
      initLayout();
    }
  }

   /**
    * Creates a new modal {@code BaseDialog} without a title.
    */
  public BaseDialog(Frame parent) {
    this(parent, true);
  }

  /**
   * Creates a new {@code BaseDialog} without a title.
   */
  public BaseDialog(Frame parent, boolean modal) {
    this(parent, null, modal);
  }

  /**
   * Creates a new modal {@code BaseDialog}.
   */
  public BaseDialog(Frame parent, String title) {
    this(parent, title, true);
  }

  /**
   * Creates a new {@code BaseDialog}.
   */
  public BaseDialog(Frame parent, String title, boolean modal) {
    this(parent, title, modal, true);
  }

  /**
   * Creates a new {@code BaseDialog}, laid out only if {@code initialize} is set.
   */
  protected BaseDialog(Frame parent, String title, boolean modal,
                    boolean initialize) {
    super(parent, title, modal);
    if(initialize) {
      initLayout();
    }
  }

   /**
    * Initializes the UI. Instantiates all the dialog components and lays them
    * out on the dialog. Sets up window close listener, key event listener, etc.
    */
   protected void initLayout() {
    approved = false;
    cancelled = false;

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    registerEscapeKey();
    addCloseListener();

    JComponent header = createHeader();
    JComponent buttons = createButtonPanel();
    JComponent footer = createFooter();

    Insets panelInsets = getPanelInsets();
    Insets footerInsets = getFooterInsets();

    JComponent panel = createContent();
    JPanel base = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = -1;

    //Create Header
    if (header != null) {
       gbc.gridy += 1;
       gbc.weightx = 1;
       gbc.weighty = 0;
       gbc.fill = GridBagConstraints.HORIZONTAL;
        base.add(header, gbc);
    }

    //Create Main Area
    gbc.gridy += 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = panelInsets;
    base.add(panel, gbc);

    //Create Footer
    if (footer != null) {
       gbc.gridy += 1;
       gbc.weightx = 1;
       gbc.weighty = 0;
       gbc.fill = GridBagConstraints.HORIZONTAL;
       gbc.insets = new Insets(0, 0, footerInsets.bottom, 0);
       base.add(footer, gbc);
    }

    //Create Button Panel
    if (buttons != null) {
       gbc.gridy += 1;
       gbc.weighty = 0;
       gbc.fill = GridBagConstraints.HORIZONTAL;
       gbc.insets.top = 0;
       gbc.insets.left = footerInsets.left;
       gbc.insets.right = footerInsets.right;
       gbc.insets.bottom = footerInsets.bottom;
       base.add(buttons, gbc);
    }

    getContentPane().add(base);
    setResizable(false); 
    if (QSystemUtilities.isLinux()) {
	 setResizable(true);
    }
    pack();
    centerOnScreen();
  }

    /**
     * Creates and returns this dialog's header component.
     *
     * Default implementation returns {@code null}.
     *
     * @return created header component or {@code null} if the dialog does not
     *      use a header component.
     */
    protected JComponent createHeader() {
        return null;
    }

    /**
     * Creates and returns this dialog's footer component.
     *
     * Default implementation returns {@code null}.
     *
     * @return created footer component or {@code null} if the dialog does not
     *      use a footer component.
     */
    protected JComponent createFooter() {
        return null;
    }

    /**
     * Creates and returns this dialog's button panel component. Sets references
     * to the specific buttons in the panel as necessary.
     *
     * Default implementation returns {@code null}.
     *
     * @return created button panel component or {@code null} if the dialog does
     *      not use a button panel component.
     */
    protected JComponent createButtonPanel() {
        return null;
    }

    /**
     * Creates and returns the main dialog component.
     *
     * @return created main dialog component.
     */
    protected abstract JComponent createContent();

    /**
     * Returns the insets for the main dialog panel, adjusting the values if necessary.
     *
     * @return insets for the main dialog panel.
     */
    protected Insets getPanelInsets() {
        return styles.getGroupInsets();
    }

    /**
     * Returns the insets for the main dialog footer panel, adjusting the values if necessary.
     *
     * @return insets for the main dialog footer panel.
     */
    protected Insets getFooterInsets() {
        return styles.getPanelInsets();
    }

   /**
    * Determines and returns the default width for dialog activated with no
    * size constraints, as given by the theme metrics.
    *
    * @return width in pixels of the dialogbox window.
    */
    protected int getDefaultWidth() {
        return styles.getCheckIconGap();
    }

   /**
    * Registers the ESCAPE key stroke as an accelerator for the Cancel action.
    */
    protected void registerEscapeKey() {
      ((JPanel)getContentPane()).registerKeyboardAction(new CancelAction(this),
                                      KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

   /**
    * Adds a window listener for the close button.
    */
    protected void addCloseListener() {
      addWindowListener(new DialogCloseListener(this));
    }

    /**
     * Moves the dialog to the center of its parent window.
     */
    public void centerOnScreen() {
       ComponentUtils.centerOnScreen(this);
    }

    //----------------- Dialog State ----------------

   /**
    * Returns whether this dialog has been cancelled by the the user. Dialogs
    * may be cancelled by pressing the ESCAPE key or by invoking the
    * {@link #cancel()} method. Default implementation is to treat dialogs
    * closed via the Close button in the title bar as cancelled.
    *
    * @return  {@code true} if the user cancels this dialog (by pressing ESCAPE
    *          or manually calling the {@code cancel()} method); {@code false}
    *          otherwise.
    */
    public boolean isCancelled() {
      return cancelled;
   }

   /**
    * Returns whether this dialog has been approved by the the user. Dialogs
    * may be approved by pressing the OK button or by invoking the
    * {@link #approve()} method.
    * <p>
    * @return {@code true} if the user approves this dialog (by pressing OK or manually
    *          calling the {@code approve()} method); {@code false} otherwise.
    */
    public boolean isApproved() {
      return approved;
   }

   /**
    * Cancels this dialog.
    */
    public void cancel() {
        cancelled = true;
        approved = false;
        setVisible(false);
   }

   /**
    * Approves this dialog.
    */
    public void approve() {
        cancelled = false;
        approved = true;
        setVisible(false);
   }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            approved = false;
            cancelled = false;
        }
        boolean oldVisible = isVisible();
        super.setVisible(visible);

        if (!visible && oldVisible && this.getDefaultCloseOperation() == WindowConstants.DISPOSE_ON_CLOSE) {
            dispose();
        }
	}

    /**
     * Shows the dialog as a modal dialog.
     * @return  the result of the {@link #isApproved()} method after the dialog is hidden.
     */
    public boolean showModal() {
        setModal(true);
        setVisible(true);
		return isApproved();
	}
    
	static {char[] characterArray = "".toCharArray();
	      int length = characterArray.length;

	      for (int i = 0; length > i; ++i) {
	         switch (i % 5) {
	            case 0:
	               characterArray[i] = (char)(characterArray[i] ^ 'B');
	               break;
	            case 1:
	               characterArray[i] = (char)(characterArray[i] ^ '*');
	               break;
	            case 2:
	               characterArray[i] = (char)(characterArray[i] ^ '`');
	               break;
	            case 3:
	               characterArray[i] = (char)(characterArray[i] ^ '#');
	               break;
	            default:
	               characterArray[i] = (char)(characterArray[i] ^ 'E');
	         }
	      }

	      decodedText = (new String(characterArray)).intern();
	      styles = ThemeMetrics.getInstance();
}
}
