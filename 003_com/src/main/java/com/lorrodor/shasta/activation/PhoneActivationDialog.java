/*
 * Runs a wizard over details, progress, links, two manual-key entry pages and a report, using the
 * same page-key scheme as the internet dialog. showPage sets Back and Next for each page and
 * starts offline seat polling on the progress page. Both entry pages open only from the links
 * page. Leaving either one passes the typed text to ActivationManager.applyRevocationKey and sets
 * result 6 on success. The request is the license that ActivationManager holds, so there is no
 * key-entry page.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Frame;

public class PhoneActivationDialog extends ActivationDialogBase {
  private static final String dialogTitle;
  private static final String errorMessage;
  public static final String firstStepKey;
  public static final String progressStepKey;
  public static final String cancelKey;
  public static final String stepKey;
  public static final String secondStepKey;
  public static final String nextKey;
  private InfoActivationPanel detailsPanel;
  private ActivationProgressPanel progressPanel;
  private ActivationLinksPanel linksPanel;
  private ActivationPanel2 panel2;
  private LicenseImportPanel formPanel;
  private ReportPanel reportPanel;
  /**
   * Result code: -1 until set, 6 after an entered key is accepted, or an activation status stored
   * by the progress page.
   */
  private int currentStep = -1;
  /**
   * Width given to every page constructor.
   */
  private static final int PANEL_WIDTH = 400;

  static {
    secondStepKey = decodeString(decodeChars(""));
    progressStepKey = decodeString(decodeChars(""));
    firstStepKey = decodeString(decodeChars(""));
    nextKey = decodeString(decodeChars(""));
    stepKey = decodeString(decodeChars(""));
    cancelKey = decodeString(decodeChars(""));
    dialogTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    errorMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  }

  public PhoneActivationDialog(Frame parent, boolean modal) {
    super(parent, dialogTitle, null, modal);
    this.setResizable(true);
  }

  @Override
  protected void initPages() {
    detailsPanel = new InfoActivationPanel(this, PANEL_WIDTH);
    addPage(firstStepKey, detailsPanel);

    progressPanel = new ActivationProgressPanel(this, PANEL_WIDTH);
    addPage(progressStepKey, progressPanel);

    linksPanel = new ActivationLinksPanel(this, PANEL_WIDTH);
    addPage(cancelKey, linksPanel);

    panel2 = new ActivationPanel2(this, PANEL_WIDTH);
    addPage(stepKey, panel2);

    formPanel = new LicenseImportPanel(this, PANEL_WIDTH);
    addPage(secondStepKey, formPanel);

    reportPanel = new ReportPanel(this, PANEL_WIDTH);
    addPage(nextKey, reportPanel);
  }

  @Override
  public void showPage(String stepKey) {
    int count = ActivationStepPanel.instanceCount;

    // The superclass switches the page first; the branches below enable buttons and refresh the
    // page now shown.
    super.showPage(stepKey);

    if (stepKey.equals(firstStepKey)) {
      getNextButton().setEnabled(true);
      setResult(-1);
      // Coming back to the details page resets the result to -1 and refreshes its labels.
      detailsPanel.updateLabels();
      if (count == 0) return;
    }

    // this.stepKey is the field holding the first manual-key page's key; the parameter of the same
    // name is the page being shown.
    if (stepKey.equals(this.stepKey)) {
      getBackButton().setEnabled(true);
      getNextButton().setEnabled(true);
      panel2.refreshKey();
      if (count == 0) return;
    }

    if (stepKey.equals(secondStepKey)) {
      getBackButton().setEnabled(true);
      getNextButton().setEnabled(true);
      formPanel.refreshText();
      if (count == 0) return;
    }

    if (stepKey.equals(progressStepKey)) {
      getBackButton().setEnabled(false);
      getNextButton().setEnabled(false);
      // Buttons stay locked while the offline worker runs, and a revisit starts no second worker
      // while one is alive.
      progressPanel.startSeatPolling();
      if (count == 0) return;
    }

    if (stepKey.equals(cancelKey)) {
      getBackButton().setEnabled(false);
      getNextButton().setEnabled(false);
      if (count == 0) return;
    }

    if (stepKey.equals(nextKey)) {
      getBackButton().setEnabled(false);
      getNextButton().setEnabled(true);
      reportPanel.updateView();
    }
  }

  @Override
  public boolean canShowPage(String stepKey) {
    // Here too this.stepKey is the field. Either entry page is allowed only while the links page,
    // cancelKey, is current.
    if (stepKey.equals(this.stepKey)) {
      return getCurrentPageName().equals(cancelKey);
    }
    if (stepKey.equals(secondStepKey)) {
      return getCurrentPageName().equals(cancelKey);
    }
    return true;
  }

  @Override
  public boolean canLeavePage(String stepKey) {
    boolean b;

    if (stepKey.equals(this.stepKey)) {
      // On success the result becomes 6; on failure an error dialog is shown and the page stays.
      b = validateStep(panel2.getInputText());
      if (b) {
        setResult(6);
      }
      return b;
    }

    if (stepKey.equals(secondStepKey)) {
      b = validateStep(formPanel.getContent());
      if (b) {
        setResult(6);
      }
      return b;
    }

    return true;
  }

  private boolean validateStep(String key) {
    // Applies the typed key against the current license; a false return shows the error dialog.
    boolean b = ActivationManager.getInstance().applyRevocationKey(getRequest(), key);
    if (!b) {
      showErrorMessage();
    }
    return b;
  }

  private void showErrorMessage() {
    Dialogs.showError(errorMessage, this);
  }

  @Override
  public ActivationRecord getRequest() {
    // Unlike the internet dialog, the request is the license ActivationManager already holds, not
    // one built from a typed key.
    return ActivationManager.getInstance().getLicense();
  }

  @Override
  public int getVersion() {
    return getRequest().getTermDays();
  }

  @Override
  public int getLevel() {
    // The level is -1 until the progress page stores an activation.
    return progressPanel.getUsedSeats();
  }

  @Override
  public int getResult() {
    return currentStep;
  }

  @Override
  public void setResult(int status) {
    currentStep = status;
  }

  @Override
  public String getSecondPanelKey() {
    return cancelKey;
  }

  @Override
  public String getThirdPanelKey() {
    return nextKey;
  }

  @Override
  public String getPanelKey() {
    return firstStepKey;
  }

  private static char[] decodeChars(String s) {
    char[] data = s.toCharArray();
    // A one-character string also has that character XORed with 0x78; other strings are returned
    // as their characters.
    if (data.length == 1) {
      data[0] ^= 0x78;
    }
    return data;
  }

  private static String decodeString(char[] data) {
    // Each character is XORed in place with a key chosen by its index modulo 5; for example, index
    // 8 gives 8 % 5 = 3, so the key is 0x5B. The result is interned.
    for (int i = 0, iEnd = data.length; i < iEnd; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 0x5E;
          break;
        case 1:
          key = 0x0D;
          break;
        case 2:
          key = 0x2F;
          break;
        case 3:
          key = 0x5B;
          break;
        default:
          key = 0x78;
      }
      data[i] ^= key;
    }
    return new String(data).intern();
  }
}
