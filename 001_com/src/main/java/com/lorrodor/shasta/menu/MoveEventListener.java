/*
 * Groups a drag of the selection into a single edit. The edit is opened when the transform handles
 * report the start of a move. It is closed when they report the stop, after each selected Node has
 * laid out its tree, and the current page is then announced as updated. The private constructor
 * registers the listener with the default tool's handles, so the one instance made at class load
 * is the one hooked in.
 */
package com.lorrodor.shasta.menu;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui2.BoundsEvent;
import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.ui2.BoxEventListener;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Listens for move events: an edit is begun when the user starts dragging
 * the selection, and when the dragging stops every selected node is laid
 * out again.
 */
public final class MoveEventListener extends BaseAction implements BoxEventListener {
  public static MoveEventListener instance;

  private MoveEventListener() {
    super(title);
    // Registration runs during class initialization, so the tool manager and its default tool must
    // exist before this class is first used.
    ToolManager.getInstance().getDefaultTool().getTransformHandles().addBoxListener(this);
  }

  /**
   * The work is done in onBoxEvent; invoking this object as an action does nothing.
   */
  public void actionPerformed(ActionEvent action) {}

  @SuppressWarnings({"unchecked"})
  public void onBoxEvent(BoundsEvent event) {
    // The flag is read once, so both event branches below see the same value.
    int mode = LoggerFactory.stopFlag;
    if (event.getModel() == BoxEventType.START_MOVE) {
      beginEdit();
      if (mode == 0) {
        return;
      }
    }

    if (event.getModel() == BoxEventType.STOP_MOVE) {
      logExecution();
      List selection = SelectionModel.getInstance().getSelectionList();
      layout: {
        // A null selection skips the loop but still reaches endEdit, which closes the edit opened
        // at START_MOVE.
        if (selection != null) {
          for (Object item : selection) {
            if (mode != 0) {
              break layout;
            }
            // Entries that are not Nodes are left as they are.
            if (item instanceof Node) {
              Node node = (Node) item;
              node.layoutTree();
            }
          }
        }

        endEdit();
      }
      // The page is notified after the labeled block on every STOP_MOVE.
      Page page = getCurrentSettings();
      DocumentManager.getInstance().notifyUpdated(page);
    }
  }

  /**
   * Declared before the static block so the title is set when the constructor passes it to super.
   */
  private static final String title = decode("");

  static {
    instance = new MoveEventListener();
  }

  // Reverses the XOR encoding of the string constant
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 94;
          break;
        case 1:
          key = 14;
          break;
        case 2:
          key = 29;
          break;
        case 3:
          key = 102;
          break;
        default:
          key = 77;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
