/*
 * Turns a SlideGroup into a movie clip whose frames hold each child item, placed at the frames
 * given by the item's offsets. Visible items become cached shapes at their own positions. Hidden
 * items become a cluster clip: collectCluster picks earlier items whose regions the item can
 * share, and buildClusterClip draws that chain of items offset by the group's origin. The cluster
 * states and the recent-item list are static, so every exporter reads and changes them until
 * clearCaches runs. Selected items also get a streamed sound, loaded once per exporter and then
 * written block by block into consecutive frames.
 */
package com.lorrodor.shasta.movie;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.loader.SwfExporter;
import com.lorrodor.shasta.loader.cluster.ClusterState;
import com.lorrodor.shasta.loader.cluster.RectanglePacker;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class MovieClipExporter extends MovieSymbolPlacer
{
  private static Logger logger;

	public static final String exportName;
	
	/**
	 * Cluster state for each hidden item, shared by all instances; an entry stays here after its
	 * item leaves recentItems, and is only reset then.
	 */
	protected static java.util.HashMap<SlideViewlet,ClusterState> clusterCache=new java.util.HashMap<SlideViewlet,ClusterState>();
	/**
	 * Hidden items in the order they were clustered, oldest first; the same item is added again
	 * each time it is clustered, and the list holds at most 19 entries between calls.
	 */
	protected static java.util.ArrayList<SlideViewlet> recentItems=new java.util.ArrayList<SlideViewlet>();
	
	protected Point origin;
	protected Dimension size;

  /**
   * Most recent instance placed for a hidden item, and below it for a visible item; the next item
   * of the same kind removes it from its own start frame before placing its symbol.
   */
  private Instance originInstace;
  private Instance itemInstance;

  /**
   * Filled on the first placeSound call with audio enabled, then reused for every later selected
   * item of this exporter.
   */
  private SoundStreamHead soundHead;
  private ArrayList<byte[]> soundBlocks;

  public MovieClipExporter (SpriteBuilder builder, Node lo) throws Exception
  {
    super(builder, lo);
  }

  @Override
  protected void postInit() throws Exception
  {
    // Clears the last hidden-item instance before the export starts, so no earlier instance is
    // removed from the new clip.
    originInstace=null;
    exportMovie();
  }
	
	/**
	 * Obtain the SlideGroup and place its items onto a movie clip.
	 */
	protected void exportMovie () throws Exception
	{
    SlideGroup seq=(SlideGroup)getMovieInfo();
		// origin is subtracted from every cluster region in buildClusterClip, which makes cluster
		// positions relative to the group.
		origin=seq.getLocation();
		size=seq.getSize();
		
		setLoaded(true);
		setFrameStart(seq.getStartOffset());
		setFrameEnd(seq.getEndOffset());
		
		MovieClip mc=new MovieClip();
		Frame f=mc.appendFrame();
 
		// Frame 1 records the group's node id and the first and last frame indices, as computed by
		// computeFrameIndex, for the clip's script.
		Actions a=f.actions(8);
    a.setActionscriptVariable(labels[5], exportName);
    a.setActionscriptVariable(labels[3], true);
    a.setActionscriptVariable(labels[4], seq.getNodeId());
    a.setActionscriptVariable(labels[9], computeFrameIndex(getFrameStart()));
    a.setActionscriptVariable(labels[10], computeFrameIndex(getFrameEnd()));
		a.end();
		a.done();
     
		java.util.List l=seq.getChildren();
		
		// A NullPointerException from any item ends the loop there: later items are not placed,
		// the error is logged with the builder and node id, and the clip is still stopped and set.
		try
    {
      for (Iterator i=l.iterator();i.hasNext();)
      {
        SlideViewlet item=(SlideViewlet)i.next();
        placeItem(mc,item);
      }
		} catch (NullPointerException e)
		{
      String temp1 = labels[7]+movie.getMovieBuilder();
      String temp2 = labels[8]+seq.getNodeId();
      temp1 = temp1 + temp2+labels[6];
      SwfExporter.logError(temp1);
		}
    
    // Stops on the last frame, whose number is also the frame count, after items and sounds may
    // have lengthened the clip.
    mc.getFrame(mc.getFrameCount()).stop();
		setMovieClip(mc);
	}
	
	protected void placeItem (MovieClip mc, SlideViewlet item) throws IOException
  {
    int startingFrame = computeFrameIndex(item.getStartOffset());
    int endingFrame = computeFrameIndex(item.getEndOffset());
    Symbol s;
    if (item.isHidden()) {
      s = buildClusterClip(item);
    } else
    {
      s = loadShape(item);
    }
    // The clip grows until it has as many frames as the item's end index, so an item ending at
    // frame 12 in a 4-frame clip adds 8 frames.
    while (mc.getFrameCount() < endingFrame)
    {
      mc.appendFrame();
    }
    // The previous instance of the same kind is removed only from this item's start frame, then
    // the new symbol is placed there.
    if (item.isHidden()) {
      Frame f = mc.getFrame(startingFrame);
      if (originInstace != null)
        f.remove(originInstace);
      this.originInstace = f.placeSymbol(s, 0, 0);
    }
    else
    {
      Frame f = mc.getFrame(startingFrame);
      if (itemInstance != null)
        f.remove(itemInstance);
      itemInstance = f.placeSymbol(s, item.getPosX(), item.getPosY());
    }

    // Only selected items get sound, and it starts at the item's first frame.
    if (item.isSelected())
      placeSound(mc, startingFrame);
  }

  protected void placeSound(MovieClip mc, int frame)
    throws IOException
  {
    // Returns before anything is loaded or frames are added when audio is off.
    if (movieData.getAudioQuality() == AudioQuality.OFF) {
      return;
    }
    // The first call reads the sound resource, refreshes movieData and settings from the project,
    // and splits the stream into blocks at the configured sample rate.
    if (soundHead == null) {
      this.soundBlocks = new ArrayList();

      String s = labels[11];
      InputStream in = ClassLoader.getSystemResource(s).openStream();

      this.movieData = this.movie.getProject();
      this.settings = this.movieData.getSettings();
      this.soundHead = MP3Helper.streamingBlocks(in, this.settings.getSampleRate(), this.soundBlocks);
    }

    // Makes sure frame + block count frames exist; for frame 5 with 3 blocks the clip grows to at
    // least 8 frames, and the blocks land in frames 5, 6 and 7.
    while (mc.getFrameCount() < frame + this.soundBlocks.size())
    {
      mc.appendFrame();
    }
    mc.getFrame(frame).setSoundHeader(soundHead);

    Iterator i = this.soundBlocks.iterator();

    while (i.hasNext())
    {
      byte[] bytes = (byte[])i.next();
      Frame f = mc.getFrame(frame++);

      f.setSoundData(bytes);
    }
  }
	
  protected Shape loadShape (SlideViewlet item)
  {
    // Shapes are shared across exporters under the image's cache key, so each image is converted
    // once with the project's orientation.
    String key = item.getImage().getCacheKey();
    Shape s = (Shape)SpriteBuilder.getSharedValues().get(key);
    if (s == null)
    {
      s = ShapeFactory.toShape(item.getImage(), movie.getProject().getOrientation(), true);
      SpriteBuilder.getSharedValues().put(key, s);
    }
    return s;
  }

  protected MovieClip buildClusterClip (SlideViewlet item)
  {
    Dimension viewSize = getViewSize();

    // A hidden item seen for the first time gets a state covering the whole view and no parent
    // item.
    ClusterState parentState = clusterCache.get(item);
    if (parentState == null) {
      parentState = new ClusterState(item, null, new Rectangle(0, 0, viewSize.width, viewSize.height));
      clusterCache.put(item, parentState);
    }

    // collectCluster runs before this item joins recentItems, so during that call the list holds
    // only earlier entries.
    java.util.ArrayList cluster = collectCluster(item);
    recentItems.add(item);
    // When the list reaches 20 the oldest entry is dropped and its state reset, leaving 19
    // entries.
    if (recentItems.size() >= 20) {
      SlideViewlet removeItem = (SlideViewlet)recentItems.remove(0);
      clusterCache.get(removeItem).reset();
    }

    MovieClip clip = new MovieClip();
    Frame f = clip.appendFrame();
    
    logger.debug(labels[1] + cluster.size());
    java.util.Iterator i = cluster.iterator();
    while (i.hasNext())
    {
      SlideViewlet image = (SlideViewlet)i.next();
      ClusterState dim = clusterCache.get(image);
      Rectangle region = dim.getBounds();
      String key = image.getImage().getCacheKey();
      // The key adds the region's x, y, width and height and the layout label to the image key, so
      // one image cut into different regions gets a separate shape for each.
      key = key + region.x + "" + region.y + "" + region.width + "" + region.height + "" + image.getSlideList().getLayout2().getLabel();
      Shape s = (Shape)SpriteBuilder.getSharedValues().get(key);
      logger.debug(labels[0] + region + labels[2] + key);
      if (s == null)
      {
        s = ShapeFactory.toShape(dim, movie.getProject().getOrientation(), true);
        SpriteBuilder.getSharedValues().put(key, s);
      }
      // Regions are in view coordinates; a region at x 120 in a group whose origin is at x 100 is
      // placed at x 20 in the cluster clip.
      f.placeSymbol(s, region.x - origin.x, region.y - origin.y);
    }
    return clip;
  }
	
	/**
	 * Collect the items drawn together with the given item, choosing the recent
	 * item whose region the given item shares.
	 */
	protected java.util.ArrayList<SlideViewlet> collectCluster (SlideViewlet image)
	{
    SlideViewlet checkItem = null;
    Rectangle checkRectangle = null;

    Dimension viewSize = getViewSize();

    java.util.ArrayList cluster = new java.util.ArrayList();

    ClusterState parentState = clusterCache.get(image);

    java.util.HashMap baseBounds = new java.util.HashMap();

    // Holds the smallest placement area found so far; it starts at the largest int, so the overlap
    // test below cannot pass until one placement has been found.
    int minSize = 2147483647;

    // For an 800 by 600 view this is 432000; a smallest placement at or above it does not become
    // the item's parent.
    int imageMaxSize = (int)(viewSize.getWidth() * viewSize.getHeight() * 0.9D);
    Iterator i = recentItems.iterator();

    while (i.hasNext())
    {
      SlideViewlet checkImage = (SlideViewlet)i.next();

      ClusterState dim = clusterCache.get(checkImage);
      // Fixed states are never used as placement candidates.
      if (dim.isFixed())
      {
        continue;
      }
      Rectangle baseBound = new Rectangle(0, 0, viewSize.width, viewSize.height);
      // If this candidate's parent was already placed in this pass, the area searched becomes the
      // union of the parent's bound and this state's bounds.
      if (dim.getParentItem() != null)
      {
        Rectangle parentBound = (Rectangle)baseBounds.get(dim.getParentItem());
        if (parentBound != null)
        {
          Rectangle exclusion = dim.getBounds();
          baseBound = parentBound.union(exclusion);
          Rectangle intersect = RectanglePacker.overlap(parentBound, exclusion);
          // When the parent's bound overlaps this state's bounds by at least the smallest
          // placement area found so far, the union is recorded and the search for this candidate
          // is skipped.
          if (intersect.width * intersect.height >= minSize)
          {
            baseBounds.put(checkImage, baseBound);
            continue;
          }
        }
      }
 
      // Searches for room for the candidate's region inside the item's own region, limited to
      // baseBound.
      Rectangle region = RectanglePacker.findPlacement(dim.getRegion(), 
        parentState.getRegion(), 3, 1, baseBound);
 
      // If any candidate cannot be placed, the item's state is compacted and reset, that candidate
      // becomes its parent, and the cluster is built from that candidate's chain at once, skipping
      // the remaining candidates.
      if (region == null) {
        parentState.compact();
        parentState.reset();
        parentState.setParentItem(checkImage);
        addClusterMembers(checkImage, cluster, null, true);
        trimCluster(image, cluster);
        return cluster;
      }
      baseBounds.put(checkImage, region);
      int area = region.width * region.height;
      // Keeps the candidate with the smallest placed area; on equal areas the earlier candidate
      // wins.
      if ((checkItem == null) || (area < minSize))
      {
        minSize = area;
        checkItem = checkImage;
        checkRectangle = region;
      }
    }
    if (checkItem != null)
    {
      // The item is linked to the best candidate only when its placed area is under 90% of the
      // view; otherwise the item's state is left unchanged.
      if (minSize < imageMaxSize)
      {
        parentState.setParentItem(checkItem);
        parentState.setRegion(checkRectangle);
      }
    }
    // The cluster starts from the item itself, with the chosen region used to leave out ancestors
    // that already lie inside it.
    addClusterMembers(image, cluster, checkRectangle, true);

    trimCluster(image, cluster);
    return cluster;
	}
	
  private void addClusterMembers(SlideViewlet item, java.util.ArrayList<SlideViewlet> cluster, Rectangle region, boolean initial)
  {
    ClusterState state = clusterCache.get(item);
    // Recursing to the parent first puts the oldest ancestor at the front of the list and the
    // starting item last.
    if (state.getParentItem() != null)
    {
      addClusterMembers(state.getParentItem(), cluster, region, false);
    }

    // An ancestor whose bounds lie wholly inside the region is left out; the starting item is
    // always added.
    if ((!initial) && (region != null) && (region.contains(state.getBounds())))
    {
      return;
    }
    cluster.add(item);
  }
	
  private void trimCluster(SlideViewlet base, java.util.ArrayList<SlideViewlet> cluster)
  {
    ClusterState dim = clusterCache.get(base);

    // A cluster of more than 20 items is cut back to the base item alone, whose region is widened
    // to the element's full size and whose parent link is cleared.
    if (cluster.size() > 20)
    {
      dim.setRegion(new Rectangle(0, 0, getMovieBuilder().getElement().getWidth(), getMovieBuilder().getElement().getHeight()));

      // A fixed state keeps its former parent as owner before the parent link is dropped.
      if ((dim.isFixed()) && (dim.getParentItem() != null))
      {
        dim.setOwnerItem(dim.getParentItem());
      }
      dim.setParentItem(null);
      cluster.clear();
      cluster.add(base);
    }
  }	

  /**
   * Empties both static caches; until it runs, cluster states and recent items carry over between
   * groups and exporters.
   */
  public static void clearCaches()
  {
    recentItems.clear();
    clusterCache.clear();
  }
	
  /**
   * The view size sets the starting region of new cluster states, the bounds of each placement
   * search, and the 90% area limit.
   */
  protected Dimension getViewSize()
  {
    return movie.getElement().getSize();
  }
	
	/**
	 * Only defers to the base class.
	 */
	@Override
	public void placeDefault() throws IOException
	{
		super.placeDefault();
	}

  private static final String[] labels;

  // Reverses the XOR applied to the stored strings.
  private static String xorDecode(char[] enc)
  {
    // Each char is XORed with a key chosen by its index modulo five, so the keys repeat every five
    // characters; the result is interned.
    for (int i = 0; i < enc.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 98;
        break;
      case 1:
        key = 37;
        break;
      case 2:
        key = 56;
        break;
      case 3:
        key = 94;
        break;
      default:
        key = 49;
        break;
      }
      enc[i] = (char)(enc[i] ^ key);
    }
    return new String(enc).intern();
  }
  /**
   * A one-character input has its character XORed with 0x31 before xorDecode runs; inputs of any
   * other length pass through unchanged.
   */
  private static char[] stringToChars(String s) {
    char[] enc = s.toCharArray();
    if (enc.length == 1) {
      enc[0] = (char)(enc[0] ^ 0x31);
    }
    return enc;
  }

  static {
    // Decodes exportName, the twelve labels and the logger name once, at class load; the rest of
    // the class reads labels only by position.
    exportName = xorDecode(stringToChars(""));

    String[] enc = new String[12];
    enc[0] = xorDecode(stringToChars(""));
    enc[1] = xorDecode(stringToChars(""));
    enc[2] = xorDecode(stringToChars(""));
    enc[3] = xorDecode(stringToChars(""));
    enc[4] = xorDecode(stringToChars(""));
    enc[5] = xorDecode(stringToChars(""));
    enc[6] = xorDecode(stringToChars(""));
    enc[7] = xorDecode(stringToChars(""));
    enc[8] = xorDecode(stringToChars(""));
    enc[9] = xorDecode(stringToChars(""));
    enc[10] = xorDecode(stringToChars(""));
    enc[11] = xorDecode(stringToChars(""));
    labels = enc;

    logger = LoggerFactory.getLogger(xorDecode(stringToChars("")));
  }
}
