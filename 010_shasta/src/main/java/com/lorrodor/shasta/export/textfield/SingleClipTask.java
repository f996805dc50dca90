/*
 * Builds a two-frame movie clip symbol for a ToggleItem source, with two buttons placed at the
 * origin, and also describes the toggle as a script object. initialize runs buildClip. It sets the
 * start and end frames from the toggle's constraint and parent. It then writes the toggle's name,
 * checked state and parent-dependent flags into frame 1's actions, places both buttons, and passes
 * the clip to setSymbol. The button pair comes from MovieElement's shape cache, keyed by the
 * toggle's style name, so each style is built once. getActionScript repeats the name and checked
 * state as properties of a named object.
 */
package com.lorrodor.shasta.export.textfield;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.flashskin.AltSlotButtons;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.ToggleItem;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;

import java.io.IOException;

public class SingleClipTask extends SymbolPlacement {
   /**
    * Decoded lookup strings read by index; index 3 names the script object, and index 0 is a fixed
    * value used both in frame 1 and in that object.
    */
   private static final String[] STRINGS;

   // the strings are stored XOR-encoded and decoded once when the class loads
   static {
      String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
      STRINGS = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++) {
         char[] chars = encoded[i].toCharArray();
         for (int j = 0; j < chars.length; j++) {
            // Each character is XORed with a key chosen by its position modulo 5, so decoding and
            // encoding are the same operation.
            chars[j] = (char) (chars[j] ^ keyAt(j));
         }
         STRINGS[i] = new String(chars).intern();
      }
   }

   /**
    * Index 8 gives 8 % 5 = 3 and so key 6; index 5 wraps back to key 125.
    */
   private static int keyAt(int index) {
      switch (index % 5) {
         case 0:
            return 125;
         case 1:
            return 50;
         case 2:
            return 41;
         case 3:
            return 6;
         default:
            return 27;
      }
   }

   public SingleClipTask(MovieElement src, Node settings)
      throws Exception {
      super(src, settings);
   }
   
   @Override
   protected void initialize() throws Exception {
      buildClip();
   }   
   
    protected void buildClip() throws Exception {
       // when set, the branches below also take their alternate paths
       boolean altFlow = SymbolPlacement.strict;
       // The cast requires a ToggleItem source; any other source fails here with a
       // ClassCastException.
       ToggleItem localToggle = (ToggleItem) getSourceInfo();
       String[] names = STRINGS;
       this.parentMovie.setLabel2(names[12]);
       timing: {
          // The toggle's start is offset by its parent's start: start 4 under a parent starting at
          // 100, with length 12, gives frames 104 to 116. With neither rule, the frames keep their
          // previous values.
          if ((localToggle.getConstraint() instanceof NoopRule)) {
             setStartFrame(localToggle.getStart() +
                           localToggle.getParent().getStart());
             setEndFrame(getStartFrame() + localToggle.getLength());
             if (!altFlow) {
                break timing;
             }
          }
          // A shifting constraint ends at a ContainerShape parent's end frame, or otherwise at the
          // parent's length, instead of using the toggle's own length.
          if ((localToggle.getConstraint() instanceof ShiftLengthAction)) {
             setStartFrame(localToggle.getStart() +
                           localToggle.getParent().getStart());
             if ((localToggle.getParent() instanceof ContainerShape)) {
                setEndFrame(localToggle.getParent().getEnd());
                if (altFlow) {
                   setEndFrame(localToggle.getParent().getLength());
                }
             }
             else {
                setEndFrame(localToggle.getParent().getLength());
             }
          }
       }
       // Read before the clip is built so that the pair template's first-frame actions can become
       // this clip's second frame.
       Actions _actions = getParentMovie().getContext()
          .getPairTemplate().getFrame(1).getActions();
       
       MovieClip localClip = new MovieClip();
       Frame localFrame = localClip.appendFrame();
       Actions localActions = localFrame.actions(8);
       
       // Keys 4, 2 and 1 match the properties set in getActionScript: a fixed value, the toggle
       // name and its checked state.
       localActions.setActionscriptVariable(names[4], names[0]);
       localActions.setActionscriptVariable(names[2], localToggle.getName());
       localActions.setActionscriptVariable(names[1],
                                                   localToggle.isChecked());
       // Keys 6, 5 and 8 take one of two value sets depending on whether the parent is a
       // ContainerShape; in every path the two booleans are opposite.
       if ((localToggle.getParent() instanceof ContainerShape)) {
          localActions.setActionscriptVariable(names[6], names[10]);
          localActions.setActionscriptVariable(names[5], true);
          localActions.setActionscriptVariable(names[8], false);
          if (altFlow) {
             localActions.setActionscriptVariable(names[6], names[9]);
             localActions.setActionscriptVariable(names[5], false);
             localActions.setActionscriptVariable(names[8], true);
          }
       }
       else {
          localActions.setActionscriptVariable(names[6], names[9]);
          localActions.setActionscriptVariable(names[5], false);
          localActions.setActionscriptVariable(names[8], true);
       }
       // The button pair is built once per style name and then reused; each of the two buttons is
       // queued in the pending objects separately, and only if it is absent.
       AltSlotButtons altButtons = (AltSlotButtons)MovieElement.getShapeCache()
          .get(localToggle.getStyle().getName());
       if (altButtons == null) {
          altButtons = new AltSlotButtons();
          altButtons.initButtons(getParentMovie().getContext(),
                                 localToggle.getStyle());
          MovieElement.getShapeCache().put(localToggle.getStyle().getName(),
                              altButtons);
          if (!MovieElement.getPendingObjects().contains(altButtons.getFirstButton())) {
             MovieElement.getPendingObjects().add(altButtons.getFirstButton());
          }             
          if (!MovieElement.getPendingObjects().contains(altButtons.getSecondButton())) {
             MovieElement.getPendingObjects().add(altButtons.getSecondButton());
          }             
       }
       // Both buttons are placed at the same origin and differ only by instance name (keys 7 and
       // 11), so they overlap in the same spot.
       localFrame.placeMovieClip(altButtons.getFirstButton(),
                                 new Transform(0.0D, 0.0D), null, names[7], null);
       
       localFrame.placeMovieClip(altButtons.getSecondButton(),
                                 new Transform(0.0D, 0.0D), null, names[11], null);
       
       localActions.end();
       localActions.done();
       
       // the second frame reuses the first-frame actions
       Frame localFrame2 = localClip.appendFrame();
       localFrame2.setActions(_actions);
       
       setSymbol(localClip);   
    }

   @Override
   public String getActionScript(Actions _actions) throws IOException       {      
      // Writes the frame 1 name and checked values again as properties of an object created under
      // key 3, and returns that name.
      ToggleItem localToggle = (ToggleItem) getSourceInfo();
      String[] names = STRINGS;
      _actions.createObject(names[3]);
      _actions.setActionscriptVariable(names[3], names[4], names[0]);
      _actions.setActionscriptVariable(names[3], names[2], localToggle.getName());
      _actions.setActionscriptVariable(names[3], names[1], localToggle.isChecked());
      return names[3];      
   }
}
