/*
 * Builds one Flash movie clip for a diagram Page: a factory picks the subclass from the kinds of
 * child nodes the page has, and the base class supplies the shared steps for loading child nodes
 * as symbol placements, placing them, emitting init scripts, attaching streamed MP3 sound, and
 * adding start and stop actions on frames. Time in seconds is turned into frame numbers by
 * toFrames, which depends on frameDuration. Static caches shared by every instance keep rendered
 * title images and their Flash shapes, and collectVisibleElements reuses a recently rendered page
 * that differs least from this one. The public static interrupted flag is read once at the start
 * of each loop method; if it is set, the loop handles at most one item and stops.
 */
package com.lorrodor.shasta.display.flash;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.AlphaColor;
import com.lorrodor.shasta.settings.ScriptEmitter;
import com.lorrodor.shasta.export.textfield.MediaClipBuilder;
import com.lorrodor.shasta.export.textfield.ElementFactory;
import com.lorrodor.shasta.export.textfield.SymbolPlacement;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.diagram.AlignedImagePanel;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.diagram.Box2;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.diagram.GridTable;
import com.lorrodor.shasta.diagram.IconViewlet;
import com.lorrodor.shasta.diagram.MediaFacet;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.RepeatedIcon;
import com.lorrodor.shasta.diagram.Table;
import com.lorrodor.shasta.diagram.TextFieldItem;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.diagram.TextNote;
import com.lorrodor.shasta.diagram.Template;
import com.lorrodor.shasta.diagram.ToggleItem;
import com.lorrodor.shasta.diagram.ToolItem2;
import com.lorrodor.shasta.diagram.TitledContainerShape;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.data.FlashImages;
import com.lorrodor.shasta.imagecache.ImageUtils;
import com.lorrodor.shasta.imagecache.TextImage;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.yodeler.QSoundUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * MovieElement
 *
 */
public class MovieElement extends MovieClip implements Tuning, ActionVisitor {

	/**
	 * Logger named from a decoded string in the static initializer.
	 */
	private static Logger log;
	
	/**
	 * Page this clip renders; its width and height size the bounds, the background and the blank
	 * button.
	 */
	protected Page element;
	protected int depth;
	protected int id;
	/**
	 * Built in the constructor from table entry 12 followed by the depth, so clips at different
	 * depths get different names.
	 */
	protected String instanceName;
	
	protected MovieHolder context;
	protected ScriptEmitter library;
	protected PageDocument document;
	
	/**
	 * Symbol placements built by loadTags, in the order their nodes appear, each numbered with
	 * setLastIndex from 1 upward.
	 */
	protected ArrayList<SymbolPlacement> tags;
	/**
	 * Instances placed by placeMovieClips, kept so removePlacedInstances can take them off a frame
	 * later.
	 */
	protected ArrayList<SymbolPlacement> placedInstances;
	/**
	 * Same placements as tags, keyed by node name plus "", so a null name becomes the key "null"
	 * and a later node with the same name replaces the earlier entry here while both stay in tags.
	 */
	protected HashMap<String,SymbolPlacement> tagsByName;
	protected ArrayList<MovieClip> movieClips;
	
	/**
	 * Flash shapes built from cached title images, keyed by alignment, bounds and content name;
	 * shared by all instances until clearShapeCache.
	 */
	protected static HashMap<String,Object> shapeCache;
	protected static ArrayList<Object> pendingObjects;
	
	protected double elapsedTime;
	protected double frameDuration;
	protected boolean loaded;
	
	protected int currentOffset;
	protected int startFrame;
	protected int idCounter;
	protected String label;
	
	/**
	 * Working set of recently rendered pages, oldest first; placeCachedShapes keeps it below 20
	 * entries and collectVisibleElements scans it for a page to reuse.
	 */
	protected static ArrayList<Page> recentElements;
	/**
	 * Rendered title image per page; its second source links a page to the earlier page it is
	 * drawn on top of.
	 */
	protected static HashMap<Page,TextImage> elementCache;
	
	/**
	 * The parent movie element.
	 */
	protected MovieElement parent;

	protected BufferedImage image;
	protected SoftReference<BufferedImage> imageRef;
	protected Rectangle bounds;
	
	protected BufferedImage thumbnail;
	protected SoftReference<BufferedImage> thumbnailRef;
	
