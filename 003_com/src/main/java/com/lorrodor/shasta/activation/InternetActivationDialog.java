/*
 * Activates a license over the network through a wizard of pages: key entry, connection profile,
 * progress, links, two manual-key pages and a report. initPages registers each page under a static
 * key. showPage sets Back and Next for the page shown and starts its work. canShowPage opens the
 * manual-key pages only from the links page, and canLeavePage checks or applies a key before
 * moving on. A Continue button placed before Back appears only on the profile page, where it reads
 * the profile and advances. approve saves that profile.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;

public class InternetActivationDialog extends ActivationDialogBase {
  private static final LayoutMetrics layoutMetrics;
  private static final String dialogTitle;
  /**
   * Command string set on the Continue button; actionPerformed compares against it to recognise
   * Continue clicks.
   */
  public static final String actionCommand;
  protected static final String buttonLabel;
  private static final String errorMessage;
  public static final String firstStepKey;
  public static final String internetStepKey;
  public static final String progressStepKey;
  public static final String finishedStepKey;
  public static final String panel2StepKey;
  public static final String formStepKey;
  public static final String reportStepKey;
  private ActivationKeyPanel keyEntryPanel;
  private ProfileFormPanel internetPanel;
  private ActivationProgressPanel progressPanel;
  private ActivationLinksPanel linksPanel;
  private ActivationPanel2 panel2;
  private LicenseImportPanel formPanel;
  private ReportPanel reportPanel;
  private JButton continueButton;
  /**
   * Result code returned by getResult. It is -1 for none, becomes 0 after a manual key is applied,
   * and the progress page may store an activation status here.
   */
  private int currentStep = -1;
  /**
   * Width given to every page constructor.
   */
  private static final int PANEL_WIDTH = 350;

  static {
    finishedStepKey = decodeString(decodeChars(""));
    progressStepKey = decodeString(decodeChars(""));
    panel2StepKey = decodeString(decodeChars(""));
    internetStepKey = decodeString(decodeChars(""));
    formStepKey = decodeString(decodeChars(""));
    reportStepKey = decodeString(decodeChars(""));
    actionCommand = decodeString(decodeChars(""));
    firstStepKey = decodeString(decodeChars(""));
    layoutMetrics = LayoutMetrics.getInstance();
    dialogTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    buttonLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    errorMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  }

  public InternetActivationDialog(Frame parent, boolean modal) {
    super(parent, dialogTitle, null, modal);
    this.setResizable(true);
  }

  @Override
  protected void initPages() {
    int count = ActivationStepPanel.instanceCount;

    keyEntryPanel = new ActivationKeyPanel(this, PANEL_WIDTH);
    addPage(firstStepKey, keyEntryPanel);

    internetPanel = new ProfileFormPanel(this, PANEL_WIDTH);
    // Prefills the profile page with the settings that approve stores through ActivationManager2.
    internetPanel.setData(ActivationManager2.getInstance().getSettings());
    addPage(internetStepKey, internetPanel);

    // The progress page sees that this dialog is its owner and takes the matching title.
    progressPanel = new ActivationProgressPanel(this, PANEL_WIDTH);
    addPage(progressStepKey, progressPanel);

    linksPanel = new ActivationLinksPanel(this, PANEL_WIDTH);
    addPage(finishedStepKey, linksPanel);

    panel2 = new ActivationPanel2(this, PANEL_WIDTH);
    addPage(panel2StepKey, panel2);

    formPanel = new LicenseImportPanel(this, PANEL_WIDTH);
    addPage(formStepKey, formPanel);

    reportPanel = new ReportPanel(this, PANEL_WIDTH);
    addPage(reportStepKey, reportPanel);

    if (com.lorrodor.shasta.diagram.Node.flag) {
      count++;
      ActivationStepPanel.instanceCount = count;
    }
  }

  @Override
  public void showPage(String stepKey) {
    int count = ActivationStepPanel.instanceCount;

    // The superclass switches the page first; the branches below only adjust the buttons and
    // refresh the page now shown.
    super.showPage(stepKey);

    if (stepKey.equals(firstStepKey)) {
      getNextButton().setEnabled(true);
      // Coming back to the key page clears any earlier result to -1.
      setResult(-1);
      if (count == 0) return;
    }

    if (stepKey.equals(panel2StepKey)) {
      getBackButton().setEnabled(true);
      getNextButton().setEnabled(true);
      // Manual-key page: Back and Next are both enabled and the page content is refreshed each
      // time it is shown.
      panel2.refreshKey();
      if (count == 0) return;
    }

    if (stepKey.equals(formStepKey)) {
      getBackButton().setEnabled(true);
      getNextButton().setEnabled(true);
      formPanel.refreshText();
      if (count == 0) return;
    }

    if (stepKey.equals(progressStepKey)) {
      getBackButton().setEnabled(false);
      getNextButton().setEnabled(false);
      // Both buttons stay locked while the worker runs. startStatusPolling ignores the call while
      // a worker is alive, so revisiting the page starts no second one.
      progressPanel.startStatusPolling();
      if (count == 0) return;
    }

    if (stepKey.equals(finishedStepKey)) {
      // The links page offers neither Back nor Next. The manual-key pages are reached from here,
      // since canShowPage allows them only from this page.
      getBackButton().setEnabled(false);
      getNextButton().setEnabled(false);
      if (count == 0) return;
    }

    if (stepKey.equals(reportStepKey)) {
      getBackButton().setEnabled(false);
      // Report page: only Next is enabled, and only after the view is updated.
      getNextButton().setEnabled(true);
      reportPanel.updateView();
    }
  }

  @Override
  public boolean canShowPage(String stepKey) {
    // Each manual-key page may open only while the links page is current. Any other request, such
    // as jumping from the key page to the form page, is refused.
    if (stepKey.equals(panel2StepKey)) {
      return getCurrentPageName().equals(finishedStepKey);
    }
    if (stepKey.equals(formStepKey)) {
      return getCurrentPageName().equals(finishedStepKey);
    }
    return true;
  }

  @Override
  public boolean canLeavePage(String stepKey) {
    boolean b;

    if (stepKey.equals(firstStepKey)) {
      // The key page can be left only if the entered key passes the panel's check.
      return keyEntryPanel.checkKey();
    }

    if (stepKey.equals(internetStepKey)) {
      // Reads the profile fields as the page is left.
      internetPanel.getData();

      if (ActivationStepPanel.instanceCount == 0) {
        return true;
      }
    }

    if (stepKey.equals(panel2StepKey)) {
      // The typed text is applied together with the request built from the entered key. On success
      // the result becomes 0; on failure an error dialog is shown and the page stays.
      b = validateStep(panel2.getInputText());
      if (b) {
        setResult(0);
      }
      return b;
    }

    if (stepKey.equals(formStepKey)) {
      b = validateStep(formPanel.getContent());
      if (b) {
        setResult(0);
      }
      return b;
    }

    return true;
  }

  @Override
  protected JComponent createButtonPanel() {
    int count = ActivationStepPanel.instanceCount;

    // The base button row is built first, then Continue is inserted into it.
    JComponent contentPane = super.createButtonPanel();

    // add the Continue button
    continueButton = ComponentFactory.createButton(buttonLabel);
    continueButton.setActionCommand(actionCommand);
    continueButton.setActionCommand(actionCommand);
    continueButton.addActionListener(this);
    // Continue starts hidden and disabled; updateButtons shows it only on the profile page.
    continueButton.setVisible(false);
    continueButton.setEnabled(false);
    Component[] components = contentPane.getComponents();

    // insert it in front of the Back button
    int index = 0;
    int i = 0;
    while (i < components.length) {
      Component component = components[i];
      if (count != 0) {
        return contentPane;
      }
      if (component == getBackButton()) {
        index = i;
        if (count == 0) {
          break;
        }
      }
      i++;
      if (count != 0) {
        break;
      }
    }

    // Both adds use the same index, so Continue lands at that index with the strut after it,
    // between Continue and Back. For example, with Back at index 2 the row becomes Continue,
    // strut, Back from index 2 on.
    contentPane.add(Box.createHorizontalStrut(layoutMetrics.getTitleGap()), index);
    contentPane.add(continueButton, index);

    return contentPane;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The superclass handles its own buttons first. Continue is then acted on only while the
    // profile page is current: it reads the fields and moves to the next page.
    super.actionPerformed(e);

    if (e.getActionCommand().equals(actionCommand)) {
      String stepKey = getCurrentPageName();
      if (stepKey.equals(internetStepKey)) {
        internetPanel.getData();
        showNextPage();
      }
    }
  }

  @Override
  public void updateButtons() {
    super.updateButtons();

    // The Continue handling is skipped until createButtonPanel has created the button.
    if (continueButton == null) {
      return;
    }

    if (internetStepKey.equals(getCurrentPageName())) {
      continueButton.setVisible(true);
      continueButton.setEnabled(true);
      if (ActivationStepPanel.instanceCount == 0) return;
    }

    continueButton.setVisible(false);
    continueButton.setEnabled(false);
  }

  @Override
  public ActivationRecord getRequest() {
    // The request carries only the key read from the key page, with null as its second argument.
    return new ActivationRecord(keyEntryPanel.readKey().getKey(), null);
  }

  public ActivationSettings getProfile() {
    return internetPanel.getData();
  }

  private boolean validateStep(String key) {
    boolean b = ActivationManager.getInstance().applyKey(getRequest(), key);
    if (!b) {
      showErrorMessage();
    }
    return b;
  }

  private void showErrorMessage() {
    Dialogs.showError(errorMessage, this);
  }

  @Override
  public int getVersion() {
    // The version is the term in days of the request built from the entered key.
    return getRequest().getTermDays();
  }

  @Override
  public int getLevel() {
    // The level is the used-seat count from the progress page, which is -1 until an activation is
    // stored there.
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

  /**
   * The progress page uses this key after a null result and getThirdPanelKey after a real result.
   */
  @Override
  public String getSecondPanelKey() {
    return finishedStepKey;
  }

  @Override
  public String getThirdPanelKey() {
    return reportStepKey;
  }

  @Override
  public String getPanelKey() {
    return firstStepKey;
  }

  @Override
  public void approve() {
    // save Internet information
    ActivationManager2.getInstance().setSettings(getProfile());
    // The profile is stored before the superclass approval runs.
    super.approve();
  }

  private static char[] decodeChars(String s) {
    char[] data = s.toCharArray();
    // A one-character string also has that character XORed with 0x35; other strings are returned
    // as their characters.
    if (data.length == 1) {
      data[0] ^= 0x35;
    }
    return data;
  }

  private static String decodeString(char[] data) {
    // Each character is XORed in place with a key chosen by its index modulo 5; for example, index
    // 7 gives 7 % 5 = 2, so the key is 0x10. The result is interned.
    for (int i = 0, iEnd = data.length; i < iEnd; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 0x45;
          break;
        case 1:
          key = 0x27;
          break;
        case 2:
          key = 0x10;
          break;
        case 3:
          key = 0x74;
          break;
        default:
          key = 0x35;
      }
      data[i] ^= key;
    }
    return new String(data).intern();
  }
}
