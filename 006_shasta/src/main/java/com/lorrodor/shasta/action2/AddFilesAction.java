/*
 * Lets the user pick files in a FocusWindow dialog and inserts them into the active session's host
 * document right after the current page, or at the end when there is none. A ListUndoableEdit is
 * opened on the container before the insert, given each new child, and committed only after the
 * first new page is selected, so the whole insert undoes as one step. The document is then flagged
 * loaded and changed, and its messages are shown.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.ui3.FocusWindow;

import java.awt.event.ActionEvent;
import java.util.List;

public class AddFilesAction extends BaseAction
{
    /**
     * Shared instance, built in the static initializer once actionName is set.
     */
    public static AddFilesAction instance;

    private static final String actionName;

    public AddFilesAction()
    {
        super(actionName, null);
    }

    @Override
    public boolean isApplicable()
    {
        return isEditingEnabled();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      int i = NewDocumentAction.flag;
      logExecution();

      ItemGroup localMovieContainer = getActiveSession();
      if (localMovieContainer == null) {
        return;
      }
      FocusWindow localFocusWindow = new FocusWindow(Application.getInstance().getFrame(), true);
      if (localFocusWindow.showDialog())
      {
        int j;
        Page targetOwner2 = getCurrentSettings();
        // With no current page the files are appended after the last child; otherwise they go just
        // after the current page, e.g. current page at index 2 gives j = 3.
        if (targetOwner2 == null)
        {
          j = localMovieContainer.getChildCount();
          if (i != 0) {
            j = localMovieContainer.indexOfChild(targetOwner2) + 1;
          }
        }
        else
        {
          j = localMovieContainer.indexOfChild(targetOwner2) + 1;
        }
        Document2 localDocument2 = localMovieContainer.getHostPanel();
        List localList = localFocusWindow.getSelectedFiles();
        // No edit is opened and nothing is inserted when the session has no host document or no
        // files were chosen.
        if ((localDocument2 == null) || (localList.size() == 0)) {
          return;
        }
        ListUndoableEdit localZOrderCommand = new ListUndoableEdit(this);
        localZOrderCommand.begin(localMovieContainer);

        localDocument2.insertFiles(localList, j);
        int size = localList.size();
        // Records the children at indices j to j+size-1 in the edit, e.g. j = 3 with two files
        // records children 3 and 4.
        for (int k = j; k < j + size; ) {
          localZOrderCommand.addChange(localMovieContainer.childAt(k));
          k++;
          if (i != 0) return;
          if (i != 0) break;
        }
        // The child at j is the first inserted page, and it becomes the selection.
        Page localObject2 = (Page)localMovieContainer.getChildAt(j);
        localDocument2.setLoaded(true);
        DocumentManager.getInstance().markChanged(localMovieContainer);

        SelectionManager.getInstance().select(this, localObject2);
        localZOrderCommand.commit();
        ProjectManager.getInstance().showMessages(localDocument2);
      }
      localFocusWindow.dispose();
    }

    /**
     * actionName must be assigned before the instance is built, because the constructor passes it
     * to the superclass.
     */
    static
    {
      actionName = decode("".toCharArray());
      instance = new AddFilesAction();
    }

    // Decodes an obfuscated string constant
    private static String decode(char[] paramArrayOfChar)
    {
      // Each char is XORed in place with a key picked by its index modulo 5, so the key repeats
      // every five characters; the caller's array is changed and the interned result is returned.
      for (int m = 0; m < paramArrayOfChar.length; m++)
      {
        int key;
        switch (m % 5) {
        case 0:
          key = 52;
          break;
        case 1:
          key = 100;
          break;
        case 2:
          key = 73;
          break;
        case 3:
          key = 62;
          break;
        default:
          key = 24;
          break;
        }
        paramArrayOfChar[m] = (char) (paramArrayOfChar[m] ^ key);
      }
      return new String(paramArrayOfChar).intern();
    }
}
