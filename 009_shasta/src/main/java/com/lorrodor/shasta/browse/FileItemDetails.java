/*
 * File-backed, sized library item that also offers a subtitle, last-modified date, author and
 * slide count.
 */
package com.lorrodor.shasta.browse;

import java.util.Date;

public interface FileItemDetails extends FileSource, SizedItem {

    String getSubtitle();  
    
    Date getLastModified();
    
    String getAuthor();
    
    int getSlideCount();
}
