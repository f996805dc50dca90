/*
 * Builds a modal crash dialog that shows an icon, a description, the crash details in a read-only
 * wrapping text area, and the absolute path of a log file with a button that opens it through
 * BrowserLauncher. The toolbar holds three buttons. Close cancels the dialog, retry accepts it,
 * and the details button opens an ActivationFailureDialog for the same cause. The static
 * initializer fills a six-entry string table, the logger and the resource texts; the indices into
 * that table used throughout the class must match the order of that initializer. All four buttons
 * report to this dialog's actionPerformed, which dispatches on the event source.
 */
package com.lorrodor.shasta.exception;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.config.BrowserLauncher;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.dialog3.BaseDialog;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

  /**
   * A dialog that reports an error, shows its details and the path of the
   * log file that was written.
   */


public class CrashReportDialog extends BaseDialog implements ActionListener
{
  private        JButton          openButton;
  private        JButton          detailsButton;
  private        JButton          closeButton;
  private        JButton          retryButton;
  private        JTextField       pathField;
  private        Throwable        cause;
  private        File             logFile;
  private        String           details;
  private static final Logger     LOG;
  private static final String     dialogTitle;
  private static final Icon       icon;
  private static final String     descriptionText;
  private static final String     pathLabelText;
  /**
   * Index 0 is the log message for a failed launch, 1 is the open-button label, 2 is a UIManager
   * font key, and 5, 3 and 4 are the toolbar labels in button order.
   */
  private static final String[]   strings;

  static
  {
    String[] strs = new String[6];
    int j = 0;

    strs[j++] = decryptString(decryptChars(""));
    strs[j++] = decryptString(decryptChars(""));
    strs[j++] = decryptString(decryptChars(""));
    strs[j++] = decryptString(decryptChars(""));
    strs[j++] = decryptString(decryptChars(""));
    strs[j++] = decryptString(decryptChars(""));
    strings = strs;

    LOG = LoggerFactory.getLogger(decryptString(decryptChars("")));

    QResourceManager resMgr = QResourceManager.getInstance();
    String name = decryptString(decryptChars(""));
    dialogTitle = resMgr.getString(name);

    name = decryptString(decryptChars(""));
    descriptionText = resMgr.getString(name);

    name = decryptString(decryptChars(""));
    pathLabelText = resMgr.getString(name);

    name = decryptString(decryptChars(""));
    icon = resMgr.getImage(name);
  }


    /**
     * Creates an instance of the dialog
     *
     * @param owner the owner of the dialog
     * @param cause the exception that caused the crash.
     * @param details  details about the crash for the details panel.
     * @param logFile   the log file whose path is shown
     */


  public CrashReportDialog(Frame owner, Throwable cause, String details,
    File logFile)
  {
    // The final two flags are passed to BaseDialog before any fields are set, so content creation
    // triggered by buildLayout sees cause, details and logFile already stored.
    super(owner, dialogTitle, true, false);
    this.cause = cause;
    this.details = details;
    this.logFile = logFile;
    buildLayout();

    // pathField is assigned in createDetailsPanel, so buildLayout must have built the content by
    // this point. logFile must be non-null here.
    pathField.setText(this.logFile.getAbsolutePath());

    // Packing after the path is set sizes the dialog to the filled-in content before centering.
    invalidate();
    pack();
    centerOnScreen();
  }


  @Override
	protected JComponent createContent()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    panel.add(new JLabel(icon), constraints);
    constraints.gridx++;

    // The 10-pixel left inset separates the icon from the details column, which gets all extra
    // space in both directions.
    constraints.insets.left = 10;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    panel.add(createDetailsPanel(), constraints);

