package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.ComponentFactory;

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

/**
 * A TabbedDialog is a dialog with a tabbed pane in the center and OK and
 * Cancel buttons below it.
 */
public abstract class TabbedDialog extends StandardDialog implements ActionListener
{
    /**
     * Creates a new Dialog.
     *
     * @param parent           the parent of this Dialog.
     */
    public TabbedDialog(Dialog parent)
    {
        super(parent);
    }

    /**
     * Creates a new Dialog.
     *
     * @param parent           the parent of this Dialog.
     */
    public TabbedDialog(Dialog parent, boolean includeInCycle)
    {
        super(parent, includeInCycle);
    }

    /**
     * Creates a new Dialog.
     *
     * @param parent           the parent of this Dialog.
     * @param title            the title of this Dialog.
     */
    public TabbedDialog(Dialog parent, String title)
    {
        super(parent, title);
    }

    /**
     * Creates a new Dialog.
     *
     * @param parent           the parent of this Dialog.
     * @param title            the title of this Dialog.
     */
    public TabbedDialog(Dialog parent, String title, boolean includeInCycle)
    {
        super(parent, title, includeInCycle);
    }

    /**
     * Creates a new Dialog.
     *
     * @param parent           the parent of this Dialog.
     * @param title            the title of this Dialog.
     */
    public TabbedDialog(Dialog parent, String title, boolean includeInCycle, boolean topComponent)
    {
        super(parent, title, includeInCycle, topComponent);
    }

    /**
     * Creates a new Dialog.
     *
     * @param parent           the parent of this Dialog.
     */
    public TabbedDialog(Frame parent)
    {
        super(parent);
    }

    /**
     * Creates a new Dialog.
     *
     * @param parent           the parent of this Dialog.
     */
    public TabbedDialog(Frame parent, boolean includeInCycle)
    {
        super(parent, includeInCycle);
    }

    /**
     * Creates a new Dialog.
     *
     * @param parent           the parent of this Dialog.
     * @param title            the title of this Dialog.
     */
    public TabbedDialog(Frame parent, String title)
    {
        super(parent, title);
    }

    /**
     * Creates a new Dialog.
     *
     * @param parent           the parent of this Dialog.
     * @param title            the title of this Dialog.
     */
    public TabbedDialog(Frame parent, String title, boolean includeInCycle)
    {
        super(parent, title, includeInCycle);
    }

    public TabbedDialog(Frame parent, String title, boolean includeInCycle, boolean topComponent)
    {
        super(parent, title, includeInCycle, topComponent);
    }

    protected abstract void populateTabs(JTabbedPane tabbedPane);

    @Override
    protected JComponent createMainComponent()
    {
        tabbedPane = new JTabbedPane();
        populateTabs(tabbedPane);
        return tabbedPane;
    }

    /**
     * Sets this component's visibility.  If visible, the OK button gets the
     * focus.
     *
     * @param visible          if true, make it visible.
     */
    @Override
    public void setVisible(boolean visible)
    {
        if (visible && getOkButton() != null) {
            getOkButton().requestFocus();
        }

        super.setVisible(visible);
    }

    /**
     * Creates the OK and Cancel buttons.
     *
     * @return the panel holding the buttons.
     */
    @Override
    protected JComponent createFooterComponent()
    {
        AbstractButton[] buttons = new AbstractButton[2];
        JPanel footerComponent = ComponentFactory.createDialogButtons(this, buttons);

        okButton = (JButton) buttons[0];
        cancelButton = (JButton) buttons[1];
        getRootPane().setDefaultButton(okButton);

        return footerComponent;
    }

    /**
     * Returns the center inset.
     *
     * @return the center inset.
     */
    @Override
    protected Insets getCenterInsets()
    {
        return ThemeMetrics.getInstance().getDialogInsets();
    }

    /**
     * Returns the layout gap.
     *
     * @return the layout gap.
     */
    protected int getGap()
    {
        return ThemeMetrics.getInstance().getVerticalGap();
    }

    public JTabbedPane getTabbedPane()
    {
        return tabbedPane;
    }

    public void selectTab(int index)
    {
        tabbedPane.setSelectedIndex(index);
    }

    public JButton getOkButton()
    {
        return okButton;
    }

    public JButton getCancelButton()
    {
        return cancelButton;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        Object eventSource = actionEvent.getSource();

        if (eventSource == okButton) {
            accept();
        }

        if (eventSource == cancelButton) {
            cancel();
        }
    }

    private JTabbedPane tabbedPane;
    private JButton okButton;
    private JButton cancelButton;
}
