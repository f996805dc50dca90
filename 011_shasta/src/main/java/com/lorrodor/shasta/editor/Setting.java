package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeSerializer;
import com.lorrodor.shasta.action.BaseAction;

import org.jdom.Element;

/**
 * Base class for editor settings: holds an owner and an action, and offers
 * hooks to read and write the setting from and to an XML element.
 */
public abstract class Setting implements NodeSerializer {
	private ComponentHost owner;
	private BaseAction action;

    public ComponentHost getOwner()
    {
        return owner;
    }

    public void setOwner(final ComponentHost bean)
    {
        owner = bean;
    }

    public BaseAction getAction()
    {
        return action;
    }

    public void setAction(final BaseAction action)
    {
        this.action = action;
    }

    public abstract String getTitle();

    public void readNode(final DocumentItem source, final Element node) throws Exception
    {
    }

    public void writeNode(final DocumentItem target, final Element node)
    {
    }
    
    // Flag read by the actions before they return early; never set here.
    public static int state = 0;
}
