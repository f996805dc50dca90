/*
 * Runs a six-page activation wizard that lets the user see the current license, refresh its
 * activation in the background, or enter a license file or serial key. initPages builds one panel
 * per page key, and showPage sets the Back and Next buttons and refreshes the page being shown.
 * canShowPage lets the two key entry pages open only from the links page, and canLeavePage applies
 * the entered key before either page can be left. The outcome is kept in status, which is set to 6
 * after a key is accepted or to the activation status by the progress panel.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Frame;

public class ActivationDialog2 extends ActivationDialogBase {

    /**
     * Page names are resolved once when the class loads. They serve both as the names passed to
     * addPage and as the values compared in showPage, canShowPage and canLeavePage.
     */
    public static final String ACTIVATE_KEY = decrypt(toXorChars(""));
    public static final String PROGRESS_KEY = decrypt(toXorChars(""));
    public static final String CLOSE_KEY = decrypt(toXorChars(""));
    public static final String FILE_KEY = decrypt(toXorChars(""));
    public static final String SERIAL_KEY = decrypt(toXorChars(""));
    public static final String HELP_KEY = decrypt(toXorChars(""));

    private static final String TITLE;
    private static final String ERROR_MESSAGE;

    static {
        // TITLE is read by the constructor's super call, so it has to be set in static
        // initialization, before any instance exists.
        QResourceManager instance = QResourceManager.getInstance();
        String a = instance.getString(decrypt(toXorChars("")));
        String a2 = instance.getString(decrypt(toXorChars("")));
        TITLE = a;
        ERROR_MESSAGE = a2;
    }

    private InfoActivationPanel infoPanel;
    private ProgressActivationPanel progressPanel;
    private LinksActivationPanel linksPanel;
    private LicenseImportPanel keyPanel;
    private ActivationPanel2 serialPanel;
    private ReportPanel resultPanel;
    /**
     * -1 means no outcome yet, and showPage on the first page sets it back to -1.
     */
    private int status = -1;
    /**
     * Set only through setActivationResult, which ProgressActivationPanel calls when its owner is
     * this dialog; it stays null until then.
     */
    private QActivation activation;

    /**
     * Passed to every page panel as its width argument.
     */
    private static final int DIALOG_WIDTH = 400;


    public ActivationDialog2(Frame owner, boolean modal) {
        super(owner, TITLE, null, modal);
        setResizable(true);
    }


    /**
     * The panel fields are assigned here and later used by showPage, canLeavePage and getLevel, so
     * those methods depend on this having run first.
     */
    @Override
    protected void initPages()
    {
        infoPanel = new InfoActivationPanel(this, DIALOG_WIDTH);
        addPage(ACTIVATE_KEY, infoPanel);
        progressPanel = new ProgressActivationPanel(this, DIALOG_WIDTH);
        addPage(PROGRESS_KEY, progressPanel);
        linksPanel = new LinksActivationPanel(this, DIALOG_WIDTH);
        addPage(CLOSE_KEY, linksPanel);

        keyPanel = new LicenseImportPanel(this, DIALOG_WIDTH);
        addPage(FILE_KEY, keyPanel);
        serialPanel = new ActivationPanel2(this, DIALOG_WIDTH);
        addPage(SERIAL_KEY, serialPanel);

        resultPanel = new ReportPanel(this, DIALOG_WIDTH);
        addPage(HELP_KEY, resultPanel);
    }


    @Override
    public void showPage(String key)
    {
        // The flag is read once, before any page work. When it is false, the method returns after
        // the first matching key block; when it is true, the later blocks are tested as well.
        boolean flag = ActivationManager.bypassFlag;
        super.showPage(key);
        if (key.equals(ACTIVATE_KEY)) {
            getNextButton().setEnabled(true);
            setResult(-1);
            infoPanel.updateLabels();
            if (!flag) {
                return;
            }
        }
        if (key.equals(FILE_KEY)) {
            getBackButton().setEnabled(true);
            getNextButton().setEnabled(true);
            keyPanel.refreshText();
            if (!flag) {
                return;
            }
        }
        if (key.equals(SERIAL_KEY)) {
            getBackButton().setEnabled(true);
            getNextButton().setEnabled(true);
            serialPanel.refreshKey();
            if (!flag) {
                return;
            }
        }
        // Both buttons stay off while the refresh runs, and startActivationRefresh does not start
        // a second worker while one is still alive.
        if (key.equals(PROGRESS_KEY)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            progressPanel.startActivationRefresh();
            if (!flag) {
                return;
            }
        }
        if (key.equals(CLOSE_KEY)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            if (!flag) {
                return;
            }
        }
        // Any key not matched above returns here without changing the buttons.
        if (!key.equals(HELP_KEY)) {
            return;
        }
        getBackButton().setEnabled(false);
        getNextButton().setEnabled(true);
        resultPanel.updateView();
    }


    @Override
    public boolean canShowPage(String key) {

        // the key entry pages are only reachable from the links page
        if (key.equals(FILE_KEY)) {
            return getCurrentPageName().equals(CLOSE_KEY);
        }
        else if (key.equals(SERIAL_KEY)) {
            return getCurrentPageName().equals(CLOSE_KEY);
        }
        return true;
    }


    /**
     * A rejected key keeps the user on the page; activateWithKey has already shown the error
     * dialog by then.
     */
    @Override
    public boolean canLeavePage(String key) {

        if (key.equals(FILE_KEY)) {
            boolean flag = activateWithKey(keyPanel.getContent());
            if (flag) {
                setResult(6);
            }
            return flag;
        }
        else if (key.equals(SERIAL_KEY)) {
            boolean flag = activateWithKey(serialPanel.getInputText());
            if (flag) {
                setResult(6);
            }
            return flag;
        }
        else {
            return true;
        }
    }


    /**
     * Applies the text to the current license record through ActivationManager and shows
     * ERROR_MESSAGE when it returns false.
     */
    private boolean activateWithKey(String content) {

        ActivationRecord request = getRequest();

        // validate the key against the current record
        boolean flag = ActivationManager.getInstance().applyRevocationKey(request, content);

        // report a rejected key
        if (!flag) {
            showActivationError();
        }

        return flag;
    }


    private void showActivationError() {
        Dialogs.showError(ERROR_MESSAGE, this);
    }


    /**
     * Fetched from ActivationManager on every call rather than stored, so it always reflects the
     * latest record.
     */
    @Override
    public ActivationRecord getRequest() {
        return ActivationManager.getInstance().getLicense();
    }


    /**
     * Assumes getRequest returns a non-null record.
     */
    @Override
    public int getVersion() {

        ActivationRecord request = getRequest();
        return request.getTermDays();
    }


    /**
     * Returns -1 until the progress panel has received an activation.
     */
    @Override
    public int getLevel() {
        return progressPanel.getUsedSeats();
    }


    @Override
    public int getResult() {
        return status;
    }


    @Override
    public void setResult(int code) {
        status = code;
    }


    /**
     * ProgressActivationPanel shows this page when no activation comes back.
     */
    @Override
    public String getSecondPanelKey() {
        return CLOSE_KEY;
    }


    /**
     * ProgressActivationPanel shows this page once it has recorded an activation status.
     */
    @Override
    public String getThirdPanelKey() {
        return HELP_KEY;
    }


    @Override
    public String getPanelKey() {
        return ACTIVATE_KEY;
    }


    public QActivation getActivationResult() {
        return activation;
    }


    public void setActivationResult(QActivation obj) {
        activation = obj;
    }

    /**
     * Only a one-character string is XORed with a fixed character; a string of any other length
     * comes back unchanged.
     */
    private static char[] toXorChars(String string) {
        char c = 0;
        char[] a = string.toCharArray();
        if (a.length == 1) {
            c = '5';
            a[0] = (char)(a[0] ^ c);
        }
        return a;
    }

    // XOR with a five-value key
    private static String decrypt(char v[]) {
        // XORs each char in place, choosing one of five values by index modulo 5, so the caller's
        // array is overwritten. Applying it twice restores the input. The result is interned.
        for(int len = v.length, i = 0; len > i; i++)
            v[i]^=i%5==4?53:i%5==3?31:i%5==2?81:i%5==1?81:83;return new String(v).intern();
    }
}
