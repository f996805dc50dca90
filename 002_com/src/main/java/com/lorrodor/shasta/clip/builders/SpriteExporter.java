/*
 * Builds a hidden movie-clip symbol for a SlideGroup, spanning the group's start and end offsets.
 * The first frame sets ActionScript variables, then each child piece is placed at its own start
 * frame, adding frames as needed, and the last frame stops. A piece that is not hidden is placed
 * as a whole-image shape from the builder cache. A hidden piece is rendered as a clip made of the
 * regions where it differs from a recently seen piece; this uses a static ClippedImage map and a
 * recent-piece list shared by every exporter. Selected pieces also get a streamed MP3 spread over
 * consecutive frames, and clearCaches empties the shared state.
 */
package com.lorrodor.shasta.clip.builders;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.flash.FlashImageUtil;
import com.lorrodor.shasta.flash.MovieExporter;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.cache.ClippedImage;
import com.lorrodor.shasta.cache.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.SlideViewlet;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class SpriteExporter extends SymbolPlacement
{
	private static Logger logger;	
	
	public static final String exportName;
	
	/**
	 * Each piece's clipped image, keyed by the piece, shared by all exporters. Entries are added
	 * by renderGroup and removed only by clearCaches.
	 */
	protected static HashMap<SlideViewlet, ClippedImage> pieceCache;
	
	/**
	 * Pieces in render order, oldest first. renderGroup trims the list and disposes the image of
	 * the entry it drops, but that entry stays in pieceCache.
	 */
	protected static ArrayList<SlideViewlet> recentPieces;
	
	
	
	/**
	 * Top-left of the group; renderGroup subtracts it so region shapes are placed relative to the
	 * group.
	 */
	protected Point origin;
	
	
	protected Dimension size;
	
	
	
	/**
	 * Instance placed for the last hidden piece; it is removed from the next hidden piece's start
	 * frame.
	 */
	private Instance currentInstance;
	
	
	/**
	 * Instances placed since the last hidden piece; they are removed from the next hidden piece's
	 * start frame, and the list is then cleared.
	 */
	private ArrayList<Instance> placedInstances;
	
	// streamed sound, loaded on first use
	private SoundStreamHead soundHeader;
	
	/**
	 * One MP3 block per frame, filled together with soundHeader on the first selected piece.
	 */
	private ArrayList<byte[]> soundBlocks;
	
	public SpriteExporter(final ElementClip builder, final Node node) throws Exception
	{
		super(builder, node);
	}
	
	@Override
	protected void onInit() throws Exception
	{
		// Per-symbol placement state is reset here, but the sound fields are not, so the MP3 is
		// loaded at most once per exporter.
		currentInstance = null;
		placedInstances = new ArrayList<Instance>();
		
		exportMovie();
	}
	
	protected void exportMovie() throws Exception
	{
		final boolean secondPassDone = SymbolPlacement.traceEnabled;
		
		final SlideGroup i = (SlideGroup) getBounds();
		
		origin = i.getLocation();
		size = i.getSize();
		
		// The symbol is marked hidden, and its range is the group's own start and end offsets,
		// unlike the parent-relative offsets used for buttons.
		setHidden(true);	
		setStartFrame(i.getStartOffset());
		setEndFrame(i.getEndOffset());
		
		final MovieClip movie = new MovieClip();
		
        Frame frame = movie.appendFrame();
        
        Actions actions = frame.actions(8);
        
        actions.setActionscriptVariable(strings[3], SpriteExporter.exportName);
        actions.setActionscriptVariable(strings[0], true);
        actions.setActionscriptVariable(strings[6], i.getNodeId());
        
    	// The range is converted to frame numbers by frameFor and stored as two script variables.
    	final int startFrame = frameFor(getStartFrame());
    	final int endFrame = frameFor(getEndFrame());
    	
		actions.setActionscriptVariable(strings[2], startFrame);
		actions.setActionscriptVariable(strings[5], endFrame);
		
		actions.end();
		actions.done();
        
        // Children are placed in list order. Each placement may append frames, so a later child
        // can lengthen the clip; with the flag set, the method returns right after the first
        // child.
        final List children = i.getChildren();
        
        try
        { 
	        for (Iterator it = children.iterator(); it.hasNext(); ) 
	        {
	            placePiece(movie, (SlideViewlet) it.next());
	            if (secondPassDone) return;
	        }
        }
        
        catch (NullPointerException e){
        	
        	// A NullPointerException while placing children is logged with the builder row and the
        	// node id, and export goes on with whatever was placed.
        	MovieExporter.logError(strings[1] 
					+ movieBuilder.getRow() + strings[7] + i.getNodeId() + strings[4]);
        }
        
        // Frame numbers are 1-based here, so this is the last frame, which is made to stop.
        frame = movie.getFrame(movie.getFrameCount());
        
        frame.stop();
        
        setSymbol(movie);
        
	}
	
	
	
	protected void placePiece(final MovieClip movie, final SlideViewlet piece) throws IOException
	{	
		final boolean secondPassDone = SymbolPlacement.traceEnabled;
		
		// Both ends use the piece's own offsets converted by frameFor.
		final int startFrame = frameFor(piece.getStartOffset());
    	final int endFrame = frameFor(piece.getEndOffset());
		
    	Symbol symbol;
    	
    	// A hidden piece becomes a clip of its differing regions from renderGroup; any other piece
    	// becomes a cached whole-image shape.
    	if (piece.isHidden())
    	{
    		symbol = renderGroup(piece);
    		if (secondPassDone) symbol = loadShape(piece);
    	}
    	
    	else symbol = loadShape(piece);
    
    	// While the flag is clear, one frame is added per pass until the count reaches endFrame.
    	// For example, 3 frames and endFrame 6 take three passes.
    	for (;;)
    	{
    		// append frames until the piece's end frame exists
    		if (movie.getFrameCount() < endFrame) 
    		{
    			movie.appendFrame(); 
    			if (!secondPassDone) continue;
    		}
    		
    		else if (piece.isHidden()) 
    		{
    			// A hidden piece takes over its start frame: the previous hidden instance and
    			// every instance placed since are removed from that frame. Its clip is then placed
    			// at 0,0, and the loop ends without the positioned placement below.
    			final Frame frame = movie.getFrame(startFrame);
    			
    			// remove the piece at first frame, replace with new frame
    			
    			if (currentInstance != null) 
    			{
    				frame.remove(currentInstance);
    			}
    			
    			boolean removedOne = false;
    			
    			for (Iterator i = placedInstances.iterator(); i.hasNext();) 
    			{
    				frame.remove((Instance) i.next());
    				
    				if (secondPassDone)
    				{
    					removedOne = true;
    					break;
    				}
    			}
    			
    			if (!removedOne)
    			{
    				placedInstances.clear();
	    			currentInstance = frame.placeSymbol(symbol, 0, 0);
    			}
    			
    			if (!secondPassDone) break;
    		}
    		
    		// A piece that is not hidden is placed at its own position and recorded, so the next
    		// hidden piece can remove it.
    		final Instance instance = movie.getFrame(startFrame).placeSymbol(
    				symbol, piece.getPosX(), piece.getPosY());
    		
    		placedInstances.add(instance);
    		
    		break;
    	}
    	
    	// Sound starts at the selected piece's start frame.
    	if (piece.isSelected()) addSoundFrames(movie, startFrame);
	}
    
	protected void addSoundFrames(final MovieClip movie, int startFrame) throws IOException
    {
    	final boolean secondPassDone = SymbolPlacement.traceEnabled;
    	
		// On first use, the MP3 resource strings[11] is read from the system class path and split
		// into blocks at the movie's frame rate. This also sets the inherited movieContext and
		// sourceInfo fields.
		if (soundHeader == null)
    	{
			soundBlocks = new ArrayList<byte[]>();
    		
    		// load the MP3 resource
    		
    		InputStream in = ClassLoader.getSystemResource(SpriteExporter.strings[11]).openStream();
    		
    		movieContext = movieBuilder.getSettings();
    		sourceInfo = movieContext.getBounds();
    		
    		soundHeader = MP3Helper.streamingBlocks(in,
                    sourceInfo.getFrameRate(), 
                    soundBlocks);
    	}
		
		for (;;)
		{
			// Frames are added until startFrame plus the block count exist. For example, start 10
			// with 25 blocks needs 35 frames. The header then goes on the start frame.
			if (movie.getFrameCount() < startFrame + soundBlocks.size()) 
			{
				movie.appendFrame(); 
				if (secondPassDone) break;
				continue;
			}
				
			movie.getFrame(startFrame).setSoundHeader(soundHeader);
			break;
		}
		
		// Each block is written to the next frame, starting at startFrame, one block per frame.
		for (Iterator o = soundBlocks.iterator(); o.hasNext();) 
        {
        	byte[] block = (byte[]) o.next();
        	movie.getFrame(startFrame++).setSoundData(block);
        	if (secondPassDone) break;
        }
    }
	
	/**
	 * Shapes are cached in the builder's cache under the image name, so a shared image is
	 * converted only once per orientation.
	 */
	protected Shape loadShape(final SlideViewlet piece)
	{	
		final String name = piece.getImage().getName();
		Shape shape = (Shape) movieBuilder.getCache().get(name);
		
		if (shape == null)
		{
			shape = ShapeFactory.toShape(piece.getImage(), movieBuilder.getSettings().getOrientation(), true);
			movieBuilder.getCache().put(name, shape);
		}
		
		return shape;
	}
	
	/**
	 * The piece must have a stage-sized ClippedImage before layoutPieces reads it. It is added to
	 * recentPieces only after layout, so it is never compared with itself. When the list reaches
	 * 20, the oldest entry is dropped and its image disposed, which leaves at most 19.
	 */
	protected MovieClip renderGroup(final SlideViewlet piece)
	{
		final boolean secondPassDone = SymbolPlacement.traceEnabled;
		
		final Dimension stageSize = getStageSize();
		
		ClippedImage clipper = pieceCache.get(piece);
		
		if (clipper == null)
		{
			clipper = new ClippedImage(piece, null, new Rectangle(0, 0, stageSize.width, stageSize.height));
			pieceCache.put(piece, clipper);
		}
		
		final ArrayList pieces = layoutPieces(piece);
		
		recentPieces.add(piece);
		
		if (recentPieces.size() >= 20)
		{
			final SlideViewlet idle = recentPieces.remove(0);
			pieceCache.get(idle).dispose();
		}
		
		final MovieClip clip = new MovieClip();
        final Frame frame = clip.appendFrame();
        
		logger.debug(SpriteExporter.strings[10] + pieces.size());

        for (Iterator it = pieces.iterator(); it.hasNext();)
        {
	        	final SlideViewlet view = (SlideViewlet) it.next();
			    final ClippedImage source = pieceCache.get(view);
			    
				final Rectangle r = source.getBounds();
				
				// cache key from the image, the clipped region and the style
				final String imageName = view.getImage().getName();
				// Key parts are joined without separators. For example, image a, region 1,2,3,4
				// and style 5 give the key a12345.
				final String regionName = r.x + "" + r.y + "" + r.width + "" + r.height;
				final String themeId = view.getSlideList().getStyleId();
				final String shapeName = imageName + "" + regionName + "" + themeId;
				
				if (secondPassDone) return movieBuilder;
				
				Shape shape = (Shape) movieBuilder.getCache().get(shapeName);
				
				logger.debug(SpriteExporter.strings[9] + r + SpriteExporter.strings[8] + shapeName);
				
				if (shape == null) 
				{
					shape = ShapeFactory.toShape(source, movieBuilder.getSettings().getOrientation(), true);
					movieBuilder.getCache().put(shapeName, shape);
				}
				
				// The shape is placed at the region's offset less the group origin. For example,
				// region x 120 with origin x 100 places it at x 20.
				frame.placeSymbol(shape, r.x - origin.x, r.y - origin.y);
				if (secondPassDone) break;
        }
        
        return clip;
		
	}
	
	/**
	 * Searches recentPieces for the piece whose image differs least from this one, and makes this
	 * piece a partial layer over that best match.
	 */
	protected ArrayList<SlideViewlet> layoutPieces(final SlideViewlet piece)
	{
		final boolean secondPassDone = SymbolPlacement.traceEnabled;
		
		final Dimension stageSize = getStageSize();
		
		final ArrayList<SlideViewlet> pieces = new ArrayList<SlideViewlet>();
		final ClippedImage pieceClip = pieceCache.get(piece);
		final HashMap<SlideViewlet, Rectangle> sizing = new HashMap<SlideViewlet, Rectangle>();
		
		int minArea = Integer.MAX_VALUE;
		// Ninety percent of the stage area. For example, an 800x600 stage gives 432000.
		final int maxArea = (int) (stageSize.getWidth() * stageSize.getHeight() * 0.90);
		
		SlideViewlet sourceItem = null;
		Rectangle partialUnion = null;
		
		final Iterator<SlideViewlet> i = recentPieces.iterator();
		
		for (;;)
		{
			// disposed flag of a candidate, or the smallest area once all candidates are compared
			int measure;
			
			// Disposed candidates are skipped. If a candidate's primary was measured earlier in
			// this pass, the search is limited to the union of their bounds. That candidate is
			// skipped, recorded with that union, when subtracting the two rectangles leaves an
			// area at least as large as the best so far.
			if (i.hasNext())
			{
				final SlideViewlet candidate = i.next();
				final ClippedImage candidateClip = pieceCache.get(candidate);
				
				measure = candidateClip.isDisposed() ? 1 : 0;
				
				if (!secondPassDone)
				{
					// disposed pieces are skipped
					if (measure != 0) continue;
					
					Rectangle searchBounds = new Rectangle(0, 0, stageSize.width, stageSize.height);
					
					// a refined piece is only compared within its primary's region
				
					if (candidateClip.getPrimary() != null)
					{
						final Rectangle primaryBounds = sizing.get(candidateClip.getPrimary());
						
						if (primaryBounds != null)
						{	
							final Rectangle itemBounds = candidateClip.getBounds();
							
							searchBounds = primaryBounds.union(itemBounds);
		
							Rectangle diff = ImageUtils.subtractRect(primaryBounds, itemBounds);
							
							// no smaller than the best match so far
							
							if (diff.width * diff.height >= minArea)
							{
								sizing.put(candidate, searchBounds);
								continue;	
							}
						}
					}
					
					final Rectangle bounds = ImageUtils.diffBounds(
							candidateClip.getImage2(), pieceClip.getImage2(), 
							3, 1, searchBounds);
					
					// An image with no difference means the piece reuses the candidate whole. Its
					// own image is disposed, and the result is the candidate and its chain of
					// primaries.
					if (bounds == null)
					{	
						// no difference: reuse the candidate as a whole
						
						pieceClip.invalidate();
						pieceClip.dispose();
						pieceClip.setPrimary(candidate);
						
						collectPiece(candidate, pieces, null, true);
						
						flushPieces(piece, pieces);
						
						return pieces;
					}
					
					sizing.put(candidate, bounds);
					
					final int area = bounds.width * bounds.height;
					
					// The smallest difference area wins, and ties keep the earlier candidate.
					if (sourceItem == null || area < minArea)
					{
						minArea = area;
						sourceItem = candidate;
						partialUnion = bounds;
					}
					
					continue;
				}
			}
			
			else
			{
				// After all candidates, no match leaves the piece whole with null bounds. A best
				// area under maxArea makes the piece a partial over the winner, limited to the
				// differing rectangle. For example, 700x600=420000 qualifies but 800x560=448000
				// does not.
				if (sourceItem == null) break;
				
				measure = minArea;
			}
			
			if (measure < maxArea)
			{
				pieceClip.setPrimary(sourceItem);
				pieceClip.setBounds(partialUnion);
			}
			
			break;
		}
		
		collectPiece(piece, pieces, partialUnion, true);
		flushPieces(piece, pieces);
		
		return pieces;
	}
	
	/**
	 * Recurses to the primary first, so the list runs from the root primary down to the piece
	 * itself. A primary whose bounds lie inside the given bounds is left out, but its own
	 * primaries are still visited.
	 */
	private void collectPiece(
			final SlideViewlet piece, 
			final ArrayList<SlideViewlet> pieces, 
			final Rectangle bounds, 
			final boolean first)
	{
		final ClippedImage candidateClip = pieceCache.get(piece);
		
		if (candidateClip.getPrimary() != null)
		{
			collectPiece(candidateClip.getPrimary(), pieces, bounds, false);
		}
		
		if (!first && bounds != null && bounds.contains(candidateClip.getBounds())) return;
		
		pieces.add(piece);
	}
	
	/**
	 * When the chain is longer than 20, the piece is reset to a single layer covering the whole
	 * element. A disposed image takes its source from its old primary before the link is cleared.
	 * For example, 21 pieces become one.
	 */
	private void flushPieces(final SlideViewlet piece, final ArrayList pieces)
	{
		final ClippedImage clipper = pieceCache.get(piece);
		
		// too many pieces: reset to a single piece covering the whole element
				
		if (pieces.size() > 20)
		{
			clipper.setBounds(new Rectangle(0, 0, getMovieBuilder().getElement().getWidth(), getMovieBuilder().getElement().getHeight()));
			
			if (clipper.isDisposed() && clipper.getPrimary() != null)
				clipper.setSource(clipper.getPrimary());
			
			clipper.setPrimary(null);
			pieces.clear();
			pieces.add(piece);
		}
	}

	// clear up all the caches
	
	public static void clearCaches()
	{
		recentPieces.clear();
		pieceCache.clear();
	}
	
	/**
	 * The element's size serves as the stage for clipping and for the 90 percent threshold.
	 */
	protected Dimension getStageSize()
	{ 
		return movieBuilder.getElement().getSize(); 
	}
	
	/**
	 * unique starts at 11, so the first decoded key becomes exportName and unique becomes -1. The
	 * default branch then stores entry 0, and cases 0 to 10 store entries 1 to 11. Case 10
	 * publishes the table and creates the logger and both shared caches, and exportName is
	 * assigned after the loop.
	 */
	static
	{
		final String[] table = new String[12];
		
		String name = null;
		int index = 0;
		String key = "";
		int unique = 11;
		
		for (;;)
		{
			final String array = decodeString(toXorChars(key));
			
			switch (unique)
			{
				default : table[index++] = array;
					key = ""; unique = 0; continue;
				
				case 0  : table[index++] = array;
					key = ""; unique = 1; continue;
				
				case 1  : table[index++] = array;
					key = ""; unique = 2; continue;
				
				case 2  : table[index++] = array;
					key = ""; unique = 3; continue;
				
				case 3  : table[index++] = array;
					key = ""; unique = 4; continue;
				
				case 4  : table[index++] = array;
					key = ""; unique = 5; continue;
				
				case 5  : table[index++] = array;
					key = ""; unique = 6; continue;
				
				case 6  : table[index++] = array;
					key = ""; unique = 7; continue;
				
				case 7  : table[index++] = array;
					key = ""; unique = 8; continue;
				
				case 8  : table[index++] = array;
					key = ""; unique = 9; continue;
				
				case 9  : table[index++] = array;
					key = ""; unique = 10; continue;
				
				case 10 : table[index++] = array;
					strings = table;
					logger = LoggerFactory.getLogger(decodeString(toXorChars("")));
					pieceCache = new HashMap<SlideViewlet, ClippedImage>();
					recentPieces = new ArrayList<SlideViewlet>();
					break;
				
				case 11 : name = array;
					key = ""; unique = -1; continue;
				
			}
			
			break;
		}
		
		exportName = name;
	}
	
	private static final String[] strings;
	
	/**
	 * Copies the key; a one-character key gets one extra XOR with the decoder's fifth constant.
	 */
	private static char[] toXorChars(String key)
	{
		char[] chars = key.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x7a;
		return chars;
	}
	
	/**
	 * XORs each char in place with one of five constants chosen by its position mod 5, then
	 * interns the result.
	 */
	private static String decodeString(char[] input)
	{
		char[] chars;
		int i, j;
		
		chars = input;
		
		for (i = 0, j = chars.length; i < j; ++i)
		{
			switch (i % 5)
			{
				case 0:
					chars[i] ^= 0x61;
					break;
				case 1:
					chars[i] ^= 0x4f;
					break;
				case 2:
					chars[i] ^= 0x61;
					break;
				case 3:
					chars[i] ^= 0x4e;
					break;
				default:
					chars[i] ^= 0x7a;
					break;
			}
		}
		
		return (new String(chars)).intern();
	}
}
