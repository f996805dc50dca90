/*
 * Builds the frame sequence for one page on the movie timeline. The static block first fills
 * decodedNames and the logger name through decodeChars and decodeString. prepare() then builds the
 * first frame: background, cached shapes, blank button, the control and loader clips, and one
 * action block of script variables, arrays and field scripts. It takes opening actions for frame 2
 * and appends timed frames up to computeFrameCount(). Finally it sets closing actions on the last
 * frame and labels frame 1 with instanceName.
 */
package com.lorrodor.shasta.display.flash;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.export.actions.PageActionWriter;
import com.lorrodor.shasta.export.actions.ContainerShapeActionWriter;
import com.lorrodor.shasta.settings.ScriptEmitter;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/** Builds the frames of a page: the control clips, the script variables
    of the first frame and the timed frames that follow it. Tag links are
    not connected here.
*/
public class LoggedFrameBuilder extends MovieElement
{
  /**
   * Logger whose name is decoded in the static block, alongside decodedNames.
   */
  private static Logger log8;

  /**
   * Twenty-five decoded entries, index-matched to the encoded table; prepare() uses them as clip
   * instance names, script variable names and string values.
   */
  private static final String[] decodedNames;

  static {
      String[] encoded = {
          "", "", "", "", "",
          "", "", "", "", "",
          "", "", "", "", "",
          "", "", "", "", "",
          "", "", "", "", ""
      };
      String[] s_ = new String[25];
      for ( int i = 0; i < s_.length; i++ )
      {
          // decodeChars runs first, then decodeString rewrites that same char array in place
          // before building the string.
          s_[ i ] = decodeString( decodeChars( encoded[ i ] ) );
      }
      decodedNames = s_;
      log8 = LogManager.getLogger( decodeString( decodeChars( "" ) ) );
  }
  public LoggedFrameBuilder( Page page, int id, int frameCount, 
      com.lorrodor.shasta.events.MovieHolder worker, ScriptEmitter scriptgen,
      PageDocument document )
  {
    super( page, id, frameCount, worker, scriptgen, document );
  }
  @Override
  public void prepare() throws Exception 
  {          
    // interrupted is read once here, so the frame loop sees only its value at entry.
    boolean stop = interrupted;
    TransitionSettings anim = document.getSizing();  
    GroupShape primary = ( GroupShape ) element.findChild( GroupShape.class );
    // Resetting id and elapsedTime starts this page's frame timing from zero.
    id = 0;
    elapsedTime = 0.0D;
    // Milliseconds per frame, for example 1000 / 25 fps gives 40 ms; a frame rate of 0 yields
    // Infinity through double division.
    frameDuration = 1000.0D / anim.getFrameRate();
    
    Frame f =  super.appendFrameTimed( false );
    super.placeBackground( f );
    super.placeCachedShapes( f );
    super.placeBlankButton( f );

    // Both clips go on the first frame only, with no matrix or colour transform.
    f.placeMovieClip( context.getControlClip(), null, null, decodedNames[ 22 ], null );
    f.placeMovieClip( context.getLoaderClip(), null, null, decodedNames[ 9 ], null );

    // action scripting for the frame
    Actions a = f.actions( 8 );
    // Everything written through a lands in one action block on the first frame until end() and
    // done() close it.
    a.setActionscriptVariable( decodedNames[ 7 ], depth );
    super.writeInitScript( a );
    a.setActionscriptVariable( decodedNames[ 11 ], decodedNames[ 21 ] );
    a.setActionscriptVariable( decodedNames[ 24 ], primary.getName() );
    a.setActionscriptVariable( decodedNames[ 5 ], decodedNames[ 8 ] );
    a.setActionscriptVariable( decodedNames[ 4 ], primary.getText() );

    super.writeInitVariables( a );

    a.createArray( decodedNames[ 12 ] );
    a.createArray( decodedNames[ 14 ] );
    a.createArray( decodedNames[ 20 ] );
    a.createArray( decodedNames[ 2 ] );
    a.createArray( decodedNames[ 6 ] );
    a.createArray( decodedNames[ 15 ] );
    a.setActionscriptVariable( decodedNames[ 13 ], primary.getX() );
    a.setActionscriptVariable( decodedNames[ 10 ], primary.getY() );
    a.setActionscriptVariable( decodedNames[ 18 ], primary.getWidth() );
    a.setActionscriptVariable( decodedNames[ 23 ], primary.getHeight() );
    a.setActionscriptVariable( decodedNames[ 7 ], depth );
    a.createArray( decodedNames[ 17 ] );
    a.createArray( decodedNames[ 1 ] );

    super.loadTags();

    a.setActionscriptVariable( decodedNames[ 0 ], label );
    int[] frameNumberRange = super.getFrameRange();
    a.createObject( decodedNames[ 3 ] );
    a.setActionscriptVariable( decodedNames[ 3 ], decodedNames[ 16 ], 
    frameNumberRange[ 0 ] );
    a.setActionscriptVariable( decodedNames[ 3 ], decodedNames[ 19 ], 
    frameNumberRange[ 1 ] );

    // place the objects of this frame
    super.writeObjects( a, f );
    PageActionWriter da = new PageActionWriter( this );
    ContainerShapeActionWriter ac = new ContainerShapeActionWriter( this );

    // Container field scripts 1, 2 and 4 are emitted before page field scripts 7, 9 and 10, in the
    // same block.
    ac.writeField( a, 1 );
    ac.writeField( a, 2 );
    ac.writeField( a, 4 );
    da.writeField( a, 7 );
    da.writeField( a, 9 );
    da.writeField( a, 10 );

    // The block is closed before sound and clips are added, so nothing later writes into it.
    a.end();
    a.done();

    super.appendSound();     
    super.placeMovieClips( f );
    Frame nextFrame = super.getFrame( 2 );
    // Frame 2 reuses the opening actions from frame 1 of the script clip.
    nextFrame.setActions( context.getScriptClip().getFrame( 1 ).getActions() );

    // append timed frames until the frame count of this state is reached
    int frameCount = super.computeFrameCount( );

    // If getFrameCount() already reaches frameCount, no timed frame is added; if stop is true, the
    // method returns after one frame and skips the stop actions, closing actions and label.
    while( super.getFrameCount() < frameCount )            
    {   
      super.appendFrameTimed( true );
      if( stop ) return;
      if( stop ) break;
    }//while( super.getFrameCount() < frameCount )            
    
    super.addStopActions();
    // the last frame takes the closing actions of the template
    nextFrame = super.getFrame( super.getFrameCount() );
    // Frame numbers start at 1, so getFrameCount() addresses the last frame.
    nextFrame.setActions( context.getScriptClip().getFrame( 2 ).getActions() );

    // set the label of the first frame
    Frame first = super.getFrame( 1 );
    first.setLabel( instanceName );

  }//end public void prepare() throws Exception 

  // Decoding methods part

  private static String decodeString( char[] cp )
  {
      // Each char is XORed with a key chosen by its position mod 5; for example, index 7 gives 7 %
      // 5 = 2 and key 0x25.
      for ( int i = 0, len = cp.length; i < len; i++ )
      {
          char c = cp[ i ];
          switch ( i % 5 )
          {
              case 0:
                  c ^= 0x2;
                  break;
              case 1:
                  c ^= 0x33;
                  break;
              case 2:
                  c ^= 0x25;
                  break;
              case 3:
                  c ^= 0x62;
                  break;
              default:
                  c ^= 0xc;
          }
          cp[ i ] = c;
      }
      return new String( cp ).intern();
  }

  private static char[] decodeChars( String encodedString )
  {
      char[] dc = ( encodedString.toCharArray() );

      // A one-char string is XORed with 0xc here and then again by decodeString at position 0.
      if ( dc.length == 1 )
          dc[ 0 ] ^= 0xc;
      return dc;
  }

}
