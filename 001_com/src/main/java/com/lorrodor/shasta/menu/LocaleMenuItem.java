package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.JMenuItem;

/**
 * Menu item action showing the display name of a locale.
 */
public final class LocaleMenuItem extends BaseAction
{
    protected Locale locale;

    /**
     * Empty initializer
     */
    public LocaleMenuItem()
    {
        super( null, null );
    }

    /**
     * Creates a new menu item corresponding to a single locale.
     * 
     * @param locale
     *            the locale to use as a setting for this Action
     */
    public LocaleMenuItem( Locale locale )
    {
        super( null, null );
        this.locale = locale;
        setName( this.locale.getDisplayName() );
        updateState();
    }

    public void actionPerformed( ActionEvent e )
    {
        beforeAction();
    }

    /**
     * Updates state of the locale menu.
     */
    @Override
    public void updateState()
    {
        super.updateState();
    }

    /**
     * Creates a check box menu item to represent the locale in the UI.
     */
    @Override
    public JMenuItem createMenuItem()
    {
        return createCheckBoxMenuItem();
    }
}
