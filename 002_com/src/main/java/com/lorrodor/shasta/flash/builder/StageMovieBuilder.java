/*
 * Builds the Flash movie clip for a page element whose content is a ShortcutWindow, by filling in
 * the hooks it inherits from ElementClip. prepare() resets the timing fields and draws frame 1. It
 * then writes one ActionScript block of variables, arrays, child actions and event handlers, and
 * appends timed frames until the estimated frame count is reached. Actions copied from the stage
 * template go on frame 2 and on the last frame, and frame 1 gets the clip label. Every
 * ActionScript name used comes from a string table that the static initializer builds when the
 * class loads.
 */
package com.lorrodor.shasta.flash.builder;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.ui.ScriptBuilder;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.actions4.ButtonActions;
import com.lorrodor.shasta.actions4.MediaActions;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ShortcutWindow;
import com.lorrodor.shasta.view.TransitionSettings;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class StageMovieBuilder extends ElementClip {
    /**
     * Passes every argument straight to ElementClip, so all instance state is set up there.
     */
    public StageMovieBuilder(Page page, int sectionIndex, int sectionFrames, MovieHolder movie, ScriptBuilder writer, Document2 resource) {
        super(page, sectionIndex, sectionFrames, movie, writer, resource);
    }

    @Override
    public void prepare() throws Exception {
        boolean flag = ElementClip.stopped;
        TransitionSettings settings = element.getHostPanel().getBounds();
        ShortcutWindow shape = (ShortcutWindow) element.findChild(ShortcutWindow.class);
        counter = 0;
        elapsed = 0D;
        // The milliseconds each frame lasts, for example 25 fps gives 1000 / 25 = 40. Because the
        // division is in double, a rate of 0 gives Infinity rather than an exception.
        scale = 1000D / settings.getFrameRate();
        Frame frame = appendTimedFrame(false);
        drawBackground(frame);
        drawHitArea(frame);
        frame.placeMovieClip(context.getExtraClip(), null, null, strings[22], null);
        frame.placeMovieClip(context.getSharedClip(), null, null, strings[10], null);
        // Every script statement from here until end() and done() goes into this single block, so
        // the order of the calls is the order of the generated script.
        Actions actions = frame.actions(8);
        actions.setActionscriptVariable(strings[25], row);
        writeVisibilityScript(actions);
        actions.setActionscriptVariable(strings[0], strings[13]);
        actions.setActionscriptVariable(strings[19], shape.getName());
        actions.setActionscriptVariable(strings[3], strings[9]);
        actions.setActionscriptVariable(strings[7], shape.getDefaultName());
        setVariables(actions);
        actions.createArray(strings[1]);
        actions.createArray(strings[16]);
        actions.createArray(strings[12]);
        actions.createArray(strings[26]);
        actions.createArray(strings[11]);
        actions.createArray(strings[18]);
        actions.createArray(strings[2]);
        actions.setActionscriptVariable(strings[20], shape.getPosX());
        actions.setActionscriptVariable(strings[15], shape.getPosY());
        actions.setActionscriptVariable(strings[5], shape.getWidth());
        actions.setActionscriptVariable(strings[4], shape.getHeight());
        // This name was already set to row before writeVisibilityScript and setVariables, so this
        // second write makes row its final value in the block.
        actions.setActionscriptVariable(strings[25], row);
        actions.createArray(strings[17]);
        actions.createArray(strings[14]);
        actions.createArray(strings[27]);
        // Pushes each key code of the window's content onto the array created just above. On the
        // normal exit, loadChildren and the name assignment run only after the iterator is
        // exhausted; with no key codes they run at once.
        Iterator iterator = shape.getContent().getKeyCodes().iterator();
        do {
            if (!iterator.hasNext()) {
                loadChildren();
                actions.setActionscriptVariable(strings[6], name);
                break;
            }
            Integer keyCode = (Integer) iterator.next();
            actions.pushToArray(strings[14], keyCode.intValue());
            if (flag)
                break;
            if (flag)
                Node.globalCounter++;
        } while (true);
        // The first two entries become two properties of one script object, so the array must hold
        // at least two elements.
        int scextensionsArr[] = getSectionFrames();
        actions.createObject(strings[24]);
        actions.setActionscriptVariable(strings[24], strings[23], scextensionsArr[0]);
        actions.setActionscriptVariable(strings[24], strings[8], scextensionsArr[1]);
        writeChildActions(actions, frame);
        // The handlers are written after the child actions, so they land later in the same block,
        // which is closed right after them.
        MediaActions inputActions = new MediaActions(this);
        ButtonActions eventWriter = new ButtonActions(this);
        inputActions.handle(actions, 1);
        inputActions.handle(actions, 2);
        inputActions.handle(actions, 4);
        inputActions.handle(actions, 11);
        eventWriter.handle(actions, 7);
        eventWriter.handle(actions, 9);
        eventWriter.handle(actions, 10);
        actions.end();
        actions.done();
        addSound();
        placeOverlays(frame);
        Frame frame1 = getFrame(2);
        // Frames are numbered from 1 here, as getFrame(1) and getFrame(getFrameCount()) show.
        frame1.setActions(context.getStageTemplate().getFrame(1).getActions());
        element.layoutTree();
        int exFrames = getEstimatedFrames();
        log2.debug((new StringBuilder()).append(strings[21]).append(exFrames).toString());
        // Pads the timeline with timed frames until it reaches the estimate. For example, 3 frames
        // and an estimate of 10 append 7 frames, and a count already at or above the estimate
        // appends none.
        do {
            if (getFrameCount() >= exFrames)
                break;
            appendTimedFrame(true);
            if (flag)
                return;
            if (flag)
                break;
        } while (true);
        applyFrameActions();
        // If the timeline holds only 2 frames, this targets the same frame as the earlier
        // setActions call, and the stage template's second-frame actions replace the first.
        frame1 = getFrame(getFrameCount());
        frame1.setActions(context.getStageTemplate().getFrame(2).getActions());
        frame1 = getFrame(1);
        frame1.setLabel(label);
    }

    private static Logger log2;
    /**
     * There are 28 entries, read only by index in prepare(). They are built once at class load,
     * before any instance exists.
     */
    private static final String[] strings = {
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };

    static {
        log2 = LoggerFactory.getLogger(decode(toChars("")));
    }

    // Single-character strings get an extra mask on their only character.
    private static char[] toChars(String s) {
        // toCharArray returns a new array, so the in-place XOR in decode never changes the source
        // string.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // Strings are stored XOR-masked and unmasked when the class loads.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five positions. For example, index 7 gives 7 % 5 = 2, so that
            // character is XORed with 69.
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
