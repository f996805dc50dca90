/*
 * Inserts the pages of another document into the current one. actionPerformed finds the first
 * CapturePage among the diagram document manager's listeners, shows a CaptureDialog sized to the
 * current document and, on confirmation, passes this handler to the dialog page's launcher.
 * insertPages makes the sizes of the source and target agree through ImageSizeDialog and
 * ResizeAction. It then moves each source page into the target container after the current page,
 * recording the change in a SelectionUndoableEdit and broadcasting the first inserted page. The
 * flag f, taken from AbstractInsertAction.testMode, changes which branches run.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.SelectionUndoableEdit;
import com.lorrodor.shasta.action.edit.ResizeAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.DiagramSettings;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.ImageSizeDialog;
import com.lorrodor.shasta.ui4.CapturePage;
import com.lorrodor.shasta.ui4.CaptureDialog;
import com.lorrodor.shasta.ui4.CaptureLauncher;
import com.lorrodor.shasta.ui4.CaptureResultHandler;
import com.lorrodor.shasta.ui4.EntryInfo;
import com.lorrodor.shasta.panel.Configurable;
import com.lorrodor.shasta.util.EnvironmentUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

public class InsertPageAction2 extends BaseAction implements CaptureResultHandler
{
  private static final String[] strings;
  public static InsertPageAction2 instance;

  static
  {
    strings = new String[] { decode(""), decode(""), decode(""), decode("") };
    instance = new InsertPageAction2();
  }

  // Strings are stored XOR-masked with a five-character cycle
  private static String decode(String masked)
  {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 112;
          break;
        case 1:
          mask = 81;
          break;
        case 2:
          mask = 49;
          break;
        case 3:
          mask = 110;
          break;
        default:
          mask = 121;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  public InsertPageAction2()
  {
    super(strings[1], null);
    setShortDescription(QResourceManager.getInstance().getString(strings[0]));
    setSmallIconFromPath(strings[2]);
    setDisabledIconFromPath(strings[3]);
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    // This uses the document package's DocumentManager, while the listener lookup uses the diagram
    // package's class of the same name.
    PageDocument doc = (PageDocument) DocumentManager.getInstance().getDocument();

    List<Configurable> items = com.lorrodor.shasta.diagram.DocumentManager.getInstance().getListeners();
    CapturePage captureSetup = null;
    // The first CapturePage found wins; without one, no dialog is shown.
    for (Configurable entryInfo : items)
    {
      if (entryInfo instanceof CapturePage)
      {
        captureSetup = (CapturePage) entryInfo;
        break;
      }
    }
    if (captureSetup == null)
    {
      return;
    }

    CaptureDialog dialog = new CaptureDialog(Application.getInstance().getFrame());
    dialog.setPanelSize(new Dimension(doc.getWidth(), doc.getHeight()));
    dialog.setOptionEnabled(true);
    // The launcher is reached only on confirmation, but the dialog is disposed in both cases.
    if (dialog.showModal())
    {
      CaptureLauncher launcher = (CaptureLauncher) dialog.getPage().getLauncher();
      launcher.handleDocument(this);
    }
    dialog.dispose();
  }

  @Override
  public boolean isApplicable()
  {
    return isEditingEnabled();
  }

  @Override
  public void insertPages(PageDocument source)
  {
    boolean f = (AbstractInsertAction.testMode != 0);

    PageDocument target = (PageDocument) DocumentManager.getInstance().getDocument();

    Dimension sourceDim = new Dimension(source.getWidth(), source.getHeight());
    Dimension targetDim = new Dimension(target.getWidth(), target.getHeight());
    // Size handling runs only when width or height differ; equal sizes go straight to insertion.
    if ((sourceDim.width != targetDim.width) || (sourceDim.height != targetDim.height))
    {
      boolean prompt = false;
      boolean enlarge = false;
      Dimension newDim = null;
      // With f clear, a source smaller in both dimensions sets only prompt, and one larger in both
      // sets only enlarge. A mixed case, such as source 800x400 against target 600x500, sets both
      // and newDim becomes 800x500. With f set, the breaks are skipped and every mismatch reaches
      // the mixed case.
      sizeCheck:
      {
        if ((sourceDim.width < targetDim.width) && (sourceDim.height < targetDim.height))
        {
          prompt = true;
          if (!f)
          {
            break sizeCheck;
          }
        }
        if ((sourceDim.width > targetDim.width) && (sourceDim.height > targetDim.height))
        {
          enlarge = true;
          if (!f)
          {
            break sizeCheck;
          }
        }
        // Neither page fits inside the other: both get the common bounds
        prompt = true;
        enlarge = true;
        newDim = new Dimension();
        newDim.width = Math.max(targetDim.width, sourceDim.width);
        newDim.height = Math.max(targetDim.height, sourceDim.height);
      }
      // newDim is null unless the mixed case ran.
      ImageSizeDialog dialog = new ImageSizeDialog(Application.getInstance().getFrame(),
                                      enlarge, prompt, targetDim, sourceDim, newDim);
      // Cancelling abandons the whole insertion, so no page is moved or resized.
      if (!dialog.showModal())
      {
        dialog.dispose();
        return;
      }

      // Both flags resize both documents to newDim. prompt alone resizes the source to the
      // target's size, and enlarge alone resizes the target to the source's size. The breaks stop
      // after the first matching branch while f is clear.
      resize:
      {
        if ((prompt) && (enlarge))
        {
          ResizeAction.instance.applyResize(source, newDim, dialog.getSecondChoice(), false);
          ResizeAction.instance.applyResize(target, newDim, dialog.getFirstChoice(), true);
          if (!f)
          {
            break resize;
          }
        }
        if (prompt)
        {
          ResizeAction.instance.applyResize(source, targetDim, dialog.getSecondChoice(), false);
          if (!f)
          {
            break resize;
          }
        }
        if (enlarge)
        {
          ResizeAction.instance.applyResize(target, sourceDim, dialog.getFirstChoice(), true);
        }
      }
      dialog.dispose();
    }

    ItemContainer sourceSetup = source.getPages();
    ItemContainer targetSetup = target.getPages();

    SelectionUndoableEdit edit = new SelectionUndoableEdit(this);
    // Recording starts before any page is moved, so the edit can capture the container's prior
    // state.
    edit.beginRecording(targetSetup);

    int index = -1;

    // With no current page the pages are appended after the last child; otherwise they go directly
    // after the current page.
    Page reference = EnvironmentUtils.getCurrentPage();
    if (reference == null)
    {
      index = targetSetup.getChildCount();
      if ((f))
      {
        index = targetSetup.indexOf(reference) + 1;
      }

    }
    else
    {
      index = targetSetup.indexOf(reference) + 1;
    }

    Page selected = null;
    insertion:
    {
      for (int i=0; i < sourceSetup.getChildCount(); i++)
      {
        Page p = sourceSetup.getItemAt(i);
        p.setDocument((DocumentItem) target);
        // index++ keeps the source order: starting at 2, three pages land at 2, 3 and 4.
        targetSetup.insertChild(p, index++);
        if ((f))
        {
          break insertion;
        }

        // The first inserted page becomes the selection broadcast below.
        if (selected == null)
        {
          selected = p;
        }
        edit.recordChange(p);
      }

      target.setLoaded(true);

      DocumentManager.getInstance().setDocument(targetSetup);
      StateBroadcaster.getInstance().setValue(this, selected);

      // Recording ends only after the document and the selection are updated, so the edit covers
      // the whole insertion.
      edit.endRecording();
    }

    if ((DiagramSettings.toggleFlag))
    {

      AbstractInsertAction.toggleFlag = !f;
    }

  }

}
