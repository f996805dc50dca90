/*
 * A popup tied to an owner window that hides itself on any mouse press, release or click over the
 * owner's glass pane, on any move, resize or hiding of the owner, and optionally after a timed
 * delay. show() hooks those listeners, clamps the position onto the screen, packs and displays the
 * window; hide() removes the hooks again. Calling show while already showing hides first, so the
 * listeners are never registered twice.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import com.lorrodor.shasta.util.ComponentLayout;
import com.lorrodor.shasta.util.ScreenSize;

public class DismissibleWindow 
extends JWindow
implements MouseListener, ComponentListener {
  /**
   * Delay in milliseconds before the window hides itself; -1 means show starts no timer.
   */
  private int autoHideDelay;

  public DismissibleWindow(Window owner) {
    super(owner);
    this.resetAutoHide();
  }

  public DismissibleWindow(Frame owner) {
    super(owner);
    this.resetAutoHide();
  }

  protected void resetAutoHide() {
    this.autoHideDelay = -1;
  }

  public void setAutoHideDelay(int ms) {
    this.autoHideDelay = ms;
  }

  public int getAutoHideDelay() {
    return this.autoHideDelay;
  }

  public void show() {
    // Hiding first removes the listeners left by the previous showing, keeping one registration
    // per showing.
    if (this.isShowing()) {
      this.hide();
    }

    JRootPane rootPane = SwingUtilities.getRootPane(this.getOwner());
    if (rootPane != null) {
      // grab clicks
      Component glass = rootPane.getGlassPane();
      glass.addMouseListener(this);
      // A visible glass pane receives mouse events over the whole owner, and they reach this
      // window's mouse methods, which dismiss it.
      glass.setVisible(true);
    }

    // listen for move/resize
    this.getOwner().addComponentListener(this);

    if (this.autoHideDelay != -1) {
      // Set a timer to automatically dismiss the window
      HideAction hideAction = new HideAction(this);
      // HideAction is handed this window and is fired by the Swing timer after autoHideDelay
      // milliseconds.
      Timer timer = new Timer(this.autoHideDelay, hideAction);
      timer.start();
    }

    // Bounds check the new position to ensure that we are fully on screen
    Dimension screenSize = ScreenSize.getScreenSize();
    Point windowPos = this.getLocation();
    // Shifts the window left or up by its overhang; for example, x 900, width 200 and screen width
    // 1024 give x = 900 - 76 = 824.
    if (windowPos.x + this.getWidth() > screenSize.width) {
      windowPos.x -= (windowPos.x + this.getWidth() -screenSize.width);
    }
    if (windowPos.y + this.getHeight() > screenSize.height) {
      windowPos.y -= (windowPos.y + this.getHeight() -screenSize.height);
    }
    // The clamp to zero runs after the shifts, so a window larger than the screen keeps its
    // top-left corner on screen.
    if (windowPos.x < 0) {
      windowPos.x = 0;
    }
    if (windowPos.y < 0) {
      windowPos.y = 0;
    }
    this.setLocation(windowPos);

    this.pack();
    super.show();
  }

  public void hide() {
    // The early return means an already hidden window does not touch the glass pane or remove
    // listeners again.
    if (!this.isShowing()) {
      return;
    }
    super.hide();
    
    JRootPane rootPane = SwingUtilities.getRootPane(this.getOwner());
    if (rootPane != null) {
      // stop grabbing clicks
      Component glass = rootPane.getGlassPane();
      glass.removeMouseListener(this);
      glass.setVisible(false);
    }

    // stop listening for move/resize
    this.getOwner().removeComponentListener(this);
  }

  /**
   * Centers the window through ComponentLayout; show does not call this, so callers position the
   * window themselves before showing it.
   */
  public void positionWindow() {
    ComponentLayout.centerWindow(this);
  }

  /**
   * Press, release and click all dismiss, so the first event to arrive hides the window and the
   * later ones hit hide's early return.
   */
  public void mouseClicked(MouseEvent e) {
    this.hide();
  }

  public void mousePressed(MouseEvent e) {
    this.hide();
  }

  public void mouseReleased(MouseEvent e) {
    this.hide();
  }

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  /**
   * Any hide, move or resize of the owner dismisses the popup, so it is not left at a stale
   * position relative to the owner.
   */
  public void componentHidden(ComponentEvent e) {
    this.hide();
  }

  public void componentMoved(ComponentEvent e) {
    this.hide();
  }

  public void componentResized(ComponentEvent e) {
    this.hide();
  }

  public void componentShown(ComponentEvent e) {}
}
