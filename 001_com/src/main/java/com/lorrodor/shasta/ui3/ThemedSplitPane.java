package com.lorrodor.shasta.ui3;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

// split pane with the basic ui, a thin white divider and no borders
public class ThemedSplitPane extends JSplitPane {

  // reference to the owning home panel
  final HomePanel owner;

  //------------------------------------------------------------------------
  // field/no-field initializers for this panel copied from superclass
  //------------------------------------------------------------------------
  public ThemedSplitPane(HomePanel owner) {
    super();
    this.owner = owner;
  }
  public ThemedSplitPane(HomePanel owner, int newOrientation) {
    super(newOrientation);
    this.owner = owner;
  }
  public ThemedSplitPane(HomePanel owner, int newOrientation,
                            boolean newContinuousLayout) {
    super(newOrientation, newContinuousLayout);
    this.owner = owner;
  }
  public ThemedSplitPane(HomePanel owner,
                         int newOrientation, Component newLeftComponent,
                         Component newRightComponent) {
    super(newOrientation, newLeftComponent, newRightComponent);
    this.owner = owner;
  }
  public ThemedSplitPane(HomePanel owner,
                         int newOrientation, boolean newContinuousLayout,
                         Component newLeftComponent, Component newRightComponent) {
    super(newOrientation, newContinuousLayout,
          newLeftComponent, newRightComponent);
    this.owner = owner;
  }

  //------------------------------------------------------------------------
  // updateUI override that always installs the basic split pane ui
  //------------------------------------------------------------------------
  @Override
  public void updateUI() {
    setUI((SplitPaneUI)BasicSplitPaneUI.createUI(this));
    revalidate();
  }

  //------------------------------------------------------------------------
  // setUI override that sets the divider border, color, and size to standard
  //------------------------------------------------------------------------
  @Override
  public void setUI(SplitPaneUI ui) {
    if (this.ui != ui) {
      super.setUI(ui);
      BasicSplitPaneDivider divider = ((BasicSplitPaneUI)ui).getDivider();
      divider.setBorder(null);
      divider.setDividerSize(2);
      divider.setBackground(Color.WHITE);
      setBorder(null);
    }
  }

}
