/*
 * Holds the details of one opened item: its file and FileFormat handler, fixed at construction,
 * plus a loaded flag, title, subtitle, read-only flag and tooltip that can be changed later
 * through plain setters.
 */
package com.lorrodor.shasta.archive2;

import java.io.File;

public final class ItemDescriptor
{
   /**
    * No setter exists for file or handler, so they stay as given to the constructor.
    */
   private File file;
   private FileFormat handler;

   private boolean loaded;

   private String title;
   private String subtitle;

   private boolean readOnly;
   private String tooltip;


   public ItemDescriptor(final File file, final FileFormat handler) {
      this.file = file;
      this.handler = handler;

      this.loaded = false;

      // The text fields start non-null, so the getters never return null unless a caller sets
      // null.
      this.title = "";
      this.subtitle = "";

      this.readOnly = false;
      this.tooltip = "";
   }

   public FileFormat getHandler() {
      return this.handler;
   }

   /**
    * @return Returns the file.
    */
   public File getFile() {
      return this.file;
   }

   public boolean isLoaded() {
      return this.loaded;
   }

   public void setLoaded(final boolean isLoaded) {
      this.loaded = isLoaded;
   }

   public String getSubtitle() {
      return this.subtitle;
   }

   public void setSubtitle(final String subtitle) {
      this.subtitle = subtitle;
   }

   public String getTitle() {
      return this.title;
   }

   public void setTitle(final String title) {
      this.title = title;
   }

   public boolean isReadOnly() {
      return this.readOnly;
   }

   public void setReadOnly(final boolean readOnly) {
      this.readOnly = readOnly;
   }

   /**
    * Returns the tooltip.
    */
   public String getTooltip() {
      return this.tooltip;
   }

   /**
    * Sets the tooltip.
    */
   public void setTooltip(final String tooltip) {
      this.tooltip = tooltip;
   }
}
