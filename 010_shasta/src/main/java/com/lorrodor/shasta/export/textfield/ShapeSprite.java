/*
 * Builds a Flash movie clip for a rich-text diagram node and places it on the parent movie's
 * timeline. initialize first loads the node's shape, either from the shared shape cache or by
 * rendering it, and then buildClip wraps that shape in a MovieClip. The clip's first frame sets
 * ActionScript variables for the lock state and the start and end frames, and the clip gets one
 * clickable highlight clip per slot pair. When the node has an audio file, a separate streaming
 * sound clip is also built. placeSymbol then puts the clips either on frame 2 (unlocked) or across
 * the start-to-end frame range with optional four-frame fades.
 */
package com.lorrodor.shasta.export.textfield;

import com.lorrodor.shasta.view.ZoomLevel2;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.AlphaTransform;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.diagram.SlotPair;
import com.lorrodor.shasta.data.FlashImages;
import com.lorrodor.shasta.export.actions.SlotPairActionWriter;
import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.rules.NoopRule;
import com.lorrodor.shasta.rules.RateRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.rules.ZeroPositionRule;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.yodeler.QSoundUtilities;

import java.awt.Rectangle;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Produces a sprite from a component that can define itself as an SWF shape.
 */
public class ShapeSprite extends SymbolPlacement {

	/**
	 * Built once at class load; the indices serve throughout as ActionScript variable names,
	 * variable values and log messages.
	 */
	private static final String[] LABELS = newlabels();
	private static Logger log5 = LogConfig.getLogger(decode(prepare("")));
	/**
	 * Holds the same string as LABELS[11], which this class prepends to the source id to name
	 * instances.
	 */
	protected final String symbolPrefix = LABELS[11];
	/**
	 * Built at most once by buildSoundClip and left null when the node has no sound; placeSymbol
	 * places it beside the main clip only when non-null.
	 */
	private MovieClip soundClip;

	public ShapeSprite(MovieElement parMovie,
			Node context) throws Exception {
		super(parMovie, context);
	}

	/**
	 * Order matters: loadShape sets the symbol to a Shape, and buildClip reads it back through
	 * getSymbol before replacing it with the wrapping MovieClip.
	 */
	@Override
	protected void initialize() throws Exception {

		loadShape();

		buildClip();
	}

	protected void loadShape() {

		// The cast assumes the source info is a RichTextViewlet; anything else throws
		// ClassCastException.
		RichTextViewlet rts = (RichTextViewlet) getSourceInfo();

		// The cache key is the decimal id, e.g. id 42 looks up "42"; on a miss the shape is
		// rendered at default zoom and is not stored back here.
		Shape shape = (Shape) MovieElement.getShapeCache().get(Integer.toString(rts.getId()));
		if (shape == null) {

			shape = FlashImages.toShape(rts,
					ZoomLevel2.DEFAULT, true);
		}
		setSymbol(shape);
	}

