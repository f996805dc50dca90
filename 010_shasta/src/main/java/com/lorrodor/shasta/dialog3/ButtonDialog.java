package com.lorrodor.shasta.dialog3;

import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This is a basic dialog type that provides a toolbar containing a single
 * default button at the bottom; pressing it cancels the dialog.
 */
public abstract class ButtonDialog extends BaseDialog implements ActionListener
{
    /**
     * Default constructor that supplies the specified owner and a default title.
     *
     * @param owner the parent for this dialog.
     */
    public ButtonDialog(Dialog owner)
    {
        super(owner);
    }

    /**
     * Constructor that allows the modal behavior to be specified.
     *
     * @param owner the parent for this dialog.
     * @param modal the modal behavior.
     */
    public ButtonDialog(Dialog owner, boolean modal)
    {
        super(owner, modal);
    }

    /**
     * Constructor that allows the title to be specified.
     *
     * @param owner the parent for this dialog.
     * @param title the dialog title.
     */
    public ButtonDialog(Dialog owner, String title)
    {
        super(owner, title);
    }

    /**
     * Constructor that allows the title and modal behavior to be specified.
     *
     * @param owner the parent for this dialog.
     * @param title the dialog title.
     * @param modal the modal behavior.
     */
    public ButtonDialog(Dialog owner, String title, boolean  modal)
    {
        super(owner, title, modal);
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
    public ButtonDialog(Dialog owner, String title, boolean modal,
                        boolean buildFlag)
    {
        super(owner, title, modal, buildFlag);
    }

    /**
     * Default constructor that supplies the specified owner and a default title.
     *
     * @param owner the parent for this dialog.
     */
    public ButtonDialog(Frame owner)
    {
        super(owner);
    }

    /**
     * Constructor that allows the modal behavior to be specified.
     *
     * @param owner the parent for this dialog.
     * @param modal the modal behavior.
     */
    public ButtonDialog(Frame owner, boolean modal)
    {
        super(owner, modal);
    }

    /**
     * Constructor that allows the title to be specified.
     *
     * @param owner the parent for this dialog.
     * @param title the dialog title.
     */
    public ButtonDialog(Frame owner, String title)
    {
        super(owner, title);
    }

    /**
     * Constructor that allows the title and modal behavior to be specified.
     *
     * @param owner the parent for this dialog.
     * @param title the dialog title.
     * @param modal the modal behavior.
     */
    public ButtonDialog(Frame owner, String title, boolean  modal)
    {
        super(owner, title, modal);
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
    public ButtonDialog(Frame owner, String title, boolean modal,
                        boolean buildFlag)
    {
        super(owner, title, modal, buildFlag);
    }

    /**
     * Retrieves the default button.
     *
     * @return the button used as the default.
     */
    public JButton getDefaultButton()
    {
        return defaultButton;
    }

    /**
     * Method used to show or hide the dialog. Requests focus for the default
     * button when the dialog is shown.
     */
    @Override
    public void setVisible(boolean state)
    {
        if (state)
            getDefaultButton().requestFocus();

        super.setVisible(state);
    }

    /**
     * Creates the toolbar holding the default button.
     *
     * @return  the toolbar panel.
     */
    @Override
    protected JComponent createToolbar()
    {
        AbstractButton[] buttons = new AbstractButton[1];
        JPanel buttonPanel = ComponentFactory.createButtonRow(new String[]{buttonLabel},
                                                       this, buttons);
        defaultButton = (JButton)buttons[0];
        getRootPane().setDefaultButton(defaultButton);

        return buttonPanel;
    }

    /**
     * Processes the action events from the dialog.
     *
     * @param	e the action event.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == defaultButton)
            cancel();
    }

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
                    mask = 121;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 39;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private JButton defaultButton;
    private static final String buttonLabel = decode("");
}
