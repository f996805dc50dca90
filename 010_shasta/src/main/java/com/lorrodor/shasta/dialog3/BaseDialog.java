package com.lorrodor.shasta.dialog3;

import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.WindowUtils;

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
 * Abstract base class from which all dialogs should be derived. The purpose of this
 * class is to provide a common layout and behavior for dialogs including platform
 * specific functionality.
 */
public abstract class BaseDialog extends JDialog
{
    /**
     * Default constructor that supplies the specified owner and a default title.
     *
     * @param owner the parent for this dialog.
     */
    public BaseDialog(Frame owner)
    {
        this(owner, true);
    }

    /**
     * Constructor that allows the modal behavior to be specified.
     *
     * @param owner the parent for this dialog.
     * @param modal the modal behavior.
     */
    public BaseDialog(Frame owner, boolean modal)
    {
        this(owner, null, modal);
    }

    /**
     * Constructor that allows the title to be specified.
     *
     * @param owner the parent for this dialog.
     * @param title the dialog title.
     */
    public BaseDialog(Frame owner, String title)
    {
        this(owner, title, true);
    }

    /**
     * Constructor that allows the title and modal behavior to be specified.
     *
     * @param owner the parent for this dialog.
     * @param title the dialog title.
     * @param modal the modal behavior.
     */
    public BaseDialog(Frame owner, String title, boolean modal)
    {
        this(owner, title, modal, true);
    }

    /**
     * Extended constructor that allows instantiation of the dialog independent
     * of the component layout.
     *
     * @param owner the parent for this dialog.
     * @param title the dialog title.
     * @param modal the modal behavior.
     * @param buildFlag the component layout behavior.
     */
    protected BaseDialog(Frame owner, String title, boolean modal, boolean buildFlag)
    {
        super(owner, title, modal);

        if (buildFlag)
            buildLayout();
    }

    /**
     * Default constructor that supplies the specified owner and a default title.
     *
     * @param owner the parent for this dialog.
     */
    public BaseDialog(Dialog owner)
    {
        this(owner, true);
    }

    /**
     * Constructor that allows the modal behavior to be specified.
     *
     * @param owner the parent for this dialog.
     * @param modal the modal behavior.
     */
    public BaseDialog(Dialog owner, boolean modal)
    {
        this(owner, null, modal);
    }

    /**
     * Constructor that allows the title to be specified.
     *
     * @param owner the parent for this dialog.
     * @param title the dialog title.
     */
    public BaseDialog(Dialog owner, String title)
    {
        this(owner, title, true);
    }

    /**
     * Constructor that allows the title and modal behavior to be specified.
     *
     * @param owner the parent for this dialog.
     * @param title the dialog title.
     * @param modal the modal behavior.
     */
    public BaseDialog(Dialog owner, String title, boolean  modal)
    {
        this(owner, title, modal, true);
    }

    /**
     * Extended constructor that allows instantiation of the dialog independent
     * of the component layout.
     *
     * @param owner the parent for this dialog.
     * @param title the dialog title.
     * @param modal the modal behavior.
     * @param buildFlag the component layout behavior.
     */
    protected BaseDialog(Dialog owner, String title, boolean modal, boolean buildFlag)
    {
        super(owner, title, modal);

        if (buildFlag)
            buildLayout();
    }

    /**
     * Builds the dialog layout from the header, content, footer and toolbar
     * components, skipping those that are null.
     */
    protected void buildLayout()
    {
        accepted = false;
        cancelled = false;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        registerEscapeKey();
        addCloseListener();

        JComponent headerPanel = createHeader();
        JComponent toolBar = createToolbar();
        JComponent footerPanel = createFooter();
        Insets insets = getContentInsets();
        Insets borderInsets = getBorderInsets();

        JComponent contentPanel = createContent();
        JPanel rootPanel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = -1;

        if (headerPanel != null){
            constraints.gridy++;
            constraints.weightx = 1.0;
            constraints.weighty = 0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            rootPanel.add(headerPanel, constraints);
        }

        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = insets;
        rootPanel.add(contentPanel, constraints);

        if (footerPanel != null){
            constraints.gridy++;
            constraints.weightx = 1.0;
            constraints.weighty = 0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets = new Insets(0, 0, borderInsets.bottom, 0);
            rootPanel.add(footerPanel, constraints);
        }

        if (toolBar != null){
            constraints.gridy++;
            constraints.weighty = 0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets.top = 0;
            constraints.insets.left = borderInsets.left;
            constraints.insets.right = borderInsets.right;
            constraints.insets.bottom = borderInsets.bottom;
            rootPanel.add(toolBar, constraints);
        }

        getContentPane().add(rootPanel);

        setResizable(false);
        if (QSystemUtilities.isLinux())
            setResizable(true);

        pack();
        centerOnScreen();
    }

    protected JComponent createHeader()
    {
        return null;
    }

    protected JComponent createFooter()
    {
        return null;
    }

    protected JComponent createToolbar()
    {
        return null;
    }

    protected abstract JComponent createContent();

    protected Insets getContentInsets()
    {
        return settings.getPanelInsets();
    }

    protected Insets getBorderInsets()
    {
        return settings.getButtonInsets();
    }

    protected int getMinimumWidth()
    {
        return settings.getIconTextGap();
    }

    protected void registerEscapeKey()
    {
        EscapeAction action = new EscapeAction(this);
        ((JPanel)getContentPane()).registerKeyboardAction(action,
                                                          KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                                          JPanel.WHEN_IN_FOCUSED_WINDOW);
    }

    protected void addCloseListener()
    {
        addWindowListener(new WindowCloseListener(this));
    }

    public void centerOnScreen()
    {
        WindowUtils.centerOnOwner(this);
    }

    /**
     * Tests if the dialog was accepted before being closed.
     *
     * @return true if the dialog was accepted, false otherwise.
     */
    public boolean isAccepted()
    {
        return accepted;
    }

    /**
     * Tests if the dialog was cancelled through the {@link #cancel()} method.
     *
     * @return true if the dialog was cancelled, false otherwise.
     */
    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Method used to accept the dialog and hide it.
     */
    public void accept()
    {
        accepted = true;
        cancelled = false;
        setVisible(false);
    }

    /**
     * Method used to cancel the dialog and hide it.
     */
    public void cancel()
    {
        accepted = false;
        cancelled = true;
        setVisible(false);
    }

    /**
     * Shows or hides the dialog. Showing resets the accepted and cancelled
     * state; hiding a visible dialog that disposes on close disposes it.
     *
     * @param state Show/hide the dialog with this state.
     */
    @Override
    public void setVisible(boolean state)
    {
        if (state){
            accepted = false;
            cancelled = false;
        }

        boolean wasVisible = isVisible();
        super.setVisible(state);

        if (state == false && wasVisible && getDefaultCloseOperation() == DISPOSE_ON_CLOSE)
            dispose();
    }

    /**
     * Shows the dialog in modal mode.
     *
     * @return boolean  true if the dialog was accepted.
     */
    public boolean showModal()
    {
        setModal(true);
        setVisible(true);

        return isAccepted();
    }

    public static int sharedFlag;
    private boolean accepted;
    private boolean cancelled;


    protected static UiMetrics settings;
    private static final String constraint = decode("");

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++){
            int mask;
            switch (i % 5){
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 66;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    static
    {
        settings = UiMetrics.getInstance();
    }

}
