/*
 * Builds the Flash movie clip that shows an IconAnnotation, and the ActionScript object that
 * describes it. The inherited postInit hook runs buildFrames, which first picks the frame range
 * from the annotation's behavior and parent. It then makes a two-frame clip: frame 1 sets
 * ActionScript variables and places the node's up and down buttons, and frame 2 takes frame 1's
 * actions from the context's pair template. Button pairs live in SpriteBuilder's static shared
 * values, keyed by node id, so tags for the same node reuse one pair and each button is queued at
 * most once.
 */
package com.lorrodor.shasta.movie;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.flash.AltPlacementButtons;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.view.IconAnnotation;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.Node;

import java.io.IOException;

public class ObjectInstanceTag extends MovieSymbolPlacer
{
      /**
       * Passes both arguments straight to MovieSymbolPlacer; the clip itself is built in postInit,
       * not here.
       */
      public ObjectInstanceTag( SpriteBuilder spriteBuilder, Node attachedObject )
            throws Exception
      {
            super( spriteBuilder, attachedObject );
      }

      /**
       * Building the clip is all this override adds, and any exception from buildFrames propagates
       * to the caller.
       */
      @Override
      protected void postInit()
            throws Exception
      {
            buildFrames();
      }

      /**
       * This method takes an object reference and builds the Flash movie clip
       * that shows it.
       * @exception Exception can not create movie clip
       */
      protected void buildFrames()
            throws Exception
      {
            // A nonzero inherited counter selects this branch, which changes both the frame end
            // chosen below and the layout variables written into frame 1.
            boolean isNotLeftToRight = ( counter != 0 );

            IconAnnotation object = (IconAnnotation) getMovieInfo();

            movie.setLabel( strings[ 7 ] );

            // The label lets the ValueOnlyAction case leave the block early; when the behavior is
            // neither type, the frame range is left as it was.
            frameRange:
            if ( ( object.getBehavior() instanceof ValueOnlyAction || object.getBehavior() instanceof BasicTool ) )
            {
                  if ( object.getBehavior() instanceof ValueOnlyAction )
                  {
                        // Start is the annotation's offset plus its parent's, so it is absolute:
                        // offset 3 in a parent starting at 10 gives frame 13, and a span of 5 then
                        // ends it at 18.
                        setFrameStart( object.getStartOffset() + object.getParent().getStartOffset() );
                        setFrameEnd( getFrameStart() + object.getSpan() );

                        // With a zero counter the range is final; otherwise control falls through
                        // to the BasicTool test, which resets both start and end if the behavior
                        // is also a BasicTool.
                        if ( !isNotLeftToRight )
                        {
                              break frameRange;
                        }
                  }

                  if ( object.getBehavior() instanceof BasicTool )
                  {
                        setFrameStart( object.getStartOffset() + object.getParent().getStartOffset() );
                        // In a PageLayout2 parent the end is the parent's end offset, but a
                        // nonzero counter replaces it with the parent's span; any other parent
                        // uses the span.
                        if ( object.getParent() instanceof PageLayout2 )
                        {
                              setFrameEnd( object.getParent().getEndOffset() );
                              if ( isNotLeftToRight )
                              {
                                    setFrameEnd( object.getParent().getSpan() );
                              }
                        }
                        else
                        {
                              setFrameEnd( object.getParent().getSpan() );
                        }

                  }
            }

            // Fetched before the clip is made and later set, unchanged, as the whole action list
            // of the clip's second frame.
            Actions parentActionscript = getMovieBuilder().getContext().getPairTemplate().getFrame( 1 ).getActions();

            MovieClip objectInstance = new MovieClip();
            Frame objectFrame = objectInstance.appendFrame();

            // Variables for frame 1 collect in this Actions object until end and done close it,
            // after both buttons are placed.
            Actions actions = objectFrame.actions( 8 );

            actions.setActionscriptVariable( strings[ 2 ], strings[ 0 ] );
            actions.setActionscriptVariable( strings[ 3 ], object.getNodeId() );
            actions.setActionscriptVariable( strings[ 4 ], object.isHighlighted() );

            // Indexes 12, 8 and 6 get one of two settings: the first only for a PageLayout2 parent
            // with a zero counter, the second in every other case; with a nonzero counter the
            // PageLayout2 branch writes the first setting and then overwrites it.
            if ( object.getParent() instanceof PageLayout2 )
            {
                  actions.setActionscriptVariable( strings[ 12 ], strings[ 5 ] );
                  actions.setActionscriptVariable( strings[ 8 ], true );
                  actions.setActionscriptVariable( strings[ 6 ], false );

                  if ( isNotLeftToRight )
                  {
                        actions.setActionscriptVariable( strings[ 12 ], strings[ 11 ] );
                        actions.setActionscriptVariable( strings[ 8 ], false );
                        actions.setActionscriptVariable( strings[ 6 ], true );
                  }
            }
            else
            {
                  actions.setActionscriptVariable( strings[ 12 ], strings[ 11 ] );
                  actions.setActionscriptVariable( strings[ 8 ], false );
                  actions.setActionscriptVariable( strings[ 6 ], true );
            }

            // A hit in the static shared map means an earlier tag for the same node id already
            // built and queued the buttons, so only placement happens here.
            AltPlacementButtons buttonState = (AltPlacementButtons) SpriteBuilder.getSharedValues().get( object.getNode().getId() );

            if ( buttonState == null )
            {
                  buttonState = new AltPlacementButtons();
                  buttonState.loadButtons( getMovieBuilder().getContext(), object.getNode() );

                  // Stored before queuing so the next lookup finds it; the contains checks keep a
                  // button from being queued twice even if another entry already added it.
                  SpriteBuilder.getSharedValues().put( object.getNode().getId(), buttonState );

                  if ( !SpriteBuilder.getObjectQueue().contains( buttonState.getUpButton() ) )
                  {
                        SpriteBuilder.getObjectQueue().add( buttonState.getUpButton() );
                  }

                  if ( !SpriteBuilder.getObjectQueue().contains( buttonState.getDownButton() ) )
                  {
                        SpriteBuilder.getObjectQueue().add( buttonState.getDownButton() );
                  }
            }

            // Both buttons sit at the clip origin with a zero transform and differ only by the
            // instance name given.
            objectFrame.placeMovieClip( buttonState.getUpButton(), new Transform( 0, 0 ), null, strings[ 10 ], null );
            objectFrame.placeMovieClip( buttonState.getDownButton(), new Transform( 0, 0 ), null, strings[ 9 ], null );

            actions.end();
            actions.done();

            // The clip is handed to the superclass only after both frames exist.
            objectInstance.appendFrame().setActions( parentActionscript );

            setMovieClip( objectInstance );
      }

