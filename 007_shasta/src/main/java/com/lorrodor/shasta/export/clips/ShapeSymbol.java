/*
 * Turns a shape node into an exported clip. setup fills a new Shape with fill and border styles,
 * lets drawOutline add the path, then has buildMovie wrap it. buildMovie builds a MovieClip: frame
 * one holds an ActionScript block of state variables and event handlers, a later frame holds a
 * button built from the shape and the shape itself, and a last frame stops. If the node has sound,
 * addSoundTrack builds a second clip that streams it. placeInMovie puts both clips on the
 * exporter's timeline under names built from the node's tag. getSymbol moves from Shape to
 * MovieClip along the way, and movieInfo and movieSettings must be set before the sound steps read
 * them.
 */
package com.lorrodor.shasta.export.clips;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.actions3.ButtonActionWriter;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.layout.ResetTask;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.ShapeNode;
import com.lorrodor.shasta.view.ViewNode;
import com.lorrodor.yodeler.QSoundUtilities;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ShapeSymbol extends ClipElement {

	private static Logger logger;
	
	/**
	 * Created at most once per instance. A non-null value makes placeInMovie place the sound clip
	 * next to the shape clip.
	 */
	private MovieClip soundClip;
	
	/**
	 * The same label-table entry that prefixes every instance name placeInMovie gives the clips.
	 */
	protected final String symbolName = lookup(0);
	
	protected ShapeSymbol(MovieSymbolClip symbol, ViewNode viewNode) throws Exception {
		super(symbol, viewNode);
	}

	@Override
	protected void setup() throws Exception {
		buildFill();
		drawOutline();
		buildMovie();
	}
	
	protected void buildFill() {
		ShapeNode shape = (ShapeNode) getClipInfo();
		Shape flashShape = new Shape();
		// Style indices count from 1. So index 1 below picks the single fill, and the line style
		// when one is defined.
		flashShape.defineFillStyle(FlashImages.toAlphaColor(shape.getFillColor(), shape.getAlpha()));
		// A border width of zero or less defines and selects no line style, so the shape has no
		// stroke.
		if (shape.getBorderWidth() > 0) {
			Color stroke = FlashImages.toFlashColor(shape.getBorderColor());
			flashShape.defineLineStyle(shape.getBorderWidth(), stroke);
			flashShape.setLineStyle(1);
		}
		flashShape.setLeftFillStyle(1);
		setSymbol(flashShape);
	}
	
	protected void drawOutline() {
		//no-op
	}
	
	protected void buildMovie() throws Exception {
		int flowGuard = ClipElement.guard;
		// These fields must be set here because hasSound and addSoundTrack read them later in this
		// same call.
		movieInfo = exporter.getSymbol().getMovieInfo();
		movieSettings = movieInfo.getDimensions();

		ShapeNode proxy = (ShapeNode) getClipInfo();

		Shape shape = (Shape) getSymbol();
		
		// finished is true unless the node's behavior is a ResetTask. It picks between two label
		// values in this script and in the sound clip's script.
		setFinished(true);
		if (proxy.getBehavior() instanceof ResetTask) {
			setFinished(false);
		}

		// Frame one of this movie carries the state script. When isUnfinished is true, frame two
		// takes the reset clip's actions, giving four frames instead of three.
		MovieClip movie = new MovieClip();
		Frame mainFrame = movie.appendFrame();
		Actions resetActions = mainFrame.actions(8);
		resetActions.setObjectToVariable(lookup(16), lookup(23));
		resetActions.setActionscriptVariable(lookup(6), lookup(17));
		resetActions.setActionscriptVariable(lookup(22), getFinished() ? lookup(3) : lookup(10));
		resetActions.setActionscriptVariable(lookup(7), toFrame(getFirstFrame()));
		resetActions.setActionscriptVariable(lookup(5), toFrame(getLastFrame()));
		resetActions.setActionscriptVariable(lookup(13), hasSound(proxy));
		
		if (hasSound(proxy)) {
			// The instance name is label 0 + tag + label 1, the same name placeInMovie gives the
			// sound clip. This lets the script reach it.
			resetActions.setActionscriptVariable(lookup(24), lookup(0) + getClipInfo().getTag() + lookup(1));
		}
		
		resetActions.createArray(lookup(20));
		resetActions.createArray(lookup(14));
		resetActions.createArray(lookup(25));
		
		// The root-variable path is taken only when the input port exists and has at least one
		// child.
		boolean rootVariable = proxy.getInputPort() != null && proxy.getInputPort().getChildren().size() > 0;
		if (rootVariable) {
			setRootVariable(resetActions);
			if (flowGuard != 0) {
				resetActions.setActionscriptVariable(lookup(26), false);
			}
		} else {
			resetActions.setActionscriptVariable(lookup(26), false);
		}

		// A node whose parent is a PageLayout gets one set of three values, and any other node
		// gets the second set.
		boolean inEdit = proxy.getParent() instanceof PageLayout;
		if (inEdit) {
			resetActions.setActionscriptVariable(lookup(27), lookup(15));
			resetActions.setActionscriptVariable(lookup(12), true);
			resetActions.setActionscriptVariable(lookup(19), false);
			if (flowGuard != 0) {
				resetActions.setActionscriptVariable(lookup(27), lookup(18));
				resetActions.setActionscriptVariable(lookup(12), false);
				resetActions.setActionscriptVariable(lookup(19), getFinished());
			}
		} else {
			resetActions.setActionscriptVariable(lookup(27), lookup(18));
			resetActions.setActionscriptVariable(lookup(12), false);
			resetActions.setActionscriptVariable(lookup(19), getFinished());
		}

		// Handlers for event codes 5, 6 and 8 go into the same action block. end and done close
		// that block, so every writer must run before them.
		ButtonActionWriter triggerWriter = new ButtonActionWriter(exporter);
		triggerWriter.writeForEvent(proxy, resetActions, 5);
		triggerWriter.writeForEvent(proxy, resetActions, 6);
		triggerWriter.writeForEvent(proxy, resetActions, 8);
		resetActions.end();
		resetActions.done();
		
		Frame frame = movie.appendFrame();
		if (isUnfinished()) {
			Frame internalResetFrame = exporter.getContext().getResetClip().getFrame(1);
			FlashImages.copyActions(internalResetFrame, frame);
			frame = movie.appendFrame();
		}

		// The button wraps the shape and sits at the origin. The shape is placed again on the same
		// frame, and the internal clip's frame-one actions are copied there too.
		MovieClip button = FlashImages.simpleButton(
				exporter.getContext(),
				shape);
		frame.placeMovieClip(
				button,
				new Transform(0.0, 0.0),
				null,
				lookup(21),
				null);
		Frame internalFrame = exporter.getContext().getInternalClip().getFrame(1);
		FlashImages.copyActions(internalFrame, frame);
		frame.placeSymbol(shape, 0, 0);
		// This empty last frame holds a stop, so playback halts after the button frame.
		movie.appendFrame().stop();

		// Runs before setSymbol, while getSymbol still returns the Shape that the sound step does
		// not use.
		addSoundTrack(proxy);
		setSymbol(movie);
		
		// shared guard counters
		if (LoggerFactory.stopFlag != 0) {
			flowGuard++;
			ClipElement.guard = flowGuard;
		}
	}
	
	/**
	 * True only when the node has a sound, that sound has data, and the movie's audio setting is
	 * not OFF.
	 */
	protected boolean hasSound(ShapeNode node) {
		if (node.getSound() != null && node.getSound().getData() != null
				&& movieInfo.getOrientation() != AudioQuality.OFF) {
			return true;
		}
		return false;
	}
	
	// builds a separate clip that streams the node's sound, once per symbol
	protected void addSoundTrack(ShapeNode node) throws Exception {
		int flowGuard = ClipElement.guard;
		if (hasSound(node) && soundClip == null) {
			soundClip = new MovieClip();
			// Frame one of the sound clip gets a script with the first and last frame numbers and
			// the finished flag. The streamed audio starts on frame two.
			Actions soundActions = soundClip.appendFrame().actions(8);
			soundActions.setActionscriptVariable(lookup(6), lookup(11));
			soundActions.setActionscriptVariable(lookup(4), lookup(2));
			soundActions.setActionscriptVariable(lookup(7), toFrame(getFirstFrame()));
			soundActions.setActionscriptVariable(lookup(5), toFrame(getLastFrame()));
			soundActions.setActionscriptVariable(lookup(9), getFinished() ? lookup(3) : lookup(10));
			soundActions.setActionscriptVariable(lookup(8), false);
			soundActions.end();
			soundActions.done();
			InputStream mp3InputStream = QSoundUtilities.getMp3InputStream(node.getSound().getData(),
					movieInfo.getOrientation().getFormat(), SoundSettings.isNormalRun());
			ArrayList<byte[]> blocks = new ArrayList<>();
			// Splits the MP3 stream into per-frame blocks at the movie's frame rate and returns
			// the stream header. The header goes on frame two.
			SoundStreamHead head = MP3Helper.streamingBlocks(mp3InputStream, movieSettings.getFrameRate(), blocks);
			Frame frame = soundClip.appendFrame();
			frame.setSoundHeader(head);
			// Each block goes on the current frame, then a new frame is appended. With 3 blocks,
			// frames 2 to 4 hold data and frame 5 is the empty frame that gets stop. With no
			// blocks, header and stop share frame 2.
			for (byte[] block : blocks) {
				frame.setSoundData(block);
				frame = soundClip.appendFrame();
				if (flowGuard != 0) {
					return;
				}
			}
			frame.stop();
		}
	}
	
	@Override
	public void placeInMovie() {
		int flowGuard = ClipElement.guard;
		MovieSymbolClip movie = getExporter();
		// An unfinished node is placed on frame two, after padding the timeline to at least two
		// frames.
		if (isUnfinished()) {
			while (movie.getFrameCount() < 2) {
				movie.appendFrame();
				if (flowGuard != 0) {
					return;
				}
			}
			Frame frame = movie.getFrame(2);
			if (frame == null) {
				frame = movie.appendFrame();
			}
			frame.placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(), lookup(0) + getClipInfo().getTag(), null);
			if (soundClip != null) {
				frame.placeMovieClip(soundClip, null, null, lookup(0) + getClipInfo().getTag() + lookup(1), null);
			}
			if (flowGuard == 0) {
				return;
			}
		}
		int firstFrame = toFrame(getFirstFrame());
		int lastFrame = toFrame(getLastFrame());
		// Equal first and last frames are widened by one, so the clip lasts one frame. For
		// example, first = last = 4 places it on frame 4 and removes it on frame 5.
		if (firstFrame == lastFrame) {
			lastFrame++;
		}
		// Pads the timeline so that both the placement frame and the removal frame exist.
		while (movie.getFrameCount() < lastFrame) {
			movie.appendFrame();
			if (flowGuard != 0) {
				return;
			}
		}
		Frame frame = movie.getFrame(firstFrame);
		Instance instance = frame.placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(), lookup(0) + getClipInfo().getTag(), null);
		Instance soundInstance = null;
		if (soundClip != null) {
			soundInstance = frame.placeMovieClip(soundClip, null, null, lookup(0) + getClipInfo().getTag() + lookup(1), null);
		}
		// take the clip off again at the end frame
		if (lastFrame < exporter.getTotalFrames()) {
			Frame endFrame = movie.getFrame(lastFrame);
			if (endFrame != null) {
				endFrame.remove(instance);
				if (soundInstance != null) {
					endFrame.remove(soundInstance);
				}
			}
		}
	}
	
	/**
	 * Only a one-character text has its char XORed with a fixed mask here; longer texts are passed
	 * through unchanged.
	 */
	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x59;
		return chars;
	}
	/**
	 * XORs each char in place with a key that cycles through five values by position, then interns
	 * the result. The array comes fresh from toCharArray, so changing it in place is harmless.
	 */
	private static String decodeXor(char[] obfuscated) {
		char[] chars = obfuscated;
		for (int i = 0, l = chars.length; i < l; i++) {
			chars[i] ^= (i % 5 == 0 ? 0x36 : (i % 5 == 1 ? 0x20 : (i % 5 == 2
					? 0x5c : (i % 5 == 3 ? 0x4c : 0x59))));
		}
		return new String(chars).intern();
	}
	private static final String[] labels = {
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
		decodeXor(toXorChars("")),
	};
	static {
		logger = LoggerFactory.getLogger(decodeXor(toXorChars("")));
	}
	/**
	 * Indexes labels directly, so an index outside the table throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String lookup(int i) {
		return labels[i];
	}
}
