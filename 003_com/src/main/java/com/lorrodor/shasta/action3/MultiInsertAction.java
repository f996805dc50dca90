/*
 * Lets the user pick page choices in a PageChoiceDialog and inserts one new Page per choice into
 * the active root container, after the current page. A SelectionUndoableEdit records the inserted
 * pages. After insertion the action marks the document loaded, notifies DocumentManager and
 * broadcasts the first new page. Labels and icon paths come from a four-slot table that the static
 * initializer builds before it creates the shared instance.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.EnvironmentUtils;
import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.SelectionUndoableEdit;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.ChoiceValue;
import com.lorrodor.shasta.ui4.PageChoiceDialog;

import java.awt.event.ActionEvent;
import java.util.Vector;

public class MultiInsertAction extends BaseAction {

  public static MultiInsertAction instance;

  /**
   * Passes null as the second super argument; the short description is the resource text for
   * STRINGS[2] alone.
   */
  public MultiInsertAction() {
    super(STRINGS[0], null);
    setShortDescription(QResourceManager.getInstance().getString(STRINGS[2]));
    setSmallIconFromPath(STRINGS[1]);
    setDisabledIconFromPath(STRINGS[3]);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // A non-zero AbstractInsertAction.testMode turns on the extended behaviour checked below.
    boolean extended = (AbstractInsertAction.testMode != 0);
    ItemContainer group = SelectionResolver.getActiveRoot();
    if (group == null)
      return;
    PageChoiceDialog dialog = new PageChoiceDialog(Application.getInstance().getFrame());
    if (dialog.showModal()) {
      // With a current page the index is the slot after it, so a page at index 2 gives 3; with no
      // page it is the end of group.
      int index = -1;
      Page page = EnvironmentUtils.getCurrentPage();
      if (page == null) {
        index = group.getChildCount();
        if (extended) {
          index = group.indexOf(page) + 1;
        }
      } else {
        index = group.indexOf(page) + 1;
      }
      PageDocument document = (PageDocument) group.getDocument();
      Vector choices = dialog.getItems();
      // An empty choice list returns before any recording starts.
      if (choices.size() == 0)
        return;
      // Recording starts on group before any page is inserted and ends after the notifications, so
      // one edit spans every insertion.
      SelectionUndoableEdit edit = new SelectionUndoableEdit(this);
      edit.beginRecording(group);
      Page first = null;
      insert: {
        for (int i = 0; i < choices.size(); i++) {
          ChoiceValue choice = (ChoiceValue) choices.elementAt(i);
          Page newPage = new Page();
          // Each new page gets the group's document and is refreshed before it is inserted and the
          // choice is applied to it.
          newPage.setDocument((DocumentItem) group.getDocument());
          newPage.refresh();
          // index++ keeps the pages in dialog order: starting at 3, two choices go to 3 and 4.
          group.insertChild(newPage, index++);
          choice.apply(newPage);
          // In extended mode the labeled break leaves the block right after the first page is
          // inserted and its choice applied.
          if (extended)
            break insert;
          // first keeps the earliest inserted page for the broadcast below.
          if (first == null)
            first = newPage;
          edit.recordChange(newPage);
          if (extended)
            break;
        }
        document.setLoaded(true);
        DocumentManager.getInstance().notifyUpdated(group);
        StateBroadcaster.getInstance().setValue(this, first);
      }
      edit.endRecording();
    }
    dialog.dispose();
  }

  @Override
  public boolean isApplicable() {
    return isEditingEnabled();
  }

  private static final String[] STRINGS;

  static {
    // XOR-decodes the string table
    String[] decrypted = new String[4];
    int pos = 0;
    String clear = "";
    int key = -1;
    // key runs from -1 to 2, filling slots 0 to 3 in order; case 2 leaves the loop.
    decode: do {
      switch (key) {
        case 0:
          decrypted[pos] = xorToString(xorToChars(clear));
          pos = 2;
          clear = "";
          key = 1;
          break;
        case 1:
          decrypted[pos] = xorToString(xorToChars(clear));
          pos = 3;
          clear = "";
          key = 2;
          break;
        case 2:
          decrypted[pos] = xorToString(xorToChars(clear));
          break decode;
        default:
          decrypted[pos] = xorToString(xorToChars(clear));
          pos = 1;
          clear = "";
          key = 0;
          break;
      }
    } while (true);
    STRINGS = decrypted;
    instance = new MultiInsertAction();
  }

  /**
   * XORs in place with a five-value mask repeating by index; xorToString only builds and interns
   * the String.
   */
  private static char[] xorToChars(String decoded) {
    char[] chars = decoded.toCharArray();
    for (int i = 0, len = chars.length; i < len; i++) {
      char code;
      switch (i % 5) {
        case 0:
          code = 104;
          break;
        case 1:
          code = 110;
          break;
        case 2:
          code = 118;
          break;
        case 3:
          code = 59;
          break;
        default:
          code = 97;
          break;
      }
      chars[i] = (char) (chars[i] ^ code);
    }
    return chars;
  }

  private static String xorToString(char[] encoded) {
    return new String(encoded).intern();
  }

}
