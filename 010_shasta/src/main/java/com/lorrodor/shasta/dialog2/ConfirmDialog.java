/*
 * Shows a modal confirmation dialog with an HTML message and a row of three buttons below it. The
 * message comes from a resource-bundle pattern with the caller's subject inserted into it. The
 * constructor stores the subject first, so it is available when the content is built. Clicking the
 * first or second button records which one was pressed and cancels the dialog; the third button
 * accepts it. After the dialog closes, callers use isSecondChosen to tell the first two buttons
 * apart.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog3.BaseDialog;
import com.lorrodor.shasta.util.LogConfig;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Modal dialog showing a formatted message with three buttons.
 */
@SuppressWarnings("serial")
public class ConfirmDialog extends BaseDialog implements ActionListener {
  /**
   * The logger name, resource keys and button labels are each resolved once, when the class loads,
   * through xorDecode.
   */
  private static Logger log = LogConfig.getLogger(xorDecode(toXorChars("")));
  private static final String title = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String messageFormat = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
  private static final String primaryLabel = xorDecode(toXorChars(""));
  private static final String secondaryLabel = xorDecode(toXorChars(""));
  private static final String tertiaryLabel = xorDecode(toXorChars(""));
  private String subject;
  private JButton firstButton;
  private JButton secondButton;
  private JButton thirdButton;
  private boolean secondChosen;
  public static int layoutCount;

  /**
   * Constructor.
   * 
   * @param parent
   *          parent frame
   * @param msg
   *          message
   */
  public ConfirmDialog(final Frame parent, final String msg) {
    super(parent, title, true, false);
    subject = msg;
    secondChosen = false;
    // The content built here formats subject, so subject and secondChosen are assigned before this
    // call.
    buildLayout(); // init content

  }

  @Override
  protected JComponent createContent() {
    int layoutCount2 = layoutCount;

    // arrange dialog panel
    final JPanel panel = new JPanel(new GridBagLayout());
    final GridBagConstraints c = new GridBagConstraints();

    // MessageFormat puts subject in place of the {0} placeholder: the pattern "Remove {0}?" with
    // subject "Node 3" shows "Remove Node 3?". A literal apostrophe in the pattern must be written
    // twice.
    final String text = MessageFormat.format(messageFormat, subject);
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    // The message sits in a single cell at the top left and stretches across the full width;
    // weightx 1 gives it all extra horizontal space when the dialog gets wider.
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    panel.add(ComponentFactory.createHtmlPane(text), c);

    if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
      ++layoutCount2;
      layoutCount = layoutCount2;
    }

    return panel;
  }

  @Override
  protected JComponent createToolbar() {
    int layoutCount2 = layoutCount;

    final AbstractButton[] buttons = new AbstractButton[3];
    // The factory gets this dialog as the listener for every button and an empty array with three
    // slots. The slots are then read back in label order and cast, so they must hold JButtons.
    final JPanel panel = ComponentFactory.createButtonRow(new String[] { primaryLabel, secondaryLabel, tertiaryLabel }, this,
        buttons);
    firstButton = (JButton) buttons[0];
    secondButton = (JButton) buttons[1];
    thirdButton = (JButton) buttons[2];
    // Because the first button is the default, pressing Enter triggers it, and that goes through
    // actionPerformed just like a click.
    getRootPane().setDefaultButton(firstButton);

    if (layoutCount2 != 0) {
      int w = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
      ++w;
      com.lorrodor.shasta.util.LoggerFactory.stopFlag = w;
    }

    return panel;
  }

  @Override
  public void setVisible(final boolean bVisible) {
    // if dialog is displayed then set focus to initial default component
    if (bVisible) {
      // Focus is requested before super.setVisible because, for a modal dialog, that call blocks
      // until the dialog closes.
      final JComponent fc = getInitialFocusComponent();
      if (fc != null)
        fc.requestFocus();
    }

    super.setVisible(bVisible);
  }

  protected JComponent getInitialFocusComponent() {
    return getDefaultFocusComponent();
  }

  protected JComponent getDefaultFocusComponent() {
    return firstButton;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    final Object source = e.getSource();

    // Both of the first two buttons cancel the dialog. Each click overwrites secondChosen, so it
    // reflects only the last of the two pressed. A source matches at most one button, so the early
    // return only skips the third-button test.
    if (source == firstButton || source == secondButton) {
      secondChosen = (source == secondButton);
      cancel();
      if (layoutCount == 0)
        return;
    }

    if (source == thirdButton) {
      accept();
    }
  }

  /**
   * Return TRUE if the second button was chosen.
   * 
   * @return true if the second button was chosen
   */
  public boolean isSecondChosen() {
    // Stays false unless the second button was the last of the first two buttons to be clicked.
    return secondChosen;
  }

  /**
   * A one-character name is first XORed with 0x42; empty and longer names pass through unchanged.
   */
  static private char[] toXorChars(String name) {
    char[] value = name.toCharArray();
    if(value.length == 1)
    	value[0] ^= 0x42;
    return value;
  }
 
  static private String xorDecode(char[] value)
	{
    int len = value.length;
    for (int i = 0; i < len; i++)
    {
      // Each character is XORed with one of five keys, chosen by its index modulo 5.
      switch (i % 5)
      {
        case  0: value[i] ^= 2;
        break;
        case  1: value[i] ^= 77;
        break;
        case  2: value[i] ^= 93;
        break;
        case  3: value[i] ^= 126;
        break;
        default: value[i] ^= 66;
      }
    }
    // Interning makes equal decoded strings share one instance.
    return new String(value).intern();
	}
}