      /**
       * Generates the part of the ActionScript that creates the object
       * describing this element.
       * @param actions the Actions for the active frame
       * @return the name of the created object
       */
      @Override
      public String getActionScript( Actions actions )
            throws IOException
      {
            // Creates the object named by strings[1] and sets on it the same three values
            // buildFrames writes into frame 1, with no layout or button data; the returned name
            // lets the caller refer to that object.
            IconAnnotation object = (IconAnnotation) getMovieInfo();

            actions.createObject( strings[ 1 ] );
            actions.setActionscriptVariable( strings[ 1 ], strings[ 2 ], strings[ 0 ] );
            actions.setActionscriptVariable( strings[ 1 ], strings[ 3 ], object.getNodeId() );
            actions.setActionscriptVariable( strings[ 1 ], strings[ 4 ], object.isHighlighted() );

            return strings[ 1 ];
      }

      // Strings are kept XOR-masked with a five-value key and unmasked when the class loads.
      private static final String[] strings = new String[]
      {
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
      };

      /**
       * Each char is XORed with the key chosen by its index modulo 5, so index 7 uses 94 and index
       * 10 starts the cycle again at 91. XOR is its own inverse, so a second pass restores the
       * input, and intern makes equal results share one String instance.
       */
      private static String decode( String encoded )
      {
            char[] chars = encoded.toCharArray();
            for ( int n = 0; n < chars.length; n++ )
            {
                  int key;
                  switch ( n % 5 )
                  {
                        case 0:
                              key = 91;
                              break;
                        case 1:
                              key = 123;
                              break;
                        case 2:
                              key = 94;
                              break;
                        case 3:
                              key = 42;
                              break;
                        default:
                              key = 110;
                              break;
                  }
                  chars[ n ] = (char) ( chars[ n ] ^ key );
            }
            return new String( chars ).intern();
      }
}
