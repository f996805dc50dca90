package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.action2.BaseAction;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.JMenuItem;

//class to change language
public class LocaleAction extends BaseAction
{
    protected Locale locale;

    public LocaleAction()
    {
        //set null by default
        super(null,null);
    }

    public LocaleAction(Locale locale)
    {
        //set null by default
        super(null,null);
        this.locale=locale;

        //set menu text        
        setName(locale.getDisplayName());
        refresh();
    }

    public void actionPerformed(ActionEvent ev)
    {
    }

    @Override
    public void refresh()
    {
        super.refresh();
    }

    @Override
    public JMenuItem createMenuItem()
    {
        return createRadioMenuItem();
    }
}
