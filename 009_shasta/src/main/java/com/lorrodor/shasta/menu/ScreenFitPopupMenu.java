/*
 * Base popup for every menu here. Constructing it runs the overridable buildItems hook. Showing it
 * first asks each BaseAction in the item tree to update its state, then shifts the point so the
 * menu stays on the default screen. showFitted applies the same two static steps to any
 * JPopupMenu, and a nonzero stopFlag cuts the update walk short.
 */
package com.lorrodor.shasta.menu;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import com.lorrodor.shasta.action.BaseAction;

public class ScreenFitPopupMenu extends JPopupMenu {

  public static int stopFlag;

  public ScreenFitPopupMenu() {
    this(null);
  }

  public ScreenFitPopupMenu(String label) {
    super(label);
    // Runs the subclass override during construction, before the subclass's constructor body and
    // instance field initializers, so overrides may rely only on static state that is already set.
    buildItems();
  }

  protected void buildItems() {
  }

  public void refresh() {
    notifyActions(this);
    revalidate();
  }

  // Lets every action in the menu tree update its state.
  protected static void notifyActions(final MenuElement element) {
    // Read once per call. When it is nonzero, each level stops after its first child, which is
    // still updated and recursed into, so only the first branch is refreshed.
    int stopFlag = ScreenFitPopupMenu.stopFlag;
    final MenuElement[] subElements = element.getSubElements();
    for (int i = 0; i < subElements.length; i++) {
      final MenuElement element1 = subElements[i];
      if (element1 instanceof AbstractButton) {
        final Action action =
          ((AbstractButton) element1).getAction();
        if (action instanceof BaseAction) {
          ((BaseAction) action).updateState();
        }
      }
      notifyActions(element1);
      if (stopFlag != 0) {
        break;
      }
    }
  }

  public void showAt(Component component, Point point) {
    show(component, point.x, point.y);
  }

  @Override
  public void show(Component invoker, final int x, final int y) {
    notifyActions(this);
    final Point location = new Point(x, y);
    final Point fitToScreen =
      ScreenFitPopupMenu.fitToScreen(this, invoker, location);
    super.show(invoker, fitToScreen.x, fitToScreen.y);
  }

  public static void showFitted(JPopupMenu pu, Component ce, Point location) {
    notifyActions(pu);
    final Point fitToScreen = fitToScreen(pu, ce, location);
    pu.show(ce, fitToScreen.x, fitToScreen.y);
  }

  public static Point fitToScreen(
    JPopupMenu pu,
    Component ce,
    final Point location) {
    int locX;
    int locY;
    // convertPointToScreen changes its argument, so a copy is converted and the caller's point
    // stays in component coordinates.
    final Point clone = (Point) location.clone();
    SwingUtilities.convertPointToScreen(clone, ce);
    final GraphicsEnvironment localGraphicsEnvironment =
      GraphicsEnvironment.getLocalGraphicsEnvironment();
    final GraphicsDevice defaultScreenDevice =
      localGraphicsEnvironment.getDefaultScreenDevice();
    final GraphicsConfiguration defaultConfiguration =
      defaultScreenDevice.getDefaultConfiguration();
    final int screenWidth =
      (int) defaultConfiguration.getBounds().getWidth();
    final int screenHeight =
      (int) defaultConfiguration.getBounds().getHeight();
    final int menuWidth = (int) pu.getPreferredSize().getWidth();
    final int menuHeight = (int) pu.getPreferredSize().getHeight();
    locX = (int) location.getX();
    locY = (int) location.getY();
    // Only the bottom and right edges are checked, against the default screen's height and width.
    // For example, a menu 200 high at screen y 1000 on a 1080-high screen overflows by 120, so
    // locY moves up 120. The shift is applied to the component-relative point that show uses.
    if (clone.getY() + menuHeight > screenHeight) {
      int deltaY = (int) (clone.getY() + menuHeight - screenHeight);
      locY = locY - deltaY;
    }

    if (clone.getX() + menuWidth > screenWidth) {
      int deltaX = (int) (clone.getX() + menuWidth - screenWidth);
      locX = locX - deltaX;
    }
    return new Point(locX, locY);
  }
}
