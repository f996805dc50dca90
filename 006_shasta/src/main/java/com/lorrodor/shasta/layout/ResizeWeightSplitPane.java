/*
 * Styled split pane whose resize weight gets smaller as the links panel takes up more of the
 * parent's height.
 */
package com.lorrodor.shasta.layout;

import java.awt.Component;

class ResizeWeightSplitPane extends StyledSplitPane {

  final StartPage owner2;
  
  ResizeWeightSplitPane( final StartPage _owner,
                         final int newOrientation,
                         final boolean newContinuousLayout,
                         final Component newLeftComponent,
                         final Component newRightComponent ) {
    super(_owner, newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);
    
    owner2 = _owner;
  }
  
  public double getResizeWeight() {
    final double weight;
    
    // Without a parent, or with a parent that has no height yet, the weight stays at 0.75, which
    // avoids dividing by zero.
    if ((getParent() == null) || (getParent().getHeight() <= 0)) {
      weight = 0.75d;
    } else {
      final int ratio = getParent().getHeight();
      
      // Weight is 0.75 times the share of parent height that the links panel leaves free: a parent
      // 800 high with links 200 high gives 0.75 * 600 / 800 = 0.5625.
      weight = 0.75d * (ratio - StartPage.accessLinksPanel(owner2).getPreferredSize().height) / ratio;
    }
      
    return weight;
  }  
}
