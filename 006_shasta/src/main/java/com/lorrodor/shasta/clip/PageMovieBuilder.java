package com.lorrodor.shasta.clip;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.export.ImageShapes;
import com.lorrodor.shasta.export.SwfMovieExporter;
import com.lorrodor.shasta.d.imagecache.ImageOps;
import com.lorrodor.shasta.d.imagecache.TransformedImage;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.model.GroupNode;
import com.lorrodor.shasta.model.ItemViewlet;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.util.DebugLog;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class PageMovieBuilder extends ClipPlacer {
	private static Logger log;
	private static boolean useComposite = false;

	private Instance currentInstance;

	public static final String symbolName;

	protected static HashMap<ItemViewlet,TransformedImage> renderCache;
	protected static ArrayList<ItemViewlet> recentPages;

	private static final String[] strings;

	static {
		symbolName = decode(prepare(""));
		String[] decoded = new String[10];
		decoded[0] = decode(prepare(""));
		decoded[1] = decode(prepare(""));
		decoded[2] = decode(prepare(""));
		decoded[3] = decode(prepare(""));
		decoded[4] = decode(prepare(""));
		decoded[5] = decode(prepare(""));
		decoded[6] = decode(prepare(""));
		decoded[7] = decode(prepare(""));
		decoded[8] = decode(prepare(""));
		decoded[9] = decode(prepare(""));
		strings = decoded;
		log = DebugLog.getLogger(decode(prepare("")));
		String p = System.getProperty(decode(prepare("")));
		if(p != null) {
			useComposite = Boolean.parseBoolean(p);
		}
		renderCache = new HashMap<ItemViewlet,TransformedImage>();
		recentPages = new ArrayList<ItemViewlet>();
	}
	
	public PageMovieBuilder(SceneClip parent, Node node) throws Exception {
		super(parent, node);
	}

	@Override
	protected void createSymbol() throws Exception
	{
		currentInstance = null;
		
		clearCaches();
		
		buildPageMovie();
		
		clearCaches();
	}
	
	protected void buildPageMovie() throws Exception
	{
		boolean done = debugMode;
		
		GroupNode page = (GroupNode)getClipInfo();
		
		// set the extents to what this page was imported as
		setRemoved( true );
		setStartFrame( page.getStartOffset() );
		setEndFrame( page.getEndOffset() );
		
		MovieClip mc = new MovieClip();
		
		Frame frame = mc.appendFrame();
		Actions actions = frame.actions(8);
		actions.setActionscriptVariable(strings[4],symbolName);
		actions.setActionscriptVariable(strings[3],true);
		actions.setActionscriptVariable(strings[5],page.getClassName());
		int first = toFrameIndex(getStartFrame());
		int last = toFrameIndex(getEndFrame());
		actions.setActionscriptVariable(strings[9],first);
		actions.setActionscriptVariable(strings[8],last);
		actions.end();
		actions.done();
		
		List<ItemViewlet> list = page.getChildren();
		
		try
		{
			//for each node in the list, place a new instance
			Iterator<ItemViewlet> iter = list.iterator();
			while( iter.hasNext() )
			{
				if( done ) {
					return;
				}
				if(useComposite)
				{
					placeComposite( mc, iter.next() );
					if( !done ) {
						continue;
					}
				}
				
				placeShape( mc, iter.next() );
				if( done ) {
					break;
				}
			}
		}
		catch( NullPointerException npe )
		{
			SwfMovieExporter.logMessage( strings[7] + context.getTitle() + strings[2] + page.getClassName() + strings[6] );
		}
		
		//always end the page movie with a stop frame
		mc.getFrame(mc.getFrameCount()).stop();
		
		//add the definition of the movie to the movie lib
		addToLibrary( mc );
	}
	
	protected void placeShape( MovieClip mc, ItemViewlet item ) throws IOException
	{
		boolean done = debugMode;
		
		int start = toFrameIndex( item.getStartOffset() );
		int end = toFrameIndex( item.getEndOffset() );
		
		log.debug( strings[1] + item.getStartOffset() + "" + item.getSpan() + strings[0] + start + "" + end );

		//build the shape from the item...
		Shape shape = (Shape) SceneClip.getShapeCache().get( item.getDefinition().getName() );
		if( shape == null ) { //not cached
			shape = ImageShapes.shapeForDefinition( item.getDefinition(), context.getProject().getCompressionQuality(), true );
			SceneClip.getShapeCache().put( item.getDefinition().getName(), shape );
		}
		
		//expand the movie to fit all frames
		while( mc.getFrameCount() < end ) {
			mc.appendFrame();
			if( done ) {
				return;
			}
		}
		
		//remove the current page (if any)
		if( currentInstance != null ) {
			mc.getFrame( start ).remove( currentInstance );
		}
		
		currentInstance = mc.getFrame( start ).placeSymbol( shape, item.getPosX(), item.getPosY() );
		
		prepareFrame(mc, start);
	}
	
	protected void placeComposite( MovieClip mc, ItemViewlet item ) throws IOException
	{
		boolean done = debugMode;
		
		int start = toFrameIndex( item.getStartOffset() );
		int end = toFrameIndex( item.getEndOffset() );
		
		//render the item at the correct size
		BufferedImage whiteSpace = ImageShapes.renderImageAt( getContext().getDocument().getSize(), item );
		
		//get the containing bounds for the page
		Rectangle pBounds = pageBounds( item ); 

		TransformedImage ti = renderCache.get( item );

		// if there is none, create one and save to the cache
		if( ti == null ) {
			ti = new TransformedImage( item, null, new Rectangle( item.getWidth(), item.getHeight() ) );
			ti.setSize( getContext().getDocument().getSize() );
			ti.setRenderedImage( whiteSpace );
			renderCache.put( item, ti );
		}

		//find which pages are in the rendering cache and merge accordingly
		ArrayList<ItemViewlet> itemsList = selectMergeCandidates( item );

		//clip the merged bounds to the page bounds
		Rectangle bounds = ti.getBounds();
		if( bounds.x < pBounds.x ) {
			bounds.x = pBounds.x;
		}
		if( bounds.y < pBounds.y ) {
			bounds.y = pBounds.y;
		}
		if( bounds.width > pBounds.width ) {
			bounds.width = pBounds.width;
		}
		if( bounds.height > pBounds.height ) {
			bounds.height = pBounds.height;
		}
		ti.setBounds( bounds );
		
		//track the current page in the recent pages list, keeping at most 20
		recentPages.add( item );
		if( recentPages.size() > 20 ) {
			recentPages.remove( 0 );
		}
		
		//create a movie clip and add the merged items to it
		MovieClip mc2 = new MovieClip();
		Frame frame2 = mc2.appendFrame();
		
		ZoomLevel2 compressQuality = context.getProject().getCompressionQuality();
		Iterator<ItemViewlet> iter = itemsList.iterator();
		fill: {
			while( iter.hasNext() ) {
				ItemViewlet itItem = iter.next();
				
				TransformedImage itTi = renderCache.get( itItem );
				Rectangle itBounds = itTi.getBounds();

				//shapes are cached per definition and bounds
				String k1 = itItem.getDefinition().getName();
				String k2 = itBounds.x + "" + itBounds.y + "" + itBounds.width + "" + itBounds.height;
				String key = k1 + "" + k2;
				
				Shape itShape = (Shape)SceneClip.getShapeCache().get( key );
				if( done ) {
					break fill;
				}
				if( itShape == null ) { //not cached
					itShape = ImageShapes.shapeFromSource( itTi, compressQuality, false );
					SceneClip.getShapeCache().put( key, itShape );
				}
				frame2.placeSymbol( itShape, itBounds.x, itBounds.y );
			}
			
			while( mc.getFrameCount() < end ) {
				mc.appendFrame();
				if( done ) {
					return;
				}
			}
		}
		
		//remove the current page (if any)
		if( currentInstance != null ) {
			mc.getFrame( start ).remove( currentInstance );
		}
		
		currentInstance = mc.getFrame( start ).placeSymbol( mc2, 0, 0 );
		
		prepareFrame(mc, start);
	}
	
	// hook for subclasses to add content at the page's start frame
	protected void prepareFrame(MovieClip mc, int start) throws IOException {
	}
	
	private ArrayList<ItemViewlet> selectMergeCandidates( ItemViewlet item )
	{
		boolean done = debugMode;
		ArrayList<ItemViewlet> list = new ArrayList<ItemViewlet>();
		
		TransformedImage ti = renderCache.get( item );
		
		//bounds of the change found for each recent page
		HashMap<ItemViewlet,Rectangle> boundsMap = new HashMap<ItemViewlet,Rectangle>();
		int minDiff = Integer.MAX_VALUE;
		//change areas from this size on are not merged
		int bestPageSize = (int)(getContext().getDocument().getWidth()*getContext().getDocument().getHeight()*.90);
		ItemViewlet minItem = null; //the item with the smallest change
		Rectangle minBounds = null; //changed bounds against that item
		
		//compare each of the recently considered items to see which one, if any, to merge with
		ItemViewlet sourceItem = null;
		Iterator<ItemViewlet> iter = recentPages.iterator();
		while( iter.hasNext() ) {
			ItemViewlet itItem = iter.next();
			
			TransformedImage itTi = renderCache.get( itItem );
			Rectangle bounds = new Rectangle( item.getWidth(), item.getHeight() );
			
			sourceItem = itTi.getSource();
			if( done ) {
				break;
			}
			if( sourceItem != null ) {
				Rectangle sharedBnds = (Rectangle)boundsMap.get( itTi.getSource() );
				if( sharedBnds != null ) {
					Rectangle itBnds = itTi.getBounds();
					bounds = sharedBnds.union( itBnds );
					
					Rectangle diffBnds = ImageOps.subtractRect( sharedBnds, itBnds );
					int size = diffBnds.width*diffBnds.height;
					if( size >= minDiff ) {
						boundsMap.put( itItem, bounds );
						continue;
					}
				}
			}

			bounds = ImageOps.changedBounds( itTi.getRenderedImage(), ti.getRenderedImage(), 3, 1, bounds );
			if( bounds == null ) {
				// use the compared item as source and drop the cached images
				if( ti.getChangeImage() != null ) {
					ti.getChangeImage().flush();
				}
				ti.setChangeImage( null );
				ti.setSource( itItem );
				if( ti.getRenderedImage() != null ) {
					ti.getRenderedImage().flush();
				}
				ti.setRenderedImage( null );

				addPageRecursive( item, list, null, true );
				return list;
			}
			
			boundsMap.put( itItem, bounds );
			
			//keep track of the smallest change
			int size = bounds.width*bounds.height;
			if( minItem == null || size < minDiff ) {
				minDiff = size;
				minItem = itItem;
				minBounds = bounds;
			}
		}
		if( !done ) {
			sourceItem = minItem;
		}

		if( sourceItem != null && minDiff < bestPageSize ) { //allow to be merged within constraints
			ti.setSource( minItem );
			ti.setBounds( minBounds );
		}
		
		addPageRecursive( item, list, minBounds, true );
		return list;
	}
	
	private void addPageRecursive( ItemViewlet item, ArrayList<ItemViewlet> list, Rectangle bounds, boolean addSelf )
	{
		TransformedImage ti = renderCache.get( item );
		
		//add the source item first
		if( ti.getSource() != null ) {
			addPageRecursive( ti.getSource(), list, bounds, false );
		}
		
		//a source already covered by the bounds is not added
		if( !addSelf && bounds != null && bounds.contains( ti.getBounds() ) ) {
			return;
		}
		
		list.add( item );
	}

	public static void clearCaches()
	{
		renderCache.clear();
		recentPages.clear();
	}
	
	protected Rectangle pageBounds( ItemViewlet item )
	{
		return new Rectangle( item.getPosX(), item.getPosY(), item.getWidth(), item.getHeight() );
	}

	private static char[] prepare( String str )
	{
		char[] chars = str.toCharArray();
		if( chars.length == 1 ) {
			chars[0] ^= 3;
		}
		return chars;
	}

	private static String decode( char[] chars )
	{
		for ( int idx = 0; idx < chars.length; idx++ ) {
			int key;
			switch( idx%5 ) {
			case 0:
				key = 25;
				break;
			case 1:
				key = 106;
				break;
			case 2:
				key = 120;
				break;
			case 3:
				key = 85;
				break;
			default:
				key = 3;
				break;
			}
			chars[idx] = (char)(chars[idx] ^ key);
		}
		return new String(chars).intern();
	}
}
