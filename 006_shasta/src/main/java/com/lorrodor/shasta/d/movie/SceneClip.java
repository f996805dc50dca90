/*
 * Builds a Flash movie clip for one page node of a document: a factory picks a subclass by the
 * kind of child the page holds, and the base class supplies shared building steps that subclasses
 * combine. buildItems turns the page's children into ClipPlacer renderers with rising placement
 * depths, pushObjectsToArray and placeMovieClips put them into a frame, and attachSound spreads a
 * streamed MP3 over frames. Times in seconds become frame numbers through toFrames, which divides
 * by the scale field. Static caches of shapes, page images and recent pages are shared by every
 * instance, so renderCachedShapes can reuse earlier backgrounds; they are emptied only through the
 * static clear methods.
 */
package com.lorrodor.shasta.d.movie;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.AlphaColor;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.export.ImageShapes;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.clip.ClipPlacer;
import com.lorrodor.shasta.clip.RendererFactory;
import com.lorrodor.shasta.clip.SwfPreviewLoader;
import com.lorrodor.shasta.d.imagecache.DrawableImage;
import com.lorrodor.shasta.d.imagecache.ImageOps;
import com.lorrodor.shasta.model.AlignedImage;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.model.BooleanValue;
import com.lorrodor.shasta.model.ButtonTag;
import com.lorrodor.shasta.model.ChoiceValue;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.model.GroupShape;
import com.lorrodor.shasta.model.IconStrip;
import com.lorrodor.shasta.model.IconViewlet;
import com.lorrodor.shasta.model.InputNode;
import com.lorrodor.shasta.model.MultiLineTextBlock;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.ShapeElement;
import com.lorrodor.shasta.model.SingleChildShape;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.model.TableLayout;
import com.lorrodor.shasta.model.TitledShape;
import com.lorrodor.shasta.model.ToolItem;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.sound.FolderPrefs;
import com.lorrodor.shasta.settings.ScriptBuilder;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.yodeler.QSoundUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class SceneClip extends MovieClip implements Tuning,
		ActionVisitor {

	private static Logger log;

	protected Page tag;

	protected int characterId;

	protected int sequenceIndex;

	protected String instanceName;

	protected MovieHolder settings;

	protected ScriptBuilder context;

	protected Document2 document;

	/**
	 * Renderers built by buildItems, in the order of their placement depths; itemsByName indexes
	 * the same renderers by node name.
	 */
	protected ArrayList<ClipPlacer> items;

	/**
	 * Holders for clip instances placed by placeMovieClips, kept so removeInstances can take them
	 * out of a frame again.
	 */
	protected ArrayList<ClipPlacer> instances;

	protected HashMap<String, ClipPlacer> itemsByName;

	protected ArrayList<MovieClip> movieClips;

	/**
	 * Shared by all SceneClip instances; renderCachedShapes keys each shape by image name, bounds
	 * and alignment.
	 */
	protected static HashMap<String, Object> shapeCache;

	protected static ArrayList<Object> objects;

	/**
	 * Grows by scale for each frame appended through appendTimedFrame(true).
	 */
	protected double accumulatedTime;

	/**
	 * Divisor in toFrames and getDurationFrames, so it acts as seconds per frame; it is not set in
	 * the constructor.
	 */
	protected double scale;

	protected boolean ready;

	protected int layer;

	/**
	 * Start offset of the composite whose children buildItems is turning into renderers, or 0 for
	 * a top-level node; exposed through getCurrentTagIndex while the build runs.
	 */
	protected int currentTag;

	/**
	 * Starts at 0; nextDepth hands out its value and then increments it.
	 */
	protected int depthCounter;

	protected String label;

	/**
	 * One DrawableImage per page, created the first time renderCachedShapes sees that page.
	 */
	protected static HashMap<Page, DrawableImage> imageCache;

	/**
	 * Pages rendered most recently, whose images findOverlappingTags compares against the current
	 * page.
	 */
	protected static ArrayList<Page> recentTags;

	/**
	 * Copied into a local at the start of each loop method; when true, those loops end early,
	 * several of them after their first element.
	 */
	public static boolean breakFlag;

	/**
	 * 23-entry table filled by the static initializer and indexed throughout for ActionScript
	 * variable names, labels and log text.
	 */
	private static final String[] STRINGS;
	
	/**
	 * Only stores the arguments and creates empty collections; instanceName is STRINGS[1] followed
	 * by the character id.
	 */
	public SceneClip(Page component, int characterId, int seqIx, MovieHolder settings, ScriptBuilder context, Document2 document) {
		this.tag = component;
		this.characterId = characterId;
		this.sequenceIndex = seqIx;
		this.instanceName = STRINGS[1] + this.characterId;
		this.settings = settings;
		this.context = context;
		this.document = document;
		label = STRINGS[0];
		ready = false;
		items = new ArrayList<ClipPlacer>();
		instances = new ArrayList<ClipPlacer>();
		itemsByName = new HashMap<String, ClipPlacer>();
		movieClips = new ArrayList<MovieClip>();
	}

	/**
	 * Checks run in a fixed order and the first child type found wins, so a page holding both a
	 * SingleChildShape and a GroupShape becomes a ConfigScene; a page with none of the seven types
	 * gets the fallback.
	 */
	public static SceneClip create(Page tag, int characterId, int seqIx, MovieHolder settings, ScriptBuilder context, Document2 document) {
		// create the appropriate scene
		if (tag.findChild(SingleChildShape.class) != null) {
			return new ConfigScene(tag, characterId, seqIx, settings, context, document);
		}
		if (tag.findChild(GroupShape.class) != null) {
			return new BitmapClip(tag, characterId, seqIx, settings, context, document);
		}
		if (tag.findChild(TableLayout.class) != null) {
			return new TextClip(tag, characterId, seqIx, settings, context, document);
		}
		if (tag.findChild(ButtonTag.class) != null) {
			return new PreloadScene(tag, characterId, seqIx, settings, context, document);
		}
		if (tag.findChild(TitledShape.class) != null) {
			return new SettingsFrameWriter(tag, characterId, seqIx, settings, context, document);
		}
		if (tag.findChild(ToolItem.class) != null) {
			return new ListFrameWriter(tag, characterId, seqIx, settings, context, document);
		}
		if (tag.findChild(InputNode.class) != null) {
			return new SettingsScene(tag, characterId, seqIx, settings, context, document);
		}
		// fallback scene
		return new PreloaderFrameWriter(tag, characterId, seqIx, settings, context, document);
	}

	/**
	 * The static caches outlive any single clip, so these clear methods are the only way to drop
	 * entries from earlier pages.
	 */
	public static void clearShapeCache() {
		shapeCache.clear();
	}

	public static void clearRecentTags() {
		recentTags.clear();
	}

	public static void clearImageCache() {
		imageCache.clear();
	}

	public static ArrayList<Object> getObjects() {
		return objects;
	}

	public Page getTag() {
		return tag;
	}

	public ScriptBuilder getContext() {
		return context;
	}

	public MovieHolder getSettings() {
		return settings;
	}

	public ArrayList<MovieClip> getMovieClips() {
		return movieClips;
	}

	/**
	 * Post-increment: the first call returns 0, the second 1.
	 */
	public int nextDepth() {
		return depthCounter++;
	}

	public double getScale() {
		return scale;
	}

	public static HashMap<String, Object> getShapeCache() {
		return shapeCache;
	}

	public boolean isReady() {
		return ready;
	}

	public void setLabel2(String lbl) {
		label = lbl;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public int getLayer() {
		return layer;
	}

	public Document2 getDocument() {
		return document;
	}

	public int getCharacterId() {
		return characterId;
	}

	public int getSequenceIndex() {
		return sequenceIndex;
	}

	public String getInstanceName() {
		return instanceName;
	}

	/**
	 * Tests the same child types as create except ButtonTag, returning true as soon as one is
	 * present.
	 */
	public boolean hasDrawableTag() {
		if (tag.findChild(SingleChildShape.class) != null
				|| tag.findChild(GroupShape.class) != null
				|| tag.findChild(TableLayout.class) != null
				|| tag.findChild(TitledShape.class) != null
				|| tag.findChild(ToolItem.class) != null
				|| tag.findChild(InputNode.class) != null
		) {
			return true;
		}
		return false;
	}

	
	/** Pre-pass before writing; does nothing by default. */
	public void prepare() throws Exception {
	}

	/**
	 * Sets five ActionScript variables; the last is written only for drawable pages and reads the
	 * page's CompositeShape without a null check, so such pages must also hold a CompositeShape.
	 */
	protected void initVariables(Actions as) throws IOException {
		as.setActionscriptVariable(STRINGS[8], tag.getNodeId());
		as.setActionscriptVariable(STRINGS[4], tag.getName());
		as.setActionscriptVariable(STRINGS[7], -1);
		as.setActionscriptVariable(STRINGS[6], true);
		if (hasDrawableTag()) {
			CompositeShape comp = (CompositeShape) tag
					.findChild(CompositeShape.class);
			as.setActionscriptVariable(STRINGS[5], comp.getVisible());
		}
	}

	/**
	 * Emits a call of method STRINGS[13] on STRINGS[16].STRINGS[12], passing one argument, the
	 * value of STRINGS[16].STRINGS[11]; when the result is true the jump skips setting
	 * STRINGS[16].STRINGS[15] to false.
	 */
	protected void writeFrameScript(Actions as) throws Exception {
		as.push(STRINGS[16]);
		as.getVariable();
		as.push(STRINGS[11]);
		as.getMember();
		as.push(1);
		as.push(STRINGS[16]);
		as.getVariable();
		as.push(STRINGS[12]);
		as.getMember();
		as.push(STRINGS[13]);
		as.callMethod();
		// Two nots turn the call result into a boolean of the same truth, which ifJump then tests.
		as.not();
		as.not();
		as.ifJump(STRINGS[10]);
		as.setActionscriptVariable(STRINGS[16], STRINGS[15], false);
		as.jumpLabel(STRINGS[10]);

		// The start frame is written only when the page has a CompositeShape, using the same
		// toFrames conversion as getFrameRange.
		CompositeShape comp = (CompositeShape) tag.findChild(CompositeShape.class);
		if (comp != null) {
			int startFrame = toFrames(comp.getStartOffset());
			as.setActionscriptVariable(STRINGS[14], startFrame);
		}
	}

	/**
	 * Each holder is dropped from the list before its instance leaves the frame, so after a full
	 * pass the list is empty.
	 */
	protected void removeInstances(Frame f) {
		boolean flag = breakFlag;
		Iterator<ClipPlacer> instanceIterator = instances.iterator();
		while (instanceIterator.hasNext()) {
			ClipPlacer instance = (ClipPlacer) instanceIterator.next();
			instanceIterator.remove();
			f.remove(instance.getInstance());
			if (flag) {
				break;
			}
		}

	}

	/**
	 * Sound is added only when the page's canvas layer has a file, the document's audio setting is
	 * not OFF and the layer is visible.
	 */
	protected void attachSound() throws Exception {
		boolean flag = breakFlag;
		Document2 doc = tag.getHostPanel();
		// frame rate source for the sound stream
		TransitionSettings pg = doc.getBounds();
		if (tag.getCanvasLayer() != null && tag.getCanvasLayer().getFile() != null
				&& doc.getLayout() != AudioQuality.OFF && tag.getCanvasLayer().isVisible()) {
			InputStream in = QSoundUtilities.getMp3InputStream(tag.getCanvasLayer().getFile(),
					doc.getLayout().getFormat(), FolderPrefs.isNormalMode());
			ArrayList<byte[]> bii = new ArrayList<byte[]>();
			// Fills bii with the stream blocks at the document's frame rate and returns the stream
			// header.
			SoundStreamHead head = MP3Helper.streamingBlocks(in, pg.getFrameRate(), bii);
			// simple streaming
			int firstFrame = toFrames(tag.getCanvasLayer().getStartOffset()) + 1;
			int lastFrame = toFrames(tag.getCanvasLayer().getEndOffset()) + 1;
			// append placeholder frames, then place head on first frame
			while (true) {
				// Pads with timed frames until the clip reaches lastFrame, then puts the header on
				// the first sound frame.
				if (getFrameCount() < lastFrame) {
					appendTimedFrame(true);
					if (flag) {
						break;
					}
					if (!flag) {
						continue;
					}
				}
				Frame f = getFrame(firstFrame);
				f.setSoundHeader(head);
				break;
			}
			// add sound blocks per frame
			Iterator<byte[]> iterator = bii.iterator();
			// Blocks go to consecutive frames starting at firstFrame, one block per frame.
			while (iterator.hasNext()) {
				byte[] block = (byte[]) iterator.next();
				Frame f2 = getFrame(firstFrame++);
				f2.setSoundData(block);
				if (flag) {
					break;
				}
			}
		}
	}

	/**
	 * Rebuilds the three item collections from scratch, so it can be called again after the page's
	 * children change.
	 */
	protected void buildItems() throws Exception {
		boolean flag = breakFlag;
		items.clear();
		instances.clear();
		itemsByName.clear();
		// get node list
		int defaultDepth = 1;
		Iterator<Node> it = tag.getChildren().iterator();
		Node node;
		do {
			if (!it.hasNext()) {
				break;
			}
			node = (Node) it.next();
			CompositeShape comp;
			if (node instanceof CompositeShape) {
				// inactive composites are skipped
				comp = (CompositeShape) node;
				// Inactive composites and all of their children are skipped.
				if (!comp.isActive() && !flag) {
					continue;
				}
				CompositeShape cs = (CompositeShape) node;
				currentTag = cs.getStartOffset();
				ignoreSymbolTag(cs);
				Iterator<Node> iterator = comp.getChildren().iterator();
				while (iterator.hasNext()) {
					node = (Node) iterator.next();
					ClipPlacer ci = RendererFactory.createRenderer(this, node);
					if (flag) {
						break;
					}
					if (ci != null) {
						// add to items array
						ci.setPlacementDepth(defaultDepth++);
						items.add(ci);
						// also add to items hashmap by key
						itemsByName.put("" + node.getName(), ci);
					}
					
					if (flag) {
						break;
					}
				}
				// The composite node itself gets no renderer; only its children do. The build
				// stops early whenever SwfPreviewLoader reports it is blocked.
				if (!flag) {
					// the children stand in for the composite itself
					if (SwfPreviewLoader.isBlocked()) {
						break;
					}
					continue;
				}
			}
			// process normal nodes
			currentTag = 0;
			ClipPlacer ci = RendererFactory.createRenderer(this, node);
			if (ci != null) {
				// add to items array
				ci.setPlacementDepth(defaultDepth++);
				items.add(ci);
				// also add to items hashmap by key
				itemsByName.put("" + node.getName(), ci);
			}
			if (SwfPreviewLoader.isBlocked()) {
				break;
			}
		} while (!flag);
	}

	public int getCurrentTagIndex() {
		return currentTag;
	}

	/**
	 * Only renderers with a symbol are placed; for the listed node types the renderer's
	 * ActionScript object is also pushed into array STRINGS[17], after placement.
	 */
	protected void pushObjectsToArray(Actions as, Frame f) throws Exception {
		boolean flag = breakFlag;
		Iterator<ClipPlacer> iterator = items.iterator();
		while (iterator.hasNext()) {
			ClipPlacer ci = (ClipPlacer) iterator.next();
			Node node = ci.getClipInfo();
			if (ci.getSymbol() != null) {
				if (node instanceof MultiLineTextBlock
						|| node instanceof IconStrip
						|| node instanceof IconViewlet
						|| node instanceof BooleanValue
						|| node instanceof ChoiceValue
						|| node instanceof ShapeElement
					) {
					ci.placeInstance();
					// push symbol to array
					as.pushObjectToArray(STRINGS[17], ci.getActionScript(as));
					if (flag) {
						ci.placeInstance();
					}
				} else {
					ci.placeInstance();
				}
			}
			if (flag) {
				break;
			}
		}
	}

	/**
	 * Each clip gets instance name STRINGS[9] plus its list index, and a fresh ClipPlacer records
	 * the placed instance for removeInstances.
	 */
	protected void placeMovieClips(Frame f) {
		boolean flag = breakFlag;
		for (int i = 0; i < movieClips.size(); i++) {
			// add movie clip
			MovieClip mc = (MovieClip) movieClips.get(i);
			// place clip in frame
			Instance inst = f
					.placeMovieClip(mc, null, null, STRINGS[9] + i, null);
			// remember instance
			ClipPlacer ci = new ClipPlacer();
			ci.setInstance(inst);
			instances.add(ci);
			if (flag) {
				break;
			}
		}
	}

	private void ignoreSymbolTag(CompositeShape cs) {
	}

	/**
	 * Routes frames appended through the base API through the timed path as well, so
	 * accumulatedTime stays in step with the frame count.
	 */
	@Override
	public Frame appendFrame() {
		return appendTimedFrame(true);
	}

	public Frame appendTimedFrame(boolean updateTime) {
		if (updateTime) {
			accumulatedTime += scale;
		}
		return super.appendFrame();
	}

	/**
	 * Only pages holding an AlignedImage are drawn: the page image is rendered, cached once per
	 * page, matched against recent pages, then one cached shape per page in the base chain is
	 * placed in the frame.
	 */
	protected void renderCachedShapes(Frame f) throws IOException {
		boolean flag = breakFlag;
		AlignedImage gs = ((AlignedImage) tag.findChild(AlignedImage.class));
		if (gs != null) {
			BufferedImage bi = ImageShapes.renderToImage(tag.getSize(), gs);
			Rectangle bounds = computeBounds(gs);
			// create drawable
			DrawableImage drawable = imageCache.get(tag);
			if (drawable == null) {
				// The image rendered on later calls is used only when the cache has no entry yet.
				drawable = new DrawableImage(tag, null, new Rectangle(tag.getWidth(), tag.getHeight()));
				drawable.setRenderedImage(bi);
				imageCache.put(tag, drawable);
			}
			ArrayList<Page> al = findOverlappingTags();
			// clip the sprite bounds to the image bounds
			Rectangle b2 = ((DrawableImage) drawable).getBounds();
			if (b2.x < bounds.x) {
				b2.x = bounds.x;
			}
			if (b2.y < bounds.y) {
				b2.y = bounds.y;
			}
			if (b2.width > bounds.width) {
				b2.width = bounds.width;
			}
			if (b2.height > bounds.height) {
				b2.height = bounds.height;
			}
			((DrawableImage) drawable).setBounds(b2);
			// flush older recent tags
			recentTags.add(tag);
			// Trimming the oldest entry when the list reaches 20 leaves at most 19 pages after
			// each call.
			if (recentTags.size() >= 20) {
				recentTags.remove(0);
			}
			log.debug(STRINGS[3] + bounds.x + "" + bounds.y + "" + bounds.width + ""
					+ bounds.height);
			// Pages come base first and the current page last, so later shapes are drawn over
			// earlier ones.
			Iterator<Page> iterator = al.iterator();
			while (iterator.hasNext()) {
				Page tg = (Page) iterator.next();
				DrawableImage image = imageCache.get(tg);
				// add draw commands for each tag
				b2 = ((DrawableImage) image).getBounds();
				// push sprite (or prefix shape)
				String name = ((AlignedImage) tg.findChild(AlignedImage.class)).getImage().getName();
				String rs = b2.x + "" + b2.y + "" + b2.width + "" + b2.height;
				String ali = ((AlignedImage) tg.findChild(AlignedImage.class)).getAlignment().getName();
				String key = name + "" + rs + "" + ali;
				com.cyravik.flash.movie.Shape spt = (com.cyravik.flash.movie.Shape) shapeCache
						.get(key);
				if (spt == null) {
					// A shape is built only on a cache miss; later pages with the same image,
					// bounds and alignment reuse it.
					spt = ImageShapes.shapeFromSource(image, tag.getHostPanel().getLayout(), true);
					shapeCache.put(key, spt);
				}
				log.debug(tg.getClassName() + STRINGS[2] + key);
				f.placeSymbol(spt, b2.x, b2.y);
				if (flag) {
					break;
				}
			}
		}
	}

	/**
	 * For STRETCH the image is scaled by fitScale and the offset is divided by that scale: with an
	 * 800x600 page, a 400x400 image and a scale of 1.5, w = h = 600, x = 100 / 1.5 = 66 and y = 0.
	 */
	protected Rectangle computeBounds(AlignedImage gs) {
		if (gs.getAlignment() == DisplayMode.STRETCH) {
			Dimension space = new Dimension(tag.getWidth(), tag.getHeight());
			Dimension imageDim = gs.getSize();
			// scale image and center
			float scale = GeometryUtils.fitScale(imageDim, space);
			int w = (int) (imageDim.width * scale);
			int h = (int) (imageDim.height * scale);
			int x = (int) ((((space.width - w) / 2) / scale));
			int y = (int) ((((space.height - h) / 2) / scale));
			return new Rectangle(x, y, w, h);
		}
		if (gs.getAlignment() == DisplayMode.STRETCH) {
			return new Rectangle(0, 0, tag.getWidth(), tag.getHeight());
		}
		// use aligned image properties
		Point loc = gs.getLocation();
		Dimension imageDim = gs.getImage().getSize();
		return new Rectangle(loc.x, loc.y, imageDim.width, imageDim.height);
	}

	/**
	 * Compares the current page image with each recent page image, looking for one that differs
	 * least, so only the changed part must be drawn on top of it.
	 */
	protected ArrayList<Page> findOverlappingTags() {
		boolean flag = breakFlag;
		// find out what recent tags overlap
		ArrayList<Page> tags = new ArrayList<Page>();
		DrawableImage drawable = imageCache.get(tag);
		HashMap<Page, Rectangle> map = new HashMap<Page, Rectangle>();
		int preferredArea = Integer.MAX_VALUE;
		// 90% of the page area; a 100x100 page gives 9000, so a best match with a 50x50 (2500)
		// changed area is adopted.
		int maxArea = (int) (tag.getWidth() * tag.getHeight() * .9);
		// intersect current with tags already identified for the background
		Page best = null;
		Rectangle bestRect = null;
		Iterator<Page> iterator = recentTags.iterator();
		loop: while (iterator.hasNext()) {
			Page tg = (Page) iterator.next();
			if (flag) {
				break loop;
			}
			if (((AlignedImage) tg.findChild(AlignedImage.class)) == null && !flag) {
				continue loop;
			}
			DrawableImage old = imageCache.get(tg);
			// use whole plane for first partition
			Rectangle second = new Rectangle(0, 0, this.tag.getWidth(), this.tag.getHeight());
			if (old.getSprite() != null) {
				// check if a rectangle was remembered
				Rectangle firstPartition = map.get(((DrawableImage) old).getSprite());
				if (firstPartition != null) {
					Rectangle rect = ((DrawableImage) old).getBounds();
					// check first which surface would be added if we joined them
					second = firstPartition.union(rect);
					Rectangle delta = ImageOps.subtractRect(firstPartition, rect);
					// don't union if no good
					if (delta.width * delta.height >= preferredArea) {
						map.put(tg, second);
						if (!flag) {
							continue loop;
						}
					}
				}
			}
			Rectangle newBounds = ImageOps.changedBounds(old.renderImage(),
					drawable.renderImage(), 3, 1, second);
			// A null result is treated as no difference: the current page drops its own images,
			// takes this page as its sprite and returns its chain at once.
			if (newBounds == null) {
				// use this sprite only and stop looking
				if (drawable.getImage() != null) {
					drawable.getImage().flush();
				}
				drawable.setImage((BufferedImage) null);
				drawable.setSprite(tg);
				if (drawable.renderImage() != null) {
					drawable.renderImage().flush();
				}
				drawable.setRenderedImage(null);
				collectTags(tag, tags, null, true);
				return tags;
			}
			// put in map
			map.put(tg, newBounds);
			int difference = newBounds.width * newBounds.height;
			// Keeps the page with the smallest changed area; the first compared page is always
			// taken.
			if (best == null || (difference < preferredArea)) {
				// remember the smallest changed area
				preferredArea = difference;
				// use this image
				best = tg;
				bestRect = newBounds;
			}
			if (flag) {
				break loop;
			}
		}
		if (best != null && preferredArea < maxArea) {
			((DrawableImage) drawable).setSprite(best);
			((DrawableImage) drawable).setBounds(bestRect);
		}
		collectTags(tag, tags, bestRect, true);
		return tags;
	}

	/**
	 * Follows sprite links until a page with no sprite, so the links must end; base pages are
	 * added first, the starting page always, and other pages only when their bounds are not wholly
	 * inside newBounds.
	 */
	private void collectTags(Page tag, ArrayList<Page> list, Rectangle newBounds, boolean first) {
		DrawableImage drawable = imageCache.get(tag);
		if (((DrawableImage) drawable).getSprite() != null) {
			collectTags(((DrawableImage) drawable).getSprite(), list, newBounds, false);
		}
		if (first || (newBounds == null || !newBounds.contains(((DrawableImage) drawable).getBounds()))) {
			list.add(tag);
		}
	}

	/**
	 * A filled rectangle the size of the page, traced from the origin, using the RGB of the page
	 * background and dropping its alpha.
	 */
	protected void placeBackground(Frame f) {
		// place background
		Color color = tag.getBackground();
		int width = tag.getWidth();
		int height = tag.getHeight();
		com.cyravik.flash.movie.Shape spt = new com.cyravik.flash.movie.Shape();
		spt.defineFillStyle(new com.cyravik.flash.structs.Color(
				color.getRed(), color.getGreen(), color.getBlue()));
		spt.setLeftFillStyle(1);
		spt.line(width, 0D);
		spt.line(width, height);
		spt.line(0D, height);
		spt.line(0D, 0D);
		f.placeSymbol(spt, new Transform(0d, 0d), null);
	}

	/**
	 * A button covering the whole page, with a barely visible black fill so the area can still
	 * receive clicks.
	 */
	protected void placeClickableArea(Frame f) throws Exception {
		// place transparent overlay
		int width = tag.getWidth();
		int height = tag.getHeight();
		com.cyravik.flash.movie.Shape spt = new com.cyravik.flash.movie.Shape();
		spt.defineFillStyle(new AlphaColor(0, 0, 0, 1));
		spt.setLeftFillStyle(1);
		spt.line(width, 0D);
		spt.line(width, height);
		spt.line(0D, height);
		spt.line(0D, 0D);
		Button bt = new Button(true);
		bt.addLayer(spt, new Transform(0d, 0d), null, 1, true, true, true, true);
		// use high depth
		int initialDepth = getAvailableDepth();
		setAvailableDepth(64000);
		f.placeMovieClip(bt, new Transform(0d, 0d), null, STRINGS[18], null);
		// reset initial depth
		setAvailableDepth(initialDepth);
	}

	/**
	 * Rounds up and adds 2: with scale 0.5, 1.2 s gives ceil(2.4) + 2 = 5, and 0 s gives frame 2.
	 */
	protected int toFrames(double seconds) {
		return (int) Math.ceil(seconds / scale) + 2;
	}

	/**
	 * Adds frame scripts that call STRINGS[19] on STRINGS[16] at the start frame and STRINGS[22]
	 * at the end frame, each with zero arguments and its result popped.
	 */
	protected void addNavigationActions() throws IOException {
		int[] range = getFrameRange();
		int startFrame = range[0];
		int endFrame = range[1];
		log.debug(STRINGS[21] + startFrame + STRINGS[20] + endFrame);
		// empty scene?
		if (startFrame == 0 || endFrame == 0) {
			return;
		}
		// add hole on start frame?
		if (startFrame > 2 && startFrame < getFrameCount()) {
			Actions as = getFrame(startFrame).actions(8);
			as.push(0);
			as.push(STRINGS[16]);
			as.getVariable();
			as.push(STRINGS[19]);
			as.callMethod();
			as.pop();
			as.end();
			as.done();
		}
		// keep end frame apart from start frame
		if (endFrame == startFrame) {
			endFrame++;
		}
		if (endFrame > 2 && endFrame < getFrameCount()) {
			Actions as = getFrame(endFrame).actions(8);
			as.push(0);
			as.push(STRINGS[16]);
			as.getVariable();
			as.push(STRINGS[22]);
			as.callMethod();
			as.pop();
			as.end();
			as.done();
		}
	}

	protected int[] getFrameRange() {
		int startFrame = 0;
		int endFrame = 0;
		CompositeShape comp = (CompositeShape) tag.findChild(CompositeShape.class);
		if (comp != null) {
			startFrame = toFrames(comp.getStartOffset());
			endFrame = toFrames(comp.getEndOffset());
		}
		return new int[] { startFrame, endFrame };
	}

	/**
	 * Same conversion as toFrames, applied to the page's whole span.
	 */
	public int getDurationFrames() {
		return (int) Math.ceil(tag.getSpan() / scale) + 2;
	}
	static {
		// Runs a small state machine that decodes one entry per step into slots 0 to 22 in order:
		// n starts at -1, so the default branch fills slot 0, then case k fills slot k + 1, and
		// case 21 fills slot 22 and exits.
		String[] strings = new String[23];
		int index = 0;
		String string = "";
		int n = -1;
		while (true) {
			String decoded = xorToString(xorChars(string));
			switch (n) {
			case 0:
				strings[index] = decoded;
				index = 2;
				string = "";
				n = 1;
				continue;
			case 1:
				strings[index] = decoded;
				index = 3;
				string = "";
				n = 2;
				continue;
			case 2:
				strings[index] = decoded;
				index = 4;
				string = "";
				n = 3;
				continue;
			case 3:
				strings[index] = decoded;
				index = 5;
				string = "";
				n = 4;
				continue;
			case 4:
				strings[index] = decoded;
				index = 6;
				string = "";
				n = 5;
				continue;
			case 5:
				strings[index] = decoded;
				index = 7;
				string = "";
				n = 6;
				continue;
			case 6:
				strings[index] = decoded;
				index = 8;
				string = "";
				n = 7;
				continue;
			case 7:
				strings[index] = decoded;
				index = 9;
				string = "";
				n = 8;
				continue;
			case 8:
				strings[index] = decoded;
				index = 10;
				string = "";
				n = 9;
				continue;
			case 9:
				strings[index] = decoded;
				index = 11;
				string = "";
				n = 10;
				continue;
			case 10:
				strings[index] = decoded;
				index = 12;
				string = "";
				n = 11;
				continue;
			case 11:
				strings[index] = decoded;
				index = 13;
				string = "";
				n = 12;
				continue;
			case 12:
				strings[index] = decoded;
				index = 14;
				string = "";
				n = 13;
				continue;
			case 13:
				strings[index] = decoded;
				index = 15;
				string = "";
				n = 14;
				continue;
			case 14:
				strings[index] = decoded;
				index = 16;
				string = "";
				n = 15;
				continue;
			case 15:
				strings[index] = decoded;
				index = 17;
				string = "";
				n = 16;
				continue;
			case 16:
				strings[index] = decoded;
				index = 18;
				string = "";
				n = 17;
				continue;
			case 17:
				strings[index] = decoded;
				index = 19;
				string = "";
				n = 18;
				continue;
			case 18:
				strings[index] = decoded;
				index = 20;
				string = "";
				n = 19;
				continue;
			case 19:
				strings[index] = decoded;
				index = 21;
				string = "";
				n = 20;
				continue;
			case 20:
				strings[index] = decoded;
				index = 22;
				string = "";
				n = 21;
				continue;
			case 21:
				strings[index] = decoded;
				break;
			default:
				strings[index] = decoded;
				index = 1;
				string = "";
				n = 0;
				continue;
			}
			break;
		}
		STRINGS = strings;
		// The logger and the static caches are created here, once per class load, so the clear
		// methods and caches work before any clip exists.
		log = DebugLog.getLogger(xorToString(xorChars("")));
		shapeCache = new HashMap<String, Object>();
		objects = new ArrayList<Object>();

		// image drawables cache
		imageCache = new HashMap<Page, DrawableImage>();
		// recent tags holds drawable images
		recentTags = new ArrayList<Page>();
	}

	/**
	 * A one-character input is XORed with 60 before the general step; longer inputs pass through
	 * unchanged.
	 */
	private static char[] xorChars(String string) {
		final char[] cs = string.toCharArray();
		if (cs.length == 1) {
			cs[0] = (char) (cs[0] ^ 60);
		}
		return cs;
	}

	/**
	 * XORs each character with a key chosen by its position modulo 5 and interns the result, so
	 * equal entries share one String instance.
	 */
	private static String xorToString(char[] cs) {
		for (int length = cs.length, n = 0; length > n; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 5;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 54;
				break;
			case 3:
				key = 83;
				break;
			default:
				key = 60;
				break;
			}
			cs[n] = (char) (cs[n] ^ key);
		}
		return new String(cs).intern();
	}
}
