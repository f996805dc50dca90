/*
 * Wraps a tag writer, forwards every tag and records what it sees in flags. Tag types 60 and 61
 * set spriteSeen, and export tags set exported. Each tag that carries actions (both button tags,
 * DoAction, DoInitAction and PlaceObject2) has its actions wrapped in an ActionScanner, which sets
 * stopped, actionSeen, stringSeen and flagged. The flags can be read through the getters once the
 * tags have been passed through. The static passCount, which SwfFilterWriter.rewrite advances, is
 * shared with every ActionScanner, and creating a scanner on a nonzero pass flips
 * BaseAction.toggled.
 */
package com.lorrodor.shasta.swf.filter;

import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.structs.AlphaTransform;
import com.cyravik.flash.structs.Matrix;
import com.cyravik.flash.writers.SWFTagTypesImpl;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Forwarder class that looks for tags
 */
public final class TagScanner  extends SWFTagTypesImpl
{
    private static Logger logger = LoggerFactory.getLogger(decode(prepareKey("")));
    /**
     * Each new scanner starts with all six flags false. After that, they change only through tag
     * handling or the setters.
     */
    protected boolean    stopped;
    protected boolean    actionSeen;
    protected boolean    stringSeen;
    protected boolean    flagged;
    protected boolean    exported;
    protected boolean    spriteSeen;
    public TagScanner( 
        SWFTagTypes types )
    {
        super( types );
        stopped = false;
        actionSeen = false;
        stringSeen = false;
        flagged = false;
        exported = false;
        spriteSeen = false;
        // This ties into SwfFilterWriter.rewrite, which advances passCount only while toggled is
        // true. For example, with passCount 1 and toggled false, a new scanner sets toggled to
        // true, and the next rewrite raises passCount to 2. Creating a second scanner on the same
        // pass flips toggled back.
        if( passCount != 0 )
            com.lorrodor.shasta.action.BaseAction.toggled = 
                !com.lorrodor.shasta.action.BaseAction.toggled;        
    }
    
    @Override
    public void tag (int        type,
                     boolean    longForm,
                     byte[]     data )
        throws IOException
    {
        // The flag is set before the tag is forwarded, and the tag itself passes through
        // unchanged.
        if(type == 61 || type == 60)
        {
            logger.debug(encodedMessage);
            spriteSeen = true;
        }
        super.tag( type, longForm, data );
    }
    
    @Override
    public void tagExport( String[] strings, int[] ids ) 
        throws IOException
    {
        // An export tag of any size sets this flag, even one with no entries.
        exported = true;
        super.tagExport( strings, ids );
    }
    
    @Override
    public SWFActions tagDefineButton (int               id,
                                       Vector            buttonRecords)
        throws IOException
    {
        // The actions returned by the wrapped writer are passed through an ActionScanner that
        // reports to this scanner. The other action-bearing tags below are wrapped the same way.
        return new ActionScanner( 
                super.tagDefineButton( id, buttonRecords ), this );
    }

    @Override
    public SWFActions tagDefineButton2( int        id,
                                        boolean    trackAsMenu, 
                                        Vector     records ) 
        throws IOException
    {
        return new ActionScanner( 
                super.tagDefineButton2( id, trackAsMenu, records ), this );
    }
   
    /**
     * @return an ActionScanner wrapping the actions of this tag
     */
    @Override
    public SWFActions tagDoAction() 
        throws IOException
    {
        return new ActionScanner( 
            super.tagDoAction(), this );
    }
    
    /**
     * @param spriteId The ID of the sprite this action block belongs to
     * @return an ActionScanner wrapping the actions of this tag
     */
    @Override
    public SWFActions tagDoInitAction( int spriteId ) 
        throws IOException
    {
        return new ActionScanner
        ( super.tagDoInitAction( spriteId ), this );
    } 

    /**
     * @return an ActionScanner wrapping the actions of the placed object
     */
    @Override
    public SWFActions tagPlaceObject2( 
             boolean        replaceFlag,
             int            depth,
             int            id,
             int            nameIndex,
             Matrix         matrix,
             AlphaTransform colorTransform,
             int            ratio,
             String         instanceName,
             int            clipDepth) 
        throws IOException
    {
    	// Wrap these actions with our actions scanner
        return new ActionScanner(
                super.tagPlaceObject2(
                         replaceFlag, depth, id, nameIndex, matrix,
                         colorTransform, ratio, instanceName, clipDepth ), this );
    }
    
    /**
     * 
     * @return true if TagScanner has set the action seen flag
     */
    public boolean getActionSeen()
    {
        return actionSeen;
    }
    
    public void setActionSeen( boolean actionSeen )
    {
        this.actionSeen = actionSeen;
    }
    
    /**
     * 
     * @return true if TagScanner has set the stopped flag
     */
    public boolean isStopped()
    {
        return stopped;
    }
    public void setStopped( boolean stopped )
    {
        this.stopped = stopped;
    }
    
    public void setStringSeen( boolean stringSeen )
    {
        this.stringSeen = stringSeen;
    }
    
    public void setFlagged( boolean flagged )
    {
        this.flagged = flagged;
    }
    
    /**
     * Tracking counts as complete only when both stringSeen and flagged are set. actionSeen and
     * stopped play no part in it.
     */
    public boolean isTrackingComplete()
    {
        return( stringSeen && flagged );
    }
    
    public boolean isExported()
    {
        return( exported );
    }
    
    public boolean isSpriteSeen()
    {
        return( spriteSeen );
    }
    /**
     * Shared by all scanners and writers because it is static. 0 is the first pass, and
     * ActionScanner changes what it checks and forwards on any other value.
     */
    public static int passCount = 0;

    /**
     * A one-character input has that character XORed with 0x18, and a longer input is unchanged.
     */
    private static char[] prepareKey(String in)
    {
        char[] out = in.toCharArray();
        if (out.length == 1)
        {
            out[0] = (char) (out[0] ^ 0x18);
        }
        return out;
    }
    /**
     * Each character is XORed with one of five keys chosen by its index mod 5. Index 3, for
     * example, selects 0x29. The array is changed in place and the result is interned.
     */
    private static String decode(char[] in)
    {
        char[] out = in;
        for (int i = 0, j = out.length; i < j; i++)
        {
            switch (i % 5)
            {
            case (0):
                out[i] = (char) (out[i] ^ 0x7E);
                break;
            case (1):
                out[i] = (char) (out[i] ^ 0x04);
            	break;
            case (2):
                out[i] = (char) (out[i] ^ 0x49);
            	break;
            case (3):
                out[i] = (char) (out[i] ^ 0x29);
            	break;
            default:
                out[i] = (char) (out[i] ^ 0x18);
            }
        }
        return new String(out).intern();
    }
    /**
     * The debug message logged when a tag of type 60 or 61 is seen.
     */
    private static final String  encodedMessage = 
        decode(prepareKey(""));
}
