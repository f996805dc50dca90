/*
 * Turns a group viewlet into a Flash movie clip and places it on the parent movie's timeline.
 * initialize runs setupShape, which stages a cached or newly built shape as the symbol, then
 * buildClip, which wraps that shape in a clip and makes the clip the symbol. placeSymbol then puts
 * the clip into the parent's frames. The viewlet's constraint rule sets the frame range and
 * whether the clip is locked, and the clip's first frame holds ActionScript variables describing
 * it. Variable names and log texts come from a string table filled in the static initializer.
 */
package com.lorrodor.shasta.export.textfield;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaTransform;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.GroupViewlet;
import com.lorrodor.shasta.data.FlashImages;
import com.lorrodor.shasta.export.actions.GroupViewletActionWriter;
import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.rules.ZeroPositionRule;
import com.lorrodor.shasta.util.LogConfig;

import org.apache.log4j.Logger;

public class SpriteShapeBuilder extends SymbolPlacement
{
	/**
	 * Set in the static initializer, after the string table, because its logger name comes from
	 * the same decode step.
	 */
	private static Logger log4;

	protected final String instanceNamePrefix = strings[0];
	
	public SpriteShapeBuilder( final MovieElement element, final Node settings ) throws Exception
	{
		super( element , settings );
	}

	@Override
	protected void initialize() throws Exception
	{
		//stage symbol and create instance
		setupShape();
		// Must follow setupShape: buildClip casts the current symbol to Shape, and after it runs
		// the symbol is the MovieClip, so calling it a second time would fail that cast.
		buildClip();
	}

	protected void setupShape() throws Exception
	{
		boolean t = strict;
		//1. create or reuse the cached shape and set it as symbol
		final GroupViewlet sourceInfo = (GroupViewlet) getSourceInfo();

		final double x = sourceInfo.getX();
		final double y = sourceInfo.getY();
		final double w = sourceInfo.getWidth();
		final double h = sourceInfo.getHeight();
		// The scale maps the target's own size onto the viewlet's size; a viewlet 200 wide showing
		// a target 100 wide gives scaleX 2.
		final double scaleX = w / sourceInfo.getTarget().getSize().getWidth();
		final double scaleY = h / sourceInfo.getTarget().getSize().getHeight();
		setTransform( new Transform( scaleX, scaleY, 0.0, 0.0, x, y ) );

		final double a = sourceInfo.getAlpha();
		// Fully opaque viewlets get no alpha transform. For a = 0.5 the last value is (int) 127.5
		// - 255 = -128.
		if ( a < 1 )
			setAlphaTransform( new AlphaTransform( 0, 0, 0, ( int ) ( a * 0xff ) - 0xff ) );

		// The cache is static on MovieElement and keyed only by the target's name, so every
		// viewlet with the same target name reuses the first shape built for it.
		Shape shape = (Shape) ( MovieElement.getShapeCache().get( sourceInfo
				.getTarget().getName() ) );

		if ( shape == null )
		{
			final String imageType = sourceInfo.getTarget().getType().getExtension2();
			shapeCreation:
			{
				// Four image extensions from the string table take this branch. With the default
				// orientation they use toShape, otherwise toShape2; both pass true.
				if ( imageType.equalsIgnoreCase( strings[26] )
						|| imageType.equalsIgnoreCase( strings[25] )
						|| imageType
								.equalsIgnoreCase( strings[22] )
						|| imageType.equalsIgnoreCase( strings[21] ) )
				{
					if ( parentMovie.getDocument().getOrientation() == ZoomLevel2.DEFAULT )
					{
						shape = FlashImages.toShape( sourceInfo.getTarget(), parentMovie.getDocument()
								.getOrientation(), true );
						if ( t )
							shape = FlashImages.toShape2( sourceInfo
									.getTarget(), parentMovie.getDocument().getOrientation(), true );
					}
					else
						shape = FlashImages.toShape2( sourceInfo
								.getTarget(), parentMovie.getDocument().getOrientation(), true );

					log4
							.debug( strings[24]
									+ sourceInfo.getTarget().getName() );
					
					if ( !t )
						break shapeCreation;
				}
				// Generic path for every other image type, built with toShape2 and false. The
				// break above skips it for the four types when not strict.
				final ZoomLevel2 agent = getParentMovie().getDocument().getOrientation();
				shape = FlashImages.toShape2( sourceInfo.getTarget(), agent, false );
				log4
						.debug( strings[23]
								+ sourceInfo.getTarget().getName() );
			}
			// Stores the new shape so later viewlets with this target name skip creation.
			MovieElement.getShapeCache().put( sourceInfo.getTarget().getName(), shape );
		}

		setSymbol( shape );
	}

