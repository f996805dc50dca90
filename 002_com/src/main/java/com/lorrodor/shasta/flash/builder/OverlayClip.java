package com.lorrodor.shasta.flash.builder;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.ui.ScriptBuilder;
import com.lorrodor.shasta.actions4.ButtonActions;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TransitionSettings;

/**
 * Builds the clip of an element that holds an {@link com.lorrodor.shasta.view.Overlay}:
 * the scripts of its first frame, its children over the background, and the
 * timed frames that follow, framed by the secondary template's actions.
 */
public class OverlayClip extends ElementClip
{
	private static final String[] strings = { "", "", "", "", "", "", "", "", "", "", "", "" };

	public OverlayClip( final Page page, final int row, final int column, final MovieHolder context, final ScriptBuilder owner, final Document2 settings )
	{
		super( page, row, column, context, owner, settings );
	}

	@Override
	public void prepare() throws Exception
	{
		final boolean stop = ElementClip.stopped;
		final TransitionSettings transition = element.getHostPanel().getBounds();
		elapsed = 0;
		scale = 1000.0 / transition.getFrameRate();

		final Frame frame = appendTimedFrame( false );

		final Actions actions = frame.actions( 8 );
		actions.setActionscriptVariable( strings[ 8 ], false );
		actions.setActionscriptVariable( strings[ 4 ], strings[ 7 ] );
		actions.setActionscriptVariable( strings[ 5 ], row );
		actions.setActionscriptVariable( strings[ 1 ], strings[ 11 ] );
		actions.createArray( strings[ 10 ] );
		actions.createArray( strings[ 3 ] );
		setVariables( actions );
		writeVisibilityScript( actions );
		actions.createArray( strings[ 6 ] );
		actions.createArray( strings[ 0 ] );
		actions.createArray( strings[ 9 ] );

		final ButtonActions writer = new ButtonActions( this );
		writer.handle( actions, 7 );
		writer.handle( actions, 9 );
		writer.handle( actions, 10 );
		actions.end();
		actions.done();

		addSound();
		frame.placeMovieClip( context.getLoaderClip(), null, null, strings[ 2 ], null );
		drawBackground( frame );
		loadChildren();
		writeChildActions( actions, frame );
		placeOverlays( frame );

		getFrame( 2 ).setActions( context.getSecondaryTemplate().getFrame( 1 ).getActions() );

		element.layoutTree();
		final int frameCount = getEstimatedFrames();
		while( getFrameCount() < frameCount )
		{
			appendTimedFrame( true );
			if( stop ) return;
		}

		getFrame( getFrameCount() ).setActions( context.getSecondaryTemplate().getFrame( 2 ).getActions() );
		getFrame( 1 ).setLabel( label );
	}
}
