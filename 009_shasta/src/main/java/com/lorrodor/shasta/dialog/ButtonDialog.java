package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.PlatformUtils;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.widgets.ComponentFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Base implementation for wizard dialogs.  This consists of a 'Next', a 'Previous', and a 'Cancel' button.
 * The pages are arranged in a card layout and their visibility managed via the showPage(..)
 * and showNextPage() methods.
 * <p/>
 * The combination of direct method calls and events allows greater control on the part of the client.
 */
public class ButtonDialog extends com.lorrodor.shasta.bb.dialog.BaseDialog implements ActionListener {
    // tweaks
    protected static final Insets contentInsets;
    protected static final Border buttonPanelBorder;
    protected static final Border wideButtonPanelBorder;

    // command constants
    public static final String previousCommand;
    public static final String nextCommand;
    public static final String finishCommand;
    public static final String cancelCommand;


    // labels
    protected static final String previousLabel;
    protected static final String nextLabel;
    protected static final String finishLabel;
    protected static final String cancelLabel;
    protected static final String macPreviousLabel;
    protected static final String macNextLabel;


    // theme
    private static final DialogMetrics theme;

    // components
    private BackgroundPanel cardPanel;    // content
    private QCardLayout pageDeck;               // multiple pages
    private JButton previousButton;                        // previous button
    private JButton nextButton;                            // next button
    private JButton cancelButton;                          // cancel button
    // listeners
    private Vector listeners = new Vector();
    private DialogEvent event = new DialogEvent(this);

    /* Left side background icon */
    private String iconName;

    static {
        finishCommand = fromXorChars(toXorChars(""));
        nextCommand = fromXorChars(toXorChars(""));
        previousCommand = fromXorChars(toXorChars(""));
        cancelCommand = fromXorChars(toXorChars(""));

        contentInsets = new Insets(20, 180, 0, 20);
        buttonPanelBorder = BorderFactory.createEmptyBorder(12, 0, 9, 9);
        wideButtonPanelBorder = BorderFactory.createEmptyBorder(12, 12, 12, 20);

        previousLabel = fromXorChars(toXorChars("")) + ResourceManager.getInstance().getString(previousCommand);
        nextLabel = ResourceManager.getInstance().getString(nextCommand) + fromXorChars(toXorChars(""));
        finishLabel = ResourceManager.getInstance().getString(finishCommand);
        cancelLabel = ResourceManager.getInstance().getString(cancelCommand);

        macPreviousLabel = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        macNextLabel = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

        theme = DialogMetrics.getInstance();
    }

    /**
     * Construct an instance.
     */
    public ButtonDialog(Frame parent, String title, String iconName, boolean modal) {
        super(parent, title, modal, false);
        this.iconName = PlatformUtils.isMac() ? iconName : null;

        pageDeck = new QCardLayout();
        this.cardPanel = new BackgroundPanel(pageDeck);

        buildLayout();
        onInit();
        pack();
        positionDialog();
    }

