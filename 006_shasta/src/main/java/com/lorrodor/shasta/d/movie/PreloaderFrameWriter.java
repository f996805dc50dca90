/*
 * Builds the preloader scene clip: prepare marks the clip as preloading, resets layer and timing,
 * appends one timed frame and attaches sound, then writes one ActionScript block with fixed and
 * character-id variables, initial variables, the frame script, empty arrays and three button
 * handlers. After that block is closed it places the shared clip, background and cached shapes,
 * builds items, pushes objects and places clips. It then appends untimed frames up to the
 * duration, and frames 2 and last take scripts from the preloader clip.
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

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class PreloaderFrameWriter extends SceneClip {
   private static Logger log;
   private static final String[] STRINGS;

   public PreloaderFrameWriter(Page refreshListener, int width, int height, MovieHolder movieContext, ScriptBuilder scriptBuilder, Document2 document) {
      super(refreshListener, width, height, movieContext, scriptBuilder, document);
   }

   @Override
   public void prepare() throws Exception {
      // Snapshot of the shared flag; later changes to it do not affect this run.
      boolean halted = SceneClip.breakFlag;
      TransitionSettings transitionSettings = EditorController.getCurrent().getTransitionSettings();
      // Unlike the other scene writers, this one resets layer rather than depthCounter and sets
      // preloading before any frame exists.
      this.preloading = true;
      this.layer = 0;
      this.accumulatedTime = 0.0D;
      this.scale = 1000.0 / transitionSettings.getFrameRate();
      Frame frame = this.appendTimedFrame(false);
      // Sound is attached here, before the action block; the other writers attach it after theirs.
      this.attachSound();
      Actions actions = frame.actions(8);
      actions.setActionscriptVariable(STRINGS[7], STRINGS[9]);
      actions.setActionscriptVariable(STRINGS[10], this.characterId);
      actions.setActionscriptVariable(STRINGS[5], STRINGS[0]);
      actions.createArray(STRINGS[4]);
      actions.createArray(STRINGS[6]);
      this.initVariables(actions);
      this.writeFrameScript(actions);
      actions.createArray(STRINGS[1]);
      actions.createArray(STRINGS[2]);
      actions.createArray(STRINGS[3]);
      // Only codes 7, 9 and 10 are written, all before end() and done() close the block.
      ButtonActions buttonActions = new ButtonActions(this);
      buttonActions.handle(actions, 7);
      buttonActions.handle(actions, 9);
      buttonActions.handle(actions, 10);
      actions.end();
      actions.done();
      // These placements and pushObjectsToArray run after the block was ended and done, yet still
      // receive the same actions object.
      frame.placeMovieClip(this.settings.getSharedClip(), null, null, STRINGS[8], null);
      this.placeBackground(frame);
      this.renderCachedShapes(frame);
      this.buildItems();
      this.pushObjectsToArray(actions, frame);
      this.placeMovieClips(frame);
      this.getFrame(2).setActions(this.settings.getPreloaderClip().getFrame(1).getActions());
      EditorController.refresh();

      int durationFrames = this.getDurationFrames();
      // Uses appendFrame, not the timed variant; a halted run returns after one appended frame,
      // leaving the last-frame script and the label unset.
      while (this.getFrameCount() < durationFrames) {
         this.appendFrame();
         if (halted) {
            return;
         }

         if (halted) {
            break;
         }
      }

      this.getFrame(this.getFrameCount()).setActions(this.settings.getPreloaderClip().getFrame(2).getActions());
      this.getFrame(1).setLabel(this.instanceName);
   }

   // First step of decoding an obfuscated string constant.
   private static char[] toChars(String value) {
      // Only a one-character input gets this extra XOR; longer ones pass through unchanged.
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 10);
      }

      return chars;
   }

   // Second step of decoding an obfuscated string constant.
   private static String decode(char[] chars) {
      // XORs each char with one of five keys chosen by position modulo 5, then interns the result
      // so equal strings share one instance.
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 24;
            break;
         case 1:
            key = 15;
            break;
         case 2:
            key = 66;
            break;
         case 3:
            key = 22;
            break;
         default:
            key = 10;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }

   static {
      String[] strings = new String[11];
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
      STRINGS = strings;
      log = LogManager.getLogger(decode(toChars("")));
   }
}
