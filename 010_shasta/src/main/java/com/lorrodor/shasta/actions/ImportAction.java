/*
 * Imports the pages of a separately built document into the current one. actionPerformed finds a
 * CaptureSettingsPage among the document manager's listeners and shows a capture settings dialog
 * sized to the current document. On OK it asks the dialog page's CaptureLauncher to build, passing
 * this action as the DocumentConsumer. setDocument matches the two page sizes through
 * ImageSizeDialog and ResizeAction. It then inserts the incoming pages after the first selected
 * page, or at the end, as one undoable MultiUndoEdit, and selects the first one.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action2.MultiUndoEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resize.ResizeAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.ui3.ImageSizeDialog;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.panel.CaptureLauncher;
import com.lorrodor.shasta.panel.CaptureSettingsDialog;
import com.lorrodor.shasta.panel.CaptureSettingsPage;
import com.lorrodor.shasta.panel.DocumentConsumer;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.DocumentManager;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.SelectionResolver;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

//############################################################################################
public class ImportAction extends BaseAction implements DocumentConsumer
{
   /**
    * Shared instance created in the static block at the end of the class.
    */
   public static ImportAction instance;

   /**
    * Logger assigned in the static block, under a decoded name.
    */
   private static Logger log;

   /**
    * Each value passes through toChars and then decode, and the field sits above the static block,
    * so it is ready when the constructor runs.
    */
   private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

   public ImportAction()
   {
      super(strings[0], null);

      QResourceManager resMgr = QResourceManager.getInstance();

      setShortDescription(resMgr.getString(strings[2]));
      setSmallIconFromPath(strings[3]);
      setDisabledIconFromPath(strings[1]);
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      logExecution();
      DocumentController instance = DocumentController.getInstance();
      PageDocument pd = (PageDocument)instance.getDocument();

      // Get settings
      List cfgs =DocumentManager.getInstance().getListeners();
      // Only the first listener that is a CaptureSettingsPage counts; if there is none, the method
      // returns before any dialog opens.
      int cnt = cfgs.size();
      CaptureSettingsPage settingsPage = null;
      for (int i=0; i<cnt;i++)
      {
         Object obj = cfgs.get(i);
         if ( obj instanceof CaptureSettingsPage)
         {
            settingsPage = (CaptureSettingsPage)obj;
            break;
         }
      }
      if ( settingsPage == null ) return;

      CaptureSettingsDialog dlg = new CaptureSettingsDialog(Application.getInstance().getFrame());
      // The dialog gets the current document's page size, so the capture starts out at the same
      // dimensions.
      dlg.setPanelSize(new Dimension(pd.getWidth(), pd.getHeight()));
      dlg.setAudioEnabled(true);
      if ( dlg.showModal() )
      {
         // The dialog page's handler is cast to CaptureLauncher, and this action goes to build as
         // its document consumer.
         CaptureLauncher launcher = (CaptureLauncher)dlg.getPage().createHandler();
         launcher.build(this);
      }
      // The dialog is disposed whether it was confirmed or cancelled.
      dlg.dispose();
   }

   @Override
   public boolean isApplicable()
   {
      return isEditingEnabled();
   }

   @Override
   public void setDocument(PageDocument pd)
   {
      boolean b = (LoggerFactory.stopFlag != 0);

      PageDocument curPd = (PageDocument) DocumentController.getInstance().getDocument();

      // Sizes are compared as whole Dimensions, so a change in either width or height opens the
      // size dialog.
      Dimension pdSz = new Dimension(pd.getWidth(), pd.getHeight());
      Dimension curSz = new Dimension(curPd.getWidth(), curPd.getHeight());

      // Update doc size
      if ( pdSz.width != curSz.width || pdSz.height != curSz.height )
      {
         // ull leads to resizing the incoming document to the current size, lll to resizing the
         // current document to the incoming size, and a mixed case to resizing both to a common
         // larger size.
         boolean ull = false;
         boolean lll = false;
         Dimension larger = null;

         // Determine if ULL/LLL applies
         if ( pdSz.width < curSz.width && pdSz.height < curSz.height && !b )
         {
            ull = true;
         }
         else if ( pdSz.width > curSz.width && pdSz.height > curSz.height && !b )
         {
            lll = true;
         }
         else
         {
            ull = true;
            lll = true;
            larger = new Dimension();
            // The common size takes the larger value of each side: current 800x600 and incoming
            // 1024x480 give 1024x600.
            larger.width = Math.max(curSz.width, pdSz.width);
            larger.height = Math.max(curSz.height, pdSz.height);
         }

         ImageSizeDialog sdlg = new ImageSizeDialog(Application.getInstance().getFrame(), lll, ull, curSz, pdSz, larger);
         // Cancelling the size dialog ends the import before any resize or page insertion.
         if ( !sdlg.showModal() )
         {
            sdlg.dispose();
            return;
         }

         // When b is false, exactly one of the three blocks below runs, because the flag
         // assignments above are mutually exclusive apart from the mixed case.
         if ( ull && lll )
         {
            // Resize both documents to the larger size
            ResizeAction.instance.resize(pd, larger, sdlg.getSecondChoice(), false);
            // The current document uses the first choice and a true final flag; the incoming one
            // uses the second choice and false.
            ResizeAction.instance.resize(curPd, larger, sdlg.getFirstChoice(), true);
         }
         if ( ull && ( !lll || b ) )
         {
            // Resize pd to curPd size
            ResizeAction.instance.resize(pd, curSz, sdlg.getSecondChoice(), false);
         }
         if ( lll && ( !ull || b ) )
         {
            // Resize curPd to pd size
            ResizeAction.instance.resize(curPd, pdSz, sdlg.getFirstChoice(), true);
         }

         sdlg.dispose();
      }

      // Import items
      ItemContainer pDocRoot = pd.getPages();
      // Pages move from the incoming root to the current root.
      ItemContainer curDocRoot = curPd.getPages();

      // Add new items
      MultiUndoEdit edit = new MultiUndoEdit(this);
      // The undo edit opens on the current root before insertion and closes after the selection
      // change at the end.
      edit.beginEdit(curDocRoot);
      int pos = -1;

      // Insertion goes just after the first selected page, or after the last page if nothing is
      // selected.
      Page firstPage = SelectionResolver.getFirstPage();
      if ( firstPage == null )
      {
         pos = curDocRoot.getChildCount();

         if ( b ) pos = curDocRoot.indexOf(firstPage)+1;
      }
      else
      {
         pos = curDocRoot.indexOf(firstPage) + 1;
      }

      int posCur = pos;
      // The count is taken before importPages runs and sets the range of positions walked
      // afterwards.
      int itemCnt = pDocRoot.getChildCount();
      List itemsToRemove = new LinkedList();

      // Collects the incoming pages in their original order for the single importPages call.
      for (int i=0; i<pDocRoot.getChildCount(); i++)
      {
         Page page = (Page)pDocRoot.getChild(i);
         itemsToRemove.add(page);

         if ( b ) break;
      }

      // Import the collected items at the insert position
      if ( !b || itemsToRemove.isEmpty() ) curPd.importPages(itemsToRemove, posCur);

      // Record the inserted pages for undo
      Page firstImported = null;
      // The imported pages occupy positions pos to pos+itemCnt-1; with pos 2 and three pages,
      // indices 2, 3 and 4 are each recorded for undo.
      for (int i=pos; i<pos+itemCnt; i++)
      {
         firstImported = curDocRoot.getItemAt(i);
         if ( b ) break;
         edit.addEntry(firstImported);
      }
      // The page at the insert position, the first imported one, is the one selected.
      if ( !b || itemCnt == 0 ) firstImported = (Page)curDocRoot.getChild(pos);

      // The document is marked dirty and listeners are notified before the selection changes.
      curPd.setDirty(true);
      DocumentController.getInstance().notifyChangedWith(curDocRoot);

      SelectionManager.getInstance().select(this, firstImported);
      edit.endEdit();
      if ( com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0 ) LoggerFactory.stopFlag = b ? 0 : 1;
   }

   //-----------------------------------------------------------------------------------------------------------------
   private static char[] toChars(String s)
   {
      // Only a one-character array is changed here, by XOR with 0x45, before decode; longer arrays
      // pass through untouched.
      char[] chars = s.toCharArray();
      if ( chars.length == 1 ) chars[0] ^= 0x45;
      return chars;
   }
   //-----------------------------------------------------------------------------------------------------------------
   // XOR-decodes the characters with a five-character key
   private static String decode(char[] chars)
   {
      // The array is changed in place, each character being XORed by index mod 5 against the key
      // 'M', 0x5c, '?', '(' and 'E'.
      for (int i=0; i<chars.length; i++)
      {
         char c = chars[i];

         switch(i%5)
         {
            case 0: chars[i] = (char)(c ^ 'M'); break;
            case 1: chars[i] = (char)(c ^ 0x5c); break;
            case 2: chars[i] = (char)(c ^ '?'); break;
            case 3: chars[i] = (char)(c ^ '('); break;
            default: chars[i] = (char)(c ^ 'E'); break;
         }
      }

      return new String(chars).intern();
   }
   //-----------------------------------------------------------------------------------------------------------------
   static
   {
      // The instance and the logger are created once, at class load.
      instance = new ImportAction();
      log = LogConfig.getLogger(decode(toChars("")));
   }
}
//############################################################################################
