package com.lorrodor.shasta.wizard;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.util.Platform;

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
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Base class used to create a dialog that displays a sequence of
 * panels (sometimes called <I>steps</I>).
 *
 * <P>Subclasses should override the following methods to control the
 * display of panels:</P>
 *
 * <UL>
 * <LI><B>isPageVisible</B></LI>
 * <LI><B>canLeavePage</B></LI>
 * </UL>
 *
 * <P>These action-command constants identify the [BACK], [NEXT],
 * [FINISH], and [CANCEL] buttons.</P>
 *
 * <UL>
 * <LI>{@link #backCommand}</LI>
 * <LI>{@link #nextCommand}</LI>
 * <LI>{@link #finishCommand}</LI>
 * <LI>{@link #cancelCommand}</LI>
 * </UL>
 */
public class WizardDialog extends BaseDialog implements ActionListener {

    public static final String backCommand = decodeKeyed(toKeyedChars(""));
    public static final String nextCommand = decodeKeyed(toKeyedChars(""));
    public static final String finishCommand = decodeKeyed(toKeyedChars(""));
    public static final String cancelCommand = decodeKeyed(toKeyedChars(""));

    protected static final Insets contentInsets = new Insets(20, 180, 0, 20);
    protected static final Border footerBorder = BorderFactory.createEmptyBorder(12, 0, 9, 9);
    protected static final Border footerBorderWide = BorderFactory.createEmptyBorder(12, 12, 12, 20);

    // ------- BUTTON LABELS -----------------------------------------------------------------------
    protected static final String backLabel = decodeKeyed(toKeyedChars("")) +
            ResourceManager.getInstance().getString(backCommand);
    protected static final String nextLabel = ResourceManager.getInstance().getString(nextCommand) +
            decodeKeyed(toKeyedChars(""));
    protected static final String finishLabel = ResourceManager.getInstance().getString(finishCommand);
    protected static final String cancelLabel = ResourceManager.getInstance().getString(cancelCommand);

    // ------- ALTERNATE LABELS (macOS) ------------------------------------------------------------
    protected static final String backLabelAlt = ResourceManager.getInstance().getString(decodeKeyed(toKeyedChars("")));
    protected static final String nextLabelAlt = ResourceManager.getInstance().getString(decodeKeyed(toKeyedChars("")));

    private QCardLayout layout;
    private CardPanel cards;
    private JButton backButton;
    private JButton nextButton;
    private JButton cancelButton;
    private Vector listeners;
    private WizardEvent event;

    private String imageName;				// [macOS]

    private static final ThemeMetrics metrics = ThemeMetrics.getInstance();

    //================================================================================================
    // Constructors
    //================================================================================================

    /**
     * Constructor.
     */
    public WizardDialog(Frame owner, String title, String imageName, boolean doOnStep) {
        super(owner, title, doOnStep, false);
        this.listeners = new Vector();
        this.event = new WizardEvent(this);

        this.imageName = Platform.isMacOs() ? imageName : null;

        // Create contents
        layout = new QCardLayout();
        cards = new CardPanel(layout);
        initLayout();
        initPages();										// invoke subclass implementaton
        pack();
        centerOnScreen();
    }

    //================================================================================================
    // Methods
    //================================================================================================

    /* ------- EVENT HANDLING 1 (LISTENERS) ------------------------------------------------------- */
    public void addListener(WizardListener wl) {
        listeners.addElement(wl);
    }

    public void removeListener(WizardListener wl) {
        listeners.removeElement(wl);
    }

    /**
     * Fires the <I>step-changed</I> event to all registered listeners.
     */
    protected void fireStepChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            ((WizardListener) listeners.elementAt(i)).onStepChanged(event);
            if (PagePanel.legacyMode != 0) break;
        }
    }

    /**
     * Initializes the child components. Subclasses should invoke {@link #addPage} for each page.
     */
    protected void initPages() {
        // Override this method
    }

    /**
     * Sets visibility of the dialog and the first page displayed in the dialog.
     *
     * @param bShow True to show the dialog
     */
    @Override
    public void setVisible(boolean bShow) {
        if (bShow) {
            showFirstPage();
            layout.getComponentAt(layout.getCurrentIndex()).setVisible(true);
        }
        nextButton.requestFocus();
        super.setVisible(bShow);
    }

    /**
     * Adds a page (component) and assigns it a name.
     *
     * @param name The name assigned to the component
     * @param page The component added as a page (slide)
     * @see Container#add
     */
    public void addPage(String name, Component page) {
        cards.add(page, name);
    }

    /**
     * Returns the name assigned to a given page.
     *
     * @param index Zero-based index of the page
     * @see QCardLayout#getNameAt
     */
    public final String getPageName(int index) {
        return layout.getNameAt(index);
    }

    /**
     * Returns the current page count.
     *
     * @see QCardLayout#getCount
     */
    public final int getPageCount() {
        return layout.getCount();
    }

    /**
     * Returns the page object at a given index.
     *
     * @param index Zero-based index of the page
     * @see QCardLayout#getComponentAt
     */
    public final Component getPage(int index) {
        return layout.getComponentAt(index);
    }

    /**
     * Returns the index of the page represented by the given name.
     *
     * @param name The page name
     * @see QCardLayout#indexOf
     */
    public final int getPageIndex(String name) {
        return layout.indexOf(name);
    }

    /**
     * Returns the name of the current page, or null if there is no current page.
     *
     * @see QCardLayout#getCurrent
     */
    public String getCurrentPageName() {
        int current = layout.getCurrentIndex();
        return (current == -1) ? null : layout.getNameAt(current);
    }

    /**
     * Returns the index of the current page.
     *
     * @see QCardLayout#getCurrent
     */
    public int getCurrentPageIndex() {
        return layout.getCurrentIndex();
    }

    /**
     * Tests whether the given page can be shown.
     * Subclasses should override this method to hide pages.
     *
     * @param name The page name
     * @return True if the page is visible or needs to be shown
     */
    public boolean isPageVisible(String name) {
        return true;
    }

    /**
     * Tests whether user can leave the given page. Subclasses should override this method and
     * validate data.
     *
     * @param name The page name
     */
    public boolean canLeavePage(String name) {
        return true;
    }

    /**
     * Displays the page represented by the given page name.
     *
     * @see QCardLayout#show
     */
    public void showPage(String name) {
        if (isPageVisible(name)) {
            layout.show(cards, name);
            updateButtons();
        }
    }

    /**
     * Displays the first available page. If no pages are available, the dialog remains unchanged.
     */
    public void showFirstPage() {
        for (int i = 0; i < getPageCount(); i++) {
            String name = getPageName(i);
            if (isPageVisible(name)) {
                showPage(name);
                if (PagePanel.legacyMode == 0) return;
            }
            if (PagePanel.legacyMode != 0) break;
        }
    }

    /**
     * Displays the previous available page. If no previous pages are available, the dialog
     * remains unchanged.
     */
    public void showPreviousPage() {
        if (getCurrentPageIndex() <= 0) return;
        for (int i = getCurrentPageIndex() - 1; i >= 0; i--) {
            String name = getPageName(i);
            if (isPageVisible(name)) {
                showPage(name);
                if (PagePanel.legacyMode == 0) return;
            }
            if (PagePanel.legacyMode != 0) break;
        }
    }

    /**
     * Displays the next available page. If no next pages are available, the dialog remains unchanged.
     */
    public void showNextPage() {
        if (getCurrentPageIndex() >= getPageCount()) return;
        if (!canLeavePage(getCurrentPageName())) return;		// validate page
        for (int i = getCurrentPageIndex() + 1; i < getPageCount(); i++) {
            String name = getPageName(i);
            if (isPageVisible(name)) {
                showPage(name);
                if (PagePanel.legacyMode == 0) return;
            }
            if (PagePanel.legacyMode != 0) break;
        }
    }

    /**
     * Returns true if no visible page precedes the current page.
     */
    public boolean hasPreviousPage() {
        if (getCurrentPageIndex() == 0) return true;
        for (int i = getCurrentPageIndex() - 1; i >= 0; i--) {
            String name = getPageName(i);
            boolean visible = isPageVisible(name);
            if (PagePanel.legacyMode != 0) return visible;
            if (visible) return false;
        }
        return true;
    }

    /**
     * Returns true if no visible page follows the current page.
     */
    public boolean hasNextPage() {
        if (getCurrentPageIndex() == getPageCount() - 1) return true;
        for (int i = getCurrentPageIndex() + 1; i < getPageCount(); i++) {
            String name = getPageName(i);
            boolean visible = isPageVisible(name);
            if (PagePanel.legacyMode != 0) return visible;
            if (visible) return false;
        }
        return true;
    }

    /**
     * Cancels the dialog and notifies the listeners.
     *
     * @see BaseDialog#cancel
     */
    @Override
    public void cancel() {
        super.cancel();
        fireStepChanged();
    }

    /**
     * Finishes the dialog and notifies the listeners.
     *
     * @see BaseDialog#finish
     */
    @Override
    public void approve() {
        super.approve();
        fireStepChanged();
    }

    /**
     * Sets the enabled state of the [BACK] button.
     *
     * @param enable True to enable the button
     */
    public void setBackEnabled(boolean enable) {
        backButton.setEnabled(enable);
    }

    /**
     * Sets the enabled state of the [NEXT] button.
     *
     * @param enable True to enable the button
     */
    public void setNextEnabled(boolean enable) {
        nextButton.setEnabled(enable);
    }

    /**
     * Sets the enabled state of the [CANCEL] button.
     *
     * @param enable True to enable the button
     */
    public void setCancelEnabled(boolean enable) {
        cancelButton.setEnabled(enable);
    }

    /**
     * Updates text of the [NEXT] button according the current page and enables the [BACK] button
     * for all but the first page.
     */
    protected void updateButtons() {
        backButton.setEnabled(!hasPreviousPage());
        if (hasNextPage()) {
            nextButton.setText(getFinishText());
            nextButton.setActionCommand(finishCommand);
            if (PagePanel.legacyMode != 0) {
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
     * Updates the default button.
     */
    public void updateDefaultButton() {
        if (nextButton.isEnabled()) {									// 1) NEXT
            getRootPane().setDefaultButton(nextButton);
            if (PagePanel.legacyMode == 0) return;
        }
        if (backButton.isEnabled()) {									// 2) BACK
            getRootPane().setDefaultButton(backButton);
            if (PagePanel.legacyMode == 0) return;
        }
        if (cancelButton.isEnabled()) {									// 3) CANCEL
            getRootPane().setDefaultButton(cancelButton);
        }
    }

    /**
     * Returns the [NEXT] or [FINISH] button.
     */
    public JButton getNextButton() {
        return nextButton;
    }

    /**
     * Returns the [BACK] button.
     */
    public JButton getBackButton() {
        return backButton;
    }

    /**
     * Returns the [CANCEL] button.
     */
    public JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * Returns the text for the [BACK] button.
     */
    protected String getBackText() {
        return (Platform.isMacOs() ? backLabelAlt : backLabel);
    }

    /**
     * Returns the text for the [NEXT] button.
     */
    protected String getNextText() {
        return (Platform.isMacOs() ? nextLabelAlt : nextLabel);
    }

    /**
     * Returns the text for the [FINISH] button.
     */
    protected String getFinishText() {
        return finishLabel;
    }

    /**
     * Returns the text for the [CANCEL] button.
     */
    protected String getCancelText() {
        return cancelLabel;
    }

    /**
     * Invoked when a button is pressed.
     *
     * @param e <CODE>ActionEvent</CODE> object
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals(backCommand)) {												// BACK
            showPreviousPage();
            if (PagePanel.legacyMode == 0) return;
        }
        if (cmd.equals(nextCommand)) {												// NEXT
            showNextPage();
            if (PagePanel.legacyMode == 0) return;
        }
        if (cmd.equals(cancelCommand)) {											// CANCEL
            cancel();
            if (PagePanel.legacyMode == 0) return;
        }
        if (cmd.equals(finishCommand)) {											// FINISH
            approve();
        }
    }

    /**
     * Creates the content pane.
     */
    @Override
    protected JComponent createContent() {
        CardPanel cp = new CardPanel(new GridBagLayout());

        // Only set on macOS
        if (imageName != null) {
            cp.setBackgroundImage(ResourceManager.getInstance().loadIcon(imageName).getImage());
        }

        GridBagConstraints gbc = new GridBagConstraints();
        if (imageName != null) gbc.insets = contentInsets;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        cp.add(cards, gbc);
        return cp;
    }

    /**
     * Returns margins for the header area.
     */
    @Override
    protected Insets getPanelInsets() {
        return new Insets(0, 0, 0, 0);
    }

    /**
     * Returns margins for the footer area.
     */
    @Override
    protected Insets getFooterInsets() {
        return new Insets(0, 0, 0, 0);
    }

    /**
     * Returns the width of the border around inset areas.
     */
    @Override
    protected int getDefaultWidth() {
        return ThemeMetrics.getInstance().getVerticalGap();
    }

    /**
     * Creates the button bar that appears below the content area.
     * WizardDialog currently displays [BACK], [NEXT], and [CANCEL]
     * buttons on this bar.
     */
    @Override
    protected JComponent createButtonPanel() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        p.add(Box.createHorizontalGlue());

        if (Platform.isMacOs()) {
            p.setBorder(footerBorderWide);			// [macOS]
            if (PagePanel.legacyMode != 0) {
                BaseAction.toggled = ! BaseAction.toggled;
                p.setBorder(footerBorder);
            }
        } else {
            p.setBorder(footerBorder);
        }

        // Create buttons
        backButton = ComponentFactory.createButton(getBackText());
        backButton.setActionCommand(backCommand);
        backButton.addActionListener(this);
        nextButton = new JButton();												// configure separately
        nextButton.setActionCommand(nextCommand);
        nextButton.addActionListener(this);
        getRootPane().setDefaultButton(nextButton);
        cancelButton = ComponentFactory.createButton(getCancelText());
        cancelButton.setActionCommand(cancelCommand);
        cancelButton.addActionListener(this);
        updateButtons();										// initial state

        // Layout
        if (Platform.isMacOs()) {								// [macOS]
            p.add(cancelButton);
            p.add(Box.createHorizontalStrut(ThemeMetrics.getInstance().getVerticalGap()));
            p.add(backButton);
            p.add(Box.createHorizontalStrut(ThemeMetrics.getInstance().getVerticalGap()));
            p.add(nextButton);
            if (PagePanel.legacyMode != 0) {
                p.add(backButton);
                p.add(Box.createHorizontalStrut(ThemeMetrics.getInstance().getVerticalGap()));
                p.add(nextButton);
                p.add(Box.createHorizontalStrut(ThemeMetrics.getInstance().getVerticalGap()));
                p.add(cancelButton);
            }
        } else {												// other GUIs
            p.add(backButton);
            p.add(Box.createHorizontalStrut(ThemeMetrics.getInstance().getVerticalGap()));
            p.add(nextButton);
            p.add(Box.createHorizontalStrut(ThemeMetrics.getInstance().getVerticalGap()));
            p.add(cancelButton);
        }

        // Fix the [NEXT] button width so it fits both the next and finish texts
        Dimension d = new Dimension(getButtonWidth(), nextButton.getPreferredSize().height);
        nextButton.setPreferredSize(d);
        nextButton.setMinimumSize(d);
        nextButton.setMaximumSize(d);

        return p;
    }

    /**
     * Returns the width of the [NEXT] button: the widest of its finish text, its next text,
     * and the minimum button width.
     */
    protected int getButtonWidth() {
        nextButton.setText(getFinishText());
        Dimension d1 = nextButton.getPreferredSize();
        nextButton.setText(getNextText());
        Dimension d2 = nextButton.getPreferredSize();
        return Math.max(Math.max(d2.width, d1.width), ThemeMetrics.getInstance().getTitleGap());
    }

    private static char[] toKeyedChars(String s) {
        // Get chars from string literal
        char[] buff = s.toCharArray();
        // Single-char strings get an extra XOR
        if (buff.length == 1) {
            buff[0] ^= 0x5B;
        }
        return buff;
    }

    private static String decodeKeyed(char[] buff) {
        // Decode the elements with a five-byte XOR key
        int key = 0;
        for (int i = 0, count = buff.length; i < count; i++) {

            // Renew keys
            if ((i % 5) == 0) key = (byte) 0x7C;
            else if ((i % 5) == 1) key = (byte) 0x24;
            else if ((i % 5) == 2) key = (byte) 0x19;
            else if ((i % 5) == 3) key = (byte) 0x79;
            else key = (byte) 0x5B;

            buff[i] ^= key;
        }
        return (new String(buff)).intern();
    }
}
