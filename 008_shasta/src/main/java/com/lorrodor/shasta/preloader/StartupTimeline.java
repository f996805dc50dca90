/*
 * Builds a startup sprite timeline from a page element. initialize() takes timing from the host
 * panel's frame rate and writes variables, arrays and script-visitor output into frame 1's action
 * block. It then places a shared clip and the background, and appends plain frames up to a
 * computed count. Frame 2 and the last frame take their actions from the preloader clip's first
 * and second frames. Variable names come from an 11-entry static table built at class load through
 * prepareChars and decodeString, which also produce the logger's name.
 */
package com.lorrodor.shasta.preloader;

import com.lorrodor.shasta.events.MovieHolder;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.action5.ScriptActionVisitor;
import com.lorrodor.shasta.dialogs.TextFilter;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TransitionSettings;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Startup Timeline
 */
public class StartupTimeline extends SpriteBuilder
{
    // ========================================================================
    // Constructor
    // ========================================================================
    /**
     * Constructor 
     * @param element slide element
     * @param depth depth of element
     * @param priority depth in package sprite hierarchy
     * @param exportOptions export options
     * @param filter text filter
     * @param document base document
     */
    public StartupTimeline(
        Page element, int depth, int priority, MovieHolder exportOptions, TextFilter filter, Document2 document)
    {
        super(element, depth, priority, exportOptions, filter, document);
    }

    // ========================================================================
    // Public methods
    // ========================================================================
    @Override
    public void initialize() throws Exception
    {
        // The abort flag is read once at entry, and the frame loop tests only this copy.
        boolean foo = abortRequested;
        
        TransitionSettings transition = element.getHostPanel().getBounds();
        // initialized becomes true before any frame is built, so it stays true even if a later
        // step throws.
        initialized = true;
        
        // priority is reset to 0, replacing the constructor's value for the rest of the build.
        priority = 0;
        elapsedTime = 0;
        
        // Gives milliseconds per frame: at 20 fps this is 1000.0 / 20 = 50.0.
        frameDuration = 1000.0 / transition.getFrameRate();
        
        // frame 1
        Frame startupFrame = appendAdvancing(false);
        
        // Sound frames are added before frame 1's action block is written.
        addSoundFrames();  
        
        // initialize variables
        Actions actions = startupFrame.actions(8); 
        actions.setActionscriptVariable(names[6], names[4]);
        actions.setActionscriptVariable(names[7], this.depth);
        actions.setActionscriptVariable(names[10], names[2]);
        
        actions.createArray(names[9]);
        actions.createArray(names[5]);
        // setupVariables and buildScript run between the first two arrays and the last three,
        // which fixes their position in the block.
        setupVariables(actions);
        buildScript(actions); 
        
        actions.createArray(names[3]);
        actions.createArray(names[1]);
        actions.createArray(names[8]);

        // Scripts 7, 9 and 10 are emitted in that order into the still-open block.
        ScriptActionVisitor visitor = new ScriptActionVisitor(this);
        visitor.visitScript(actions, 7);
        visitor.visitScript(actions, 9);
        visitor.visitScript(actions, 10);
        
        // The block is closed here, before addFrameScripts later receives it.
        actions.end();
        actions.done();

        // place start animation
        startupFrame.placeMovieClip(context.getSharedClip(), null, null, names[0], null);

        // The background is drawn after the shared clip has been placed.
        drawBackground(startupFrame);
        collectEntries();
        addFrameScripts(actions, startupFrame);
        placeClips(startupFrame);

        // copy the template's first frame actions to frame 2
        Frame frame2 = getFrame(2);
        // Frame 2 gets the actions of the preloader clip's first frame.
        frame2.setActions(context.getPreloaderClip().getFrame(1).getActions());
        
        element.refresh();
        
        // append frames until the computed frame count is reached
        int count = computeFrameCount();
        // Each pass appends one frame until the computed count is reached; no frames are added if
        // the count is already met.
        while (getFrameCount() < count) {
            appendFrame();
            // If abort was requested at entry, the method returns after appending a single frame
            // and skips the last-frame actions and the label.
            if (foo) return;
            if (foo) break;
        }

        // place the template's second frame actions on the last frame
        Frame frame = getFrame(getFrameCount());
        // The last frame takes the preloader clip's second-frame actions.
        frame.setActions(context.getPreloaderClip().getFrame(2).getActions());

        getFrame(1).setLabel(instanceName);
    }

    /**
     * Returns the string's characters, XORing the single character with 0x14 only when the length
     * is exactly 1; other lengths pass through unchanged.
     */
    private static char[] prepareChars( String s )
    {
        char[] chars = s.toCharArray();
        if ( chars.length == 1 ) chars[ 0 ] ^= (char) 0x14;
        return chars;
    }

    /**
     * XORs the given array in place with a key that repeats every five positions, then builds and
     * interns a string from it; for example, position 6 uses 6 % 5 = 1, so its key is 0x1D.
     */
    private static String decodeString( char[] chars )
    {
        for ( int i = 0, len = chars.length; len > i; i++ )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 0x33;
                    break;
                case 1:
                    key = 0x1D;
                    break;
                case 2:
                    key = 0xA;
                    break;
                case 3:
                    key = 0x11;
                    break;
                default:
                    key = 0x14;
                    break;
            }

            chars[ i ] ^= key;
        }

        return new String( chars ).intern();
    }

    private static final String[] names;
    static
    {
        // Fills 11 slots through the k state machine: default writes slot 0, cases 0 to 8 write
        // slots 1 to 9, and case 9 writes slot 10, publishes the table and creates the logger.
        String[] cstrings = new String[ 0x0b ];
        int i = 0, k = -1;
        while ( true )
        {
            char[] chars = prepareChars( "" );
            String s = decodeString( chars );

            switch ( k )
            {
                case 0: cstrings[ i ] = s; i = 0x02; k = 1; continue;
                case 1: cstrings[ i ] = s; i = 0x03; k = 2; continue;
                case 2: cstrings[ i ] = s; i = 0x04; k = 3; continue;
                case 3: cstrings[ i ] = s; i = 0x05; k = 4; continue;
                case 4: cstrings[ i ] = s; i = 0x06; k = 5; continue;
                case 5: cstrings[ i ] = s; i = 0x07; k = 6; continue;
                case 6: cstrings[ i ] = s; i = 0x08; k = 7; continue;
                case 7: cstrings[ i ] = s; i = 0x09; k = 8; continue;
                case 8: cstrings[ i ] = s; i = 0x0a; k = 9; continue;
                case 9: cstrings[ i ] = s; names = cstrings;
                    // The logger is created only after names has been assigned.
                    logger6 = LogManager.getLogger(decodeString(prepareChars("")));
                    break;
                default: cstrings[ i ] = s; i = 0x01; k = 0; continue;
            }

            break;
        }
    }

    /**
     * This declaration has no initializer, so it does not overwrite the logger assigned in the
     * static block above, even though it appears later in the class.
     */
    private static Logger logger6;
}
