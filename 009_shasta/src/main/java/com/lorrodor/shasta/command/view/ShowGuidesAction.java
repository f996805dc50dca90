package com.lorrodor.shasta.command.view;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.StyleOptions;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

/**
 * Shows or hides the guides of the edited document: toggles the guides flag of its guide options (PageDocument.getGuides).
 * Applicable while a page document is open; selected while the flag is on.
 */
public class ShowGuidesAction extends BaseAction {

  public static final ShowGuidesAction instance = new ShowGuidesAction();

  private ShowGuidesAction() {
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
    return options != null && options.isGuides();
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    logExecution();
    StyleOptions options = getGuideOptions();
    if (options == null) {
      return;
    }
    options.setGuides(!options.isGuides());
    DocumentManager.getInstance().notifyUpdated(DocumentManager.getInstance().getDocument());
    updateState();
  }
}
