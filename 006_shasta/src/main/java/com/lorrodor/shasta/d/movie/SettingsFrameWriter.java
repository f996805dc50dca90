/*
 * Builds the settings scene clip in the same sequence as the list writer. A TitledShape from the
 * editor supplies title, subtitle and colors, and the config clip supplies the frame 2 and
 * last-frame scripts. prepare fills a first timed frame with background, cached shapes, a
 * clickable area and two clips, then writes one ActionScript block of variables, arrays, the
 * label, a frame-range object and six stage handlers. It then places sound and clips and appends
 * timed frames to the duration. There is no index loop, so buildItems and the label always run.
 */
package com.lorrodor.shasta.d.movie;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.script.StageActions;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.model.TitledShape;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.settings.ScriptBuilder;

public class SettingsFrameWriter extends SceneClip {
   private static final String[] STRINGS;

   public SettingsFrameWriter(Page refreshListener, int width, int height, MovieHolder movieContext, ScriptBuilder scriptBuilder, Document2 document) {
      super(refreshListener, width, height, movieContext, scriptBuilder, document);
   }

   @Override
   public void prepare() throws Exception {
      // Read once; the halted checks in the fill loop use this snapshot.
      boolean halted = SceneClip.breakFlag;
      TransitionSettings transitionSettings = EditorController.getCurrent().getTransitionSettings();
      TitledShape titledShape = (TitledShape)EditorController.getComponent(TitledShape.class);
      this.depthCounter = 0;
      this.accumulatedTime = 0.0D;
      // Milliseconds per frame in double arithmetic, e.g. a rate of 20 gives 1000 / 20 = 50.0.
      this.scale = 1000.0 / transitionSettings.getFrameRate();
      Frame frame = this.appendTimedFrame(false);
      this.placeBackground(frame);
      this.renderCachedShapes(frame);
      this.placeClickableArea(frame);
      frame.placeMovieClip(this.settings.getExtraClip(), null, null, STRINGS[5], null);
      frame.placeMovieClip(this.settings.getSharedClip(), null, null, STRINGS[4], null);
      // All variables, arrays and handlers below go into this single block until end() and done().
      Actions actions = frame.actions(8);
      actions.setActionscriptVariable(STRINGS[8], this.characterId);
      this.writeFrameScript(actions);
      actions.setActionscriptVariable(STRINGS[3], STRINGS[21]);
      actions.setActionscriptVariable(STRINGS[14], titledShape.getTitle());
      actions.setActionscriptVariable(STRINGS[10], STRINGS[1]);
      actions.setActionscriptVariable(STRINGS[13], titledShape.getSubtitle());
      this.initVariables(actions);
      actions.createArray(STRINGS[7]);
      actions.createArray(STRINGS[17]);
      actions.createArray(STRINGS[12]);
      actions.createArray(STRINGS[0]);
      actions.createArray(STRINGS[19]);
      actions.createArray(STRINGS[18]);
      actions.setActionscriptVariable(STRINGS[2], titledShape.getBackgroundColor());
      actions.setActionscriptVariable(STRINGS[24], titledShape.getTextColor());
      actions.setActionscriptVariable(STRINGS[6], titledShape.getHighlightColor());
      actions.setActionscriptVariable(STRINGS[20], titledShape.getBorderColor());
      actions.setActionscriptVariable(STRINGS[8], this.characterId);
      actions.createArray(STRINGS[9]);
      actions.createArray(STRINGS[16]);
      // Runs before the label is read, so the label variable is written after items are built.
      this.buildItems();
      actions.setActionscriptVariable(STRINGS[15], this.label);
      // The two ends of the range become two properties on one script object.
      int[] frameRange = this.getFrameRange();
      actions.createObject(STRINGS[22]);
      actions.setActionscriptVariable(STRINGS[22], STRINGS[23], frameRange[0]);
      actions.setActionscriptVariable(STRINGS[22], STRINGS[11], frameRange[1]);
      this.pushObjectsToArray(actions, frame);
      // Same six handler codes as the list writer, all added before the block is closed.
      StageActions stageActions = new StageActions(this);
      stageActions.addHandler(actions, 1);
      stageActions.addHandler(actions, 2);
      stageActions.addHandler(actions, 4);
      stageActions.addHandler(actions, 7);
      stageActions.addHandler(actions, 9);
      stageActions.addHandler(actions, 10);
      actions.end();
      actions.done();
      this.attachSound();
      this.placeMovieClips(frame);
      // Frame 2 reuses the script of the config clip's first frame.
      this.getFrame(2).setActions(this.settings.getConfigClip().getFrame(1).getActions());
      EditorController.refresh();

      int durationFrames = this.getDurationFrames();
      // E.g. one frame and a duration of 4 appends three timed frames; when halted, prepare
      // returns after the first one, skipping navigation actions, the last-frame script and the
      // label.
      while (this.getFrameCount() < durationFrames) {
         this.appendTimedFrame(true);
         if (halted) {
            return;
         }

         if (halted) {
            break;
         }
      }

      this.addNavigationActions();
      // The final frame, wherever the loop stopped, takes the config clip's second-frame script.
      this.getFrame(this.getFrameCount()).setActions(this.settings.getConfigClip().getFrame(2).getActions());
      // The label goes on frame 1 only after every frame exists.
      this.getFrame(1).setLabel(this.instanceName);
   }

   // Decodes the obfuscated string constants.
   static {
      // Result slots match the input list one to one: entry i of the input becomes entry i of the
      // table.
      String[] strings = new String[25];
      String[] encoded = {
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", ""
      };
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         // Same five-key cycle by position modulo 5 as the other writers, inlined here with no
         // single-character pre-step; results are interned.
         for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
               key = 3;
               break;
            case 1:
               key = 11;
               break;
            case 2:
               key = 33;
               break;
            case 3:
               key = 111;
               break;
            default:
               key = 89;
            }

            chars[i] = (char)(chars[i] ^ key);
         }

         strings[index] = (new String(chars)).intern();
      }

      STRINGS = strings;
   }
}
