package com.lorrodor.shasta.document2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

/**
 * Descriptor for the viewlet document type.
 */
public class ViewletItem extends DocumentType {
    public static final ViewletItem INSTANCE;

    private static String labels[];

    static {
        labels = new String[] {
            "",
            "",
            "",
            "" };

        INSTANCE = new ViewletItem();
    }

    /**
     * Create an instance.
     */
    private ViewletItem() {
        this.setExtension(labels[0]);
        this.setIcon(ResourceManager.getInstance().loadIcon(labels[2]));
        this.setLargeIcon(ResourceManager.getInstance().loadIcon(labels[1]));
        this.setKey(ResourceManager.getInstance().getString(labels[3]));
    }

    /**
     * Create a new document.
     */
    @Override
    public DocumentItem createDocument() {
        return new PageDocument();
    }

   
   
}