	protected void buildClip() throws Exception {

		RichTextViewlet group = (RichTextViewlet) getSourceInfo();
		com.cyravik.flash.movie.Shape shape = (com.cyravik.flash.movie.Shape) getSymbol();

		this.movie = getParentMovie().getDocument();
		context = movie.getSizing();
		// Fading starts enabled only when the sizing allows it and the node is a header or inner
		// type; the constraint branches below may turn it off again.
		setEnabled(context.isFadingAllowed() && (group.isHeader() || group.isInnerType()));

		// The constraint decides lock and frame range. For NoopRule or RateRule, start is the
		// node's start plus its parent's start, and end is start plus length: start 5, parent
		// start 20, length 30 gives frames 25 to 55. Other constraint types not listed leave lock
		// and frames unchanged.
		if (group.getConstraint() instanceof ZeroPositionRule) {
			setLocked(false);
			setEnabled(false);
		} else if (group.getConstraint() instanceof NoopRule
				|| group.getConstraint() instanceof RateRule) {
			setLocked(true);
			setStartFrame(group.getStart() + group.getParent().getStart());
			setEndFrame(getStartFrame() + group.getLength());
		} else if (group.getConstraint() instanceof ShiftLengthAction) {
			setLocked(true);

			setStartFrame(group.getStart() + group.getParent().getStart());

			// With a ContainerShape parent the end is the parent's end frame; otherwise it is the
			// parent's length.
			if (group.getParent() instanceof ContainerShape) {
				setEndFrame(group.getParent().getEnd());
				if (strict)
					setEndFrame(group.getParent().getLength());
			} else
				setEndFrame(group.getParent().getLength());
		}

		// The first frame carries all the setup variables; the lock flag written below is
		// LABELS[7] when locked and LABELS[10] otherwise.
		MovieClip clip = new MovieClip();
		Frame frame = clip.appendFrame();
		// Set up some plain old AS variables
		Actions frameActions = frame.actions(8);
		frameActions.setActionscriptVariable(LABELS[9], LABELS[28]);
		// Set up the instance's locked and start/end vars
		frameActions.setActionscriptVariable(LABELS[25],
				isLocked() ? LABELS[7] : LABELS[10]);
		// Start and end are stored as timeline indices converted by computeFrameIndex, not as raw
		// node frames.
		frameActions.setActionscriptVariable(LABELS[1],
				computeFrameIndex(getStartFrame()));
		frameActions.setActionscriptVariable(LABELS[5],
				computeFrameIndex(getEndFrame()));

		frameActions.setActionscriptVariable(LABELS[32], hasSound(group));
		frameActions.setActionscriptVariable(LABELS[27], true);

		if (hasSound(group)) {

			// This name is prefix, id and suffix, the same name placeSymbol gives the sound clip
			// instance, so the script can find it.
			frameActions.setActionscriptVariable(LABELS[30], LABELS[11]
					+ this.getSourceInfo().getId() + LABELS[12]);
		}

		// Unlocked clips override the LABELS[27] flag set true above, then gain a second frame
		// copying the unlock template's frame-1 actions and a third frame that will hold the
		// shape, giving three frames instead of one.
		if (this.isUnlocked()) {
			if (group.getParent() instanceof ContainerShape) {
				frameActions.setActionscriptVariable(LABELS[31],
						LABELS[26]);
				frameActions.setActionscriptVariable(LABELS[33], false);
				frameActions.setActionscriptVariable(LABELS[27], false);

				if (strict) {
					frameActions.setActionscriptVariable(LABELS[31],
							LABELS[29]);
					frameActions.setActionscriptVariable(LABELS[33], false);
					frameActions.setActionscriptVariable(LABELS[27], false);
				}
			} else {
				frameActions.setActionscriptVariable(LABELS[31],
						LABELS[29]);
				frameActions.setActionscriptVariable(LABELS[33], false);
				frameActions.setActionscriptVariable(LABELS[27], false);
			}
			frame = clip.appendFrame();
			frame.setActions(parentMovie.getContext().getUnlockTemplate().getFrame(1)
					.getActions());
			frame = clip.appendFrame();

		}

		// The shape goes at the origin of the last appended frame: frame one for locked clips,
		// frame three for unlocked ones.
		frame.placeSymbol(shape, 0, 0);

		// The actions are closed only after every variable, including those from the unlocked
		// branch, has been set.
		frameActions.end();
		frameActions.done();
		addHighlightRects(group, frame);
		// Runs after the frame range is settled, because the sound clip copies the same start, end
		// and lock values.
		buildSoundClip(group);

		setSymbol(clip);
	}

	/**
	 * True only when the node has a file node with a non-null file and the movie's audio layout is
	 * not NONE.
	 */
	protected boolean hasSound(RichTextViewlet group) {

		if (group.findFileNode() == null
				|| group.findFileNode().getFile() == null
				|| this.movie.getLayout() == AudioQuality.NONE)
			return false;
		return true;
	}

