/*
 * Builds a two-frame movie clip symbol that shows an icon repeated side by side for a RepeatedIcon
 * source, and also describes that source as a script object. initialize runs buildClipSeries. It
 * first sets the start and end frames from the icon's constraint and parent. It then writes
 * variables into frame 1's actions, places one copy of a cached icon clip per repeat, and hands
 * the clip to setSymbol. The icon clip is shared through MovieElement's shape cache, keyed by icon
 * set name, so each icon set is built once. getActionScript writes the name and the repeat and
 * filled counts again, as properties of a named object.
 */
package com.lorrodor.shasta.export.textfield;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.data.FlashImages;
import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.flashskin.ClipBuilder;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.RepeatedIcon;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;

import java.io.IOException;

public class ClipSeriesTask extends SymbolPlacement {
   /**
    * Decoded lookup strings, read by index in both buildClipSeries and getActionScript; index 11
    * is both the prefix for placed copy names and the script object name.
    */
   private static final String[] STRINGS;

   // the strings are stored XOR-encoded and decoded once when the class loads
   static {
      String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
      STRINGS = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++) {
         char[] chars = encoded[i].toCharArray();
         for (int j = 0; j < chars.length; j++) {
            // Each character is XORed with a key chosen by its position modulo 5; XOR is its own
            // inverse, so the same step both encodes and decodes.
            chars[j] = (char) (chars[j] ^ keyAt(j));
         }
         STRINGS[i] = new String(chars).intern();
      }
   }

   /**
    * Cycles through five fixed keys: index 7 gives 7 % 5 = 2 and so key 117, and index 10 wraps
    * back to key 92.
    */
   private static int keyAt(int index) {
      switch (index % 5) {
         case 0:
            return 92;
         case 1:
            return 44;
         case 2:
            return 117;
         case 3:
            return 6;
         default:
            return 122;
      }
   }

   public ClipSeriesTask(MovieElement src, Node settings) throws Exception {
      super(src, settings);
   }   

   @Override
   protected void initialize() throws Exception {
      buildClipSeries();
   }   
   
   protected void buildClipSeries() throws Exception {
      // when set, the branches below also take their alternate paths
      boolean altFlow = SymbolPlacement.strict;
      // The cast requires this task to have been created for a RepeatedIcon source; any other
      // source fails here with a ClassCastException.
      RepeatedIcon localRepeatedIcon = (RepeatedIcon)getSourceInfo();
      String[] names = STRINGS;
      
      this.parentMovie.setLabel2(names[5]);
      timing: {
         // Frames are absolute, so the icon's start is offset by its parent's start: start 10
         // under a parent starting at 20, with length 5, gives frames 30 to 35. If the constraint
         // is neither rule, start and end keep their previous values.
         if ((localRepeatedIcon.getConstraint() instanceof NoopRule)) {
            setStartFrame(localRepeatedIcon.getStart() +
                          localRepeatedIcon.getParent().getStart());
            setEndFrame(getStartFrame() + localRepeatedIcon.getLength());
            if (!altFlow) {
               break timing;
            }
         }
         // A shifting constraint ties the end to the parent rather than to the icon's own length:
         // the end frame of a ContainerShape parent, or otherwise the parent's length.
         if ((localRepeatedIcon.getConstraint() instanceof ShiftLengthAction)) {
            setStartFrame(localRepeatedIcon.getStart() +
                          localRepeatedIcon.getParent().getStart());
            if ((localRepeatedIcon.getParent() instanceof ContainerShape)) {
               setEndFrame(localRepeatedIcon.getParent().getEnd());
               if (altFlow) {
                  setEndFrame(localRepeatedIcon.getParent().getLength());
               }
            }
            else {
               setEndFrame(localRepeatedIcon.getParent().getLength());
            }
         }
      }
      // Read before the clip is built so that the repeat template's first-frame actions can be
      // attached as this clip's second frame.
      Actions _actions = getParentMovie().getContext()
                                         .getRepeatTemplate().getFrame(1).getActions();
      MovieClip localClip = new MovieClip();
      Frame localFrame = localClip.appendFrame();
      Actions localActions = localFrame.actions(8);
      
      // These frame 1 variables mirror the properties written in getActionScript: keys 3, 4, 10
      // and 12 hold a fixed value, the icon name, the repeat count and the filled count.
      localActions.setActionscriptVariable(names[3], names[1]);
      localActions.setActionscriptVariable(names[4], localRepeatedIcon.getName());
      localActions.setActionscriptVariable(names[10], 
                                                 localRepeatedIcon.getRepeatCount());
      
      localActions.setActionscriptVariable(names[12], 
                                                 localRepeatedIcon.getFilledCount());
      // Keys 9, 7 and 6 take one of two value sets, chosen by whether the parent is a
      // ContainerShape; in every path the two booleans are opposite.
      if ((localRepeatedIcon.getParent() instanceof ContainerShape)) {
         localActions.setActionscriptVariable(names[9], names[0]);
         localActions.setActionscriptVariable(names[7], true);
         localActions.setActionscriptVariable(names[6], false);
         if (altFlow) {
            localActions.setActionscriptVariable(names[9], names[8]);
            localActions.setActionscriptVariable(names[7], false);
            localActions.setActionscriptVariable(names[6], true);
         }
      }
      else {
         localActions.setActionscriptVariable(names[9], names[8]);
         localActions.setActionscriptVariable(names[7], false);
         localActions.setActionscriptVariable(names[6], true);
      }
      // The icon clip is built once per icon set name and then reused; a new clip is queued in the
      // pending objects only if it is not already there, so it is never added twice.
      ClipBuilder localClipBuilder = (ClipBuilder)MovieElement.getShapeCache().get(
                                                                          localRepeatedIcon.getIconSet().getName());
      if (localClipBuilder == null) {
         localClipBuilder = new ClipBuilder();
         localClipBuilder.buildClip(getParentMovie().getContext(), 
                                    localRepeatedIcon.getIconSet());
         MovieElement.getShapeCache().put(localRepeatedIcon.getIconSet().getName(), 
                             localClipBuilder);
         if (!MovieElement.getPendingObjects().contains(localClipBuilder.getClip())) {
            MovieElement.getPendingObjects().add(localClipBuilder.getClip());
         }
      }
      // Copies are laid out left to right, one clip width apart. With a width of 40, copy 3 sits
      // at x = 40 * 2 = 80 and is named with the key 11 prefix plus 3. A repeat count of 0 or less
      // places no copies.
      for (int i = 1; i <= localRepeatedIcon.getRepeatCount(); i++) {
         MovieClip localMovieClip = 
            FlashImages.copyClip(localClipBuilder.getClip(), true, false);
         // Each copy gets its own 1-based index in its first frame, so copies of the same shared
         // clip can tell themselves apart at run time.
         Actions localActions2 = localMovieClip.getFrame(1).actions(8);
         localActions2.setActionscriptVariable(names[2], 
                                                 i);
         localActions2.end();
         localActions2.done();
         int j = localClipBuilder.getClipWidth();
         localFrame.placeMovieClip(localMovieClip, new Transform(j * (i - 1), 
                                                                 0.0D), 
                                   null, names[11] + i, null);
         if (altFlow) {
            return;
         }
      }
      localActions.end();
      localActions.done();
      
      // the second frame reuses the first-frame actions
      Frame localFrame2 = localClip.appendFrame();
      localFrame2.setActions(_actions);
      
      setSymbol(localClip);
   }   

   @Override
   public String getActionScript(Actions _actions) throws IOException {          
      // Sets the same four values as frame 1 of buildClipSeries, but as properties of an object
      // created under key 11, and returns that object's name for the caller to reference.
      RepeatedIcon localRepeatedIcon = (RepeatedIcon)getSourceInfo();
      String[] names = STRINGS;
      _actions.createObject(names[11]);
      _actions.setActionscriptVariable(names[11], names[3], names[1]);
      _actions.setActionscriptVariable(names[11], names[4], localRepeatedIcon.getName());
      _actions.setActionscriptVariable(names[11], names[10], localRepeatedIcon.getRepeatCount());
      _actions.setActionscriptVariable(names[11], names[12], localRepeatedIcon.getFilledCount());
      return names[11];      
   }
}
