/*
 * Builds a scene clip whose first frame carries an InputNode's text, style and bounds as
 * ActionScript variables, then pads the timeline to the scene's duration. The static block decodes
 * a 25-entry name table inline, with a five-key XOR cycle chosen by each character's position, and
 * prepare uses the entries for variable, array, object and clip names. prepare resets the timing
 * fields and builds the first frame's visuals and one script block with stage and button handlers.
 * It then attaches sound and clips, copies the script clip's frame 1 actions to frame 2, and loops
 * until the duration is reached before adding navigation and closing actions.
 */
package com.lorrodor.shasta.d.movie;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.actions4.ButtonActions;
import com.lorrodor.shasta.script.StageActions;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.model.InputNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.settings.ScriptBuilder;

/**
 * Works through SceneClip's inherited state and builders and adds only the name table and prepare.
 */
public class SettingsScene extends SceneClip {
    /**
     * Assigned in the last step of the static block, after all 25 slots are written.
     */
    private static final String[] strings;

    // Decodes the string table.
    static {
        // 25 slots for the default state and steps 0 through 23.
        String[] table = new String[25];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int step = -1;

        while (true) {
            // The step is captured before the cases overwrite it, and the switch decides on the
            // captured value.
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;

            // Key by position modulo 5: 11, 76, 21, 125, then 50; for example, position 6 gives 6
            // % 5 = 1, which selects 76.
            for (int pos = 0; (length = length) > pos; ++pos) {
                char c = chars[pos];
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 76;
                        break;
                    case 2:
                        key = 21;
                        break;
                    case 3:
                        key = 125;
                        break;
                    default:
                        key = 50;
                        break;
                }

                chars[pos] = (char) (c ^ key);
            }

            // Interning lets equal decoded names share one instance.
            String decoded = new String(chars).intern();
            switch (current) {
                // Step k writes index k+1 and queues index k+2; for example, step 12 writes index
                // 13 and sets index 14.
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
                case 10:
                    target[index] = decoded;
                    target = table;
                    index = 12;
                    encoded = "";
                    step = 11;
                    continue;
                case 11:
                    target[index] = decoded;
                    target = table;
                    index = 13;
                    encoded = "";
                    step = 12;
                    continue;
                case 12:
                    target[index] = decoded;
                    target = table;
                    index = 14;
                    encoded = "";
                    step = 13;
                    continue;
                case 13:
                    target[index] = decoded;
                    target = table;
                    index = 15;
                    encoded = "";
                    step = 14;
                    continue;
                case 14:
                    target[index] = decoded;
                    target = table;
                    index = 16;
                    encoded = "";
                    step = 15;
                    continue;
                case 15:
                    target[index] = decoded;
                    target = table;
                    index = 17;
                    encoded = "";
                    step = 16;
                    continue;
                case 16:
                    target[index] = decoded;
                    target = table;
                    index = 18;
                    encoded = "";
                    step = 17;
                    continue;
                case 17:
                    target[index] = decoded;
                    target = table;
                    index = 19;
                    encoded = "";
                    step = 18;
                    continue;
                case 18:
                    target[index] = decoded;
                    target = table;
                    index = 20;
                    encoded = "";
                    step = 19;
                    continue;
                case 19:
                    target[index] = decoded;
                    target = table;
                    index = 21;
                    encoded = "";
                    step = 20;
                    continue;
                case 20:
                    target[index] = decoded;
                    target = table;
                    index = 22;
                    encoded = "";
                    step = 21;
                    continue;
                case 21:
                    target[index] = decoded;
                    target = table;
                    index = 23;
                    encoded = "";
                    step = 22;
                    continue;
                case 22:
                    target[index] = decoded;
                    target = table;
                    index = 24;
                    encoded = "";
                    step = 23;
                    continue;
                // Fills index 24 and publishes the table; break then leaves the switch and the
                // loop.
                case 23:
                    target[index] = decoded;
                    strings = table;
                    break;
                // The first pass lands here because step starts at -1; it fills index 0.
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
    public SettingsScene(Page listener, int x, int y, MovieHolder movieContext, ScriptBuilder scriptBuilder, Document2 document) {
        super(listener, x, y, movieContext, scriptBuilder, document);
    }

    /**
     * Builds the full timeline in one call; exceptions from the inherited builders or the frame
     * API propagate.
     */
    @Override
    public void prepare() throws Exception {
        // Captured once, so the padding loop uses one fixed value for the whole call.
        boolean breakRequested = breakFlag;
        TransitionSettings settings = this.editorController.getPresentation().getTransitionSettings();
        // The looked-up component is cast to InputNode; its text, style and bounds go into the
        // script block.
        InputNode inputNode = (InputNode) this.editorController.lookup(InputNode.class);
        // Depth and elapsed time restart from zero on each call.
        this.depthCounter = 0;
        this.accumulatedTime = 0.0;
        // Milliseconds per frame, for example 1000.0 / 30 ≈ 33.33; because the division is in
        // double, a rate of 0 gives Infinity.
        this.scale = 1000.0 / settings.getFrameRate();
        Frame frame = this.appendTimedFrame(false);
        // The background, cached shapes and clickable area come before the control and loader
        // clips.
        this.placeBackground(frame);
        this.renderCachedShapes(frame);
        this.placeClickableArea(frame);
        frame.placeMovieClip(this.settings.getControlClip(), null, null, strings[2], null);
        frame.placeMovieClip(this.settings.getLoaderClip(), null, null, strings[16], null);
        // Holds the entire first-frame script until end() and done() close it.
        Actions actions = frame.actions(8);
        actions.setActionscriptVariable(strings[23], this.characterId);
        // The frame script is written after the character id and before the text and style
        // variables.
        this.writeFrameScript(actions);
        actions.setActionscriptVariable(strings[11], strings[6]);
        actions.setActionscriptVariable(strings[22], inputNode.getText());
        actions.setActionscriptVariable(strings[1], strings[15]);
        actions.setActionscriptVariable(strings[3], inputNode.getStyle());
        this.initVariables(actions);
        // Six arrays are created after initVariables and before the four bounds.
        actions.createArray(strings[20]);
        actions.createArray(strings[21]);
        actions.createArray(strings[8]);
        actions.createArray(strings[18]);
        actions.createArray(strings[9]);
        actions.createArray(strings[0]);
        // Left, top, right and bottom are stored under separate names from the table.
        actions.setActionscriptVariable(strings[19], inputNode.getLeft());
        actions.setActionscriptVariable(strings[7], inputNode.getTop());
        actions.setActionscriptVariable(strings[4], inputNode.getRight());
        actions.setActionscriptVariable(strings[17], inputNode.getBottom());
        actions.setActionscriptVariable(strings[23], this.characterId);
        actions.createArray(strings[13]);
        actions.createArray(strings[14]);
        // buildItems runs before the label is written and before the position is read.
        this.buildItems();
        actions.setActionscriptVariable(strings[24], this.label);
        int[] position = this.getPosition();
        // The object must exist before its two properties receive getPosition's index 0 and index
        // 1.
        actions.createObject(strings[5]);
        actions.setActionscriptVariable(strings[5], strings[10], position[0]);
        actions.setActionscriptVariable(strings[5], strings[12], position[1]);
        // Receives both the open block and the frame, so built items can be placed and also listed
        // in script.
        this.pushObjectsToArray(actions, frame);
        ButtonActions buttonActions = new ButtonActions(this);
        StageActions stageActions = new StageActions(this);
        // Stage handlers for codes 1, 2 and 4 and button handlers for 7, 9 and 10 go in before the
        // block is closed.
        stageActions.writeHandler(actions, 1);
        stageActions.writeHandler(actions, 2);
        stageActions.writeHandler(actions, 4);
        buttonActions.handle(actions, 7);
        buttonActions.handle(actions, 9);
        buttonActions.handle(actions, 10);
        actions.end();
        actions.done();
        // Sound and the remaining movie clips follow the closed script block.
        this.attachSound();
        this.placeMovieClips(frame);
        // Frame 2 takes the script clip's frame 1 actions, and the last frame later takes its
        // frame 2.
        this.getFrame(2).setActions(this.settings.getScriptClip().getFrame(1).getActions());
        int frameTotal = this.getDurationFrames();

        // Pad the timeline up to its full duration, then attach the closing actions.
        do {
            // At or past the total, the method adds navigation, copies the closing script onto the
            // last frame, labels frame 1 and returns; if the total is already met, no padding
            // frames are added.
            if (this.getFrameCount() >= frameTotal) {
                this.addNavigationActions();
                this.getFrame(this.getFrameCount()).setActions(this.settings.getScriptClip().getFrame(2).getActions());
                this.getFrame(1).setLabel(this.instanceName);
                return;
            }

            // Adds one padding frame per pass; starting from 2 frames with a total of 6, four
            // passes add frames 3 through 6.
            this.appendTimedFrame(true);
            // With the flag set, at most one frame is added, and the method returns without
            // navigation, the closing script or the label.
            if (breakRequested) {
                break;
            }
        } while (!breakRequested);

    }
}