	protected void buildClip() throws Exception
	{
		boolean t = strict;
		
		//2. build the movie clip that wraps the shape
		final GroupViewlet sourceInfo = (GroupViewlet) getSourceInfo();
		
		// Shape staged by setupShape; it is placed inside the clip below.
		final Shape shape = (Shape) getSymbol();

		movie = parentMovie.getDocument();
		context = movie.getSizing();

		// The constraint decides locking and the frame range. With no matching rule, none of the
		// frame or lock setters run here.
		rules:
		{
			if ( sourceInfo.getConstraint() instanceof ZeroPositionRule )
			{
				setLocked( false );
				if ( !t )
					break rules;
			}
			
			if ( sourceInfo.getConstraint() instanceof NoopRule )
			{
				setLocked( true );
				// The start is relative to the parent, so own start 3, parent start 10 and length
				// 5 give frames 13 to 18.
				setStartFrame( sourceInfo.getStart() + sourceInfo.getParent().getStart() );
				setEndFrame( getStartFrame() + sourceInfo.getLength() );
				if ( !t )
					break rules;
			}
			
			if ( sourceInfo.getConstraint() instanceof ShiftLengthAction )
			{
				setLocked( true );
				setStartFrame( sourceInfo.getStart() + sourceInfo.getParent().getStart() );
				// A shift-length viewlet runs to its parent's end frame inside a ContainerShape,
				// and to the parent's length otherwise.
				if ( sourceInfo.getParent() instanceof ContainerShape) {
					setEndFrame( sourceInfo.getParent().getEnd() ); 
					if(t)
						setEndFrame( sourceInfo.getParent().getLength() );
				}
				else
					setEndFrame( sourceInfo.getParent().getLength() );
			}
		}

		final MovieClip clip = new MovieClip();
		final Frame clipFrame = clip.appendFrame();
		
		final Actions actions = clipFrame.actions( 8 );
		{
			actions.setObjectToVariable( strings[1], strings[19] );
			actions.setActionscriptVariable( strings[3], strings[6] );
			// The locked state is exported to the clip's script as one of two string values.
			final String s = isLocked() ? strings[2] : strings[9];
			actions.setActionscriptVariable( strings[16], s );
			actions
					.setActionscriptVariable( strings[8], computeFrameIndex( getStartFrame() ) );
			actions.setActionscriptVariable( strings[18], computeFrameIndex( getEndFrame() ) );
			actions.setActionscriptVariable( strings[11], false );

			actions.createArray( strings[13] );
			actions.createArray( strings[14] );
			actions.createArray( strings[7] );
		}
		// The export writes the primary group's variables only when that group has children;
		// otherwise the flag is set to false directly.
		if ( sourceInfo.getPrimaryGroup() != null && sourceInfo.getPrimaryGroup().getChildren().size() > 0 )
		{
			exportActionScriptVariable( actions );
			if(t)
				actions.setActionscriptVariable( strings[12], false );
		}
		else
			actions.setActionscriptVariable( strings[12], false );
		
		// Viewlets inside a ContainerShape get a different mode value and flags from all others,
		// whose last flag mirrors the locked state.
		if ( sourceInfo.getParent() instanceof ContainerShape )
		{
			actions.setActionscriptVariable( strings[15], 
					strings[4] );
			actions.setActionscriptVariable( strings[17], true );
			actions.setActionscriptVariable( strings[5], false );
			
			if(t)
			{
				actions.setActionscriptVariable( strings[15], 
						strings[20] );
				actions.setActionscriptVariable( strings[17], false );
				actions.setActionscriptVariable( strings[5], isLocked() );
			}
		}
		else
		{
			actions.setActionscriptVariable( strings[15], strings[20] );
			actions.setActionscriptVariable( strings[17], false );
			actions.setActionscriptVariable( strings[5], isLocked() );
		}

		// Adds the field types 5, 6 and 8 of this viewlet to the same action block, before the
		// block is closed.
		final GroupViewletActionWriter uWriter = new GroupViewletActionWriter( getParentMovie() );
		uWriter.writeField( sourceInfo, actions, 5 );
		uWriter.writeField( sourceInfo, actions, 6 );
		uWriter.writeField( sourceInfo, actions, 8 );

		// Closes the action block; no actions are added to it after this.
		actions.end();
		actions.done();

		Frame frame = null;
		// Unlocked clips get an extra frame running the actions from the unlock template's frame
		// 1, so the shape lands on the third frame instead of the second.
		if (isUnlocked() )
		{
			//copy the actions of the template's first frame, then continue on a new frame
			frame = clip.appendFrame();
			frame.setActions( parentMovie.getContext().getUnlockTemplate().getFrame( 1 ).getActions() );
			frame = clip.appendFrame();
		}
		else
		{
			frame = clip.appendFrame();
		}

		// The shape is placed at the clip origin, with a named button clip built from the same
		// shape on top of it.
		frame.placeSymbol( shape, 0, 0 );
		frame.placeMovieClip( FlashImages.buttonFor( getParentMovie().getContext(), shape ), new Transform(
				0.0, 0.0 ), null, strings[10],
				null );
		// The content frame reuses the actions of frame 1 of the context's movie.
		frame.setActions( getParentMovie().getContext().getMovie().getFrame( 1 ).getActions() );

		//locked clips stop on their last frame
		if( isLocked() )
			clip.appendFrame().stop();

		// The clip replaces the shape as this placement's symbol, and placeSymbol uses it from
		// here on.
		setSymbol( clip );
	}
	
