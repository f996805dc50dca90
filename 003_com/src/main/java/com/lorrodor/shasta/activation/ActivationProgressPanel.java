/*
 * Shows a waiting message and an indeterminate progress bar while a background worker obtains an
 * activation result for the owning dialog. The owner's dialog type picks the page title, and the
 * constructor builds the content once through createPanel. Each start method launches a worker
 * that is given this panel. setActivation records a result and asks the owner to switch pages. The
 * status and seat getters read the stored activation and return -1 until one is set.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ActivationProgressPanel extends ActivationStepPanel {
  private static final String cancelLabel;
  private static final String retryLabel;
  private static final String messageKey;
  private static final String waitingText;
  private ActivationDialogBase owner;
  private int seatCount;
  /**
   * Latest result passed to setActivation; null until then, which every getter below reports as
   * -1.
   */
  QActivation activation = null;
  private JProgressBar progressBar;
  private Thread worker;
  /**
   * Layout constraint used when the content panel is added to the body; built by the same
   * character routine as the resource keys below.
   */
  private static final String constraintKey = decodeString(decodeChars(""));

  static {
    cancelLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    retryLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    messageKey = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    waitingText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
  }

  public ActivationProgressPanel(ActivationDialogBase owner, int seatCount) {
    // No title goes to the superclass here; the title is set below according to which dialog owns
    // the page.
    super(null, messageKey);
    this.owner = owner;
    this.seatCount = seatCount;

    if (this.owner instanceof InternetActivationDialog) {
      setTitle(cancelLabel);

      if (ActivationStepPanel.instanceCount == 0) {
        getBody().add(createPanel());
        return;
      }
    }

    if (this.owner instanceof PhoneActivationDialog) {
      setTitle(retryLabel);
    }

    getBody().add(createPanel(), constraintKey);
  }

  private Component createPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    // Row 0: the seat count is passed along with the waiting text to build the HTML message.
    panel.add(ComponentFactory.createHtmlPane(waitingText, seatCount), gbc);

    gbc.gridy++;

    // Row 1: the bar gets a 40-pixel margin at top, left and right and stretches horizontally with
    // weightx 1.0.
    gbc.insets.top = 40;
    gbc.insets.left = 40;
    gbc.insets.right = 40;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    progressBar = new JProgressBar();
    progressBar.setIndeterminate(true);

    panel.add(progressBar, gbc);

    gbc.gridy++;

    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    // Row 2: the glue takes all spare height (weighty 1.0) and pushes the message and bar to the
    // top. The insets are replaced with a new zero Insets so the 40-pixel margins do not apply to
    // this row.
    gbc.insets = new Insets(0, 0, 0, 0);
    panel.add(Box.createVerticalGlue(), gbc);

    return panel;
  }

  protected void startStatusPolling() {
    // A worker starts only when none exists or the last one has ended, so repeat calls during a
    // running request do nothing.
    if (worker == null || !worker.isAlive()) {
      worker = new OnlineActivationThread(this);
      worker.start();
    }
  }

  protected void startSeatPolling() {
    // Same guard as startStatusPolling but starts the offline worker. Both share the worker field,
    // so a live worker of either kind blocks the other.
    if (worker == null || !worker.isAlive()) {
      worker = new OfflineActivationThread(this);
      worker.start();
    }
  }

  protected void setActivation(QActivation activation) {
    this.activation = activation;

    if (this.activation == null) {
      // A null result sends the owner to the page named by getSecondPanelKey, which is the links
      // page in both dialogs.
      this.owner.showPage(this.owner.getSecondPanelKey());
      if (ActivationStepPanel.instanceCount == 0) return;
    }

    // A stored result gives its status code to the owner as the dialog result, then shows the page
    // named by getThirdPanelKey, which is the report page in both dialogs.
    this.owner.setResult(this.activation.getStatus());
    this.owner.showPage(this.owner.getThirdPanelKey());
  }

  public int getStatus() {
    return (activation != null ? activation.getStatus() : -1);
  }

  public int getTotalSeats() {
    return (activation != null ? activation.getTotalSeats() : -1);
  }

  public int getUsedSeats() {
    return (activation != null ? activation.getUsedSeats() : -1);
  }

  /**
   * Static access to a panel's owner for callers that hold only the panel.
   */
  static ActivationDialogBase getOwner(ActivationProgressPanel panel) {
    return panel.owner;
  }

  private static char[] decodeChars(String s) {
    char[] data = s.toCharArray();
    // A one-character string has that character XORed with 0x32 as well; longer strings are
    // returned as their plain characters.
    if (data.length == 1) {
      data[0] ^= 0x32;
    }
    return data;
  }

  private static String decodeString(char[] data) {
    // Each character is XORed in place with a key chosen by its index modulo 5; for example, index
    // 6 gives 6 % 5 = 1, so the key is 0x77. The result is interned.
    for (int i = 0, iEnd = data.length; i < iEnd; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 0x73;
          break;
        case 1:
          key = 0x77;
          break;
        case 2:
          key = 0x65;
          break;
        case 3:
          key = 0x6B;
          break;
        default:
          key = 0x32;
      }
      data[i] ^= key;
    }
    return new String(data).intern();
  }
}
