/*
 * Lets the user record a keyboard shortcut: a read-only text field shows it, a button beside it
 * starts a capture, and a hint label below it keeps room for a hint. startCapture sends the keys
 * of the enclosing JDialog through its glass pane and starts a PollThread. The next key release,
 * or hiding of the field or dialog, calls stopCapture, which undoes those steps. keyReleased then
 * turns the key and the held Ctrl, Shift and Alt into display text and key codes and notifies the
 * registered ChangeListener2 instances. The field must sit inside a JDialog, because addNotify,
 * startCapture and stopCapture cast the window ancestor to one.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ShortcutField extends JPanel implements KeyListener, ComponentListener {
  // Subviews
  private JTextField shortcutField;
  private JButton captureButton;
  
  private JButton defaultButton;
  
  private JLabel hintLabel;
  
  // Data
  private String shortcut;
  
  /**
   * Codes of the last captured shortcut, modifiers first and the main key last; keyReleased
   * replaces the list instead of clearing it, so a list already returned by getKeyCodes keeps the
   * old codes.
   */
  private List<Integer> keyCodes = new LinkedList<Integer>();
  
  private static final String labelText;
  static {
      // The resource key is computed at class load by running the literal through toXorChars and
      // then xorToString.
      labelText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
  }

  private static final String buttonText;
  static {
      buttonText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
  }
  
  private static final String[] modifierNames;
  static {
      // Display prefixes for modifiers; keyReleased uses index 1 for Ctrl, 0 for Shift and 2 for
      // Alt.
      modifierNames = new String[]{xorToString(toXorChars("")),
    		  			xorToString(toXorChars("")),
    		  			xorToString(toXorChars(""))};
  }
  
  private PollThread captureThread;
  
  private List<ChangeListener2> listeners = new ArrayList<ChangeListener2>();
  private static final LayoutMetrics layoutSettings = LayoutMetrics.getInstance();
  
  public ShortcutField() {

    super(new GridBagLayout());
    
    // shortcut is still null at this point, so the field starts without text.
    shortcutField = new JTextField(getShortcut());
    shortcutField.setEditable(false);
    // Disabled as well as read-only, so the field can neither be edited nor take focus.
    shortcutField.setEnabled(false);
    captureButton = new JButton(buttonText);
    captureButton.addActionListener(new ActionDelegate(this));
    hintLabel = new JLabel(labelText);
    // The label is sized to its full text and then emptied, so its row keeps that space and the
    // layout stays put when the hint text is set later.
    hintLabel.setMinimumSize(hintLabel.getPreferredSize());
    hintLabel.setPreferredSize(hintLabel.getPreferredSize());
    hintLabel.setText("");
    
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1.0;
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.HORIZONTAL;
    add(shortcutField, gc);
    
    gc.gridx++;
    gc.weightx = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.insets.left = layoutSettings.getPopupGapSize().width;
    add(captureButton, gc);
    
    gc.gridx = 0; gc.gridy++;
    gc.gridwidth = 2;
    gc.weighty = 1.0;
    gc.anchor = GridBagConstraints.CENTER;
    gc.insets.top = 3;
    add(hintLabel, gc);
    
  }
  
  public void addNotify() {

    super.addNotify();
    
    // Cached so that stopCapture can restore the button that startCapture removes.
    defaultButton = ((JDialog)SwingUtilities.getWindowAncestor(this)).getRootPane()
        .getDefaultButton();
  }
  
  public String getShortcut() {

    return shortcut;
  }
  
  public void setShortcut(String s) {

    shortcut = s;
    shortcutField.setText(shortcut);
  }
  
  public List<Integer> getKeyCodes() {

    return keyCodes;
  }
  
  public void setKeyCodes(List<Integer> aKeyCodes) {

    keyCodes = aKeyCodes;
  }
  
  private void startCapture() {

    JDialog dialog = ((JDialog)SwingUtilities.getWindowAncestor(this));
    Component pane = dialog.getGlassPane();
    captureButton.setEnabled(false);
    // With no default button, Enter pressed during capture is recorded as a key instead of
    // pressing the dialog's default button.
    dialog.getRootPane().setDefaultButton(null);
    pane.setVisible(true);
    pane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    pane.addKeyListener(this);
    // The glass pane takes focus so that it receives the keys while capturing.
    pane.requestFocus();
    addComponentListener(this);
    // Watching both this field and the dialog lets componentHidden end the capture when either is
    // hidden.
    dialog.addComponentListener(this);
    
    captureThread = new PollThread(this);
    captureThread.start();
  }
  
  public void stopCapture() {

    // No capture is running, so the call does nothing; keyReleased and componentHidden can both
    // reach this method without harm.
    if (captureThread == null) return;
    
    JDialog dialog = (JDialog)SwingUtilities.getWindowAncestor(this);
    captureThread.cancel();
    try {
        // Waits for the thread to end before the UI is restored; an interruption is ignored.
        captureThread.join();
    }
    catch (Exception ex) {
        // no-op
    }
    captureThread = null;
    
    Component pane = dialog.getGlassPane();
    pane.setVisible(false);
    pane.removeKeyListener(this);
    removeComponentListener(this);
    dialog.removeComponentListener(this);
    dialog.getRootPane().setDefaultButton(defaultButton);
    captureButton.setEnabled(true);
    hintLabel.setText("");
  }

  public void keyPressed(KeyEvent e) {

    // Nop, handled by keyReleased()!
  }

  public void keyReleased(KeyEvent e) {

    // Capture ends on the first key release, before the shortcut is built.
    stopCapture();
    
    StringBuffer buffer = new StringBuffer();
    keyCodes = new LinkedList<Integer>();
    // Example: releasing S while Ctrl and Shift are held gives keyCodes [VK_CONTROL, VK_SHIFT,
    // VK_S] and the text modifierNames[1] + modifierNames[0] + "S".
    if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) > 0) {
      buffer.append(modifierNames[1]);
      keyCodes.add(Integer.valueOf(KeyEvent.VK_CONTROL));
    }
    if ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) > 0) {
      buffer.append(modifierNames[0]);
      keyCodes.add(Integer.valueOf(KeyEvent.VK_SHIFT));
    }
    if ((e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) > 0) {
      buffer.append(modifierNames[2]);
      keyCodes.add(Integer.valueOf(KeyEvent.VK_ALT));
    }
    buffer.append(KeyEvent.getKeyText(e.getKeyCode()).toUpperCase());
    keyCodes.add(Integer.valueOf(e.getKeyCode()));
    
    setShortcut(buffer.toString());
    fireShortcutChanged(new ChangeEvent2(this, getShortcut()));
  }

  public void keyTyped(KeyEvent e) {
    // Nop, handled by keyReleased()!
  }

  public void componentResized(ComponentEvent e) {

    // Nop
  }

  public void componentMoved(ComponentEvent e) {

    // Nop
  }

  public void componentShown(ComponentEvent e) {

    // Nop
  }

  public void componentHidden(ComponentEvent e) {
    
    stopCapture();
  }
  
  public void addListener(ChangeListener2 l) {

    listeners.add(l);
  }
  
  public void removeListener(ChangeListener2 l) {

    listeners.remove(l);
  }
  
  public void fireShortcutChanged(ChangeEvent2 e) {

      // The flag is read once before the loop; listeners are called in registration order, and the
      // loop stops after the first listener whenever the flag is true.
      boolean abort = ComponentFactory.abortFlag;
      for (ChangeListener2 listener : listeners) {
          listener.shortcutChanged(e);
          if (abort) {
              break;
          }
      }
  }

/**
 * Gives package classes access to the private startCapture.
 */
static void startCaptureFor(ShortcutField shortcutfield) {
    shortcutfield.startCapture();
  }

  static String getLabelText() {
    return labelText;
  }

  static JLabel getHintLabel(ShortcutField shortcutfield) {
    return shortcutfield.hintLabel;
  }
    
    /**
     * Only a one-character input is changed, XORed with 99; longer or empty input is returned
     * unchanged.
     */
    private static char[] toXorChars (String _raw) {
       char[] _tmp = _raw.toCharArray();
       if (_tmp.length == 1) {
          _tmp[0] ^= 99;
        }
        return _tmp;
    }
    
    /**
     * XORs each character in place with a key that repeats every five positions (123, 23, 10, 15,
     * 99) and returns the interned result.
     */
    private static String xorToString (char[] _tmp) {
      for (int i = 0, _j = _tmp.length; i < _j; i++) {
        switch (i % 5) {
           case 0 : _tmp[i] ^= 123; break;
           case 1 : _tmp[i] ^= 23; break;
           case 2 : _tmp[i] ^= 10; break;
           case 3 : _tmp[i] ^= 15; break;
           default: _tmp[i] ^= 99; break;
        }
      }
      return new String(_tmp).intern();
    }

}