	/**
	 * Global stop flag; each loop method copies it on entry, so changing it mid-loop has no effect
	 * until the next call.
	 */
	public static boolean interrupted;

	/**
	 * MovieElement constructor
	 * @param question
	 * @param context
	 * @param library
	 * @param document
	 */
	public MovieElement(Page question, int depth, int id, MovieHolder context, ScriptEmitter library, PageDocument document) {
		super();
		this.element = question;
		this.depth = depth;
		this.id = id;
		// Table entry 12 plus the depth number, e.g. depth 3 gives that entry followed by "3".
		this.instanceName = strings[12] + depth;
		this.context = context;
		this.library = library;
		this.document = document;
		this.label = strings[11];
		this.loaded = false;
		this.tags = new ArrayList<SymbolPlacement>();
		this.placedInstances = new ArrayList<SymbolPlacement>();
		this.tagsByName = new HashMap<String,SymbolPlacement>();
		this.movieClips = new ArrayList<MovieClip>();
		// Rectangle(width, height) puts the bounds at the origin with the page's size.
		this.bounds = new Rectangle(
				question.getWidth(), question.getHeight());
	}
	
	static {
		// Decoded once at class load; methods refer to script names and log text by index into
		// this table.
		strings = new String[] {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
		};
		log = LogConfig.getLogger(decodeString(decodeChars("")));
		// Static caches are created after the strings table so every instance shares one set.
		shapeCache = new HashMap<String,Object>();
		pendingObjects = new ArrayList<Object>();
		recentElements = new ArrayList<Page>();
		elementCache = new HashMap<Page,TextImage>();
	}
	
	/**
	 * @param page
	 * @param depth
	 * @param id
	 * @param context
	 * @param library
	 * @param document
	 * @return
	 */
	public static MovieElement create(
			Page page, int depth, int id, MovieHolder context, ScriptEmitter library, PageDocument document) {
		
		// Checks run in a fixed order and the first match wins, so a page with both a Table and a
		// TextFieldItem becomes a PrimaryFrameBuilder; a page with none of these children becomes
		// an IntroScene.
		if (page.findChild(Box2.class) != null) {
			return new LoggedFrameBuilder(page, depth, id, context, library, document);
		}
		
		if (page.findChild(Table.class) != null) {
			return new PrimaryFrameBuilder(page, depth, id, context, library, document);
		}
		
		if (page.findChild(GridTable.class) != null) {
			return new AchievementReportMovie(page, depth, id, context, library, document);
		}
		
		if (page.findChild(MediaFacet.class) != null) {
			return new SecondaryFrameBuilder(page, depth, id, context, library, document);
		}
		
		if (page.findChild(TitledContainerShape.class) != null) {
			return new MenuScene(page, depth, id, context, library, document);
		}
		
		if (page.findChild(ToolItem2.class) != null) {
			return new ProgressReportMovie(page, depth, id, context, library, document);
		}
		if (page.findChild(TextFieldItem.class) != null) {
			return new MovieBuilder2(page, depth, id, context, library, document);
		}

		return new IntroScene(page, depth, id, context, library, document);
	}
	
	/**
	 * clearShapeCache
	 */
	public static void clearShapeCache() {
		// The shape keys hold bounds, so clearing is needed when a new document changes page
		// sizes.
		shapeCache.clear();
	}
	
	/**
	 * clearRecentElements
	 */
	public static void clearRecentElements() {
		recentElements.clear();
	}
	
	/**
	 * clearElementCache
	 */
	public static void clearElementCache() {
		elementCache.clear();
	}
	
	/**
	 * getPendingObjects
	 * @return
	 */
	public static ArrayList<Object> getPendingObjects() {
		return pendingObjects;
	}
	
	/**
	 * 
	 * @return
	 */
	public Page getElement() {
		return element;
	}
	
	/**
	 * @return the library
	 */
	public ScriptEmitter getLibrary() {
		return library;
	}

	/**
	 * @return the context
	 */
	public MovieHolder getContext() {
		return context;
	}

	/**
	 * @return the movieClips
	 */
	public ArrayList<MovieClip> getMovieClips() {
		return movieClips;
	}

	/**
	 * @return the idCounter
	 */
	public int nextId() {
		// Post-increment: the first call returns 0 and each later call returns one more.
		return idCounter++;
	}
	
