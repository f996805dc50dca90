/*
 * Builds the Flash timeline for one page of a page document, with the builder itself serving as
 * the page's movie clip. build() picks a layout from what the page holds: a slot-shape page, a
 * table-shape page, a table-grid page, or a simple default. Each layout sets the frame duration
 * and puts set-up frames first. collectTimeline then wraps every page element in a PlacementState
 * whose symbol is that element's own sub-clip, and emitPlacements puts those symbols on a frame.
 * Event entries are pushed into ActionScript arrays, and timed frames are appended until the page
 * duration is covered. The elapsed-time and frame-duration fields, the pending and placed lists,
 * the collected sound clips and a static shape cache shared by every builder tie these steps
 * together, so the order of calls inside each layout method matters.
 */
package com.lorrodor.shasta.movie;

import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.flashskin.MovieClipSkin;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.AlphaColor;
import com.cyravik.flash.structs.AlphaTransform;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.audio.AudioFormatConverter;
import com.lorrodor.shasta.document2.Level;
import com.lorrodor.shasta.document2.AlignedImage;
import com.lorrodor.shasta.document2.ActionGroup;
import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.BookmarksStrings;
import com.lorrodor.shasta.document2.BaseItem;
import com.lorrodor.shasta.document2.CheckableItem;
import com.lorrodor.shasta.document2.ChildHolder;
import com.lorrodor.shasta.document2.ViewSettings;
import com.lorrodor.shasta.document2.Dropdown;
import com.lorrodor.shasta.document2.IconShape;
import com.lorrodor.shasta.document2.ImageViewlet;
import com.lorrodor.shasta.document2.JoinItem;
import com.lorrodor.shasta.document2.LabelViewlet;
import com.lorrodor.shasta.document2.MouseItem;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.document2.PagesStrings;
import com.lorrodor.shasta.document2.PairGroup;
import com.lorrodor.shasta.document2.Panel2;
import com.lorrodor.shasta.document2.PolygonShape;
import com.lorrodor.shasta.document2.RectangleShape;
import com.lorrodor.shasta.document2.ShapeViewlet;
import com.lorrodor.shasta.document2.SingleSlotShape;
import com.lorrodor.shasta.document2.TableGrid;
import com.lorrodor.shasta.document2.TableShape;
import com.lorrodor.shasta.document2.ToggleItem;
import com.lorrodor.shasta.document2.ViewSettings;
import com.lorrodor.shasta.document2.Window2;
import com.lorrodor.shasta.elements.CdataValue;
import com.lorrodor.shasta.elements.ConfigItem;
import com.lorrodor.shasta.elements.DescriptorNode;
import com.lorrodor.shasta.elements.EmptyNode;
import com.lorrodor.shasta.elements.IndexedItem;
import com.lorrodor.shasta.elements.LabeledText;
import com.lorrodor.shasta.elements.LinkIndex;
import com.lorrodor.shasta.elements.MarkerNode;
import com.lorrodor.shasta.elements.ObjectRef;
import com.lorrodor.shasta.elements.ReferenceIndex;
import com.lorrodor.shasta.elements.RepeatCount;
import com.lorrodor.shasta.elements.ItemList;
import com.lorrodor.shasta.elements.WindowSettings;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * A subclass of MovieClip, so every frame the layout methods append lands on this page's own
 * timeline. appendFrame is overridden so that frames appended here also advance the elapsed page
 * time.
 */
public class MovieBuilder2 extends MovieClip implements Tuning {

    /**
     * Logger for debug traces of placements, trace events and hit rectangles; it is created in the
     * static initializer, whose logger name goes through the same string unmasking as the other
     * constants.
     */
    private static Logger log;

	/**
	 * Offset added to a placement's own depth in emitPlacements; a placement with depth 3 is put
	 * at available depth 20 + 1 * 3 = 23, and the previous depth counter is restored afterwards.
	 */
	private static final int DEPTH_BASE = 20;

	/**
	 * Used as the index of the first fill or line style defined on a shape, and as the multiplier
	 * for placement depths in emitPlacements.
	 */
	private static final int FLAG_ONE = 1;

	/**
	 * Number of fade-in frames in buildTweenClip, and the base from which the fade-out offsets are
	 * counted back from the end frame.
	 */
	private static final double TWEEN_FRAMES = 4.0;

	/**
	 * Opacity added per fade-in frame, so the four fade-in frames get multipliers 0.25, 0.5, 0.75
	 * and 1.0.
	 */
	private static final double ALPHA_STEP = 0.25;

	/**
	 * Number of fade-out frames written before and at the end frame of a tween clip.
	 */
	private static final double TWEEN_STEPS = 4.0;

	/**
	 * Multiplier applied to the fade-out offset, so offsets 3, 2, 1 and 0 give opacities 0.75,
	 * 0.5, 0.25 and 0.
	 */
	private static final double ALPHA_STEP_SHORT = 0.25;

	/**
	 * Selects the primary slot and LIST_A in pushLayerActions, and is also the layer number of a
	 * button's up layer in makeButtonWithLayers.
	 */
	private static final int STATE_UP = 1;

	/**
	 * Selects the secondary slot and LIST_B, and is the layer number of a button's over layer.
	 */
	private static final int STATE_OVER = 2;

	/**
	 * Selects the tertiary slot and LIST_C, and is the layer number of a button's down layer.
	 */
	private static final int STATE_DOWN = 3;

	/**
	 * Selects the quaternary slot and LIST_D, and is the layer number of a button's hit layer.
	 */
	private static final int STATE_HIT = 4;

	/**
	 * Trigger code that makes the push*Actions methods read the first or start event holder and
	 * write to ENTER_LIST.
	 */
	private static final int ACTION_ENTER = 5;

	/**
	 * Trigger code that makes the push*Actions methods read the second or end event holder and
	 * write to EXIT_LIST.
	 */
	private static final int ACTION_EXIT = 6;

	/**
	 * ActionScript value that buildSimple assigns in frame one; the three other layouts assign
	 * CHILD_VAR to the same variable instead.
	 */
	private static final String ROOT_VAR;

	/**
	 * Value assigned in frame one by the slot-shape, table-shape and table-grid layouts, in place
	 * of ROOT_VAR.
	 */
	private static final String CHILD_VAR;

	/**
	 * Name of the ActionScript array that receives the primary-slot events.
	 */
	private static final String LIST_A;

	/**
	 * Name of the ActionScript array that receives the secondary-slot events.
	 */
	private static final String LIST_B;

	/**
	 * Name of the ActionScript array that receives the tertiary-slot events.
	 */
	private static final String LIST_C;

	/**
	 * Name of the ActionScript array that receives the quaternary-slot events.
	 */
	private static final String LIST_D;

	/**
	 * Name of the array created in each item sub-clip's first frame that collects the events run
	 * on entry.
	 */
	private static final String ENTER_LIST;

	/**
	 * Name of the array created in each item sub-clip's first frame that collects the events run
	 * on exit.
	 */
	private static final String EXIT_LIST;

	/**
	 * Depth that placeOverlay forces for its covering button, so the button sits above anything
	 * the page places at normal depths.
	 */
	private static final int TOP_DEPTH = 64000;

	/**
	 * The page being converted; its children, duration, colour, size and document drive every
	 * layout step.
	 */
	private Page item;

	/**
	 * Page identifier, written into frame-one variables, into the clip label, and into the values
	 * of play events.
	 */
	private int ownerId;

	/**
	 * Layer position given at construction; it is only exposed through getLayerIndex.
	 */
	private int layerIndex;

	/**
	 * Frame-one label, built once in the constructor from STRINGS[63] followed by the owner id.
	 */
	private String label;

	/**
	 * Supplies the template clips whose frame-one actions are copied into generated frames (open,
	 * close, exit, sound, combo, input and so on), as well as the page and wrapper clips.
	 */
	private MovieHolder template;

	/**
	 * Used by pushTraceEvent to look up the identifier assigned to a configuration item.
	 */
	private ItemList symbolMap;

	/**
	 * PlacementState wrappers collected for the page in document order; emitPlacements places each
	 * one that has a symbol.
	 */
	private ArrayList pending;

	/**
	 * Wrappers whose instances are currently on the timeline; removePlaced drains this list when
	 * it removes them.
	 */
	private ArrayList placed;

	/**
	 * Maps "" + element name to its wrapper; it is refilled on every collectTimeline, and an
	 * element with a null name is stored under the key "null".
	 */
	private HashMap byName;

	/**
	 * Sound-stream clips built while events are pushed; the position of each clip in this list is
	 * the suffix of the instance name its event refers to.
	 */
	private ArrayList soundClips;

	/**
	 * Static, so shapes, button loaders and clip skins built for one page are reused by every
	 * later builder until clearCache. Values of different kinds share this map, so a key used by
	 * one kind must not also be used by another kind, or the cast at lookup fails.
	 */
	private static HashMap shapeCache;

	/**
	 * Milliseconds of page time covered so far; only appendTimedFrame(true) advances it.
	 */
	private double elapsedTime;

	/**
	 * Set by each layout to 1000 divided by the layout's getHeight value; a value of 12 gives
	 * 83.33, and every timed frame adds that amount to elapsedTime.
	 */
	private double frameDuration;

	/**
	 * Set by each layout to TWEEN_FRAMES times the layout's getHeight value, for example 4 * 12 =
	 * 48.
	 */
	private double toleranceA;

	/**
	 * Set by each layout to TWEEN_STEPS times the layout's getHeight value.
	 */
	private double toleranceB;

	/**
	 * True only while buildSimple runs, because build() resets it to false first; buildTweenClip
	 * adds fades only when it is true.
	 */
	private boolean animated;

	/**
	 * Largest frame count of any embedded movie clip built by wrapMovie; buildSimple keeps
	 * appending frames until the page timeline reaches it.
	 */
	private int maxFrames;

	/**
	 * Next free index for sound-stream clips; the slot-shape, table-shape and table-grid layouts
	 * reset it to 0 before pushing events.
	 */
	private int soundIndex;

	/**
	 * Constant ActionScript names and values, indexed 0 to 64 and filled once in the static
	 * initializer.
	 */
	private static String[] STRINGS;

	static {
		// Every constant below passes first through scrambleToChars and then through
		// unscrambleToString, so each one is an interned string produced by the XOR unmasking.
		String[] strings = new String[65];
		ROOT_VAR = unscrambleToString(scrambleToChars(""));
		ENTER_LIST = unscrambleToString(scrambleToChars(""));
		LIST_A = unscrambleToString(scrambleToChars(""));
		LIST_B = unscrambleToString(scrambleToChars(""));
		LIST_C = unscrambleToString(scrambleToChars(""));
		CHILD_VAR = unscrambleToString(scrambleToChars(""));
		LIST_D = unscrambleToString(scrambleToChars(""));
		EXIT_LIST = unscrambleToString(scrambleToChars(""));
		strings[0] = unscrambleToString(scrambleToChars(""));
		strings[1] = unscrambleToString(scrambleToChars(""));
		strings[2] = unscrambleToString(scrambleToChars(""));
		strings[3] = unscrambleToString(scrambleToChars(""));
		strings[4] = unscrambleToString(scrambleToChars(""));
		strings[5] = unscrambleToString(scrambleToChars(""));
		strings[6] = unscrambleToString(scrambleToChars(""));
		strings[7] = unscrambleToString(scrambleToChars(""));
		strings[8] = unscrambleToString(scrambleToChars(""));
		strings[9] = unscrambleToString(scrambleToChars(""));
		strings[10] = unscrambleToString(scrambleToChars(""));
		strings[11] = unscrambleToString(scrambleToChars(""));
		strings[12] = unscrambleToString(scrambleToChars(""));
		strings[13] = unscrambleToString(scrambleToChars(""));
		strings[14] = unscrambleToString(scrambleToChars(""));
		strings[15] = unscrambleToString(scrambleToChars(""));
		strings[16] = unscrambleToString(scrambleToChars(""));
		strings[17] = unscrambleToString(scrambleToChars(""));
		strings[18] = unscrambleToString(scrambleToChars(""));
		strings[19] = unscrambleToString(scrambleToChars(""));
		strings[20] = unscrambleToString(scrambleToChars(""));
		strings[21] = unscrambleToString(scrambleToChars(""));
		strings[22] = unscrambleToString(scrambleToChars(""));
		strings[23] = unscrambleToString(scrambleToChars(""));
		strings[24] = unscrambleToString(scrambleToChars(""));
		strings[25] = unscrambleToString(scrambleToChars(""));
		strings[26] = unscrambleToString(scrambleToChars(""));
		strings[27] = unscrambleToString(scrambleToChars(""));
		strings[28] = unscrambleToString(scrambleToChars(""));
		strings[29] = unscrambleToString(scrambleToChars(""));
		strings[30] = unscrambleToString(scrambleToChars(""));
		strings[31] = unscrambleToString(scrambleToChars(""));
		strings[32] = unscrambleToString(scrambleToChars(""));
		strings[33] = unscrambleToString(scrambleToChars(""));
		strings[34] = unscrambleToString(scrambleToChars(""));
		strings[35] = unscrambleToString(scrambleToChars(""));
		strings[36] = unscrambleToString(scrambleToChars(""));
		strings[37] = unscrambleToString(scrambleToChars(""));
		strings[38] = unscrambleToString(scrambleToChars(""));
		strings[39] = unscrambleToString(scrambleToChars(""));
		strings[40] = unscrambleToString(scrambleToChars(""));
		strings[41] = unscrambleToString(scrambleToChars(""));
		strings[42] = unscrambleToString(scrambleToChars(""));
		strings[43] = unscrambleToString(scrambleToChars(""));
		strings[44] = unscrambleToString(scrambleToChars(""));
		strings[45] = unscrambleToString(scrambleToChars(""));
		strings[46] = unscrambleToString(scrambleToChars(""));
		strings[47] = unscrambleToString(scrambleToChars(""));
		strings[48] = unscrambleToString(scrambleToChars(""));
		strings[49] = unscrambleToString(scrambleToChars(""));
		strings[50] = unscrambleToString(scrambleToChars(""));
		strings[51] = unscrambleToString(scrambleToChars(""));
		strings[52] = unscrambleToString(scrambleToChars(""));
		strings[53] = unscrambleToString(scrambleToChars(""));
		strings[54] = unscrambleToString(scrambleToChars(""));
		strings[55] = unscrambleToString(scrambleToChars(""));
		strings[56] = unscrambleToString(scrambleToChars(""));
		strings[57] = unscrambleToString(scrambleToChars(""));
		strings[58] = unscrambleToString(scrambleToChars(""));
		strings[59] = unscrambleToString(scrambleToChars(""));
		strings[60] = unscrambleToString(scrambleToChars(""));
		strings[61] = unscrambleToString(scrambleToChars(""));
		strings[62] = unscrambleToString(scrambleToChars(""));
		strings[63] = unscrambleToString(scrambleToChars(""));
		strings[64] = unscrambleToString(scrambleToChars(""));
		// The array is published only after all 65 entries are set.
		STRINGS = strings;
		// The logger name goes through the same unmasking before LogManager is asked for the
		// logger.
		log = LogManager.getLogger(unscrambleToString(scrambleToChars("")));
		// The shared cache starts empty once per class load; clearCache empties it again.
		shapeCache = new HashMap();
	}

