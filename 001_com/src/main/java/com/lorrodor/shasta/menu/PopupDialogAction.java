/*
 * Edits the current text viewlet through a modal rich text dialog. actionPerformed builds a fresh
 * dialog each time, places it, loads it from the viewlet and shows it. On confirmation,
 * onDialogResult writes the dialog back in one edit, refreshes the viewlet, checks the project
 * tree and selects the viewlet. lastLocation keeps the dialog's position between calls, so later
 * dialogs open where the previous one was left.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.actions3.TextItemAction;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.ui4.RichTextDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.util.ViewLookup;
import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public final class PopupDialogAction extends TextItemAction implements ActionTarget {
  public static PopupDialogAction instance;
  /**
   * Null until the first dialog closes; after that it takes the place of the toolbar-based
   * placement.
   */
  private Point lastLocation;

  protected PopupDialogAction() {
    super(strings[0]);

    setSmallIconFromPath(strings[2]);
    setDisabledIconFromPath(strings[1]);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    TextViewlet viewlet = getTextTarget();
    if (viewlet == null) {
      return;
    }

    logExecution();
    RichTextDialog dialog = new RichTextDialog(QViewletBuilderApp.getInstance().getFrame());
    if (lastLocation == null) {
      // Place the dialog under the button that caused it to show. The
      // left and top sides of the dialog shall align with the left and
      // bottom sides of the button. Mainly useful for dialogs from the
      // toolbar

      Object source = e.getSource();
      if (source instanceof ToolbarButton) {
        ToolbarButton button = (ToolbarButton) source;
        Point loc = button.getLocation();
        Dimension size = button.getSize();
        // The button's location is relative to its parent, so it is converted in place to screen
        // coordinates. For example, a button at (10, 5) in a parent at screen (100, 200) with
        // height 24 puts the dialog at (110, 229).
        SwingUtilities.convertPointToScreen(loc, button.getParent());
        dialog.setLocation(loc.x, loc.y + size.height);
        if (LoggerFactory.stopFlag != 0) {
          dialog.setLocation(lastLocation);
        }
      }
    } else {
      dialog.setLocation(lastLocation);
    }

    dialog.readFrom(viewlet);
    dialog.setListener(this);

    if (dialog.showModal()) {
      onDialogResult(dialog);
    }

    // The position is saved whether or not the dialog was confirmed.
    lastLocation = dialog.getLocation();

    // The listener is cleared before disposal so the disposed dialog keeps no reference to this
    // action.
    dialog.setListener(null);
    dialog.dispose();
  }

  public void onDialogResult(Object _dialog) {
    // This method is public and is registered with the dialog as its listener, so it checks the
    // target itself instead of relying on the check in actionPerformed.
    TextViewlet viewlet = getTextTarget();
    if (viewlet == null) {
      return;
    }

    RichTextDialog dialog = (RichTextDialog) _dialog;
    beginEdit();
    dialog.writeTo(viewlet);
    viewlet.refresh();
    // After the write, the project tree is checked starting from the first root view found.
    ProjectManager.getInstance().checkTree(ViewLookup.findFirstRootView());

    DocumentManager.getInstance().notifyUpdated(viewlet);
    SelectionModel.getInstance().select(this, viewlet);

    endEdit();
  }

  private static final String[] strings = new String[]{
          decode(""),
          decode(""),
          decode("")
  };

  static {
    instance = new PopupDialogAction();
  }

  // Reverses the XOR encoding of the string constants
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 81;
          break;
        case 1:
          key = 55;
          break;
        case 2:
          key = 36;
          break;
        case 3:
          key = 119;
          break;
        default:
          key = 113;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
