/*
 * Builds the Flash movie clip for an item group. Its first frame holds ActionScript variables: the
 * class name, a flag, the group id, and the first and last inner frame indexes. Each item is then
 * placed at its start frame, and that placement replaces the previous one. By default an item
 * becomes one cached shape. When the splitShapes property is true, the item is instead assembled
 * from difference regions, computed against a window of recent pages kept in static caches.
 * initialize clears those caches before and after the build, and placeAudio is a hook called after
 * every placement.
 */
package com.lorrodor.shasta.export.textfield;

import com.lorrodor.shasta.view.ZoomLevel2;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.diagram.ItemViewlet;
import com.lorrodor.shasta.data.FlashImages;
import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.imagecache.ColoredShapeImage;
import com.lorrodor.shasta.imagecache.ImageUtils;
import com.lorrodor.shasta.util.LogConfig;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/** Place a page image represented by a diagram shape or region within a diagram
 */
public class PageMovieBuilder extends SymbolPlacement
{
	private static Logger logger = LogConfig.getLogger(xorDecode(toXorChars("")));
	/**
	 * Set only by the static block below and read once per item in buildPageMovie.
	 */
	private static boolean splitShapes = false;		//system prop: when true, pages are placed as
													//assembled difference regions
	private Instance lastPlaced;

	/**
	 * Written into the clip's first-frame actions, so the exported clip carries this identifier.
	 */
	public static final String className = xorDecode(toXorChars(""));
	
	/**
	 * Leaves the default false when the property is absent; any value other than a
	 * case-insensitive "true" also gives false, per Boolean.parseBoolean.
	 */
	static
	{
		String splitProp = null;
		if((splitProp = System.getProperty(xorDecode(toXorChars("")))) != null )
		{
			splitShapes = Boolean.parseBoolean(splitProp);
		}
	}
	
	public PageMovieBuilder(MovieElement parentMovie, Node appSettings)
	throws Exception
	{
		super(parentMovie, appSettings);
	}

	/**
	 * Clearing before the build drops region state left by any other builder, since the caches are
	 * static. Clearing after releases the renderers. Resetting lastPlaced means the first
	 * placement removes nothing.
	 */
	@Override
	protected void initialize() throws Exception
	{
		lastPlaced = null;
		clearCaches();
		buildPageMovie();
		clearCaches();
	}


	/**
	 * The group's start and end frames are set before computeFrameIndex is used for the first and
	 * last inner frame variables.
	 */
	protected void buildPageMovie()
	throws Exception
	{
		boolean b=strict;
		ItemGroup srcInfo = (ItemGroup) getSourceInfo();
		setLocked(true);
		setStartFrame(srcInfo.getStart());
		setEndFrame(srcInfo.getEnd());
		
		MovieClip movie = new MovieClip();
		Frame f = movie.appendFrame();
		Actions actions = f.actions(8);
			actions.setActionscriptVariable(decodedStrings[5],className);
			actions.setActionscriptVariable(decodedStrings[3],true);
		
		
			int targetId = srcInfo.getId();
			actions.setActionscriptVariable(decodedStrings[0],targetId);

			// first and last frames of the inner movie clip
			int firstFrm = computeFrameIndex(getStartFrame());
			int lastFrm = computeFrameIndex(getEndFrame());
			actions.setActionscriptVariable(decodedStrings[6],firstFrm);
			actions.setActionscriptVariable(decodedStrings[7],lastFrm);

		actions.end();
		actions.done(); 		
		

		// Each pass takes exactly one item with next(). In split mode the continue skips
		// placePage, so an item is placed either as a group or as a page, never both.
		List cachedItems = srcInfo.getItems(); 
		try{
			for(Iterator iter = cachedItems.iterator();iter.hasNext();)
			{
				if(b)return;
				
				if(splitShapes)
				{
					placeGroup(movie, (ItemViewlet) iter.next());
					if (!b)	continue;
				}
				placePage(movie,	(ItemViewlet) iter.next());
				if(b)	break;
			}
		}
		catch(NullPointerException e)
		{
			// A null during placement ends the loop early; the partly built clip is still stopped
			// and set as the symbol below.
			logger.error(decodedStrings[4] + this.parentMovie.getDepth() + decodedStrings[1] + srcInfo.getId() + decodedStrings[2]);
		}
			// Frames are numbered from 1 here, so getFrameCount() is the last frame; stopping
			// there keeps playback on the final page.
			movie.getFrame(movie.getFrameCount()).stop();
			setSymbol(movie);


	}

