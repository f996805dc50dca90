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
  private ActivationDetailsPanel detailsPanel;
  private ActivationProgressPanel progressPanel;
  private ActivationLinksPanel linksPanel;
  private ActivationPanel2 panel2;
  private ActivationFormPanel formPanel;
  private ReportPanel reportPanel;
  private int currentStep = -1;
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
  protected void initPanels() {
    detailsPanel = new ActivationDetailsPanel(this, PANEL_WIDTH);
    addStep(firstStepKey, detailsPanel);

    progressPanel = new ActivationProgressPanel(this, PANEL_WIDTH);
    addStep(progressStepKey, progressPanel);

    linksPanel = new ActivationLinksPanel(this, PANEL_WIDTH);
    addStep(cancelKey, linksPanel);

    panel2 = new ActivationPanel2(this, PANEL_WIDTH);
    addStep(stepKey, panel2);

    formPanel = new ActivationFormPanel(this, PANEL_WIDTH);
    addStep(secondStepKey, formPanel);

    reportPanel = new ReportPanel(this, PANEL_WIDTH);
    addStep(nextKey, reportPanel);
  }

  @Override
  public void onStepChanged(String stepKey) {
    int count = ActivationStepPanel.instanceCount;

    super.onStepChanged(stepKey);

    if (stepKey.equals(firstStepKey)) {
      getNextButton().setEnabled(true);
      setStatus(-1);
      detailsPanel.refreshDetails();
      if (count == 0) return;
    }

    if (stepKey.equals(this.stepKey)) {
      getBackButton().setEnabled(true);
      getNextButton().setEnabled(true);
      panel2.refreshKey();
      if (count == 0) return;
    }

    if (stepKey.equals(secondStepKey)) {
      getBackButton().setEnabled(true);
      getNextButton().setEnabled(true);
      formPanel.refresh();
      if (count == 0) return;
    }

    if (stepKey.equals(progressStepKey)) {
      getBackButton().setEnabled(false);
      getNextButton().setEnabled(false);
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
  public boolean isStepEnabled(String stepKey) {
    if (stepKey.equals(this.stepKey)) {
      return getCurrentStep().equals(cancelKey);
    }
    if (stepKey.equals(secondStepKey)) {
      return getCurrentStep().equals(cancelKey);
    }
    return true;
  }

  @Override
  public boolean canLeaveStep(String stepKey) {
    boolean b;

    if (stepKey.equals(this.stepKey)) {
      b = validateStep(panel2.getInputText());
      if (b) {
        setStatus(6);
      }
      return b;
    }

    if (stepKey.equals(secondStepKey)) {
      b = validateStep(formPanel.getKey());
      if (b) {
        setStatus(6);
      }
      return b;
    }

    return true;
  }

  private boolean validateStep(String key) {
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
    return ActivationManager.getInstance().getLicense();
  }

  @Override
  public int getMajorVersion() {
    return getRequest().getTermDays();
  }

  @Override
  public int getMinorVersion() {
    return progressPanel.getUsedSeats();
  }

  @Override
  public int getStatus() {
    return currentStep;
  }

  @Override
  public void setStatus(int status) {
    currentStep = status;
  }

  @Override
  public String getProductVersion() {
    return cancelKey;
  }

  @Override
  public String getVendor() {
    return nextKey;
  }

  @Override
  public String getProductName() {
    return firstStepKey;
  }

  private static char[] decodeChars(String s) {
    char[] data = s.toCharArray();
    if (data.length == 1) {
      data[0] ^= 0x78;
    }
    return data;
  }

  private static String decodeString(char[] data) {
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
