/*
 * Builds the movie clip for a drawn shape element and places it in the scene. createSymbol runs
 * three steps in order. defineFill stores a new styled Shape through setShape. The subclass's
 * drawShape reads that Shape back through getSymbol and adds the outline. buildFrames then wraps
 * the shape in a MovieClip: a first frame of script variables for timing, removal, sound, events
 * and grouping, then frames holding a button and the shape, and a final stop. placeInstance puts
 * that clip on the scene's frames, together with an optional streaming-sound clip. Variable names
 * and labels come from a string table filled in the static block.
 */
package com.lorrodor.shasta.clip;

import com.lorrodor.shasta.util.LoggerFactory;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.export.ImageShapes;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.export.script.EventHandlers;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.layout2.ResetPosition;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.ShapeElement2;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.sound.FolderPrefs;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.yodeler.QSoundUtilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class ShapeElement extends ClipPlacer
{
   private static Logger logger2;
   /**
    * Built at most once per element by addSoundStream, then placed beside the main clip by
    * placeInstance under the node-id name plus strings[1].
    */
   private MovieClip soundClip;
    
    
   /**
    * Holds the same prefix that placeInstance puts before the node id when naming placed
    * instances.
    */
   protected final String instanceName = strings[0];
   private static final String[] strings;
   
   static {
      // string table, decoded when the class is loaded
      final String[] xorStrings = new String[28];
      xorStrings[0] = xorToString( xorChars( "" ) );
      xorStrings[1] = xorToString( xorChars( "" ) );
      xorStrings[2] = xorToString( xorChars( "" ) );
      xorStrings[3] = xorToString( xorChars( "" ) );
      xorStrings[4] = xorToString( xorChars( "" ) );
      xorStrings[5] = xorToString( xorChars( "" ) );
      xorStrings[6] = xorToString( xorChars( "" ) );
      xorStrings[7] = xorToString( xorChars( "" ) );
      xorStrings[8] = xorToString( xorChars( "" ) );
      xorStrings[9] = xorToString( xorChars( "" ) );
      xorStrings[10] = xorToString( xorChars( "" ) );
      xorStrings[11] = xorToString( xorChars( "" ) );
      xorStrings[12] = xorToString( xorChars( "" ) );
      xorStrings[13] = xorToString( xorChars( "" ) );
      xorStrings[14] = xorToString( xorChars( "" ) );
      xorStrings[15] = xorToString( xorChars( "" ) );
      xorStrings[16] = xorToString( xorChars( "" ) );
      xorStrings[17] = xorToString( xorChars( "" ) );
      xorStrings[18] = xorToString( xorChars( "" ) );
      xorStrings[19] = xorToString( xorChars( "" ) );
      xorStrings[20] = xorToString( xorChars( "" ) );
      xorStrings[21] = xorToString( xorChars( "" ) );
      xorStrings[22] = xorToString( xorChars( "" ) );
      xorStrings[23] = xorToString( xorChars( "" ) );
      xorStrings[24] = xorToString( xorChars( "" ) );
      xorStrings[25] = xorToString( xorChars( "" ) );
      xorStrings[26] = xorToString( xorChars( "" ) );
      xorStrings[27] = xorToString( xorChars( "" ) );
      // Entries are read by index in buildFrames, addSoundStream and placeInstance, so their
      // positions must not shift.
      strings = xorStrings;
      logger2 = DebugLog.getLogger( xorToString( xorChars( "" ) ) );
   }
   
   protected ShapeElement( SceneClip scene, Node paramNode )
      throws Exception
   {
      super( scene, paramNode );
   }
   
   @Override
   protected void createSymbol()
      throws Exception
   {
      // The order matters: defineFill replaces the shape, so running it after drawShape would
      // throw away the outline. buildFrames needs the finished shape.
      defineFill();
      drawShape();
      buildFrames();
   }

   protected void defineFill()
   {
      ShapeElement2 shapeElement = (ShapeElement2) getClipInfo();

      // build a new shape
      Shape shape = new Shape();

      // The fill colour is combined with the element's alpha. The fill applies even when no line
      // style is defined below.
      shape.defineFillStyle( ImageShapes.toFlashAlphaColor( shapeElement.getFillColor(), shapeElement.getAlpha() ) );

      // A line width of zero or less gives a fill-only shape with no line style selected.
      if ( shapeElement.getLineWidth() > 0 )
      {
         Color lineColor = ImageShapes.toFlashColor( shapeElement.getLineColor() );
         shape.defineLineStyle( shapeElement.getLineWidth(), lineColor );
         shape.setLineStyle( 1 );
      }
      // Style index 1 selects the first defined style; SWF style indices count from one.
      shape.setLeftFillStyle( 1 );

      setShape( shape );
   }

   // default case, subclasses will override it by providing actual drawing logic
   protected void drawShape()
   {
   }

   protected void buildFrames()
      throws Exception
   {
     boolean debugMode = ClipPlacer.debugMode;
     // hasSound and addSoundStream read project and projectItems, and in this class only this
     // method assigns them.
     project = context.getDocument().getProject();
     projectItems = project.getProjectItems();
     ShapeElement2 shapeElement = (ShapeElement2) getClipInfo();
     Shape shape = (Shape) getSymbol();

     // Outside debug mode, each matching behaviour breaks out of the block, so only the first
     // match applies. ResetPosition keeps the element and leaves its frames as they are.
     // NullAction starts at the element's offset plus its parent's offset and runs for the
     // element's span: offsets 5 and 10 with span 20 give frames 15 to 35.
     positionRule:
     {
       if ( shapeElement.getBehavior() instanceof ResetPosition )
       {
         setRemoved( false );
         if ( !debugMode )
           break positionRule;
       }

       if ( shapeElement.getBehavior() instanceof NullAction )
       {
         setRemoved( true );
         setStartFrame( shapeElement.getStartOffset() + shapeElement.getParent().getStartOffset() );
         setEndFrame( getStartFrame() + shapeElement.getSpan() );
         if ( !debugMode )
           break positionRule;
       }

       if ( shapeElement.getBehavior() instanceof OffsetRule )
       {
         setRemoved( true );
         setStartFrame( shapeElement.getStartOffset() + shapeElement.getParent().getStartOffset() );
         // Under an OffsetRule, a child of a CompositeShape ends at the parent's end offset; any
         // other child ends at the parent's span.
         if ( shapeElement.getParent() instanceof CompositeShape )
         {
           setEndFrame( shapeElement.getParent().getEndOffset() );
           if ( debugMode )
             setEndFrame( shapeElement.getParent().getSpan() );
         }
         else
         {
              setEndFrame( shapeElement.getParent().getSpan() );
         }
       }
     }

     MovieClip movie = new MovieClip();
     Actions actions = movie.appendFrame().actions( 8 );
     actions.setObjectToVariable( strings[12], strings[16] );

     actions.setActionscriptVariable( strings[5], strings[26] );
     actions.setActionscriptVariable( strings[22], (isRemoved())?strings[6]:strings[3] );
     // The start and end go through the same toFrameIndex conversion that placeInstance uses, so
     // the script values match the frames where the clip is placed.
     actions.setActionscriptVariable( strings[11], toFrameIndex(getStartFrame()) );
     actions.setActionscriptVariable( strings[2], toFrameIndex(getEndFrame()) );
     actions.setActionscriptVariable( strings[15], hasSound( shapeElement ) );

     if ((hasSound(shapeElement) ) )
     {
       // This name is built the same way placeInstance names the sound clip, so a script can find
       // that instance by it.
       actions.setActionscriptVariable( strings[21], (new StringBuilder()).append( strings[0] ).append( getClipInfo().getNodeId() ).append( strings[1] ).toString() );
     }

      actions.createArray( strings[19] );
      actions.createArray( strings[23] );
      actions.createArray( strings[20] );

      // If events are null or have no handlers, the variable is set to false; otherwise
      // setScriptVariable writes the event variables.
      if (shapeElement.getEvents()!=null && shapeElement.getEvents().getHandlers().size() > 0  )
      {
        setScriptVariable( actions );
        if(debugMode)
          actions.setActionscriptVariable( strings[25], false );
      }
      else
      {
          // there are no event handlers for the current shape
          actions.setActionscriptVariable( strings[25], false );
      }

      // check if the parent of the current shape is a composite shape
      if ( shapeElement.getParent() instanceof CompositeShape  )
      {
        actions.setActionscriptVariable( strings[14], strings[18] );
        actions.setActionscriptVariable( strings[24], true );
        actions.setActionscriptVariable( strings[27], false );
        if(debugMode)
        {
          actions.setActionscriptVariable( strings[14], strings[13] );
          actions.setActionscriptVariable( strings[24], false );
          actions.setActionscriptVariable( strings[27], (isRemoved()) );
        }
      }
      else
      {
        actions.setActionscriptVariable( strings[14], strings[13] );
        actions.setActionscriptVariable( strings[24], false );
        actions.setActionscriptVariable( strings[27], (isRemoved()) );
      }

      // event handler scripts for the current shape
      EventHandlers clickEvenntHandle = new EventHandlers( context );
      clickEvenntHandle.addHandler( shapeElement, actions, 5 );
      clickEvenntHandle.addHandler( shapeElement, actions, 6 );
      clickEvenntHandle.addHandler( shapeElement, actions, 8 );

      // Both end and done are called before the next frame is appended.
      actions.end();
      actions.done();

      Frame frame = movie.appendFrame();

      // A kept element gets an extra frame that copies the actions of the show clip's first frame,
      // which pushes the button and shape to the third frame.
      if ( isKept() )
      {
         frame.setActions( context.getSettings().getShowClip().getFrame( 1 ).getActions() );
         frame = movie.appendFrame();
      }

      // place a button made from the shape
      frame.placeMovieClip( ImageShapes.buttonFromShape( context.getSettings(), shape ) , new Transform( 0.0, 0.0 ), null, strings[17], null );
      frame.setActions( context.getSettings().getMovie().
         getFrame( 1 ).getActions() );

      // The same shape is placed at the origin both inside the button and directly, in the same
      // frame.
      frame.placeSymbol( shape, 0, 0 );

      // The trailing frame only stops, so the clip halts after its content frame.
      frame = movie.appendFrame();
      frame.stop();

      addSoundStream( shapeElement );
      setMovie( movie );
     // Any nonzero stopFlag inverts the debug mode that was read when this method started.
     if( LoggerFactory.stopFlag !=0 )
     {
        ClipPlacer.debugMode = !debugMode;
     }
   }

    /**
     * Returns true only when the anchor exists, has a sound path, and the project layout is not
     * AudioQuality.OFF. It reads project, which buildFrames assigns.
     */
    protected boolean hasSound( ShapeElement2 shapeElement )
    {
        if(shapeElement.getAnchor()!=null && shapeElement.getAnchor().getSoundPath()!=null
            && project.getLayout()!=AudioQuality.OFF)
        {
            return true;
        }
        else
            return false;
    }

    protected void addSoundStream( ShapeElement2 shapeElement )
      throws Exception
   {
      boolean debugMode = ClipPlacer.debugMode;

      // The null check means a repeated call keeps the first sound clip and does not reopen the
      // MP3.
      if ( hasSound( shapeElement ) && soundClip == null )
      {
         soundClip = new MovieClip();
         Actions actions = soundClip.appendFrame().actions( 8 );
         actions.setActionscriptVariable( strings[5], strings[10] );
         actions.setActionscriptVariable( strings[7], strings[9] );
         actions.setActionscriptVariable( strings[11], toFrameIndex(getStartFrame()) );
         actions.setActionscriptVariable( strings[2], toFrameIndex(getEndFrame()) );
         actions.setActionscriptVariable( strings[8], (isRemoved())?strings[6]:strings[3] );
         actions.setActionscriptVariable( strings[4], false );
         actions.end();
         actions.done();
         InputStream mp3Stream = QSoundUtilities.getMp3InputStream( shapeElement.getAnchor()
                  .getSoundPath(), project.getLayout().getEncoding(), FolderPrefs.isNormalMode() );
         ArrayList streamingBlocks = new ArrayList();
         // The MP3 is split into blocks paced to the project's frame rate. The header and first
         // block share the second frame, each later block gets the next frame, and the trailing
         // frame stops. With no blocks, the header frame itself stops.
         SoundStreamHead head = MP3Helper.streamingBlocks( mp3Stream, projectItems.getFrameRate(), streamingBlocks );
         Frame frame = soundClip.appendFrame();
         frame.setSoundHeader( head );
         Iterator blocks = streamingBlocks.iterator();
         while ( blocks.hasNext() )
         {
            frame.setSoundData( (byte[]) blocks.next() );
            frame = soundClip.appendFrame();
            if(debugMode)
              return;
         }
         frame.stop();
      }
   }

   @Override
   public void placeInstance()
   {
       
       boolean debugMode = ClipPlacer.debugMode;
       
     // places the movie clip (and its sound clip) in the scene

     SceneClip clip = getContext();
     // A kept element goes on frame 2 for the whole scene with no removal, after the scene has
     // been grown to at least two frames.
     if ( isKept() )
     {
       while ( clip.getFrameCount() < 2 )
       {
          clip.appendFrame();
          if(debugMode)
            return;
       }

       Frame frame = clip.getFrame( 2 );

       if ( frame == null )
       {
         frame = clip.appendFrame();
       }

       frame.placeMovieClip( getSymbol(), getTransform(), getAlphaTransform(), strings[0]
          + getClipInfo().getNodeId(), null );

       if ( soundClip != null )
       {
           frame.placeMovieClip( soundClip, null, null, strings[0] + getClipInfo().getNodeId() + strings[1], null );
       }
       if(!debugMode)
         return;
     }

     int startFrameIndex = toFrameIndex(getStartFrame());
     int endFrameIndex = toFrameIndex(getEndFrame());

     // Equal start and end indices are pushed apart so the instance shows for at least one frame:
     // start 4 and end 4 put the removal at frame 5.
     if ( startFrameIndex == endFrameIndex )
     {
       endFrameIndex=endFrameIndex+1;
     }
     for(;;)
     {

        // Outside debug mode, this loop appends frames until the scene reaches endFrameIndex, then
        // places the clips once and exits.
        if ( clip.getFrameCount() < endFrameIndex )
        {
          clip.appendFrame();
          if(debugMode)
            break;
          if(!debugMode)
          {
            continue;
          }
        }
        Frame startFrame = clip.getFrame( startFrameIndex );
        Instance symbolInstance = startFrame.placeMovieClip( getSymbol(), getTransform(),
           getAlphaTransform(), strings[0] + getClipInfo().getNodeId(), null );
        Instance soundInstance = null;
        if ( soundClip != null )
          soundInstance = startFrame.placeMovieClip( soundClip, null, null, strings[0] + getClipInfo().getNodeId() +
                strings[1], null );
        // Under a CompositeShape, removal goes straight onto the end frame, without the
        // total-frame check used below.
        if ( getClipInfo().getParent() instanceof CompositeShape )
        {
          clip.getFrame( endFrameIndex ).remove( symbolInstance );
          if( soundInstance == null )
            break;
          clip.getFrame( endFrameIndex ).remove( soundInstance );
          if(!debugMode)
            break;
        }

        // For other parents, removal happens only if the end index lies before the scene's total
        // frames and that frame exists; otherwise the instance stays to the end.
        if ( endFrameIndex < context.getTotalFrames() )
        {
          Frame endFrame = clip.getFrame( endFrameIndex );
          if ( endFrame != null )
          {
            endFrame.remove( symbolInstance );
            if ( soundInstance != null )
              endFrame.remove( soundInstance );
          }
        }
        break;
     }

   }
   /**
    * Only one-character strings are changed here, XORed with 63; longer strings pass through
    * unchanged.
    */
   private static char[] xorChars(final String str) {
      final char[] chars = str.toCharArray();
      if (chars.length == 1) {
        chars[0] = (char)(chars[0] ^ 63);
      }
      return chars;
    }
    /**
     * Works in place on the given array, XORing each character with a key chosen by position mod 5
     * (75, 30, 91, 124, 63, then repeating), so position 6 uses 30. The result is interned.
     */
    private static String xorToString(final char[] chars) {
      final int len = chars.length;
      final char[] result = chars;
      int lim = len;
      for (int n = 0; n < lim; ++n) {
        final int mod = n % 5;
        result[n] ^= (mod == 0) ? 75 : ((mod == 1) ? 30 : ((mod == 2) ? 91 : ((mod == 3) ? 124 : 63)));
      }
      return new String(result).intern();
    }
}
