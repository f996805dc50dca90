/*
 * Lets the user pick a color for one node in a modal color chooser. actionPerformed places the
 * dialog and seeds it with getColor. On confirm, onDialogResult writes the choice through
 * setColor, fires a property change that carries the new color, and notifies the document manager
 * of the target node. popupLocation persists between runs, so the dialog reopens where it was last
 * closed. Subclasses supply getColor, setColor and getTarget; while getTarget is null,
 * isApplicable is false and the action does nothing.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.ui2.ColoredButton;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.ui4.ColorChooserDialog;
import com.lorrodor.shasta.util.ComponentUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public abstract class AbstractColorPopupAction extends BaseAction implements ActionTarget
{
  /**
   * Screen position the dialog had when it last closed. It is null before the first run and
   * afterwards takes precedence over placement relative to the button.
   */
  protected Point popupLocation;

  protected AbstractColorPopupAction(String name, String description)
  {
    super(name, description);

    // The JVM runs the static initializer before any constructor, so strings is already filled
    // here; entry 1 is the small icon path and entry 0 the disabled icon path.
    setSmallIconFromPath(strings[1]);
    setDisabledIconFromPath(strings[0]);
  }

  public abstract Color getColor();
  public abstract void setColor(Color col);

  // Subclasses return the node the color applies to
  protected Node getTarget()
  {
    // With this default of null, isApplicable stays false, so a subclass that does not override it
    // never opens the dialog.
    return null;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    logExecution();

    // Returns without a dialog when editing is off or there is no target node.
    if(!isApplicable())
    {
      return;
    }

    ColorChooserDialog dialog = new ColorChooserDialog(Application.getInstance().getFrame(), getName4(), true);

    // On the first opening, the dialog goes just below the toolbar button that fired the event; an
    // event from any other source leaves the dialog at its own default position.
    if(popupLocation == null)
    {
      if(e.getSource() instanceof ToolbarButton)
      {
        ToolbarButton b = (ToolbarButton) e.getSource();
        Point p = b.getLocation();
        Dimension size = b.getSize();

        // getLocation is relative to the button's parent, so it is converted to screen
        // coordinates. For example, a 24-pixel-high button at (40, 0) in a bar whose screen origin
        // is (100, 60) puts the dialog at (140, 84).
        SwingUtilities.convertPointToScreen(p, b.getParent());
        dialog.setLocation(p.x, p.y + size.height);

        if(BaseTargetAction.refreshPending)
        {
          dialog.setLocation(popupLocation);
        }
      }
    }
    else
    {
      dialog.setLocation(popupLocation);
    }

    dialog.setListener(this);

    Color cur = getColor();

    // Seeds the chooser with the target's current color.
    dialog.setColor(cur);

    if(popupLocation != null)
    {
      dialog.setLocation(popupLocation);
    }

    // The rectangle passed to keepOnScreen is read back afterwards, so any change made to rect
    // becomes the dialog's final location.
    Rectangle rect = dialog.getBounds();

    ComponentUtils.keepOnScreen(rect);

    dialog.setLocation(rect.getLocation());

    // Apply the chosen color when the dialog is confirmed
    if(dialog.showModal())
    {
      onDialogResult(dialog);
    }

    // Recorded after the modal dialog closes, whether it was confirmed or cancelled. The dialog is
    // then disposed, and a new one is built on the next call.
    popupLocation = dialog.getLocation();

    dialog.dispose();
  }

  @Override
  public void onDialogResult(Object view)
  {
    ColorChooserDialog dialog = (ColorChooserDialog) view;

    // setColor is the subclass hook that changes the node. The property change then carries the
    // value read back through getColor, with no old value.
    setColor(dialog.getColor());

    firePropertyChange(strings[2], null, getColor());

    // publishTarget is protected, so a subclass may override how the update is announced.
    publishTarget(getTarget());
  }

  protected void publishTarget(Node target)
  {
    DocumentManager.getInstance().notifyUpdated(target);
  }

  @Override
  public void updateState()
  {
    super.updateState();

    // Fires the color property with the current color after each state update, but only while the
    // action is enabled.
    if(this.isEnabled())
    {
    	firePropertyChange(strings[2], null, getColor());
    }
  }

  @Override
  public ToolbarButton createToolItem()
  {
    ColoredButton button = new ColoredButton(this);

    return button;
  }

  @Override
  public boolean isApplicable()
  {
    // Both conditions are needed: editing must be enabled and a target must exist. getTarget is
    // asked on every check, so the answer follows the current selection.
    return this.isEditingEnabled() && getTarget() != null;
  }

  private static final String[] strings;
  static
  {
    // Builds the table whose entries serve as the disabled icon path (0), the small icon path (1)
    // and the color property name (2).
    String[] decoded = new String[3];

    String s = "";
    char[] xor = new char[]{8, 41, 22, 39, 30};
    char[] cs;

    cs = s.toCharArray(); for (int i = 0, len = cs.length; i < len; i++) cs[i] ^= xor[i % xor.length]; decoded[0] = new String(cs).intern();
    s = "";
    cs = s.toCharArray(); for (int i = 0, len = cs.length; i < len; i++) cs[i] ^= xor[i % xor.length]; decoded[1] = new String(cs).intern();
    s = "";
    cs = s.toCharArray(); for (int i = 0, len = cs.length; i < len; i++) cs[i] ^= xor[i % xor.length]; decoded[2] = new String(cs).intern();
    strings = decoded;
  }
}
