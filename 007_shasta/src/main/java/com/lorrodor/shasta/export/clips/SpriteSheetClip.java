/*
 * Builds the symbol for a slide group as a movie clip that shows its layers one after another. The
 * first frame holds ActionScript with a root name, the group tag and the first and last frame
 * numbers. Each layer is then placed at its start frame, either as a cached image shape or, for
 * marked layers, as a clip composed of masked images shared with similar recent layers. Locked
 * layers also add a streamed MP3 sound. A static map from layer to image and a list of recent
 * layers are shared by every instance until reset clears them.
 */
package com.lorrodor.shasta.export.clips;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.flash.SwfMovieBuilder;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.imagecache.ImageSource;
import com.lorrodor.shasta.imagecache.ImageTools;
import com.lorrodor.shasta.imagecache.MaskedImage;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.AlignmentMode;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.ViewNode;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Movie clip built from the layers of a page, with an optional streamed sound.
 */
public final class SpriteSheetClip extends ClipElement {        
	
	private static Logger logger2;
	public static final String rootName;

    /**
     * Both are shared by every instance: cache holds each marked layer's masked image, and recent
     * lists the marked layers that grouping compares against.
     */
    protected static HashMap<SlideViewlet, MaskedImage> cache;
    protected static ArrayList<SlideViewlet> recent;

	protected Point origin;
    protected Dimension size;

    /**
     * The last mask clip placed for a marked layer. It is removed from the start frame of the next
     * marked layer.
     */
    private Instance maskInstance;

    private ArrayList<Instance> instanceList;
    /**
     * The last unmarked layer placed. It is removed from the frame where the next unmarked layer
     * starts, so layers replace each other rather than stack up.
     */
    private Instance currentInstance;

    private SoundStreamHead soundHead;
    private ArrayList<byte[]> soundBlocks;

    public SpriteSheetClip(MovieSymbolClip exporter, ViewNode clipInfo)
            throws Exception {
        super(exporter, clipInfo);
    }

    @Override
    protected void setup() throws Exception {
    	// These fields are assigned here because setup runs from the superclass constructor,
    	// before this class's constructor body.
    	maskInstance = null;
    	this.instanceList = new ArrayList<Instance>();
        buildClip();
    }

    protected void buildClip() throws Exception {
    	int guard = ClipElement.guard;
        // The cast fails with ClassCastException unless the node is a SlideGroup.
        SlideGroup source = (SlideGroup) getClipInfo();
        origin = source.getLocation2();
        size = source.getSizeOnly();
        setFinished(true);
        MovieClip clip = new MovieClip();
        Frame frame = clip.appendFrame();
        Actions actions = frame.actions(8);
        actions.setActionscriptVariable(strings2[5], rootName);
        actions.setActionscriptVariable(strings2[6], true);
        actions.setActionscriptVariable(strings2[8], source.getTag());
        // Despite their names, these hold the clip's first and last frame numbers from toFrame,
        // without the page adjustment that placeInstance applies.
        int leftMargin = toFrame(getFirstFrame());
        int topMargin = toFrame(getLastFrame());
        actions.setActionscriptVariable(strings2[4], leftMargin);
        actions.setActionscriptVariable(strings2[11], topMargin);
        actions.end();
        actions.done();
        // frames
        List layers = source.getChildren();
        // A NullPointerException ends the loop, so later layers are skipped. The clip still gets
        // its stop and its symbol.
        try {
	        Iterator i = layers.iterator();
	        while (i.hasNext()) {
	        	placeElement(clip, (SlideViewlet) i.next());
	        	if(guard != 0) return;
	        }
        } catch(NullPointerException ex) {
        	// failures while placing the layers are reported, not rethrown
        	SwfMovieBuilder.logError(strings2[7] + 
        		this.exporter.getSymbolId() + strings2[9] + 
        		source.getTag() + strings2[10]);
        }
		// Stopping on the final frame keeps the clip from looping back to its first layer.
		clip.getFrame(clip.getFrameCount()).stop();
        setSymbol(clip);
    }

