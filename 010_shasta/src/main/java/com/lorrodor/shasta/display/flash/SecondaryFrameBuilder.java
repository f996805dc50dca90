package com.lorrodor.shasta.display.flash;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.export.actions.PageActionWriter;
import com.lorrodor.shasta.settings.ScriptEmitter;

/** Builds the frames of a page with the secondary template: the script
    variables of the first frame, its clips and shapes and the timed frames
    that follow it.
*/
public class SecondaryFrameBuilder extends MovieElement
{
  private static final String[] decodedStrings;
  static {
    String[] encoded = {
      "", "", "", "", "", "",
      "", "", "", "", "", ""
    };
    String[] s_ = new String[12];

    for( int i = 0; i < s_.length; i++ )
    {
      char c[] = encoded[i].toCharArray(); 
      for ( int j = 0; j < c.length; j++ )
      {
        char c2 = c[ j ];
        switch ( j % 5 )
        {
          case 0: c2 ^= 25; break;
          case 1: c2 ^= 11; break;
          case 2: c2 ^= 82; break;
          case 3: c2 ^= 123; break;
          default: c2 ^= 76;
        }
        c[ j ] = c2;
      }
      s_[i] = new String( c ).intern();
    }
    decodedStrings = s_;
  }
  public SecondaryFrameBuilder( Page page, int id, int frameCount, 
      com.lorrodor.shasta.events.MovieHolder worker, ScriptEmitter scriptgen,
      PageDocument document )
  {
    super( page, id, frameCount, worker, scriptgen, document );
  }
  @Override
  public void prepare() throws Exception 
  { 
    boolean stop = interrupted;
    TransitionSettings anim = document.getSizing();
    elapsedTime = 0.0D;     
    frameDuration = 1000.0D / anim.getFrameRate();
    
    Frame f =  super.appendFrameTimed( false );

    // action scripting for the frame
    Actions a = f.actions( 8 );
    a.setActionscriptVariable( decodedStrings[ 8 ], false );
    a.setActionscriptVariable( decodedStrings[ 4 ], decodedStrings[ 7 ] );
    a.setActionscriptVariable( decodedStrings[ 5 ], depth );
    a.setActionscriptVariable( decodedStrings[ 1 ], decodedStrings[ 11 ] );

    a.createArray( decodedStrings[ 10 ] );
    a.createArray( decodedStrings[ 3 ] );

    super.writeInitVariables( a );
    super.writeInitScript( a );

    a.createArray( decodedStrings[ 6 ] );
    a.createArray( decodedStrings[ 0 ] );
    a.createArray( decodedStrings[ 9 ] );

    PageActionWriter da = new PageActionWriter( this );
    da.writeField( a, 7 );
    da.writeField( a, 9 );
    da.writeField( a, 10 );

    a.end();
    a.done();

    super.appendSound();
    f.placeMovieClip( context.getLoaderClip(), null, null, decodedStrings[ 2 ], null );
    super.placeBackground( f );
    super.placeCachedShapes( f );
    super.loadTags();
    super.writeObjects( a, f );
    super.placeMovieClips( f );

    Frame nextFrame = super.getFrame( 2 );
    nextFrame.setActions( context.getSecondaryTemplate().getFrame( 1 ).getActions() );

    element.applyConstraints();

    int frameCount = super.computeFrameCount( );
    // append timed frames until the frame count of this state is reached
    while ( super.getFrameCount() < frameCount )     
    {
      super.appendFrameTimed( true );
      if( stop ) return;
      if( stop ) break;
    }//end while ( super.getFrameCount() < frameCount )
    
    // the last frame takes the closing actions of the template
    nextFrame = super.getFrame( super.getFrameCount() );
    nextFrame.setActions( context.getSecondaryTemplate().getFrame( 2 ).getActions() );

    // set the label of the first frame
    Frame first = super.getFrame( 1 );
    first.setLabel( instanceName );
  }//end public void prepare() throws Exception
}//end public class SecondaryFrameBuilder extends MovieElement
