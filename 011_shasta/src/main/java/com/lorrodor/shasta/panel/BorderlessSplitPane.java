package com.lorrodor.shasta.panel;

import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class BorderlessSplitPane extends JSplitPane {

  /**
   * Constructs a new instance of BorderlessSplitPane.
   */
  public BorderlessSplitPane() {
    super();
  }

  /**
   * Constructs a new instance of BorderlessSplitPane.
   * @param newOrientation an orientation
   */
  public BorderlessSplitPane(final int newOrientation) {
    super(newOrientation);
  }

  /**
   * Constructs a new instance of BorderlessSplitPane.
   * @param newOrientation an orientation
   * @param newContinuousLayout a boolean
   */
  public BorderlessSplitPane(final int newOrientation, final boolean newContinuousLayout) {
    super(newOrientation, newContinuousLayout);
  }

  /**
   * Constructs a new instance of BorderlessSplitPane.
   * @param newOrientation an orientation
   * @param newLeftComponent a component
   * @param newRightComponent a component
   */
  public BorderlessSplitPane(final int newOrientation, final Component newLeftComponent,
      final Component newRightComponent) {
    super(newOrientation, newLeftComponent, newRightComponent);
  }

  /**
   * Constructs a new instance of BorderlessSplitPane.
   * @param newOrientation an orientation
   * @param newContinuousLayout a boolean
   * @param newLeftComponent a component
   * @param newRightComponent a component
   */
  public BorderlessSplitPane(final int newOrientation, final boolean newContinuousLayout,
      final Component newLeftComponent, final Component newRightComponent) {
    super(newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);
  }

  @Override
  public void updateUI() {
    setUI((SplitPaneUI) BasicSplitPaneUI.createUI(this));
    revalidate();
  }

  @Override
  public void setUI(final SplitPaneUI newUI) {
    if (ui != newUI) {
      super.setUI(newUI);
      // this will have a problem if the new UI is null
      BasicSplitPaneDivider divider = ( (BasicSplitPaneUI) newUI).getDivider();
      divider.setBorder(null);
      divider.setDividerSize(4);
      setBorder(null);
    }
  }
}