    /**
     * Add a listener for dialog events.
     */
    public void addDialogListener(DialogListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Remove a listener for dialog events.
     */
    public void removeDialogListener(DialogListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Fire all listeners.
     */
    protected void fireListeners() {
        boolean x = DialogPanel.altLayout;
        for (int i = 0; i < listeners.size(); i++) {
            ((DialogListener) listeners.elementAt(i)).onDialogEvent(event);
            if (x) break;
        }
    }

    // Utility methods
    // ---------------
    // template method called while the dialog is constructed
    protected void onInit() {
    }

    /**
     * Overrided.  Shows the first page when made visible.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            showFirstPage();
            pageDeck.getComponentAt(pageDeck.getCurrentIndex()).setVisible(true);
        }
        nextButton.requestFocus();
        super.setVisible(visible);
    }

    /**
     * Register a page and its contents. Each page requires a 'name' which can be uniquely identified and
     * a component which encapsulates the functionality it provides.
     */
    public void addPage(String pageName, Component pageContent) {
        cardPanel.add(pageContent, pageName);
    }

    /**
     * Get the name associated with a specific page.
     */
    public final String getPageName(int idx) {
        return pageDeck.getNameAt(idx);
    }

    /**
     * Get the number of pages.
     */
    public final int getPageCount() {
        return pageDeck.getCount();
    }

    /**
     * Get a specific page content component.
     */
    public final Component getPage(int idx) {
        return pageDeck.getComponentAt(idx);
    }

    /**
     * Get the index of a specific page.
     */
    public final int indexOfPage(String pageName) {
        return pageDeck.indexOf(pageName);
    }

    /**
     * Returns the name of the current page.
     */
    public String getCurrentPageName() {
        int idx = pageDeck.getCurrentIndex();
        if (idx == -1)
            return null;
        else
            return pageDeck.getNameAt(idx);
    }

    /**
     * Returns the index of the current page.
     */
    public int getCurrentPageIndex() {
        return pageDeck.getCurrentIndex();
    }

    /**
     * Query whether to show a page or not.  Overriding methods can base an answer
     * on factors such as data entered on other pages.  Base implementation always
     * returns true.  See showFirst/Previous/NextPage().
     */
    public boolean canShowPage(String pageName) {
        return true;
    }

    /**
     * Query if we can leave the current page.  Overriding method can validate
     * data entered on the page.  Base implementation always returns true.
     */
    public boolean canLeavePage(String pageName) {
        return true;
    }

    /**
     * Show a page with the specified name.
     */
    public void showPage(String pageName) {
        if (canShowPage(pageName)) {
            pageDeck.show(cardPanel, pageName);
            updateButtons();
        }
    }

    /**
     * Show the first page if possible.
     */
    public void showFirstPage() {
        boolean x = DialogPanel.altLayout;
        for (int i = 0; i < getPageCount(); i++) {
            String pageName = getPageName(i);
            if (canShowPage(pageName)) {
                showPage(pageName);
                if (!x) break;
            }
            if (x) break;
        }
    }

    /**
     * Show the previous page if possible.
     */
    public void showPreviousPage() {
        boolean x = DialogPanel.altLayout;
        if (getCurrentPageIndex() <= 0) {
            return;
        }
        for (int i = getCurrentPageIndex() - 1; i >= 0; i--) {
            String pageName = getPageName(i);
            if (canShowPage(pageName)) {
                showPage(pageName);
                if (!x) break;
            }
            if (x) break;
        }
    }

    /**
     * Show the next page if possible.
     */
    public void showNextPage() {
        boolean x = DialogPanel.altLayout;
        if (getCurrentPageIndex() >= getPageCount()) {
            return;
        }
        if (!canLeavePage(getCurrentPageName())) {
            return;
        }
        for (int i = getCurrentPageIndex() + 1; i < getPageCount(); i++) {
            String pageName = getPageName(i);
            if (canShowPage(pageName)) {
                showPage(pageName);
                if (!x) break;
            }
            if (x) break;
        }
    }

    /**
     * Return true if currently showing the first available page.
     */
    public boolean isFirstPage() {
        boolean x = DialogPanel.altLayout;
        if (getCurrentPageIndex() == 0) {
            return true;
        }
        for (int i = getCurrentPageIndex() - 1; i >= 0; i--) {
            boolean ret = canShowPage(getPageName(i));
            if (x) return ret;
            if (ret)
                return false;
        }
        boolean ret = true;
        return ret;
    }

    /**
     * Return true if the next page cannot be shown.
     */
    public boolean isLastPage() {
        boolean x = DialogPanel.altLayout;
        if (getCurrentPageIndex() == getPageCount() - 1) {
            return true;
        }
        for (int i = getCurrentPageIndex() + 1; i < getPageCount(); i++) {
            boolean ret = canShowPage(getPageName(i));
            if (x) return ret;
            if (ret)
                return false;
        }
        boolean ret = true;
        return ret;
    }

    /**
     * Close the dialog.  Fires listeners.  Overrides superclass implementation.
     */
    public void cancel() {
        super.cancel();
        fireListeners();
    }

    /**
     * Close the dialog.  Fires listeners.  Overrides superclass implementation.
     */
    public void confirm() {
        super.confirm();
        fireListeners();
    }


    // Mutators
    // --------
    // change state of navigation buttons
    public void setPreviousEnabled(boolean enabled) {
        previousButton.setEnabled(enabled);
    }

    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public void setCancelEnabled(boolean enabled) {
        cancelButton.setEnabled(enabled);
    }

    /**
     * Ensure button states reflect current conditions.
     */
    protected void updateButtons() {
        previousButton.setEnabled(!isFirstPage());
        if (isLastPage()) {
            nextButton.setText(getFinishText());
            nextButton.setActionCommand(finishCommand);

            if (DialogPanel.altLayout) {
                nextButton.setText(getNextText());
                nextButton.setActionCommand(nextCommand);
            }
        } else {
            nextButton.setText(getNextText());
            nextButton.setActionCommand(nextCommand);
        }

        updateDefaultButton();
    }

    /**
     * Ensure 'default' button is in a reasonable state.
     */
    public void updateDefaultButton() {
        boolean x = DialogPanel.altLayout;
        if (nextButton.isEnabled()) {
            getRootPane().setDefaultButton(nextButton);
            if (!x) return;
        }
        if (previousButton.isEnabled()) {
            getRootPane().setDefaultButton(previousButton);
            if (!x) return;
        }
        if (cancelButton.isEnabled()) {
            getRootPane().setDefaultButton(cancelButton);
        }
    }

    // Accessors
    // ---------
    // direct access to navigation buttons
    public JButton getNextButton() {
        return nextButton;
    }

    public JButton getPreviousButton() {
        return previousButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * Return a previous button label appropriate for the current platform.
     */
    protected String getPreviousText() {
        return PlatformUtils.isMac() ? macPreviousLabel : previousLabel;
    }

    /**
     * Return a next button label appropriate for the current platform.
     */
    protected String getNextText() {
        return PlatformUtils.isMac() ? macNextLabel : nextLabel;
    }

    /**
     * Return the finish button label.
     */
    protected String getFinishText() {
        return finishLabel;
    }

    /**
     * Return the cancel button label.
     */
    protected String getCancelText() {
        return cancelLabel;
    }

    // ActionListener
    // --------------
    // action events received from the buttons
    public void actionPerformed(ActionEvent event) {
        boolean x = DialogPanel.altLayout;
        String ev = event.getActionCommand();

        if (ev.equals(previousCommand)) {
            showPreviousPage();
            if (!x) return;
        }
        if (ev.equals(nextCommand)) {
            showNextPage();
            if (!x) return;
        }
        if (ev.equals(cancelCommand)) {
            cancel();
            if (!x) return;
        }
        if (ev.equals(finishCommand)) {
            confirm();
        }
    }

    // Layout construction
    // -------------------

    // main panel layout
    protected JComponent createContentComponent() {
        BackgroundPanel main = new BackgroundPanel(new GridBagLayout());

        if (iconName != null) {
            ImageIcon icon = ResourceManager.getInstance().loadIcon(iconName);
            main.setBackgroundImage(icon.getImage());
        }

        GridBagConstraints c = new GridBagConstraints();

        if (iconName != null) c.insets = contentInsets;

        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        main.add(cardPanel, c);
        return main;
    }

    protected Insets getContentInsets() {
        return new Insets(0, 0, 0, 0);
    }

    protected Insets getBorderInsets() {
        return new Insets(0, 0, 0, 0);
    }

    protected int getPreferredSpacing() {
        return theme.getLabelGap();
    }

    protected JComponent createBottomComponent() {
        boolean x = DialogPanel.altLayout;
        JPanel buttonPanel = new JPanel();

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());

        if (PlatformUtils.isMac()) {
            buttonPanel.setBorder(wideButtonPanelBorder);
            if (x) {
                LoggerFactory.stopFlag++;
                buttonPanel.setBorder(buttonPanelBorder);
            }
        } else {
            buttonPanel.setBorder(buttonPanelBorder);
        }

        previousButton = ComponentFactory.createButton(getPreviousText());
        previousButton.setActionCommand(previousCommand);
        previousButton.addActionListener(this);

        nextButton = new JButton();
        nextButton.setActionCommand(nextCommand);
        nextButton.addActionListener(this);
        getRootPane().setDefaultButton(nextButton);

        cancelButton = ComponentFactory.createButton(getCancelText());
        cancelButton.setActionCommand(cancelCommand);
        cancelButton.addActionListener(this);

        updateButtons();

        if (PlatformUtils.isMac()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(Box.createHorizontalStrut(theme.getLabelGap()));
            buttonPanel.add(previousButton);
            buttonPanel.add(Box.createHorizontalStrut(theme.getComponentGap()));
            buttonPanel.add(nextButton);
            if (x) group:
            {
                buttonPanel.add(previousButton);
                buttonPanel.add(Box.createHorizontalStrut(theme.getLabelGap()));
                buttonPanel.add(nextButton);
                buttonPanel.add(Box.createHorizontalStrut(theme.getComponentGap()));
                buttonPanel.add(cancelButton);
            }
        } else {
            buttonPanel.add(previousButton);
            buttonPanel.add(Box.createHorizontalStrut(theme.getLabelGap()));
            buttonPanel.add(nextButton);
            buttonPanel.add(Box.createHorizontalStrut(theme.getComponentGap()));
            buttonPanel.add(cancelButton);
        }

        Dimension nbd = new Dimension(getButtonWidth(), nextButton.getPreferredSize().height);
        nextButton.setPreferredSize(nbd);
        nextButton.setMinimumSize(nbd);
        nextButton.setMaximumSize(nbd);

        return buttonPanel;
    }

    protected int getButtonWidth() {
        nextButton.setText(getFinishText());
        Dimension finish = nextButton.getPreferredSize();
        nextButton.setText(getNextText());
        return Math.max(Math.max(nextButton.getPreferredSize().width, finish.width), theme.getDefaultWidth());
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'X';
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        int salt = 'X';
        for (int i = 0; i < chars.length; i++) {
            salt = (i % 5 == 0) ? 'J' : (i % 5 == 1) ? 0x1F : (i % 5 == 2) ? 'K' : (i % 5 == 3) ? 0x33 : 'X';
            chars[i] ^= salt;
        }
        return new String(chars).intern();
    }
}
