/*
 * Turns a diagram item into a movie clip in three steps that init runs in order: defineShapeStyle
 * creates a styled Shape, a subclass's buildOutline draws into it, and buildClip wraps it in a
 * MovieClip that replaces it as the symbol. buildClip sets the first and target frames from the
 * item's constraint, writes them with other values into the clip's ActionScript variables, adds
 * event handlers, places a button and the outline, and builds a sound clip when the item has
 * sound. placeFrames later puts the clip and any sound clip into the scene at those frames. The
 * library and sizing fields set in buildClip are read by hasSound and buildSoundClip.
 */
package com.lorrodor.shasta.display.shape;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.audio.AudioUtils;
import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ConnectorViewlet;
import com.lorrodor.shasta.events.FlashHelper;
import com.lorrodor.shasta.display.actions.SwfActionWriter;
import com.lorrodor.shasta.movie.scenes.SceneClip;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.NoOpBehavior;
import com.lorrodor.shasta.layout.ResetOriginBehavior;
import com.lorrodor.shasta.util.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;

import javax.sound.sampled.AudioInputStream;

import org.apache.log4j.Logger;

/**
 * Builds a shape as a movie clip carrying its actions, with an optional
 * streamed sound clip.
 */
public class ShapeSymbol
	extends
	MovieElement
{
	private static Logger LOG;

	/**
	 * Built at most once by buildSoundClip and left null when the item has no sound; placeFrames
	 * places it beside the main clip under the clip's name plus a suffix.
	 */
	private MovieClip soundClip;

	//prefix of the instance names placed for this symbol
	protected final String instancePrefix = STRINGS[11];

	/**
	 * Filled once when the class loads; its entries serve as ActionScript variable names, values
	 * and instance-name parts.
	 */
	private static final String[] STRINGS;

	/**
	 * Each entry passes through toXorChars and then decode, and the logger name is derived the
	 * same way.
	 */
	static
	{
		String[] strings = new String[28];
		strings[0] = decode(toXorChars(""));
		strings[1] = decode(toXorChars(""));
		strings[2] = decode(toXorChars(""));
		strings[3] = decode(toXorChars(""));
		strings[4] = decode(toXorChars(""));
		strings[5] = decode(toXorChars(""));
		strings[6] = decode(toXorChars(""));
		strings[7] = decode(toXorChars(""));
		strings[8] = decode(toXorChars(""));
		strings[9] = decode(toXorChars(""));
		strings[10] = decode(toXorChars(""));
		strings[11] = decode(toXorChars(""));
		strings[12] = decode(toXorChars(""));
		strings[13] = decode(toXorChars(""));
		strings[14] = decode(toXorChars(""));
		strings[15] = decode(toXorChars(""));
		strings[16] = decode(toXorChars(""));
		strings[17] = decode(toXorChars(""));
		strings[18] = decode(toXorChars(""));
		strings[19] = decode(toXorChars(""));
		strings[20] = decode(toXorChars(""));
		strings[21] = decode(toXorChars(""));
		strings[22] = decode(toXorChars(""));
		strings[23] = decode(toXorChars(""));
		strings[24] = decode(toXorChars(""));
		strings[25] = decode(toXorChars(""));
		strings[26] = decode(toXorChars(""));
		strings[27] = decode(toXorChars(""));
		STRINGS = strings;
		LOG = DebugLog.getLogger(decode(toXorChars("")));
	}

	protected ShapeSymbol(SceneClip parent,
			Node spec)
		throws Exception
	{
		super(parent,
			spec);
	}

	/**
	 * @see com.lorrodor.shasta.display.shape.MovieElement#init()
	 */
	@Override
	protected void init()
		throws Exception
	{
		// The order matters: buildOutline draws into the Shape made by defineShapeStyle, and
		// buildClip reads that Shape back through getSymbol.
		defineShapeStyle();
		buildOutline();
		buildClip();
	}

	/**
	 * Creates a fresh Shape with the item's fill as style 1 and selects it as the left fill, so
	 * subclasses only add path commands.
	 */
	protected void defineShapeStyle()
	{
		ConnectorViewlet shape = (ConnectorViewlet) getSpec();
		Shape outline = new Shape();
		outline.defineFillStyle(FlashHelper.toAlphaColor(shape.getFillColor(),
			shape.getLineWidth()));

		// A line style is defined and selected only for a positive stroke width; otherwise the
		// outline has no stroke.
		if (shape.getStrokeWidth() > 0)
		{
			Color lineColor = FlashHelper.toFlashColor(shape.getStrokeColor());
			outline.defineLineStyle(shape.getStrokeWidth(),
				lineColor);
			outline.setLineStyle(1);
		}
		outline.setLeftFillStyle(1);
		setSymbol(outline);
	}

	/**
	 * Hook for subclasses; left empty, the Shape keeps its styles but has no path.
	 */
	protected void buildOutline()
	{

	}

	/**
	 * Expects getSymbol to hold the styled, drawn Shape, and ends by storing a MovieClip of three
	 * or four frames: variables and handlers, an optional frame of show-clip actions, the button
	 * and outline, and a stop frame.
	 */
	protected void buildClip()
		throws Exception
	{
		int debugFlag = MovieElement.debugLevel;

		//setup movie info
		library = movie.getContext().getLibrary();
		// library and soundSettings are inherited fields set here; hasSound and buildSoundClip
		// read them, so neither may run before this point.
		soundSettings = library.getSizing();

		ConnectorViewlet shape = (ConnectorViewlet) getSpec();
		Shape outline = (Shape) getSymbol();

		// A no-op constraint starts at item start plus parent start and lasts the item's end value
		// (start 5, parent start 20, end 30 gives frames 25 to 55); a duration rule uses the same
		// start and ends at the parent's last end inside a container, or at the parent's end
		// otherwise.
		constraints:
		{
			if (shape.getConstraint() instanceof ResetOriginBehavior)
			{
				setReady(false);
				if (debugFlag == 0)
				{
					break constraints;
				}
			}

			if (shape.getConstraint() instanceof NoOpBehavior)
			{
				setReady(true);
				setLastFrame(shape.getStart() + shape.getParent().getStart());
				setTargetFrame(getLastFrame() + shape.getEnd());
				if (debugFlag == 0)
				{
					break constraints;
				}
			}

			if (shape.getConstraint() instanceof DurationRule)
			{
				setReady(true);
				setLastFrame(shape.getStart() + shape.getParent().getStart());
				if (shape.getParent() instanceof ContainerShape)
				{
					setTargetFrame(shape.getParent().getLastEnd());
					if (debugFlag != 0)
					{
						setTargetFrame(shape.getParent().getEnd());
					}
				}
				else
				{
					setTargetFrame(shape.getParent().getEnd());
				}
			}
		}

		MovieClip clip = new MovieClip();
		Frame frame = clip.appendFrame();
		Actions actions = frame.actions(8);
		actions.setObjectToVariable(STRINGS[20],
			STRINGS[16]);
		actions.setActionscriptVariable(STRINGS[0],
			STRINGS[14]);
		// The ready flag is written as one of two stored strings rather than a boolean.
		actions.setActionscriptVariable(STRINGS[27],
			isReady() ? STRINGS[8] : STRINGS[9]);
		// Both frames pass through toFrame, the same conversion placeFrames uses, so the variables
		// match where the clip is placed.
		actions.setActionscriptVariable(STRINGS[7],
			toFrame(getLastFrame()));
		actions.setActionscriptVariable(STRINGS[1],
			toFrame(getTargetFrame()));
		actions.setActionscriptVariable(STRINGS[23],
			hasSound(shape));

		if (hasSound(shape))
		{
			// The name is built like the one placeFrames gives the sound clip instance, so scripts
			// can reach it.
			actions.setActionscriptVariable(STRINGS[19],
				STRINGS[11] + getSpec().getName() + STRINGS[10]);

		}

		actions.createArray(STRINGS[15]);
		actions.createArray(STRINGS[25]);
		actions.createArray(STRINGS[13]);
		// Start-handle variables are added only when the handle has items; otherwise the flag is
		// written false.
		if (shape.getStartHandle() != null
			&& shape.getStartHandle().getItems().size() > 0)
		{
			addVariables(actions);
			if (debugFlag != 0)
			{
				actions.setActionscriptVariable(STRINGS[17],
					false);
			}
		}
		else
		{
			actions.setActionscriptVariable(STRINGS[17],
				false);
		}
		// Inside a container the clip gets one mode value and the last flag false; elsewhere the
		// other mode value and the last flag true.
		if (shape.getParent() instanceof ContainerShape)
		{
			actions.setActionscriptVariable(STRINGS[12],
				STRINGS[22]);
			actions.setActionscriptVariable(STRINGS[21],
				false);
			actions.setActionscriptVariable(STRINGS[24],
				false);
			if (debugFlag != 0)
			{
				actions.setActionscriptVariable(STRINGS[12],
					STRINGS[18]);
				actions.setActionscriptVariable(STRINGS[21],
					false);
				actions.setActionscriptVariable(STRINGS[24],
					true);
			}
		}
		else
		{
			actions.setActionscriptVariable(STRINGS[12],
				STRINGS[18]);
			actions.setActionscriptVariable(STRINGS[21],
				false);
			actions.setActionscriptVariable(STRINGS[24],
				true);
		}
		// Handlers for three event codes are appended to the same block after the variables, so
		// they must come before end and done close it.
		SwfActionWriter actionWriter = new SwfActionWriter(
			movie);

		actionWriter.addHandler(shape,
			actions,
			5);
		actionWriter.addHandler(shape,
			actions,
			6);
		actionWriter.addHandler(shape,
			actions,
			8);

		actions.end();
		actions.done();

		frame = clip.appendFrame();
		// When pending, the second frame runs the actions from frame 1 of the options' show clip
		// and the button moves to a third frame.
		if (isPending())
		{
			frame.setActions(movie.getOptions()
				.getShowClip()
				.getFrame(1)
				.getActions());
			frame = clip.appendFrame();
		}

		// The button built from the outline and the bare outline share this frame, which also
		// takes the frame-1 actions of the options' movie.
		frame.placeMovieClip(FlashHelper.buildButton(movie.getOptions(),
			outline),
			new Transform(0.0,
				0.0),
			null,
			STRINGS[26],
			null);

		frame.setActions(movie.getOptions()
			.getMovie()
			.getFrame(1)
			.getActions());

		frame.placeSymbol(outline,
			0,
			0);

		// The final stop frame keeps the clip from looping back to its variable frame.
		frame = clip.appendFrame();
		frame.stop();

		//build sound clip
		buildSoundClip(shape);

		// From here on getSymbol returns the MovieClip, not the Shape.
		setSymbol(clip);
		if (Node.flag)
		{
			debugFlag++;
			MovieElement.debugLevel = debugFlag;
		}
	}

	/**
	 * False when the item has no connector, the connector has no sound, or the library layout is
	 * NONE.
	 */
	protected boolean hasSound(ConnectorViewlet shape)
	{
		boolean result = true;
		if (shape.getConnector() == null
			|| shape.getConnector().getSound() == null
			|| library.getLayout() == AudioQuality.NONE)
		{
			result = false;
		}
		return result;
	}

	/**
	 * Frames are a variable frame, then the stream header with the first block, then one frame per
	 * further block and an empty stop frame; three blocks give five frames.
	 */
	protected void buildSoundClip(ConnectorViewlet shape)
		throws Exception
	{
		int debugFlag = MovieElement.debugLevel;

		if (!hasSound(shape))
		{
			return;
		}

		// A clip already built is kept, so repeated calls do not read the audio again.
		if (soundClip == null)
		{
			soundClip = new MovieClip();
			Frame frame = soundClip.appendFrame();

			Actions actions = frame.actions(8);
			actions.setActionscriptVariable(STRINGS[0],
				STRINGS[3]);
			actions.setActionscriptVariable(STRINGS[4],
				STRINGS[2]);
			actions.setActionscriptVariable(STRINGS[7],
				toFrame(getLastFrame()));
			actions.setActionscriptVariable(STRINGS[1],
				toFrame(getTargetFrame()));
			actions.setActionscriptVariable(STRINGS[6],
				isReady() ? STRINGS[8] : STRINGS[9]);
			actions.setActionscriptVariable(STRINGS[5],
				false);
			actions.end();
			actions.done();

			// The audio is opened at the library layout's quality and cut into blocks of the
			// sizing's block size; MP3Helper fills sampleBlocks and returns the stream header.
			AudioInputStream audio = AudioUtils.openStream(shape.getConnector()
				.getSound(),
				library.getLayout());
			ArrayList<byte[]> sampleBlocks = new ArrayList();
			SoundStreamHead header = MP3Helper.streamingBlocks(audio,
				soundSettings.getBlockSize(),
				sampleBlocks);

			frame = soundClip.appendFrame();
			frame.setSoundHeader(header);
			Iterator<byte[]> blocks = sampleBlocks.iterator();
			while (blocks.hasNext())
			{
				byte[] mp3 = (byte[]) blocks.next();
				frame.setSoundData(mp3);
				frame = soundClip.appendFrame();
				if (debugFlag != 0) return;
			}
			frame.stop();
		}
	}

	/**
	 * A pending symbol is placed on scene frame 2; otherwise it goes on its first frame and, in
	 * the cases below, is removed at its target frame.
	 */
	@Override
	public void placeFrames()
	{
		int debugFlag = MovieElement.debugLevel;
		SceneClip scene = getMovie();

		if (isPending())
		{
			// Pads the scene so frame 2 can be used.
			while (scene.getFrameCount() < 2)
			{
				scene.appendFrame();
				if (debugFlag != 0) return;
			}
			Frame frame = scene.getFrame(2);
			if (frame == null)
			{
				frame = scene.appendFrame();
			}
			frame.placeMovieClip(getSymbol(),
				getTransform(),
				getAlphaTransform(),
				STRINGS[11] + getSpec().getName(),
				null);
			if (soundClip != null)
			{
				frame.placeMovieClip(soundClip,
					null,
					null,
					STRINGS[11] + getSpec().getName() + STRINGS[10],
					null);
			}
			if (debugFlag == 0) return;
		}

		// Equal ends are widened by one, so an item spanning frame 7 to 7 is placed at 7 and
		// removed at 8.
		int start = toFrame(getLastFrame());
		int end = toFrame(getTargetFrame());
		if (start == end)
		{
			end++;
		}

		// The body runs once, leaving by break or return.
		for (;;)
		{
			// Pads the scene so frame end exists before instances are removed there.
			while (scene.getFrameCount() < end)
			{
				scene.appendFrame();
				if (debugFlag != 0) return;
			}
			Frame frame = scene.getFrame(start);
			Instance instance = frame.placeMovieClip(getSymbol(),
				getTransform(),
				getAlphaTransform(),
				STRINGS[11] + getSpec().getName(),
				null);
			Instance sound = null;
			if (soundClip != null)
			{
				sound = frame.placeMovieClip(soundClip,
					null,
					null,
					STRINGS[11] + getSpec().getName() + STRINGS[10],
					null);
			}

			//inside a layout group, remove the instances at the target frame
			if (getSpec().getParent() instanceof ContainerShape)
			{
				// Inside a container the clip is removed at end; with no sound instance the method
				// stops here, otherwise the sound instance is removed at the same frame.
				scene.getFrame(end)
					.remove(instance);
				if (sound == null)
				{
					break;
				}
				scene.getFrame(end)
					.remove(sound);
				if (debugFlag == 0) break;
			}

			// Outside a container, removal happens only when end is before the movie's total
			// frames and that frame exists, so an item running to the last frame stays placed.
			if (end < movie
				.getTotalFrames())
			{
				Frame dedicatedFrame = scene.getFrame(end);
				if (dedicatedFrame != null)
				{
					dedicatedFrame.remove(instance);
					if (sound != null)
					{
						dedicatedFrame.remove(sound);
					}
				}
			}

			break;
		}
	}

	//first step of decoding a stored string
	private static char[] toXorChars(String text)
	{
		// Only a one-char text is changed, by xor with a fixed constant; empty or longer text
		// passes through unchanged.
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x2b;
		}
		return chars;
	}

	//xors each char with a key cycling over five values
	private static String decode(char[] chars)
	{
		// Works in place on the array, which toCharArray returned as a fresh copy.
		int length = chars.length;
		for (int i = 0; i < length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 22;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 43;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the pooled instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}
}
