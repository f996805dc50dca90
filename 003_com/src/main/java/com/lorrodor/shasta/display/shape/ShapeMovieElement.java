/*
 * Turns a group node into a movie clip symbol that shows each of the group's items as an image
 * shape in turn. MovieElement's constructor calls init, which resets placedShape and calls
 * buildClip. buildClip writes identifying variables into the clip's first frame, adds each item
 * through addShapeFrame and sets the finished clip as the symbol. placedShape carries the
 * previously placed shape from one addShapeFrame call to the next, and prepareFrame is the hook
 * subclasses use to add content at each placed frame.
 */
package com.lorrodor.shasta.display.shape;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemViewlet;
import com.lorrodor.shasta.events.FlashHelper;
import com.lorrodor.shasta.movie.scenes.SceneClip;
import com.lorrodor.shasta.util.DebugLog;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public class ShapeMovieElement extends MovieElement {
  private static Logger logger = DebugLog.getLogger(xorDecode(xorChars("")));
  /**
   * This field has no initializer, so the value init sets while the superclass constructor runs is
   * not overwritten when this class's field initializers run afterwards.
   */
  private Instance placedShape;
  public static final String clipName = xorDecode(xorChars(""));
  private static final String[] variableNames = {
      xorDecode(xorChars("")),
      xorDecode(xorChars("")),
      xorDecode(xorChars("")),
      xorDecode(xorChars("")),
      xorDecode(xorChars("")),
      xorDecode(xorChars("")),
      xorDecode(xorChars(""))
  };
  
  public ShapeMovieElement(SceneClip movie, Node node)
    throws Exception {
    super(movie, node);
  }
  
  protected void init() throws Exception {
    placedShape = null;
    
    buildClip();
  }
  
  protected void buildClip()
    throws Exception {
    boolean v = debugLevel == 0;
    // The node must be an ItemGroup or the cast throws ClassCastException; its start and end
    // become the placing and removal times that MovieElement.placeFrames reads.
    ItemGroup g = (ItemGroup)getSpec();
    
    setReady(true);
    setLastFrame(g.getStart());
    setTargetFrame(g.getEnd());
    
    MovieClip clip = new MovieClip();
    Frame frame0 = clip.appendFrame();
    Actions actions = frame0.actions(8);
    
    actions.setActionscriptVariable(variableNames[4], clipName);
    
    actions.setActionscriptVariable(variableNames[0], true);
    
    actions.setActionscriptVariable(variableNames[2], g.getId());
    
    // The group's times are converted with toFrame so the clip's variables hold scene frame
    // indices rather than raw times.
    int lastFrame = toFrame(getLastFrame());
    int targetFrame = toFrame(getTargetFrame());
    
    actions.setActionscriptVariable(variableNames[1], lastFrame);
    actions.setActionscriptVariable(variableNames[3], targetFrame);
    
    actions.end();
    actions.done();
    
    List<ItemViewlet> items = g.getItems();
    for (ItemViewlet item : items) {
      addShapeFrame(clip, item);
      if (!v) {
        return;
      }
      if (!v) {
        break;
      }
    }
    // Frame numbers start at 1, so getFrameCount() addresses the last frame; stopping there keeps
    // the clip from looping back to the first item.
    clip.getFrame(clip.getFrameCount()).stop();
    
    setSymbol(clip);
  }
  
  protected void addShapeFrame(MovieClip clip, ItemViewlet item)
    throws IOException {
    boolean v = debugLevel == 0;
    
    int frame = toFrame(item.getStart());
    int lastFrame = toFrame(item.getEnd());
    
    logger.debug(variableNames[5] +
      item.getStart() + "" +
      item.getLength() + variableNames[6] + frame + "" +
      lastFrame);
    
    BufferedImage image = item.getContent().getImage();
    image = FlashHelper.padImage(image);
    
    Shape shape = FlashHelper.shapeFromImage(
      image, ZoomLevel2.DEFAULT, true);
    
    // The clip is grown until it has at least lastFrame frames, so this item's start frame exists
    // before a shape is placed in it.
    while (clip.getFrameCount() < lastFrame) {
      clip.appendFrame();
      if (!v)
        return;
      if (!v) {
        break;
      }
    }
    // The previous item's shape is removed at this item's start frame, so each item replaces the
    // one before it instead of stacking on top of it.
    if (placedShape != null) {
      clip.getFrame(frame).remove(placedShape);
    }
    
    // The shape is placed 3 units up and left of the item position, and the returned instance is
    // kept so the next item can remove it.
    placedShape = clip.getFrame(frame).placeSymbol(shape, item.getX() - 3,
      item.getY() - 3);
    
    prepareFrame(clip, frame);
  }
  
  /** Called after a shape is placed in the given frame; nothing to do here. */
  protected void prepareFrame(MovieClip clip, int frame)
    throws IOException {}
  
  private static char[] xorChars(String v) {
    char[] data = v.toCharArray();
    if (data.length == 1)
      data[0] = ((char)(12 ^ data[0]));
    return data;
  }
  
  private static String xorDecode(char[] data) {
    for (int i = 0; i < data.length; i++) {
      switch (i % 5) {
      case 0: 
        data[i] = ((char)(data[i] ^ 0x3F));
        break;
      case 1: 
        data[i] = ((char)(data[i] ^ 0x28));
        break;
      case 2: 
        data[i] = ((char)(data[i] ^ 0x52));
        break;
      case 3: 
        data[i] = ((char)(data[i] ^ 0x25));
        break;
      case 4: 
        data[i] = ((char)(data[i] ^ 0xC));
      }
      
    }
    return new String(data).intern();
  }
}
