/*
 * Opens a modal column-settings dialog for the single selected text viewlet, seeded with its
 * layout count and style, and writes the confirmed values back. actionPerformed places the dialog
 * below the triggering toolbar button on first use and at the remembered location afterwards.
 * onDialogResult applies the settings between beginEdit and endEdit, notifies the document manager
 * and republishes the node through the event dispatcher. Each getter and setter goes through
 * getTarget, which is null unless exactly one text viewlet is selected; the getters then return 0
 * or null and the setters do nothing.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.ui3.ColumnSettingsDialog;
import com.lorrodor.shasta.util.ComponentUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class PopupDialogAction extends BaseAction implements ActionTarget
{
  /**
   * Single shared instance, created by the static initializer once strings is ready.
   */
  public static PopupDialogAction instance;

  /**
   * Screen position of the dialog when it last closed; null before the first run.
   */
  protected Point location;

  protected PopupDialogAction()
  {
    super(strings[1]);

    setSmallIconFromPath(strings[2]);
    setDisabledIconFromPath(strings[0]);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    logExecution();

    if(!isEnabled())
    {
      // Returns without a dialog while the action is disabled.
      return;
    }

    ColumnSettingsDialog dialog = new ColumnSettingsDialog(Application.getInstance().getFrame());

    if(location == null)
    {
      if(e.getSource() instanceof ToolbarButton)
      {
        ToolbarButton b = (ToolbarButton) e.getSource();
        Point p = b.getLocation();
        Dimension size = b.getSize();

        // The button's location is in its parent's coordinates. Converting it to screen
        // coordinates and adding the height puts the dialog's top-left corner at the button's
        // bottom-left corner.
        SwingUtilities.convertPointToScreen(p, b.getParent());
        dialog.setLocation(p.x, p.y + size.height);

        if(BaseTargetAction.refreshPending)
        {
          dialog.setLocation(location);
        }
      }
    }
    else
    {
      dialog.setLocation(location);
    }

    // The rectangle passed to keepOnScreen is read back, so any adjustment becomes the dialog's
    // position. This happens before the dialog is filled with values.
    Rectangle rect = dialog.getBounds();

    ComponentUtils.keepOnScreen(rect);

    dialog.setLocation(rect.getLocation());

    dialog.setListener(this);

    // Seeded from the current target; with no single selected text viewlet these are 0 and null.
    dialog.setSelectedCount(getValue3());
    dialog.setSelectedItem(getModel());

    // Apply the chosen settings when the dialog is confirmed
    if(dialog.showModal())
    {
      onDialogResult(dialog);
    }

    // Stored whether the dialog was confirmed or cancelled, so the next opening reuses it.
    location = dialog.getLocation();

    dialog.dispose();
  }

  @Override
  public void onDialogResult(Object view)
  {
    // Captured once for notifying and republishing; the setters look the target up again on their
    // own.
    TextViewlet node = getTarget();

    beginEdit();

    ColumnSettingsDialog dialog = (ColumnSettingsDialog) view;

    setValue(dialog.getSelectedCount());

    setModel(dialog.getSelectedItem());

    DocumentManager.getInstance().notifyUpdated(node);

    // Republishes the node as the dispatcher's current value with this action as the source, still
    // inside the edit.
    EventDispatcher.getInstance().setValue(this, node);
    endEdit();
  }

  protected int getValue3()
  {
    TextViewlet node = getTarget();

    if(node == null)
    {
      // Returns 0 when there is no single selected text viewlet.
      return 0;
    }

    return node.getLayout();
  }

  protected void setValue(int val)
  {
    TextViewlet node = getTarget();

    if(node != null)
    {
      node.setLayout(val);
    }
  }

  protected Skin getModel()
  {
    TextViewlet node = getTarget();

    if(node == null)
    {
      return null;
    }

    return node.getStyleRef();
  }

  protected void setModel(Skin model)
  {
    TextViewlet textBox = getTarget();

    if(textBox != null)
    {
      textBox.setStyleRef(model);
    }
  }

  protected TextViewlet getTarget()
  {
    EventDispatcher events = EventDispatcher.getInstance();

    // With several items active, no target is returned, so these settings never apply to a
    // multiple selection.
    if(!events.hasMultipleActive())
    {
      Object cur = events.getValue();

      if(cur instanceof TextViewlet)
      {
        TextViewlet item = (TextViewlet) cur;

        return item;
      }
    }

    return null;
  }

  @Override
  public boolean isApplicable()
  {
    // Applicable only when getTarget finds exactly one selected text viewlet.
    return getTarget() != null;
  }

  private static final String[] strings;
  static
  {
    String[] decoded = new String[3];

    String s = "";
    char[] xor = new char[]{66, 88, 33, 105, 84};
    char[] cs;

    cs = s.toCharArray(); for (int i = 0, len = cs.length; i < len; i++) cs[i] ^= xor[i % xor.length]; decoded[0] = new String(cs).intern();
    s = "";
    cs = s.toCharArray(); for (int i = 0, len = cs.length; i < len; i++) cs[i] ^= xor[i % xor.length]; decoded[1] = new String(cs).intern();
    s = "";
    cs = s.toCharArray(); for (int i = 0, len = cs.length; i < len; i++) cs[i] ^= xor[i % xor.length]; decoded[2] = new String(cs).intern();
    strings = decoded;
    // Constructed last, because the constructor reads strings[0] to strings[2].
    instance = new PopupDialogAction();
  }
}