	/**
	 * Create a new movie builder for the specified page.
	 * @param item the page from which to build the movie clip
	 * @param ownerId the identifier of the page
	 * @param layerIndex the layer position of the page
	 * @param template the template supplying the action scripts for this clip
	 * @param symbolMap the relationship between objects and shared identifiers
	 */
	public MovieBuilder2(Page item, int ownerId, int layerIndex, MovieHolder template, ItemList symbolMap) {
		// Stores the construction arguments; nothing is built until build() is called.
		this.item = item;
		this.ownerId = ownerId;
		this.layerIndex = layerIndex;
		// For an owner id of 7 the label is STRINGS[63] with "7" appended; build methods attach it
		// to frame one.
		this.label = STRINGS[63] + this.ownerId;
		this.template = template;
		this.symbolMap = symbolMap;
		// All working lists start empty; collectTimeline clears pending, placed and byName again
		// at every build.
		pending = new ArrayList();
		placed = new ArrayList();
		byName = new HashMap();
		soundClips = new ArrayList();
	}

	/**
	 * Clear the shared cache of shapes and skins.
	 */
	public static void clearCache() {
		// Because the cache is static, this drops cached shapes and skins for every builder, and
		// later wraps rebuild them on demand.
		shapeCache.clear();
	}

	/**
	 * @return the page
	 */
	public Page getItem() {
		return item;
	}

	/**
	 * @return the ownerId
	 */
	public int getOwnerId() {
		return ownerId;
	}

	/**
	 * @return the layerIndex
	 */
	public int getLayerIndex() {
		return layerIndex;
	}

	/**
	 * @return the level name
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return true if the page holds a single slot shape, a table shape or a table grid
	 */
	public boolean hasMedia() {
		// Uses the same three child tests as build(), so it returns true exactly when build()
		// picks one of the specialized layouts instead of buildSimple.
		if (item.findChild(SingleSlotShape.class) == null && item.findChild(TableShape.class) == null
				&& item.findChild(TableGrid.class) == null) {
			return false;
		}
		return true;
	}

	/**
	 * Build the clip for the page, choosing the layout from the page contents.
	 */
	public void build() throws Exception {
		boolean skip = false;
		// Reset so that only buildSimple, which sets it back to true, enables the tween fades.
		animated = false;
		// The child types are tested in this order, so a page holding a SingleSlotShape uses
		// buildDbClip even if it also holds a table; after a specialized builder finishes, build
		// returns.
		if (this.item.findChild(SingleSlotShape.class) != null) { 
			buildDbClip();
			if (!skip) {
				return;
			}
		}
		if (this.item.findChild(TableShape.class) != null) {
			buildCbClip();
			if (!skip) {
				return;
			}
		}
		if (this.item.findChild(TableGrid.class) != null) {
			buildBbClip();
			if (!skip) {
				return;
			}
		}
		// Reached only when the page holds none of the three media children.
		buildSimple();
	}

	/**
	 * Construct a new default clip containing the primitive and group items of the page.
	 * @throws Exception
	 */
	private void buildSimple() throws Exception {
		boolean skip = false;
		PageDocument doc = item.getDocument();
		// Layout values from the document decide the frame duration and the audio block sizing.
		ViewSettings layout = doc.getDimensions();
		// Set single-frame defaults						
		animated = true;
		// Reset before wrapping, because wrapMovie raises it to the largest embedded clip length.
		maxFrames = 0;
		elapsedTime = 0;
		// For example, a getHeight value of 20 gives 50 ms per timed frame.
		frameDuration = 1000.0 / layout.getHeight();
		toleranceA = TWEEN_FRAMES * layout.getHeight();
		toleranceB = TWEEN_STEPS * layout.getHeight();
		// Create frame one with set-up actions
		Frame frame = appendTimedFrame(false);
		// The page's own sound clip goes on frame one, before the stop, so the clip instance
		// exists from the start.
		placeSoundClip(frame);
		frame.stop();
		// Frame-one set-up variables, including the owner id that play events later compare
		// against.
		Actions actions = frame.actions(6);
		actions
				.setActionscriptVariable(STRINGS[14], false);
		actions.setActionscriptVariable(STRINGS[12], ROOT_VAR);
		actions.setActionscriptVariable(STRINGS[6], ownerId);
		actions.end();
		actions.done();
		// Create frame two to move instances
		frame = appendTimedFrame(false);
		placeBackdrop(frame);
		placePivot(frame);
		// Wrapping must happen after frameDuration and animated are set, since the sub-clip
		// builders read both.
		collectTimeline();
		emitPlacements(null, frame);
		int available = item.getDuration();
		// With a page duration of 1000 ms and frames of 100 ms, the loop appends ten frames
		// through the overriding appendFrame and stops once elapsedTime reaches 1000.
		while (elapsedTime < available) {
			frame = appendFrame();
			if (skip) {
				return;
			}
			if (skip) {
				break;
			}
		}
		// Extends the timeline so an embedded movie can finish: a maxFrames of 40 with 15 frames
		// so far appends 25 more.
		while (getFrameCount() < maxFrames) {
			frame = appendFrame();
			if (skip) {
				break;
			}
		}
		// Final steps to finish off frame one only
		frame.setActions(template.getCloseTemplate().getFrame(1).getActions());
		// Frame one gets the page label and a stop, so the page halts on its set-up frame until
		// scripts move it on.
		Frame baseFrame = getFrame(1);
		baseFrame.setLabel(label);
		baseFrame.stop();
	}

	/**
	 * Construct the clip for a page holding a single slot shape.
	 * @throws Exception
	 */
	private void buildDbClip() throws Exception {
		boolean skip = false;
		PageDocument doc = item.getDocument();
		ViewSettings layout = doc.getDimensions();
		// Size, position and text come from the page's Panel2 child, which this layout and
		// pushLayerActions both rely on.
		Panel2 shape = (Panel2) item.findChild(Panel2.class);
		// Set single-frame defaults						
		soundIndex = 0;
		elapsedTime = 0;
		frameDuration = 1000.0 / layout.getHeight();
		toleranceA = TWEEN_FRAMES * layout.getHeight();
		toleranceB = TWEEN_STEPS * layout.getHeight();
		// Create frame one with set-up actions
		Frame frame = appendTimedFrame(false);
		placeBackdrop(frame);
		placePivot(frame);
		// The covering button goes on the top depth before the other content is placed.
		placeOverlay(frame);
		// The template's page clip is placed under the name STRINGS[8].
		frame.placeMovieClip(template.getPageClip(), null, null, STRINGS[8], null);
		Actions actions = frame.actions(6);
		actions
				.setActionscriptVariable(STRINGS[14], false);
		actions.setActionscriptVariable(STRINGS[12], CHILD_VAR);
		actions.setActionscriptVariable(STRINGS[6], ownerId);
		actions.setActionscriptVariable(STRINGS[10], shape.getText());
		// The four slot arrays must exist before pushLayerActions pushes event objects into them.
		actions.createArray(LIST_C);
		actions.createArray(LIST_A);
		actions.createArray(LIST_D);
		actions.createArray(LIST_B);
		actions.setActionscriptVariable(STRINGS[7], shape.getWidth());
		actions.setActionscriptVariable(STRINGS[11], shape.getHeight());
		actions
				.setActionscriptVariable(STRINGS[5], shape.getXPosition());
		actions
				.setActionscriptVariable(STRINGS[13], shape.getYPosition());
		actions.setActionscriptVariable(STRINGS[6], ownerId);
		// Created before emitPlacements, which pushes the instance names of input, repeater,
		// subtimeline, combo and selector items into this array.
		actions.createArray(STRINGS[9]);
		// Wrapping also builds each shape's sub-clip, and the event lists of those sub-clips can
		// add sound clips to soundClips.
		collectTimeline();
		emitPlacements(actions, frame);
		// Fills LIST_A to LIST_D from the four Panel2 slots, which can also add sound clips.
		pushLayerActions(actions, STATE_UP);
		pushLayerActions(actions, STATE_OVER);
		pushLayerActions(actions, STATE_DOWN);
		pushLayerActions(actions, STATE_HIT);
		actions.end();
		actions.done();
		// Sound placement comes after all events have been pushed, so placeCachedClips sees every
		// clip that pushSoundStreamEvent collected.
		placeSoundClip(frame);
		placeCachedClips(frame);
		// Frame two, also taking no page time, carries the open template actions.
		frame = appendTimedFrame(false);
		frame.setActions(template.getOpenTemplate().getFrame(1).getActions());
		int available = item.getDuration();
		// Each timed frame advances elapsedTime; the first one removes every placed instance and
		// empties placed, so later iterations remove nothing.
		while (elapsedTime < available) {
			frame = appendTimedFrame(true);
			removePlaced(frame);
			if (skip) {
				return;
			}
			if (skip) {
				break;
			}
		}
		// Final steps to finish off frame one only
		frame.setActions(template.getCloseTemplate().getFrame(1).getActions());
		Frame layerFrame = getFrame(1);
		layerFrame.setLabel(label);
	}

