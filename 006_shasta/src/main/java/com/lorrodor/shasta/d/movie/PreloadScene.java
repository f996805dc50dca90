/*
 * Builds a scene clip's first frame with a single script block, the loader clip, background,
 * cached shapes and built items, then pads the timeline to the scene's duration. The static block
 * decodes a 12-entry name table inline, XOR-ing each character with a five-key cycle chosen by its
 * position, and prepare uses the entries as variable, array and clip names. Frame 2 and the last
 * frame take their actions from the secondary template, and frame 1 is labelled with the instance
 * name.
 */
package com.lorrodor.shasta.d.movie;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.actions4.ButtonActions;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.settings.ScriptBuilder;

/**
 * Relies on SceneClip's inherited fields and builders and adds only the name table and prepare.
 */
public class PreloadScene extends SceneClip {
    /**
     * Assigned by the final step of the static block, once every one of the 12 slots is filled.
     */
    private static final String[] strings;

    // Decodes the string table.
    static {
        // Twelve slots cover the default state plus steps 0 through 10.
        String[] table = new String[12];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int step = -1;

        while (true) {
            // The step is captured before decoding, and the switch acts on that captured value,
            // because the cases overwrite step.
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;

            // Key by position modulo 5: 11, 28, 79, 107, then 96; for example, position 3 uses
            // 107.
            for (int pos = 0; (length = length) > pos; ++pos) {
                char c = chars[pos];
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 28;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 107;
                        break;
                    default:
                        key = 96;
                        break;
                }

                chars[pos] = (char) (c ^ key);
            }

            // Interned, so equal decoded names share one instance.
            String decoded = new String(chars).intern();
            switch (current) {
                // Step k writes index k+1 and queues index k+2, in the same pattern for steps 0
                // through 9.
                case 0:
                    target[index] = decoded;
                    target = table;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    target = table;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    target[index] = decoded;
                    target = table;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;
                case 3:
                    target[index] = decoded;
                    target = table;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;
                case 4:
                    target[index] = decoded;
                    target = table;
                    index = 6;
                    encoded = "";
                    step = 5;
                    continue;
                case 5:
                    target[index] = decoded;
                    target = table;
                    index = 7;
                    encoded = "";
                    step = 6;
                    continue;
                case 6:
                    target[index] = decoded;
                    target = table;
                    index = 8;
                    encoded = "";
                    step = 7;
                    continue;
                case 7:
                    target[index] = decoded;
                    target = table;
                    index = 9;
                    encoded = "";
                    step = 8;
                    continue;
                case 8:
                    target[index] = decoded;
                    target = table;
                    index = 10;
                    encoded = "";
                    step = 9;
                    continue;
                case 9:
                    target[index] = decoded;
                    target = table;
                    index = 11;
                    encoded = "";
                    step = 10;
                    continue;
                // The last step writes index 11 and publishes the table; break then leaves both
                // the switch and the loop.
                case 10:
                    target[index] = decoded;
                    strings = table;
                    break;
                // Taken on the first pass because step starts at -1; it fills index 0.
                default:
                    target[index] = decoded;
                    target = table;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }

    /**
     * Passes every argument unchanged to SceneClip.
     */
    public PreloadScene(Page listener, int x, int y, MovieHolder movieContext, ScriptBuilder scriptBuilder, Document2 document) {
        super(listener, x, y, movieContext, scriptBuilder, document);
    }

    /**
     * Opens the script block before any visual is placed and adds the loader clip only after sound
     * is attached.
     */
    @Override
    public void prepare() throws Exception {
        // Read once, so the padding loop below sees a single fixed value.
        boolean breakRequested = SceneClip.breakFlag;
        TransitionSettings settings = this.editorController.getPresentation().getTransitionSettings();
        this.accumulatedTime = 0.0;
        // Milliseconds per frame: at 20 fps this is 1000.0 / 20 = 50.0.
        this.scale = 1000.0 / settings.getFrameRate();
        // Creates the first frame, which holds all the placements and script below.
        Frame frame = this.appendTimedFrame(false);
        Actions actions = frame.actions(8);
        // Writes a boolean false, two fixed names and the character id, and creates two arrays,
        // before initVariables and the frame script run.
        actions.setActionscriptVariable(strings[8], false);
        actions.setActionscriptVariable(strings[7], strings[11]);
        actions.setActionscriptVariable(strings[4], this.characterId);
        actions.setActionscriptVariable(strings[2], strings[10]);
        actions.createArray(strings[5]);
        actions.createArray(strings[1]);
        this.initVariables(actions);
        this.writeFrameScript(actions);
        actions.createArray(strings[9]);
        actions.createArray(strings[3]);
        actions.createArray(strings[6]);
        // Button handlers for codes 7, 9 and 10 are written before end() and done() close the
        // block.
        ButtonActions buttonActions = new ButtonActions(this);
        buttonActions.handle(actions, 7);
        buttonActions.handle(actions, 9);
        buttonActions.handle(actions, 10);
        actions.end();
        actions.done();
        this.attachSound();
        // The loader clip is placed by instance name after the block is closed, followed by
        // background and cached shapes.
        frame.placeMovieClip(this.settings.getLoaderClip(), null, null, strings[0], null);
        this.placeBackground(frame);
        this.renderCachedShapes(frame);
        // buildItems runs before pushObjectsToArray, which receives both the action block and the
        // frame.
        this.buildItems();
        this.pushObjectsToArray(actions, frame);
        this.placeMovieClips(frame);
        // Frame 2 takes the actions of frame 1 in the secondary template.
        this.getFrame(2).setActions(this.settings.getSecondaryTemplate().getFrame(1).getActions());
        // The editor is refreshed after every placement and before the padding frames are added.
        this.editorController.refresh();
        int frameTotal = this.getDurationFrames();

        // Pad the timeline up to its full duration, then attach the closing actions.
        do {
            // At the target count, the last frame takes the template's frame 2 actions and frame 1
            // gets the instance name as its label; navigation actions are not added here.
            if (this.getFrameCount() >= frameTotal) {
                this.getFrame(this.getFrameCount()).setActions(this.settings.getSecondaryTemplate().getFrame(2).getActions());
                this.getFrame(1).setLabel(this.instanceName);
                return;
            }

            // Adds one padding frame per pass until the count reaches the total.
            this.appendTimedFrame(true);
            // With the flag set, one frame at most is added and the method ends without the
            // closing actions or the label.
            if (breakRequested) {
                break;
            }
        } while (!breakRequested);

    }
}