    protected void placeElement(MovieClip clip, SlideViewlet layer)
            throws IOException {
    	int guard = ClipElement.guard;    	
        // The minus 1 makes time 0 land on frame 1 of this clip. With a duration of 100, a layer
        // timed from 300 to 500 gets frames 4 to 6.
        int startFrame = toFrame(layer.getLeftMargin()) - 1;
        int endFrame = toFrame(layer.getTotalMargin()) - 1;
        logger2.debug(strings2[12] + startFrame);
        
        Symbol shape;
        // Marked layers get a composed clip from buildMovieClip; other layers get a single cached
        // shape from getShape.
        if (layer.isMarked()) {
            shape = buildMovieClip(layer);
            if (guard != 0) {
                shape = getShape(layer);
            }
        } else {
            shape = getShape(layer);
        }

        while (true) {
	        // The clip grows to endFrame first. After that, a marked layer places its mask clip at
	        // 0,0 on its start frame, and an unmarked layer places its shape.
	        if (clip.getFrameCount() < endFrame) {
	            clip.appendFrame();
	            if (guard == 0) continue;
	        } else if (layer.isMarked()) {
	        	Frame frame = clip.getFrame(startFrame);
	            // Removing the previous instance on this start frame ends it where the new layer
	            // begins.
	            if (this.maskInstance != null) {
	            	frame.remove(this.maskInstance);
	            }
	            maskInstance = frame.placeSymbol(shape, 0, 0);
	            if (guard == 0) break;
            }
        	Frame frame = clip.getFrame(startFrame);
            if (this.currentInstance != null) {
            	frame.remove(this.currentInstance);
            }
            Rectangle rect = FlashImages.boundsOf(layer);
        	// BOUNDS alignment puts the shape at the corner of the layer's computed bounds. Other
        	// alignment modes use the layer's own x and y.
        	if (layer.getParentSection().getAlignment() == AlignmentMode.BOUNDS) {
        		currentInstance = frame.placeSymbol(shape, rect.x, rect.y);
                if (guard == 0) break;
            }
            currentInstance = frame.placeSymbol(shape, layer.getX(), layer.getY());
        	break;
       	}
        // The sound starts at the layer's start frame, once the layer's frames already exist.
        if (layer.isLocked2()) {
            appendSound(clip, startFrame);
        }
    }

    protected void appendSound(MovieClip clip, int frameIndex)
    		throws IOException {
    	int guard = ClipElement.guard;
        // No sound is written when the page setting reads AudioQuality.OFF.
        if (this.movieInfo.getOrientation() == AudioQuality.OFF) {
        	return;
        }
        // The resource is read and split only once per instance. Later locked layers reuse the
        // same header and blocks.
        if (this.soundHead == null) {
            this.soundBlocks = new ArrayList<byte[]>();
            URL url = ClassLoader.getSystemResource(strings2[3]);
            InputStream in = url.openStream();
            this.movieInfo = this.exporter.getInfo();
            this.movieSettings = this.movieInfo.getDimensions();
            // The blocks are made at the movie's frame rate and laid out one per frame below.
            this.soundHead = MP3Helper.streamingBlocks(in, movieSettings
                    .getFrameRate(),
                      this.soundBlocks);
        }
        while (true) {
            // The loop appends frames until the count reaches frameIndex plus the block count: 7
            // for frameIndex 4 with three blocks, whose data goes into frames 4, 5 and 6.
            if (clip.getFrameCount() < frameIndex + this.soundBlocks.size()) {
                clip.appendFrame();
                if (guard != 0) break;
                continue;
            }
            // The header goes on the first sound frame, ahead of its data.
            clip.getFrame(frameIndex).setSoundHeader(this.soundHead);
            break;
        }
        
        Iterator i = this.soundBlocks.iterator();
        while(i.hasNext()) {
            clip.getFrame(frameIndex++).setSoundData((byte[]) i.next());
            if(guard != 0) break;
        }
    }

    protected Shape getShape(SlideViewlet layer) {
        // Shapes are cached globally by image key, so layers that share an image share one shape,
        // built from the first such layer's bounds.
        String key = layer.getImage3().getKey();
        Shape shape = (Shape) MovieSymbolClip.getGlobalCache().get(key);
        if (shape == null) {
            Rectangle rect = FlashImages.boundsOf(layer);
           shape = FlashImages.imageSourceShape
        	(new ImageSource(layer, rect), exporter
                        .getInfo().getPaperSize(),	true);
            MovieSymbolClip.getGlobalCache().put(key, shape);
        }
        return shape;
    }

