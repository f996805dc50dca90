/*
 * Scroll pane that can hold a second viewport, placed by ViewportScrollLayout under a constraint
 * built at class load. The second viewport's horizontal position follows the pane's horizontal
 * scroll bar. setSyncedViewport adds the new viewport, listens to the scroll bar, fires a property
 * change and lays the pane out again. setView2 creates that viewport on first use and sets its
 * view. Each adjustment event moves the synced viewport to the bar's value and keeps its own
 * vertical position.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class SyncedScrollPane extends JScrollPane implements AdjustmentListener {
  static String VIEWPORT_CONSTRAINT;
  protected JViewport syncedViewport;
  private static final String PROPERTY_NAME = decodeString(decodeChars(""));


  public SyncedScrollPane(Component component) {
    super(component);
    setLayout(new ViewportScrollLayout());
  }

  public JViewport getSyncedViewport() {
    return syncedViewport;
  }

  public void setSyncedViewport(JViewport viewport) {
    JViewport oldViewport = getSyncedViewport();
    this.syncedViewport = viewport;
    if (viewport != null) {
      add(viewport, VIEWPORT_CONSTRAINT);
      horizontalScrollBar.addAdjustmentListener(this);
      if (!DialogFactory.bailFlag) {
        firePropertyChange(PROPERTY_NAME, oldViewport, viewport);
        revalidate();
        repaint();
        return;
      }
    }
    // A null argument reaches this point and removes the previous viewport, if there is one, from
    // the pane.
    if (oldViewport != null) {
      remove(oldViewport);
    }
    firePropertyChange(PROPERTY_NAME, oldViewport, viewport);
    revalidate();
    repaint();
  }

  public void setView2(Component component) {
    // On first use the viewport comes from JScrollPane's createViewport and is installed through
    // setSyncedViewport.
    if (getSyncedViewport() == null) {
      setSyncedViewport(createViewport());
    }
    getSyncedViewport().setView(component);
  }

  // keeps the synced viewport's horizontal position in step with the scroll bar
  public void adjustmentValueChanged(AdjustmentEvent adjustmentEvent) {
    // Example: moving the bar to 120 while the synced view sits at y 30 moves it to (120, 30).
    syncedViewport.setViewPosition(new Point(adjustmentEvent.getValue(), syncedViewport.getViewPosition().y));
  }

  private static char[] decodeChars(String string) {
    char[] chars = string.toCharArray();
    // Only a one-character input is masked here; empty and longer inputs pass through unchanged.
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 0x7f);
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    // Each character is XORed with a key picked by its index modulo 5. For example, index 6 gives
    // 6 % 5 = 1, so it uses 'M'.
    for (int len = chars.length, i = 0; i < len; i++) {
      switch (i % 5) {
        case 0: chars[i] = (char) (chars[i] ^ 0x0c); break;
        case 1: chars[i] = (char) (chars[i] ^ 'M'); break;
        case 2: chars[i] = (char) (chars[i] ^ 0x1e); break;
        case 3: chars[i] = (char) (chars[i] ^ 'H'); break;
        default: chars[i] = (char) (chars[i] ^ 0x7f); break;
      }
    }
    return new String(chars).intern();
  }


  static {
    // This is set during class initialisation, so it is ready before any instance adds a viewport
    // under it.
    VIEWPORT_CONSTRAINT = decodeString(decodeChars(""));
  }
}
