/*
 * Root library node over the quota manager's items; each instance registers itself as the
 * manager's status listener on construction. On the first getChildren call it builds the children
 * by wrapping each quota item as a file, entry or folder node, chosen by its type. On a status
 * change it calls load(), fires a code-6 change event naming itself and makes itself the selection
 * manager's current item.
 */
package com.lorrodor.shasta.browse;

import com.lorrodor.shasta.quota.AttributedEntry;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.quota.LocalFile;
import com.lorrodor.shasta.quota.QuotaManager;
import com.lorrodor.shasta.quota.SettingItem;
import com.lorrodor.shasta.quota.StatusListener;
import com.lorrodor.shasta.quota.WizardStep;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.ui4.SelectionManager;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

public class ViewletLibrary extends ItemBase implements StatusListener {
    private static final String title;
    private static final String description;
    private static final Icon largeIcon;
    private static final Icon smallIcon;

    static {
        ResourceManager resMgr;
        char buf[];
        resMgr = ResourceManager.getInstance();
        buf = "".toCharArray();
        for(int i = 0; i < buf.length; i++)
            buf[i] ^= (i % 5 == 0 ? 73 : i % 5 == 1 ? 51 : i % 5 == 2 ? 50 : i % 5 == 3 ? 30 : 21);

        title = resMgr.getString((new String(buf)).intern());
        resMgr = ResourceManager.getInstance();
        buf = "".toCharArray();
        for(int i = 0; i < buf.length; i++)
            buf[i] ^= (i % 5 == 0 ? 73 : i % 5 == 1 ? 51 : i % 5 == 2 ? 50 : i % 5 == 3 ? 30 : 21);

        description = resMgr.getString((new String(buf)).intern());
        resMgr = ResourceManager.getInstance();
        buf = "".toCharArray();
        for(int i = 0; i < buf.length; i++)
            buf[i] ^= (i % 5 == 0 ? 73 : i % 5 == 1 ? 51 : i % 5 == 2 ? 50 : i % 5 == 3 ? 30 : 21);

        largeIcon = resMgr.loadIcon((new String(buf)).intern());
        resMgr = ResourceManager.getInstance();
        buf = "".toCharArray();
        for(int i = 0; i < buf.length; i++)
            buf[i] ^= (i % 5 == 0 ? 73 : i % 5 == 1 ? 51 : i % 5 == 2 ? 50 : i % 5 == 3 ? 30 : 21);

        smallIcon = resMgr.loadIcon((new String(buf)).intern());
    }

    public ViewletLibrary() {
        // Every ViewletLibrary created registers here and from then on receives onStatus
        // callbacks.
        QuotaManager.getInstance().addListener(this);
    }

    public String getTitle() {
        return title;
    }

    
    public String getDescription() {
        return description;
    }

    @Override
    public Icon getLargeIcon() {
        return largeIcon;
    }

    @Override
    public Icon getSmallIcon() {
        return smallIcon;
    }

    @Override
    public LinkedList getChildren() {
        boolean toggle = ItemBase.toggle;
        // The list is built only while children is null; later calls return the same list without
        // asking the quota manager again.
        if(children == null) {
            children = new LinkedList();
            Iterator iter = QuotaManager.getInstance().getItems().iterator();
            // With toggle false, the loop runs until the iterator is exhausted, and each continue
            // skips the remaining checks. An item matching several types is therefore added once,
            // under the first match in the order LocalFile, SettingItem, AttributedEntry, and an
            // item matching none of them is skipped.
            do {
                if(!iter.hasNext())
                    break;
                // Every element of getItems() must be a WizardStep; any other element throws
                // ClassCastException here.
                WizardStep item = (WizardStep)iter.next();
                if(item instanceof LocalFile) {
                    addChild(new ViewletFileItem((LocalFile)item));
                    if(!toggle)
                        continue;
                }
                if(item instanceof SettingItem) {
                    addChild(new ViewletEntryItem((SettingItem)item));
                    if(!toggle)
                        continue;
                }
                if(item instanceof AttributedEntry)
                    addChild(new ViewletFolderItem((AttributedEntry)item));
            } while(!toggle);
        }

        return children;
    }

    public void onStatus(ChangeEvent2 event) {
        // load runs before the event is fired, so listeners reacting to it see whatever load
        // produced.
        load();
        ChangeEvent2 ev = new ChangeEvent2(this, 6, this);
        SelectionManager.getInstance().fireEvent(ev);
        // The library becomes the current selection only after the change notification has gone
        // out.
        SelectionManager.getInstance().setCurrent(this);
    }

}
