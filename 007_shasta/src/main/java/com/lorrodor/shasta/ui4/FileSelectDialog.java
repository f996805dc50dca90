/*
 * Dialog that hosts a CaptureView panel for choosing files and closes on accept only when that
 * panel has pages. The panel is created before layoutComponents because createMainComponent
 * returns that field. The size given to setDisplaySize goes to the panel at once and is passed
 * again when the chosen files are read.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.Preferences;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;

import javax.swing.JComponent;

/**
 * Displays a dialog for selecting files.
 */
public class FileSelectDialog extends TwoButtonDialog2 {
   /**
    * The title is a resource lookup whose key is produced by fromXorChars when the class loads.
    */
   private static final String title = QResourceManager.getInstance().getString(
      fromXorChars("")); //$NON-NLS-1$
   private CaptureView panel;
   
   private Dimension size;

   public FileSelectDialog(Frame parent, boolean embeded, Dimension size) {
      super(parent, title, embeded, false);
      // Created before layoutComponents, since createMainComponent returns this field.
      this.panel = new CaptureView(this);
      layoutComponents();
      setSize(new Dimension(500, 325));
      centerDialog();
   }
   
   /**
    * Returns the panel shown as the main component.
    */
   @Override
   protected JComponent createMainComponent() {
      return this.panel;
   }

   @Override
   public void accept() {
      // Ignoring accept while the panel has no pages keeps the dialog open.
      if (!this.panel.hasPages()) {
         return;
      }
      super.accept();
   }

   public void setDisplaySize(Dimension size) {
      this.size = size;
      this.panel.setPageSize(size);
   }

   /**
    * Uses the size last given to setDisplaySize; it is null until that method has been called.
    */
   public File[] getSelectedFiles() {
      return this.panel.getPageFiles(size);
   }

   public double getScale() {
      return Preferences.getInstance().getTimeoutMillis();
   }

   public boolean isPreviewEnabled() {
      return Preferences.getInstance().isCheckEnabled();
   }

   /**
    * XORs each char with a key chosen by index mod 5 from a five-entry cycle, e.g. index 7 uses
    * the third key, then interns the result.
    */
   private static String fromXorChars(String string) {
      char[] chars = string.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         chars[index] ^= (index % 5 == 0) ? 117 : 
            (index % 5 == 1) ? 8 : (index % 5 == 2) ? 110 : 
               (index % 5 == 3) ? 11 : 45;
      }
      return new String(chars).intern();
   }
}
