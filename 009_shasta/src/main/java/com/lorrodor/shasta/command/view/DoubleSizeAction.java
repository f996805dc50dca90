package com.lorrodor.shasta.command.view;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.editor.ZoomEvent;
import com.lorrodor.shasta.editor.ZoomLevel;
import com.lorrodor.shasta.editor.ZoomListener;
import com.lorrodor.shasta.editor.ZoomManager;

import java.awt.event.ActionEvent;

/**
 * Shows the edited page at twice its size: the editor zoom manager's 200 % level.
 * Named by the level's own localized description; selected while that level is current.
 */
public class DoubleSizeAction extends BaseAction implements ZoomListener {

  public static final DoubleSizeAction instance = new DoubleSizeAction();

  private DoubleSizeAction() {
    setName(ZoomLevel.ZOOM_200_PERCENT.getLocalizedDescription());
    ZoomManager.getInstance().addListener(this);
  }

  @Override
  public boolean isApplicable() {
    return ZoomManager.getInstance().getComponent() != null;
  }

  @Override
  public boolean isSelectedByDefault() {
    return ZoomManager.getInstance().getZoomLevel() == ZoomLevel.ZOOM_200_PERCENT;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    logExecution();
    ZoomManager.getInstance().setZoomLevel(ZoomLevel.ZOOM_200_PERCENT);
    updateState();
  }

  @Override
  public void onZoomChanged(ZoomEvent event) {
    updateState();
  }
}
