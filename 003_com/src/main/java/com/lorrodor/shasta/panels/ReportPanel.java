/*
 * Wraps a component whose minimum size follows the report component: it keeps the report's minimum
 * height but takes its preferred width, so layouts that honour minimum sizes keep the report at
 * its preferred width.
 */
package com.lorrodor.shasta.panels;

import java.awt.Component;
import java.awt.Dimension;

final class ReportPanel extends ComponentWrapper {
   ReportPanel(StartPage startPage, Component component) {
      super(component);
      this.startPage = startPage;
   }

   public Dimension getMinimumSize() {
      Dimension size = StartPage.getReportComponent(this.startPage).getMinimumSize();
      size.width = StartPage.getReportComponent(this.startPage).getPreferredSize().width;
      return size;
   }

   final StartPage startPage;
}