    /**
     * Composes a clip for a marked layer from the layers grouped with it, each drawn from its
     * masked image at a position relative to the group's origin.
     */
    protected MovieClip buildMovieClip(SlideViewlet layer) throws IOException {
    	int guard = ClipElement.guard;
        Dimension size = getStageSize();
        MovieClip clip = null;
        MaskedImage image = (MaskedImage) 
        cache.get(layer);
        // A layer seen for the first time gets a masked image that covers the whole stage.
        if (image == null) {
            Rectangle rect = new Rectangle(0, 0, size.width, size.height);
            image = new MaskedImage(layer, null, rect);
            MaskedImage emptyImage = image;
            cache.put(layer, emptyImage);
        }
        // The group is collected before the layer joins recent, so the layer is never compared
        // with itself.
        ArrayList<SlideViewlet> elements = collectGroup(layer);
        recent.add(layer);
        // Keeps recent below 20 entries. The oldest marked layer is dropped and discard is called
        // on its image, but its cache entry stays.
        if (recent.size() >= 20) {
            SlideViewlet drop = recent.remove(0);
            image = (MaskedImage) cache.get(drop);
            image.discard();
            image = null;
        }
        clip = new MovieClip();
        Frame frame = clip.appendFrame();
        
        Iterator i = elements.iterator();
		while (i.hasNext()) {
        	SlideViewlet item = (SlideViewlet) i.next();
	        MaskedImage selectImage = (MaskedImage) cache.get(item);
	        Rectangle rectangle = selectImage.getBounds();
	        String imageKey = item.getImage3().getKey();
	        // The shape key joins the image key, the crop rectangle and the alignment code, so one
	        // image cropped or aligned differently gets a separate shape.
	        String rectangleKey = "" + rectangle.x + rectangle.y 
	            + rectangle.width + rectangle.height;
	        String alphaKey = "" + item.getParentSection().getAlignment().getCode();
	        MaskedImage childImage = selectImage;
	        StringBuilder buffer = new StringBuilder();
	        buffer.append(imageKey).append("")
	              .append(rectangleKey).append("").append(alphaKey);
	        String key = buffer.toString();
	        Shape shape = (Shape) MovieSymbolClip.getGlobalCache().get(key);
	        logger2.debug(strings2[1] + rectangle + strings2[2] + key);
	        if (shape == null) {
                // When the upper-cased image type equals entry 0, the bitmap shape builder is
                // used; other types use imageSourceShape.
                if (item.getImage3().getType().toUpperCase().equals(strings2[0])) {
                	shape = FlashImages.imageSourceBitmapShape
                    (childImage, exporter
	                        .getInfo().getPaperSize(), false);
	                	if(guard != 0) shape = FlashImages.imageSourceShape
	                        (childImage, exporter
		                        	.getInfo().getPaperSize(),	true);
                } else {
	                shape = FlashImages.imageSourceShape
	                (childImage, exporter
	                    	.getInfo().getPaperSize(),	true);
                }
                MovieSymbolClip.getGlobalCache().put(key, shape);
            }
            frame.placeSymbol(shape, rectangle.x - origin.x, 
                    				rectangle.y - origin.y);
            if(guard != 0) break;               
        }
        return clip;
    }

    /**
     * Finds which recent layer the given layer can be drawn on top of. Each unreleased recent
     * image is compared with this layer's image. A matching image becomes its overlay at once.
     * Otherwise the image with the smallest differing area is chosen, provided that area is under
     * 90% of the stage. The overlay chain then forms the group, and splitGroup caps its size.
     */
    protected ArrayList<SlideViewlet> collectGroup(SlideViewlet layer) {
    	int guard = ClipElement.guard;
        Dimension size = getStageSize();
        ArrayList<SlideViewlet> group = new ArrayList<SlideViewlet>();
        MaskedImage centerImage = (MaskedImage) cache.get(layer);
        HashMap<SlideViewlet, Rectangle> highlights = new HashMap<SlideViewlet, Rectangle>();
        int minSize = Integer.MAX_VALUE;
        // This is 90% of the stage area: 432000 for an 800 by 600 stage.
        int maxSize = (int) (size.getWidth() * size.getHeight() * 0.9);
        SlideViewlet savedLayer = null;
        Rectangle savedRect = null;
       
        Iterator iter = recent.iterator();
		while (true) {
			int measure;
			if (iter.hasNext()) {
	        	SlideViewlet item = (SlideViewlet) iter.next();
	            MaskedImage childImage = (MaskedImage) cache.get(item);
	            // Released images are skipped.
	            measure = childImage.isReleased() ? 1 : 0;
	            if (guard == 0) {
					if (measure != 0) {
					    continue;
					}
		            Rectangle rect = new Rectangle(0, 0, size.width, size.height);
	                // This is a shortcut for an item that overlays one already measured. The union
	                // of both rectangles is recorded without a pixel comparison when the rectangle
	                // from subtractRect has an area of at least minSize.
	                if (childImage.getOverlay() != null) {
	                    Rectangle prev = (Rectangle) highlights.get(childImage
	                            .getOverlay());
	                    if (prev != null) {
		                    Rectangle childRect = childImage.getBounds();
		                    rect = prev.union(childRect);
		                    Rectangle trect = ImageTools.subtractRect(prev, childRect);
		                    if (trect.width * trect.height >= minSize) {
		                        highlights.put(item, rect);
		                        continue;
		                    }
	                    }
	                }
		            rect = ImageTools.diffBounds(childImage.getSourceImage(),centerImage
		                    .getSourceImage(), 3, 1, rect);
		            // No differing region means the images match. The layer invalidates and
		            // discards its own pixels, takes the item as its overlay and returns at once
		            // with the item's chain.
		            if (rect == null) {
		                centerImage.invalidate();
		                centerImage.discard();
		                centerImage.setOverlay(item);
		                addToGroup(item, group, null, true);
		                splitGroup(layer, group);
		                return group;
		            }
		            highlights.put(item, rect);
		            int diff = rect.width * rect.height;
		            // Keeps the smallest differing area; on a tie, the item earlier in recent
		            // wins.
		            if (savedLayer == null || diff < minSize) {
		                minSize = diff;
		                savedLayer = item;
		                savedRect = rect;
		            }
		            continue;
	            }
			} else {
	            if (savedLayer == null) {
	                break;
	            }
	            measure = minSize;
			}
	    	// A best difference of 90% of the stage or more leaves the layer's overlay and bounds
	    	// unchanged.
	    	if (measure < maxSize) {
	            centerImage.setOverlay(savedLayer);
		       	centerImage.setBounds(savedRect);            
	    	}
	    	break;
        }
        addToGroup(layer, group, savedRect, true);
        splitGroup(layer, group);
        return group;
    }

