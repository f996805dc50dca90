package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.CheckableItem;

import java.awt.event.ActionEvent;

//action passing a string pair to the selected item
public class StringPairAction extends SelectionAction
{
    String first=null;
    String second=null;

    public StringPairAction()
    {
        //set for null by default
        super(null,null);
    }

    public StringPairAction(String first,String second)
    {
        //set for null by default
        super(null,null);
        this.first=first;
        this.second=second;

        //set menu text
        setName(first);
    }

    public void actionPerformed(ActionEvent ev)
    {
        CheckableItem item=getSelected();
        if (item==null) {return;}

        //invoke operation
        item.applyPair(first, second);

        //save
        DocumentManager.getInstance().notifyUpdated(item);
    }
}
