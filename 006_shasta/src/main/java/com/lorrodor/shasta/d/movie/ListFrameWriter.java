/*
 * Builds the list scene clip from the editor's current ToolItem and transition settings. prepare
 * resets depth and timing, fills a first timed frame with background, cached shapes, a clickable
 * area and two clips, then writes one ActionScript block of title, subtitle, color and
 * character-id variables, arrays, the tool's indices, a label, a frame-range object and six stage
 * handlers. It then places sound and clips and appends frames up to the duration. Frames are
 * addressed from 1, and frame 2 and the last frame take scripts from the stage template.
 */
package com.lorrodor.shasta.d.movie;

import com.lorrodor.shasta.util.LoggerFactory;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.script.StageActions;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.model.ToolItem;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.settings.ScriptBuilder;
import com.lorrodor.shasta.util.DebugLog;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class ListFrameWriter extends SceneClip {
   private static Logger log;
   private static final String[] STRINGS;

   public ListFrameWriter(Page refreshListener, int width, int height, MovieHolder movieContext, ScriptBuilder scriptBuilder, Document2 document) {
      super(refreshListener, width, height, movieContext, scriptBuilder, document);
   }

   @Override
   public void prepare() throws Exception {
      // Read once; every halted check below uses this snapshot, so a later change to the shared
      // flag has no effect on this run.
      boolean halted = SceneClip.breakFlag;
      TransitionSettings transitionSettings = EditorController.getCurrent().getTransitionSettings();
      ToolItem toolItem = (ToolItem)EditorController.getComponent(ToolItem.class);
      // Reset so a second prepare starts from depth 0 and time 0 instead of continuing from the
      // previous build.
      this.depthCounter = 0;
      this.accumulatedTime = 0.0D;
      // Milliseconds per frame, e.g. a frame rate of 25 gives 1000 / 25 = 40.0; the division is in
      // double, so a zero rate gives infinity.
      this.scale = 1000.0 / transitionSettings.getFrameRate();
      // Only this first frame is appended with false; the fill loop passes true.
      Frame frame = this.appendTimedFrame(false);
      this.placeBackground(frame);
      this.renderCachedShapes(frame);
      this.placeClickableArea(frame);
      frame.placeMovieClip(this.settings.getExtraClip(), null, null, STRINGS[9], null);
      frame.placeMovieClip(this.settings.getSharedClip(), null, null, STRINGS[3], null);
      // Everything up to end() and done() goes into this one block on the first frame.
      Actions actions = frame.actions(8);
      actions.setActionscriptVariable(STRINGS[5], this.characterId);
      this.writeFrameScript(actions);
      actions.setActionscriptVariable(STRINGS[25], STRINGS[18]);
      actions.setActionscriptVariable(STRINGS[1], toolItem.getTitle());
      actions.setActionscriptVariable(STRINGS[26], STRINGS[8]);
      actions.setActionscriptVariable(STRINGS[13], toolItem.getSubtitle());
      this.initVariables(actions);
      actions.createArray(STRINGS[7]);
      actions.createArray(STRINGS[24]);
      actions.createArray(STRINGS[2]);
      actions.createArray(STRINGS[6]);
      actions.createArray(STRINGS[15]);
      actions.createArray(STRINGS[4]);
      actions.setActionscriptVariable(STRINGS[23], toolItem.getBackgroundColor());
      actions.setActionscriptVariable(STRINGS[19], toolItem.getTextColor());
      actions.setActionscriptVariable(STRINGS[16], toolItem.getHighlightColor());
      actions.setActionscriptVariable(STRINGS[0], toolItem.getBorderColor());
      actions.setActionscriptVariable(STRINGS[5], this.characterId);
      actions.createArray(STRINGS[17]);
      actions.createArray(STRINGS[12]);
      actions.createArray(STRINGS[10]);
      // Pushes each index, in iteration order, onto the array created just above.
      Iterator iterator = toolItem.getSettings().getIndices().iterator();

      // Not halted: every index is pushed, then buildItems runs, the label is set and the loop
      // exits. Halted: the first pushed index breaks out at once, skipping buildItems and the
      // label; with no indices a halted run still reaches them.
      while (true) {
         if (iterator.hasNext()) {
            int value = (Integer)iterator.next();
            actions.pushToArray(STRINGS[12], value);
            if (halted) {
               break;
            }

            if (!halted) {
               continue;
            }

            ++LoggerFactory.stopFlag;
         }

         this.buildItems();
         actions.setActionscriptVariable(STRINGS[22], this.label);
         break;
      }

      int[] frameRange = this.getFrameRange();
      actions.createObject(STRINGS[11]);
      actions.setActionscriptVariable(STRINGS[11], STRINGS[21], frameRange[0]);
      actions.setActionscriptVariable(STRINGS[11], STRINGS[20], frameRange[1]);
      this.pushObjectsToArray(actions, frame);
      // Handlers go into the same block, so all must be added before end() and done() close it.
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
      this.getFrame(2).setActions(this.settings.getStageTemplate().getFrame(1).getActions());
      EditorController.refresh();
      // E.g. one frame and a duration of 5 appends four; a count already at the duration appends
      // none. When halted, prepare returns after one appended frame, skipping navigation actions,
      // the last-frame script and the label.
      int durationFrames = this.getDurationFrames();
      log.debug(STRINGS[14] + durationFrames);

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
      // Whatever index the fill loop ends at, that last frame takes the template's second-frame
      // script.
      this.getFrame(this.getFrameCount()).setActions(this.settings.getStageTemplate().getFrame(2).getActions());
      this.getFrame(1).setLabel(this.instanceName);
   }

   // First step of decoding an obfuscated string constant.
   private static char[] toChars(String value) {
      // Only a one-character input gets this extra XOR; longer inputs come back unchanged.
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 13);
      }

      return chars;
   }

   // Second step of decoding an obfuscated string constant.
   private static String decode(char[] chars) {
      // Each char is XORed with one of five keys picked by its position modulo 5, so the keys
      // repeat every five chars; interning makes equal results share one String.
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 59;
            break;
         case 1:
            key = 35;
            break;
         case 2:
            key = 110;
            break;
         case 3:
            key = 73;
            break;
         default:
            key = 13;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }

   static {
      // Entries are filled in index order; the logger name then goes through the same two steps.
      String[] strings = new String[27];
      strings[0] = decode(toChars(""));
      strings[1] = decode(toChars(""));
      strings[2] = decode(toChars(""));
      strings[3] = decode(toChars(""));
      strings[4] = decode(toChars(""));
      strings[5] = decode(toChars(""));
      strings[6] = decode(toChars(""));
      strings[7] = decode(toChars(""));
      strings[8] = decode(toChars(""));
      strings[9] = decode(toChars(""));
      strings[10] = decode(toChars(""));
      strings[11] = decode(toChars(""));
      strings[12] = decode(toChars(""));
      strings[13] = decode(toChars(""));
      strings[14] = decode(toChars(""));
      strings[15] = decode(toChars(""));
      strings[16] = decode(toChars(""));
      strings[17] = decode(toChars(""));
      strings[18] = decode(toChars(""));
      strings[19] = decode(toChars(""));
      strings[20] = decode(toChars(""));
      strings[21] = decode(toChars(""));
      strings[22] = decode(toChars(""));
      strings[23] = decode(toChars(""));
      strings[24] = decode(toChars(""));
      strings[25] = decode(toChars(""));
      strings[26] = decode(toChars(""));
      STRINGS = strings;
      log = DebugLog.getLogger(decode(toChars("")));
   }
}