    /**
     * Adds the overlay chain deepest first, so the group lists layers from bottom to top. Lower
     * layers whose bounds lie inside the top layer's saved rectangle are left out. When there is
     * no saved rectangle, every member of the chain is kept.
     */
    private void addToGroup(SlideViewlet item, ArrayList<SlideViewlet> group, Rectangle saved, boolean top) {
        MaskedImage image = (MaskedImage) cache.get(item);
        if (image.getOverlay() != null) {
            this.addToGroup(image.getOverlay(), group, saved, false);
        }
        if (!top && saved != null) {
            if (saved.contains(image.getBounds())) {
                return;
            }
        }
        group.add(item);
    }

    /**
     * A group of more than 20 layers falls back to the single layer. Its image is reset to the
     * symbol's full size, takes its overlay's source if its own pixels are released, and loses its
     * overlay.
     */
    private void splitGroup(SlideViewlet layer, ArrayList<SlideViewlet> group) {
        MaskedImage image = (MaskedImage) cache.get(layer);
        int size = group.size();
    	if(size > 20) {
            Rectangle bounds = new Rectangle(0, 0, 
            		this.getExporter().getSymbol().getWidth(), getExporter()
                            .getSymbol().getHeight());
            image.setBounds(bounds);
            if (image.isReleased() && image.getOverlay() != null) {
                image.setSource(image.getOverlay());
            }
            image.setOverlay(null);
            group.clear();
            group.add(layer);
        }
    }

    /**
     * Nothing else here empties these shared collections, so without this call their entries last
     * across exports.
     */
    public static void reset() {
        recent.clear();
        cache.clear();
    }

    protected Dimension getStageSize() {
        return this.exporter.getSymbol().getSizeOnly();
    }
    
    @Override
    public void placeClip() throws IOException {
        // Unlike the base class, this places the instance with the actions from
        // FlashImages.buildActions.
        placeInstance(FlashImages.buildActions());
    }
    
    // STATIC CLASS INITIALIZATION ----------------------------------------------------------

	private static final String[] strings2 ;
    private static final int salt = 0x1d;
	
	static {
        String[] strs = { "", "", "", "", "", "",
            "", "", "", "",
            "", "", "" };
        // rootName is decoded with the same helpers, before the string table.
        rootName = decodeXor(toXorChars(""));
		strings2 = new String[strs.length];
		for (int i=0; i<strs.length; i++) strings2[i] = decodeXor(toXorChars(strs[i]));
		logger2 = LoggerFactory.getLogger(decodeXor(toXorChars("")));
        cache = new HashMap<SlideViewlet, MaskedImage>();
        recent = new ArrayList<SlideViewlet>();
    }
	
	private static char[] toXorChars(final String string) {
        final char[] source = string.toCharArray();
        if (source.length == 1) source[0] ^= salt;
        return source;
    }
    
    private static String decodeXor(final char[] chars) {
        final int[] mask = new int[]{6, 80, 83, 74, 29};
        for (int i=0, j=chars.length; i< j; i++) chars[i] ^= mask[i % mask.length];
        return new String(chars).intern();
    }	
}
