/*
 * Edits a PageWidget's text in place with a single-line text field laid over the widget on the
 * root pane's glass pane. beginEdit attaches the field, positions it and fills it with the
 * widget's text; endEdit copies the text back on commit and restores the glass pane. Enter, Escape
 * and a mouse press on the glass pane each end the edit through endEdit. The target field is the
 * only edit state, so one editor handles one widget at a time and a second beginEdit is ignored
 * until endEdit has run.
 */
package com.lorrodor.shasta.selection;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class InlineTextEditor extends JTextField implements MouseListener {

  public boolean isEditing()
  {
    return target != null;
  }

  /**
   * Enter commits and Escape cancels, and both bindings apply only while the field itself has
   * focus.
   */
  public InlineTextEditor()
  {
    KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    getInputMap(JComponent.WHEN_FOCUSED).put(enter, keys[0]);
    getActionMap().put(keys[0], new CommitEditAction(this));
    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    getInputMap(JComponent.WHEN_FOCUSED).put(escape, keys[1]);
    getActionMap().put(keys[1], new CancelEditAction(this));
  }

  public void beginEdit(PageWidget widget)
  {
    if (isEditing())
      return;
    // Returns without starting an edit when the widget is not in a window or the glass pane is not
    // a JComponent, so target stays null and isEditing stays false.
    JRootPane root = SwingUtilities.getRootPane(widget);
    if (root == null)
      return;
    Component glass = root.getGlassPane();
    if (!(glass instanceof JComponent))
      return;
    target = widget;
    JComponent panel = (JComponent) glass;
    // The glass pane's layout is saved and replaced with null so that the absolute bounds set
    // below are kept; endEdit puts the saved layout back.
    savedLayout = panel.getLayout();
    panel.setLayout(null);
    panel.add(this);
    // The text bounds are widened by fixed offsets, given the field's preferred height and scaled
    // in x and y, then converted to glass-pane coordinates; at scale 0.5 an x of 40 is shifted to
    // 34 and becomes 17.
    Rectangle bounds = new Rectangle(target.getTextBounds());
    bounds.y -= 2;
    bounds.x -= 6;
    bounds.width += 11;
    bounds.height = getPreferredSize().height;
    float scale = target.getScale();
    if (scale != 1.0) {
      bounds.x = (int) ((double) bounds.x * scale);
      bounds.y = (int) ((double) bounds.y * scale);
    }
    bounds = SwingUtilities.convertRectangle(widget, bounds, panel);
    setBounds(bounds);
    setText(target.getText());
    // This listener lets a press anywhere else on the visible glass pane commit the edit.
    panel.addMouseListener(this);
    // As a focus cycle root, the glass pane keeps focus traversal inside it while the field is
    // shown.
    panel.setFocusCycleRoot(true);
    panel.setVisible(true);
    requestFocus();
  }

  public void endEdit(boolean commit)
  {
    if (!isEditing())
      return;
    JRootPane root = SwingUtilities.getRootPane(target);
    if (root == null)
      return;
    Component glass = root.getGlassPane();
    if (!(glass instanceof JComponent))
      return;
    JComponent panel = (JComponent) glass;
    if (commit) {
      // Only a commit writes the text back; on cancel the widget keeps the text it had before the
      // edit.
      target.setText(getText());
    }
    panel.setLayout(savedLayout);
    panel.remove(this);
    panel.removeMouseListener(this);
    panel.setFocusCycleRoot(false);
    panel.setVisible(false);
    // Clearing target last marks the edit as finished, which lets beginEdit start a new one.
    target = null;
  }

  private LayoutManager savedLayout;

  private PageWidget target;

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mousePressed(MouseEvent e)
  {
    if (isEditing()) {
      endEdit(true);
    }
  }

  public void mouseReleased(MouseEvent e)
  {
  }

  /**
   * Action-map keys for the commit and cancel actions, in that order.
   */
  private static final String[] keys;

  static {
    String key1 = unmask("");
    String key2 = unmask("");

    keys = new String[] { key1, key2 };
  }

  // Reverses the XOR masking of the stored action keys
  private static String unmask(String text)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 67;
          break;
        case 1:
          mask = 67;
          break;
        case 2:
          mask = 65;
          break;
        case 3:
          mask = 3;
          break;
        default:
          mask = 117;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    // The result is interned, so equal keys share one String instance.
    return new String(chars).intern();
  }

}
