/*
 * File source that also reports view count, rating, published, downloadable and cached status,
 * category and creation date.
 */
package com.lorrodor.shasta.browse;

import java.util.Date;

public interface ItemDetails extends FileSource {

    int getViewCount();
    
    int getRating();
    
    boolean isPublished();
    
    boolean isDownloadable();

    boolean isCached();
    
    String getCategory();
    
    Date getCreatedDate();
}