	/**
	 * Construct the clip for a page holding a table shape.
	 * @throws Exception
	 */
	private void buildCbClip() throws Exception {
		boolean skip = false;
		PageDocument doc = item.getDocument();
		ViewSettings layout = doc.getDimensions();
		// Same geometry source and sequence as buildDbClip; only the child test in build() that
		// led here differs.
		Panel2 shape = (Panel2) item.findChild(Panel2.class);
		// Set single-frame defaults						
		soundIndex = 0;
		elapsedTime = 0;
		frameDuration = 1000.0 / layout.getHeight();
		toleranceA = TWEEN_FRAMES * layout.getHeight();
		toleranceB = TWEEN_STEPS * layout.getHeight();
		// Create frame one with set-up actions
		Frame frame = appendTimedFrame(false);
		placeBackdrop(frame);
		placePivot(frame);
		placeOverlay(frame);
		frame.placeMovieClip(template.getPageClip(), null, null, STRINGS[8], null);
		Actions actions = frame.actions(6);
		actions
				.setActionscriptVariable(STRINGS[14], false);
		actions.setActionscriptVariable(STRINGS[12], CHILD_VAR);
		actions.setActionscriptVariable(STRINGS[6], ownerId);
		actions.setActionscriptVariable(STRINGS[10], shape.getText());
		// The slot arrays are created before pushLayerActions fills them from the Panel2 slots.
		actions.createArray(LIST_C);
		actions.createArray(LIST_A);
		actions.createArray(LIST_D);
		actions.createArray(LIST_B);
		actions.setActionscriptVariable(STRINGS[7], shape.getWidth());
		actions.setActionscriptVariable(STRINGS[11], shape.getHeight());
		actions
				.setActionscriptVariable(STRINGS[5], shape.getXPosition());
		actions
				.setActionscriptVariable(STRINGS[13], shape.getYPosition());
		actions.setActionscriptVariable(STRINGS[6], ownerId);
		// Filled by emitPlacements with the instance names of the form-like items.
		actions.createArray(STRINGS[9]);
		// Wrapping must precede emitPlacements, and both must precede placeCachedClips, so that
		// every collected sound clip gets placed.
		collectTimeline();
		emitPlacements(actions, frame);
		pushLayerActions(actions, STATE_UP);
		pushLayerActions(actions, STATE_OVER);
		pushLayerActions(actions, STATE_DOWN);
		pushLayerActions(actions, STATE_HIT);
		actions.end();
		actions.done();
		// Page sound and collected event sounds go on frame one after the action block is closed.
		placeSoundClip(frame);
		placeCachedClips(frame);
		frame = appendTimedFrame(false);
		frame.setActions(template.getOpenTemplate().getFrame(1).getActions());
		int available = item.getDuration();
		// Timed frames until the page duration is covered; the first of them removes all placed
		// instances.
		while (elapsedTime < available) {
			frame = appendTimedFrame(true);
			removePlaced(frame);
			if (skip) {
				return;
			}
			if (skip) {
				break;
			}
		}
		// Final steps to finish off frame one only
		frame.setActions(template.getCloseTemplate().getFrame(1).getActions());
		Frame layerFrame = getFrame(1);
		layerFrame.setLabel(label);
	}

	/**
	 * Construct the clip for a page holding a table grid.
	 * @throws Exception
	 */
	private void buildBbClip() throws Exception {
		boolean skip = false;
		PageDocument doc = item.getDocument();
		ViewSettings layout = doc.getDimensions();
		// Text, size and position come from the TableGrid, while the slot events in
		// pushLayerActions still come from the page's Panel2 child.
		TableGrid shape = (TableGrid) item.findChild(TableGrid.class);
		// Set single-frame defaults						
		soundIndex = 0;
		elapsedTime = 0;
		frameDuration = 1000.0 / layout.getHeight();
		toleranceA = TWEEN_FRAMES * layout.getHeight();
		toleranceB = TWEEN_STEPS * layout.getHeight();
		// Create frame one with set-up actions
		Frame frame = appendTimedFrame(false);
		placeBackdrop(frame);
		placePivot(frame);
		placeOverlay(frame);
		frame.placeMovieClip(template.getPageClip(), null, null, STRINGS[8], null);
		Actions actions = frame.actions(6);
		actions
				.setActionscriptVariable(STRINGS[14], false);
		actions.setActionscriptVariable(STRINGS[12], CHILD_VAR);
		actions.setActionscriptVariable(STRINGS[6], ownerId);
		actions.setActionscriptVariable(STRINGS[10], shape.getText());
		actions.createArray(LIST_C);
		actions.createArray(LIST_A);
		actions.createArray(LIST_D);
		actions.createArray(LIST_B);
		actions.setActionscriptVariable(STRINGS[7], shape.getWidth());
		actions.setActionscriptVariable(STRINGS[11], shape.getHeight());
		actions
				.setActionscriptVariable(STRINGS[5], shape.getXPosition());
		actions
				.setActionscriptVariable(STRINGS[13], shape.getYPosition());
		actions.setActionscriptVariable(STRINGS[6], ownerId);
		actions.createArray(STRINGS[9]);
		// Outer array that receives one inner array of cell names per non-empty column.
		actions.createArray(STRINGS[62]);
		// The column arrays below name instances placed by emitPlacements, so wrapping and
		// placement run first.
		collectTimeline();
		emitPlacements(actions, frame);
		Collection columns = shape.getColumns();
		// For columns holding [a, b], [] and [c], two inner arrays are pushed; the empty column
		// adds nothing.
		for (Iterator iter = columns.iterator(); iter.hasNext();) {
			ActionGroup column = (ActionGroup) iter.next();
			LinkedList cells = column.getItems();
			int cellCount = cells.size();
			if (skip) {
				break;
			}
			if (cellCount > 0) {
				// The same array name is created again for each column, so each column starts its
				// own list.
				actions.createArray(STRINGS[61]);
			}
			for (Iterator cellIter = cells.iterator(); cellIter.hasNext();) {
				BaseItem cell = (BaseItem) cellIter.next();
				// Cell names use the STRINGS[47] prefix, the same one emitPlacements uses for
				// default instance names, so they match the placed instances.
				actions
						.pushObjectToArray(STRINGS[61], STRINGS[47] + cell.getName());
				if (skip) {
					break;
				}
			}
			if (cells.size() > 0) {
				// The column's finished list is appended to the outer STRINGS[62] array.
				actions.pushObjectToArray(STRINGS[62], STRINGS[61]);
			}
		}
		// Slot events are pushed after the column arrays, in the fixed order up, over, down, hit.
		pushLayerActions(actions, STATE_UP);
		pushLayerActions(actions, STATE_OVER);
		pushLayerActions(actions, STATE_DOWN);
		pushLayerActions(actions, STATE_HIT);
		actions.end();
		actions.done();
		// Sound placement follows the pushed events, for the same reason as in the other layouts.
		placeSoundClip(frame);
		placeCachedClips(frame);
		frame = appendTimedFrame(false);
		frame.setActions(template.getOpenTemplate().getFrame(1).getActions());
		int available = item.getDuration();
		// Same timed loop as the other layouts; elapsedTime grows by frameDuration per frame.
		while (elapsedTime < available) {
			frame = appendTimedFrame(true);
			removePlaced(frame);
			if (skip) {
				return;
			}
			if (skip) {
				break;
			}
		}
		// Final steps to finish off frame one only
		frame.setActions(template.getCloseTemplate().getFrame(1).getActions());
		Frame layerFrame = getFrame(1);
		layerFrame.setLabel(label);
	}

	/*
	 * Remove previously placed items from the current timeline frame.
	 */
	private void removePlaced(Frame frame) {
		boolean skip = false;
		// Remove existing items on layer
		for (Iterator iter = placed.iterator(); iter.hasNext();) {
			PlacementState state = (PlacementState) iter.next();
			iter.remove();
			frame.remove(state.getInstance());
			if (skip) {
				return;
			}
		}
	}

	/*
	 * Remove previously placed instances from the current timeline frame.
	 */
	private void removeInstances(Frame frame, ArrayList instances) {
		boolean skip = false;
		// Drains the caller's list while the instances are removed, so the list is empty
		// afterwards.
		for (Iterator iter = instances.iterator(); iter.hasNext();) {
			Instance inst = (Instance) iter.next();
			iter.remove();
			frame.remove(inst);
			if (skip) {
				return;
			}
		}
	}

	/*
	 * Push layer action entries onto associated data list.
	 */
	private void pushLayerActions(Actions actions, int state) throws Exception {
		ChildHolder source = null;
		String dblist = null;
		// State must be one of the four STATE constants; any other value leaves source null before
		// pushEvents reads it.
		Panel2 shape = (Panel2) item.findChild(Panel2.class);
		if (state == STATE_UP) {
			source = shape.getPrimarySlot();
			dblist = LIST_A;
		} else if (state == STATE_OVER) {
			source = shape.getSecondarySlot();
			dblist = LIST_B;
		} else if (state == STATE_DOWN) {
			source = shape.getTertiarySlot();
			dblist = LIST_C;
		} else if (state == STATE_HIT) {
			source = shape.getQuaternarySlot();
			dblist = LIST_D;
		}
		pushEvents(source, actions, dblist);
	}

	/*
	 * Push shape action entries onto associated event list.
	 */
	private void pushButtonActions(ShapeViewlet source, Actions actions, int trigger) throws Exception {
		// Trigger must be ACTION_ENTER or ACTION_EXIT, which pick the start or end holder and the
		// matching event array.
		ChildHolder holder = null;
		String ecaList = null;
		if (trigger == ACTION_ENTER) {
			holder = source.getStartChildHolder();
			ecaList = ENTER_LIST;
		} else if (trigger == ACTION_EXIT) {
			holder = source.getEndChildHolder();
			ecaList = EXIT_LIST;
		}
		pushEvents(holder, actions, ecaList);
	}

	/*
	 * Push label action entries onto associated event list.
	 */
	private void pushTextActions(LabelViewlet source, Actions actions, int trigger) throws Exception {
		// Labels have a single holder, so only ACTION_ENTER selects one, and it is written to
		// ENTER_LIST.
		ChildHolder holder = null;
		String ecaList = null;
		if (trigger == ACTION_ENTER) {
			holder = source.getChildHolder();
			ecaList = ENTER_LIST;
		}
		pushEvents(holder, actions, ecaList);
	}

	/*
	 * Push rectangle action entries onto associated event list.
	 */
	private void pushShapeActions(PairGroup source, Actions actions, int trigger) throws Exception {
		// The pair's first holder feeds the entry events and its second holder feeds the exit
		// events.
		ChildHolder holder = null;
		String ecaList = null;
		if (trigger == ACTION_ENTER) {
			holder = source.getFirst();
			ecaList = ENTER_LIST;
		} else if (trigger == ACTION_EXIT) {
			holder = source.getSecond();
			ecaList = EXIT_LIST;
		}
		pushEvents(holder, actions, ecaList);
	}

	/*
	 * Push bitmap action entries onto associated event list.
	 */
	private void pushBitmapActions(ImageViewlet source, Actions actions, int trigger) throws Exception {
		// The image's first and second event holders map to the entry and exit arrays.
		ChildHolder holder = null;
		String ecaList = null;
		if (trigger == ACTION_ENTER) {
			holder = source.getFirstEvents();
			ecaList = ENTER_LIST;
		} else if (trigger == ACTION_EXIT) {
			holder = source.getSecondEvents();
			ecaList = EXIT_LIST;
		}
		pushEvents(holder, actions, ecaList);
	}

