/*
 * Builds a dialog page around an ItemListPanel and exposes that panel's selection as the page's
 * value. getPreference and setPreference pass straight through to the editor, and the page keeps
 * no copy of its own.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.dialog.DialogPanel;
import com.lorrodor.shasta.resource.ResourceManager;

public class PreferenceHolderPage extends DialogPanel
{
    private static final String title = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String subtitle = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));


    /**
     * Created as an instance field initializer, before the constructor body runs, so the editor
     * exists when it is added below.
     */
    private ItemListPanel  editor = new  ItemListPanel(true) ;

    
    public PreferenceHolderPage()
    {
        super(title, subtitle, false) ;

        // layoutConstraint is declared further down, but as a static field it is set during class
        // initialisation, before any constructor runs.
        getContentPanel().add(editor, layoutConstraint) ;
    }

    /**
     * May return whatever the editor reports, including nothing selected.
     */
    public WizardStep getPreference()
    {
        return editor.getSelectedItem() ;
    }

    public void setPreference(WizardStep item)
    {
        editor.setSelectedItem(item) ;
    }

    private static String  layoutConstraint = fromXorChars(toXorChars("")) ;

    static private char[] toXorChars(String chars)
    {
      	char[] xorChars = chars.toCharArray() ;
        int mask = 0x2e ;
        if(xorChars.length == 1)
    	    xorChars[0] ^= mask ;
        return xorChars ;
    }

    /**
     * XORs the array in place with masks 0x55, 0x36, 0x39 and 0x4a for index remainders 0 to 3,
     * and 0x2e for remainder 4.
     */
    static  private String fromXorChars(char[] xorChars)
    {
        for(int i=0, len=xorChars.length; i<len; i++)
        {
            char ch = xorChars[i] ;
            int mask = 0x2e ;
            switch(i % 5)
            {
                case 0:
                    mask = 0x55 ;
                    break ;
                case 1:
                   mask = 0x36 ;
                   break ;
                case 2:
                    mask = 0x39 ;
                    break ;
                 case 3:
                    mask = 0x4a ;
                    break ;
            }
            ch ^= mask ;
            xorChars[i] = ch ;
        }
        return new String(xorChars).intern() ;
    }

}
