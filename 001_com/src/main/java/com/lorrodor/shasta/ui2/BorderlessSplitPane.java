/*
 * Shows a split pane that uses the basic split-pane UI whatever the look and feel, strips borders
 * from itself and its divider and uses a 4-pixel divider. Disabling it moves the pane's own mouse
 * listeners into savedListeners, and enabling adds them back, so the pane ignores mouse events
 * while disabled.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public final class BorderlessSplitPane extends JSplitPane {
  
  private BasicSplitPaneDivider divider;
  private MouseListener[] savedListeners;
  
  public BorderlessSplitPane() {
  }
  
  public BorderlessSplitPane(int position) {
    super(position);
  }
  
  public BorderlessSplitPane(int position, boolean fed) {
    super(position, fed);
  }
  
  public BorderlessSplitPane(int position, Component leftPane, Component rightPane) {
    super(position, leftPane, rightPane);
  }
  
  public BorderlessSplitPane(int position, boolean fed, Component leftPane, Component rightPane) {
    super(position, fed, leftPane, rightPane);
  }
  
  @Override
  public void updateUI() {
    // Forcing BasicSplitPaneUI here is what lets setUI cast the new UI without a check.
    setUI((SplitPaneUI)BasicSplitPaneUI.createUI(this));
    revalidate();
  }
  
  @Override
  public void setUI(SplitPaneUI newUI) {
    // Border removal and divider sizing are reapplied only when the UI object actually changes.
    if (ui != newUI) {
      super.setUI(newUI);
      divider = ((BasicSplitPaneUI)newUI).getDivider();
      divider.setBorder(null);
      setDividerSize(4);
      setBorder(null);
    }
  }
   
  @Override
  public void setEnabled(boolean enabled) { 
    boolean bailOut = DialogFactory.bailFlag;
    // divider is set in setUI, which the JSplitPane constructor reaches through updateUI, so it is
    // non-null here.
    divider.setEnabled(enabled);
    MouseListener[] listeners;
    
    if(enabled == false) {
      savedListeners = getMouseListeners();
      listeners = savedListeners;
      
      for (int i = 0, length = listeners.length; i < length; i++) {
        removeMouseListener(listeners[i]);
        
        if( bailOut )
        	break;

      }
    }
  
  	if(enabled == true) {
      // Null when the pane was never disabled or its listeners were already restored, so a second
      // enable adds no duplicates.
      if (savedListeners != null) {
        listeners = savedListeners;
        for (int i = 0, length = listeners.length; i < length; i++) {
          addMouseListener(listeners[i]);

          if( bailOut ) {
          	break;
          }
        }
        // The saved array is kept only when bailFlag cut the restore short on a non-empty list.
        if (!bailOut || listeners.length == 0) {
          savedListeners = null;
        }
      }
    }
    // The listener changes happen before the enabled state itself changes.
    super.setEnabled(enabled);
  }
  
  
}