	protected void buildSoundClip(RichTextViewlet group) throws Exception {

		// Returns early without sound or when already built, so repeated calls create one sound
		// clip.
		if (!hasSound(group) || this.soundClip != null)
			return;

		log5.debug(LABELS[8]);
		soundClip = new MovieClip();
		Frame frame = soundClip.appendFrame();

		Actions frameActions = frame.actions(8);
		frameActions.setActionscriptVariable(LABELS[9], LABELS[3]);
		frameActions.setActionscriptVariable(LABELS[6], LABELS[0]);
		frameActions.setActionscriptVariable(LABELS[1],
				computeFrameIndex(getStartFrame()));
		frameActions.setActionscriptVariable(LABELS[5],
				computeFrameIndex(getEndFrame()));
		frameActions.setActionscriptVariable(LABELS[4],
				isLocked() ? LABELS[7] : LABELS[10]);
		frameActions.setActionscriptVariable(LABELS[2], false);
		frameActions.end();
		frameActions.done();

		// The MP3 stream is read in the layout's format, with the run mode taken from
		// SoundSettings.
		InputStream mp3Input = QSoundUtilities
				.getMp3InputStream(group.findFileNode().getFile(), this.movie.getLayout().getFormat(),
						SoundSettings.isNormalRun());

		ArrayList<byte[]> dataBlocks = new ArrayList<byte[]>();
		// Fills dataBlocks as a side effect and returns the stream header, which goes on the
		// clip's second frame.
		SoundStreamHead head = MP3Helper.streamingBlocks(mp3Input,
				context.getFrameRate(), dataBlocks);
		frame = soundClip.appendFrame();
		frame.setSoundHeader(head);

		// Each block sits on its own frame and a new frame is appended after it: three blocks fill
		// frames 2 to 4 and leave frame 5 empty for the stop.
		for (byte[] data : dataBlocks) {
			frame.setSoundData(data);
			frame = soundClip.appendFrame();
			if (strict)
				return;
		}

		// With no blocks at all, the stop lands on frame 2 beside the header.
		frame.stop();
	}

	protected void addHighlightRects(RichTextViewlet group, Frame frame)
			throws Exception {

		// Each slot pair becomes its own child clip holding one button drawn from all of that
		// pair's rectangles.
		Map<SlotPair, List<Rectangle>> slotRects = group.collectSlotMap();

		for (SlotPair slot : slotRects.keySet()) {

			List<Rectangle> rects = slotRects.get(slot);
			MovieClip lcClip = new MovieClip();
			Frame rectFrame = lcClip.appendFrame();

			Actions rectActions = rectFrame.actions(8);
			rectActions.setObjectToVariable(LABELS[17], LABELS[15]);
			rectActions.setActionscriptVariable(LABELS[9], LABELS[18]);
			rectActions.createArray(LABELS[22]);
			rectActions.createArray(LABELS[23]);

			// The theme name is written only when slot A exists and has children.
			if (slot.getSlotA() != null && slot.getSlotA().getChildren().size() > 0)
				rectActions.setActionscriptVariable(LABELS[16], parentMovie
						.getDocument().getTheme().getName());

			log5.debug(LABELS[24]);
			SlotPairActionWriter alw = new SlotPairActionWriter(getParentMovie());
			alw.writeField(slot, rectActions, 5);
			alw.writeField(slot, rectActions, 6);

			Shape shape = new Shape();

			for (Rectangle rect : rects) {
				log5.debug(LABELS[20]);

				log5.debug(LABELS[19] + rect);

				// Each rectangle is traced as a closed clockwise path from its top-left:
				// (10,20,30,5) gives move(10,20), then lines to (40,20), (40,25), (10,25) and back
				// to (10,20).
				shape.defineFillStyle(new Color(100, 0, 0));
				shape.setLeftFillStyle(1);
				shape.move(rect.getX(), rect.getY());
				shape.line(rect.getX() + rect.getWidth(),
						rect.getY());
				shape.line(rect.getX() + rect.getWidth(),
						rect.getY() + rect.getHeight());
				shape.line(rect.getX(), rect.getY() + rect
						.getHeight());
				shape.line(rect.getX(), rect.getY());

				if (strict)
					break;
			}

			Symbol btnSymbol = FlashImages.buttonFor(parentMovie.getContext(),
					shape);
			// The button is offset by (3,3) inside the slot clip and named LABELS[21].
			rectFrame.placeMovieClip(btnSymbol, new Transform(3D, 3D),
					(AlphaTransform) null, LABELS[21], null);
			rectActions.end();
			rectActions.done();
			// The slot clip's second frame reuses the actions of frame 1 of the context's movie.
			Frame defaultButtonFrame = lcClip.appendFrame();
			defaultButtonFrame.setActions(parentMovie.getContext().getMovie().getFrame(1)
					.getActions());
			// Each slot clip sits unnamed at the origin of the shape's frame.
			frame.placeMovieClip(lcClip, new Transform(0D, 0D),
					(AlphaTransform) null, (String) null, null);
			if (strict)
				return;
		}

	}

