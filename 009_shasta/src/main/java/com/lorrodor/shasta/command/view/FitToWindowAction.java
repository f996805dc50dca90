package com.lorrodor.shasta.command.view;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.editor.ZoomEvent;
import com.lorrodor.shasta.editor.ZoomLevel;
import com.lorrodor.shasta.editor.ZoomListener;
import com.lorrodor.shasta.editor.ZoomManager;

import java.awt.event.ActionEvent;

/**
 * Fits the edited page into the editor window: the zoom manager's fit-slide level, whose factor follows the size of the view.
 * Named by the level's own localized description; selected while that level is current.
 */
public class FitToWindowAction extends BaseAction implements ZoomListener {

  public static final FitToWindowAction instance = new FitToWindowAction();

  private FitToWindowAction() {
    setName(ZoomLevel.ZOOM_FIT_SLIDE.getLocalizedDescription());
    ZoomManager.getInstance().addListener(this);
  }

  @Override
  public boolean isApplicable() {
    return ZoomManager.getInstance().getComponent() != null;
  }

  @Override
  public boolean isSelectedByDefault() {
    return ZoomManager.getInstance().getZoomLevel() == ZoomLevel.ZOOM_FIT_SLIDE;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    logExecution();
    ZoomManager.getInstance().setZoomLevel(ZoomLevel.ZOOM_FIT_SLIDE);
    updateState();
  }

  @Override
  public void onZoomChanged(ZoomEvent event) {
    updateState();
  }
}
