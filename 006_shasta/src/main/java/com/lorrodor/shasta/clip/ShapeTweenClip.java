/*
 * Turns a text node's shape into a movie clip and places it in the scene. createSymbol runs
 * loadShape, then buildMovieClip. It must run before placeInstance, because the symbol starts as a
 * Shape and is then replaced by a wrapper MovieClip. The wrapper holds frame-script variables, one
 * button per link area, and the shape itself. A separate clip holds streamed sound and is kept in
 * soundClip. placeInstance puts both clips either on scene frame 2 or across the start-to-end
 * frame range, with four-frame alpha fades and removal at the end frame.
 */
package com.lorrodor.shasta.clip;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.AlphaTransform;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.export.ImageShapes;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.action.ScriptWriter;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.layout2.RateScaleRule;
import com.lorrodor.shasta.layout2.ResetPosition;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.model.LayoutNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.sound.FolderPrefs;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.yodeler.QSoundUtilities;

import java.awt.Rectangle;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ShapeTweenClip
		extends ClipPlacer {
	//~ Static fields ////////////////////////////////////////////////////////////////////////////////////////////////

	private static Logger log;
	/**
	 * Holds 34 strings that the static initializer fills, indexed by fixed numbers for script
	 * variable names and values, instance-name parts and log text. It must be filled before any
	 * instance field initializer or method reads it.
	 */
	private static final String[] strings;


	//~ Instance fields //////////////////////////////////////////////////////////////////////////////////////////////

	protected final String instanceName = strings[ 4 ];
	/**
	 * Stays null until addSoundClip builds it. The null check there stops a second build, and
	 * placeInstance places a sound instance only when this is non-null.
	 */
	private MovieClip soundClip;

	//~ Constructors /////////////////////////////////////////////////////////////////////////////////////////////////

	public ShapeTweenClip( SceneClip context, Node clipInfo )
			throws Exception {
		super( context, clipInfo );
	}

	//~ Methods //////////////////////////////////////////////////////////////////////////////////////////////////////


	@ Override
	protected void createSymbol()
			throws Exception {
		// loadShape has to come first, because buildMovieClip reads getSymbol() as a Shape before
		// swapping in the MovieClip.
		loadShape();
		buildMovieClip();
	}

	protected void loadShape() {
		TextViewlet tvNode = (TextViewlet) getClipInfo();
		Shape shape;

		// A cache hit is used as is; a null result falls through and the shape is rendered from
		// the node at ZoomLevel2.DEFAULT.
		if ( ( shape = (Shape) SceneClip.getShapeCache().get( tvNode.getShapeKey() ) ) == null ) {
			shape = ImageShapes.shapeFromNode( tvNode, ZoomLevel2.DEFAULT, true );
		}
		setSymbol( shape );
	}

	protected void buildMovieClip()
			throws Exception {

		final boolean dv = ClipPlacer.debugMode;

		TextViewlet tvNode = (TextViewlet) getClipInfo();
		Shape shape = (Shape) getSymbol();
		project = getContext().getProject();
		projectItems = project.getProjectItems();


		// Fading starts out allowed only when the project enables fades and the node is one of the
		// two kinds checked here; the ResetPosition rule below and placeInstance can still turn it
		// off.
		setEnabled( projectItems.isFadeEnabled()
				&& ( tvNode.isKindOne() || tvNode.isBlockKind() ) );

		// With debugMode off, the first matching behavior ends the block through break. If no
		// behavior matches, removed, enabled and the frame range keep whatever values they had.
		layoutRule: {
			if ( tvNode.getBehavior() instanceof ResetPosition ) {
				setRemoved( false );
				setEnabled( false );
				if ( !dv ) {
					break layoutRule;
				}
			}

			// The start is the node's offset added to its parent's offset, and the end is that
			// start plus the node's span. For example, offsets 10 and 20 with span 15 give frames
			// 30 to 45.
			if ( tvNode.getBehavior() instanceof NullAction
					|| tvNode.getBehavior() instanceof RateScaleRule ) {
				setRemoved( true );
				setStartFrame( tvNode.getStartOffset() + tvNode.getParent().getStartOffset() );
				setEndFrame( getStartFrame() + tvNode.getSpan() );
				if ( !dv ) {
					break layoutRule;
				}
			}


			// The start is worked out as in the rule above, but the clip runs to the end of the
			// parent: a CompositeShape parent gives its end offset, any other parent gives its
			// span.
			if ( tvNode.getBehavior() instanceof OffsetRule ) {
				setRemoved( true );
				setStartFrame( tvNode.getStartOffset() + tvNode.getParent().getStartOffset() );
				if ( tvNode.getParent() instanceof CompositeShape ) {
					setEndFrame( tvNode.getParent().getEndOffset() );
					if ( dv ) {
						setEndFrame( tvNode.getParent().getSpan() );
					}
				}
				else {
					setEndFrame( tvNode.getParent().getSpan() );
				}

			}
		}

		MovieClip symbol = new MovieClip();
		Frame f = symbol.appendFrame();
		Actions userActions = f.actions( 8 );

		userActions.setActionscriptVariable( strings[ 7 ], strings[ 3 ] );
		// The removed flag chooses which of two string values goes into this script variable.
		userActions.setActionscriptVariable( strings[ 11 ], isRemoved() ? strings[ 0 ] : strings[ 13 ] );

		// Frame numbers pass through toFrameIndex here, and placeInstance uses the same
		// conversion, so the script's range matches where the instance is placed.
		userActions.setActionscriptVariable( strings[ 6 ], toFrameIndex( getStartFrame() ) );
		userActions.setActionscriptVariable( strings[ 8 ], toFrameIndex( getEndFrame() ) );
		userActions.setActionscriptVariable( strings[ 5 ], hasSound( tvNode ) );
		userActions.setActionscriptVariable( strings[ 2 ], true );
		if ( hasSound( tvNode ) ) {
			// This instance name is built exactly as placeInstance names the sound clip instance
			// (prefix, node id, suffix), so the script can find that instance.
			userActions.setActionscriptVariable( strings[ 1 ], strings[ 4 ]
					+ getClipInfo().getNodeId() + strings[ 10 ] );
		}

		// In the kept case, f is reassigned to a third frame, so the shape and the link buttons go
		// there rather than onto the script frame. Otherwise they share the first frame with the
		// script. Both parent branches set strings[9] and strings[2] to false and differ only in
		// the value given to strings[15].
		if ( isKept() ) {

			if ( tvNode.getParent() instanceof CompositeShape ) {
				userActions.setActionscriptVariable( strings[ 15 ], strings[ 14 ] );
				userActions.setActionscriptVariable( strings[ 9 ], false );

				userActions.setActionscriptVariable( strings[ 2 ], false );
				if ( dv ) {
					userActions.setActionscriptVariable( strings[ 15 ], strings[ 12 ] );
					userActions.setActionscriptVariable( strings[ 9 ], false );
					userActions.setActionscriptVariable( strings[ 2 ], false );
				}

			}
			else {
				userActions.setActionscriptVariable( strings[ 15 ], strings[ 12 ] );
				userActions.setActionscriptVariable( strings[ 9 ], false );

				userActions.setActionscriptVariable( strings[ 2 ], false );
			}

			// the second frame runs the library's start actions, the shape goes on the third
			symbol.appendFrame().setActions( getContext().getSettings().getRootClip().getFrame( 1 ).getActions() );
			f = symbol.appendFrame();
		}

		f.placeSymbol( shape, 0, 0 );

		// The action block is closed only after every variable has been set; nothing is added to
		// userActions after done().
		userActions.end();
		userActions.done();


		// The link buttons go on the same frame as the shape. The sound clip is only built here;
		// placeInstance places it.
		addRectangleClips( tvNode, f );
		addSoundClip( tvNode );

		// From here on the symbol is the wrapper MovieClip, which placeInstance places in the
		// scene.
		setSymbol( symbol );

	}

	protected boolean hasSound( TextViewlet tvNode ) {
		// Sound counts only when an active effect exists, that effect has a sound file, and the
		// project layout is not AudioQuality.OFF. This reads the project field, which
		// buildMovieClip assigns before its first call here.
		if ( tvNode.getActiveEffect() != null
				&& tvNode.getActiveEffect().getSoundFile() != null
				&& project.getLayout() != AudioQuality.OFF ) {
			return true;
		}
		else {
			return false;
		}
	}

	protected void addSoundClip( TextViewlet tvNode )
			throws Exception {

		final boolean dv = ClipPlacer.debugMode;
		// The soundClip null check means a second call on the same object builds nothing.
		if ( hasSound( tvNode ) && soundClip == null ) {
			log.debug( strings[ 20 ] );
			soundClip = new MovieClip();
			Frame f = soundClip.appendFrame();
			Actions userActions = f.actions( 8 );

			userActions.setActionscriptVariable( strings[ 7 ], strings[ 18 ] );
			userActions.setActionscriptVariable( strings[ 22 ], strings[ 19 ] );
			// The sound clip gets the same converted frame range and the same removed choice as
			// the main symbol, so the two scripts agree.
			userActions.setActionscriptVariable( strings[ 6 ], toFrameIndex( getStartFrame() ) );
			userActions.setActionscriptVariable( strings[ 8 ], toFrameIndex( getEndFrame() ) );

			userActions.setActionscriptVariable( strings[ 23 ], isRemoved() ? strings[ 0 ] : strings[ 13 ] );
			userActions.setActionscriptVariable( strings[ 21 ], false );

			userActions.end();
			userActions.done();

			// The sound file is turned into an MP3 stream at the layout's bit rate, using the temp
			// folder. streamingBlocks splits it into per-frame blocks at the project frame rate,
			// fills soundData and returns the stream header.
			InputStream in = QSoundUtilities.getMp3InputStream( tvNode.getActiveEffect().getSoundFile(), project.getLayout()
					.getBitRate(), FolderPrefs.getTempFolder() );
			List<byte[]> soundData = new ArrayList<byte[]>();
			SoundStreamHead head = MP3Helper.streamingBlocks( in, projectItems.getFrameRate(),
					soundData );
			// The header goes on frame 2. Each block is written to the current frame and a new
			// frame is then appended, so n blocks give n + 2 frames. With 3 blocks: script on 1,
			// header and block 1 on 2, blocks 2 and 3 on 3 and 4, and an empty frame 5.
			f = soundClip.appendFrame();
			f.setSoundHeader( head );
			for ( byte[] sd : soundData ) {
				f.setSoundData( sd );
				f = soundClip.appendFrame();
				if ( dv ) {
					return;
				}
			}

			// stop() lands on the trailing empty frame, after the last block; with no blocks at
			// all it lands on the header frame.
			f.stop();
		}
	}

	protected void addRectangleClips( TextViewlet tvNode,
			Frame f )
			throws Exception {

		final boolean dv = ClipPlacer.debugMode;

		// Rectangles are grouped by link node, and each node gets its own wrapper clip holding one
		// button for all of its rectangles.
		Map<LayoutNode, List<Rectangle>> map = tvNode.collectLinkRects();
		nodes:
		for ( LayoutNode node : map.keySet() ) {
			List<Rectangle> rects = map.get( node );

			MovieClip wrapper = new MovieClip();
			Frame wf = wrapper.appendFrame();
			Actions wua = wf.actions( 8 );
			// The wrapper's first frame sets one object variable and one script variable, creates
			// two empty arrays, and then receives the actions ScriptWriter writes for codes 5 and
			// 6.
			wua.setObjectToVariable( strings[ 32 ], strings[ 24 ] );
			wua.setActionscriptVariable( strings[ 7 ], strings[ 29 ] );
			wua.createArray( strings[ 27 ] );
			wua.createArray( strings[ 25 ] );

			// The link target is written only when the node has a primary node with at least one
			// action.
			if ( node.getPrimaryNode() != null
					&& node.getPrimaryNode().getActions().size() > 0 ) {
				wua.setActionscriptVariable( strings[ 28 ], Assets.getApplication().getSettings()
						.getLinkTarget() );
			}

			log.debug( strings[ 30 ] );
			ScriptWriter writer = new ScriptWriter( getContext() );
			writer.writeActions( node, wua, 5 );
			writer.writeActions( node, wua, 6 );

			Shape sh = new Shape();
			// All of a node's rectangles go into one shape. Each is drawn as a closed path (x,y) →
			// (x+w,y) → (x+w,y+h) → (x,y+h) → (x,y); for rect 10,20,30,5 that is 10,20 → 40,20 →
			// 40,25 → 10,25 → 10,20.
			for ( Rectangle rect : rects ) {
				log.debug( strings[ 26 ] );
				log.debug( strings[ 33 ] + rect );
				// A fill of Color(100, 0, 0) is defined for each rectangle, and
				// setLeftFillStyle(1) selects style index 1 for the edges that follow.
				sh.defineFillStyle( new Color( 100, 0, 0 ) );
				sh.setLeftFillStyle( 1 );
				sh.move( rect.getX(), rect.getY() );
				sh.line( rect.getX() + rect.getWidth(), rect.getY() );
				sh.line( rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() );
				sh.line( rect.getX(), rect.getY() + rect.getHeight() );
				sh.line( rect.getX(), rect.getY() );
				if ( dv ) {
					continue nodes;
				}
			}
			Transform xf = new Transform( 3, 3 );
			// The shape becomes a button clip using the scene settings and is placed on the
			// wrapper's first frame under instance name strings[31].
			MovieClip rectMC = ImageShapes.buttonFromShape( getContext().getSettings(), sh );
			wf.placeMovieClip( rectMC, xf, null, strings[ 31 ], null );

			wua.end();
			wua.done();

			// The wrapper's second frame copies the actions of frame 1 of the settings' movie.
			wf = wrapper.appendFrame();
			wf.setActions( getContext().getSettings().getMovie().getFrame( 1 ).getActions() );


			// Each wrapper is placed at the origin on the caller's frame, the same frame that
			// holds the text shape.
			f.placeMovieClip( wrapper, new Transform( 0, 0 ), null, null, null );

			if ( dv ) {
				break;
			}
		}
	}

	@ Override
	public void placeInstance() {
		final boolean dv = ClipPlacer.debugMode;

		SceneClip scene = getContext();

		// Kept clips skip the frame range: the scene is grown to at least two frames and both
		// clips are placed on frame 2. With debugMode off, the method then returns.
		if ( isKept() ) {

			while ( scene.getFrameCount() < 2 ) {
				scene.appendFrame();
				if ( dv ) {
					return;
				}
			}

			Frame f = scene.getFrame( 2 );
			// If frame 2 is still missing, a frame is appended and used instead.
			if ( f == null ) {
				f = scene.appendFrame();
			}

			Instance instance = f.placeMovieClip( getSymbol(), getTransform(), getAlphaTransform(), strings[ 4 ]
					+ getClipInfo().getNodeId(),
					null );
			log.debug( strings[ 17 ] + instance.getDepth() );
			if ( soundClip != null ) {
				log.debug( strings[ 16 ] );
				Instance instanceSound = f.placeMovieClip( soundClip, null, null, strings[ 4 ]
								+ getClipInfo().getNodeId() + strings[ 10 ],
						null );
				log.debug( strings[ 17 ] + instanceSound.getDepth() );
			}
			if ( !dv ) {
				return;
			}

		}

		int startFrame = toFrameIndex( getStartFrame() );
		int endFrame = toFrameIndex( getEndFrame() );
		// Equal start and end frames are widened by one so the instance spans at least one frame;
		// for example, 12 and 12 become 12 and 13.
		if ( startFrame == endFrame ) {
			endFrame++;
		}
		frames: {
			// The scene grows to endFrame frames so that every frame the fade and the removal look
			// up exists.
			while ( scene.getFrameCount() < endFrame ) {
				scene.appendFrame();
				if ( dv ) {
					break frames;
				}
			}
			// too short for a fade in and out
			if ( ( endFrame - startFrame ) < 8 ) {
				setEnabled( false );
			}
		}

		// Both instances go on the start frame, the sound one with null transforms, under the
		// names buildMovieClip wrote into the script.
		Frame f = scene.getFrame( startFrame );
		Instance instance = f.placeMovieClip( getSymbol(), getTransform(), getAlphaTransform(), strings[ 4 ]
				+ getClipInfo().getNodeId(), null );
		Instance instanceSound = null;
		if ( soundClip != null ) {
			log.debug( strings[ 16 ] );
			instanceSound = f.placeMovieClip( soundClip, null, null, strings[ 4 ]
					+ getClipInfo().getNodeId() + strings[ 10 ],
					null );
		}


		fade: {
			if ( isEnabled() ) {

				// fade in over the first four frames
				int i = 0;
				while ( i < 4 ) {
					AlphaTransform xfa = new AlphaTransform();
					// The fade-in sets alpha on frames start to start+3 to 0.25, 0.5, 0.75 and
					// 1.0.
					xfa.setMultAlpha( ( i + 1 ) * 0.25 );

					f = scene.getFrame( startFrame + i );
					f.alter( instance, getTransform(), xfa );
					i++;
					if ( dv ) {
						break;
					}
				}
				if ( !dv ) {
					i = 0;
				}
				// fade out over the last four frames
				while ( i < 4 ) {
					AlphaTransform xfa = new AlphaTransform();
					// The fade-out walks frames end−4 to end−1 with alpha 1.0, 0.75, 0.5 and 0.25.
					// With start 10 and end 18, fade-in covers 10–13 and fade-out 14–17, so the
					// eight-frame minimum keeps the two apart.
					xfa.setMultAlpha( ( 4 - i ) * 0.25 );
					f = scene.getFrame( endFrame - ( 4 - i ) );
					f.alter( instance, getTransform(), xfa );
					i++;
					if ( dv ) {
						break fade;
					}
				}
			}

			// Under a CompositeShape parent, both instances are removed on endFrame and the method
			// returns, which skips the total-frame check below.
			if ( getClipInfo().getParent() instanceof CompositeShape ) {
				f = scene.getFrame( endFrame );
				f.remove( instance );
				if ( instanceSound == null ) {
					return;
				}
				f = scene.getFrame( endFrame );
				f.remove( instanceSound );
				if ( !dv ) {
					return;
				}
			}
		}


		// For other parents, removal happens only when endFrame is below Assets.getTotalFrames()
		// and that frame exists; otherwise the instances stay on stage through the last frame.
		if ( endFrame < Assets.getTotalFrames() ) {
			f = scene.getFrame( endFrame );
			if ( f != null ) {
				f.remove( instance );
				if ( instanceSound != null ) {
					f.remove( instanceSound );
				}
			}
		}
	}

	// first step of decoding an obfuscated string literal
	private static char[] xorChars(String input) {
		char[] arr = input.toCharArray();
		// Only input of length one is changed, by XOR with 104, before the positional pass; longer
		// input passes through unchanged.
		if (arr.length == 1) {
			arr[0] ^= 104;
		}
		return arr;
	}

	// second step: xor each character with a five-part key
	private static String xorToString(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			int key;
			// The key repeats every five characters (55, 55, 15, 101, 104), chosen by i % 5. The
			// result is interned, so equal outputs share one String instance.
			switch (i % 5) {
				case 0:
					key = 55;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 104;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		// Each case stores the value computed in the step before, then computes the next. Cases
		// have no break, so a single pass from index 0 falls through and fills all 34 slots before
		// break decode leaves the loop.
		String[] table = new String[34];
		String[] target = table;
		String decoded = xorToString(xorChars(""));
		int index = 0;
		decode:
		while (true) {
			switch (index) {
				case 0:
					target[0] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 1;
				case 1:
					target[1] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 2;
				case 2:
					target[2] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 3;
				case 3:
					target[3] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 4;
				case 4:
					target[4] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 5;
				case 5:
					target[5] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 6;
				case 6:
					target[6] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 7;
				case 7:
					target[7] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 8;
				case 8:
					target[8] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 9;
				case 9:
					target[9] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 10;
				case 10:
					target[10] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 11;
				case 11:
					target[11] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 12;
				case 12:
					target[12] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 13;
				case 13:
					target[13] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 14;
				case 14:
					target[14] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 15;
				case 15:
					target[15] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 16;
				case 16:
					target[16] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 17;
				case 17:
					target[17] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 18;
				case 18:
					target[18] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 19;
				case 19:
					target[19] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 20;
				case 20:
					target[20] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 21;
				case 21:
					target[21] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 22;
				case 22:
					target[22] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 23;
				case 23:
					target[23] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 24;
				case 24:
					target[24] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 25;
				case 25:
					target[25] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 26;
				case 26:
					target[26] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 27;
				case 27:
					target[27] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 28;
				case 28:
					target[28] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 29;
				case 29:
					target[29] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 30;
				case 30:
					target[30] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 31;
				case 31:
					target[31] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 32;
				case 32:
					target[32] = decoded;
					target = table;
					decoded = xorToString(xorChars(""));
					index = 33;
				case 33:
					target[33] = decoded;
					break decode;
			}
		}
		// The logger is created only after the table is assigned, so both static fields are ready
		// before any constructor runs.
		strings = table;
		log = DebugLog.getLogger(xorToString(xorChars("")));
	}
}
