/*
 * Listener that asks the application to quit as soon as any node is added and sends any exception
 * from quit to the exception reporter; removals are ignored.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.exception.ExceptionReporter;

class RefreshListener implements NodeListener
{
  RefreshListener(ExportOptionsAction outer)
  {
    this.outer = outer;
  }

  public void onNodeAdded(DocumentItem model)
  {
    try
    {
      BaseApplication.getInstance().quit();
    }
    catch (Exception e)
    {
      ExceptionReporter.getInstance().report(e);
    }
  }

  public void onNodeRemoved(DocumentItem model)
  {
  }

  final ExportOptionsAction outer;
}
