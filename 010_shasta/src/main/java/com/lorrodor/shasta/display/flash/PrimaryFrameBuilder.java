/*
 * Builds the frames of one page in the same order as the logged variant. The static block decodes
 * its own 25-entry string table inline. prepare() places the first frame's background, shapes,
 * button and control and loader clips, then writes one action block of variables, arrays and field
 * scripts. It calls element.applyConstraints() after frame 2 receives the script clip's opening
 * actions, then appends timed frames and gives the last frame the closing actions.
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

/** Builds the frames of a page: the control clips, the script variables
    of the first frame and the timed frames that follow it.
*/
public class PrimaryFrameBuilder extends MovieElement
{
  /**
   * Decoded names and values, indexed the same way as the encoded table below.
   */
  private static final String[] decodedStrings;

  static 
  {
    String[] encoded = {
      "", "", "", "", "",
      "", "", "", "", "",
      "", "", "", "", "",
      "", "", "", "", "",
      "", "", "", "", ""
    };
    String[] s_ = new String[25];

    for( int i = 0; i < s_.length; i++ )
    {
      // Each encoded entry is copied to a fresh char array, so the table itself is left unchanged.
      char c[] = encoded[i].toCharArray();

      for( int j = 0, len2 = c.length; j < len2; j++ )
      {
        char c2 = c[j];

        // The key repeats every five chars (78, 4, 96, 3, 1); for example, index 6 gives 6 % 5 = 1
        // and key 4.
        switch( j % 5 )
        {
          case 0:
            c2 ^= 78;
            break;
          case 1:
            c2 ^= 4;
            break;
          case 2:
            c2 ^= 96;
            break;
          case 3:
            c2 ^= 3;
            break;
          default:
            c2 ^= 1;

        }

        c[j] = c2;
      }

      s_[i] = new String( c ).intern();
    }

    decodedStrings = s_;
  }

  public PrimaryFrameBuilder( Page page, int id, int frameCount, 
      com.lorrodor.shasta.events.MovieHolder worker, ScriptEmitter scriptgen,
      PageDocument document )
  {
    super( page, id, frameCount, worker, scriptgen, document );
  }

  @Override
  public void prepare() throws Exception 
  {      
    // Captured once; changes to interrupted after this point do not affect the loop below.
    boolean stop = interrupted;
    TransitionSettings anim = document.getSizing();  
    GroupShape primary = ( GroupShape ) element.findChild( GroupShape.class );
    id = 0;
    elapsedTime = 0.0D;
    // For example, 30 fps gives about 33.3 ms per frame.
    frameDuration = 1000.0D / anim.getFrameRate(); 
    
    Frame f =  super.appendFrameTimed( false );
    super.placeBackground( f );
    super.placeCachedShapes( f );
    super.placeBlankButton( f );

    f.placeMovieClip( context.getControlClip(), null, null, decodedStrings[5], null );
    f.placeMovieClip( context.getLoaderClip(), null, null, decodedStrings[21], null );

    // action scripting for the frame
    Actions a = f.actions( 8 );
    a.setActionscriptVariable( decodedStrings[15], depth );
    super.writeInitScript( a );
    a.setActionscriptVariable( decodedStrings[20], decodedStrings[18] );
    a.setActionscriptVariable( decodedStrings[24], primary.getName() );
    a.setActionscriptVariable( decodedStrings[12], decodedStrings[13] );
    a.setActionscriptVariable( decodedStrings[9], primary.getText() );

    super.writeInitVariables( a );

    a.createArray( decodedStrings[17] );
    a.createArray( decodedStrings[3] );
    a.createArray( decodedStrings[2] );
    a.createArray( decodedStrings[1] );
    a.createArray( decodedStrings[19] );
    a.createArray( decodedStrings[16] );

    a.setActionscriptVariable( decodedStrings[4], primary.getX() );
    a.setActionscriptVariable( decodedStrings[8], primary.getY() );
    a.setActionscriptVariable( decodedStrings[14], primary.getWidth() );
    a.setActionscriptVariable( decodedStrings[10], primary.getHeight() );
    a.setActionscriptVariable( decodedStrings[15], depth );
    a.createArray( decodedStrings[23] );
    a.createArray( decodedStrings[22] );

    super.loadTags();

    a.setActionscriptVariable( decodedStrings[0], label );
    // Element 0 and element 1 become two properties of the object created on the next line.
    int[] frameNumberRange = super.getFrameRange();
    a.createObject( decodedStrings[11] );
    a.setActionscriptVariable( decodedStrings[11], decodedStrings[6], 
    frameNumberRange[ 0 ] );
    a.setActionscriptVariable( decodedStrings[11], decodedStrings[7], 
    frameNumberRange[ 1 ] );

    // place the objects of this frame
    super.writeObjects( a, f );
    PageActionWriter da = new PageActionWriter( this );
    ContainerShapeActionWriter ac = new ContainerShapeActionWriter( this );

    // Field scripts are emitted in this fixed order, container fields first and page fields after.
    ac.writeField( a, 1 );
    ac.writeField( a, 2 );
    ac.writeField( a, 4 );
    da.writeField( a, 7 );
    da.writeField( a, 9 );
    da.writeField( a, 10 );

    // The action block must be closed here, before appendSound and placeMovieClips change the
    // frame.
    a.end();
    a.done();

    super.appendSound();     
    super.placeMovieClips( f );
    Frame nextFrame = super.getFrame( 2 );
    nextFrame.setActions( context.getScriptClip().getFrame( 1 ).getActions() );
    // Constraints are applied only after the first frame and its clips are placed, and before the
    // frame count is computed.
    element.applyConstraints();

    int frameCount = super.computeFrameCount( );
    // append timed frames until the frame count of this state is reached
    while( super.getFrameCount() < frameCount )            
    {
      super.appendFrameTimed( true );
      // With stop true, the method returns after appending one frame, so stop actions, closing
      // actions and the label are not set.
      if( stop ) return;
      if( stop ) break;
    }
    super.addStopActions();
    // the last frame takes the closing actions of the template
    nextFrame = super.getFrame( super.getFrameCount() );
    nextFrame.setActions( context.getScriptClip().getFrame( 2 ).getActions() );

    // set the label of the first frame
    Frame first = super.getFrame( 1 );
    // Frame 1 carries instanceName as its label.
    first.setLabel( instanceName );
  }//end public void prepare() throws Exception 
}
