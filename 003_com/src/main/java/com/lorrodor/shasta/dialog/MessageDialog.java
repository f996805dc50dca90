/*
 * Shows a modal dialog whose message is a resource pattern filled with one item name, above a row
 * of three buttons. The constructor stores the name and then calls initDialog. The two create
 * methods override BaseDialog hooks to build the message and the button row, passing this dialog
 * as the listener for the buttons. After the dialog closes, callers read isCancelled to learn
 * whether the cancel button ended it.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.BaseDialog;
import com.lorrodor.shasta.util.DebugLog;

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
 * Modal dialog that shows a message about an item, with three buttons.
 */
public class MessageDialog extends BaseDialog
  implements ActionListener {
  private static Logger logger = DebugLog.getLogger(xorDecode(xorChars("")));
  
  /** Dialog title. */
  private static final String title = QResourceManager.getInstance().getString(xorDecode(xorChars("")));
  /** Message pattern. Contains a placeholder for the item name. */
  private static final String messagePattern = QResourceManager.getInstance().getString(xorDecode(xorChars("")));
  
  /** Button label. */
  private static final String okLabel = xorDecode(xorChars(""));
  
  /** Button label. */
  private static final String cancelLabel = xorDecode(xorChars(""));
  
  /** Button label. */
  private static final String extraLabel = xorDecode(xorChars(""));
  
  /** Item name filled into the message. */
  private String itemName;
  
  /** Button for confirming the operation. */
  private JButton okButton;
  
  /** Button for cancelling the operation. */
  private JButton cancelButton;
  
  /** Third button of the dialog. */
  private JButton extraButton;
  
  /** Flag - true if the user cancelled the operation. */
  private boolean cancelled;
  public static boolean layoutToggle;
  
  public MessageDialog(Frame frame,
    String itemName) { 
    super(frame, title, true, false);
    // itemName is assigned before initDialog so that createMessagePanel, which reads it, sees the
    // name if the panels are built during initialization; cancelled starts false and only the
    // cancel button sets it true.
    this.itemName = itemName;
    cancelled = false;
    
    initDialog();
  }
  
  @Override
  protected JComponent createMessagePanel() {
    boolean toggle = layoutToggle;
    JPanel p = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    
    // MessageFormat replaces {0} in the pattern with the item name, e.g. a pattern "Remove {0}?"
    // with the name "Chart" gives "Remove Chart?"; single quotes in the pattern act as escape
    // characters and are not shown literally.
    String text = MessageFormat.format(messagePattern, new Object[] {itemName});
    
    // The text sits in a single grid cell at column 0, row 0. It is left-anchored and fills
    // horizontally, and with weightx 1.0 it takes all extra width when the dialog is wider than
    // the text.
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    p.add(ComponentFactory.createLink(text), c);
    if (Node.stateFlag)
      layoutToggle = !toggle;
    
    return p;
  }
  
  @Override
  protected JComponent createButtonPanel() {
    boolean toggle = layoutToggle;
    AbstractButton[] buttons = new AbstractButton[3];
    
    // buttonRow gets the labels in order and an empty array of three, which it fills so that
    // indexes 0, 1 and 2 match the ok, cancel and extra labels; the casts below need those entries
    // to be JButtons.
    JComponent buttonPanel = ComponentFactory.buttonRow(new String[] {okLabel, cancelLabel,
      extraLabel},
      this, buttons);
    
    okButton = (JButton) buttons[0];
    cancelButton = (JButton) buttons[1];
    extraButton = (JButton) buttons[2];
    
    // Making the ok button the root pane's default button lets Enter trigger it from elsewhere in
    // the dialog.
    getRootPane().setDefaultButton(okButton);
    if (toggle)
      Node.stateFlag = !Node.stateFlag;
    return buttonPanel;
  }
  
  public void setVisible(boolean visible) {
    // Focus is requested before showing because, for a modal dialog, super.setVisible(true) does
    // not return until the dialog is closed. The null check covers a focus target that does not
    // exist yet, such as okButton before createButtonPanel has run.
    if (visible) {
      JComponent comp = getFocusTarget();
      if (comp != null)
        comp.requestFocus();
    }
    super.setVisible(visible);
  }
  
  /**
   * Subclasses can override this or getDefaultFocus to choose which component gets focus when the
   * dialog is shown; by default both lead to the ok button.
   */
  protected JComponent getFocusTarget() {
    return getDefaultFocus();
  }
  
  protected JComponent getDefaultFocus() {
    return okButton;
  }
  
  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();
    // The ok and cancel buttons both close the dialog and differ only in the cancelled flag they
    // leave behind; the extra button does not close it here but hands over to extraAction.
    if ((source == okButton) || (source == cancelButton)) {
      cancelled = (source == cancelButton);
      closeDialog();
      if (!layoutToggle) {
        return;
      }
    }
    if (source == extraButton) {
      extraAction();
    }
  }
  
  public boolean isCancelled() {
    return cancelled;
  }
  
  /**
   * Only a one-character string is altered here, its character XORed with 19; longer or empty
   * strings pass through as their characters unchanged.
   */
  private static char[] xorChars(String v) {
    char[] data = v.toCharArray();
    if (data.length == 1)
      data[0] = ((char)(19 ^ data[0]));
    return data;
  }
  
  /**
   * Each character is XORed with one of five keys chosen by its position modulo 5, and the result
   * is interned so equal results share one String instance.
   */
  private static String xorDecode(char[] data) {
    for (int i = 0; i < data.length; i++) {
      switch (i % 5) {
      case 0: 
        data[i] = ((char)(data[i] ^ 0x4B));
        break;
      case 1: 
        data[i] = ((char)(data[i] ^ 0x29));
        break;
      case 2: 
        data[i] = ((char)(data[i] ^ 0x49));
        break;
      case 3: 
        data[i] = ((char)(data[i] ^ 0x7D));
        break;
      case 4: 
        data[i] = ((char)(data[i] ^ 0x13));
      }
      
    }
    return new String(data).intern();
  }
}
