/*
 * Puts a LayoutGroup item of a subclass-chosen type onto the active page, or onto a page inserted
 * beside it. actionPerformed reads the active page through getSnapshot. If that page already holds
 * a LayoutGroup, a PageChoiceDialog decides whether to reuse it, insert a fresh page after it, or
 * add one through AddPageAction. Then it checks isInsertAllowed, creates the item with createItem
 * unless a reusable one is kept, and converts duration rules on text nodes. Last, it installs the
 * layout, notifies DocumentManager and publishes the page through StateBroadcaster. Subclasses
 * supply getItemClass, getTypeName and createItem.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.page.AddPageAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Group;
import com.lorrodor.shasta.diagram.LayoutGroup;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.TextViewlet;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.MinDurationRule;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.event.ActionEvent;
import java.util.Iterator;

//--------------------------------------------------------------------------
//!  Abstract base class for all insert-item-on-page actions.
//--------------------------------------------------------------------------
abstract public class AbstractInsertAction extends BaseAction
{
    //
    // Types
    //

    // Behavior types
    public static final int MODE_DEFAULT = 0;

    public static final int MODE_ALTERNATE = 1;

    /**
     * Chosen by the dialog's third option: a page is added through AddPageAction and filled
     * instead of the current page.
     */
    public static final int MODE_EXTENDED = 2;

    //
    // Member data
    //
    // Text strings	
    private static final String confirmMessage;

    /**
     * Fetched from QResourceManager once per class load and handed out through getTitleText.
     */
    private static final String titleText;

    private static final String nameLabel;

    /**
     * Format pattern that buildTitle fills with the type name.
     */
    private static final String formatText;

    private static final String errorText;

    private static final String newText;

    private static final String insertText;

    private static final String deleteText;

    /**
     * Placed between the title and the accelerator's keystroke text in buildTitle.
     */
    private static final String separator;

    //
    // Used strings - DO NOT CHANGE!
    //
    static
    {
        // Each value goes through prepare and then decode; each call works on its own char array,
        // so the statements are independent of one another.
        separator = decode( prepare( "" ) );
        newText = decode( prepare( "" ) );
        insertText = decode( prepare( "" ) );
        nameLabel = decode( prepare( "" ) );
        deleteText = decode( prepare( "" ) );
        errorText = decode( prepare( "" ) );
        formatText = decode( prepare( "" ) );

        // These last two decoded values serve as resource keys rather than as text.
        QResourceManager resources = QResourceManager.getInstance();
        confirmMessage = resources.getString( decode( prepare( "" ) ) );
        resources = QResourceManager.getInstance();
        titleText = resources.getString( decode( prepare( "" ) ) );
    }

    //
    // Constructor
    //
    protected AbstractInsertAction( String name )
    {
        super( null, name );
        // getTypeName is abstract and is called from this constructor, so a subclass override runs
        // before that subclass's own instance fields are initialised and must not rely on them.
        setName( getTypeName() );
        // The tooltip is the same text that buildTitle produces for menus.
        setTooltip( buildTitle( null ) );
    }

    //
    // Methods to override
    //
    abstract protected Class getItemClass();

    abstract protected String getTypeName();

    abstract protected LayoutGroup createItem( Page page );

    //
    // Base class methods
    //
    @Override
    public void actionPerformed( ActionEvent event )
    {
        // testMode is read once, so the whole run follows one setting even if the static flag
        // changes meanwhile.
        boolean choose = testMode;
        
        // Get active view
        Page current = getSnapshot();
        if ( current == null )
            return;

        // Are we inserting by default behavior or an alternate behavior?
        int mode = MODE_DEFAULT;

        boolean replace = false;
        boolean replaceOrInsert = false;

        // Does item exist?
        LayoutGroup existing = getExistingItem();
        // The dialog appears only when the page already carries a LayoutGroup; otherwise the
        // defaults apply and a new item is created on the current page.
        if ( existing != null )
        {
            // Yes -- ask what to do with it
            PageChoiceDialog choice = new PageChoiceDialog( this,
                Application.getInstance().getFrame(), existing );

            // Show the dialog
            boolean good = choice.showDialog();

            // Dispose of dialog
            choice.dispose();

            // Cancelled?
            if ( !good )
            {
                // Cancelling refreshes the action's state and leaves the document untouched.
                refresh();
                return;
            }

            // Determine mode
            int option = choice.getSelectedOption();
            // Option 0 keeps the existing item, 1 inserts an empty page after the current one, 2
            // adds a page through AddPageAction; any other value returns with no change.
            if ( option == 0 )
                replace = true;
            else if ( option == 1 )
                replaceOrInsert = true;
            else if ( option == 2 )
                mode = MODE_EXTENDED;
            else
                return;

            // In test mode the run stops once the choice is known, before anything is modified.
            if ( choose )
                return;
        }

        // Change allowed?
        if ( ( !replace || !getItemClass().isInstance( existing ) ) &&
            !isInsertAllowed() )
        {
            // No
            refresh();
            // The permission check is skipped only when the existing item is kept and is already
            // of getItemClass, because then nothing new is created.
            return;
        }

        // Begin state change
        beginStateChange();

        // Get current group
        Group group = getActiveView();

        // Activate the page following this one
        int index = group.indexOf( current ) + 1;
        // index is the slot just after the current page, so a page inserted there follows it
        // directly.
        if ( replaceOrInsert || mode == MODE_EXTENDED )
        {
            // Insert the page
            if ( replaceOrInsert )
            {
                // From here current refers to the new page; it is attached to the group's document
                // and initialised before being placed in the group.
                current = new Page();
                current.attachContext( group.getDocument() );
                current.initialize();

                group.insertPageAt( current, index );

                // Insert the page again?
                if ( choose )
                {
                    // Yes
                    AddPageAction.instance.actionPerformed( event );
                    
                    // Look up active page
                    current = getSnapshot();
                    current.setItem( current.getItem( LayoutGroup.class ) );
                }
            }
            else
            {
                AddPageAction.instance.actionPerformed( event );

                // Look up active page
                current = getSnapshot();
                // AddPageAction changes the active page, so the page is looked up again and its
                // own LayoutGroup is set as its item.
                current.setItem( current.getItem( LayoutGroup.class ) );
            }
        }

        // Set content, if not done already
        if ( replace )
            current.setItem( existing );

        // Same test as the permission check. For example, if the user chooses to keep an item that
        // is a LayoutGroup of another class, that item is set above but a new one is still created
        // here.
        if ( !replace || !getItemClass().isInstance( existing ) )
        {
            // No reusable item -- create one
            existing = createItem( current );
    
            // Bail on failure
            if ( existing == null )
            {
                // createItem returning null abandons the insert after a refresh.
                refresh();
                return;
            }

            // Activate the new item
            existing.activate();
        }


        // Fixup settings
        boolean pageInserted = replaceOrInsert;
        // In the loop, any TextViewlet whose rule is a MinDurationRule gets order 0 and a fresh
        // DurationRule; other nodes are left alone.
        boolean interrupted = false;
        for ( Iterator i = current.getNodes().iterator(); i.hasNext(); )
        {
            // Examine node
            Node node = ( Node ) i.next();
            
            // Apply fixups
            boolean fixup = node instanceof TextViewlet;
            if ( choose )
            {
                // In test mode the first node decides pageInserted and the loop ends, which also
                // skips installing the layout below.
                pageInserted = fixup;
                interrupted = true;
                break;
            }
            
            if ( fixup )
            {
                if ( node.getRule() instanceof MinDurationRule )
                {
                    node.setOrder( 0 );
                    node.setRule( new DurationRule() );
                }
            }
        }

        // The item's layout is set on the page and laid out only when every node has been
        // examined.
        if ( !interrupted )
        {
            // Add group to page
            current.setThird( existing.getLayout() );

            // Refresh layout
            current.refreshLayout();
        }

        // New page inserted?
        if ( pageInserted )
        {
            // Yes -- notify updates for the group
            DocumentManager.getInstance().notifyUpdated( group );
            // When a page was inserted, the group is notified because its page list changed;
            // otherwise only the page's content is reported.
            if ( choose )
                DocumentManager.getInstance().notifyUpdated( current );
        }
        else
        {
            // No -- notify updates for page content
            DocumentManager.getInstance().notifyUpdated( current );
        }

        // Activate new page
        StateBroadcaster.getInstance().setValue( this, current );

        // Conclude change
        endStateChange();
    }

    //
    // Subclass methods
    //

    // Is inserting allowed?
    protected boolean isInsertAllowed()
    {
        // Default permits every insert; subclasses override this to ask the user or refuse.
        return true;
    }

    //
    // Methods to override
    //

    // Can this action be enabled?
    @Override
    public boolean canEnable()
    {
        // Enabled only while a document is open and some page is active.
        return isDocumentOpen() && getSnapshot() != null;
    }

    //
    // Internal methods
    //

    // Build title string from an item
    protected String buildTitle( LayoutGroup layout )
    {
        QResourceManager resources = QResourceManager.getInstance();
        // The title is formatText filled with the type name, such as a name plus the accelerator's
        // keystroke text after separator when one is set.
        String result = resources.getFormattedString( formatText,
            getTypeName() );

        if ( getAccelerator() != null )
        {
            return result + separator + TextUtils.keyStrokeText(
                getAccelerator() );
        }

        return result;
    }

    // Get existing item on current page
    protected LayoutGroup getExistingItem()
    {
        Page current = getSnapshot();
        if ( current != null )
        {
            // Returns the active page's LayoutGroup, or null when no page is active or it holds
            // none.
            LayoutGroup group = ( LayoutGroup ) current.getItem(
                LayoutGroup.class );
            if ( group != null )
                return group;
        }

        return null;
    }

    //
    // Accessors
    //
    static String getConfirmMessage()
    {
        return confirmMessage;
    }

    static String getTitleText()
    {
        return titleText;
    }

    // Strings shorter than two characters get an extra scramble
    private static char[] prepare( String text )
    {
        // Works on a copy of the text; only a one-character input is altered, by XOR with 0x51 on
        // that character.
        char[] chars = text.toCharArray();
        if ( chars.length == 1 )
            chars[ 0 ] ^= 0x51;
        return chars;
    }

    // Unscramble a stored string
    private static String decode( char[] chars )
    {
        // Each character is XORed in place with one of five masks picked by its position modulo 5,
        // so position 7 uses the mask of position 2. The result is interned.
        for ( int i = 0; i < chars.length; i++ )
        {
            int mask;
            switch ( i % 5 )
            {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 79;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[ i ] = ( char ) ( chars[ i ] ^ mask );
        }
        return new String( chars ).intern();
    }
        
    //
    // Test mode
    //
    public static boolean testMode = false;
}
