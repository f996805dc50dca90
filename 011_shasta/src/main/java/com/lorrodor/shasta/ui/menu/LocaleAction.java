/*
 * Menu action for one Locale, shown as a radio menu item labeled with the locale's display name;
 * activating it does nothing by itself.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.action.BaseAction;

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
        // A null locale would throw at getDisplayName; the no-argument constructor leaves locale
        // null and the name unset.
        this.locale=locale;

        //set menu text        
        setName(locale.getDisplayName());
        updateState();
    }

    public void actionPerformed(ActionEvent ev)
    {
    }

    @Override
    public void updateState()
    {
        super.updateState();
    }

    @Override
    public JMenuItem createMenuItem()
    {
        return createRadioMenuItem();
    }
}
