/*
 * Creates new pages from the items chosen in a ResolutionDialog. Each item gets a fresh page with
 * default settings, inserted after the first selected page of the active root, or at the end. The
 * item then builds its content into that page. All insertions are recorded in one MultiUndoEdit,
 * the document is marked dirty, and the first new page is selected.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action2.MultiUndoEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.dialog4.CaptureItem;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.panel.ResolutionDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;

import java.awt.event.ActionEvent;
import java.util.Vector;

//############################################################################################
public class PasteAction extends BaseAction
{
   /**
    * Shared instance created by the static block below.
    */
   public static PasteAction instance;

   /**
    * Decoded once at class load, before the static block creates the instance.
    */
   private static final String[] strings = {decode(""), decode(""), decode(""), decode("")};

   static
   {
      instance = new PasteAction();
   }

   public PasteAction()
   {
      // No second value goes to the base constructor, unlike the tool actions.
      super(strings[0], null);

      QResourceManager resMgr = QResourceManager.getInstance();

      setShortDescription(resMgr.getString(strings[3]));
      setSmallIconFromPath(strings[2]);
      setDisabledIconFromPath(strings[1]);
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      boolean b = (LoggerFactory.stopFlag != 0);

      logExecution();

      ItemContainer root = SelectionResolver.getActiveRoot();
      // Without an active root, no dialog is shown.
      if ( root == null ) return;

      ResolutionDialog dlg = new ResolutionDialog(Application.getInstance().getFrame());
      if ( dlg.showModal() )
      {
         int pos = -1;
         // With a selected page, pos is just after it; otherwise the new pages are appended.
         Page firstPage = SelectionResolver.getFirstPage();
         if ( firstPage == null )
         {
            pos = root.getChildCount();

            if ( b ) pos = root.indexOf(firstPage)+1;
         }
         else
         {
            pos = root.indexOf(firstPage) + 1;
         }
         // The owning document, which is marked dirty once the pages are in.
         PageDocument pd = (PageDocument) root.getDocument();
         Vector values = dlg.getValues();
         int valueCnt = values.size();

         if ( valueCnt == 0 ) return;

         // create items
         MultiUndoEdit edit = new MultiUndoEdit(this);
         edit.beginEdit(root);
         Page firstCreated = null;
         for (int i=0; i<valueCnt; i++)
         {
            CaptureItem item = (CaptureItem)values.elementAt(i);

            // Each page is attached to the document and given defaults before it is inserted and
            // built.
            Page page = new Page();
            page.attachTo(root.getDocument());
            page.applyDefaults();

            // pos++ keeps the items in dialog order: starting at 3, two items land at 3 and 4.
            root.insertChild(page, pos++);

            // Assign item to page
            item.build(page);

            if (b) break;

            // Only the first page created is kept, for selection after the loop.
            if ( firstCreated == null) firstCreated = page;
            edit.addEntry(page);
         }

         // Dirty marking, notification and selection happen only when b is false.
         if ( !b )
         {
            pd.setDirty(true);
            DocumentController.getInstance().notifyChangedWith(root);

            SelectionManager.getInstance().select(this, firstCreated);
         }

         edit.endEdit();
      }
      dlg.dispose();
   }

   @Override
   public boolean isApplicable()
   {
      return isEditingEnabled();
   }

   //-----------------------------------------------------------------------------------------------------------------
   // XOR-decodes a string with a five-character key
   private static String decode(String s)
   {
      // Each character is XORed with 115, 51, 37, 34 or 42, chosen by its index mod 5, and the
      // result is interned.
      char[] chars = s.toCharArray();
      for (int i=0; i<chars.length; i++)
      {
         char c = chars[i];

         switch(i%5)
         {
            case 0: chars[i] = (char)(c ^ 115); break;
            case 1: chars[i] = (char)(c ^ 51); break;
            case 2: chars[i] = (char)(c ^ 37); break;
            case 3: chars[i] = (char)(c ^ 34); break;
            default: chars[i] = (char)(c ^ 42); break;
         }
      }

      return new String(chars).intern();
   }
}
//############################################################################################
