/*
 * Sized file item that also reports author, date, location and slide count.
 */
package com.lorrodor.shasta.tables.item;

import java.util.Date;

public interface ViewletItem extends FileItem, SizedItem
{
    public String getAuthor();

    public Date getDate();

    public String getLocation();

    public int getSlideCount();
}