	/*
	 * Push message entries onto associated event list.
	 */
	private void pushEvents(ChildHolder holder, Actions actions, String ecaList) throws Exception {
		boolean skip = false;
		// Each child is turned into at most one event object in holder order; a child matching no
		// branch, or an IndexedItem whose target is none of the three types, adds nothing.
		LinkedList children = holder.getItems();
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			ConfigItem ref = (ConfigItem) iter.next();
			// Inspect associated items to determine action type
			if (ref instanceof IndexedItem) {
				Element2 target = ((IndexedItem) ref).getItem();
				// The target type picks the event kind and name prefix, which match the prefixes
				// emitPlacements gives to those instances.
				if (target instanceof CheckableItem) {
					pushLoadClipEvent(ref, actions, ecaList);
				} else if (target instanceof ShapeViewlet) {
					pushSpriteEvent(ref, actions, ecaList);
				} else if (target instanceof ImageViewlet) {
					pushButtonEvent(ref, actions, ecaList);
				}
			} else if (ref instanceof RepeatCount) {
				pushGotoFrameEvent(ref, actions, ecaList);
			} else if (ref instanceof EmptyNode) {
				pushPlayEvent(ref, actions, ecaList);
			} else if (ref instanceof ReferenceIndex) {
				pushFrameEvent(ref, actions, ecaList);
			} else if (ref instanceof MarkerNode) {
				pushClickEvent(ref, actions, ecaList);
			} else if (ref instanceof LinkIndex) {
				pushLabelEvent(ref, actions, ecaList);
			} else if (ref instanceof ObjectRef) {
				pushSoundStreamEvent(ref, actions, ecaList);
			} else if (ref instanceof DescriptorNode) {
				pushNoopEvent(ref, actions, ecaList);
			} else if (ref instanceof WindowSettings || ref instanceof CdataValue || ref instanceof LabeledText) {
				pushTraceEvent(ref, actions, ecaList);
			}
			if (skip) {
				break;
			}
		}
	}

	/**
	 * Pushes a trace event whose identifier comes from the symbol map; an item missing from the
	 * map gives the string "null", because of the string concatenation.
	 */
	private void pushTraceEvent(ConfigItem ref, Actions actions, String ecaList) throws Exception {
		HashMap identifiers = symbolMap.getIndexMap();
		String identifier = "" + identifiers.get(ref);
		// STRINGS[16] is reused as the scratch object name for every event object pushed by these
		// methods.
		actions.createObject(STRINGS[16]);
		actions.setActionscriptVariable(STRINGS[16], STRINGS[18], STRINGS[28]);
		actions.setActionscriptVariable(STRINGS[16], STRINGS[30], identifier);
		actions.pushObjectToArray(ecaList, STRINGS[16]);
		log.debug(STRINGS[29] + identifier);
	}

	/**
	 * Pushes an event of type STRINGS[15] whose value is built from ownerId and the item's repeat
	 * count.
	 */
	private void pushGotoFrameEvent(ConfigItem ref, Actions actions, String ecaList) throws Exception {
		RepeatCount item = (RepeatCount) ref;
		actions.createObject(STRINGS[16]);
		actions.setActionscriptVariable(STRINGS[16], STRINGS[18], STRINGS[15]);
		actions.setActionscriptVariable(STRINGS[16], STRINGS[17], ownerId + item.getCount());
		actions.pushObjectToArray(ecaList, STRINGS[16]);
	}

	/**
	 * Pushes an event of type STRINGS[15] whose value is the page's owner id.
	 */
	private void pushPlayEvent(ConfigItem ref, Actions actions, String ecaList) throws Exception {
		actions.createObject(STRINGS[16]);
		actions.setActionscriptVariable(STRINGS[16], STRINGS[18], STRINGS[15]);
		actions.setActionscriptVariable(STRINGS[16], STRINGS[17], ownerId);
		actions.pushObjectToArray(ecaList, STRINGS[16]);
	}

	/**
	 * Pushes an event holding only the type STRINGS[60].
	 */
	private void pushNoopEvent(ConfigItem ref, Actions actions, String ecaList) throws Exception {
		actions.createObject(STRINGS[16]);
		actions.setActionscriptVariable(STRINGS[16], STRINGS[18], STRINGS[60]);
		actions.pushObjectToArray(ecaList, STRINGS[16]);
	}

	/**
	 * Pushes a frame event pointing at the referenced page's position among enabled pages; when
	 * countVisibleBefore returns 0 no event is pushed.
	 */
	private void pushFrameEvent(ConfigItem ref, Actions actions, String ecaList) throws Exception {
		ReferenceIndex jump = (ReferenceIndex) ref;
		int frameNumber = countVisibleBefore(jump.getIndex());
		if (frameNumber == 0) {
			return;
		}
		actions.createObject(STRINGS[16]);
		actions.setActionscriptVariable(STRINGS[16], STRINGS[18], STRINGS[15]);
		actions.setActionscriptVariable(STRINGS[16], STRINGS[17], frameNumber);
		actions.pushObjectToArray(ecaList, STRINGS[16]);
	}

	/**
	 * Pushes an event holding only the type STRINGS[59].
	 */
	private void pushClickEvent(ConfigItem ref, Actions actions, String ecaList) throws Exception {
		actions.createObject(STRINGS[16]);
		actions.setActionscriptVariable(STRINGS[16], STRINGS[18], STRINGS[59]);
		actions.pushObjectToArray(ecaList, STRINGS[16]);
	}

	/**
	 * The event's target name uses the STRINGS[55] prefix, the same one emitPlacements uses for
	 * JoinItem instances.
	 */
	private void pushLabelEvent(ConfigItem ref, Actions actions, String ecaList) throws Exception {
		LinkIndex link = (LinkIndex) ref;
		actions.createObject(STRINGS[16]);
		actions.setActionscriptVariable(STRINGS[16], STRINGS[18], STRINGS[56]);
		actions.setActionscriptVariable(STRINGS[16], STRINGS[33], STRINGS[55] + link.getIndex());
		actions.pushObjectToArray(ecaList, STRINGS[16]);
	}

	/**
	 * Builds a separate stream clip for the referenced sound, stores it for placeCachedClips, and
	 * pushes an event naming its future instance.
	 */
	private void pushSoundStreamEvent(ConfigItem ref, Actions actions, String ecaList) throws Exception {
		boolean skip = false;
		ObjectRef link = (ObjectRef) ref;
		PageDocument doc = item.getDocument();
		ViewSettings layout = doc.getDimensions();
		AudioInputStream audio = null;
		// Without a sound object, or when the document's audio mode is NONE, neither a clip nor an
		// event is produced.
		if (link.getObject() == null || doc.getMode() == AudioQuality.NONE) {
			return;
		}
		MovieClip streamClip = new MovieClip();
		audio = AudioFormatConverter.convertSampleRate(link.getObject().getAudioInputStream(), doc.getMode());
		ArrayList byteList = new ArrayList();
		// Fills byteList with one data block per frame and returns the stream header that goes on
		// the clip's second frame.
		SoundStreamHead header = MP3Helper.streamingBlocks(audio, layout.getHeight(), byteList);
		Frame audioFrame = streamClip.appendFrame();
		audioFrame.stop();
		audioFrame = streamClip.appendFrame();
		audioFrame.setSoundHeader(header);
		// With three blocks the clip has five frames: frame 1 stops, frames 2 to 4 carry the
		// header and blocks, and frame 5 receives the sound template actions.
		for (Iterator iter = byteList.iterator(); iter.hasNext();) {
			byte[] bytes = (byte[]) iter.next();
			audioFrame.setSoundData(bytes);
			audioFrame = streamClip.appendFrame();
			if (skip) {
				break;
			}
		}
		// Final steps to finish off sound clip
		audioFrame.setActions(template.getSoundTemplate().getFrame(1).getActions());
		// Inserted at soundIndex, which counts up from 0 within a layout, so list positions match
		// the names pushed below.
		soundClips.add(soundIndex, streamClip);
		actions.createObject(STRINGS[16]);
		actions.setActionscriptVariable(STRINGS[16], STRINGS[18], STRINGS[52]);
		// The post-increment uses the current index in the name, then moves on: the first sound is
		// named STRINGS[0] + "0" and soundIndex becomes 1.
		actions.setActionscriptVariable(STRINGS[16], STRINGS[33], STRINGS[0] + soundIndex++);
		actions.pushObjectToArray(ecaList, STRINGS[16]);
	}

	/**
	 * Push a reference to the targeted checkable item onto the associated event list.
	 */
	private void pushLoadClipEvent(ConfigItem ref, Actions actions, String ecaList) throws Exception {
		boolean skip = false;
		Element2 target = ((IndexedItem) ref).getItem();
		actions.createObject(STRINGS[16]);
		// STRINGS[32] is false for items whose stop mode is 0 and true for every other stop mode.
		if (target.getStopMode() == 0) {
			actions.setActionscriptVariable(STRINGS[16], STRINGS[32], false);
			if (skip) {
				actions.setActionscriptVariable(STRINGS[16], STRINGS[32], true);
			}
		} else {
			actions.setActionscriptVariable(STRINGS[16], STRINGS[32], true);
		}
		actions.setActionscriptVariable(STRINGS[16], STRINGS[18], STRINGS[43]);
		// The STRINGS[42] prefix matches the name emitPlacements gives CheckableItem instances, so
		// the event addresses the placed clip.
		actions.setActionscriptVariable(STRINGS[16], STRINGS[33], STRINGS[42] + target.getName());
		actions.pushObjectToArray(ecaList, STRINGS[16]);
	}

	/**
	 * Push a reference to the targeted shape onto the associated event list.
	 */
	private void pushSpriteEvent(ConfigItem ref, Actions actions, String ecaList) throws Exception {
		boolean skip = false;
		Element2 target = ((IndexedItem) ref).getItem();
		actions.createObject(STRINGS[16]);
		// Same stop-mode rule as pushLoadClipEvent: stop mode 0 gives false, anything else gives
		// true.
		if (target.getStopMode() == 0) {
			actions.setActionscriptVariable(STRINGS[16], STRINGS[32], false);
			if (skip) {
				actions.setActionscriptVariable(STRINGS[16], STRINGS[32], true);
			}
		} else {
			actions.setActionscriptVariable(STRINGS[16], STRINGS[32], true);
		}
		actions.setActionscriptVariable(STRINGS[16], STRINGS[18], STRINGS[54]);
		// The STRINGS[53] prefix matches the instance name emitPlacements gives ShapeViewlet
		// items.
		actions.setActionscriptVariable(STRINGS[16], STRINGS[33], STRINGS[53] + target.getName());
		actions.pushObjectToArray(ecaList, STRINGS[16]);
	}

	/**
	 * Push a reference to the targeted image onto the associated event list.
	 */
	private void pushButtonEvent(ConfigItem ref, Actions actions, String ecaList) throws Exception {
		boolean skip = false;
		Element2 target = ((IndexedItem) ref).getItem();
		actions.createObject(STRINGS[16]);
		// Same stop-mode flag rule as the other target events.
		if (target.getStopMode() == 0) {
			actions.setActionscriptVariable(STRINGS[16], STRINGS[32], false);
			if (skip) {
				actions.setActionscriptVariable(STRINGS[16], STRINGS[32], true);
			}
		} else {
			actions.setActionscriptVariable(STRINGS[16], STRINGS[32], true);
		}
		actions.setActionscriptVariable(STRINGS[16], STRINGS[18], STRINGS[31]);
		// The STRINGS[34] prefix matches the instance name emitPlacements gives ImageViewlet
		// items.
		actions.setActionscriptVariable(STRINGS[16], STRINGS[33], STRINGS[34] + target.getName());
		actions.pushObjectToArray(ecaList, STRINGS[16]);
	}

	/**
	 * Count the included pages up to and including the specified page number.
	 * @param searchN the target page number
	 * @return the count of included pages, or 0 if the page number is not found
	 */
	private int countVisibleBefore(int searchN) {
		boolean skip = false;
		PageContainer group = item.getPageContainer();
		int visible = 0;
		// For pages with ids 7 (enabled), 8 (disabled) and 9 (enabled), searching 9 returns 2,
		// searching 8 returns 1, and an absent id returns 0. A disabled first page that matches
		// also returns 0.
		for (int i = 0; i < group.getChildCount(); i++) {
			Page spread = group.getPage(i);
			boolean include = spread.isEnabled();
			if (skip) {
				break;
			}
			if (include) {
				visible++;
			}
			if (spread.getId() == searchN) {
				return visible;
			}
		}
		return 0;
	}

	/**
	 * Place the child sound specified for the current page.
	 */
	private void placeSoundClip(Frame frame) throws Exception {
		boolean skip = false;
		PageDocument doc = item.getDocument();
		ViewSettings layout = doc.getDimensions();
		AudioInputStream audio = null;
		// Nothing is placed when the page has no attribute, no sound, or the document's audio mode
		// is NONE.
		if (item.getAttribute2() == null || item.getAttribute2().getSound() == null || doc.getMode() == AudioQuality.NONE) {
			return;
		}
		// Audio is resampled to the document's quality mode before being cut into stream blocks.
		audio = AudioFormatConverter.convertSampleRate(item.getAttribute2().getSound().getAudioInputStream(), doc.getMode());
		ArrayList byteList = new ArrayList();
		SoundStreamHead header = MP3Helper.streamingBlocks(audio, layout.getHeight(), byteList);
		MovieClip streamClip = new MovieClip();
		Frame audioFrame = streamClip.appendFrame();
		audioFrame.stop();
		audioFrame = streamClip.appendFrame();
		audioFrame.setSoundHeader(header);
		// Each block goes on the current frame before the next frame is appended, so the clip ends
		// on an empty frame.
		for (Iterator iter = byteList.iterator(); iter.hasNext();) {
			byte[] bytes = (byte[]) iter.next();
			audioFrame.setSoundData(bytes);
			audioFrame = streamClip.appendFrame();
			if (skip) {
				break;
			}
		}
		// Unlike event sounds, the page sound ends with a stop instead of template actions, and it
		// is placed directly under the name STRINGS[64].
		audioFrame.stop();
		frame.placeMovieClip(streamClip, null, null, STRINGS[64], null);
	}

	/**
	 * Collect the items of the page, expanding child containers, into a single display list.
	 */
	private void collectTimeline() throws Exception {
		boolean skip = false;
		// Clearing here makes every layout start from a fresh display list, even if build() runs
		// twice.
		pending.clear();
		placed.clear();
		byName.clear();
		// Counter shared across the whole page, so items receive increasing morph ratios 0, 1, 2
		// and so on in document order.
		int depth = 0;
		Collection elements = item.getChildren();
		for (Iterator iter = elements.iterator(); iter.hasNext();) {
			Element2 element = (Element2) iter.next();
			PlacementState builder = null;
			// Expand contents of sprite containers
			if (element instanceof Window2) {
				Window2 source = (Window2) element;
				collectClip(source);
				Collection items = source.getChildren();
				for (Iterator itemIter = items.iterator(); itemIter.hasNext();) {
					Element2 child = (Element2) itemIter.next();
					builder = wrapItem(child);
					// Unsupported or zero-sized elements wrap to null and take no ratio number.
					if (builder != null) {
						builder.setMorphRatio(depth++);
						pending.add(builder);
						// A later element with the same name replaces the earlier map entry, while
						// both wrappers stay in pending.
						byName.put("" + child.getName(), builder);
					}
					if (skip) {
						break;
					}
				}
			} else {
				// Wrap a single item
				builder = wrapItem(element);
				if (builder != null) {
					builder.setMorphRatio(depth++);
					pending.add(builder);
					byName.put("" + element.getName(), builder);
				}
			}
			if (skip) {
				break;
			}
		}
	}

	/*
	 * Build a wrapped instance of the specified item.
	 */
	private PlacementState wrapItem(Element2 element) throws Exception {
		PlacementState builder = null;
		// The first matching type wins, so if an element matches several of these types, the order
		// of the tests decides its wrapper.
		if (element instanceof RectangleShape) {
			builder = wrapRect((RectangleShape) element);
		} else if (element instanceof MouseItem) {
			builder = wrapEllipse((MouseItem) element);
		} else if (element instanceof PolygonShape) {
			builder = wrapPolygon((PolygonShape) element);
		} else if (element instanceof ImageViewlet) {
			builder = wrapBitmap((ImageViewlet) element);
		} else if (element instanceof CheckableItem) {
			builder = wrapTween((CheckableItem) element);
		} else if (element instanceof BookmarksStrings) {
			builder = wrapInputField((BookmarksStrings) element);
		} else if (element instanceof IconShape) {
			builder = wrapCombo((IconShape) element);
		} else if (element instanceof ToggleItem) {
			builder = wrapSelector((ToggleItem) element);
		} else if (element instanceof PagesStrings) {
			builder = wrapRepeater((PagesStrings) element);
		} else if (element instanceof JoinItem) {
			builder = wrapMovie((JoinItem) element);
		} else if (element instanceof Dropdown) {
			builder = wrapSubtimeline((Dropdown) element);
		} else if (element instanceof LabelViewlet) {
			builder = wrapButton((LabelViewlet) element);
		}
		return builder;
	}

	/*
	 * Update the placed instances and place the pending items on the given frame.
	 */
	private void emitPlacements(Actions actions, Frame frame) throws Exception {
		boolean skip = false;
		// Logs the elapsed time truncated to whole milliseconds.
		log.debug(STRINGS[58] + (int) elapsedTime);
		// Wrappers placed earlier are updated in place with their current transform and alpha
		// instead of being placed again.
		for (Iterator iter = placed.iterator(); iter.hasNext();) {
			PlacementState state = (PlacementState) iter.next();
			frame.alter(state.getInstance(), state.getTransform(), state.getAlpha());
			if (skip) {
				break;
			}
		}
		for (Iterator iter = pending.iterator(); iter.hasNext();) {
			PlacementState state = (PlacementState) iter.next();
			Element2 source = state.getSourceItem();
			// Default instance name: the STRINGS[47] prefix plus the element name; some types
			// below use their own prefix so that events can address them.
			String name = STRINGS[47] + source.getName();
			// A wrapper's own action block, if any, is attached to the frame before its symbol is
			// placed.
			if (state.getActions() != null) {
				frame.setActions(state.getActions());
			}
			// Wrappers without a symbol are skipped and never enter placed.
			if (state.getSymbol() != null) {
				int availableDepth = getAvailableDepth();
				// Only a non-negative depth overrides the depth counter, for example depth 2 gives
				// 22; the saved counter is restored after placement.
				if (state.getDepth() >= 0) {
					setAvailableDepth(DEPTH_BASE + FLAG_ONE * state.getDepth());
				}
				Instance instance;
				// Form-like items also have their instance name pushed into the STRINGS[9] array,
				// so this branch needs a non-null action list.
				if (source instanceof BookmarksStrings) {
					instance = frame.placeMovieClip(state.getSymbol(), state.getTransform(), state.getAlpha(), name, null);
					actions.pushObjectToArray(STRINGS[9], name);
				} else if (source instanceof JoinItem) {
					instance = frame.placeMovieClip(state.getSymbol(), state.getTransform(), state.getAlpha(),
							STRINGS[55] + source.getName(), null);
				} else if (source instanceof PagesStrings) {
					instance = frame.placeMovieClip(state.getSymbol(), state.getTransform(), state.getAlpha(), name, null);
					actions.pushObjectToArray(STRINGS[9], name);
				} else if (source instanceof Dropdown) {
					instance = frame.placeMovieClip(state.getSymbol(), state.getTransform(), state.getAlpha(), name, null);
					actions.pushObjectToArray(STRINGS[9], name);
				} else if (source instanceof IconShape) {
					instance = frame.placeMovieClip(state.getSymbol(), state.getTransform(), state.getAlpha(), name, null);
					actions.pushObjectToArray(STRINGS[9], name);
				} else if (source instanceof ToggleItem) {
					instance = frame.placeMovieClip(state.getSymbol(), state.getTransform(), state.getAlpha(), name, null);
					actions.pushObjectToArray(STRINGS[9], name);
				} else if (source instanceof ShapeViewlet) {
					instance = frame.placeMovieClip(state.getSymbol(), state.getTransform(), state.getAlpha(),
							STRINGS[53] + source.getName(), null);
				} else if (source instanceof CheckableItem) {
					instance = frame.placeMovieClip(state.getSymbol(), state.getTransform(), state.getAlpha(),
							STRINGS[42] + source.getName(), null);
				} else if (source instanceof ImageViewlet) {
					instance = frame.placeMovieClip(state.getSymbol(), state.getTransform(), state.getAlpha(),
							STRINGS[34] + source.getName(), null);
				} else if (source instanceof LabelViewlet) {
					instance = frame.placeMovieClip(state.getSymbol(), state.getTransform(), state.getAlpha(), name, null);
				} else {
					instance = frame.placeSymbol(state.getSymbol(), state.getTransform(), state.getAlpha());
				}
				if (state.getDepth() >= 0) {
					setAvailableDepth(availableDepth);
				}
				// The returned instance is kept so that later frames can alter or remove it.
				state.setInstance(instance);
				placed.add(state);
				log.debug(STRINGS[57] + state.getSourceItem().toString());
			}
			if (skip) {
				break;
			}
		}
	}

	/*
	 * Place the collected sound clips.
	 */
	private void placeCachedClips(Frame frame) {
		Instance inst = null;
		boolean skip = false;
		// Each clip's instance name is STRINGS[0] plus its list index, matching the names
		// pushSoundStreamEvent pushed.
		for (int i = 0; i < soundClips.size(); i++) {
			inst = frame.placeMovieClip(((MovieClip) soundClips.get(i)), null, null, STRINGS[0] + i, null);
			// A bare wrapper holding only the instance, so removePlaced also removes the sound
			// clip.
			PlacementState state = new PlacementState();
			state.setInstance(inst);
			placed.add(state);
			if (skip) {
				break;
			}
		}
	}

	private void collectClip(Window2 element2) {
	}

	/**
	 * Construct a new button using the specified shape as its only layer.
	 * @param source the source state shape
	 * @return the generated button
	 */
	private Button makeButton(Shape source) throws Exception {
		// Uses the shape as the up layer only; the over, down and hit layers are left out.
		return makeButtonWithLayers(source, null, null, null);
	}

	/**
	 * Construct a new button from up to four layer shapes, copying the button
	 * actions of the block template.
	 * @return the generated button
	 */
	private Button makeButtonWithLayers(Shape upShape, Shape overShape, Shape downShape, Shape hitShape)
			throws Exception {
		boolean skip = false;
		Button button = new Button(true);
		// The button actions are copied from the button named STRINGS[1] on frame one of the
		// template movie.
		Frame stopFrame = template.getMovie().getFrame(1);
		Collection templateActions = ((Button) FlashImageHelper.findSymbol(stopFrame,
				STRINGS[1]))
				.getActions();
		// Each template action block is copied byte for byte under the same conditions, so every
		// generated button runs the template's handlers.
		for (Iterator iter = templateActions.iterator(); iter.hasNext();) {
			Actions event = (Actions) iter.next();
			Actions actionList = button.addActions(event.getConditions(), 6);
			actionList.copyBytes(event);
			if (skip) {
				break;
			}
		}
		// The up layer is always added; each other layer is added only when its shape is non-null,
		// and each layer sets exactly one of the four boolean flags.
		button.addLayer(upShape, new Transform(0.0, 0.0), null, STATE_UP, true, false, false, false);
		if (overShape != null) {
			button.addLayer(overShape, new Transform(0.0, 0.0), null, STATE_OVER, false, true, false, false);
		}
		if (downShape != null) {
			button.addLayer(downShape, new Transform(0.0, 0.0), null, STATE_DOWN, false, false, false, true);
		}
		if (hitShape != null) {
			button.addLayer(hitShape, new Transform(0.0, 0.0), null, STATE_HIT, false, false, true, false);
		}
		return button;
	}

	/*
	 * Generate a least-common-denominator placement builder based on
	 * the specified viewlet instance.
	 */
	private PlacementState newBaseItem(Element2 source) {
		// Items with zero or negative width or height produce no wrapper and are dropped from the
		// timeline.
		if (source.getWidth() <= 0 || source.getHeight() <= 0) {
			return null;
		}
		PlacementState builder = new PlacementState();
		builder.setSourceItem(source);
		// Unit scale with the translation at the item's position, so the item shapes can be drawn
		// from the origin.
		builder.setTransform(new Transform(1.0, 1.0, 0.0, 0.0, source.getX(), source.getY()));
		// Ratio and depth of -1 mean that emitPlacements leaves the depth counter alone.
		builder.setRatio(-1);
		builder.setDepth(-1);
		return builder;
	}

	/*
	 * Generate a placement initializer based on the specified
	 * shape viewlet instance.
	 */
	private PlacementState wrapShape(ShapeViewlet source) {
		PlacementState builder = newBaseItem(source);
		if (builder == null) {
			return null;
		}
		Color fillColor = null;
		Shape flashShape = null;
		// The fill combines the item's fill colour with its opacity.
		fillColor = FlashImageHelper.toAlphaColor(source.getFillColor(), source.getOpacity());
		flashShape = new Shape();
		flashShape.defineFillStyle(fillColor);
		// A line style is defined and selected only for a positive stroke width, so items with
		// zero width have no outline.
		if (source.getStrokeWidth() > 0) {
			Color strokeColor = FlashImageHelper.toFlashColor(source.getStrokeColor());
			flashShape.defineLineStyle(source.getStrokeWidth(), strokeColor);
			flashShape.setLineStyle(FLAG_ONE);
		}
		flashShape.setLeftFillStyle(FLAG_ONE);
		// The Shape is stored only for the moment; the caller draws the outline and then replaces
		// it with the sub-clip.
		builder.setSymbol(flashShape);
		return builder;
	}

	/*
	 * Build the timeline clip for the specified shape viewlet.
	 */
	private MovieClip buildShapeClip(ShapeViewlet viewlet, Shape shape) throws Exception {
		boolean skip = false;
		PageDocument doc = item.getDocument();
		ViewSettings layout = doc.getDimensions();
		ArrayList symbols = new ArrayList();
		MovieClip clip = new MovieClip();
		Frame frame = null;
		// Static items get leading spaced frames covering their start time, while other items
		// start on a single frame that stops.
		if (viewlet.isStatic()) {
			frame = appendSpacedFrames(clip, viewlet.getStartTime(), frameDuration);
		} else {
			frame = clip.appendFrame();
		}
		Actions loadActions = frame.actions(6);
		if (!viewlet.isStatic()) {
			// STRINGS[4] is true for non-static items and false for static ones.
			loadActions.setActionscriptVariable(STRINGS[4], true);
			if (skip) {
				loadActions.setActionscriptVariable(STRINGS[4], false);
			}
		} else {
			loadActions.setActionscriptVariable(STRINGS[4], false);
		}
		// Sets up the entry and exit arrays, then fills them from the shape's start and end
		// holders.
		loadActions.setObjectToVariable(STRINGS[3], STRINGS[2]);
		loadActions.createArray(ENTER_LIST);
		loadActions.createArray(EXIT_LIST);
		pushButtonActions(viewlet, loadActions, ACTION_ENTER);
		pushButtonActions(viewlet, loadActions, ACTION_EXIT);
		if (!viewlet.isStatic()) {
			// A non-static clip stops on its first frame until a script moves it on.
			loadActions.stop();
		}
		loadActions.end();
		loadActions.done();
		// Set up background shape for hit testing
		frame = clip.appendFrame();
		// Frame two shows the shape with a hit button named STRINGS[1] over it; both instances are
		// recorded so they can be removed at the end.
		Instance shapeInst = frame.placeSymbol(shape, 0, 0);
		symbols.add(shapeInst);
		AlphaTransform alpha = null;
		Instance hitInst = frame.placeMovieClip(makeButton(shape), 
				new Transform(0.0, 0.0), alpha, STRINGS[1], null);
		symbols.add(hitInst);
		frame.setActions(template.getMovie().getFrame(1).getActions());
		// Mark starting frame position
		int frameCount = viewlet.getStartTime();
		// An attached sound is streamed across frames starting from the shape frame, unless the
		// audio mode is NONE.
		if (viewlet.getConnection() != null && viewlet.getConnection().getSound() != null
				&& doc.getMode() != AudioQuality.NONE) {
			AudioInputStream audio = AudioFormatConverter.convertSampleRate(viewlet.getConnection().getSound().getAudioInputStream(),
					doc.getMode());
			ArrayList byteList = new ArrayList();
			SoundStreamHead header = MP3Helper.streamingBlocks(audio, layout.getHeight(), byteList);
			frame.setSoundHeader(header);
			for (Iterator iter = byteList.iterator(); iter.hasNext();) {
				byte[] bytes = (byte[]) iter.next();
				frame.setSoundData(bytes);
				frame = clip.appendFrame();
				// The int compound assignment truncates: 1000 + 83.33 gives 1083.
				frameCount += frameDuration;
				if (skip) {
					break;
				}
			}
		}
		// Remaining span: with start 1000, end 3000 and no sound, 2000 is left to cover.
		frameCount = viewlet.getEndTime() - frameCount;
		// Allow extended lifetime for universal items
		if (!viewlet.isStatic() && viewlet.getStopMode() == 0) {
			// Non-static items with stop mode 0 get 2000 more units of span.
			frameCount += 2000;
		}
		// Add frames to preserve final state of shape
		if (frameCount > 0) {
			// A span of 2000 with frames of 100 appends 21 frames: one first frame, then one for
			// each n = 100, 200, ..., 2000.
			frame = appendSpacedFrames(clip, frameCount, frameDuration);
			if (skip) {
				frame = clip.appendFrame();
			}
		} else {
			frame = clip.appendFrame();
		}
		// A non-static clip ends with the exit template actions and keeps its instances.
		if (!viewlet.isStatic()) {
			frame.setActions(template.getExitTemplate().getFrame(1).getActions());
			return clip;
		}
		// A static item with a non-zero stop mode clears its shape and hit button on the last
		// frame; with stop mode 0 they stay visible when the clip stops.
		if (viewlet.getStopMode() != 0) {
			removeInstances(frame, symbols);
			frame.stop();
		} else {
			frame.stop();
		}
		return clip;
	}

	/*
	 * Build a placement for the specified rectangle shape.
	 */
	private PlacementState wrapRect(RectangleShape source) throws Exception {
		PlacementState builder = wrapShape((ShapeViewlet) source);
		if (builder == null) {
			return null;
		}
		Shape flashShape = (Shape) builder.getSymbol();
		// The outline runs from the origin, because the wrapper's translation places it: a 40 by
		// 20 item traces (0,0), (0,20), (40,20), (40,0) and back.
		flashShape.move(0.0, 0.0);
		flashShape.line(0.0, source.getHeight());
		flashShape.line(source.getWidth(), source.getHeight());
		flashShape.line(source.getWidth(), 0.0);
		flashShape.line(0.0, 0.0);
		// The outlined Shape is replaced by the full timeline clip built around it.
		builder.setSymbol(buildShapeClip(source, flashShape));
		return builder;
	}

	/*
	 * Build a placement for the specified ellipse shape.
	 */
	private PlacementState wrapEllipse(MouseItem source) throws Exception {
		PlacementState builder = wrapShape((ShapeViewlet) source);
		if (builder == null) {
			return null;
		}
		Shape flashShape = (Shape) builder.getSymbol();
		// w and h are the semi-axes; a 100 by 60 item gives w = 50 and h = 30.
		double w = source.getWidth() / 2.0;
		double h = source.getHeight() / 2.0;
		double xc = 0;
		double yc = 0;
		// These are the points at 45 degrees on the ellipse: 50 * 0.70711 = 35.36 and 30 * 0.70711
		// = 21.21.
		double aa = w * 0.70711; // 1/sqrt(2)
		double ab = h * 0.70711; // 1/sqrt(2)
		// Derived control offsets; for the 100 by 60 example, ba = 35.36 - (8.79 * 50 / 30) =
		// 20.71 and bb = 21.21 - (14.64 * 30 / 50) = 12.43.
		double ba = aa - (((h - ab) * w) / h);
		double bb = ab - (((w - aa) * h) / w);
		// The centre is moved to (int)(w + 1) and (int)(h + 1), that is 51 and 31 in the example,
		// so the curve stays in positive coordinates.
		xc = (int) (xc + (w + 1.0));
		yc = (int) (yc + (h + 1.0));
		// Approximate the ellipse with eight curve segments
		flashShape.move(xc + w, yc);
		flashShape.curve(xc + aa, yc - ab, xc + w, yc - bb);
		flashShape.curve(xc, yc - h, xc + ba, yc - h);
		flashShape.curve(xc - aa, yc - ab, xc - ba, yc - h);
		flashShape.curve(xc - w, yc, xc - w, yc - bb);
		flashShape.curve(xc - aa, yc + ab, xc - w, yc + bb);
		flashShape.curve(xc, yc + h, xc - ba, yc + h);
		flashShape.curve(xc + aa, yc + ab, xc + ba, yc + h);
		flashShape.curve(xc + w, yc, xc + w, yc + bb);
		builder.setSymbol(buildShapeClip(source, flashShape));
		return builder;
	}

	/*
	 * Build a placement for the specified polygon shape.
	 */
	private PlacementState wrapPolygon(PolygonShape source) throws Exception {
		boolean skip = false;
		PlacementState builder = wrapShape((ShapeViewlet) source);
		if (builder == null) {
			return null;
		}
		Shape flashShape = (Shape) builder.getSymbol();
		// The translation is reset to zero, so the vertices are drawn at the page coordinates
		// stored in the polygon.
		builder.getTransform().setTranslateX(0.0);
		builder.getTransform().setTranslateY(0.0);
		// Trace each polygon vertex
		int[] pointX = source.getPolygon().xpoints;
		int[] pointY = source.getPolygon().ypoints;
		// At least one vertex is needed, since the first point is read without a check.
		flashShape.move(pointX[0], pointY[0]);
		for (int i = 1; i < pointX.length; i++) {
			flashShape.line(pointX[i], pointY[i]);
			if (skip) {
				return builder;
			}
			if (skip) {
				break;
			}
		}
		// Closes the outline back to the first vertex.
		flashShape.line(pointX[0], pointY[0]);
		builder.setSymbol(buildShapeClip(source, flashShape));
		return builder;
	}

	/*
	 * Generate a placement initializer based on the specified
	 * image viewlet instance.
	 */
	private PlacementState wrapBitmap(ImageViewlet source) throws Exception {
		if (source.getWidth() <= 0 || source.getHeight() <= 0) {
			return null;
		}
		PlacementState builder = new PlacementState();
		builder.setSourceItem(source);
		// The image is placed 3 units up and left of the item and stretched 6 units wider and
		// taller; a 100 wide item over a 106 wide image gets scaleX 106 / 106 = 1.0.
		double tx = source.getX() - 3;
		double ty = source.getY() - 3;
		double sx = source.getWidth() + 6;
		double sy = source.getHeight() + 6;
		double scaleX = sx / source.getImageRef().getImage().getWidth();
		double scaleY = sy / source.getImageRef().getImage().getHeight();
		builder.setTransform(new Transform(scaleX, scaleY, 0.0, 0.0, tx, ty));
		builder.setRatio(-1);
		builder.setDepth(-1);
		double a = source.getAlpha();
		// Opacity is applied only below 1.0; 0.5 gives (int)(127.5) - 255 = -128 as the fourth
		// AlphaTransform argument.
		if (a < 1.0) {
			int red = 0;
			int grn = 0;
			int blu = 0;
			int alp = (int) (a * 255.0) - 255;
			builder.setAlpha(new AlphaTransform(red, grn, blu, alp));
		}
		// Bitmap shapes are cached by image name, so the same image used on several pages is
		// converted only once.
		Shape flashShape = (Shape) shapeCache.get(source.getImageRef().getName());
		if (flashShape == null) {
			flashShape = FlashImageHelper.jpegToShape(
					FlashImageHelper.padImage(source.getImageRef().getImage()),
					item.getDocument().getLayout(), true);
			shapeCache.put(source.getImageRef().getName(), flashShape);
		}
		builder.setSymbol(buildBitmapClip(source, flashShape));
		return builder;
	}

	/*
	 * Generate a placement initializer based on the specified
	 * checkable item.
	 */
	private PlacementState wrapTween(CheckableItem source) throws Exception {
		PlacementState builder = newBaseItem(source);
		if (builder == null) {
			return null;
		}
		// Moved 3 units up and left, matching the (3, 3) offset of the hit-area buttons in
		// buildTweenClip.
		builder.getTransform().setTranslateX(builder.getTransform().getTranslateX() - 3.0);
		builder.getTransform().setTranslateY(builder.getTransform().getTranslateY() - 3.0);
		Shape flashShape = FlashImageHelper.renderToShape(source, item.getDocument().getLayout(), true);
		builder.setSymbol(buildTweenClip(source, flashShape));
		return builder;
	}

	/*
	 * Generate a placement initializer based on the specified
	 * combo box viewlet instance.
	 */
	private PlacementState wrapCombo(IconShape source) throws Exception {
		PlacementState builder = newBaseItem(source);
		if (builder == null) {
			return null;
		}
		builder.setRatio(-1);
		builder.setDepth(-1);
		// Assign assistance items from subtimeline 
		Frame actionFrame = template.getComboTemplate().getFrame(1);
		MovieClip comboClip = new MovieClip();
		Frame clipFrame = comboClip.appendFrame();
		Actions comboActions = clipFrame.actions(6);
		// Frame-one variables give the kind value STRINGS[23], the item name, and the selection
		// state.
		comboActions.setActionscriptVariable(STRINGS[22], STRINGS[23]);
		comboActions.setActionscriptVariable(STRINGS[10], source.getName());
		comboActions.setActionscriptVariable(STRINGS[24], source.isSelected());
		Transform idt = new Transform(0.0, 0.0);
		// Button loaders are cached by image id, so combos sharing an image reuse one pair of
		// buttons.
		ButtonLoader skinClip = (ButtonLoader) shapeCache.get(source.getImage().getId());
		if (skinClip == null) {
			skinClip = new ButtonLoader();
			skinClip.loadButtons(template, source.getImage());
			shapeCache.put(source.getImage().getId(), skinClip);
		}
		Button button = skinClip.getFirstButton();
		// The two loaded buttons are placed at the origin under the names STRINGS[20] and
		// STRINGS[21].
		clipFrame.placeMovieClip(button, idt, null, STRINGS[20], null);
		button = skinClip.getSecondButton();
		clipFrame.placeMovieClip(button, new Transform(0.0, 0.0), null, STRINGS[21], null);
		comboActions.end();
		comboActions.done();
		// Send the current action list to the last template frame
		Frame nextFrame = comboClip.appendFrame();
		nextFrame.setActions(actionFrame.getActions());
		builder.setSymbol(comboClip);
		return builder;
	}

	/*
	 * Generate a placement initializer based on the specified
	 * selector tool viewlet instance.
	 */
	private PlacementState wrapSelector(ToggleItem source) throws Exception {
		PlacementState builder = newBaseItem(source);
		if (builder == null) {
			return null;
		}
		builder.setRatio(-1);
		builder.setDepth(-1);
		// Assign assistance items from subtimeline 
		Frame actionFrame = template.getPairTemplate().getFrame(1);
		MovieClip comboClip = new MovieClip();
		Frame clipFrame = comboClip.appendFrame();
		Actions comboActions = clipFrame.actions(6);
		comboActions.setActionscriptVariable(STRINGS[22], STRINGS[27]);
		comboActions.setActionscriptVariable(STRINGS[10], source.getName());
		comboActions.setActionscriptVariable(STRINGS[24], source.isChecked());
		Transform idt = new Transform(0.0, 0.0);
		ButtonLoader loader = (ButtonLoader) shapeCache.get(source.getStyle().getId());
		if (loader == null) {
			loader = new ButtonLoader();
			loader.loadButtons(template, source.getStyle());
			shapeCache.put(source.getStyle().getId(), loader);
		}
		Button button = loader.getFirstButton();
		// The two buttons are placed at the origin under the names STRINGS[26] and STRINGS[25].
		clipFrame.placeMovieClip(button, idt, null, STRINGS[26], null);
		button = loader.getSecondButton();
		clipFrame.placeMovieClip(button, new Transform(0.0, 0.0), null, STRINGS[25], null);
		comboActions.end();
		comboActions.done();
		// Send the current action list to the last template frame
		Frame nextFrame = comboClip.appendFrame();
		nextFrame.setActions(actionFrame.getActions());
		builder.setSymbol(comboClip);
		return builder;
	}

	/*
	 * Generate a placement initializer holding a row of repeated cells.
	 */
	private PlacementState wrapRepeater(PagesStrings source) throws Exception {
		PlacementState builder = newBaseItem(source);
		if (builder == null) {
			return null;
		}
		builder.setRatio(-1);
		builder.setDepth(-1);
		Actions templateActions = template.getRepeatTemplate().getFrame(1).getActions();
		MovieClip repeaterClip = new MovieClip();
		Frame clipFrame = repeaterClip.appendFrame();
		Actions actionlist = clipFrame.actions(6);
		actionlist.setActionscriptVariable(STRINGS[22], STRINGS[49]);
		actionlist.setActionscriptVariable(STRINGS[10], source.getName());
		// The total and primary counts are passed to the clip as frame-one variables.
		actionlist.setActionscriptVariable(STRINGS[50], source.getTotalCount());
		actionlist.setActionscriptVariable(STRINGS[51], source.getPrimaryCount());
		// The cell skin is built once per icon id and shared through the static cache.
		MovieClipSkin loader = (MovieClipSkin) shapeCache.get(source.getIconItem().getId());
		if (loader == null) {
			loader = new MovieClipSkin();
			loader.buildClip(template, source.getIconItem());
			shapeCache.put(source.getIconItem().getId(), loader);
		}
		// Place one numbered copy of the cell clip per item
		for (int i = 1; i <= source.getTotalCount(); i++) {
			// Each cell gets its own copy of the skin clip, so the index variable set below stays
			// with that copy.
			MovieClip cellClip = FlashImageHelper.copyClip(loader.getClip(), true, false);
			Actions cellActions = cellClip.getFrame(1).actions(6);
			cellActions.setActionscriptVariable(STRINGS[48], i);
			cellActions.end();
			cellActions.done();
			int cellWidth = loader.getWidth();
			// Cells sit side by side: with a cell width of 30, cell 3 is placed at x = 60 and
			// named STRINGS[47] + "3".
			clipFrame.placeMovieClip(cellClip, new Transform(cellWidth * (i - 1), 0.0), null, STRINGS[47] + i, null);
		}
		actionlist.end();
		actionlist.done();
		// The repeat template actions run on the frame after the set-up frame.
		repeaterClip.appendFrame().setActions(templateActions);
		builder.setSymbol(repeaterClip);
		return builder;
	}

	/*
	 * Generate a placement initializer holding an embedded or loaded movie.
	 */
	private PlacementState wrapMovie(JoinItem source) throws Exception {
		PlacementState builder = newBaseItem(source);
		if (builder == null) {
			return null;
		}
		// Source type 0 embeds the asset's frames; any other type wraps the loader template around
		// the item's URL.
		if (source.getSourceType() == 0) {
			// Copy the frames of the embedded movie, scaled to the item bounds
			Movie movie = source.getAsset().getMovie();
			// An item of 200 by 100 over a movie of 400 by 200 gives scales of 0.5 and 0.5.
			double scaleX = (double) source.getWidth() / movie.getWidth();
			double scaleY = (double) source.getHeight() / movie.getHeight();
			MovieClip movieClip = new MovieClip();
			// Static items are delayed by spaced frames up to their start time; others wait on a
			// stopped first frame.
			if (source.isStatic()) {
				appendSpacedFrames(movieClip, source.getStartTime(), frameDuration);
			} else {
				movieClip.appendFrame().stop();
			}
			// The asset's frames are copied one by one after the lead frames.
			for (int i = 1; i <= movie.getFrameCount(); i++) {
				movieClip.appendFrame(movie.getFrame(i));
			}
			if (!source.isStatic()) {
				movieClip.appendFrame().setActions(template.getMovieEndTemplate().getFrame(1).getActions());
			} else {
				// The static end frame resets STRINGS[14] and stops, instead of running the end
				// template.
				Actions endActions = movieClip.appendFrame().actions(6);
				endActions.setActionscriptVariable(STRINGS[14], false);
				endActions.stop();
				endActions.end();
				endActions.done();
			}
			// Raises maxFrames so buildSimple extends the page timeline to cover the longest
			// embedded clip.
			if (maxFrames < movieClip.getFrameCount()) {
				maxFrames = movieClip.getFrameCount();
			}
			// The scale is written into the existing transform, so the item's position from
			// newBaseItem is kept.
			Transform transform = builder.getTransform();
			transform.setScaleX(scaleX);
			transform.setScaleY(scaleY);
			builder.setTransform(transform);
			builder.setSymbol(movieClip);
			return builder;
		}
		// Wrap the loader template, passing the item bounds and location
		MovieClip loaderClip = template.getWrapperClip();
		MovieClip movieClip = new MovieClip();
		// Frame one passes the item's width, height and URL to the loader template frames that
		// follow.
		Actions actionlist = movieClip.appendFrame().actions(6);
		actionlist.setActionscriptVariable(STRINGS[37], source.getWidth());
		actionlist.setActionscriptVariable(STRINGS[35], source.getHeight());
		actionlist.setActionscriptVariable(STRINGS[36], source.getUrl());
		actionlist.end();
		actionlist.done();
		if (source.isStatic()) {
			appendSpacedFrames(movieClip, source.getStartTime(), frameDuration);
		} else {
			movieClip.appendFrame().stop();
		}
		for (int i = 1; i <= loaderClip.getFrameCount(); i++) {
			movieClip.appendFrame(loaderClip.getFrame(i));
		}
		if (!source.isStatic()) {
			movieClip.appendFrame().setActions(template.getMovieEndTemplate().getFrame(1).getActions());
		} else {
			Actions endActions = movieClip.appendFrame().actions(6);
			endActions.setActionscriptVariable(STRINGS[14], false);
			endActions.stop();
			endActions.end();
			endActions.done();
		}
		builder.setSymbol(movieClip);
		return builder;
	}

	/**
	 * Builds a text-input sub-clip: set-up variables, one array entry per line of text, a skinned
	 * frame shape with an edit field, and the input template actions on frame two.
	 */
	private PlacementState wrapInputField(BookmarksStrings input) throws Exception {
		boolean skip = false;
		PlacementState builder = newBaseItem(input);
		if (builder == null) {
			return null;
		}
		builder.setRatio(-1);
		builder.setDepth(-1);
		// Assign assistance items from subtimeline 
		Frame actionFrame = template.getInputTemplate().getFrame(1);
		MovieClip fieldClip = new MovieClip();
		Frame clipFrame = fieldClip.appendFrame();
		Actions actionlist = clipFrame.actions(6);
		actionlist.setActionscriptVariable(STRINGS[22], STRINGS[39]);
		actionlist.setActionscriptVariable(STRINGS[10], input.getName());
		actionlist.createArray(STRINGS[40]);
		// Lines are pushed in collection order into STRINGS[40]; with no lines the array stays
		// empty.
		Collection fields = input.getLines();
		for (Iterator iter = fields.iterator(); iter.hasNext();) {
			String line = (String) iter.next();
			actionlist.pushToArray(STRINGS[40], line);
			if (skip) {
				break;
			}
		}
		actionlist.setActionscriptVariable(STRINGS[41], input.getDefaultText());
		// Load the skin for the text-edit field
		TextFieldSkin loader = new TextFieldSkin();
		loader.drawFrame(template, input);
		Shape frameShape = loader.getShape();
		EditField textField = loader.getEditField();
		// Generate field structure as a timeline
		clipFrame.placeSymbol(frameShape, 0, 0);
		Transform idt = new Transform(0.0, 0.0);
		clipFrame.placeMovieClip(textField, idt, null, STRINGS[38], null);
		actionlist.end();
		actionlist.done();
		// Send the current action list to the last template frame
		Frame nextFrame = fieldClip.appendFrame();
		nextFrame.setActions(actionFrame.getActions());
		builder.setSymbol(fieldClip);
		return builder;
	}

	/**
	 * Wraps a nested page builder's movie as the item's symbol.
	 */
	private PlacementState wrapSubtimeline(Dropdown input) throws Exception {
		PlacementState builder = newBaseItem(input);
		if (builder == null) {
			return null;
		}
		builder.setRatio(-1);
		builder.setDepth(-1);
		// Create a nested document child clip
		PageMovieBuilder loader = new PageMovieBuilder();
		loader.build(template, input);
		builder.setSymbol(loader.getMovie());
		return builder;
	}

	/**
	 * Builds a two-frame-plus-stop clip for a label: frame one sets up entry events, frame two
	 * holds a four-layer button named STRINGS[1] with the template movie's actions, and frame
	 * three stops.
	 */
	private PlacementState wrapButton(LabelViewlet source) throws Exception {
		PlacementState builder = newBaseItem(source);
		if (builder == null) {
			return null;
		}
		builder.setRatio(-1);
		builder.setDepth(-1);
		// Create button with action stub
		MovieClip clip = new MovieClip();
		Actions actionlist = clip.appendFrame().actions(6);
		actionlist.setObjectToVariable(STRINGS[3], STRINGS[2]);
		actionlist.createArray(ENTER_LIST);
		actionlist.createArray(EXIT_LIST);
		// Only entry events are pushed; labels have no exit holder.
		pushTextActions(source, actionlist, ACTION_ENTER);
		actionlist.end();
		actionlist.done();
		// Get the image buttons for the custom icon
		Level layout = item.getDocument().getLayout();
		Shape shape = FlashImageHelper.renderToShape(source, layout, true);
		// The down and hit layers come from renderScaledToShape called with the extra arguments 2
		// and 3, while up and over share the plain rendering.
		Shape pressImage = FlashImageHelper.renderScaledToShape(source, layout, true, 2);
		Shape hitImage = FlashImageHelper.renderScaledToShape(source, layout, true, 3);
		// Generate modified source button
		Button button = makeButtonWithLayers(shape, shape, pressImage, hitImage);
		// Attach abstract button to modified timeline
		Frame upFrame = clip.appendFrame();
		Transform idt = new Transform(0.0, 0.0);
		AlphaTransform alpha = null;
		upFrame.placeMovieClip(button, idt, alpha, STRINGS[1], null);
		upFrame.setActions(template.getMovie().getFrame(1).getActions());
		clip.appendFrame().stop();
		builder.setSymbol(clip);
		return builder;
	}

	/**
	 * Append a frame to the end of the movie timeline, advancing the elapsed time.
	 * @return the appended frame specifier
	 */
	@Override
	public Frame appendFrame() {
		// Every plain appendFrame on this builder counts as page time; sub-clips are separate
		// MovieClip objects and do not affect elapsedTime.
		return appendTimedFrame(true);
	}

	/**
	 * Append a frame to the end of the movie timeline, preserving any existing content.
	 * Updates the count of elapsed time.
	 * @param travel if true, advance elapsed time by one frame duration
	 * @return the appended frame specifier
	 */
	public Frame appendTimedFrame(boolean travel) {
		// Set-up frames pass false so they do not consume page duration.
		if (travel) {
			elapsedTime += frameDuration;
		}
		return super.appendFrame();
	}

	/*
	 * Append frames covering the given time span at the given frame duration.
	 */
	private Frame appendSpacedFrames(MovieClip source, int length, double delay) {
		boolean skip = false;
		// One frame is always appended, then one more per step from (int) delay up to length;
		// length 1000 with delay 83.33 visits 83, 166, ... 996, giving 13 frames in total.
		Frame frame = source.appendFrame();
		for (int n = (int) delay; n <= length; n += delay) {
			frame = source.appendFrame();
			if (skip) {
				break;
			}
		}
		return frame;
	}

	/*
	 * Append the given number of frames.
	 */
	private Frame appendFrames(MovieClip source, int length) {
		boolean skip = false;
		// Appends exactly length frames when length is at least 1, and a single frame for smaller
		// values; length 3 gives three frames.
		Frame frame = source.appendFrame();
		for (int n = 1; n < length; n++) {
			frame = source.appendFrame();
			if (skip) {
				break;
			}
		}
		return frame;
	}

	/*
	 * Set the opacity of the instance on the given frame.
	 */
	private void fadeInstance(Instance source, Frame frame, double opacity) {
		// Only the alpha multiplier is set, and the null transform leaves the instance's position
		// unchanged.
		AlphaTransform alpha = new AlphaTransform();
		alpha.setMultAlpha(opacity);
		frame.alter(source, null, alpha);
	}

	/*
	 * Place the page image, if any, behind the page items.
	 */
	private void placePivot(Frame frame) {
		AlignedImage image = item.getAlignedImage();
		if (image != null) {
			// Page images are cached by source name and stored after placement, so later pages
			// with the same image reuse the shape.
			Shape shape = (Shape) shapeCache.get(image.getImageSource().getName());
			if (shape == null) {
				shape = FlashImageHelper.imageToShape(
						FlashImageHelper.padImage(image.getImageSource().getImage()),
						item.getDocument().getLayout(), true);
			}
			// Offset by 3 units up and left, like bitmap items.
			frame.placeSymbol(shape, new Transform(image.getX() - 3, image.getY() - 3), null);
			shapeCache.put(image.getImageSource().getName(), shape);
		}
	}

	/*
	 * Fill the page area with the page background color.
	 */
	private void placeBackdrop(Frame frame) {
		java.awt.Color color = item.getColor();
		int width = item.getWidth();
		int height = item.getHeight();
		Shape shape = new Shape();
		// Plain RGB fill from the page colour; the colour's alpha is not carried over.
		shape.defineFillStyle(new Color(color.getRed(), color.getGreen(), color.getBlue()));
		shape.setLeftFillStyle(FLAG_ONE);
		// The rectangle is drawn from the origin to the page width and height.
		shape.line(width, 0.0);
		shape.line(width, height);
		shape.line(0.0, height);
		shape.line(0.0, 0.0);
		frame.placeSymbol(shape, new Transform(0.0, 0.0), null);
	}

	/*
	 * Place a nearly transparent button covering the page on the top depth.
	 */
	private void placeOverlay(Frame frame) throws Exception {
		int width = item.getWidth();
		int height = item.getHeight();
		Shape shape = new Shape();
		// Fill alpha of 10 keeps the covering button barely visible while it still catches mouse
		// input over the whole page.
		shape.defineFillStyle(new AlphaColor(0, 0, 0, 10));
		shape.setLeftFillStyle(FLAG_ONE);
		shape.line(width, 0.0);
		shape.line(width, height);
		shape.line(0.0, height);
		shape.line(0.0, 0.0);
		Button button = new Button(true);
		// A single layer with all four state flags set, so the same shape serves every button
		// state.
		button.addLayer(shape, new Transform(0.0, 0.0), null, 1, true, true, true, true);
		// The depth counter is saved, forced to TOP_DEPTH for this one placement, then restored,
		// so later placements continue from their usual depths.
		int availableDepth = getAvailableDepth();
		setAvailableDepth(TOP_DEPTH);
		frame.placeMovieClip(button, new Transform(0.0, 0.0), null, STRINGS[19], null);
		setAvailableDepth(availableDepth);
	}

	/*
	 * Build the timeline clip for the specified image viewlet.
	 */
	private MovieClip buildBitmapClip(ImageViewlet viewlet, Shape shape) throws Exception {
		boolean skip = false;
		ArrayList symbols = new ArrayList();
		MovieClip clip = new MovieClip();
		Frame frame = null;
		// Same frame plan as buildShapeClip, but with no sound stream and with the image's own
		// event holders.
		if (viewlet.isStatic()) {
			frame = appendSpacedFrames(clip, viewlet.getStartTime(), frameDuration);
		} else {
			frame = clip.appendFrame();
		}
		Actions loadActions = frame.actions(6);
		if (!viewlet.isStatic()) {
			loadActions.setActionscriptVariable(STRINGS[4], true);
			if (skip) {
				loadActions.setActionscriptVariable(STRINGS[4], false);
			}
		} else {
			loadActions.setActionscriptVariable(STRINGS[4], false);
		}
		loadActions.setObjectToVariable(STRINGS[3], STRINGS[2]);
		loadActions.createArray(ENTER_LIST);
		loadActions.createArray(EXIT_LIST);
		pushBitmapActions(viewlet, loadActions, ACTION_ENTER);
		pushBitmapActions(viewlet, loadActions, ACTION_EXIT);
		if (!viewlet.isStatic()) {
			loadActions.stop();
		}
		loadActions.end();
		loadActions.done();
		// Set up background shape for hit testing
		frame = clip.appendFrame();
		// The image shape and its hit button are recorded so that a static clip with a non-zero
		// stop mode can remove them.
		Instance shapeInst = frame.placeSymbol(shape, 0, 0);
		symbols.add(shapeInst);
		AlphaTransform alpha = null;
		Instance hitInst = frame.placeMovieClip(makeButton(shape), 
				new Transform(0.0, 0.0), alpha, STRINGS[1], null);
		symbols.add(hitInst);
		frame.setActions(template.getMovie().getFrame(1).getActions());
		// Mark starting frame position
		int frameCount = viewlet.getStartTime();
		int usedCount = frameCount;
		// Span left after the start time: start 500 and end 2500 give 2000.
		int staticCount = viewlet.getEndTime() - usedCount;
		// Allow extended lifetime for universal items
		if (!viewlet.isStatic() && viewlet.getStopMode() == 0) {
			// Non-static items with stop mode 0 get 2000 more units of span.
			staticCount += 2000;
		}
		// Add frames to preserve final state of shape
		if (staticCount > 0) {
			frame = appendSpacedFrames(clip, staticCount, frameDuration);
			if (skip) {
				frame = clip.appendFrame();
			}
		} else {
			frame = clip.appendFrame();
		}
		if (!viewlet.isStatic()) {
			// Non-static image clips end with the tween template actions.
			frame.setActions(template.getTweenTemplate().getFrame(1).getActions());
			return clip;
		}
		if (viewlet.getStopMode() != 0) {
			removeInstances(frame, symbols);
			frame.stop();
		} else {
			frame.stop();
		}
		return clip;
	}

	/**
	 * Builds the timeline clip for a checkable item: lead frames, a content frame with the
	 * rendered shape and one hit-area clip per rectangle group, an optional sound stream, frames
	 * covering its span, and fades when rangeSwap holds.
	 */
	private MovieClip buildTweenClip(CheckableItem viewlet, Shape shape) throws Exception {
		boolean skip = false;
		PageDocument doc = item.getDocument();
		ViewSettings layout = doc.getDimensions();
		// Fades apply only when the layout is selected, the item is a header or inner type, and
		// animated is set, which happens only in buildSimple.
		boolean rangeSwap = (layout.isSelected() && (viewlet.isHeader() || viewlet.isInnerType()))
				&& animated;
		Instance shapeInst = null;
		Frame endFrame = null;
		ArrayList symbols = new ArrayList();
		MovieClip clip = new MovieClip();
		Frame frame = null;
		if (viewlet.isStatic()) {
			frame = appendSpacedFrames(clip, viewlet.getStartTime(), frameDuration);
		} else {
			frame = clip.appendFrame();
		}
		Actions loadActions = frame.actions(6);
		if (!viewlet.isStatic()) {
			loadActions.setActionscriptVariable(STRINGS[4], true);
			if (skip) {
				loadActions.setActionscriptVariable(STRINGS[4], false);
			}
		} else {
			loadActions.setActionscriptVariable(STRINGS[4], false);
		}
		// Unlike the shape and image clips, frame one gets no event arrays; events live in the
		// per-group clips below.
		if (!viewlet.isStatic()) {
			loadActions.stop();
		}
		loadActions.end();
		loadActions.done();
		// Set up background shape for hit testing
		frame = clip.appendFrame();
		shapeInst = frame.placeSymbol(shape, 0, 0);
		symbols.add(shapeInst);
		// Remembered so the fade-in can count frames from the frame that shows the shape.
		Frame contentFrame = frame;
		// Add a hit area clip for each rectangle group
		Map rectMap = viewlet.getItemMap();
		for (Iterator iter = rectMap.keySet().iterator(); iter.hasNext();) {
			PairGroup pair = (PairGroup) iter.next();
			List rects = (List) rectMap.get(pair);
			// Each group becomes its own clip: frame one sets up the entry and exit arrays from
			// the pair, and frame two runs the template movie actions.
			MovieClip pairClip = new MovieClip();
			Frame pairFrame = pairClip.appendFrame();
			Actions pairActions = pairFrame.actions(6);
			pairActions.setObjectToVariable(STRINGS[3], STRINGS[46]);
			pairActions.createArray(ENTER_LIST);
			pairActions.createArray(EXIT_LIST);
			pushShapeActions(pair, pairActions, ACTION_ENTER);
			pushShapeActions(pair, pairActions, ACTION_EXIT);
			Shape rectangle = new Shape();
			Rectangle box = new Rectangle(0, 0);
			// All of the group's rectangles are drawn into one shape with the fill Color(100, 0,
			// 0).
			for (Iterator boxes = rects.iterator(); boxes.hasNext();) {
				box = (Rectangle) boxes.next();
				log.debug(STRINGS[45] + box);
				rectangle.defineFillStyle(new Color(100, 0, 0));
				rectangle.setLeftFillStyle(FLAG_ONE);
				rectangle.move(box.getX(), box.getY());
				rectangle.line(box.getX() + box.getWidth(), box.getY());
				rectangle.line(box.getX() + box.getWidth(), box.getY() + box.getHeight());
				rectangle.line(box.getX(), box.getY() + box.getHeight());
				rectangle.line(box.getX(), box.getY());
				if (skip) {
					break;
				}
			}
			// The button is offset by (3, 3) to line up with the shape shifted 3 units in
			// wrapTween, and it is named STRINGS[44].
			pairFrame.placeMovieClip(makeButton(rectangle), new Transform(3.0, 3.0), null,
					STRINGS[44], null);
			pairActions.end();
			pairActions.done();
			Frame lastPairFrame = pairClip.appendFrame();
			lastPairFrame.setActions(template.getMovie().getFrame(1).getActions());
			// Group clips are placed without an instance name.
			frame.placeMovieClip(pairClip, new Transform(0.0, 0.0), null, null, null);
			if (skip) {
				break;
			}
		}
		// Mark starting frame position
		int frameCount = viewlet.getStartTime();
		// An attached sound streams from the content frame onward, and each block advances
		// frameCount by one truncated frame duration.
		if (viewlet.getAttribute() != null && viewlet.getAttribute().getSound() != null
				&& doc.getMode() != AudioQuality.NONE) {
			AudioInputStream audio = AudioFormatConverter.convertSampleRate(viewlet.getAttribute().getSound().getAudioInputStream(),
					doc.getMode());
			ArrayList byteList = new ArrayList();
			SoundStreamHead header = MP3Helper.streamingBlocks(audio, layout.getHeight(), byteList);
			frame.setSoundHeader(header);
			for (Iterator iter = byteList.iterator(); iter.hasNext();) {
				byte[] bytes = (byte[]) iter.next();
				frame.setSoundData(bytes);
				frame = clip.appendFrame();
				frameCount += frameDuration;
				if (skip) {
					break;
				}
			}
		}
		frameCount = viewlet.getEndTime() - frameCount;
		// Allow extended lifetime for universal items
		if (!viewlet.isStatic() && viewlet.getStopMode() == 0) {
			frameCount += 2000;
		}
		// Add frames to preserve final state of shape
		if (frameCount > 0) {
			frame = appendSpacedFrames(clip, frameCount, frameDuration);
			if (skip) {
				frame = clip.appendFrame();
			}
		} else {
			frame = clip.appendFrame();
		}
		// Non-static clips end with the check template actions and leave endFrame unset.
		if (!viewlet.isStatic()) {
			frame.setActions(template.getCheckTemplate().getFrame(1).getActions());
		} else if (viewlet.getStopMode() == 0) {
			// Hold the clip until the end of the page
			Frame top = appendFrames(clip, (int) (item.getDuration() / frameDuration)
					- 3 - clip.getFrameCount());
			top.stop();
			endFrame = top;
		} else {
			// A static item with a non-zero stop mode is cleared on the last frame, and the frame
			// before it becomes the fade-out end.
			removeInstances(frame, symbols);
			frame.stop();
			endFrame = clip.getFrame(frame.getFrameNumber() - 1);
		}
		if (rangeSwap) {
			// Fade the shape in after it is placed
			for (int n = 0; n < TWEEN_FRAMES; n++) {
				Frame state = clip.getFrame(contentFrame.getFrameNumber() + n);
				fadeInstance(shapeInst, state, ALPHA_STEP * (n + 1));
				if (skip) {
					break;
				}
			}
			// Fade the shape out before the end frame
			for (int n = 0; n < TWEEN_STEPS; n++) {
				// The offset runs 3, 2, 1, 0, so endFrame - 3 gets 0.75 and endFrame itself gets
				// 0.
				int index = (int) (TWEEN_FRAMES - (n + 1));
				Frame last = clip.getFrame(endFrame.getFrameNumber() - index);
				fadeInstance(shapeInst, last, ALPHA_STEP_SHORT * index);
				if (skip) {
					return clip;
				}
			}
		}
		return clip;
	}

	/*
	 * Unmask a single-character constant before decoding.
	 */
	private static char[] scrambleToChars(String s) {
		char[] chars = s.toCharArray();
		// Only a one-character input has its character XORed with 0x7e; longer inputs pass through
		// unchanged.
		if (chars.length == 1) {
			chars[0] ^= 0x7e;
		}
		return chars;
	}

	/*
	 * Reverse the character masking applied to the string constants.
	 */
	private static String unscrambleToString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with the character position modulo 5; position 7 gives 7 % 5 = 2 and
			// key 63.
			switch (i % 5) {
				case 0:
					key = 48;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 126;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
