package com.lorrodor.shasta.command.view;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;

import java.awt.GraphicsDevice;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Shows the application's main window full screen on its screen, or back in its
 * window when it already is; selected while it is full screen.
 */
public class FullScreenAction extends BaseAction {

  public static final FullScreenAction instance = new FullScreenAction();

  private FullScreenAction() {
  }

  private static GraphicsDevice getDevice(JFrame frame) {
    return frame.getGraphicsConfiguration().getDevice();
  }

  @Override
  public boolean isApplicable() {
    JFrame frame = Application.getInstance().getFrame();
    return frame != null && frame.isDisplayable() && getDevice(frame).isFullScreenSupported();
  }

  @Override
  public boolean isSelectedByDefault() {
    JFrame frame = Application.getInstance().getFrame();
    return frame != null && frame.isDisplayable() && getDevice(frame).getFullScreenWindow() == frame;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    logExecution();
    JFrame frame = Application.getInstance().getFrame();
    if (frame == null || !frame.isDisplayable()) {
      return;
    }
    GraphicsDevice device = getDevice(frame);
    device.setFullScreenWindow(device.getFullScreenWindow() == frame ? null : frame);
    frame.validate();
    updateState();
  }
}
