package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.CheckableItem;

import java.awt.Point;
import java.awt.event.ActionEvent;

//class to invoke generic placement method
public class PlacementAction extends SelectionAction
{
    String name=null;
    Point anchor=null;

    public PlacementAction()
    {
        //set for null by default
        super(null,null);
    }

    public PlacementAction(String name,Point anchor)
    {
        //set for null by default
        super(null,null);
        this.name=name;
        this.anchor=anchor;

        //set menu text
        setName(name);
    }

    public void actionPerformed(ActionEvent ev)
    {
        CheckableItem item=getSelected();
        if (item==null) {return;}

        //invoke placement
        item.place(name, anchor);

        //save
        DocumentManager.getInstance().notifyUpdated(item);
    }
}
