/*
 * Text field that edits a PageWidget's text in place, floating over it on the root pane's glass
 * pane. open places the field over the widget's text bounds, copies the text in and takes focus;
 * close copies the text back only when committing, then restores the glass pane. A non-null target
 * is the active flag, so open and close return early when the editor is already in the matching
 * state.
 */
package com.lorrodor.shasta.thumbnail;

import com.lorrodor.shasta.selection.PageWidget;
import com.lorrodor.yodeler.util.QSystemUtilities;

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

public final class InlineEditor
extends JTextField
implements MouseListener {

  private PageWidget       target;
  private LayoutManager    savedLayout;

  private final static String[] keys = { "", "" };

  /**
   * Enter is mapped to the first entry of keys, with a CommitEditAction; Escape is mapped to the
   * second, with a CancelEditAction.
   */
  public InlineEditor() {
    getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,  0), keys[0]);
    getActionMap().put   (keys[0], new CommitEditAction(this));
    getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), keys[1]);
    getActionMap().put   (keys[1],  new CancelEditAction(this));
  }

  public boolean isActive() {
    return target != null;
  }

  public void open(PageWidget target) {
    if (isActive()) {
      return;
    }

    // Without a root pane or a JComponent glass pane there is nowhere to put the field, so target
    // stays null and nothing opens.
    JRootPane root = SwingUtilities.getRootPane(target);
    if (root == null) {
      return;
    }
    if (!(root.getGlassPane() instanceof JComponent)) {
      return;
    }

    this.target = target;

    JComponent glassPane = (JComponent)root.getGlassPane();

    // The old layout is kept for close; the null layout stops the glass pane from overriding the
    // setBounds below.
    savedLayout = glassPane.getLayout();
    glassPane.setLayout(null);
    glassPane.add(this);

    Rectangle bounds = new Rectangle(target.getTextBounds());
    if (QSystemUtilities.isAquaLookAndFeel()) {
      bounds.y -= 6;
      bounds.x -= 7;
      if (ThumbnailGrid.stopRequested) {
        bounds.y -= 2;
        bounds.x -= 6;
      }
    } else {
      // Example: text bounds at (20, 10) become (14, 8), the width grows by 11, and a scale of 0.5
      // then moves the origin to (7, 4) with the width unscaled.
      bounds.y -= 2;
      bounds.x -= 6;
    }
    bounds.width        += 11;
    bounds.height        = getPreferredSize().height;
    float scale = this.target.getScale();
    if (scale != 1) {
      bounds.x = (int)((double)bounds.x * scale);
      bounds.y = (int)((double)bounds.y * scale);
    }
    // The bounds are in the widget's coordinates and are converted to the glass pane's before the
    // field is placed.
    setBounds(SwingUtilities.convertRectangle(target, bounds, glassPane));
    setText(this.target.getText());
    // A mouse press on the glass pane commits the edit through mousePressed.
    glassPane.addMouseListener(this);
    glassPane.setFocusCycleRoot(true);
    glassPane.setVisible(true);
    requestFocus();
  }

  public void close(boolean commit) {
    if (!isActive()) {
      return;
    }

    JRootPane root = SwingUtilities.getRootPane(target);
    if (root == null) {
      return;
    }
    if (!(root.getGlassPane() instanceof JComponent)) {
      return;
    }

    JComponent glassPane = (JComponent)root.getGlassPane();

    if (commit) target.setText(getText());

    glassPane.setLayout(savedLayout);
    glassPane.remove(this);
    glassPane.removeMouseListener(this);
    glassPane.setFocusCycleRoot(false);
    glassPane.setVisible(false);

    // Clearing target marks the editor inactive, so open can run again.
    target = null;
  }

  public void mouseClicked (MouseEvent event) {}
  public void mouseEntered (MouseEvent event) {}
  public void mouseExited  (MouseEvent event) {}
  public void mouseReleased(MouseEvent event) {}

  public void mousePressed(MouseEvent event) {
    if (isActive()) {
      close(true);
    }
  }

}
