/*
 * Builds a two-button dialog whose content is a card panel with four cards: a form, a waiting card
 * with an indeterminate progress bar, a success card and a failure card. Each time showModal runs,
 * it fills the form's text field from the company value in the activation settings and shows the
 * form card. Accepting from the form does not close the dialog; it switches to the waiting card,
 * disables the first button and starts a SubmitThread. The package-level static accessors give
 * that thread the field, the details area and the cause, and let it show the result card.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.activation.ActivationSettings;
import com.lorrodor.shasta.activation.ActivationManager2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

  /**
   * A dialog that collects input about an exception and submits it in the
   * background, showing progress and then the result.
   */


public class ActivationFailureDialog extends TwoButtonDialog
{
  /**
   * Display texts, looked up once from QResourceManager in the static initializer and shared by
   * every instance of the dialog.
   */
  private static       String dialogTitle;
  private static       String keyPromptText;
  private static       String codePromptText;
  private static       String fieldLabelText;
  private static       String waitingText;
  private static       String successText;
  private static       String failureText;
  /**
   * Card names used both when adding the panels in createContent and when switching cards, so each
   * lookup must use the same constant.
   */
  private static final String formCard;
  private static final String waitingCard;
  private static final String successCard;
  /**
   * The same width value is passed to every HTML pane this class creates.
   */
  private static final int LABEL_WIDTH = 300;
  /**
   * Created in createKeyPanel, so it stays null until createContent has run; showModal and accept
   * dereference it.
   */
  private              JTextField     keyField;
  private              JTextArea      detailsArea;
  private              Throwable      cause;
  private              JPanel         cardPanel;
  /**
   * Given to both the dialog and cardPanel in createContent; accept reads its current index to
   * find out which card is visible.
   */
  private              QCardLayout cardLayout;
  private static final String failureCard;

  /**
   * Resolves the card names first, then each resource key in turn, looking up its text in the
   * resource manager.
   */
  static
  {
    waitingCard = decryptString(decryptChars(""));
    failureCard = decryptString(decryptChars(""));
    successCard = decryptString(decryptChars(""));
    formCard = decryptString(decryptChars(""));

    QResourceManager resMgr = QResourceManager.getInstance();

    String name = decryptString(decryptChars(""));
    dialogTitle = resMgr.getString(name);
    name = decryptString(decryptChars(""));
    keyPromptText = resMgr.getString(name);
    name = decryptString(decryptChars(""));
    codePromptText = resMgr.getString(name);
    name = decryptString(decryptChars(""));
    fieldLabelText = resMgr.getString(name);
    name = decryptString(decryptChars(""));
    waitingText = resMgr.getString(name);
    name = decryptString(decryptChars(""));
    successText = resMgr.getString(name);
    name = decryptString(decryptChars(""));
    failureText = resMgr.getString(name);
  }


  /**
   * Only stores the cause; the card panel and fields are built later, when the base class asks for
   * content.
   */
  public ActivationFailureDialog(Dialog owner, Throwable cause)
  {
    super(owner, dialogTitle);
    this.cause = cause;
  }


  public ActivationFailureDialog(Frame owner, Throwable cause)
  {
    super(owner, dialogTitle);
    this.cause = cause;
  }


  @Override
	public boolean showModal()
  {
    // Because the form card is shown before super.showModal, reopening the dialog always starts at
    // the form, with the field reset to the saved company value.
    ActivationManager2 mgr = ActivationManager2.getInstance();
    ActivationSettings activation = mgr.getSettings();
    keyField.setText(activation.getCompany());
    cardLayout.show(cardPanel, formCard);
    return super.showModal();
  }


  @Override
	protected JComponent createContent()
  {
    cardLayout = new QCardLayout();
    setLayout(cardLayout);

    // The add order does not affect which card shows; showModal picks the form card by name.
    cardPanel = new JPanel(cardLayout);
    cardPanel.add(createKeyPanel(), formCard);
    cardPanel.add(createWaitingPanel(), waitingCard);
    cardPanel.add(createSuccessPanel(), successCard);
    cardPanel.add(createFailurePanel(), failureCard);
    return cardPanel;
  }


  protected JPanel createKeyPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    // One constraints object is reused for every row. GridBagLayout copies the constraints on each
    // add, so later changes to gridy or insets do not affect rows already added.
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    panel.add(ComponentFactory.createHtmlPane(keyPromptText, LABEL_WIDTH),
      constraints);
    constraints.gridy++;

    // Each later row sets insets.top again, because the reused insets would otherwise carry the
    // previous gap forward.
    constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height * 2;
    panel.add(ComponentFactory.createHtmlPane(codePromptText, LABEL_WIDTH),
      constraints);
    constraints.gridy++;

    constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    keyField = new JTextField();
    panel.add(keyField, constraints);
    constraints.gridy++;

    constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    panel.add(ComponentFactory.createHtmlPane(fieldLabelText, LABEL_WIDTH),
      constraints);
    constraints.gridy++;

    // Only this last row has weighty 1.0 and fills both ways, so the details area gets all extra
    // height when the dialog grows.
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    // Four rows by ten columns sets only the preferred size; the scroll pane handles longer text,
    // which wraps at word boundaries.
    detailsArea = new JTextArea(4, 10);
    detailsArea.setLineWrap(true);
    detailsArea.setWrapStyleWord(true);
    detailsArea.setBorder(new EmptyBorder(1, 3, 1, 3));
    panel.add(new JScrollPane(detailsArea), constraints);
    return panel;
  }


  private JPanel createWaitingPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    panel.add(ComponentFactory.createHtmlPane(waitingText, LABEL_WIDTH),
      constraints);
    constraints.gridy++;

    constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height * 2;
    // Indeterminate because the background submission reports no progress, only a final result
    // through showResult.
    JProgressBar progress = new JProgressBar();
    progress.setIndeterminate(true);
    panel.add(progress, constraints);
    constraints.gridy++;

    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    // The glue takes all extra vertical space, which keeps the text and bar at the top. The
    // success and failure panels use the same pattern.
    panel.add(Box.createGlue(), constraints);
    return panel;
  }


  private JPanel createSuccessPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    panel.add(ComponentFactory.createHtmlPane(successText, LABEL_WIDTH),
      constraints);
    constraints.gridy++;

    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    panel.add(Box.createGlue(), constraints);
    return panel;
  }


  private JPanel createFailurePanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    panel.add(ComponentFactory.createHtmlPane(failureText, LABEL_WIDTH),
      constraints);
    constraints.gridy++;

    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    panel.add(Box.createGlue(), constraints);
    return panel;
  }


  @Override
	public void accept()
  {
    // From the form card, start the background submission instead of closing
    if (cardLayout.getNameAt(cardLayout.getCurrentIndex()).equals(formCard))
    {
      // The first button is disabled while the thread runs, and showResult enables it again.
      cardLayout.show(cardPanel, waitingCard);
      getFirstButton().setEnabled(false);
      new SubmitThread(this).start();
      return;
    }

    // On any card other than the form, the text field's value is saved back into the settings as
    // the company before the dialog closes.
    ActivationManager2 mgr = ActivationManager2.getInstance();
    ActivationSettings activation = mgr.getSettings();
    activation.setCompany(keyField.getText());
    ActivationManager2.getInstance().setSettings(activation);
    super.accept();
  }


  private void showResult(boolean success)
  {
    // Runs for either outcome, so the first button can accept and close the dialog from the
    // success or the failure card.
    getFirstButton().setEnabled(true);

    if (success)
    {
      cardLayout.show(cardPanel, successCard);
      return;
    }

    cardLayout.show(cardPanel, failureCard);
  }


  /**
   * Static, package-visible accessors that take the dialog as an argument; they expose private
   * state and showResult to other classes in this package, such as the submission thread.
   */
  static JTextField getKeyField(ActivationFailureDialog dialog)
  {
    return dialog.keyField;
  }


  static JTextArea getDetailsArea(ActivationFailureDialog dialog)
  {
    return dialog.detailsArea;
  }


  static Throwable getCause(ActivationFailureDialog dialog)
  {
    return dialog.cause;
  }


  static void showResultFor(ActivationFailureDialog dialog, boolean success)
  {
    dialog.showResult(success);
  }


  // XOR-decodes an encoded string constant
  private static String decryptString(char[] chars)
  {
    // XORs each character in place with one of five fixed key characters, chosen by index modulo
    // 5. For example, index 7 gives 7 % 5 = 2 and uses the third key character.
    int i = 0;
    int n = chars.length;
    while (n > i)
    {
      chars[i] ^= ((i % 5) == 0 ? '\u001d' : ((i % 5) == 1 ? '\001' : ((i % 5) == 2 ? 'J' : ((i % 5) == 3 ? 'T' : '.'))));
      i++;
    }

    // Interning makes equal decoded names the same String instance.
    return new String(chars).intern();
  }


  private static char[] decryptChars(String encrypted)
  {
    // toCharArray returns a new array, so the in-place XOR in decryptString never touches the
    // literal. A one-character input gets an extra XOR here; longer inputs pass through unchanged.
    char[] chars = encrypted.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= '.';
    }

    return chars;
  }
}
