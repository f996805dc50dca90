/*
 * Shows named pages one at a time through a QCardLayout, with Back, Next/Finish and Cancel buttons
 * in a footer. Subclasses register pages through addPage in the addPages hook. They can override
 * isPageAvailable to skip pages and canLeavePage to block moving forward. Button clicks reach
 * actionPerformed, which moves between pages or calls cancel or accept. Every page change runs
 * updateButtons, which sets the Back state, relabels Next as Finish on the last available page and
 * picks the default button. Cancel and accept then notify each registered WizardListener with one
 * shared WizardEvent.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.StandardDialog;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.util.QSystemUtilities;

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

public class WizardDialog
        extends StandardDialog implements ActionListener {

    /**
     * Each command string is built by passing a literal through toScrambledChars and then
     * unscrambleChars. Each serves as a button action command, and the first four also serve as
     * resource keys for captions.
     */
    public final static String backCommand = unscrambleChars(toScrambledChars(""));
    public final static String nextCommand = unscrambleChars(toScrambledChars(""));
    public final static String finishCommand = unscrambleChars(toScrambledChars(""));
    public final static String cancelCommand = unscrambleChars(toScrambledChars(""));
    /**
     * Applied around the card panel only when iconPath is set, moving the pages 180 pixels right
     * and 20 pixels down.
     */
    protected static final Insets buttonInsets = new Insets(20, 180, 0, 20);
    /**
     * Footer borders: the default one off Mac, the wide one on Mac.
     */
    protected static final Border defaultButtonBorder = BorderFactory.createEmptyBorder(12, 0, 9, 9);
    protected static final Border wideButtonBorder = BorderFactory.createEmptyBorder(12, 12, 12, 20);
    /**
     * The back caption is a built prefix plus the localized text, and the next caption is the
     * localized text plus a built suffix; Mac uses separate resource keys.
     */
    protected static final String backText = unscrambleChars(toScrambledChars("")) + QResourceManager.getInstance().getString(backCommand);
    protected static final String nextText = QResourceManager.getInstance().getString(nextCommand) + unscrambleChars(toScrambledChars(""));
    protected static final String finishText = QResourceManager.getInstance().getString(finishCommand);
    protected static final String cancelText = QResourceManager.getInstance().getString(cancelCommand);
    protected static final String macBackText = QResourceManager.getInstance().getString(unscrambleChars(toScrambledChars("")));
    protected static final String macNextText = QResourceManager.getInstance().getString(unscrambleChars(toScrambledChars("")));
    private static final UiMetrics metrics = UiMetrics.getInstance();
    private QCardLayout cards;
    private BackgroundPanel cardPanel;
    private JButton backButton;
    private JButton nextButton;
    private JButton cancelButton;
    /**
     * Listeners are called in insertion order. addElement accepts duplicates, and removeElement
     * drops only the first match.
     */
    private Vector listeners = new Vector();
    /**
     * One event, with this dialog as its source, is reused for every notification.
     */
    private WizardEvent event = new WizardEvent(this);
    private String iconPath;

    public WizardDialog(Frame parent,
                        String title,
                        String iconPath,
                        boolean modal) {
        super(parent, title, modal, false);

        // Kept only on Mac; elsewhere it stays null, so createMainComponent adds neither image nor
        // insets.
        this.iconPath = QSystemUtilities.isMac() ? iconPath : null;

        this.cards = new QCardLayout();
        this.cardPanel = new BackgroundPanel(cards);

        layoutComponents();
        // Pages are added after the layout is built and before pack, so the packed size accounts
        // for them.
        addPages();

        pack();
        centerDialog();
    }

    public void addWizardListener(WizardListener listener) {
        listeners.addElement(listener);
    }

    public void removeWizardListener(WizardListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Calls stepChanged on each listener in order, stopping after the first one while the shared
     * flag is true.
     */
    protected void notifyListeners() {
        boolean toggleFlag = TitledPanel.toggleFlag;

        int index = 0;
        while (index < listeners.size()) {
            ((WizardListener)listeners.elementAt(index)).stepChanged(event);
            if (toggleFlag) {
                return;
            }
            index++;
        }
    }

    /**
     * Hook for subclasses to call addPage; the base wizard has no pages.
     */
    protected void addPages() {
    }

    @Override
    public void setVisible(boolean enable) {
        // When shown, the first available page is displayed and its card made visible. The focus
        // request runs on hide as well.
        if (enable) {
            showFirstPage();
            cards.getComponentAt(cards.getCurrentIndex()).setVisible(true);
        }
        nextButton.requestFocus();
        super.setVisible(enable);
    }

    /**
     * The name becomes the card constraint that showPage, getPageIndex and getPageName use later.
     */
    public void addPage(String name,
                        Component page) {
        cardPanel.add(page, name);
    }

    public final String getPageName(int index) {
        return cards.getNameAt(index);
    }

    public final int getPageCount() {
        return cards.getCount();
    }

    public final Component getPage(int index) {
        return cards.getComponentAt(index);
    }

    public final int getPageIndex(String name) {
        return cards.indexOf(name);
    }

    public String getCurrentPageName() {
        int index = cards.getCurrentIndex();
        // The layout reports -1 when no card is current, and that maps to a null name.
        if (index == -1) {
            return null;
        } else {
            return cards.getNameAt(index);
        }
    }

    public int getCurrentPageIndex() {
        return cards.getCurrentIndex();
    }

    /**
     * Default hooks allow every page to be shown and left; subclasses narrow them.
     */
    public boolean isPageAvailable(String name) {
        return true;
    }

    public boolean canLeavePage(String name) {
        return true;
    }

    /**
     * An unavailable name is silently ignored; otherwise the card is shown and the buttons
     * recomputed.
     */
    public void showPage(String name) {
        if (!isPageAvailable(name)) {
            return;
        }
        cards.show(cardPanel, name);
        updateButtons();
    }

    /**
     * Scans from index 0 and shows the first available page: with A unavailable and B and C
     * available, B is shown.
     */
    public void showFirstPage() {
        boolean toggleFlag = TitledPanel.toggleFlag;

        int index = 0;
        while (index < getPageCount()) {
            String name = getPageName(index);
            if (isPageAvailable(name)) {
                showPage(name);
                if (!toggleFlag) {
                    return;
                }
            }
            if (toggleFlag) {
                return;
            }
            index++;
        }
    }

    public void showPreviousPage() {
        boolean toggleFlag = TitledPanel.toggleFlag;

        // At index 0, or with no current page, there is nothing earlier to go to.
        if (getCurrentPageIndex() <= 0) {
            return;
        }
        int index = getCurrentPageIndex() - 1;
        while (index >= 0) {
            String name = getPageName(index);
            if (isPageAvailable(name)) {
                showPage(name);
                if (!toggleFlag) {
                    return;
                }
            }
            if (toggleFlag) {
                return;
            }
            index--;
        }
    }

    public void showNextPage() {
        boolean toggleFlag = TitledPanel.toggleFlag;

        if (getCurrentPageIndex() >= getPageCount()) {
            return;
        }
        // Moving forward first asks whether the current page may be left; a refusal keeps the
        // wizard where it is.
        if (!canLeavePage(getCurrentPageName())) {
            return;
        }
        // Shows the next available page after the current one. With pages A, B, C and D, current B
        // and C unavailable, D is shown; if none is available, nothing changes.
        int index = getCurrentPageIndex() + 1;
        while (index < getPageCount()) {
            String name = getPageName(index);
            if (isPageAvailable(name)) {
                showPage(name);
                if (!toggleFlag) {
                    return;
                }
            }
            if (toggleFlag) {
                return;
            }
            index++;
        }
    }

    /**
     * True when the current page is first, or when no earlier page is available: at index 2 with
     * pages 0 and 1 unavailable, Back is disabled.
     */
    public boolean isFirstAvailablePage() {
        boolean toggleFlag = TitledPanel.toggleFlag;

        if (getCurrentPageIndex() == 0) {
            return true;
        }
        int index = getCurrentPageIndex() - 1;
        while (index >= 0) {
            String name = getPageName(index);
            boolean rflag = isPageAvailable(name);
            if (toggleFlag) {
                return rflag;
            }
            if (rflag) {
                return false;
            }
            index--;
        }
        return true;
    }

    /**
     * The same test forward; a true result makes the Next button act as Finish.
     */
    public boolean isLastAvailablePage() {
        boolean toggleFlag = TitledPanel.toggleFlag;

        if (getCurrentPageIndex() == (getPageCount() - 1)) {
            return true;
        }
        int index = getCurrentPageIndex() + 1;
        while (index < getPageCount()) {
            String name = getPageName(index);
            boolean rflag = isPageAvailable(name);
            if (toggleFlag) {
                return rflag;
            }
            if (rflag) {
                return false;
            }
            index++;
        }
        return true;
    }

    @Override
    public void cancel() {
        // The base dialog's cancel runs before listeners hear of it; accept below follows the same
        // order.
        super.cancel();
        notifyListeners();
    }

    @Override
    public void accept() {
        super.accept();
        notifyListeners();
    }

    public void setBackEnabled(boolean enable) {
        backButton.setEnabled(enable);
    }

    public void setNextEnabled(boolean enable) {
        nextButton.setEnabled(enable);
    }

    public void setCancelEnabled(boolean enable) {
        cancelButton.setEnabled(enable);
    }

    /**
     * Needs all three buttons to exist, so it runs only after createFooterComponent has built
     * them.
     */
    protected void updateButtons() {
        backButton.setEnabled(!isFirstAvailablePage());
        if (isLastAvailablePage()) {
            nextButton.setText(getFinishText());
            // On the last available page the same button carries the finish command, so
            // actionPerformed calls accept.
            nextButton.setActionCommand(finishCommand);
            if (TitledPanel.toggleFlag) {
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
     * Default-button priority is Next, then Back, then Cancel. If none is enabled, the previous
     * default is left as it was.
     */
    public void updateDefaultButton() {
        boolean toggleFlag = TitledPanel.toggleFlag;

        if (nextButton.isEnabled()) {
            getRootPane().setDefaultButton(nextButton);
            if (!toggleFlag) {
                return;
            }
        }
        if (backButton.isEnabled()) {
            getRootPane().setDefaultButton(backButton);
            if (!toggleFlag) {
                return;
            }
        }
        if (cancelButton.isEnabled()) {
            getRootPane().setDefaultButton(cancelButton);
        }
    }

    public JButton getNextButton() {
        return nextButton;
    }

    public JButton getBackButton() {
        return backButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    protected String getBackText() {
        // Mac uses separately localized captions for Back and Next.
        return QSystemUtilities.isMac() ? macBackText : backText;
    }

    protected String getNextText() {
        return QSystemUtilities.isMac() ? macNextText : nextText;
    }

    protected String getFinishText() {
        return finishText;
    }

    protected String getCancelText() {
        return cancelText;
    }

    /**
     * Dispatches on the action command set on each button: back and next move pages, cancel
     * cancels, and finish accepts.
     */
    public void actionPerformed(ActionEvent event) {
        boolean toggleFlag = TitledPanel.toggleFlag;

        String command = event.getActionCommand();
        if (command.equals(backCommand)) {
            showPreviousPage();
            if (!toggleFlag) {
                return;
            }
        }
        if (command.equals(nextCommand)) {
            showNextPage();
            if (!toggleFlag) {
                return;
            }
        }
        if (command.equals(cancelCommand)) {
            cancel();
            if (!toggleFlag) {
                return;
            }
        }
        if (command.equals(finishCommand)) {
            accept();
        }
    }

    @Override
    protected JComponent createMainComponent() {
        // The card panel sits inside a BackgroundPanel so the Mac icon image can be painted behind
        // the pages at the bottom-left.
        BackgroundPanel contentPanel = new BackgroundPanel(new GridBagLayout());
        if (iconPath != null) {
            contentPanel.setBackgroundImage(QResourceManager.getInstance().getImage(iconPath).getImage());
        }

        GridBagConstraints gbc = new GridBagConstraints();
        if (iconPath != null) {
            gbc.insets = buttonInsets;
        }
        // The card panel stretches both ways to fill the centre area.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        contentPanel.add(cardPanel, gbc);
        return contentPanel;
    }

    @Override
    protected Insets getCenterInsets() {
        return new Insets(0, 0, 0, 0);
    }

    @Override
    protected Insets getFooterInsets() {
        return new Insets(0, 0, 0, 0);
    }

    @Override
    protected int getMargin() {
        return metrics.getStatusGap();
    }

    /**
     * Lays out the footer buttons right-aligned after leading glue: Cancel, Back, Next on Mac, and
     * Back, Next, Cancel elsewhere. It then fixes the Next button's width.
     */
    @Override
    protected JComponent createFooterComponent() {
        boolean toggleFlag = TitledPanel.toggleFlag;

        JPanel footerPanel = new JPanel();
        footerPanel.setLayout(new BoxLayout(footerPanel, BoxLayout.X_AXIS));
        footerPanel.add(Box.createHorizontalGlue());
        if (QSystemUtilities.isMac()) {
            footerPanel.setBorder(wideButtonBorder);
            if (toggleFlag) {
                BaseAction.invocationCount++;
                footerPanel.setBorder(defaultButtonBorder);
            }
        } else {
            footerPanel.setBorder(defaultButtonBorder);
        }

        backButton = ComponentFactory.createButton(getBackText());
        backButton.setActionCommand(backCommand);
        backButton.addActionListener(this);

        // Created without text; updateButtons gives it its Next or Finish caption.
        nextButton = new JButton();
        nextButton.setActionCommand(nextCommand);
        nextButton.addActionListener(this);
        // Next is the initial default button; updateDefaultButton may change this later.
        getRootPane().setDefaultButton(nextButton);

        cancelButton = ComponentFactory.createButton(getCancelText());
        cancelButton.setActionCommand(cancelCommand);
        cancelButton.addActionListener(this);

        updateButtons();

        if (QSystemUtilities.isMac()) {
            footerPanel.add(cancelButton);
            footerPanel.add(Box.createHorizontalStrut(metrics.getStatusGap()));
            footerPanel.add(backButton);
            footerPanel.add(Box.createHorizontalStrut(metrics.getIconTextGap()));
            footerPanel.add(nextButton);
            if (toggleFlag) {
                footerPanel.add(backButton);
                footerPanel.add(Box.createHorizontalStrut(metrics.getStatusGap()));
                footerPanel.add(nextButton);
                footerPanel.add(Box.createHorizontalStrut(metrics.getIconTextGap()));
                footerPanel.add(cancelButton);
            }
        } else {
            footerPanel.add(backButton);
            footerPanel.add(Box.createHorizontalStrut(metrics.getStatusGap()));
            footerPanel.add(nextButton);
            footerPanel.add(Box.createHorizontalStrut(metrics.getIconTextGap()));
            footerPanel.add(cancelButton);
        }

        // A fixed size keeps the button from changing width when its caption switches between Next
        // and Finish.
        Dimension nextButtonSize = new Dimension(computeButtonWidth(), nextButton.getPreferredSize().height);
        nextButton.setPreferredSize(nextButtonSize);
        nextButton.setMinimumSize(nextButtonSize);
        nextButton.setMaximumSize(nextButtonSize);

        return footerPanel;
    }

    /**
     * Measures the button with each caption and returns the widest, with the fixed height as a
     * floor. For example, Finish 70, Next 64 and fixed height 80 give 80. It leaves the button
     * showing the Next caption.
     */
    protected int computeButtonWidth() {

        nextButton.setText(getFinishText());
        int finishWidth = nextButton.getPreferredSize().width;

        nextButton.setText(getNextText());
        int nextWidth = nextButton.getPreferredSize().width;

        return Math.max(Math.max(nextWidth,
                                 finishWidth),
                        metrics.getFixedHeight());
    }

    /**
     * XORs the character with 0x5b only when the input has exactly one character; other lengths
     * are returned unchanged.
     */
    private static char[] toScrambledChars(String input) {
        char[] block = input.toCharArray();
        if (block.length == 1) {
            block[0] ^= 0x5b;
        }
        return block;
    }

    /**
     * XORs each character in place with a mask chosen by index modulo 5 (index 7 uses the third
     * mask), then interns the result.
     */
    private static String unscrambleChars(char[] block) {
        char[] word = block;
        int wordLength = block.length;

        int blockIndex = 0;
        while (blockIndex < wordLength) {
            char ch = word[blockIndex];
            int mask = 0;
            switch (blockIndex % 5) {
                case 0:
                    mask = (int)'S';
                    break;
                case 1:
                    mask = (int)'\u0014';
                    break;
                case 2:
                    mask = (int)'%';
                    break;
                case 3:
                    mask = (int)'u';
                    break;
                default:
                    mask = (int)'[';
                    break;
            }
            ch = (char)(ch ^ mask);
            word[blockIndex] = ch;
            blockIndex++;
        }
        return (new String(word)).intern();
    }
}
