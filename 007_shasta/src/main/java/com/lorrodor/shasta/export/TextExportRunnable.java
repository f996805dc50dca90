package com.lorrodor.shasta.export;

/**
 * Starts the PDF export task of a text export (TextExportAction) once the
 * progress dialog is up, as TaskRunner does for ImageExportAction.
 */
class TextExportRunnable implements Runnable
{
  TextExportRunnable(TextExportAction owner, PdfExporter task)
  {
    this.owner = owner;
    this.task = task;
  }

  public void run()
  {
    task.start2();
  }

  final PdfExporter task;
  final TextExportAction owner;
}
