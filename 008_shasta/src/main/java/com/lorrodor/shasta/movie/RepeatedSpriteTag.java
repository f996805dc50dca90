/*
 * Builds the Flash movie clip that shows a TiledIconElement as a row of placed copies of its icon
 * set's theme clip, and the ActionScript object that describes the element. postInit runs
 * buildRepeatedFrames, which picks the frame range by the same behavior and parent rules as
 * ObjectInstanceTag. It then writes id, repeat count, highlight count and layout variables into
 * frame 1 and places copies shifted right by the theme width. The theme clip is built once per
 * icon set id, kept in SpriteBuilder's static shared values and queued at most once. The second
 * frame takes frame 1's actions from the context's repeat template.
 */
package com.lorrodor.shasta.movie;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.flash.ThemeMovieClip;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.TiledIconElement;
import com.lorrodor.shasta.view.Node;

import java.io.IOException;

public class RepeatedSpriteTag extends MovieSymbolPlacer
{
      /**
       * Passes both arguments straight to MovieSymbolPlacer; the clip itself is built in postInit,
       * not here.
       */
      public RepeatedSpriteTag( SpriteBuilder spriteBuilder, Node attachedObject )
            throws Exception
      {
            super( spriteBuilder, attachedObject );
      }

      /**
       * Building the repeated clip is all this override adds, and any exception it throws
       * propagates to the caller.
       */
      @Override
      protected void postInit()
            throws Exception
      {
            buildRepeatedFrames();
      }