	/**
	 * Appends frames until the clip reaches lastFrm, then shows the page's shape from firstFrm.
	 * Example: with 5 frames and the item mapping to frames 4..9, four frames are appended and the
	 * shape goes on frame 4.
	 */
	protected void placePage(MovieClip movie, ItemViewlet pageItem)
	throws IOException
	{
		boolean b = strict;
		int firstFrm = computeFrameIndex(pageItem.getStart());
		int lastFrm = computeFrameIndex(pageItem.getEnd());
		logger.debug(decodedStrings[9]+ pageItem.getStart()+""+ pageItem.getLength() + decodedStrings[8] + firstFrm + "" + lastFrm);
		Shape shape = null;
		// The shared shape cache is keyed by target name alone, so every item with the same target
		// reuses the shape built on first use.
		shape = (Shape)MovieElement.getShapeCache().get(pageItem.getTarget().getName());
		if (shape == null) 
		{
			shape = FlashImages.toShape(pageItem.getTarget(), this.parentMovie.getDocument().getOrientation(), true);
			MovieElement.getShapeCache().put(pageItem.getTarget().getName(), shape);
		}
		
		while(movie.getFrameCount() < lastFrm)
		{
			movie.appendFrame();
			if (b) return;
			if(b) break;
		}
		// Removing the previous instance at firstFrm ends its display where this page begins, so
		// only one page is visible at a time.
		if(lastPlaced != null)movie.getFrame(firstFrm).remove(lastPlaced);

		lastPlaced = movie.getFrame(firstFrm).placeSymbol(shape,pageItem.getX(), pageItem.getY());
		placeAudio(movie, firstFrm);
	}

	
	
	/**
	 * Ensures the item has a region renderer sized to the item, then collects the chain of pages
	 * needed to draw it. Each page's region shape is placed at its bounds in a one-frame assembly
	 * clip, and that clip is placed at 0,0 like a page.
	 */
	protected void placeGroup(MovieClip movie, ItemViewlet pageItem)
	throws IOException
	{
		boolean b=strict;
		int firstFrm = computeFrameIndex(pageItem.getStart());
		int lastFrm = computeFrameIndex(pageItem.getEnd());
		
		ColoredShapeImage csImg = regionCache.get(pageItem);
		if (csImg == null)
		{
			csImg = new ColoredShapeImage(pageItem, null, new Rectangle(pageItem.getWidth(),pageItem.getHeight()), this.getParentMovie().getElement().getSize(),this.getParentMovie().getElement().getBackgroundColor());
			regionCache.put(pageItem, csImg);
		}
		
		ArrayList pages = collectNeighbors(pageItem);

		// The item is added only after collectNeighbors, so it is never compared with itself. Past
		// 20 entries the oldest page is dropped and its renderer invalidated, but the renderer
		// stays in regionCache.
		recentPages.add(pageItem);
		if (recentPages.size() > 20)
		{
			ItemViewlet obs = recentPages.remove(0);
			ColoredShapeImage renderer = regionCache.get(obs);
			renderer.invalidate();
		}

		Shape shape = null;
		MovieClip assembly = new MovieClip();
		Frame f = assembly.appendFrame();
		ZoomLevel2 imgCfg = this.parentMovie.getDocument().getOrientation(); 
		assemble:
		{
			for(Iterator iter=pages.iterator();iter.hasNext();)
			{
				
				ItemViewlet item = (ItemViewlet)iter.next();
				csImg = regionCache.get(item);
				Rectangle bnds = csImg.getBounds();
				String regionTarget = item.getTarget().getName();
				String bndspec = bnds.x + "" + bnds.y + "" + bnds.width + "" + bnds.height;
				// Combining the target name with the region bounds gives each distinct region of a
				// target its own cached shape.
				String mapKey = regionTarget + "" + bndspec;
				shape = (Shape)MovieElement.getShapeCache().get(mapKey);
				if(b)break assemble;
				if (shape == null) 
				{
					shape = FlashImages.toShape(csImg, imgCfg, false);
					MovieElement.getShapeCache().put(mapKey, shape);
				}
				f.placeSymbol(shape, bnds.x, bnds.y);
				if(b)break;
			}
			
			while(movie.getFrameCount() < lastFrm)
			{
				movie.appendFrame();
				if (b) return;
				if(b) break;
			}
		}
		if(lastPlaced != null)movie.getFrame(firstFrm).remove(lastPlaced);

		lastPlaced = movie.getFrame(firstFrm).placeSymbol(assembly,0, 0);
		placeAudio(movie, firstFrm);

	}
	
