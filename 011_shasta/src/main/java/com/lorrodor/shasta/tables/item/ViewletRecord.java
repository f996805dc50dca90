/*
 * File item for a stored viewlet: slide count, id, new, hidden and locked flags, category and
 * creation date.
 */
package com.lorrodor.shasta.tables.item;

import java.util.Date;

public interface ViewletRecord  extends FileItem
{
    public int getSlideCount();

    public int getViewletId();

    public boolean isNew();

    public boolean isHidden();

    public boolean isLocked();

    public String getCategory();

    public Date getCreated();
}
