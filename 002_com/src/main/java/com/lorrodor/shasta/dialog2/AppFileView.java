/*
 * Adapts the file chooser to the application's document handlers: a file for which DocumentManager
 * finds a handler is shown with that handler's icon and is reported as not traversable, so the
 * chooser never opens it like a directory. The other queries return null, leaving the look and
 * feel's defaults in place.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * {@code FileView} implementation used by the application.
 */
public class AppFileView extends FileView {
   @Override
    public Boolean isTraversable(File file) {
      if (isProjectFile(file)) {
         return Boolean.FALSE;
      }
      // Null leaves the decision to the chooser's default, so ordinary directories stay
      // traversable.
      return null;
   }

   protected boolean isProjectFile(File file) {
      return DocumentManager.getInstance().findHandler(file) != null;
   }

   @Override
    public Icon getIcon(File file) {
      DocumentType dt = DocumentManager.getInstance().findHandler(file);
      if (dt != null) {
         return dt.getIcon();
      }
      return null;
   }

   @Override
    public String getDescription(File file) {
      return null;
   }

   @Override
    public String getTypeDescription(File file) {
      return null;
   }

   @Override
    public String getName(File file) {
      return null;
   }
}
