package com.lorrodor.shasta.export;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.archive2.SaveListener;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.exception.ExceptionReporter;

class RefreshListener implements SaveListener
{
  RefreshListener(ExportOptionsAction outer)
  {
    this.outer = outer;
  }

  public void onStart(Node model)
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

  public void onFinish(Node model)
  {
  }

  final ExportOptionsAction outer;
}
