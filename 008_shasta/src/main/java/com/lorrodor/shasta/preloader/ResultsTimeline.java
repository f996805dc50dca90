/*
 * Builds the frames of a results sprite from a page element. initialize() takes timing from the
 * host panel's frame rate and fills frame 1 with placed clips and one block of ActionScript
 * variables, arrays and visitor-generated scripts. It then appends frames up to a computed count,
 * and the second and last frames take their actions from the config clip's first and second
 * frames. Every variable name comes from the static names table, which is filled once when the
 * class loads. The inherited SpriteBuilder helpers share state through fields such as nextId,
 * enabled, elapsedTime and frameDuration.
 */
package com.lorrodor.shasta.preloader;

import com.lorrodor.shasta.events.MovieHolder;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.action5.MovieClipEventAction;
import com.lorrodor.shasta.action5.ScriptActionVisitor;
import com.lorrodor.shasta.dialogs.TextFilter;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TextNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TransitionSettings;

/**
 * Results Timeline
 */
public class ResultsTimeline extends SpriteBuilder
{
    // ========================================================================
    // Constants
    // ========================================================================
    private static final String[] names;
    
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
    public ResultsTimeline(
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
        // The abort flag is read once, before any frame is built, and the frame loop below tests
        // only this local copy.
        boolean foo = abortRequested;
        
        TransitionSettings transition = element.getHostPanel().getBounds();
        // The first TextNode child supplies the accessory, header, body, footer and summary values
        // written into frame 1.
        TextNode note = (TextNode) element.findChild(TextNode.class);
        // These counters and flags are reset so each call to initialize starts from zero.
        this.nextId = 0;
        
        this.enabled = false;
        this.elapsedTime = 0;
        
        // Gives milliseconds per frame: at 25 fps this is 1000.0 / 25 = 40.0. Because the division
        // is in double, a frame rate of zero yields Infinity rather than an exception.
        frameDuration = 1000.0 / transition.getFrameRate();
 
        // build first frame
        Frame frame1 = appendAdvancing(false);
        // The background is drawn on frame 1 before the extra and shared clips are placed on it.
        drawBackground(frame1);
        
        frame1.placeMovieClip(context.getExtraClip(), null, null, names[4], null);
        frame1.placeMovieClip(context.getSharedClip(), null, null, names[19], null);

        // Every script for frame 1 goes into this one Actions block, which stays open until end()
        // and done(), so all variables, arrays and visitor output below must be added before then.
        Actions frameActions =  frame1.actions(8); 
        frameActions.setActionscriptVariable(names[11], depth);
        // buildScript runs after the depth variable is set, so its output follows that assignment
        // in the block.
        buildScript(frameActions);

        // variables
        frameActions.setActionscriptVariable(names[10], names[14]);
        frameActions.setActionscriptVariable(names[1], note.getAccessory());
        frameActions.setActionscriptVariable(names[23], names[9]);
        frameActions.setActionscriptVariable(names[16], note.getAccessoryStyle());
        setupVariables(frameActions);
        // These arrays are created in the script before collectEntries and the visitor scripts add
        // their output.
        frameActions.createArray(names[13]);
        frameActions.createArray(names[22]);
        frameActions.createArray(names[6]);
        frameActions.createArray(names[8]);
        frameActions.createArray(names[26]);
        frameActions.createArray(names[17]);
        frameActions.createArray(names[2]);
        frameActions.setActionscriptVariable(names[15], note.getHeaderText());
        frameActions.setActionscriptVariable(names[20], note.getBodyText());
        frameActions.setActionscriptVariable(names[21], note.getFooterText());
        frameActions.setActionscriptVariable(names[0], note.getSummaryText());
        frameActions.setActionscriptVariable(names[11], depth);
        frameActions.createArray(names[5]);
        frameActions.createArray(names[12]);
        
        // collectEntries runs before label and enabled are written, so the script receives
        // whatever values it leaves in those fields.
        collectEntries();

        frameActions.setActionscriptVariable(names[3], label);
        frameActions.setActionscriptVariable(names[18], enabled);
        // Index 0 and index 1 of the returned range become two properties of the object created
        // next.
        int[] range = computeFrameRange();
        frameActions.createObject(names[25]);
        
        frameActions.setActionscriptVariable(names[25], names[7], range[0]);
        frameActions.setActionscriptVariable(names[25], names[24], range[1]);
        // addFrameScripts gets the still-open block together with frame1.
        addFrameScripts(frameActions, frame1);

        // action scripts
        MovieClipEventAction movieClipEventVisitor = new MovieClipEventAction(this);
        ScriptActionVisitor scriptVisitor = new ScriptActionVisitor(this);
        
        // Event handlers are emitted in the order 1, 2, 4, 11, followed by scripts 7, 9, 10, and
        // that is the order in which they land in the block.
        movieClipEventVisitor.execute(frameActions, 1); 
        movieClipEventVisitor.execute(frameActions, 2); 
        movieClipEventVisitor.execute(frameActions, 4); 
        movieClipEventVisitor.execute(frameActions, 11); 
        
        // script actions
        scriptVisitor.visitScript(frameActions, 7);
        scriptVisitor.visitScript(frameActions, 9);
        scriptVisitor.visitScript(frameActions, 10);
        
        // The block is closed only after every visitor has written its output.
        frameActions.end();
        frameActions.done();

        addSoundFrames();
        placeClips(frame1);
  
        // copy the template's first frame actions to frame 2
        Frame frame2 = getFrame(2);
        // Frame 2 gets the actions of the config clip's first frame.
        frame2.setActions(context.getConfigClip().getFrame(1).getActions());

        // The element is refreshed before computeFrameCount is read.
        element.refresh();
        
        // append frames until the computed frame count is reached
        int count = computeFrameCount();
        // Each pass appends one frame; for example, a count of 5 with 2 existing frames gives
        // three passes, and a count that is already reached gives none.
        while (getFrameCount() < count) {
            appendAdvancing(true);
            // If abort was requested at entry, the method returns after appending a single frame
            // and skips the playback scripts, the last-frame actions and the label.
            if (foo) return;
            if (foo) break;
        }
 
        addPlaybackScripts();

        // place the template's second frame actions on the last frame
        Frame frame = getFrame(getFrameCount());
        // The last frame takes the config clip's second-frame actions; when the count ends at 2,
        // this is frame 2, whose actions are set a second time.
        frame.setActions(context.getConfigClip().getFrame(2).getActions());
        // Frame 1 is labelled with the instance name.
        getFrame(1).setLabel(instanceName);
    }

