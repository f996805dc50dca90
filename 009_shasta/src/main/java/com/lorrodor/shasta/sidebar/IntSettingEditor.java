package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.diagram.RichTextElement;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.dialog4.SizeChooserDialog;
import com.lorrodor.shasta.kb.actions.PopupDialogAction;

import java.awt.event.ActionEvent;

/**
 * Popup editor for the level and style of a value item
 */
class IntSettingEditor extends PopupDialogAction
{
    /**
     * The owner
     */
    final ValueItem owner;

    private static final String[] strings =
        {
        decode(""), decode("") };

    /**
     * Constructor
     */
    IntSettingEditor( ValueItem owner )
    {
        super();
        this.owner = owner;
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

    @Override
    protected void beginEdit()
    {
    }

    @Override
    protected void endEdit()
    {
    }

    /**
     * The level of the owner
     */
    @Override
    protected int getSourceIndex()
    {
        return owner.getLevel();
    }

    /**
     * Sets the level of the owner and marks the owning settings as modified
     */
    @Override
    protected void setSourceIndex( int level )
    {
        owner.setLevel(level);
        refreshLabel();
        owner.getEntry().getOwner().setLoaded(true);
    }

    /**
     * The style of the owner
     */
    @Override
    protected Skin getSourceStyle()
    {
        return owner.getSource();
    }

    /**
     * Sets the style of the owner
     */
    @Override
    protected void setSourceStyle( Skin source )
    {
        owner.setSource(source);
        refreshLabel();
    }

    /**
     * Takes the values chosen in the dialog
     */
    @Override
    public void handle( Object w )
    {
        SizeChooserDialog te = (SizeChooserDialog)w;
        setSourceIndex(te.getSelectedSize());
        setSourceStyle(te.getSelectedFormat());
    }

    @Override
    public boolean isApplicable()
    {
        return true;
    }

    /**
     * Refreshes the object
     */
    @Override
    public void updateState()
    {
        super.updateState();
        refreshLabel();
    }

    /**
     * Updates label form
     */
    private void refreshLabel()
    {
        StringBuffer refs = new StringBuffer();
        refs.append(RichTextElement.styleKeyAt(owner.getLevel()));
        refs.append(strings[0]);
        refs.append(getSourceStyle().getName());
        firePropertyChange(strings[1], null, refs.toString());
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
                    key = 6;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
