/*
 * Read-only JTextPane that shows log text with one foreground style per level group and a
 * right-click popup menu. The six menu labels are looked up from QResourceManager once, in the
 * static initializer. The popup is built on its first request and wires each item to an action
 * class. Clear goes through LogController, and three mutually exclusive check items set the
 * controller's threshold. Each time the menu is fetched, the item matching the current threshold
 * is checked. Text is inserted at the end and the caret follows it, so the view keeps showing the
 * newest line.
 */
package com.lorrodor.shasta.logview;


import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;

import java.awt.Color;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class LogPane extends JTextPane {
  private Document doc;
  private SimpleAttributeSet errorStyle;
  private SimpleAttributeSet infoStyle;
  private SimpleAttributeSet debugStyle;
  /**
   * All three colours start as black, so the styles look alike until a colour differs.
   */
  private Color errorColor = Color.BLACK;
  private Color infoColor = Color.BLACK;
  private Color debugColor = Color.BLACK;
  private JPopupMenu popupMenu;
  /**
   * Guards the build in getPopupMenu so the items and their listeners are created only once.
   */
  private boolean menuBuilt = false;
  private static String firstItemText;
  private static String lastItemText;
  private static String clearItemText;
  private static String errorItemText;
  private static String infoItemText;
  private static String allItemText;
  private JCheckBoxMenuItem errorItem;
  private JCheckBoxMenuItem infoItem;
  private JCheckBoxMenuItem allItem;
  
  static {
    firstItemText = QResourceManager.getInstance().getString(decode(""));
    lastItemText = QResourceManager.getInstance().getString(decode(""));
    clearItemText = QResourceManager.getInstance().getString(decode(""));
    errorItemText = QResourceManager.getInstance().getString(decode(""));
    infoItemText = QResourceManager.getInstance().getString(decode(""));
    allItemText = QResourceManager.getInstance().getString(decode(""));
  }
  
  // Resource keys are stored XOR-scrambled with a repeating five-value key.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 80;
        break;
      case 1:
        key = 35;
        break;
      case 2:
        key = 100;
        break;
      case 3:
        key = 105;
        break;
      default:
        key = 108;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  public LogPane() {
    super();
    final int ti = LogController.clearCount;
    // The document is cached once here. appendText and clear work on this reference.
    doc = getDocument();
    errorStyle = new SimpleAttributeSet();
    errorStyle.addAttribute(StyleConstants.Foreground, errorColor);
    infoStyle = new SimpleAttributeSet();
    infoStyle.addAttribute(StyleConstants.Foreground, infoColor);
    debugStyle = new SimpleAttributeSet();
    debugStyle.addAttribute(StyleConstants.Foreground, debugColor);
    setEditable(false);
    setBorder(null);
    // Right-click handling goes to PopupMouseListener, which is given this pane.
    addMouseListener(new PopupMouseListener(this));
    if (ti != 0) {
      Node.globalCounter++;
    }
  }
  
  /**
   * Builds the menu on first call. On every call it also checks the item that matches the current
   * threshold.
   */
  private JPopupMenu getPopupMenu() {
    final int ti = LogController.clearCount;
    if (!menuBuilt) {
      popupMenu = new JPopupMenu();
      JMenuItem firstItem = new JMenuItem(firstItemText);
      JMenuItem clearItem = new JMenuItem(clearItemText);
      errorItem = new JCheckBoxMenuItem(errorItemText);
      infoItem = new JCheckBoxMenuItem(infoItemText);
      allItem = new JCheckBoxMenuItem(allItemText);
      JMenuItem lastItem = new JMenuItem(lastItemText);
      // The button group makes the three level items exclusive, so checking one unchecks the
      // others.
      ButtonGroup group = new ButtonGroup();
      group.add(errorItem);
      group.add(infoItem);
      group.add(allItem);
      firstItem.addActionListener(new FirstMenuItemAction(this));
      clearItem.addActionListener(new ClearAction(this));
      errorItem.addActionListener(new ErrorLevelAction(this));
      infoItem.addActionListener(new InfoLevelAction(this));
      allItem.addActionListener(new AllLevelAction(this));
      lastItem.addActionListener(new LastMenuItemAction(this));
      popupMenu.add(firstItem);
      popupMenu.add(clearItem);
      popupMenu.add(new JSeparator());
      popupMenu.add(errorItem);
      popupMenu.add(infoItem);
      popupMenu.add(allItem);
      popupMenu.add(new JSeparator());
      popupMenu.add(lastItem);
      menuBuilt = true;
    }
    // The thresholds 40000, 20000 and MIN_VALUE are log4j ERROR, INFO and ALL. Any other value
    // goes to the default case. For example, the startup default of 10000 resets the threshold to
    // ALL and checks the all item the first time the menu opens.
    switch (LogController.getInstance().getThreshold()) {
    case 40000:
      errorItem.setSelected(true);
      if (ti == 0)
        break;
    case 20000:
      infoItem.setSelected(true);
      if (ti == 0)
        break;
    case Integer.MIN_VALUE:
      allItem.setSelected(true);
      if (ti == 0)
        break;
    default:
      LogController.getInstance().setThreshold(Integer.MIN_VALUE);
      allItem.setSelected(true);
      break;
    } 
    return popupMenu;
  }
  
  public void appendText(String message, int which) {
    final int ti = LogController.clearCount;
    SimpleAttributeSet as;
    // When clearCount is zero, 40000 picks the error style and 10000 the debug style. Any other
    // value, such as 20000 or 30000, gets the info style.
    switch (which) {
    case 40000:
      as = errorStyle;
      if (ti == 0)
        break;
    case 10000:
      as = debugStyle;
      if (ti == 0)
        break;
    default:
      as = infoStyle;
      break;
    } 
    try {
      doc.insertString(doc.getLength(), message, as);
    } catch (BadLocationException e) {
      ExceptionReporter.getInstance().report(e);
    } 
    // Moving the caret to the end scrolls the view to the newest text.
    setCaretPosition(getDocument().getLength());
  }
  
  /**
   * Empties only the pane. LogController.clear is what also empties the shared buffer.
   */
  public void clear() {
    try {
      doc.remove(0, doc.getLength());
    } catch (BadLocationException e) {
      ExceptionReporter.getInstance().report(e);
    } 
  }
  
  /**
   * Package-level static hooks that give other classes access to the private popup field and its
   * builder.
   */
  static JPopupMenu setPopupMenu(LogPane pane, JPopupMenu menu) {
    pane.popupMenu = menu;
    return menu;
  }
  
  static JPopupMenu buildPopupMenu(LogPane pane) {
    return pane.getPopupMenu();
  }
  
  static JPopupMenu popupMenuOf(LogPane pane) {
    return pane.popupMenu;
  }
}