	@Override
	public void placeSymbol() {

		MovieElement movie = this.getParentMovie();
		if (isUnlocked()) {

			// make sure the movie has a second frame
			while (movie.getFrameCount() < 2) {
				movie.appendFrame();
				if (strict)
					return;
			}

			// Falls back to appending a frame if frame 2 still cannot be fetched.
			Frame frame = movie.getFrame(2);
			if (frame == null)
				frame = movie.appendFrame();
			Instance instance = frame.placeMovieClip(getSymbol(),
					getTransform(), getAlphaTransform(), LABELS[11]
							+ this.getSourceInfo().getId(), null);
			log5.debug(LABELS[14] + instance.getDepth());
			if (this.soundClip != null) {

				log5.debug(LABELS[13]);
				Instance soundClipInstance = frame.placeMovieClip(soundClip,
						null, null, LABELS[11]
								+ this.getSourceInfo().getId() + LABELS[12],
						null);
				log5.debug(LABELS[14]
								+ soundClipInstance.getDepth());
			}

			if (!strict)
				return;
		}

		// Equal start and end push end up by one, so the instance always spans at least one frame.
		int startFrame = computeFrameIndex(getStartFrame());
		int endFrame = computeFrameIndex(getEndFrame());
		if (startFrame == endFrame)
			endFrame++;

		// in strict mode a single appended frame skips the length check
		boolean checkLength = true;
		while (movie.getFrameCount() < endFrame) {
			movie.appendFrame();
			if (strict) {
				checkLength = false;
				break;
			}
		}

		// Fade-in and fade-out take four frames each, so a span under eight disables fading: start
		// 10, end 16 gives 6 and no fade.
		if (checkLength && endFrame - startFrame < 8) {
			setEnabled(false);
		}

		Frame frame = movie.getFrame(startFrame);
		Instance symInstance = frame.placeMovieClip(getSymbol(),
				getTransform(), getAlphaTransform(), LABELS[11]
						+ this.getSourceInfo().getId(), null);

		Instance soundClipIn = null;

		if (soundClip != null) {
			log5.debug(LABELS[13]);
			soundClipIn = frame.placeMovieClip(soundClip, null, null,
					LABELS[11] + this.getSourceInfo().getId()
							+ LABELS[12], null);
		}

		// Labeled so a break can leave both fade loops at once.
		fading: {
			if (isEnabled()) {
				// fade in over the first four frames
				int lp = 0;
				for (; lp < 4; lp++) {
					AlphaTransform alpha = new AlphaTransform();
					// Multipliers run 0.25, 0.5, 0.75 and 1.0 over frames start to start+3.
					alpha.setMultAlpha((lp + 1) * .25D);
					frame = movie.getFrame(lp + startFrame);
					frame.alter(symInstance, getTransform(), alpha);
					if (strict) {
						lp++;
						break;
					}
				}
				if (!strict)
					lp = 0;

				// fade out over the last four frames
				for (; lp < 4; lp++) {
					AlphaTransform alpha = new AlphaTransform();
					// Multipliers run 1.0 down to 0.25 over the four frames before end: end 30
					// alters frames 26 to 29.
					alpha.setMultAlpha((4 - lp) * .25D);
					frame = movie.getFrame(endFrame - (4 - lp));
					frame.alter(symInstance, getTransform(), alpha);
					if (strict)
						break fading;
				}
			}

			// inside a container the instances are removed at the end frame
			if (this.getSourceInfo().getParent() instanceof ContainerShape) {
				frame = movie.getFrame(endFrame);
				frame.remove(symInstance);
				if (soundClipIn == null)
					return;
				frame = movie.getFrame(endFrame);
				frame.remove(soundClipIn);
				if (!strict)
					return;
			}
		}

		// Otherwise the instances are removed at the end frame only when it lies before the
		// parent's computed frame count.
		if (endFrame < parentMovie.computeFrameCount()) {
			frame = movie.getFrame(endFrame);
			if (frame != null) {
				frame.remove(symInstance);
				if (soundClipIn != null) {

					frame.remove(soundClipIn);
				}
			}
		}
	}

