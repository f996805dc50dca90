package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.action2.MenuStateHelper;
import com.lorrodor.shasta.actions.source.SourceSetA;
import com.lorrodor.shasta.actions.source.SourceSetB;
import com.lorrodor.shasta.actions.source.SourceSetC;
import com.lorrodor.shasta.actions.source.SourceSetD;
import com.lorrodor.shasta.actions.source.SourceSetE;
import com.lorrodor.shasta.actions.source.SourceSetF;
import com.lorrodor.shasta.actions.source.SourceSetG;
import com.lorrodor.shasta.actions.source.SourceSetH;
import com.lorrodor.shasta.actions.source.SourceSetI;
import com.lorrodor.shasta.actions.source.SourceSetJ;
import com.lorrodor.shasta.actions.source.SourceSetK;
import com.lorrodor.shasta.annotation.AnnotationManager;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.overlay.CropTool;
import com.lorrodor.shasta.overlay.EventPhase;
import com.lorrodor.shasta.overlay.ToolListener;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.overlay.UpdateEvent;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.task.Job;
import com.lorrodor.shasta.task.ProgressDialog;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Resizes a whole page to a rectangle selected with a tool.
 */
public class ResetAction extends BaseAction implements ToolListener {
	
	/**
	 * Creates the action.
	 */
	public ResetAction() {
	  super(labels[3]);
	  
	  setSmallIconResource(labels[2]);
	  setDisabledIconResource(labels[1]);
	  
	  // listen to toolbox events
	  ToolManager.getInstance().addListener(this);
	}

	/**
	 * Starts selecting the new page bounds.
	 * @see com.lorrodor.shasta.action2.BaseAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {
	  resetDocument();
	}
	
	/**
	 * Asks for confirmation and activates the tool that selects the new page bounds.
	 */
	public void resetDocument() {
    // let the user confirm the operation
    if (JOptionPane.showConfirmDialog(
        BaseApplication.getInstance().getFrame(), 
        confirmMessage, 
        getName3(), 
        JOptionPane.YES_NO_OPTION, 
        JOptionPane.WARNING_MESSAGE) ==
          JOptionPane.NO_OPTION) {
      return;
    }

    // enter the event into execution history
    recordExecution();

    // get the active page
    PageView page = getContext();
    if (page == null) {
      return;
    }

    // select the active page
    SelectionManager.getInstance().select(this, page);
    
    // re-apply the current annotation state
    AnnotationManager.getInstance().apply(AnnotationManager.getInstance().getCurrent());
    
    // disable the menus
    MenuStateHelper.disableMenus();

    UndoAction.INSTANCE.setEnabled(true);
    RedoAction.INSTANCE.setEnabled(true);
    ActionSetE.INSTANCE.setEnabled(ActionSetE.INSTANCE.canEnable());
    ActionSetB.INSTANCE.setEnabled(ActionSetB.INSTANCE.canEnable());
    ActionSetG.INSTANCE.setEnabled(ActionSetG.INSTANCE.canEnable());
    ActionSetF.INSTANCE.setEnabled(ActionSetF.INSTANCE.canEnable());
    SourceSetB.INSTANCE.setEnabled(SourceSetB.INSTANCE.canEnable());

    SourceSetC.INSTANCE.setEnabled(SourceSetC.INSTANCE.canEnable());
    SourceSetD.INSTANCE.setEnabled(SourceSetD.INSTANCE.canEnable());
    SourceSetI.INSTANCE.setEnabled(SourceSetI.INSTANCE.canEnable());
    SourceSetJ.INSTANCE.setEnabled(SourceSetJ.INSTANCE.canEnable());
    SourceSetK.INSTANCE.setEnabled(SourceSetK.INSTANCE.canEnable());
    SourceSetA.INSTANCE.setEnabled(SourceSetA.INSTANCE.canEnable());
    SourceSetE.INSTANCE.setEnabled(SourceSetE.INSTANCE.canEnable());
    SourceSetF.INSTANCE.setEnabled(SourceSetF.INSTANCE.canEnable());
    SourceSetG.INSTANCE.setEnabled(SourceSetG.INSTANCE.canEnable());
    SourceSetH.INSTANCE.setEnabled(SourceSetH.INSTANCE.canEnable());

    // activate the tool
    ToolManager tools = ToolManager.getInstance();
    tools.setTool(tools.getTextTool());
	}
	
  /**
   * Completes image resizing when the user commits it.
   * @see com.lorrodor.shasta.overlay.ToolListener#onToolEvent(com.lorrodor.shasta.overlay.UpdateEvent)
   */
  public void onToolEvent(UpdateEvent event) {
    boolean skip = !(LoggerFactory.stopFlag != 0);
    
    // take into account only events we are interested in
    ToolManager tools = ToolManager.getInstance();
    if (tools.getTool() != tools.getTextTool()) {
      return;
    }
    
    // the tool is in use
    if (event.getAction() == EventPhase.USE_TOOL) {
      refresh();
      if (skip) {
        return;
      }
    }
    
    // the user asked to keep the crop selection
    if (event.getAction() == EventPhase.COMPLETE) {
      // stop resizing
      ToolManager.getInstance().resetTool();

      // resize the document
      resizeDocument(event.getBounds());
      
      if (skip) {
        return;
      }
    }

    // the user asked to abandon crop selection
    if (event.getAction() == EventPhase.DROP_TOOL) {
      // restore the permissions to alter the document
      MenuStateHelper.enableMenus();
    }
  }
	
