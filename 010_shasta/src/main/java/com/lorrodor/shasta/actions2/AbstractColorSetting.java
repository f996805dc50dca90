/*
 * Base for palette settings that read and write themselves as XML; each keeps an editing action
 * and the Section it belongs to, and reaches its palette through that Section's model.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.action.BaseAction;

import org.jdom.Element;

public abstract class AbstractColorSetting
    implements XmlSerializer
{

    private BaseAction owner;
    private Section item;
    public static int breakFlag;

    public Section getItem()
    {
        return item;
    }

    public void setItem(Section item)
    {
        this.item = item;
    }

    public ColorPalette getPalette()
    {
        // Null until setItem attaches a Section, so a detached setting has no palette.
        if(null != item){
            return item.getModel();}
        return null;
    }

    public BaseAction getOwner()
    {
        return owner;
    }

    public void setOwner(BaseAction action)
    {
        owner = action;
    }

    public abstract String getTypeName();

    @Override
    public void readItem(DocumentItem doc, Element ele)
        throws Exception
    {
    }

    @Override
    public void writeItem(DocumentItem doc, Element ele)
    {
    }


}