	/**
	 * Called with the placement's first frame after every page or group placement;
	 * SoundPageBuilder overrides it.
	 */
	protected void placeAudio(MovieClip movie, int firstFrm)
	throws IOException
	{//default does nothing
	}
	/**
	 * Compares the origin's image with each clean recent page inside diffBounds. If a page shows
	 * no difference, the origin is rebuilt on top of it. Otherwise the page with the smallest
	 * difference area is kept. When that area is under 90% of the element, the origin takes that
	 * page as its source and the difference as its bounds.
	 */
	private ArrayList<ItemViewlet> collectNeighbors(ItemViewlet originItem)
	{
		boolean b = strict;
		ArrayList pages = new ArrayList();
		
		ColoredShapeImage srcRegion = regionCache.get(originItem);
		
		HashMap massedRegions = new HashMap(); 
		
		int bestMatch = Integer.MAX_VALUE;
		// Example: an 800x600 element gives 432000 pixels; a best difference of that size or more
		// leaves the origin without a source.
		int numPxTotal = (int) (this.getParentMovie().getElement().getWidth() * this.getParentMovie().getElement().getHeight() * .9);
		ItemViewlet bestItem = null;
		Rectangle bestRegion = null;
		
		for (Iterator iter = recentPages.iterator(); iter.hasNext();)
		{
			ItemViewlet recentItem = (ItemViewlet) iter.next();
			ColoredShapeImage recentRenderer =regionCache.get(recentItem);
			
			boolean dirty = recentRenderer.isDirty();
			if(dirty && !b)continue;

			Rectangle diffBounds = new Rectangle(originItem.getWidth(),originItem.getHeight());
			
			// When this page's own source already has a recorded region, the search area widens to
			// cover both. If the part of that region outside this page's bounds is at least as
			// large as the best match so far, the page is recorded and skipped.
			if(recentRenderer.getSecondSource() != null)
			{
				Object obj = massedRegions.get(recentRenderer.getSecondSource());
				if (obj != null)
				{
					Rectangle pctlRegion = (Rectangle)obj;
					Rectangle recReg = recentRenderer.getBounds();
					diffBounds = pctlRegion.union(recReg);
					Rectangle rgn = ImageUtils.subtractRegion(pctlRegion, recReg);
					
					if (rgn.width * rgn.height  >= bestMatch) 
					{
						massedRegions.put(recentItem, diffBounds);
						if(!b)continue;
					}
				}
			}
			
			Rectangle result = ImageUtils.findDifference(recentRenderer.getImage2(), srcRegion.getImage2(), 3, 1,  diffBounds);
			if(result == null)
			{
				// no difference: reuse the recent page as the source
				srcRegion.clear();
				srcRegion.invalidate();
				srcRegion.setSecondSource(recentItem);
				// Only the matching page's chain goes into pages; the origin itself is not added,
				// and its cleared renderer points at that page.
				collectPage(recentItem, pages, null, true);
				flushBatch(originItem, pages);
				return pages;
			}
			massedRegions.put(recentItem, result);
			
			int r = result.width * result.height;
			if(bestItem == null || r < bestMatch)
			{
				bestMatch = r;
				bestItem = recentItem;
				bestRegion = result;
			}
			if(!b)continue;
			break;
		}
		if(bestItem != null && bestMatch < numPxTotal)
		{
			srcRegion.setSecondSource(bestItem);
			srcRegion.setBounds(bestRegion);
		}
	
		// Source pages whose bounds lie entirely inside bestRegion are dropped, because the
		// origin's region redraws them.
		collectPage(originItem, pages, bestRegion, true);
		flushBatch(originItem, pages);
		return pages;
	}