	@Override
	public void placeSymbol()
	{
		boolean t = strict;
		final MovieElement parent = getParentMovie();
		// Unlocked clips are placed once on frame 2 of the parent and, when not strict, return
		// without the start and end range below.
		if( isUnlocked() )
		{
			//make sure frame 2 exists
			while ( parent.getFrameCount() < 2 )
			{
				parent.appendFrame();
				if(t) return;
				if(t) break;
			}

			Frame f1 = parent.getFrame( 2 );
			if ( f1 == null )
				f1 = parent.appendFrame();
			
			f1.placeMovieClip( getSymbol(), getTransform(), getAlphaTransform(), 
					strings[0] + getSourceInfo().getName(), null );
			if(!t) return;
		}
		
		//show the object only between the appropriate frames
		final int start = computeFrameIndex( getStartFrame() );
		// Frame indexes come from computeFrameIndex, the same mapping used for the clip's start
		// and end variables.
		int end = computeFrameIndex( getEndFrame() );

		// Keeps the clip on screen for at least one frame: start = end = 4 becomes end 5.
		if ( start == end )
			end++;

		// The parent is extended so that the end frame exists before the removal below.
		while ( parent.getFrameCount() < end )
		{
			parent.appendFrame();
			if(t) return;
		}
		
		final Frame f = parent.getFrame( start );
		Instance cs = f.placeMovieClip( getSymbol(), getTransform(), getAlphaTransform(), 
				strings[0] + getSourceInfo().getName(), null );
		
		// Inside a ContainerShape the clip is always removed at the end frame. For other parents
		// the check below removes it only when the end frame is inside the movie.
		if(getSourceInfo().getParent() instanceof ContainerShape)
		{
			Frame endf = parent.getFrame( end );
			endf.remove( cs );
			if(!t) return;
		}
		
		if ( end < parentMovie.computeFrameCount() )
		{
			final Frame endframe = parent.getFrame( end );
			if ( endframe != null )
				endframe.remove( cs );
		}
	}
	
	private static char[] toChars(final String str)
	{
		final char[] ca = str.toCharArray();
		if ( ca.length == 1 )
			ca[0] ^= 0x73;
		return ca;
	}
	
	private static String decode(final char[] ca)
	{
		// XORs each character with a key picked by its index modulo 5, then interns the result.
		for ( int i = 0, lnt = ca.length; i < lnt; i++ )
		{
			int val = 0x73;
			final int c = i % 5;
			if ( c == 0 )
				val = 0x53;
			if ( c == 1 )
				val = 0x6b;
			if ( c == 2 )
				val = 0x32;
			if ( c == 3 )
				val = 0x3b;
			ca[i] ^= val;
		}
		return new String( ca ).intern();
	}
	
	/**
	 * Filled once in the static initializer; the instance methods read every literal name from it
	 * by index.
	 */
	private static final String[] strings;
	static
	{
		final String[] array = new String[27];
		array[0] = decode( toChars( "" ) );
		array[1] = decode( toChars( "" ) );
		array[2] = decode( toChars( "" ) );
		array[3] = decode( toChars( "" ) );
		array[4] = decode( toChars( "" ) );
		array[5] = decode( toChars( "" ) );
		array[6] = decode( toChars( "" ) );
		array[7] = decode( toChars( "" ) );
		array[8] = decode( toChars( "" ) );
		array[9] = decode( toChars( "" ) );
		array[10] = decode( toChars( "" ) );
		array[11] = decode( toChars( "" ) );
		array[12] = decode( toChars( "" ) );
		array[13] = decode( toChars( "" ) );
		array[14] = decode( toChars( "" ) );
		array[15] = decode( toChars( "" ) );
		array[16] = decode( toChars( "" ) );
		array[17] = decode( toChars( "" ) );
		array[18] = decode( toChars( "" ) );
		array[19] = decode( toChars( "" ) );
		array[20] = decode( toChars( "" ) );
		array[21] = decode( toChars( "" ) );
		array[22] = decode( toChars( "" ) );
		array[23] = decode( toChars( "" ) );
		array[24] = decode( toChars( "" ) );
		array[25] = decode( toChars( "" ) );
		array[26] = decode( toChars( "" ) );
		strings = array;
		log4 = LogConfig.getLogger( decode( toChars( "" ) ) );
	}

}
