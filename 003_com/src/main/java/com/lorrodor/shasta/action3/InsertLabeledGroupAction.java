package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.EnvironmentUtils;
import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Command;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.ui3.ChoiceDialog;
import com.lorrodor.shasta.ui3.ChoiceValue;

//--------------------------------------------------------------------------
//!  Labeled group item on page.
//--------------------------------------------------------------------------
public class InsertLabeledGroupAction extends AbstractInsertAction
{
    //
    // Static data: preference keys
    //
    private static final String preferenceKeyValue = decode( "" );
    private static final String preferenceKeyName = decode( "" );

    //
    // Strings used -- DO NOT CHANGE!    
    //
    private static final String[] strings = {
        decode( "" ), decode( "" ), decode( "" ), decode( "" ) };

    //
    // Accessors
    //
    public static InsertLabeledGroupAction instance =
        new InsertLabeledGroupAction();

    //
    // Member data
    //
    private ChoiceValue settings;

    //
    // Constructor
    //
    public InsertLabeledGroupAction()
    {
        super( strings[ 0 ] );
        setSmallIconFromPath( strings[ 1 ] );
        setDisabledIconFromPath( strings[ 2 ] );
    }

    //
    // Base class methods
    //

    // Can the action be enabled?
    @Override
    public boolean isApplicable()
    {
        return isEditingEnabled() &&
            EnvironmentUtils.getCurrentPage() != null;
    }

    // Get class name of item
    @Override
    protected Class getTargetClass()
    {
        return GroupShape.class;
    }

    // Get type name of item
    @Override
    protected String getTypeName()
    {
        return GroupShape.defaultTitle;
    }

    //
    // Subclass methods
    //

    // Is inserting allowed?
    @Override
    protected boolean allowsNewItem()
    {
        // Get document
        ItemContainer group = SelectionResolver.getActiveRoot();
        PageDocument document = (PageDocument) group.getDocument();

        // Start with fresh settings
        settings = new ChoiceValue();
        settings.setText( "" );

        // Fixed defaults for this application?
        String name = Application.getInstance().getLabel();
        if ( name.equals( strings[ 3 ] ) )
        {
            // Yes -- use them without asking
            settings.setChecked( false );
            settings.setCommand( Command.DEFAULT );
            if ( testMode == 0 )
                return true;
        }

        // Restore the settings used last time
        settings.setChecked( XmlPreferences.getInstance().
           getBooleanOrDefault( preferenceKeyName, document.isLocked() ) );

        // Get preferred value
        settings.setCommand( Command.forKey(
            XmlPreferences.getInstance().
        getString( preferenceKeyValue ) ) );

        // Construct dialog
        ChoiceDialog choice = new ChoiceDialog( Application.
            getInstance().getFrame() );
        choice.populate( settings );

        // Put up the dialog
        boolean good = choice.showModal();

        // Dispose of dialog
        choice.dispose();

        // Cancelled?
        if ( !good )
            return false;

        // Get the result
        settings = choice.getChoice();

        savePreferences( settings );

        return true;
    }

    // Create a new item of the right type on the given page
    @Override
    protected ContainerShape createItem( Page page )
    {
        // Create the item on the page
        return settings.createItem( page );
    }

    //
    // Internal methods
    //
    // Save preferences
    private void savePreferences( ChoiceValue choice )
    {
        XmlPreferences preferences = XmlPreferences.getInstance();
        preferences.setBoolean( preferenceKeyName, choice.isChecked() );
        preferences.setAttribute( preferenceKeyValue,
            choice.getCommand().getKey() );
    }

    // Unscramble a stored string
    private static String decode( String text )
    {
        char[] chars = text.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            int mask;
            switch ( i % 5 )
            {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 22;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[ i ] = ( char ) ( chars[ i ] ^ mask );
        }
        return new String( chars ).intern();
    }
}
