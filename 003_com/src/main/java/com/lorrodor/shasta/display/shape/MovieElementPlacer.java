/*
 * Builds a clip symbol for one movie item of a diagram and places it on the scene's timeline.
 * buildMovie first sets readiness and a start and end frame from the item's constraint type. It
 * then builds a MovieClip: an embedded, unscripted movie is copied frame by frame behind a setup
 * frame and scaled through the transform, while a URL or scripted movie is played by the options'
 * wrapper clip, which gets a setup frame of variables and calls. Load failures show a dialog at
 * most once through LoadTask on the Swing thread and set static flags that every instance shares
 * until resetFlags. placeFrames reads the symbol, transform and frame values that buildMovie set.
 */
package com.lorrodor.shasta.display.shape;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.util.Sniffer;
import com.lorrodor.shasta.action4.FrameRateAction;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.movie.scenes.SceneClip;
import com.lorrodor.shasta.layout.CopyParentBehavior;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.NoOpBehavior;
import com.lorrodor.shasta.layout.RelativeCopyBehavior;
import com.lorrodor.shasta.layout.ResetOriginBehavior;
import com.lorrodor.shasta.layout.ZeroExtentBehavior;
import com.lorrodor.shasta.layout.ZeroSizeBehavior;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.ImageFactory;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class MovieElementPlacer extends MovieElement 
{
   /**
    * Set in the static block, with a name taken from the same decoding as the string table.
    */
   static private Logger log;
   
   /**
    * Static, so it is shared by every placer: once the load dialog has been shown, later failed
    * loads skip it until resetFlags clears this.
    */
   private static boolean dialogShown;
   /**
    * Records a hard failure reported by the dialog and stays true for all instances until
    * resetFlags.
    */
   private static boolean hardFailure;
   private static boolean softFailure;
   /**
    * Joined with the spec's name to form the instance name in placeFrames; strings is filled by
    * the static block before any instance is built, so reading it here is in order.
    */
   protected final String instancePrefix = strings[29];
   private static final String[] strings;
   
   static {
      // Thirty entries, each made by passing a literal through toXorChars and then decodeXor;
      // index 29 is filled out of order, but every index from 0 to 28 and 29 is assigned.
      String[] decoded = new String[30];
      decoded[1] = decodeXor(toXorChars(""));
      decoded[0] = decodeXor(toXorChars(""));
      decoded[3] = decodeXor(toXorChars(""));
      decoded[2] = decodeXor(toXorChars(""));
      decoded[4] = decodeXor(toXorChars(""));
      decoded[29] = decodeXor(toXorChars(""));
      decoded[5] = decodeXor(toXorChars(""));
      decoded[6] = decodeXor(toXorChars(""));
      decoded[7] = decodeXor(toXorChars(""));
      decoded[8] = decodeXor(toXorChars(""));
      decoded[9] = decodeXor(toXorChars(""));
      decoded[10] = decodeXor(toXorChars(""));
      decoded[11] = decodeXor(toXorChars(""));
      decoded[12] = decodeXor(toXorChars(""));
      decoded[13] = decodeXor(toXorChars(""));
      decoded[14] = decodeXor(toXorChars(""));
      decoded[15] = decodeXor(toXorChars(""));
      decoded[16] = decodeXor(toXorChars(""));
      decoded[17] = decodeXor(toXorChars(""));
      decoded[18] = decodeXor(toXorChars(""));
      decoded[19] = decodeXor(toXorChars(""));
      decoded[20] = decodeXor(toXorChars(""));
      decoded[21] = decodeXor(toXorChars(""));
      decoded[22] = decodeXor(toXorChars(""));
      decoded[23] = decodeXor(toXorChars(""));
      decoded[24] = decodeXor(toXorChars(""));
      decoded[25] = decodeXor(toXorChars(""));
      decoded[26] = decodeXor(toXorChars(""));
      decoded[27] = decodeXor(toXorChars(""));
      decoded[28] = decodeXor(toXorChars(""));
      strings = decoded;
      log = DebugLog.getLogger(decodeXor(toXorChars("")));
   }

   public MovieElementPlacer(SceneClip movie, Node owner) throws Exception 
   {	
      super(movie, owner);
   }

   /**
    * Reports the shared flag, so a caller can check after building a batch of items whether any
    * load ended in a hard failure.
    */
   public static boolean hasHardFailure()
   {
      return hardFailure;
   }

   /**
    * Clears all three shared flags; after this the next failed load shows the dialog again.
    */
   public static void resetFlags()
   {
      hardFailure = false;
      softFailure = false;
      dialogShown = false;
   }
   
   @Override
   protected void init() throws Exception
   {
      buildMovie();
   }
   
   /**
    * If the mode is neither 0 nor 1 and the item is not scripted, only readiness and frames are
    * set and no symbol is built.
    */
   protected void buildMovie() throws Exception
   {
      MovieItem item = (MovieItem) getSpec();

      // Marks the element not ready and leaves both frames unset.
      if (item.getConstraint() instanceof ResetOriginBehavior) {
         setReady(false);
      }
      else if (item.getConstraint() instanceof DurationRule) {
         setReady(true);
         // Start frame is the item's start offset by its parent's start; for example start 5 under
         // a parent starting at 10 gives 15.
         setLastFrame(item.getStart() + item.getParent().getStart());
         if (item.getParent() instanceof ContainerShape) {
            // With a container parent the element ends when the parent ends; otherwise the
            // parent's id value is used as the end frame.
            setTargetFrame(item.getParent().getEnd());
         }
         else {
            setTargetFrame(item.getParent().getId());
         }
      }
      else {
         setReady(true);
         setLastFrame(item.getStart() + item.getParent().getStart());
         // The end is the start plus the item's id value; for start 5, parent start 10 and id 20
         // this gives 15 and 35.
         setTargetFrame(getLastFrame() + item.getId());
      }

      // an embedded movie is copied frame by frame and scaled to the item's size
      if (item.getMode() == 0 && !item.isScripted()) 
      {
         Movie movie = item.getMovie().getParsedMovie();
         // Scale maps the movie's size onto the item's; a 200 by 100 item over a 400 by 400 movie
         // gives 0.5 and 0.25.
         double scaleX = (double) item.getWidth() / movie.getWidth();
         double scaleY = (double) item.getHeight() / movie.getHeight();
         MovieClip fakeCopy = new MovieClip();
         // The setup frame's actions record pending, ready, loop and name state; the value stored
         // under strings[11] depends on isPending.
         Actions fakeAction = fakeCopy.appendFrame().actions(8);
         fakeAction.setActionscriptVariable(strings[25], strings[3]);
         fakeAction.setActionscriptVariable(strings[12], isPending());
         fakeAction.setActionscriptVariable(strings[5], false);
         fakeAction.setActionscriptVariable(strings[6], isReady());
         fakeAction.setActionscriptVariable(strings[7], item.isLoop());
         fakeAction.setActionscriptVariable(strings[10], item.getName());
         if (isPending()) {
            fakeAction.setActionscriptVariable(strings[11], strings[22]);
         }
         else {
            fakeAction.setActionscriptVariable(strings[11], strings[24]);
         }
         fakeAction.end();
         fakeAction.done();
         // Frames are numbered from 1, so movie frame i becomes clip frame i + 1, after the setup
         // frame.
         for (int i = 1; i <= movie.getFrameCount(); i++) {
            fakeCopy.appendFrame(movie.getFrame(i));
         }
         // A pending element reuses the actions of frame 2 of the options movie; otherwise the
         // closing frame sets a flag false and stops, so playback does not wrap back to the setup
         // frame.
         if (isPending()) {
            fakeCopy.appendFrame().setActions(getMovie().getOptions().getMovie().getFrame(2).getActions());
         }
         else {
            fakeAction = fakeCopy.appendFrame().actions(8);
            fakeAction.setActionscriptVariable(strings[17], false);
            fakeAction.stop();
            fakeAction.end();
            fakeAction.done();
         }
         // Scaling is applied to the instance transform, leaving the copied frames unchanged.
         Transform transform = getTransform();
         transform.setScaleX(scaleX);
         transform.setScaleY(scaleY);
         setTransform(transform);
         setSymbol(fakeCopy);
         return;
      }

      // otherwise the base clip plays the movie from a file or an URL
      if (item.getMode() == 1 ||
            item.isScripted()) 
      {
         MovieClip base = getMovie().getOptions().getWrapperClip();
         // Stays 0 by 0 unless a size is read below, so the setup frame may report a zero native
         // size.
         Dimension fakeSize = new Dimension();
         MovieClip fakeCopy = new MovieClip();
         Actions fakeAction = fakeCopy.appendFrame().actions(8);
         String sourceRef = item.getSource();
         // Reached only for scripted items here, since mode 1 takes the URL branch; the source
         // becomes the movie's file name and its size is read from its stream.
         if (item.getMode() != 1)
         {
            sourceRef = item.getMovie().getFileName();
            try {
               fakeSize = ImageFactory.readDimension(item.getMovie().openStream());
            }
            catch (IOException ex) 
            {
               log.debug(ex.toString());

               if (!dialogShown)
               {
                  LoadTask task = new LoadTask(sourceRef);
                  // invokeAndWait blocks until the dialog task has run on the Swing event thread,
                  // so its outcome can be read right after.
                  SwingUtilities.invokeAndWait(task);
                  dialogShown = task.wasShown();
      
                  if (task.hasHardFailure())
                  {
                     hardFailure = true;
                  }
                  else if (task.hasSoftFailure())
                  {
                     softFailure = true;
                  }
               }
               
               // Tests the shared flags, so after any earlier failure a later failed load returns
               // a null symbol without another dialog; if neither flag is set, building continues
               // with a 0 by 0 size.
               if (softFailure || hardFailure)
               {
                  setSymbol((Symbol) null);
                  return;
               }
            }
         }
         else {
            // A malformed source string throws here and propagates, since this line is outside the
            // try.
            URL url = new URL(item.getSource());
            Sniffer sniffer = null;
            try {
               InputStream stream = url.openStream();
               // The sniffer reads the movie header to get its pixel size, frame count and frame
               // rate.
               sniffer = new Sniffer(stream, true);
               sniffer.sniff();
            }
            catch (IOException ex)
            {
               log.debug(ex.toString());
               if (!dialogShown)
               {
                  LoadTask task = new LoadTask(url.toString());
                  SwingUtilities.invokeAndWait(task);
                  dialogShown = task.wasShown();
      
                  if (task.hasHardFailure())
                  {
                     hardFailure = true;
                  }
                  else if (task.hasSoftFailure())
                  {
                     softFailure = true;
                  }
               }
               
               if (softFailure || hardFailure)
               {
                  setSymbol((Symbol) null);
                  return;
               }
            }
            // sniffer is still null when opening the stream or creating the Sniffer threw, and the
            // default size is kept.
            if (sniffer != null)
            {
               fakeSize = new Dimension(
                     sniffer.getMoviePixelWidth(),
                     sniffer.getMoviePixelHeight());
               if (item.getId() == 0 &&
                     item.getConstraint() instanceof RelativeCopyBehavior)
               {
                  // playing time of the sniffed movie in milliseconds
                  int realDelay = (int) (1000.0 * sniffer.getMovieFrameCount() / sniffer.getMovieFrameRate());
                  // For 120 frames at 24 fps the delay is 1000 * 120 / 24 = 5000, so the end is
                  // placed 5000 after the start frame.
                  setTargetFrame(getLastFrame() + realDelay);
                  if (realDelay != 0)
                  {
                     // A zero delay is not passed on, so the frame rate action keeps whatever
                     // delay it had for this item.
                     FrameRateAction.instance.setDelay(item, realDelay);
                  }
               }
            }
         }
         // The setup frame creates an object and sets on it the item's id; the sizes, source,
         // native size and state flags are set as variables.
         fakeAction.createObject(strings[15]);
         fakeAction.setActionscriptVariable(strings[14], item.getWidth());
         fakeAction.setActionscriptVariable(strings[20], item.getHeight());
         fakeAction.setActionscriptVariable(strings[8], sourceRef);
         fakeAction.setActionscriptVariable(strings[25], strings[3]);
         fakeAction.setActionscriptVariable(strings[0], fakeSize.width);
         fakeAction.setActionscriptVariable(strings[1], fakeSize.height);
         fakeAction.setActionscriptVariable(strings[12], isPending());
         fakeAction.setActionscriptVariable(strings[15], strings[19], item.getId());
         fakeAction.setActionscriptVariable(strings[5], false);
         fakeAction.setActionscriptVariable(strings[6], isReady());
         fakeAction.setActionscriptVariable(strings[7], item.isLoop());
         fakeAction.setActionscriptVariable(strings[10], item.getName());
         if (isPending()) {
            fakeAction.setActionscriptVariable(strings[11], strings[22]);
         }
         else {
            fakeAction.setActionscriptVariable(strings[11], strings[24]);
         }
         log.debug(strings[26] +
               item.getConstraint() + 
               strings[28] +
               item.getId());
         // Each constraint kind maps to one string table value; other kinds, such as
         // RelativeCopyBehavior, leave this variable unset.
         if (item.getConstraint() instanceof NoOpBehavior ||
               item.getConstraint() instanceof CopyParentBehavior)
         {
            fakeAction.setActionscriptVariable(strings[13], strings[18]);
         }
         else if (item.getConstraint() instanceof ZeroSizeBehavior)
         {
            fakeAction.setActionscriptVariable(strings[13], strings[21]);
         }
         else if (item.getConstraint() instanceof ZeroExtentBehavior)
         {
            fakeAction.setActionscriptVariable(strings[13], strings[27]);
         }
         else if (item.getConstraint() instanceof DurationRule)
         {
            fakeAction.setActionscriptVariable(strings[13], strings[16]);
         }
         // Stack order for a call: argument count 0, then the target object fetched by name, then
         // the method name; pop drops the returned value. The same pattern runs twice for two
         // objects.
         fakeAction.push(0.0);
         fakeAction.push(strings[23]);
         fakeAction.getVariable();
         fakeAction.push(strings[9]);
         fakeAction.callMethod();
         fakeAction.pop();
         fakeAction.push(0.0);
         fakeAction.push(strings[4]);
         fakeAction.getVariable();
         fakeAction.push(strings[2]);
         fakeAction.callMethod();
         fakeAction.pop();
         fakeAction.end();
         fakeAction.done();
         // The wrapper clip's frames follow the setup frame, so the variables are set before the
         // player runs.
         int frameCount = base.getFrameCount();
         for (int i = 1; i <= frameCount; i++) {
            fakeCopy.appendFrame(base.getFrame(i));
         }
         if (isPending()) {
            fakeCopy.appendFrame().setActions(getMovie().getOptions().getMovie().getFrame(2).getActions());
         }
         else {
            fakeAction = fakeCopy.appendFrame().actions(8);
            fakeAction.setActionscriptVariable(strings[17], false);
            fakeAction.stop();
            fakeAction.end();
            fakeAction.done();
         }
         setSymbol(fakeCopy);
         return;
      }
      
   }

   @Override
   public void placeFrames()
   {
      SceneClip base = getMovie();
      // A pending element is placed on frame 2 and never removed; the loop makes sure frames 1 and
      // 2 exist first.
      if (isPending()) {
         while (base.getFrameCount() < 2) {
            base.appendFrame();
         }
         Frame frame = base.getFrame(2);
         // Covers a getFrame that returns null even after the timeline has grown to two frames.
         if (frame == null) {
            frame = base.appendFrame();
         }
         String objName = instancePrefix + getSpec().getName();
         frame.placeMovieClip(
               getSymbol(),
               getTransform(),
               getAlphaTransform(),
               objName,
               null);
         return;
      }
      Instance superObject;
      // Both frame values are converted to timeline indexes; when they match, the end is moved two
      // frames later so the clip is not removed on the frame where it is placed.
      int lastFrameIndex = toFrame(getLastFrame());
      int targetFrameIndex = toFrame(getTargetFrame());
      if (lastFrameIndex == targetFrameIndex) {
         targetFrameIndex += 2;
      }
      // The timeline grows to the end index so that both the placing and the removing frame exist.
      while (base.getFrameCount() < targetFrameIndex) {
         base.appendFrame();
      }
      Frame parentFrame = base.getFrame(lastFrameIndex);
      String objName = instancePrefix + getSpec().getName();
      // The returned instance is what the removal frame needs to take the clip away.
      superObject = parentFrame.placeMovieClip(
            getSymbol(),
            getTransform(),
            getAlphaTransform(),
            objName,
            null);
      
      // Under a container parent the clip is always removed at the end frame.
      if (getSpec().getParent() instanceof ContainerShape)
      {
         Frame miniTarget = base.getFrame(targetFrameIndex);
         miniTarget.remove(superObject);
      }
      else {
         // Otherwise removal happens only when the end lies below Timeline's total frame count and
         // that frame exists, so a clip reaching the end stays on stage.
         if (targetFrameIndex < Timeline.getTotalFrames()) {
            Frame frame = base.getFrame(targetFrameIndex);
            if (frame != null)
            {
               frame.remove(superObject);
            }
         }
      }
   }
   
// two-step XOR decoding of the string table
private static char[] toXorChars(String candidate) {char[] chars = candidate.toCharArray();if (chars.length == (1)) {chars[0] = (char)(chars[0] ^ 58);}return chars;}private static String decodeXor(char[] array) {int mask;int c = (array).length;for (int i = 0 ;(c = c) > i; i++) {switch (i % 5) {case 0:mask = 56;break;case 1:mask = 27;break;case 2:mask = 33;break;case 3:mask = 25;break;default:mask = 58;break;}array[i] = (char)(array[i] ^ mask);}return (new String(array)).intern();}}
