/*
 * Supplies a `ComboPopup` for a `JComboBox` that shows a subclass-built list inside a
 * `JPopupMenu`. The constructor makes the combo non-editable and obtains the list from
 * `createList`. It then calls `installListeners`, which attaches list handlers and builds the
 * bordered `BorderLayout` menu holding the list. The combo UI installs this object as its key,
 * mouse and motion listener. Releasing Enter on the combo, or left-clicking it while it is
 * enabled, toggles the popup. `show` places the menu just below the combo, or above it near the
 * screen bottom, and moves focus into the list.
 */
package com.lorrodor.shasta.ui2;


import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.ComboPopup;

@SuppressWarnings("javadoc")
public abstract class ComboPopupBase implements ComboPopup, PopupMenuListener, KeyListener, MouseListener, MouseMotionListener
{
  protected JComboBox comboBox;
  protected JPopupMenu popupMenu;
  protected JList list;
  /**
   * The list returned by `createList`; it is put in the menu, given the handlers, and returned by
   * `getList`.
   */
  protected JList popupList;
  

  public ComboPopupBase(JComboBox combobox)
  {
    super();
    comboBox = combobox;
    comboBox.setEditable(false);
    popupMenu = new JPopupMenu();
    list = new JList();
    // `createList` runs inside this superclass constructor, before subclass field initializers and
    // constructor bodies, so an override cannot rely on subclass fields set there.
    popupList = createList();
    // Must follow `createList`, because `installListeners` uses `popupList` at once.
    installListeners();
  }

  protected abstract JList createList();

  @Override
  public KeyListener getKeyListener()
  {
    return this;
  }

  @Override
  public JList getList()
  {
    return popupList;
  }

  @Override
  public MouseListener getMouseListener()
  {
    return this;
  }
  
  @Override
  public MouseMotionListener getMouseMotionListener()
  {
    return this;
  }

  @Override
  public void hide()
  {
    popupMenu.setVisible(false);
  }

  @Override
  public boolean isVisible()
  {
    return popupMenu.isVisible();
  }

  @Override
  public void show()
  {
    Point location = this.computePopupLocation();
    popupMenu.show(comboBox, location.x, location.y);
    // Focus moves to the list so keystrokes reach the `ListKeyHandler` installed on it.
    popupList.requestFocus();
  }

  /**
   * Works in combo coordinates and returns a rectangle whose origin is the popup position relative
   * to the combo.
   */
  protected Rectangle computeBounds(int x, int y, int w, int h)
  {
    Rectangle screenBounds;
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    GraphicsConfiguration gc = comboBox.getGraphicsConfiguration();
    Point p = new Point();
    // `p` starts at screen (0,0); after conversion it holds the screen origin in combo
    // coordinates, which shifts the screen bounds into the same space as the combo.
    SwingUtilities.convertPointFromScreen(p, comboBox);
    if (gc != null)
    {
      // Screen insets cover areas such as taskbars, so the usable area shrinks by them.
      Insets i = toolkit.getScreenInsets(gc);
      screenBounds = gc.getBounds();
      screenBounds.width -= (i.left + i.right);
      screenBounds.height -= (i.top + i.bottom);
      screenBounds.x += (p.x + i.left);
      screenBounds.y += (p.y + i.top);
      if ((LoggerFactory.stopFlag != 0))
      screenBounds = new Rectangle(p, toolkit.getScreenSize());
    }
    else
    {
      // With no graphics configuration, the whole default screen size is used, with no insets.
      screenBounds = new Rectangle(p, toolkit.getScreenSize());
    }
    Rectangle rect = new Rectangle(x, y, w, h);
    // The rectangle is flipped above the combo when its bottom passes the usable bottom and it
    // fits on the screen. Example: a 24-high combo at screen y 750 on an 800-high screen with a
    // 40-pixel bottom inset gives `screenBounds` y -750 and height 760. Then 24+24=48 exceeds 10,
    // so y becomes -24.
    if (y + h > screenBounds.y + screenBounds.height && h < screenBounds.height)
    {
      rect.y = -rect.height;
    }
    return rect;
  }

