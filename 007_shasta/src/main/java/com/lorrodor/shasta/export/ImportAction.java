/*
 * Imports selected files as new pages into the active session, placed after the selected page or
 * at the end. When the page size differs from the size chosen in the file dialog, a second dialog
 * asks whether to scale or crop and how to align. It then opens a list undo edit, queues an
 * ImageRenderTask on the Swing event queue and blocks in a modal progress dialog while that queue
 * runs the task. Afterwards it refreshes previews, records the inserted pages in the edit, selects
 * the first one and commits.
 */
package com.lorrodor.shasta.export;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.ui4.CaptureMode;
import com.lorrodor.shasta.ui3.CaptureSizeDialog;
import com.lorrodor.shasta.ui3.FileImportDialog;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.ProjectManager;

/**
 * Action for importing external formats.
 */
public class ImportAction extends BaseAction
{
  public static ImportAction INSTANCE;
  private static final String TITLE;
  /**
   * NAME is set in its declaration, which runs before the static block, so the constructor called
   * for INSTANCE already sees it; TITLE is assigned only after INSTANCE is built.
   */
  private static final String NAME = decode(prepare(""));

  static
  {
    INSTANCE = new ImportAction();
    TITLE = QResourceManager.getInstance().getString(decode(prepare("")));
  }

  /**
   * Constructor.
   */
  public ImportAction()
  {
    super(NAME, null);
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    logExecution();

    ItemGroup model = getActiveSession();
    if (model == null)
      return;

    FileImportDialog dialog = new FileImportDialog(
      BaseApplication.getInstance().getFrame(), true);

    if (dialog.showModal())
    {
      // For example, with the selected page at index 2 the new pages start at 3; with no selection
      // and 5 pages they start at 5.
      int insertionPoint = -1;
      Page selection = getCurrentSettings();

      if (selection != null)
        insertionPoint = model.indexOfChild(selection) + 1;
      else
        insertionPoint = model.getChildCount();

      Document2 page = model.getHostPanel();
      List selectedFiles = dialog.getSelectedItems();
      Dimension oldSize = null;
      Dimension newSize = dialog.getDialogSize();
      Dimension maxSize = null;
      boolean scaleOnly = false;
      boolean cropOnly = false;
      DisplayMode vAlignment = null;
      DisplayMode hAlignment = null;
     
      if (page == null || selectedFiles.size() == 0)
        return;

      oldSize = new Dimension(page.getWidth(), page.getHeight());

      boolean sameSize = oldSize.width == newSize.width;
      sameSize &= oldSize.height == newSize.height;

      if (!sameSize)
      {
        // one size is not wider but at least as tall as the other: use the union of both
        boolean newIsTaller = newSize.width <= oldSize.width && newSize.height >= oldSize.height;
        boolean oldIsTaller = oldSize.width <= newSize.width && oldSize.height >= newSize.height;
        // Example: old 800x600 and new 640x700 make newIsTaller true, so maxSize becomes 800x700.
        // Old 800x600 and new 1024x768 match neither test, so maxSize stays null.
        if (newIsTaller || oldIsTaller)
        {
          maxSize = new Dimension();
          maxSize.width = Math.max(oldSize.width, newSize.width);
          maxSize.height = Math.max(oldSize.height, newSize.height);
        }
        
        // The last two sizes are the largest overlay width and height found among the existing
        // pages and among the selected items.
        CaptureSizeDialog newSizeDialog = new CaptureSizeDialog(
          BaseApplication.getInstance().getFrame(), 
          oldSize, 
          newSize, 
          maxSize, 
          computeMaxSize(page), 
          computeMaxSize(selectedFiles),
          CaptureMode.IMPORT);

        if (newSizeDialog.showModal())
        {   
          scaleOnly = newSizeDialog.isSecondChosen();
          cropOnly = newSizeDialog.isFirstChosen();
          vAlignment = newSizeDialog.getFirstValue();
          hAlignment = newSizeDialog.getSecondValue();              
          newSizeDialog.dispose();              
        }
        else
        {
          // Cancelling the size dialog ends the import before any undo edit is opened or any page
          // is created.
          newSizeDialog.dispose();
          return;
        }
      }      

      ListUndoableEdit edit = new ListUndoableEdit(this);
      edit.begin(model);

      // set up the task
      ImageRenderTask imager = new ImageRenderTask(
        this, page, selectedFiles, newSize, maxSize, vAlignment, hAlignment,
        scaleOnly, cropOnly);
      
      // invokeLater only queues the runner. It runs from the event loop that the modal progress
      // dialog pumps, so the task works while showModal below blocks.
      SwingUtilities.invokeLater(new ProcessRunner(this, imager));

      ProgressDialog progressDialog = new ProgressDialog(
        BaseApplication.getInstance().getFrame(), getTitle());

      progressDialog.showModal();
      
      for (int i = 0; i < model.getChildCount(); ++i)
        model.childAt(i).refreshPreview();

      int count = selectedFiles.size();

      // The task is expected to have inserted one page per selected file, starting at
      // insertionPoint; for example, point 3 with 2 files records children 3 and 4.
      for (int i = insertionPoint; i < insertionPoint + count; ++i)
        edit.addChange(model.childAt(i));

      // The first inserted page becomes the selection.
      Page view = (Page)model.getChildAt(insertionPoint);

      DocumentManager.getInstance().notifyUpdated(model);

      SelectionManager selection2 = SelectionManager.getInstance();
      selection2.select(this, view);
      edit.commit();

      ProjectManager checker = ProjectManager.getInstance();
      checker.showMessages(page);
    }

    dialog.dispose();
    dialog = null;
  }
  
  /**
   * Takes the largest width and the largest height separately, so overlays of 400x300 and 200x500
   * give 400x500; with no overlay boxes the result stays 0x0.
   */
  private Dimension computeMaxSize(Document2 page)
  {
    Dimension size = new Dimension(0, 0);
    ItemGroup elements = page.getItems3();
    
    for (int i = 0; i < elements.getChildCount(); i ++)
    {
      Page view = elements.childAt(i);
      SlideGroup image = view.getOverlayBox();
      
      if (image != null)
      {
        size.width = Math.max(size.width, image.getWidth());
        size.height = Math.max(size.height, image.getHeight());
      }
    }
    
    return size;
  }  
  
  /**
   * Same maximum, over a list whose items the loop treats as pages; it is called with the raw list
   * from the import dialog.
   */
  private Dimension computeMaxSize(List<Page> pages)
  {
    Dimension size = new Dimension(0, 0);
    
    for (Page view : pages)
    {
      SlideGroup image = view.getOverlayBox();
      if (image != null)
      {
        size.width = Math.max(size.width, image.getWidth());
        size.height = Math.max(size.height, image.getHeight());
      }
    }
    
    return size;
  }

  /**
   * Implementation checks to see if an open model context is available.
   */
  @Override
  public boolean isApplicable()
  {
    return isEditingEnabled();
  }

  static String getTitle()
  {
    return TITLE;
  }

  // Decodes an XOR-masked string constant.
  private static char[] prepare(String value)
  {
    char[] chars = value.toCharArray();
    // A one-character value gets an extra mask on its only char before decode applies the
    // positional key; longer values pass through unchanged.
    if (chars.length == 1)
      chars[0] ^= 0x44;
    return chars;
  }

  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 102;
          break;
        case 1:
          key = 93;
          break;
        case 2:
          key = 89;
          break;
        case 3:
          key = 16;
          break;
        default:
          key = 68;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
