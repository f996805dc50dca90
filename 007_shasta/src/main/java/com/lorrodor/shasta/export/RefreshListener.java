package com.lorrodor.shasta.export;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.archive2.SaveListener;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.exception.ExceptionReporter;

class RefreshListener implements SaveListener
{
  RefreshListener(ExportOptionsAction outer)
  {
    this.outer = outer;
  }

  public void onStart(DocumentItem model)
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

  public void onFinish(DocumentItem model)
  {
  }

  final ExportOptionsAction outer;
}