    return panel;
  }


  protected JComponent createDetailsPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    panel.add(new JLabel(descriptionText), constraints);
    constraints.gridy++;

    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    // Only the text area row grows vertically, so resizing enlarges the details view while the
    // labels and path row keep their height.
    constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    JTextArea area = new JTextArea(3, 30);
    area.setWrapStyleWord(true);
    area.setLineWrap(true);
    area.setOpaque(false);
    area.setEditable(false);
    area.setMargin(new Insets(0, 2, 0, 2));
    area.setFont(UIManager.getFont(strings[2]));
    area.setText(details);
    // Moves the caret to the start so the scroll pane opens at the top of long details rather than
    // at the end of the inserted text.
    area.setCaretPosition(0);
    panel.add(new JScrollPane(area, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
      JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), constraints);
    constraints.gridy++;

    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    panel.add(new JLabel(pathLabelText), constraints);
    constraints.gridy++;

    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    pathField = new JTextField(30);
    pathField.setEditable(false);
    pathField.setOpaque(false);
    panel.add(pathField, constraints);
    // gridx is advanced without changing gridy, which places the open button to the right of the
    // path field on the same row.
    constraints.gridx++;

    constraints.weightx = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    // insets.top still holds the vertical gap from the path field row, so the button lines up with
    // the field.
    constraints.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
    openButton = new JButton(strings[1]);
    openButton.setMargin(new Insets(0, 3, 0, 3));
    openButton.addActionListener(this);
    panel.add(openButton, constraints);

    return panel;
  }


  @Override
	protected JComponent createToolbar()
  {
    AbstractButton[] buttons = new AbstractButton[3];
    JPanel panel;

    // The casts below rely on createButtonPanel filling the array in label order, so strings[5]
    // labels detailsButton, strings[3] labels retryButton and strings[4] labels closeButton.
    panel = ComponentFactory.createButtonPanel(new String[]{ strings[5],
      strings[3], strings[4] }, this, buttons);
    detailsButton = (JButton)buttons[0];
    retryButton = (JButton)buttons[1];
    closeButton = (JButton)buttons[2];
    // Making close the default button means pressing Enter cancels the dialog.
    getRootPane().setDefaultButton(closeButton);
    return panel;
  }


    /**
     * Implements java.awt.event.ActionListener
     *
     * @param event the action event to be handled.
     */

  @Override
	public void actionPerformed(ActionEvent event)
  {
    // Sources are compared by identity with the stored buttons, and each branch returns, so at
    // most one action runs per event.
    Object source = event.getSource();

    if (source == closeButton)
    {
      cancel();
      return;
    }

    if (source == retryButton)
    {
      accept();
      return;
    }

    if (source == openButton)
    {
      try
      {
        BrowserLauncher launcher = BrowserLauncher.getInstance();
        // The log file is opened as a file URL. Any failure is logged and not shown to the user,
        // and the dialog stays open.
        launcher.launch(logFile.toURL().toString());
      }
      catch (Exception e)
      {
        LOG.error(strings[0], e);
      }

      return;
    }

    if (source == detailsButton)
    {
      // This dialog becomes the owner, which requires the Dialog constructor of
      // ActivationFailureDialog. dispose runs after showModal returns, whatever the outcome.
      ActivationFailureDialog dialog =
        new ActivationFailureDialog(this, cause);
      dialog.showModal();
      dialog.dispose();
      return;
    }
  }


  // XOR-decodes an encoded string constant
  private static String decryptString(char[] chars)
  {
    int i = 0;
    int n = chars.length;
    while (n > i)
    {
      // Same scheme as in ActivationFailureDialog, but with this class's own five key characters,
      // so encoded constants are not interchangeable between the two classes.
      chars[i] ^= ((i % 5) == 0 ? 'l' : ((i % 5) == 1 ? 'F' : ((i % 5) == 2 ? ' ' : ((i % 5) == 3 ? '&' : 'N'))));
      i++;
    }

    return new String(chars).intern();
  }


  private static char[] decryptChars(String encrypted)
  {
    // A new array is returned on each call, so decoding in place never changes the literal. Only a
    // one-character input gets the extra XOR.
    char[] chars = encrypted.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= 'N';
    }

    return chars;
  }
}
