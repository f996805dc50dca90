package com.lorrodor.shasta.archive2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

public class ProjectRoot extends DocumentType
{
   public static final ProjectRoot INSTANCE;


   private static final String LABEL_DESCRIPTION_RESOURCE = "";
   private static final String LABEL_ICON_LARGE_RESOURCE = "";
   private static final String LABEL_ICON_SMALL_RESOURCE = "";

   private static final String[] LABELS = new String[] {
      ProjectRoot.LABEL_DESCRIPTION_RESOURCE,
      ProjectRoot.LABEL_ICON_LARGE_RESOURCE,
      ProjectRoot.LABEL_ICON_SMALL_RESOURCE
   };


   // the instance is created after the labels, since the constructor reads them
   static {
      INSTANCE = new ProjectRoot();
   }


   private ProjectRoot() {
      this.setExtensions(new String[] { "" });
      this.setIcon(QResourceManager.getInstance().getImage(ProjectRoot.LABELS[2]));
      this.setLargeIcon(QResourceManager.getInstance().getImage(ProjectRoot.LABELS[1]));
      this.setKey(QResourceManager.getInstance().getString(ProjectRoot.LABELS[0]));
      this.setVisible(false);
   }

   @Override
   public DocumentItem createDocument() {
      return new FileItem();
   }

   @Override
   public boolean acceptsExtension(final String ext) {
      return true;
   }
}