	/**
	 * @return the frameDuration
	 */
	public double getFrameDuration() {
		return frameDuration;
	}

	/**
	 * @return the shapeCache
	 */
	public static HashMap<String, Object> getShapeCache() {
		return shapeCache;
	}

	/**
	 * @return the loaded
	 */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * @param label the label to set
	 */
	public void setLabel2(String label) {
		this.label = label;
	}

	/**
	 * @param currentOffset
	 */
	public void setCurrentOffset(int currentOffset) {
		this.currentOffset = currentOffset;
	}

	/**
	 * @return the currentOffset
	 */
	public int getCurrentOffset() {
		return currentOffset;
	}

	/**
	 * @return the document
	 */
	public PageDocument getDocument() {
		return document;
	}

	/**
	 * @return the depth
	 */
	public int getDepth() {
		return depth;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * @return
	 */
	public String getInstanceName() {
		return instanceName;
	}

	/**
	 * @return
	 */
	public boolean hasDisplayTag() {
		// Checks six of the child types that create tests; MediaFacet is not among them, so a page
		// handled by SecondaryFrameBuilder only counts here if it also has one of these six.
		if (element.findChild(Box2.class) != null) {
			return true;
		}
		if (element.findChild(Table.class) != null) {
			return true;
		}
		if (element.findChild(GridTable.class) != null) {
			return true;
		}
		if (element.findChild(TitledContainerShape.class) != null) {
			return true;
		}
		if (element.findChild(ToolItem2.class) != null) {
			return true;
		}
		if (element.findChild(TextFieldItem.class) != null) {
			return true;
		}
		return false;
	}

	/**
	 * prepare
	 * @throws Exception
	 */
	public void prepare() throws Exception {
	}
	
	/**
	 * writeInitVariables
	 * @param actions
	 */
	protected void writeInitVariables(Actions actions) throws IOException {
		// Writes four script variables: title, note, the number -1 and true, named by table
		// entries 8, 10, 6 and 7.
		actions.setActionscriptVariable(strings[8], element.getTitle());
		actions.setActionscriptVariable(strings[10], element.getNote());
		actions.setActionscriptVariable(strings[6], -1);
		actions.setActionscriptVariable(strings[7], true);
		// Auto-size is read from the first ContainerShape child found.
		if (hasDisplayTag()) {
			ContainerShape container = (ContainerShape) element.findChild(
					ContainerShape.class);
			actions.setActionscriptVariable(
					strings[9], container.isAutoSize());
		}
	}
	
	/**
	 * writeInitScript
	 * @param actions
	 */
	protected void writeInitScript(
			Actions actions) throws Exception {

		// Pushes the argument first: member 18 of variable 2, then the argument count 1, then the
		// object (member 17 of variable 2) and method name 21 that callMethod pops.
		actions.push(strings[2]);
		actions.getVariable();
		actions.push(strings[18]);
		actions.getMember();
		actions.push(1);
		actions.push(strings[2]);
		actions.getVariable();
		actions.push(strings[17]);
		actions.getMember();
		actions.push(strings[21]);
		actions.callMethod();
		// Two nots turn the call result into a boolean, so ifJump skips the assignment whenever
		// the call returns a truthy value; otherwise member 16 of variable 2 is set to false.
		actions.not();
		actions.not();
		actions.ifJump(strings[20]);
		actions.setActionscriptVariable(strings[2], strings[16], false);
		actions.jumpLabel(strings[20]);

		ContainerShape container = (ContainerShape) element.findChild(
				ContainerShape.class);
		if (container != null) {
			// Start frame of the first ContainerShape child, converted by toFrames, is stored in
			// script variable 19.
			int frame = toFrames(container.getStart());
			actions.setActionscriptVariable(strings[19], frame);
		}
	}
	
	protected void removePlacedInstances(
			Frame frame) {
		
		// Each placement is taken off the list before its instance leaves the frame, so a
		// placement is never removed twice.
		boolean wasInterrupted = interrupted;
		
		for (Iterator<SymbolPlacement> i = placedInstances.iterator(); i.hasNext();) {
			SymbolPlacement placement = i.next();
			i.remove();
			frame.remove(placement.getInstance());
			
			if (wasInterrupted) break;
		}
	}
	
	/**
	 * appendSound
	 * @throws Exception
	 */
	protected void appendSound() throws Exception {

		// Returns early when the page has no sidebar, no file, a disabled sidebar, or the
		// document's layout is AudioQuality.NONE.
		boolean wasInterrupted = interrupted;
		
		PageDocument partForm = (PageDocument) element.getDocument();
		
		TransitionSettings properties = partForm.getSizing();
		if (element.getSidebar() == null || element.getSidebar().getFile() == null ||
				partForm.getLayout() == AudioQuality.NONE || element.getSidebar().isEnabled() == false) {
			return;
		}
		
		InputStream audioIn = QSoundUtilities.getMp3InputStream(element
				.getSidebar().getFile(), partForm.getLayout().getFormat(), SoundSettings.isNormalRun());
		ArrayList<byte[]> dataList = new ArrayList<byte[]>();

		int frameRate = properties.getFrameRate();
		// Splits the MP3 stream into one data block per frame at the document's frame rate,
		// filling dataList, and returns the stream header.
		SoundStreamHead stream = MP3Helper.streamingBlocks(audioIn, frameRate, dataList);

		// One is added to the toFrames result, so the sound starts one frame after the script
		// frame for the same time.
		int startFrame = toFrames((double) element.getSidebar().getStart()) + 1;
		int endFrame = toFrames((double) element.getSidebar().getEnd()) + 1;
		// When the movie is shorter than the sound's end frame, timed frames are appended until it
		// is long enough, and each append also advances elapsedTime.
		if (getFrameCount() >= endFrame) {
			getFrame(startFrame).setSoundHeader(stream);
		} else {
			while(getFrameCount() < endFrame) {
				appendFrameTimed(true);
				if (wasInterrupted) break;
			}
			if (!wasInterrupted) {
				getFrame(startFrame).setSoundHeader(stream);
			}
		}
		
		// Blocks go into consecutive frames from startFrame on, one block per frame.
		for (Iterator<byte[]> i = dataList.iterator(); i.hasNext(); ) {
			byte[] data = i.next();
			Frame frame = getFrame(startFrame++);
			frame.setSoundData(data);
			
			if (wasInterrupted) break;
		}
	}
	
	/**
	 * loadTags
	 * @throws Exception
	 */
	protected void loadTags() throws Exception {

		boolean wasInterrupted = interrupted;
		
		// All three collections are emptied first, so calling loadTags again rebuilds them from
		// the page instead of adding duplicates.
		this.tags.clear();
		this.placedInstances.clear();
		this.tagsByName.clear();
		int symbolId = 1;
		
		for (Iterator<?> i = element.getChildren().iterator(); i.hasNext(); ) {
			Node tag = (Node) i.next();
			if (tag instanceof ContainerShape) {

				ContainerShape containerTag = (ContainerShape) tag;
				// disabled containers are skipped entirely
				if (!containerTag.isEnabled() && !wasInterrupted) continue;
				// startFrame is set before the children are built, and ElementFactory.create
				// receives this element, so during creation getStartFrame returns the enclosing
				// container's start, or 0 for a top-level node.
				this.startFrame = containerTag.getStart();
				applyTagHeader(containerTag);
				
				for (Iterator<?> j = containerTag.getChildren().iterator(); j.hasNext(); ) {
					tag = (Node) j.next();
					// Nodes for which the factory returns null are skipped and take no index.
					SymbolPlacement placeSymbol = ElementFactory.create(this, tag);

					if (wasInterrupted) break;
					if (placeSymbol != null) {
						placeSymbol.setLastIndex(symbolId++);
						tags.add(placeSymbol);
						tagsByName.put(tag.getName() + "", placeSymbol);
					}
				}
			} else {
				this.startFrame = 0;
				SymbolPlacement placeSymbol = ElementFactory.create(this, tag);
				if (placeSymbol != null) {
					placeSymbol.setLastIndex(symbolId++);
					tags.add(placeSymbol);
					tagsByName.put(tag.getName() + "", placeSymbol);
				}
			}
			
			// Stops after the current top-level node once MediaClipBuilder reports the export
			// cancelled.
			if (MediaClipBuilder.isCancelled() || wasInterrupted) break;
		}
	}
	
	/**
	 * @return the startFrame
	 */
	public int getStartFrame() {
		return startFrame;
	}

	/**
	 * writeObjects
	 * @param actions
	 */
	protected void writeObjects(Actions actions, Frame frame) 
		throws Exception {
		
		boolean wasInterrupted = interrupted;
		for (Iterator<SymbolPlacement> i = tags.iterator(); i.hasNext();) {
			SymbolPlacement placement = i.next();
			
			Node tag = placement.getSourceInfo();
			
			// Placements without a symbol are not placed at all.
			if (placement.getSymbol() != null) {
				
				// Nodes of these six types are placed and also have their script object pushed
				// onto array 13; every other type is only placed.
				if (tag instanceof TextNote || tag instanceof RepeatedIcon
					|| tag instanceof IconViewlet || tag instanceof ToggleItem
					|| tag instanceof TextIconItem || tag instanceof Template) {
					placement.placeSymbol();
					actions.pushObjectToArray(strings[13], placement.getActionScript(actions));
					
					if (wasInterrupted) placement.placeSymbol();
				} else {
					placement.placeSymbol();
				}
			}
			if (wasInterrupted) break;
		}
	}

	/**
	 * placeMovieClips
	 * @param frame
	 */
	protected void placeMovieClips(Frame frame) {
		
		boolean wasInterrupted = interrupted;
		for (int i = 0; i < movieClips.size(); i++) {
			// Each clip is named with table entry 15 plus its index, e.g. the third clip gets
			// entry 15 followed by "2".
			Instance instance = frame.placeMovieClip(movieClips.get(i), null, null, 
					strings[15] + i, null);
			SymbolPlacement placement = new SymbolPlacement();
			placement.setInstance(instance);
			placedInstances.add(placement);
			
			if (wasInterrupted) break;
		}
	}
	
	/**
	 * applyTagHeader
	 * @param containerTag
	 */
	private void applyTagHeader(ContainerShape containerTag) {
	}

	// ===========================================
	// Flash Movie manipulation methods
	// ===========================================
	
	@Override
	public Frame appendFrame() {
		// Routes every plain append through the timed path so elapsedTime keeps pace with the
		// frame count.
		return appendFrameTimed(true);
	}
	
	/**
	 * Adds a new frame to the end of the movie and updates elapsed time.
	 * @param timed
	 * @return
	 */
	public Frame appendFrameTimed(boolean timed) {
		// With timed false a frame is added without advancing elapsedTime.
		if (timed) this.elapsedTime += frameDuration;
		return super.appendFrame();
	}

	/**
	 * placeCachedShapes
	 * @param frame
	 */
	protected void placeCachedShapes(Frame frame)
		throws IOException {
		
		boolean wasInterrupted = interrupted;
		// Pages without a title block draw no cached shapes.
		if (element.getTitleBlock() == null) return;
		
		// if there is no entry, build one knowing it will be the last rendered
		TextImage imageEntry = elementCache.get(element);
		// The page's own cache entry must exist before collectVisibleElements reads it.
		if (imageEntry == null) { 
			imageEntry = new TextImage(element, null, new 
					Rectangle(element.getWidth(), element.getHeight()));
			elementCache.put(element, imageEntry);
		}
		
		ArrayList<Page> targetElements = collectVisibleElements();
		
		// update working set of elements
		recentElements.add(element);
		// The working set is trimmed when it reaches 20, dropping and invalidating the oldest
		// page, so after this step it holds at most 19 entries.
		if (recentElements.size() >= 20) {
			Page oldest = recentElements.remove(0);
			elementCache.get(oldest).invalidate();
		}
		
		for (Iterator<Page> i = targetElements.iterator(); i.hasNext();) {
			Page targetElement = i.next();
			
			TextImage targetEntry = elementCache.get(targetElement);
			Rectangle location = targetEntry.getBounds();
			
			// The cache key joins the alignment key, the four bound numbers and the content name,
			// so a shape is reused only for the same alignment, place, size and content.
			String posKey = targetElement.getTitleBlock().getAlignment().getKey();
			String sizeKey = location.x + "" + location.y + "" + location.width + "" + location.height;
			String dataKey = targetElement.getTitleBlock().getContent().getName();
			String key = posKey + "" + sizeKey + "" + dataKey;
			
			Shape shape = (Shape) shapeCache.get(key);
			if (shape == null) {
				// A missing shape is built from the cache entry using the document's orientation
				// and kept for later pages.
				shape = FlashImages.toShape(targetEntry, 
						((PageDocument) element.getDocument()).getOrientation(), true);
				shapeCache.put(key, shape);
			}
			
			log.debug(targetElement.getName() +
					strings[14] + key);
			
			// Each shape is placed at its cache entry's bounds; earlier pages in the list come
			// first, so later ones draw on top.
			frame.placeSymbol(shape, location.x, location.y);
			
			if (wasInterrupted) break;
		}
		
	}

	/**
	 * computeBounds
	 * @param panel
	 * @return
	 */
	protected Rectangle computeBounds(AlignedImagePanel panel) {
		Rectangle bounds;
		// STRETCH scales the panel to fit the page and centres it, e.g. a 200x100 panel on a
		// 400x400 page with a scale of 2 gives 400x200, x = 0 and y = (400-200)/2/2 = 50.
		if (panel.getAlignment() == DisplayMode.STRETCH) {
			Dimension targetBounds = new Dimension(
					element.getWidth(), element.getHeight());
			Dimension preferredSize = panel.getSize();
			float scaleFactor = GeometryUtils.fitScale(preferredSize, targetBounds);
			
			int scaledWidth = (int)(preferredSize.width * scaleFactor);
			int scaledHeight = (int)(preferredSize.height * scaleFactor);
			int scaledX = (int) ((targetBounds.width - scaledWidth) / 2 / scaleFactor);
			int scaledY = (int) ((targetBounds.height - scaledHeight) / 2 / scaleFactor);
			
			bounds = new Rectangle(
					scaledX, scaledY, scaledWidth, scaledHeight);
		} else if (panel.getAlignment() == DisplayMode.TILE) {
			bounds = new Rectangle(
					0, 0, element.getWidth(), element.getHeight());
		} else {
			Point location = panel.getLocation();
			Dimension size = panel.getContent().getSize();
			bounds = new Rectangle(location.x, location.y, 
					size.width, size.height);
		}
		return bounds;
	}

	/**
	 * collectVisibleElements
	 * @return
	 */
	protected ArrayList<Page> collectVisibleElements() {
		
		boolean wasInterrupted = interrupted;
		ArrayList<Page> targetElements = new ArrayList<Page>();
		// Records, per scanned page, the area that differs from this page, so a later candidate
		// stacked on it can be judged by what remains.
		HashMap<Page,Rectangle> subtractedRegions = new HashMap<Page,Rectangle>();
		
		TextImage entry = elementCache.get(element);
		
		// scan to find the one with the smallest change area
		Page redrawNext = null;
		Rectangle redrawBounds = null;
		int redrawArea = Integer.MAX_VALUE;
		// The 90% threshold: for a 100x100 page DRAW_NEW_AREA is 9000, so reusing a candidate is
		// only worth it if its changed area is under 9000 pixels.
		int DRAW_NEW_AREA = (int) (element.getWidth() * element.getHeight() * 0.9);
		for (Iterator<Page> i = recentElements.iterator(); i.hasNext();) {
			Page cacheCandidate = i.next();
			TextImage candidateEntry = elementCache.get(cacheCandidate);
			// Dirty entries are passed over, so only entries that are not dirty are compared with
			// this page.
			boolean isCached = candidateEntry.isDirty();

			if (wasInterrupted) break;
			if (isCached) continue;
			
			Rectangle subtractRegion = new Rectangle(0, 0, element.getWidth(), element.getHeight());
			
			// if too much of the old one has been subtracted out, then abandon
			if (candidateEntry.getSecondSource() != null) {
				Rectangle parentRegion = subtractedRegions.get(candidateEntry.getSecondSource());
				if (parentRegion != null) {
					
					// if the combined regions are too large for the calculation
					Rectangle newSubtract = candidateEntry.getBounds();
					subtractRegion = parentRegion.union(newSubtract);
					Rectangle newRegion = ImageUtils.subtractRegion(parentRegion, newSubtract);
					if (newRegion.width * newRegion.height >= redrawArea) {
						subtractedRegions.put(cacheCandidate, subtractRegion);
						continue;
					}
				}
			}
			
			// find the changed area between cache candidate and new image (or subtract region)
			Rectangle foundRegion = ImageUtils.findDifference(candidateEntry.getImage(), 
					entry.getImage(), 3, 1, subtractRegion);
			
			// if nothing was changed, found a match (exit loop)
			if (foundRegion == null) {
				entry.clear();
				entry.invalidate();
				
				// build subelement list
				// attach to new element
				entry.setSecondSource(cacheCandidate);
				
				collectDependents(cacheCandidate, targetElements, null, true);
				
				trimElementList(cacheCandidate, targetElements);
				
				return targetElements;
				
			} else {			

				// otherwise, store the subtracted region
				subtractedRegions.put(cacheCandidate, foundRegion);

				int foundArea = foundRegion.width * foundRegion.height;
				
				// compute smallest redraw area (including inner cache image)
				if (redrawNext == null || foundArea < redrawArea) {
					redrawArea = foundArea;
					redrawNext = cacheCandidate;
					redrawBounds = foundRegion;
				}
				
				if (wasInterrupted) break;
			}
		}
		
		// no usable candidate, or the change area is too large
		if (redrawNext == null || redrawArea >= DRAW_NEW_AREA) {
			// then this element will be used directly
		} else {
			// then this redraw area will be used
			entry.setSecondSource(redrawNext);
			entry.setBounds(redrawBounds);
		}
		
		// set up the actual screen to print
		collectDependents(element, targetElements, redrawBounds, true);
		
		// ensure that cache never exceeds predefined size
		trimElementList(element, targetElements);
		
		return targetElements;
	}

	/**
	 * collectDependents
	 * @param cacheCandidate
	 * @param targetElements
	 * @param redrawBounds
	 * @param firstElement
	 */
	private void collectDependents(
			Page cacheCandidate, ArrayList<Page> targetElements, 
			Rectangle redrawBounds, boolean firstElement) {
		
		// Recurses down the second-source chain first, so the list runs from the oldest linked
		// page to the starting page.
		TextImage entry = elementCache.get(cacheCandidate);
		if (entry.getSecondSource() != null) {
			collectDependents(entry.getSecondSource(), targetElements, redrawBounds, false);
		}
		
		// A linked page whose bounds lie wholly inside the redraw area is left out, since the
		// redraw covers it; the starting page is always added.
		if (!firstElement && redrawBounds != null && 
			redrawBounds.contains(entry.getBounds())) {
			return;
		}
		
		targetElements.add(cacheCandidate);
	}

	/**
	 * trimElementList
	 * @param cacheCandidate
	 * @param elementList
	 */
	private void trimElementList(Page cacheCandidate,
			ArrayList<Page> elementList) {
		// Only acts when the chain holds more than 20 pages.
		TextImage cacheEntry = elementCache.get(cacheCandidate);
		if (elementList.size() > 20) {
			// The entry is reset to cover the full page, its link is dropped (moved to the primary
			// source first when dirty) and the list is replaced by this page alone.
			cacheEntry.setBounds(new Rectangle(0, 0, element.getWidth(), element.getHeight()));
			if (cacheEntry.isDirty() && cacheEntry.getSecondSource() != null) {
				cacheEntry.setPrimarySource(cacheEntry.getSecondSource());
			}
			cacheEntry.setSecondSource(null);
			elementList.clear();
			elementList.add(element);
		}
	}
	
	/**
	 * placeBackground
	 * @param frame
	 */
	protected void placeBackground(Frame frame) {
		Color background = element.getBackgroundColor();
		int width = element.getWidth();
		int height = element.getHeight();
		
		Shape shape = new Shape();
		// Copies only the red, green and blue parts of the page's background colour.
		shape.defineFillStyle(new com.cyravik.flash.structs.Color(
				background.getRed(), background.getGreen(), background.getBlue()));
		// Fill style 1 is the one defined above; the four lines trace the page rectangle from the
		// origin and back.
		shape.setLeftFillStyle(1);
		shape.line(width, 0);
		shape.line(width, height);
		shape.line(0, height);
		shape.line(0, 0);
		frame.placeSymbol(shape, new Transform(0, 0), null);
	}
	
	/**
	 * placeBlankButton
	 * @param frame
	 */
	protected void placeBlankButton(Frame frame) throws Exception {
		int width = element.getWidth();
		int height = element.getHeight();
		
		Shape shape = new Shape();
		// Covers the page with a shape filled with AlphaColor(0,0,0,1) and uses it as the button's
		// single layer.
		shape.defineFillStyle(new AlphaColor(0,0,0,1));
		shape.setLeftFillStyle(1);
		shape.line(width, 0);
		shape.line(width, height);
		shape.line(0, height);
		shape.line(0, 0);
		
		Button button = new Button(true);
		button.addLayer(shape, new Transform(0,0), null, 
				1, true, true, true, true);
		// The available depth is saved, set to 64000 for this placement, then restored, so the
		// button sits at that fixed depth and later placements keep their own depth sequence.
		int depth = getAvailableDepth();
		setAvailableDepth(64000);
		frame.placeMovieClip(button, new Transform(0,0), 
				null, strings[0], null);
		setAvailableDepth(depth);
	}

	/**
	 * toFrames
	 * @param duration
	 * @return
	 */
	protected int toFrames(double duration) {
		// Rounds up to whole frames and adds 2, e.g. 2.5 seconds at 0.5 seconds per frame gives
		// ceil(5) + 2 = 7.
		return ((int) Math.ceil(duration /
				frameDuration)) + 2;
	}
	
	/**
	 * addStopActions
	 */
	protected void addStopActions() throws IOException {
		int[] range = getFrameRange();
		int startFrame = range[0];
		int endFrame = range[1];
		
		log.debug(strings[5] + startFrame +
				strings[3] + endFrame);
		
		// Zero comes from getFrameRange when the page has no ContainerShape, and then no actions
		// are added.
		if (startFrame == 0 || endFrame == 0) return;
		
		// Frames up to 2 and frames at or past the frame count get no actions; the start frame
		// calls method 1 on variable 2 with no arguments and discards the result.
		if (startFrame > 2 && startFrame < getFrameCount()) {
			Actions actions = getFrame(startFrame).actions(8);
			
			actions.push(0);
			actions.push(strings[2]);
			actions.getVariable();
			actions.push(strings[1]);
			actions.callMethod();
			actions.pop();
			
			actions.end();
			actions.done();
		}
		
		// Keeps the two action blocks on different frames when start and end coincide.
		if (endFrame == startFrame) endFrame = startFrame + 1;
		
		// The end frame calls method 4 on variable 2 with no arguments, discarding the result.
		if (endFrame > 2 && endFrame < getFrameCount()) {
			Actions actions = getFrame(endFrame).actions(8);
			
			actions.push(0);
			actions.push(strings[2]);
			actions.getVariable();
			actions.push(strings[4]);
			actions.callMethod();
			actions.pop();
			
			actions.end();
			actions.done();
		}
	}

	/**
	 * getFrameRange
	 * @return
	 */
	protected int[] getFrameRange() {
		// Both stay 0 when there is no ContainerShape, which addStopActions reads as no range.
		int startFrame = 0;
		int endFrame = 0;
		ContainerShape containerTag = (ContainerShape) element.findChild(
				ContainerShape.class);
		if (containerTag != null) {
			startFrame = toFrames(containerTag.getStart());
			endFrame = toFrames(containerTag.getEnd());
		}
		
		return new int[] {startFrame, endFrame};
	}

	/**
	 * computeFrameCount
	 * @return
	 */
	public int computeFrameCount() {
		// Same rounding and +2 offset as toFrames, applied to the page's length.
		return (int) Math.ceil(element.getLength() / frameDuration) + 2;
	}
	
	/**
	 * Assigned in the static initializer, which Java allows before the declaration as long as the
	 * field is only assigned there.
	 */
	private static final String[] strings;
	
	private static char[] decodeChars(String in) {
		char[] chars = in.toCharArray();
		// A one-character input gets an extra XOR with '#' before decodeString.
		if (chars.length == 1) chars[0] ^= '#';
		return chars;
	}
	
	private static String decodeString(char[] encrypted) {
		int offset;
		String result;
		
		int length = encrypted.length;
		char[] chars = encrypted;
		
		// Each character is XORed with one of five fixed offsets chosen by its index mod 5,
		// changing the passed array in place.
		for (int i = 0; i < length; i++) {
			switch (i % 5) {
			case 0: offset = 73; break;
			case 1: offset = 109; break;
			case 2: offset = 39; break;
			case 3: offset = 123; break;
			default: offset = 35; break;
			}
			chars[i] = (char) ( chars[i] ^ offset);
		}
		
		result = new String(chars);
		// Interned, so equal decoded values share one String instance.
		return result.intern();
	}	

}
