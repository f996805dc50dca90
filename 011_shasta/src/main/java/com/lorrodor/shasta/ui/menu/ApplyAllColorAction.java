package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.Page;

import java.awt.Color;
import java.util.LinkedList;

//action to set the color of all selected pages
public class ApplyAllColorAction extends LabeledColorAction
{
    public static ApplyAllColorAction instance=new ApplyAllColorAction();

    protected ApplyAllColorAction()
    {
    }

    //get the color of the selected page
    @Override
    public Color getColor()
    {
        Page page=getSelectedPage();
        return page!=null ? page.getColor() : Color.WHITE;
    }

    //set the color
    @Override
    public void setColor(Color color)
    {
        //get busy flag
        int count=SelectionAction.busy;

        //allocate lists for undo-redo
        LinkedList<EditEntry> listUndo=new LinkedList<EditEntry>();
        LinkedList<EditEntry> listRedo=new LinkedList<EditEntry>();

        //for all selected objects
        for(Object object : ValueStore.getInstance().getValues())
        {
            if (object instanceof Page)
            {
                //get the item
                Page page=(Page)object;

                //add an undo entry
                listUndo.add(new EditEntry(page));

                //set the color
                page.setColor(color);

                //create a redo entry
                listRedo.add(new EditEntry(page));

                //save the document
                DocumentManager.getInstance().notifyUpdated(page);
            }

            //if the busy flag is set
            if (count!=0)
            {
                //stop this loop
                break;
            }
        }

        //create undo action
        ListRestoreEdit undo=new ListRestoreEdit(this,listUndo,listRedo);

        //perform this action
        undo.postEdit();
    }

    @Override
    protected Element2 getTarget()
    {
        return getSelectedPage();
    }

    //get the selected page
    protected Page getSelectedPage()
    {
        Object object=ValueStore.getInstance().getValue();

        if (object!=null && object instanceof Page)
        {
            return (Page)object;
        }
        return null;
    }
}
