/*
 * Builds the timeline for symbols that match none of the specialised view types. It sets the frame
 * duration from the page's frame rate, adds sound, and writes the first frame's script. It then
 * places the context's root clip, the background and the collected entries, pads the clip to its
 * total length, and copies scripts from the host movie's frames 1 and 2 into this clip's frame 2
 * and last frame.
 */
package com.lorrodor.shasta.flash.frame;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.actions3.PageActionHandler;
import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.flash.MovieContext;
import com.lorrodor.shasta.settings.ScriptBuilder;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.ImageSettings;
import com.lorrodor.shasta.view.PageView;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * MovieClip associated with a Flash symbol
 */
public final class RootMovieClip extends MovieSymbolClip {
    private static Logger log3 = LogManager.getLogger(decodeString(decodeChars(""))); //$NON-NLS-1$ 

    public RootMovieClip(PageView symbol, int id, int type, MovieContext context, ScriptBuilder library, BasePage info) {
        super(symbol, id, type, context, library, info);
    }

    // build movie frames and add actions
    @Override
    public void build() throws Exception {
        int stopFlag = abortFlag;

        BasePage page = symbol.getModelAs();
        ImageSettings dims = page.getDimensions();
        // Steps run in a required order: frameDuration must be set before addSound, which converts
        // the sound's start and end times to frames and pads the timeline up to the start frame.
        initialized = true;

        // prepare frames before adding actions
        currentFrame = 0;
        timeAccumulator = (double) 0;
        // At 25 frames per second this gives 40 ms per frame.
        frameDuration = 1000d / (double) dims.getFrameRate();
        // The first frame is appended untimed, so timeAccumulator stays 0 for it.
        Frame frame = appendTimedFrame(false);

        addSound();

        // add initial script
        Actions actions = frame.actions(8);
        actions.setActionscriptVariable(encodedStrings2[5], encodedStrings2[2]);
        actions.setActionscriptVariable(encodedStrings2[9], symbolId);
        actions.setActionscriptVariable(encodedStrings2[7], encodedStrings2[3]);
        actions.createArray(encodedStrings2[6]);
        actions.createArray(encodedStrings2[8]);
        setInitialVariables(actions);
        addInitActions(actions);
        actions.createArray(encodedStrings2[10]);

        actions.createArray(encodedStrings2[4]);
        actions.createArray(encodedStrings2[1]);

        // page-level actions
        PageActionHandler handler = new PageActionHandler(this);
        // Page-level actions for three codes are added to the same script before it is closed with
        // end and done.
        handler.applyPageAction(actions, 7);
        handler.applyPageAction(actions, 9);
        handler.applyPageAction(actions, 10);
        actions.end();
        actions.done();

        frame.placeMovieClip(context.getRootClip(), null, null, encodedStrings2[0], null);

        // draw page background
        drawBackground(frame);
        // collectEntries must run before pushActions, which walks the entries it fills.
        collectEntries();
        pushActions(actions, frame);
        placeMovieClips(frame);

        Frame frame1 = getFrame(2);
        // Copies the host movie's frame-1 actions into this clip's frame 2.
        FlashImages.copyActions(context.getMovie().getFrame(1), frame1);

        symbol.getTopMargin();
        int totalFrames = getTotalFrames();
        // Pads with timed frames up to getTotalFrames, e.g. 52 frames for a top margin of 2000 at
        // 40 ms per frame.
        while (getFrameCount() < totalFrames) {
            appendFrame();
            if (stopFlag != 0){
                return;
            }
            if (stopFlag != 0){
                break;
            }
        }

        frame1 = getFrame(getFrameCount());
        // The last frame receives the host movie's frame-2 actions.
        FlashImages.copyActions(context.getMovie().getFrame(2), frame1);

        // set symbol name
        getFrame(1).setLabel(symbolName);
    }

    /**
     * Names used by build, looked up by index and built when the class is initialised with this
     * class's own key set.
     */
    private static final String[] encodedStrings2 = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    // first step of the XOR unmasking of the string constants
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        // Only single-character input is altered, with a different value than the one used in
        // MovieSymbolClip.
        if (chars.length == 1) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    // XOR unmasking with a repeating five-value key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        // Uses the same per-index XOR scheme as MovieSymbolClip, with its own five keys, and
        // interns the result.
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
