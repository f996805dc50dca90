/*
 * Split pane that installs the basic split pane UI whatever the look and feel, and restyles the
 * divider each time a different delegate is installed: no border, 2 pixels wide, white background,
 * and no border on the pane itself. The five constructors mirror JSplitPane's and also store the
 * owning start page. Because JSplitPane's constructors call updateUI, the styling is in place from
 * construction on.
 */
package com.lorrodor.shasta.layout;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class StyledSplitPane extends JSplitPane {
  
  final StartPage owner;
  
  public StyledSplitPane(final StartPage _owner) {
    super();
    owner = _owner;
  }

  /**
   * @param newOrientation
   */
  public StyledSplitPane( final StartPage _owner, final int newOrientation ) {
    super(newOrientation);
    owner = _owner;
  }

  /**
   * @param newOrientation
   * @param newContinuousLayout
   */
  public StyledSplitPane( final StartPage _owner,
                          final int newOrientation,
                          final boolean newContinuousLayout ) {
    super(newOrientation, newContinuousLayout);
    owner = _owner;
  }

  /**
   * @param newOrientation
   * @param newLeftComponent
   * @param newRightComponent
   */
  public StyledSplitPane( final StartPage _owner,
                          final int newOrientation,
                          final Component newLeftComponent,
                          final Component newRightComponent) {
    super(newOrientation, newLeftComponent, newRightComponent);
    owner = _owner;
  }

  /**
   * @param newOrientation
   * @param newContinuousLayout
   * @param newLeftComponent
   * @param newRightComponent
   */
  public StyledSplitPane( final StartPage _owner,
                          final int newOrientation,
                          final boolean newContinuousLayout,
                          final Component newLeftComponent,
                          final Component newRightComponent ) {
    super(newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);
    owner = _owner;
  }

  public void updateUI() {
    // The pane is revalidated so that the layout picks up the new divider size.
    setUI((SplitPaneUI) BasicSplitPaneUI.createUI( this ));
    revalidate();
  }

  public void setUI( final SplitPaneUI ui ) {
    // Restyling happens only when the delegate actually changes; the delegate must be a
    // BasicSplitPaneUI, since the divider is read through a cast.
    if ( (this.ui != ui) ) {
      super.setUI( ui );

      // Styling comes after super.setUI because the divider belongs to the newly installed
      // delegate.
      final BasicSplitPaneDivider divider = ((BasicSplitPaneUI)ui).getDivider();
      
      divider.setBorder(null);
      divider.setDividerSize( 2 );
      divider.setBackground( Color.WHITE );
    
      setBorder( null );
    }
  }
}