  /**
   * Applies new size to the whole document.
   * @param bounds the new bounds.
   */
	private void resizeDocument(Rectangle bounds) {
	  // tell the user what we are doing
	  log.info(labels[0] + bounds);
	  
	  BasePage document = (BasePage) AppController.getInstance().getDocument();
    GroupItem group = document.getElements();
    
    // skip if the page size has not changed
    Dimension size = new Dimension(document.getZoom(), document.getOffset());
    if (bounds.x == 0 &&
        bounds.y == 0 &&
        bounds.getSize().equals(size)) {
      return;
    }
	  
	  // resizes pages in background
	  RectangleResizeTask task = new RectangleResizeTask(this, document, bounds);
    SwingUtilities.invokeLater(new RunLater(this, task));
    new ProgressDialog(BaseApplication.getInstance().getFrame(), progressTitle).showModal();
    
    // notify listeners of the change
    AppController.getInstance().notifyListeners(document.getElements());    
    SelectionManager.getInstance().notifyChange(this);
	}
	
	/**
	 * Requires a selected page at least as large as the minimum crop size.
	 * @see com.lorrodor.shasta.action2.BaseAction#canEnable()
	 */
	@Override
	public boolean canEnable() {
    // a page is in focus
    BasePage page = getActiveView();
    if (page == null) {
      return false;
    }
	  
	  PageView view = getContext();
	  
	  // the page is at least the minimum crop size
	  return (view != null) &&
	  	(page.getZoom() >= CropTool.MIN_SIZE.width) &&
	  	(page.getOffset() >= CropTool.MIN_SIZE.height);
	}
  
  /**
   * Maps all page pictures into the selected bounds.
   * @param job the assigned background task.
   * @param page the resized page.
   * @param bounds the crop selection.
   */
  public void applyResize(Job job, BasePage page, Rectangle bounds) {
    boolean skip = !(LoggerFactory.stopFlag != 0);
    
    GroupItem group = page.getElements();
    Dimension size = new Dimension(page.getZoom(), page.getOffset());
    List<PageView> views = new ArrayList<PageView>();

    // collect all previews in the page
    for (ViewNode child : group.getChildren()) {
      views.add((PageView) child);
      if (!skip) {
        break;
      }
    }
    // map them into the crop selection
    new ArrangeLayout(job, views, size, bounds).arrangeAll();
    Dimension ratio = new Dimension(
        page.getDimensions().getWidth(), 
        page.getDimensions().getHeight());
    Dimension innerSize = size;
    if (ratio.equals(size)) {
      innerSize = bounds.getSize();
    }

    // set up the new standard paper size
    page.setZoom(bounds.width);
    page.setOffset(bounds.height);
    page.getDimensions().setWidth(innerSize.width);
    page.getDimensions().setHeight(innerSize.height);

    // update previews, too
    for (int index = 0; index < group.getChildCount(); ++index) {
      group.getChildAt(index).refreshThumbnail();
      if (!skip) {
        break;
      }
    }
    if (LoggerFactory.stopFlag != 0) {
      if (skip) {
        (LoggerFactory.stopFlag != 0) = true;
      } else {
        (LoggerFactory.stopFlag != 0) = false;
      }
    }
  }
	
	/**
	 * Localized job name.
	 * @return the job name.
	 */
	static String getTitle() {
	  return title;
	}
	
  /**
   * Localized job name.
   * @return the job name.
   */
  static String getProgressTitle() {
    return progressTitle;
  }

  /**
   * Prepares an encoded string for decoding.
   * @param text the encoded text.
   * @return the encoded characters.
   */
  private static char[] stringToChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x67;
    }
    return chars;
  }

  /**
   * Decodes an encoded string.
   * @param chars the encoded characters.
   * @return the decoded string.
   */
  private static String decodeString(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 55;
          break;
        case 1:
          key = 63;
          break;
        case 2:
          key = 46;
          break;
        case 3:
          key = 108;
          break;
        default:
          key = 103;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
  
  /**
   * All action labels.
   */
  private static final String[] labels = new String[] {
    decodeString(stringToChars("") ), //$NON-NLS-1$
    decodeString(stringToChars("") ), //$NON-NLS-1$
    decodeString(stringToChars("") ), //$NON-NLS-1$
    decodeString(stringToChars("") ) //$NON-NLS-1$
  };
  
  /**
   * Reports successful actions
   */
  private static final Logger log = LoggerFactory.getLogger(
      decodeString(stringToChars("") )); //$NON-NLS-1$
  
  /**
   * Implements the action menu command.
   */
  public static ResetAction INSTANCE = new ResetAction();
  
  /**
   * The localized message of the confirmation dialog.
   */
  private static final String confirmMessage = QResourceManager.getInstance().getString(
      decodeString(stringToChars("") )); //$NON-NLS-1$
  
  /**
   * The localized title of the job.
   */
  private static final String title = QResourceManager.getInstance().getString(
      decodeString(stringToChars("") )); //$NON-NLS-1$
  
  /**
   * The name of the job in progress.
   */
  private static final String progressTitle = QResourceManager.getInstance().getString(
      decodeString(stringToChars("") )); //$NON-NLS-1$
}
