/*
 * Exports a page node whose children are images into one movie clip. buildMovie writes page
 * variables into the first frame and then calls placeElement for each child. placeElement places
 * either a packed clip or a cached whole-image shape at the child's start frame, replacing the
 * previous instance, and may add a streamed MP3 track. A packed clip stores an image as layers
 * over a similar, recently seen image: collectPackGroup picks that base, and addToGroup and
 * flushGroup build the list of layers. clipCache and recentElements are static, are shared by
 * every instance, and are emptied only by clearCaches.
 */
package com.lorrodor.shasta.export.symbol;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.events.MovieBuilder2;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.image.cache.FrameImage;
import com.lorrodor.shasta.image.cache.ImageOps;
import com.lorrodor.shasta.image.cache.PlacedImage;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Alignment;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.PageView2;
import com.lorrodor.shasta.view.ImageElement;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public final class PackedPlacer extends SpritePlacer {
	
	private static Logger slog = LoggerFactory.getLogger(decode(toChars("")));

	public static final String clipName = decode(toChars(""));
	
	/**
	 * Maps each image node to its full-page frame image. Entries are added in createPackedClip and
	 * are removed only by clearCaches.
	 */
	protected static HashMap<ImageElement, FrameImage> clipCache = new HashMap<ImageElement, FrameImage>();
	
	/**
	 * Order in which packed images were seen. createPackedClip trims it to at most 19 entries
	 * after each call and discards the rendered pixels of the entry it drops.
	 */
	protected static ArrayList<ImageElement> recentElements = new ArrayList<ImageElement>();
	
	/**
	 * Page location; packed shapes are offset by it, so they sit relative to the page clip.
	 */
	protected Point origin;
	
	protected Dimension size;
	
	/**
	 * The packed clip currently shown. Each new one removes the previous one in the frame where it
	 * is placed.
	 */
	private Instance symbolInstance;
	
	/**
	 * Same role as symbolInstance, but for the plain cached shape.
	 */
	private Instance shapeInstance;
	
	/**
	 * Filled on the first sound request; a non-null value means soundBlocks is already loaded.
	 */
	private SoundStreamHead soundHead;

	private ArrayList<byte[]> soundBlocks;
	

	public PackedPlacer(ExportContext ctx, Node e) throws Exception {
		super(ctx,e);
		
	}
	
	@Override
	protected void setup() throws Exception {
		
		// Cleared before building, so the first child never tries to remove an instance.
		this.symbolInstance = null;
		
		buildMovie();
		
	}
	
	private static final String[] labels = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")) };


	protected void buildMovie() throws Exception {

		PageView2 e = (PageView2)getElement();

		this.origin = e.getLocation();
		
		this.size = e.getSize();
		
		// Marks the placer as skipped, so isActive returns false for it.
		setSkipped(true);
		
		MovieClip mc = new MovieClip();
		
		Actions actions = mc.appendFrame().actions(8);
		
		actions.setActionscriptVariable(labels[2], clipName);
		
		actions.setActionscriptVariable(labels[4], true);
		
		actions.setActionscriptVariable(labels[8], e.getNodeId());
		
		// Page start and end offsets are turned into timeline indices, and those indices are
		// stored as script variables.
		int start = toFrameIndex(getStartFrame());
		
		int stop = toFrameIndex(getEndFrame());
		
		actions.setActionscriptVariable(labels[7], start);
		
		actions.setActionscriptVariable(labels[3], stop);
		
		actions.end();
		
		actions.done();
		

		// A NullPointerException while placing the children is reported as an export error naming
		// the context and node id. The clip still gets a stop on its last frame and is set as the
		// symbol.
		try {

			for (Node  n: e.getChildren()) {
				
				ImageElement ce = (ImageElement)n;
				
				placeElement(mc, ce);
				
				if (PackedPlacer.flag != 0) return;
				
			}

		} catch (NullPointerException ne) {
			
			MovieBuilder2.appendError(labels[5] + getContext().getName() + labels[6] + e.getNodeId() + labels[1]);
		}
		
		mc.getFrame(mc.getFrameCount()).stop();
		
		setSymbol(mc);
	}


	protected void placeElement(MovieClip mc, ImageElement e) throws IOException {

		// Child offsets use the same conversion as the page offsets, then shift back one frame.
		int start = toFrameIndex(e.getStartOffset() ) - 1;
		
		int stop = toFrameIndex(e.getEndOffset() ) - 1;

		
		// Visible nodes get a packed clip; all others get the cached whole-image shape.
		Symbol sym = null;
		
		if (e.isVisible2()) {
			
			sym = createPackedClip(e);
			
			if (PackedPlacer.flag != 0) sym = createShape(e);
			
		} else {
			
			sym = createShape(e);
			
		}
		
		// The labelled block lets a visible node place only its packed clip. Other nodes fall
		// through to place the shape, at the computed bounds in BOUNDED groups and at the node's
		// own position otherwise.
		placement: {
			if (e.isVisible2()) {
				
				Frame frame = mc.getFrame(start);
				
				if (this.symbolInstance != null) {
					
					frame.remove(this.symbolInstance);
				}
				
				this.symbolInstance = frame.placeSymbol(sym, 0,0);
				
				if (PackedPlacer.flag == 0) break placement;
			}
			
			Frame frame = mc.getFrame(start);

			if (this.shapeInstance != null) {
				
				frame.remove(this.shapeInstance);
				
			}

			Rectangle bounds = ShapeFactory.getBounds(e);
			
			if (e.getParentGroup().getLayout() == Alignment.BOUNDED) {
				
				this.shapeInstance = frame.placeSymbol(sym, bounds.x, bounds.y);
		
				if (PackedPlacer.flag != 0)  this.shapeInstance = frame.placeSymbol(sym, e.getPosX(), e.getPosY());
			} else {
				
				this.shapeInstance = frame.placeSymbol(sym, e.getPosX(), e.getPosY());
			}
		}
		
		// makes sure the clip reaches the stop frame
		mc.getFrame(stop);
		
		// Only nodes for which isLocked2 is true get the sound track, starting at their start
		// frame.
		if (e.isLocked2()) {
			
			addSoundTrack(mc, start);
			
		}
	}
	
	protected void addSoundTrack(MovieClip mc, int start) throws IOException {

		// no sound.
		if (this.project.getLayout() == AudioQuality.OFF) return;
		
		// The MP3 resource is read and cut into blocks only once per placer. project and settings
		// are reloaded first because the blocks are cut for the settings' frame rate.
		if (this.soundHead == null) {
			
			this.soundBlocks = new ArrayList<byte[]>();
		
			// load mp3, set byte buffer.
			InputStream mp3 = ClassLoader.getSystemResource( labels[9]).openStream();
			
			this.project = getContext().getDocument();
			this.settings = project.getBounds();
			
			this.soundHead = MP3Helper.streamingBlocks(mp3, settings.getFrameRate(), this.soundBlocks);
			
		}
			
		// The stream header goes on the start frame, then one block goes on each following frame.
		mc.getFrame(start).setSoundHeader(soundHead);
		
			for (byte[] block : this.soundBlocks) {
		
				mc.getFrame(start++).setSoundData(block);
				
				if (PackedPlacer.flag != 0) return;
				
		}
	}
	
	protected Shape createShape(ImageElement e) {
		
		// Shapes are cached by image path, so every node that shows the same file reuses the first
		// shape built, together with that first node's bounds.
		String keyName = e.getImage2().getPath();
		
		Shape sym = (Shape) ExportContext.getShapeCache().get(keyName);
		
		if (sym == null) {
			
			final Rectangle bounds = ShapeFactory.getBounds(e) ;
			
			sym = ShapeFactory.toShape(new PlacedImage(e,bounds), getContext().getDocument().getOrientation(), true);
		
			ExportContext.getShapeCache().put(keyName, sym);
			
		}
		
		return sym;
	}
	
	protected MovieClip createPackedClip(ImageElement e) throws IOException {
		
		// Creates and caches a full-page frame image for e on first use, before grouping.
		// collectPackGroup reads clipCache for e and for every recent node.
		Dimension size = getPageSize();
		
		// get full frame image if not cached.
		FrameImage fi = clipCache.get(e);
		

		if (fi == null) {
			
			Rectangle r = new Rectangle(0,0,size.width, size.height); 

			fi = new FrameImage(e, null, r);
			
			clipCache.put(e, fi);
			
		}

		// The group is computed before e joins recentElements, so e is compared only with earlier
		// images.
		ArrayList<ImageElement> packGroup = collectPackGroup(e);
		
		recentElements.add(e);
		
		// When the list reaches 20, the oldest entry is dropped and its rendered image is
		// released. Its cache entry stays.
		if (recentElements.size() >= 20) {
			ImageElement p = recentElements.remove(0);
			fi = clipCache.get(p);
			fi.discardRendered();
			
		}
		
		MovieClip mc = new MovieClip();
		
		Frame firstFrame = mc.appendFrame();
		
		for (ImageElement pe : packGroup) {
			
			fi = clipCache.get(pe);
			
			Rectangle bounds = fi.getBounds();
			

			String bname = pe.getImage2().getPath();

			// The cache key joins the path, the bounds x, y, width and height, and the group
			// layout name with no separators. For example, path "a.png" with bounds 10,20,30,40
			// and layout "X" gives "a.png10203040X".
			String checksum = bounds.x  + "" + bounds.y + "" +bounds.width + "" + bounds.height ;
			
			String align = pe.getParentGroup().getLayout().getName();
			
			bname += "" + checksum + "" + align;
			
			Shape cachedShape = (Shape) ExportContext.getShapeCache().get(bname);
			
			if (cachedShape == null) {
				
				// The format is compared in upper case. Matching images use toShape2; all others
				// use toShape.
				if (pe.getImage2().getFormat().toUpperCase().equals(labels[0])) {
					
					cachedShape = ShapeFactory.toShape2(fi, getContext().getDocument().getOrientation(), false);
					
					if (PackedPlacer.flag != 0) {
						cachedShape = ShapeFactory.toShape(fi, getContext().getDocument().getOrientation(), true);
					}
				
				} else {
					
					cachedShape = ShapeFactory.toShape(fi, getContext().getDocument().getOrientation(), true);
				}
			
				ExportContext.getShapeCache().put(bname, cachedShape);
				
			} 
			
			// Positions are made relative to the page origin because this clip itself sits at that
			// origin.
			firstFrame.placeSymbol(cachedShape, bounds.x - this.origin.x, bounds.y - this.origin.y);
			
			if (PackedPlacer.flag != 0) return mc;
			
		}
		
		return mc;
		
	}
	
	/**
	 * Picks, among recent nodes whose frame images are not invalidated, the one whose render
	 * differs least from e's, measuring the changed rectangle's width times height. If there is no
	 * change at all, e is invalidated, its pixels are dropped, and it is layered directly on that
	 * node. Otherwise e is layered on the smallest change only if that change is under 90% of the
	 * page. For example, an 800x600 page gives 432000: a 400x300 change (120000) layers e, while
	 * an 800x560 change (448000) leaves e full-page.
	 */
	protected ArrayList<ImageElement> collectPackGroup(ImageElement e) {
		
		Dimension size = this.getPageSize();
		
		ArrayList<ImageElement> packedElements = new ArrayList<ImageElement>();
		
		
		FrameImage fieZero = clipCache.get(e);
		
		FrameImage fiOther = null;
		
		HashMap<ImageElement, Rectangle> cachedRenders = new HashMap<ImageElement, Rectangle>();
		
		Rectangle bestBounds = null;
		
		ImageElement bestOther = null;
		
		int outputWeight = Integer.MAX_VALUE;
		
		int breakWeight = (int)(size.getWidth() * size.getHeight() * 0.9);
		
		for (final ImageElement other : this.recentElements ) {
		
			fiOther = clipCache.get(other);
			
			boolean breakEarly = fiOther.isInvalidated();
			
			// invalidated frames are not compared.
			if (breakEarly) continue;
			
			Rectangle a = new Rectangle(0,0,size.width, size.height) ;
			
			Rectangle b;
			
			// If this node is layered on one already measured in this pass, the part of that
			// node's measured region outside this node's bounds is computed. When that part's area
			// already reaches the best weight so far, the union is recorded and the pixel
			// comparison is skipped.
			if (fiOther.getLayer() != null) {
				
				Rectangle l = cachedRenders.get(fiOther.getLayer());
				
				if (l != null) {
					
					b = fiOther.getBounds();
					
					a = l.union(b);
					
					Rectangle r1 = ImageOps.subtractRectangle(l, b);
					
					int area =  r1.width * r1.height;
					
					if (area >= outputWeight) {
				
						cachedRenders.put(other, a);

						continue;
					
					}
				}
				
			}
			
			int cacheWeight = 3;
			
			int compareWeight = 1;
			
			a = ImageOps.findChangedArea(fiOther.renderImage(), fieZero.renderImage(), cacheWeight, compareWeight, a);
			
			// A null result means the two renders match, so the group is just that node's layer
			// chain.
			if (a == null) {
				
				fieZero.invalidate();
				
				fieZero.discardRendered();
				
				fieZero.setLayer(other);
				
				addToGroup(other, packedElements, null, true);
				
				flushGroup(e, packedElements);
				
				return packedElements;
			}
			
			cachedRenders.put(other, a);
			
			int weight = a.width * a.height;
			
			// Ties keep the earlier node, because only a strictly smaller weight replaces the
			// current best.
			if (bestOther == null || weight < outputWeight) {
				
				outputWeight = weight;
				
				bestOther = other;
				
				bestBounds = a;
				
			}
			 
		}
		
		if (bestOther != null) {
			
			if (outputWeight < breakWeight) {
				
				fieZero.setLayer(bestOther);
				
				fieZero.setBounds(bestBounds);
				
			}  

		}
		
		addToGroup(e, packedElements, bestBounds, true);
		
		flushGroup(e, packedElements);
	
		
		return packedElements;
		
		
	}
	
	/**
	 * Recurses down the layer chain first, so base images come before the images layered on them,
	 * and e comes last. Non-root entries whose bounds lie inside the given rectangle are left out.
	 * The recursion ends only if layer chains never loop.
	 */
	private void addToGroup(ImageElement e, ArrayList<ImageElement> group, Rectangle bounds, boolean root) {
		
		FrameImage ie = clipCache.get(e);
		
		if (ie.getLayer() != null) {
			
			addToGroup(ie.getLayer(), group, bounds, false);
		}
		
		if (!root && bounds != null && bounds.contains(ie.getBounds())) {
			return;
		}
		
		group.add(e);
		
	}
	
	/**
	 * A group longer than 20 is reset. e's image gets full root-size bounds; an invalidated image
	 * first takes its layer as its frame. The layer is then cleared and the group shrinks to e
	 * alone.
	 */
	private void flushGroup(ImageElement e, ArrayList<ImageElement> group) {
		
		FrameImage ie = clipCache.get(e);
		
		if (group.size() > 20) {
			
			ie.setBounds(new Rectangle(0,0,getContext().getRootNode().getWidth(), getContext().getRootNode().getHeight()) );
			
			if (ie.isInvalidated() && ie.getLayer() != null) 
				ie.setFrame(ie.getLayer());
			
			ie.setLayer(null);

			group.clear();
			
			group.add(e);
			
		}
	}
	
	/**
	 * Empties both static caches, which otherwise last across every placer.
	 */
	public static void clearCaches() {

		recentElements.clear();
				
		clipCache.clear();
	}
	
	protected Dimension getPageSize() {
		
		return this.context.getRootNode().getSize();
		
	}
	/**
	 * Same as the inherited place, but passes ShapeFactory.buildActions() instead of null actions.
	 */
	@Override
	public void place() throws IOException {

		placeInstance(ShapeFactory.buildActions());
		
	}

	/**
	 * Same scheme as decode's input step, with 113 applied to a one-character string.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 113);
		}
		return chars;
	}

	// decodes the encoded string constants
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 65;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 29;
					break;
				default:
					key = 113;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
