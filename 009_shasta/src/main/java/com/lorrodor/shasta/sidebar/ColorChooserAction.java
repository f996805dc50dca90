package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.ui.menu.LabeledColorAction;

import java.awt.Color;
import java.awt.event.ActionEvent;

/**
 * Color chooser for a color property
 */
class ColorChooserAction extends LabeledColorAction
{
    /**
     * The owner
     */
    final ColorProperty owner;

    private static final String[] strings =
        {
        decode(""), decode("") };

    /**
     * Constructor
     */
    ColorChooserAction( ColorProperty owner )
    {
        super();
        this.owner = owner;
    }

    @Override
    protected void beginEdit()
    {
        // Blank to avoid superclass's execution
    }

    @Override
    protected void endEdit()
    {
        // Blank to avoid superclass's execution
    }

    /**
     * Opens the editor
     */
    @Override
    public void actionPerformed( ActionEvent e )
    {
        if ( !ConnectionManager.getInstance().needsSave() )
            return;
        super.actionPerformed(e);
    }

    /**
     * The target color
     *
     * @return the color
     */
    @Override
    public Color getColor()
    {
        return owner.colorOf(owner);
    }

    /**
     * Sets the target color and marks the owning settings as modified
     */
    @Override
    public void setColor( Color newValue )
    {
        owner.setColorOf(owner, newValue);
        owner.getEntry().getOwner().setLoaded(true);
    }

    /**
     * Always active
     *
     * @return true
     */
    @Override
    public boolean isApplicable()
    {
        return true;
    }

    /**
     * Also announces the color as an upper-case hex string when the watched
     * property changes.
     *
     * @param propertyName the name of the property that changed.
     * @param oldValue the property's previous value.
     * @param newValue the property's new value.
     */
    @Override
    protected void firePropertyChange( String propertyName, Object oldValue,
                                       Object newValue )
    {
        super.firePropertyChange(propertyName, oldValue, newValue);
        if ( propertyName.equals(strings[1]) )
        {
            String colorString = XmlUtils.colorToHex(owner.colorOf(owner))
                                         .toUpperCase();
            firePropertyChange(strings[0], null, colorString);
        }
    }

    /**
     * Reverses the XOR masking of a string constant
     */
    private static String decode( String text )
    {
        char[] chars = text.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