      /**
       * This method takes a tiled icon element and builds the Flash movie clip
       * that repeats its icon.
       * @exception Exception can not create movie clip
       */
      protected void buildRepeatedFrames()
            throws Exception
      {
            // A nonzero inherited counter changes the frame end chosen below and the layout
            // variables written into frame 1.
            boolean isNotLeftToRight = ( counter != 0 );

            TiledIconElement iconTile = (TiledIconElement) getMovieInfo();

            movie.setLabel( strings[ 10 ] );

            // The label lets the ValueOnlyAction case leave the block early; if the behavior is
            // neither type, the frame range is left as it was.
            frameRange:
            if ( ( iconTile.getBehavior() instanceof ValueOnlyAction || iconTile.getBehavior() instanceof BasicTool ) )
            {

                  if ( iconTile.getBehavior() instanceof ValueOnlyAction )
                  {
                        // Start is absolute, the element's offset plus its parent's: offset 2 in a
                        // parent starting at 30 gives 32, and a span of 4 ends it at 36.
                        setFrameStart( iconTile.getStartOffset() + iconTile.getParent().getStartOffset() );
                        setFrameEnd( getFrameStart() + iconTile.getSpan() );

                        // With a zero counter the range is final; otherwise control falls through,
                        // and a behavior that is also a BasicTool resets start and end below.
                        if ( !isNotLeftToRight )
                        {
                              break frameRange;
                        }
                  }

                  if ( iconTile.getBehavior() instanceof BasicTool )
                  {
                        setFrameStart( iconTile.getStartOffset() + iconTile.getParent().getStartOffset() );
                        // In a PageLayout2 parent the end is the parent's end offset unless the
                        // counter is nonzero, when the parent's span replaces it; other parents
                        // use the span.
                        if ( iconTile.getParent() instanceof PageLayout2 )
                        {
                              setFrameEnd( iconTile.getParent().getEndOffset() );
                              if ( isNotLeftToRight )
                              {
                                    setFrameEnd( iconTile.getParent().getSpan() );
                              }
                        }
                        else
                        {
                              setFrameEnd( iconTile.getParent().getSpan() );
                        }

                  }

            }

            // Fetched before the clip is made and later set, unchanged, as the action list of the
            // clip's second frame.
            Actions parentActionScript = getMovieBuilder().getContext().getRepeatTemplate().getFrame( 1 ).getActions();

            MovieClip tileClip = new MovieClip();
            Frame tileView = tileClip.appendFrame();

            // Frame 1 variables collect here and are closed by end and done only after the
            // placement loop.
            Actions actions = tileView.actions( 8 );
            actions.setActionscriptVariable( strings[ 7 ], strings[ 11 ] );
            actions.setActionscriptVariable( strings[ 5 ], iconTile.getNodeId() );
            // The same repeat count bounds the placement loop below.
            actions.setActionscriptVariable( strings[ 1 ], iconTile.getRepeatCount() );
            actions.setActionscriptVariable( strings[ 12 ], iconTile.getHighlightCount() );

            // Indexes 9, 2 and 0 get one of two settings: the first only for a PageLayout2 parent
            // with a zero counter, the second otherwise; with a nonzero counter the PageLayout2
            // branch writes the first setting and then overwrites it.
            if ( iconTile.getParent() instanceof PageLayout2 )
            {
                  actions.setActionscriptVariable( strings[ 9 ], strings[ 4 ] );
                  actions.setActionscriptVariable( strings[ 2 ], true );
                  actions.setActionscriptVariable( strings[ 0 ], false );

                  if ( isNotLeftToRight )
                  {
                        actions.setActionscriptVariable( strings[ 9 ], strings[ 3 ] );
                        actions.setActionscriptVariable( strings[ 2 ], false );
                        actions.setActionscriptVariable( strings[ 0 ], true );
                  }
            }
            else
            {
                  actions.setActionscriptVariable( strings[ 9 ], strings[ 3 ] );
                  actions.setActionscriptVariable( strings[ 2 ], false );
                  actions.setActionscriptVariable( strings[ 0 ], true );
            }

            // Keyed by the icon set's id rather than the element's, so elements with the same icon
            // set share one theme clip.
            ThemeMovieClip iconTheme = (ThemeMovieClip) SpriteBuilder.getSharedValues().get( iconTile.getIconSet().getId() );

            if ( iconTheme == null )
            {
                  iconTheme = new ThemeMovieClip();
                  iconTheme.buildClip( getMovieBuilder().getContext(), iconTile.getIconSet() );

                  // Stored before queuing so later lookups find it; the contains check keeps the
                  // theme clip from entering the object queue twice.
                  SpriteBuilder.getSharedValues().put( iconTile.getIconSet().getId(), iconTheme );

                  if ( !SpriteBuilder.getObjectQueue().contains( iconTheme.getClip() ) )
                  {
                        SpriteBuilder.getObjectQueue().add( iconTheme.getClip() );
                  }
            }

            // Runs from 1 to the repeat count inclusive; a count of zero or less places nothing,
            // and frame 1 still gets its variables.
            for ( int i = 1; i <= iconTile.getRepeatCount(); i++ )
            {
                  // Each repeat gets its own clip from ShapeFactory.copyClip, whose frame 1
                  // receives that repeat's 1-based index.
                  MovieClip icon = ShapeFactory.copyClip( iconTheme.getClip(), true, false );
                  Frame repeatedFrame = icon.getFrame( 1 );

                  Actions iconActions = repeatedFrame.actions( 8 );
                  iconActions.setActionscriptVariable( strings[ 8 ], i );
                  iconActions.end();
                  iconActions.done();

                  // Copies are laid out edge to edge: with a theme width of 20, copy 1 sits at x
                  // 0, copy 2 at 20 and copy 3 at 40. Appending i to the base name gives each copy
                  // a distinct instance name.
                  int horizontalOffset = iconTheme.getWidth() * ( i - 1 );
                  tileView.placeMovieClip( icon, new Transform( horizontalOffset, 0.0 ), null, strings[ 6 ] + i, null );

                  if ( isNotLeftToRight )
                  {
                        return;
                  }

            }

            actions.end();
            actions.done();

            // The clip is handed to the superclass only after both frames exist.
            tileClip.appendFrame().setActions( parentActionScript );
            setMovieClip( tileClip );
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
            // Creates the object named by strings[6] and sets on it the same four values written
            // into frame 1, with no layout data; the returned name lets the caller refer to that
            // object.
            TiledIconElement iconTile = (TiledIconElement) getMovieInfo();

            actions.createObject( strings[ 6 ] );
            actions.setActionscriptVariable( strings[ 6 ], strings[ 7 ], strings[ 11 ] );
            actions.setActionscriptVariable( strings[ 6 ], strings[ 5 ], iconTile.getNodeId() );
            actions.setActionscriptVariable( strings[ 6 ], strings[ 1 ], iconTile.getRepeatCount() );
            actions.setActionscriptVariable( strings[ 6 ], strings[ 12 ], iconTile.getHighlightCount() );

            return strings[ 6 ];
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
       * Each char is XORed with the key chosen by its index modulo 5, so index 6 uses 117 and
       * index 10 starts the cycle again at 59. A second pass restores the input, and intern makes
       * equal results share one String instance.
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
                              key = 59;
                              break;
                        case 1:
                              key = 117;
                              break;
                        case 2:
                              key = 118;
                              break;
                        case 3:
                              key = 107;
                              break;
                        default:
                              key = 18;
                              break;
                  }
                  chars[ n ] = (char) ( chars[ n ] ^ key );
            }
            return new String( chars ).intern();
      }
}