	/**
	 * Fills all 34 slots, each by passing a literal through prepare and then decode.
	 */
	private static String[] newlabels() {
		String[] labels = new String[34];
		labels[0] = decode(prepare(""));
		labels[1] = decode(prepare(""));
		labels[2] = decode(prepare(""));
		labels[3] = decode(prepare(""));
		labels[4] = decode(prepare(""));
		labels[5] = decode(prepare(""));
		labels[6] = decode(prepare(""));
		labels[7] = decode(prepare(""));
		labels[8] = decode(prepare(""));
		labels[9] = decode(prepare(""));
		labels[10] = decode(prepare(""));
		labels[11] = decode(prepare(""));
		labels[12] = decode(prepare(""));
		labels[13] = decode(prepare(""));
		labels[14] = decode(prepare(""));
		labels[15] = decode(prepare(""));
		labels[16] = decode(prepare(""));
		labels[17] = decode(prepare(""));
		labels[18] = decode(prepare(""));
		labels[19] = decode(prepare(""));
		labels[20] = decode(prepare(""));
		labels[21] = decode(prepare(""));
		labels[22] = decode(prepare(""));
		labels[23] = decode(prepare(""));
		labels[24] = decode(prepare(""));
		labels[25] = decode(prepare(""));
		labels[26] = decode(prepare(""));
		labels[27] = decode(prepare(""));
		labels[28] = decode(prepare(""));
		labels[29] = decode(prepare(""));
		labels[30] = decode(prepare(""));
		labels[31] = decode(prepare(""));
		labels[32] = decode(prepare(""));
		labels[33] = decode(prepare(""));
		return labels;
	}

	/**
	 * Turns an encoded literal into its characters, masking a single
	 * character on its own.
	 */
	private static char[] prepare(String str) {
		char[] charArray = str.toCharArray();
		// A one-character input is therefore masked twice: here and again by decode at index 0.
		if (charArray.length == 1)
			charArray[0] = (char) (charArray[0] ^ 'p');
		return charArray;
	}

	/**
	 * XORs the characters with a five-character key and interns the result.
	 */
	private static String decode(char[] charArray) {
		// The key character cycles by position mod 5, e.g. index 7 uses the third key character;
		// the array is changed in place.
		for (int lp = 0, len = charArray.length; len > lp; lp++) {
			charArray[lp] = (char) (charArray[lp] ^ (lp % 5 == 0 ? '}'
					: (lp % 5 == 1 ? 'a' : (lp % 5 == 2 ? '-'
							: (lp % 5 == 3 ? 'M' : 'p')))));
		}
		// Interning makes equal decoded labels share one String instance.
		return new String(charArray).intern();
	}
}
