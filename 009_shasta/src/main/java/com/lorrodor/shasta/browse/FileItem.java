/*
 * Library item for a local file that some document handler accepts. The constructor looks up the
 * handler, takes the description from its key and sets placeholder metadata, then queues the item
 * with FileInfoLoader. The loader later fills in the real values through setInfo, and until then
 * the getters return the placeholders.
 */
package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;

import java.io.File;
import java.util.Date;

import javax.swing.Icon;

public class FileItem extends LocalFileItem implements FileItemDetails {
	 private DocumentType fileInfo;
     private String description;

     private String subtitle;
     private Date modifiedDate;
     private String author;
     private int width;
     private int height;
     private int slideCount;
     private Icon thumbnail;

     public FileItem(File file) {
     	super(file);
         boolean toggle = ItemBase.toggle;
         // findHandler can return null, as canHandle shows, and getKey() on the next line would
         // then throw NullPointerException, so canHandle must hold for the file before this
         // constructor runs.
         this.fileInfo = DocumentManager.getInstance().findHandler(file);
         this.description = fileInfo.getKey();
         this.subtitle = "";
         this.modifiedDate = null;
         this.author = "";
         // -1 marks width, height and slide count as not yet known; empty strings and null stand
         // for unknown text, date and thumbnail.
         this.width = -1;
         this.height = -1;
         this.slideCount = -1;
         this.thumbnail = null;
         
         FileInfoLoader.getInstance().enqueue(this);
         if (toggle) {
             LoggerFactory.stopFlag++;
         }
     }

     public static boolean canHandle(File file) {
        return (DocumentManager.getInstance().findHandler(file) != null);
     }

     @Override
     public Icon getLargeIcon() {
         return fileInfo.getIcon();
     }

     @Override
     public Icon getSmallIcon() {
         return fileInfo.getLargeIcon();
     }

     @Override
     public String getDescription() {
         return description;
     }

     public String getSubtitle() {
         return subtitle;
     }

     public Date getLastModified() {
         return modifiedDate;
     }

     public String getAuthor() {
         return author;
     }

     public int getWidth() {
         return width;
     }

     public int getHeight() {
         return height;
     }

     public int getSlideCount() {
         return slideCount;
     }

     @Override
     public Icon getThumbnail() {
         return thumbnail;
     }

     // set by the background loader FileInfoLoader
     static void setInfo(FileItem item, String docTitle, String creator, Date modified, int w, int h, int count, Icon icon) {
         // A null title or author keeps the previous value (empty string by default), while date,
         // width, height, slide count and icon are always overwritten, even with null or -1.
         if (docTitle != null) {
             item.subtitle = docTitle;
         }
         if (creator != null) {
             item.author = creator;
         }
         item.modifiedDate = modified;
         item.width = w;
         item.height = h;
         item.slideCount = count;
         item.thumbnail = icon;
     }
}
