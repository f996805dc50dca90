/*
 * Provides a fixed default entry whose name and title are always reset to class constants, so
 * loading cannot change them. It has its own wizard label and rank, removes two attributes after
 * the parent has saved, and edits itself in a modal AdvancedEditDialog.
 */
package com.lorrodor.shasta.quota;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import org.jdom.Element;

import com.lorrodor.shasta.resource.ResourceManager;

public class DefaultEntry extends AttributedEntry
{
    /**
     * These are evaluated at class initialisation by this class's own private helpers, not the
     * ones in AttributedEntry.
     */
    static public final String defaultName = fromXorChars(toXorChars("")) ;
    static public final String defaultValue = fromXorChars(toXorChars("")) ;

    static private final String titleKey = ResourceManager.getInstance().getString(fromXorChars(toXorChars(""))) ;
    static private final String label = ResourceManager.getInstance().getString(fromXorChars(toXorChars(""))) ;


    /**
     * Sets the fixed name and title straight away, so a new default entry is usable before load is
     * called.
     */
    public DefaultEntry()
    {
        setName(titleKey) ;
        setTitle(defaultName) ;
    }

    @Override
    public String getTitle()
    {
        return label ;
    }

    @Override
    public int getRank()
    {
        // Returns -1, below AttributedEntry's 0.
        return -1 ;
    }

    private static String[] attributeNames =
    {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
    };


    @Override
    public void load(Element element)
    {
        super.load(element) ;

        // Calling this after super.load replaces whatever name and title the element held with the
        // fixed values.
        setName(titleKey) ;
        setTitle(defaultName) ;
    }

    @Override
    public void save(Element element)
    {
        super.save(element) ;

        // Runs after super.save, so these attributes are removed from the element after the parent
        // has written its attributes.
        element.removeAttribute(attributeNames[1]) ;
        element.removeAttribute(attributeNames[0]) ;
    }

    // edits the entry in a modal dialog
    @Override
    public boolean isAvailable(Window parent)
    {
        // Only Dialog and Frame parents get an editor; any other Window leaves wizard null, and
        // the method returns false without showing anything.
        AdvancedEditDialog wizard = null ;
        if(parent instanceof Dialog)
        {
            wizard = new AdvancedEditDialog((Dialog)parent, true) ;
        }
        else if(parent instanceof Frame)
        {
            wizard = new AdvancedEditDialog((Frame)parent, true) ;
        }

        if(wizard != null)
        {
            wizard.loadModel(this) ;
            // The entry is written back only when showModal returns true; if it returns false the
            // entry keeps its previous values.
            if(wizard.showModal())
            {
                wizard.saveModel(this) ;
                return true ;
            }
        }
        return false ;
    }


    static private char[] toXorChars(String chars)
    {
      	char[] xorChars = chars.toCharArray() ;
        int mask = 0x5e ;
        if(xorChars.length == 1)
    	    xorChars[0] ^= mask ;
        return xorChars ;
    }

    /**
     * Same in-place scheme as AttributedEntry but with masks 0x7a, 0x2b, 0x60 and 0x48 for index
     * remainders 0 to 3, and 0x5e for remainder 4.
     */
    static  private String fromXorChars(char[] xorChars)
    {
        for(int i=0, len=xorChars.length; i<len; i++)
        {
            char ch = xorChars[i] ;
            int mask = 0x5e ;
            switch(i % 5)
            {
                case 0:
                    mask = 0x7a ;
                    break ;
                case 1:
                   mask = 0x2b ;
                   break ;
                case 2:
                    mask = 0x60 ;
                    break ;
                 case 3:
                    mask = 0x48 ;
                    break ;
            }
            ch ^= mask ;
            xorChars[i] = ch ;
        }
        return new String(xorChars).intern() ;
    }
}
