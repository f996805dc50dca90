package com.lorrodor.shasta.command.view;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.StyleOptions;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

/**
 * Turns snapping to the grid of the edited document on or off: toggles the snap flag of its guide options (PageDocument.getGuides).
 * Applicable while a page document is open; selected while the flag is on.
 */
public class SnapToGridAction extends BaseAction {

  public static final SnapToGridAction instance = new SnapToGridAction();

  private SnapToGridAction() {
  }

  private StyleOptions getGuideOptions() {
    DocumentItem document = DocumentManager.getInstance().getDocument();
    return (document instanceof PageDocument) ? ((PageDocument) document).getGuides() : null;
  }

  @Override
  public boolean isApplicable() {
    return getGuideOptions() != null;
  }

  @Override
  public boolean isSelectedByDefault() {
    StyleOptions options = getGuideOptions();
    return options != null && options.isSnap();
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    logExecution();
    StyleOptions options = getGuideOptions();
    if (options == null) {
      return;
    }
    options.setSnap(!options.isSnap());
    DocumentManager.getInstance().notifyUpdated(DocumentManager.getInstance().getDocument());
    updateState();
  }
}