    // ========================================================================
    // Static Block
    // ========================================================================
    static
    {
        // Fills a 27-slot table (0x1b) once, at class load. The state k moves one slot per pass:
        // default writes slot 0, case 0 writes slot 1, and so on up to case 25, which writes slot
        // 26 and publishes the array.
        String[] cstrings = new String[ 0x1b ];
        int i = 0, k = -1;
        while ( true )
        {
            char[] chars = "".toCharArray();
            // Each character is XORed with a key that repeats every five positions; for example,
            // position 7 uses 7 % 5 = 2, so its key is 0x52.
            for ( int l = 0, len = chars.length; len > l; l++ )
            {
                int key;
                switch ( l % 5 )
                {
                    case 0:
                        key = 0x25;
                        break;
                    case 1:
                        key = 0x77;
                        break;
                    case 2:
                        key = 0x52;
                        break;
                    case 3:
                        key = 0xA;
                        break;
                    default:
                        key = 0x40;
                        break;
                }

                chars[ l ] ^= key;
            }

            // Interning makes equal strings share one instance.
            String s = new String( chars ).intern();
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
                case 9: cstrings[ i ] = s; i = 0x0b; k = 10; continue;
                case 10: cstrings[ i ] = s; i = 0x0c; k = 11; continue;
                case 11: cstrings[ i ] = s; i = 0x0d; k = 12; continue;
                case 12: cstrings[ i ] = s; i = 0x0e; k = 13; continue;
                case 13: cstrings[ i ] = s; i = 0x0f; k = 14; continue;
                case 14: cstrings[ i ] = s; i = 0x10; k = 15; continue;
                case 15: cstrings[ i ] = s; i = 0x11; k = 16; continue;
                case 16: cstrings[ i ] = s; i = 0x12; k = 17; continue;
                case 17: cstrings[ i ] = s; i = 0x13; k = 18; continue;
                case 18: cstrings[ i ] = s; i = 0x14; k = 19; continue;
                case 19: cstrings[ i ] = s; i = 0x15; k = 20; continue;
                case 20: cstrings[ i ] = s; i = 0x16; k = 21; continue;
                case 21: cstrings[ i ] = s; i = 0x17; k = 22; continue;
                case 22: cstrings[ i ] = s; i = 0x18; k = 23; continue;
                case 23: cstrings[ i ] = s; i = 0x19; k = 24; continue;
                case 24: cstrings[ i ] = s; i = 0x1a; k = 25; continue;
                // names is assigned only after all 27 slots are filled.
                case 25: cstrings[ i ] = s; names = cstrings;
                    break;
                default: cstrings[ i ] = s; i = 0x01; k = 0; continue;
            }

            // This break leaves the while loop; the only way to reach it is case 25, since every
            // other case continues.
            break;
        }
    }

}