  private Point computePopupLocation()
  {
    Dimension size = comboBox.getSize();
    Insets insets = comboBox.getInsets();
    // Width excludes the combo's left and right insets; height stays the combo's own height.
    size.setSize(size.width - (insets.right + insets.left), size.height);
    // Only the location is used; the passed height matters only for the flip test in
    // `computeBounds`.
    return computeBounds(0, comboBox.getBounds().height, size.width, size.height).getLocation();
  }

  @Override
  public void uninstallingUI()
  {
    popupMenu.removePopupMenuListener(this);
  }

  private static final String layoutConstraint;
  
  // Decodes the layout constraint used for the popup list.
  static
  {
  	char[] chars = "".toCharArray();
  	
  	for (int x = 0, sl; (sl = chars.length) > x; x++)
	chars[x] ^= (x % 5 != 0) ? (x % 5 != 1) ? (x % 5 != 2) ? (x % 5 != 3) ? 118 : 33 : 17 : 13 : 77;
	
	layoutConstraint = new String(chars).intern();
  }
  
  protected void installListeners()
  {
    popupList.addListSelectionListener(new ListSelectionSync(this));
    popupList.addKeyListener(new ListKeyHandler(this));
    popupList.addMouseListener(new HideOnClickListener(this));
    // When nothing is selected and the list is non-empty, the first item is selected without
    // scrolling and then deselected. The selection listener added above sees both changes, and the
    // selection ends empty.
    if (popupList.getSelectedIndex() == -1 &&
      popupList.getModel().getSize() > 0)
    {
      popupList.setSelectedValue(popupList.getModel().getElementAt(0), false);
      popupList.removeSelectionInterval(0, 0);
    }
    // This menu replaces the one made in the constructor; `show`, `hide`, `isVisible` and
    // `uninstallingUI` all act on it.
    popupMenu = new JPopupMenu();
    popupMenu.setBorder(BorderFactory.createLineBorder(Color.black));
    popupMenu.setLayout(new BorderLayout());
    popupMenu.addPopupMenuListener(this);
    // Added with no constraint, so `BorderLayout` places the list in the center, with no scroll
    // pane around it.
    popupMenu.add(popupList);
  }

  protected void togglePopup()
  {
    if (isVisible())
    {
      hide();
      if (!(LoggerFactory.stopFlag != 0))
      return;
    }
    show();
  }

  /**
   * Always false.
   */
  public boolean isAutoSelectEnabled()
  {
    return false;
  }

  @Override
  public void popupMenuCanceled(PopupMenuEvent e)
  {
  }

  @Override
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
  {
  }

  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent e)
  {
  }

  @Override
  public void keyPressed(KeyEvent e)
  {
  }

  @Override
  public void keyReleased(KeyEvent e)
  {
    int keyCode = e.getKeyCode();
    // Only the release of Enter toggles; the press is ignored. In the list, `ListKeyHandler` hides
    // the popup on the same key.
    if (keyCode == KeyEvent.VK_ENTER)
    {
      togglePopup();
    }
  }

  @Override
  public void keyTyped(KeyEvent e)
  {
  }

  @Override
  public void mouseClicked(MouseEvent e)
  {
    /*
     * Only left clicks toggle the popup.
     */
    if (!SwingUtilities.isLeftMouseButton(e))
      return;

    // Clicks on a disabled combo are ignored.
    if (!comboBox.isEnabled())
      return;

    // The combo takes focus first; if the popup then opens, `show` moves focus into the list.
    comboBox.requestFocus();
    togglePopup();
  }

  @Override
  public void mouseEntered(MouseEvent e)
  {
  }

  @Override
  public void mouseExited(MouseEvent e)
  {
  }

  @Override
  public void mousePressed(MouseEvent e)
  {
  }

  @Override
  public void mouseReleased(MouseEvent e)
  {
  }

  @Override
  public void mouseDragged(MouseEvent event)
  {
  }

  @Override
  public void mouseMoved(MouseEvent event)
  {
  }
}
