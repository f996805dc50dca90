/*
 * Builds the frames and ActionScript of a sprite for a page's ShapeNode element. A static
 * initializer first fills a 28-entry name table by running prepareChars and decodeString, then
 * creates the logger. initialize sets the timing fields, fills the first frame's action block with
 * variables and arrays taken from the shape node, and closes that block once the event actions and
 * script visitors have run. It then adds sound frames and clips, commits the element, pads the
 * timeline to the computed frame count, and attaches the template and playback scripts to the end
 * frames.
 */
package com.lorrodor.shasta.preloader;

import com.lorrodor.shasta.events.MovieHolder;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.dialogs.TextFilter;
import com.lorrodor.shasta.action5.MovieClipEventAction;
import com.lorrodor.shasta.action5.ScriptActionVisitor;
import com.lorrodor.shasta.util.FrameNumbers;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ShapeNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TransitionSettings;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class PlaybackMovieBuilder extends SpriteBuilder {
    /**
     * Assigned only in the last step of the static initializer, after the name table is complete.
     */
    private static Logger logger;
    /**
     * Names looked up by index 0 to 27 in initialize for variables, arrays, object properties and
     * the debug message.
     */
    private static final String[] strings;

    // Decodes the string table one entry per pass, then creates the logger.
    static {
        // State -1 fills index 0 in the default branch, and each state k fills index k+1. State 26
        // fills index 27 and leaves, so the loop makes exactly 28 passes.
        String[] strArr = new String[28];
        String string = "";
        int state = -1;
        while (true) {
            // Every pass decodes the current `string`, and each case resets it before the next
            // pass.
            String decoded = decodeString(prepareChars(string));
            switch (state) {
                case 0:
                    strArr[1] = decoded;
                    string = "";
                    state = 1;
                    continue;
                case 1:
                    strArr[2] = decoded;
                    string = "";
                    state = 2;
                    continue;
                case 2:
                    strArr[3] = decoded;
                    string = "";
                    state = 3;
                    continue;
                case 3:
                    strArr[4] = decoded;
                    string = "";
                    state = 4;
                    continue;
                case 4:
                    strArr[5] = decoded;
                    string = "";
                    state = 5;
                    continue;
                case 5:
                    strArr[6] = decoded;
                    string = "";
                    state = 6;
                    continue;
                case 6:
                    strArr[7] = decoded;
                    string = "";
                    state = 7;
                    continue;
                case 7:
                    strArr[8] = decoded;
                    string = "";
                    state = 8;
                    continue;
                case 8:
                    strArr[9] = decoded;
                    string = "";
                    state = 9;
                    continue;
                case 9:
                    strArr[10] = decoded;
                    string = "";
                    state = 10;
                    continue;
                case 10:
                    strArr[11] = decoded;
                    string = "";
                    state = 11;
                    continue;
                case 11:
                    strArr[12] = decoded;
                    string = "";
                    state = 12;
                    continue;
                case 12:
                    strArr[13] = decoded;
                    string = "";
                    state = 13;
                    continue;
                case 13:
                    strArr[14] = decoded;
                    string = "";
                    state = 14;
                    continue;
                case 14:
                    strArr[15] = decoded;
                    string = "";
                    state = 15;
                    continue;
                case 15:
                    strArr[16] = decoded;
                    string = "";
                    state = 16;
                    continue;
                case 16:
                    strArr[17] = decoded;
                    string = "";
                    state = 17;
                    continue;
                case 17:
                    strArr[18] = decoded;
                    string = "";
                    state = 18;
                    continue;
                case 18:
                    strArr[19] = decoded;
                    string = "";
                    state = 19;
                    continue;
                case 19:
                    strArr[20] = decoded;
                    string = "";
                    state = 20;
                    continue;
                case 20:
                    strArr[21] = decoded;
                    string = "";
                    state = 21;
                    continue;
                case 21:
                    strArr[22] = decoded;
                    string = "";
                    state = 22;
                    continue;
                case 22:
                    strArr[23] = decoded;
                    string = "";
                    state = 23;
                    continue;
                case 23:
                    strArr[24] = decoded;
                    string = "";
                    state = 24;
                    continue;
                case 24:
                    strArr[25] = decoded;
                    string = "";
                    state = 25;
                    continue;
                case 25:
                    strArr[26] = decoded;
                    string = "";
                    state = 26;
                    continue;
                case 26:
                    strArr[27] = decoded;
                    strings = strArr;
                    // The logger name goes through the same two decoding steps as the table
                    // entries.
                    logger = LogHelper.getLogger(decodeString(prepareChars("")));
                    break;
                default:
                    strArr[0] = decoded;
                    string = "";
                    state = 0;
                    continue;
            }
            // Reached only from case 26, whose inner break leaves just the switch, so this break
            // ends the while loop.
            break;
        }
    }

    public PlaybackMovieBuilder(Page page, int size, int depth, MovieHolder options, TextFilter filter, Document2 document) {
        super(page, size, depth, options, filter, document);
    }

    @Override
    public void initialize() throws Exception {
        // The static flag is read once here. Later changes to SpriteBuilder.abortRequested during
        // this call do not affect the checks below.
        boolean abortRequested = SpriteBuilder.abortRequested;
        TransitionSettings viewport = this.element.getHostPanel().getBounds();
        ShapeNode boxElement = (ShapeNode) this.element.findElement(ShapeNode.class);
        this.nextId = 0;
        this.elapsedTime = 0.0d;
        // Milliseconds per frame. For example, a frame rate of 25 gives 40.0 and a rate of 12
        // gives about 83.33.
        this.frameDuration = 1000.0d / viewport.getFrameRate();
        // The first frame is created with false, and the padding loop below passes true for every
        // later frame.
        Frame appendAdvancing = appendAdvancing(false);
        drawBackground(appendAdvancing);
        appendAdvancing.placeMovieClip(this.context.getExtraClip(), null, null, strings[6], null);
        appendAdvancing.placeMovieClip(this.context.getSharedClip(), null, null, strings[4], null);
        // All variables, arrays and objects up to actions.end() are written into this block on the
        // first frame.
        Actions actions = appendAdvancing.actions(8);
        actions.setActionscriptVariable(strings[25], this.depth);
        buildScript(actions);
        actions.setActionscriptVariable(strings[12], strings[13]);
        actions.setActionscriptVariable(strings[7], boxElement.getIndex());
        actions.setActionscriptVariable(strings[20], strings[0]);
        actions.setActionscriptVariable(strings[8], boxElement.getName());
        setupVariables(actions);
        actions.createArray(strings[1]);
        actions.createArray(strings[16]);
        actions.createArray(strings[27]);
        actions.createArray(strings[26]);
        actions.createArray(strings[18]);
        actions.createArray(strings[9]);
        actions.createArray(strings[14]);
        actions.setActionscriptVariable(strings[23], boxElement.getTitle());
        actions.setActionscriptVariable(strings[24], boxElement.createIcon());
        actions.setActionscriptVariable(strings[3], boxElement.getDescription());
        actions.setActionscriptVariable(strings[11], boxElement.getLabel());
        actions.setActionscriptVariable(strings[25], this.depth);
        actions.createArray(strings[5]);
        actions.createArray(strings[17]);
        actions.createArray(strings[19]);
        // Each content value is cast to Integer, so a value of any other type throws
        // ClassCastException.
        Iterator it = boxElement.getContent().getValues().iterator();
        // The entries are only collected once every value has been pushed.
        while (true) {
            if (it.hasNext()) {
                // Each value is formatted with FrameNumbers.format before it is pushed, so the
                // array holds the formatted results.
                actions.pushToArray(strings[17], FrameNumbers.format(((Integer) it.next()).intValue()));
                // An abort leaves the loop before collectEntries runs, so the label variable is
                // not written either.
                if (abortRequested) {
                    break;
                }
                continue;
            }
            collectEntries();
            actions.setActionscriptVariable(strings[22], this.label);
            break;
        }
        // Only the first two elements of the returned range are used, as two properties of one
        // object.
        int[] computeFrameRange = computeFrameRange();
        actions.createObject(strings[10]);
        actions.setActionscriptVariable(strings[10], strings[15], computeFrameRange[0]);
        actions.setActionscriptVariable(strings[10], strings[2], computeFrameRange[1]);
        addFrameScripts(actions, appendAdvancing);
        // Both helpers receive this builder. They add their scripts to the open block before end()
        // and done() close it.
        MovieClipEventAction movieClipEventAction = new MovieClipEventAction(this);
        ScriptActionVisitor scriptActionVisitor = new ScriptActionVisitor(this);
        movieClipEventAction.execute(actions, 1);
        movieClipEventAction.execute(actions, 2);
        movieClipEventAction.execute(actions, 4);
        movieClipEventAction.execute(actions, 11);
        scriptActionVisitor.visitScript(actions, 7);
        scriptActionVisitor.visitScript(actions, 9);
        scriptActionVisitor.visitScript(actions, 10);
        // end() is called before done(), and nothing is added to the block after these two calls.
        actions.end();
        actions.done();
        addSoundFrames();
        placeClips(appendAdvancing);
        // Frame 2 reuses the action list of the stage template's frame 1.
        getFrame(2).setActions(this.context.getStageTemplate().getFrame(1).getActions());
        this.element.commit();
        // The target count is computed only after the element has been committed.
        int computeFrameCount = computeFrameCount();
        logger.debug(strings[21] + computeFrameCount);
        // Pads with advancing frames until the target is reached. For example, with 3 frames and a
        // target of 10, seven frames are appended, and with a target of 3 or less none are.
        while (getFrameCount() < computeFrameCount) {
            appendAdvancing(true);
            if (abortRequested) {
                // If the snapshot was true, one frame is appended and the method returns. The
                // playback scripts, the last-frame actions and the first-frame label are then all
                // skipped.
                return;
            }
        }
        addPlaybackScripts();
        // The last frame, after padding, gets the actions of the stage template's frame 2.
        getFrame(getFrameCount()).setActions(this.context.getStageTemplate().getFrame(2).getActions());
        getFrame(1).setLabel(this.instanceName);
    }

    /**
     * Only a single-character input is changed, by XOR with 25. Any other length comes back as the
     * unchanged char array of the string.
     */
    private static char[] prepareChars(String string) {
        char[] toCharArray = string.toCharArray();
        if (toCharArray.length == 1) {
            toCharArray[0] = (char) (toCharArray[0] ^ 25);
        }
        return toCharArray;
    }

    /**
     * XORs each char in place with a key picked by its position modulo 5: 115, 30, 54, 28, then
     * 25. For example, index 7 gives 7 % 5 = 2, so key 54. A single char that prepareChars already
     * XORed with 25 then gets 115, a combined XOR of 106.
     */
    private static String decodeString(char[] cArr) {
        int c;
        int length = cArr.length;
        for (int i = 0; length > i; i++) {
            switch (i % 5) {
                case 0:
                    c = 115;
                    break;
                case 1:
                    c = 30;
                    break;
                case 2:
                    c = 54;
                    break;
                case 3:
                    c = 28;
                    break;
                default:
                    c = 25;
                    break;
            }
            cArr[i] = (char) (cArr[i] ^ c);
        }
        // Interning makes equal results share one String instance.
        return new String(cArr).intern();
    }
}