	/**
	 * Follows the second-source links depth-first, so the oldest source lands first in pages and
	 * the requested item last.
	 */
	private void collectPage(ItemViewlet item, ArrayList<ItemViewlet> pages, Rectangle uncacheable, boolean first)
	{//source pages are added before the page itself
		ColoredShapeImage renderer = regionCache.get(item);
		if(renderer.getSecondSource() != null)
		{
			collectPage(renderer.getSecondSource(), pages, uncacheable, false);
		}
		
		// Example: with uncacheable (0,0,100,100), a source with bounds (10,10,20,20) is skipped;
		// the first item is always added.
		if (!first && uncacheable != null && uncacheable.contains(renderer.getBounds()) )return;
		pages.add(item);
	}
	
	/**
	 * When the chain exceeds 20 pages, the origin is reset to the full element bounds and cut
	 * loose from its source, and pages is reduced to the origin alone. A dirty origin first takes
	 * its source as its primary source.
	 */
	private void flushBatch(ItemViewlet origin, ArrayList<ItemViewlet> pages)
	{
		ColoredShapeImage ren = regionCache.get(origin);
		if(pages.size() > 20)
		{
			ren.setBounds(new Rectangle(0, 0, this.getParentMovie().getElement().getWidth(), this.getParentMovie().getElement().getHeight()));
			if(ren.isDirty() && ren.getSecondSource() != null)
			{
				ren.setPrimarySource(ren.getSecondSource());
			}
			ren.setSecondSource(null);
			pages.clear();
			pages.add(origin);
		}
		
	}
	/**
	 * Both caches are static, so clearing affects every builder instance, including subclasses.
	 */
	public static void clearCaches()
	{
		regionCache.clear();
		recentPages.clear();
	}
	
	protected Rectangle pageBounds(ItemViewlet pageItem)
	{
		return(new Rectangle(pageItem.getX(), pageItem.getY(), pageItem.getWidth(), pageItem.getHeight()));
	}
	
	
	/**
	 * Holds one renderer per item; placeGroup fills it, and collectNeighbors, collectPage and
	 * flushBatch expect an entry for every item they touch.
	 */
	protected static HashMap<ItemViewlet, ColoredShapeImage> regionCache = new HashMap<>();
	/**
	 * Kept in insertion order, oldest first, which is what placeGroup relies on when it removes
	 * index 0.
	 */
	protected static ArrayList<ItemViewlet> recentPages = new ArrayList<>();
	
	//decoded at class initialization
	private static final String[] decodedStrings = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};
	
	/**
	 * A one-character value is first xored with 0xc, on top of the position key that xorDecode
	 * applies; longer values pass through unchanged.
	 */
	private static char[] toXorChars(String value)
	{
		char[] xorChars = value.toCharArray();
		if (1 == xorChars.length)
		{
			xorChars[0] ^= 0xc;
		}
		return xorChars;
	}

	// xor with a key that repeats every five characters
	private static String xorDecode(char[] chars)
	{
		// Changes the array in place; the result is interned, so equal values share one String
		// instance.
		for (int i = 0, len = chars.length; len > i; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 45;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 12;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}


}
