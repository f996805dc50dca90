/*
 * Creates a split pane whose resize weight gives three quarters of any spare space to the first
 * side, scaled by the share of the parent's height left after the links panel.
 */
package com.lorrodor.shasta.panels;

import java.awt.Component;

final class WeightedSplitPane extends ListOwner {
   WeightedSplitPane(StartPage startPage, int orientation, boolean continuousLayout, Component first, Component second) {
      super(startPage, orientation, continuousLayout, first, second);
      this.startPage = startPage;
   }

   public double getResizeWeight() {
      double weight;
      if (this.getParent() != null && this.getParent().getHeight() > 0) {
         int height = this.getParent().getHeight();
         // For example, a parent 800 high with a links panel 200 high gives 0.75 × 600 / 800 =
         // 0.5625. A parent with no height yet falls back to 0.75.
         weight = 0.75D * (double)(height - StartPage.getLinksPanel(this.startPage).getPreferredSize().height) / (double)height;
      } else {
         weight = 0.75D;
      }

      return weight;
   }

   final StartPage startPage;
}
