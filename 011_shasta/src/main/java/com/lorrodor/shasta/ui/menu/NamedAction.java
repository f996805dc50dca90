package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

//no-op action carrying only its text
public class NamedAction extends BaseAction
{
    //name of this action
    String text=null;

    public NamedAction()
    {
        //set for null by default
        super(null,null);
    }

    //creates a no-op action with the given text
    public NamedAction(String text)
    {
        super(null,null);
        this.text=text;
        setName(text);
    }

    //we are a no-op action
    public void actionPerformed(ActionEvent ev) {}
}
