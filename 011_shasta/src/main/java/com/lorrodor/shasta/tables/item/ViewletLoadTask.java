/*
 * Runnable that puts one ViewletInfoNode into a single-element list and submits that list to the
 * Session as a ChangeEvent2 with code 5 and this task as the source.
 */
package com.lorrodor.shasta.tables.item;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.tables.Session;

import java.util.LinkedList;

class ViewletLoadTask implements Runnable
{
    private ViewletInfoNode item;

    public ViewletLoadTask( ViewletInfoNode item )
    {
        this.item = item;
    }

    public void run()
    {
        LinkedList commandParam = new LinkedList();
        commandParam.add(item);
        ChangeEvent2 cmd = new ChangeEvent2(this,5,commandParam);
        Session.getInstance().submit(cmd);
    }
}
