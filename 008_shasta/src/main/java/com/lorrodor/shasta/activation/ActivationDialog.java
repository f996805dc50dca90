/*
 * Drives an eight-page activation wizard whose pages are registered under string ids. It enables
 * the back and next buttons as pages change, decides which pages may advance, and checks entered
 * keys with the activation manager. A license request and activation details can be preset through
 * setters, and these then take precedence over what the request and details pages hold. Closing
 * the dialog hands the activation details to ActivationManager2, which writes non-null details to
 * its cache file.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.Widget;

import java.awt.Frame;

public class ActivationDialog extends ActivationDialogBase {

    /**
     * Every page callback tells pages apart only by comparing these ids with equals.
     */
    public static final String            PAGE_ONE = decode("");
    public static final String            PAGE_TWO = decode("");
    public static final String            PAGE_THREE = decode("");
    public static final String            PAGE_FOUR = decode("");
    public static final String            PAGE_FIVE = decode("");
    public static final String            PAGE_SIX = decode("");
    public static final String            PAGE_SEVEN = decode("");
    public static final String            PAGE_EIGHT = decode("");

    private static final LayoutMetrics    CONFIG = LayoutMetrics.getInstance();
    /**
     * These texts are looked up through the resource manager when the class loads.
     */
    private static final String           TITLE = QResourceManager.getInstance().getString(decode(""));
    private static final String           INVALID_MESSAGE = QResourceManager.getInstance().getString(decode(""));
    private static final String           FAILED_MESSAGE = QResourceManager.getInstance().getString(decode(""));

    private ActivationDialog3      requestPage;
    private ActivationPanel               keyPage;
    private ActivationDetailsPanel        confirmPage;
    private ProgressActivationPanel       onlinePage;
    private LinksActivationPanel          phonePage;
    private LicenseImportPanel            importPage;
    private ActivationPanel2              filePage;
    private ActivationPanel3              finishPage;

    /**
     * -1 means no outcome yet. It is reset on entering PAGE_ONE and set to 0 once a key entered on
     * PAGE_SIX or PAGE_SEVEN validates.
     */
    private int                           resultCode = -1;
    private static final int              PAGE_WIDTH = 350;
    /**
     * When set, request and overrideActivation replace what the request page and the details page
     * would supply to getRequest and getActivationData.
     */
    private License                       request;
    private ActivationInfo                overrideActivation;
    /**
     * PAGE_THREE may advance only after setKey has stored a non-null key.
     */
    private String                        key;
    private QActivation                   activationResult;

    public ActivationDialog(Frame owner, boolean top) {
        super(owner, TITLE, null, top);
        setResizable(true);
    }

    @Override
    protected void initPanels() {
        boolean change = ActivationManager.bypassFlag;
        requestPage = new ActivationDialog3(this, PAGE_WIDTH);
        addPage(PAGE_ONE, requestPage);
        keyPage = new ActivationPanel(this, PAGE_WIDTH);
        addPage(PAGE_THREE, keyPage);
        confirmPage = new ActivationDetailsPanel(this, PAGE_WIDTH);
        ActivationInfo activation = ActivationManager2.getInstance().getActivation();
        confirmPage.setData(activation);
        addPage(PAGE_TWO, confirmPage);
        onlinePage = new ProgressActivationPanel(this, PAGE_WIDTH);
        addPage(PAGE_FOUR, onlinePage);
        phonePage = new LinksActivationPanel(this, PAGE_WIDTH);
        addPage(PAGE_FIVE, phonePage);
        importPage = new LicenseImportPanel(this, PAGE_WIDTH);
        addPage(PAGE_SIX, importPage);
        filePage = new ActivationPanel2(this, PAGE_WIDTH);
        addPage(PAGE_SEVEN, filePage);
        finishPage = new ActivationPanel3(this, PAGE_WIDTH);
        addPage(PAGE_EIGHT, finishPage);
        if (Widget.COUNT != 0) {
            ActivationManager.bypassFlag = !change;
        }
    }

    @Override
    public void onPageChanged(String pageId) {
        boolean change = ActivationManager.bypassFlag;
        super.onPageChanged(pageId);
        if (pageId.equals(PAGE_ONE)) {
            getNextButton().setEnabled(true);
            // Clearing the code and result here means an earlier attempt's outcome is not reported
            // for a new one.
            setResultCode(-1);
            setActivationResult(null);
            if (!change) return;
        }
        if (pageId.equals(PAGE_SIX)) {
            getBackButton().setEnabled(true);
            getNextButton().setEnabled(true);
            importPage.refreshText();
            if (!change) return;
        }
        if (pageId.equals(PAGE_SEVEN)) {
            getBackButton().setEnabled(true);
            getNextButton().setEnabled(true);
            filePage.refresh();
            if (!change) return;
        }
        if (pageId.equals(PAGE_FOUR)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            // Back and next stay disabled while the progress page runs its activation check.
            onlinePage.startActivationCheck();
            if (!change) return;
        }
        if (pageId.equals(PAGE_FIVE)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(false);
            if (!change) return;
        }
        if (pageId.equals(PAGE_EIGHT)) {
            getBackButton().setEnabled(false);
            getNextButton().setEnabled(true);
            finishPage.refresh();
        }
    }

    @Override
    public boolean isNextEnabled(String pageId) {
        if (pageId.equals(PAGE_ONE)) {
            return request == null;
        }
        if (pageId.equals(PAGE_TWO)) {
            return overrideActivation == null;
        }
        if (pageId.equals(PAGE_THREE)) {
            return key != null;
        }
        if (pageId.equals(PAGE_SIX)) {
            return getCurrentPage().equals(PAGE_FIVE);
        }
        if (pageId.equals(PAGE_SEVEN)) {
            return getCurrentPage().equals(PAGE_FIVE);
        }
        return true;
    }

    @Override
    public boolean validatePage(String pageId) {
        if (pageId.equals(PAGE_ONE)) {
            return requestPage.validateInput();
        }
        if (pageId.equals(PAGE_TWO)) {
            if (!confirmPage.isComplete()) {
                showInvalidMessage();
                return false;
            }
            confirmPage.collectData();
            if (!ActivationManager.bypassFlag) return true;
        }
        if (pageId.equals(PAGE_SIX)) {
            String content = importPage.getContent();
            boolean valid = verifyKey(content);
            if (valid) setResultCode(0);
            return valid;
        }
        if (pageId.equals(PAGE_SEVEN)) {
            String input = filePage.getInput();
            boolean valid = verifyKey(input);
            if (valid) setResultCode(0);
            return valid;
        }
        return true;
    }

    private void showInvalidMessage() {
        Dialogs.showError(INVALID_MESSAGE, this);
    }

    public void setRequest(License value) {
        request = value;
    }

    public void setOverrideActivation(ActivationInfo activation) {
        this.overrideActivation = activation;
    }

    public void setKey(String value) {
        key = value;
        keyPage.setMessage(key);
    }

    @Override
    public License getRequest() {
        if (request != null) return request;
        return requestPage.readKey();
    }

    public ActivationInfo getActivationData() {
        // This follows the same precedence as getRequest: preset data wins over the details page's
        // collected data.
        if (overrideActivation != null) return overrideActivation;
        return confirmPage.collectData();
    }

    private boolean verifyKey(String key) {
        // The key is checked against getRequest(), so a preset request is what it must match. An
        // error dialog is shown before false is returned.
        ActivationManager manager = ActivationManager.getInstance();
        boolean valid = manager.validateKey(getRequest(), key);
        if (!valid) {
            showFailedMessage();
        }
        return valid;
    }

    private void showFailedMessage() {
        Dialogs.showError(FAILED_MESSAGE, this);
    }

    @Override
    public int getLicenseType() {
        return getRequest().getTermDays();
    }

    @Override
    public int getResultCode() {
        return resultCode;
    }

    @Override
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Navigation keys map to page ids: close goes to PAGE_FIVE, help to PAGE_EIGHT and activate to
     * PAGE_ONE.
     */
    @Override
    public String getCloseKey() {
        return PAGE_FIVE;
    }

    @Override
    public String getHelpKey() {
        return PAGE_EIGHT;
    }

    @Override
    public String getActivateKey() {
        return PAGE_ONE;
    }

    @Override
    public void onClose() {
        ActivationManager2.getInstance().setActivation(getActivationData());
        super.onClose();
    }

    @Override
    public QActivation getActivationResult() {
        return activationResult;
    }

    @Override
    public void setActivationResult(QActivation activationResult) {
        this.activationResult = activationResult;
    }

    // Strings are kept XOR-masked in the class file and unmasked on class load.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 77;
        }
        int size = chars.length;
        for (int i = 0; i < size; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 73; break;
                case 1: key = 14; break;
                case 2: key = 42; break;
                case 3: key = 94; break;
                default: key = 77; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
