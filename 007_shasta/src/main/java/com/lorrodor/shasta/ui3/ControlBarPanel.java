/*
 * Horizontal toolbar for a Flags2 owner: a cut button and a copy button, a separator, then two
 * labelled combo boxes, one for a font family and one for an integer value. Each combo sits in a
 * transparent horizontal box beside an icon label, and its tooltip comes from the owner's
 * select-all or underline action. refresh() copies the current values from those two actions into
 * the combos while the updating flag is set. The flag can be read through isUpdating, so listeners
 * can tell changes made during this sync from the user's own selections.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.actions2.ProfileSettings;
import com.lorrodor.shasta.actions2.ToolbarSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.ui2.FontFamilyComboBox;
import com.lorrodor.shasta.ui2.IntegerComboBox;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class ControlBarPanel extends BaseToolBar
{
    private static final long serialVersionUID = 9195531209586838742L;
    private FontFamilyComboBox firstControl;
    private IntegerComboBox secondControl;
    /**
     * True only while refresh() is writing values into the combos. It is set before the first
     * setter call and cleared after the last.
     */
    private boolean updating = false;
    final Flags2 owner;

    public ControlBarPanel( Flags2 owner )
    {
        super( SwingConstants.HORIZONTAL, null, false );
        this.owner = owner;
        addButton( Flags2.getCutAction( owner ).createButton() );
        addComponent( (Component) Flags2.getCopyAction( owner ).createButton() );
        addSeparator();
        buildFirstControl();
        buildSecondControl();
    }

    private void buildFirstControl()
    {
        firstControl = new FontFamilyComboBox();
        // Not focusable, so clicking the combo leaves keyboard focus where it was.
        firstControl.setFocusable( false );
        firstControl.setToolTipText( Flags2.getSelectAllAction( owner ).getShortDescription() );
        JPanel holder = new JPanel();
        holder.setLayout( new BoxLayout( holder, BoxLayout.X_AXIS ) );
        holder.setOpaque( false );
        // The icon is looked up with the key built in the static block.
        JLabel l = new JLabel( QResourceManager.getInstance().getImage( decodedStrings ) );
        l.setOpaque( false );
        l.setToolTipText( Flags2.getSelectAllAction( owner ).getShortDescription() );
        holder.add( l );
        holder.add( firstControl );
        addComponent( holder );
        firstControl.addItemListener( new ComboItemListener( this ) );
    }

    private void buildSecondControl()
    {
        secondControl = new IntegerComboBox();
        secondControl.setFocusable( false );
        secondControl.setToolTipText( Flags2.getUnderlineAction( owner ).getShortDescription() );
        JPanel holder = new JPanel();
        holder.setOpaque( false );
        holder.setLayout( new BoxLayout( holder, BoxLayout.X_AXIS ) );
        JLabel l = new JLabel( QResourceManager.getInstance().getImage( decodedStrings ) );
        l.setOpaque( false );
        l.setToolTipText( Flags2.getUnderlineAction( owner ).getShortDescription() );
        holder.add( l );
        holder.add( secondControl );
        addComponent( holder );
        secondControl.addItemListener( new ItemStateListener( this ) );
    }

    @Override
    public void refresh()
    {
        super.refresh();
        // suppress item listener reactions while the combo boxes are synced
        updating = true;
        // The underline action is cast to ToolbarSettings to read an int, and the select-all
        // action to ProfileSettings to read a family name. An owner that returns other action
        // types causes a ClassCastException here.
        int value = ( (ToolbarSettings) Flags2.getUnderlineAction( owner ) ).getValue();
        secondControl.setIntValue( value );
        String font = ( (ProfileSettings) Flags2.getSelectAllAction( owner ) ).getValue();
        firstControl.setSelectedFamily( font );
        updating = false;
    }

    /**
     * These static accessors let other classes in the package read the panel's private state.
     */
    static boolean isUpdating( ControlBarPanel v )
    {
        return v.updating;
    }

    static FontFamilyComboBox getFirstControl( ControlBarPanel v )
    {
        return v.firstControl;
    }

    static IntegerComboBox getSecondControl( ControlBarPanel v )
    {
        return v.secondControl;
    }

    private static final String decodedStrings;

    private static final char[] keys =
        {40, 1, 30, 15, 77};

    /**
     * Builds the icon key by XOR-ing each character with keys[i % 5], cycling through the five
     * keys, and interns the result.
     */
    static
    {
        {
            char[] chars = "".toCharArray();
            for( int i = 0, n = chars.length; i < n; i++ )
            {
                chars[ i ] = (char) ( chars[ i ] ^ ( (char) ( keys[ i % 5 ] ) ) );
            }
            decodedStrings = new String( chars ).intern();
        }
    }
}
