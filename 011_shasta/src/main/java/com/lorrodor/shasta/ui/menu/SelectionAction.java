package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document2.CheckableItem;
import com.lorrodor.shasta.action.BaseAction;

//abstract class for actions that work on the selection
public abstract class SelectionAction extends BaseAction
{
    //shared flag checked by other actions
    public static int busy;

    public SelectionAction()
    {
        super();
    }    

    public SelectionAction(String group)
    {
        super(group);
    }    
    
    public SelectionAction(String key,String group)
    {
        super(key,group);
    }

    //get the selection
    public CheckableItem getSelected()
    {
        Object object=ValueStore.getInstance().getValue();

        if (object!=null && object instanceof CheckableItem)
        {
            return (CheckableItem)object;
        }
        return null;
    }
}
