/*
 * Adds a streamed sound to the shape clip, starting at each frame where a shape is placed, as long
 * as the node is enabled; the node must also be a ToggleGroup. The first prepareFrame call loads
 * the sound resource, reads the frame rate from the enclosing document's settings and splits the
 * data into per-frame blocks. Later calls reuse the same header and blocks, so each placed item
 * restarts the sound from its own start frame.
 */
package com.lorrodor.shasta.display.shape;

import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.diagram.ToggleGroup;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.movie.scenes.SceneClip;
import com.lorrodor.shasta.util.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class SoundMovieElement extends ShapeMovieElement {
  private static Logger logger = DebugLog.getLogger(xorDecode(xorChars("")));
  public SoundMovieElement(SceneClip movie, Node node)
    throws Exception {
    super(movie, node);
  }
  
  public static final String soundName = xorDecode(xorChars(""));
  
  /**
   * Like soundBlocks, this field has no initializer, so values set in prepareFrame while the
   * superclass constructor is still running survive construction; null means the sound is not
   * loaded yet.
   */
  private SoundStreamHead soundHeader;
  
  private ArrayList<byte[]> soundBlocks;
  
  private static final String[] names = { xorDecode(xorChars("")),
      xorDecode(xorChars("")) };
  
  protected void init()
    throws Exception {
    super.init();
  }
  
  protected void prepareFrame(MovieClip clip, int startFrame)
    throws IOException {
    boolean v = debugLevel == 0;
    
    if (!((ToggleGroup)getSpec()).getEnabled()) {
      return;
    }
    if (soundHeader == null) {
      soundBlocks = new ArrayList();
      // getSystemResource returns null when the resource is absent, in which case openStream
      // throws NullPointerException and construction fails.
      InputStream nextTrack = ClassLoader.getSystemResource(names[0]).
        openStream();
      
      library = movie.getParent();
      
      soundSettings = library.getSizing();
      
      soundHeader = MP3Helper.streamingBlocks(nextTrack, soundSettings.getFrameRate(),
        soundBlocks);
    }
    while (true) {
      // The clip needs a frame per block from startFrame on; e.g. with 10 blocks starting at frame
      // 5 it is grown to at least 15 frames, and the header goes into frame 5.
      if (clip.getFrameCount() < startFrame + soundBlocks.size()) {
        clip.appendFrame();
        if (!v)
          break;
        continue;
      }
      logger.debug(names[1] + startFrame + "" +
        (startFrame + soundBlocks.size()));
      
      clip.getFrame(startFrame).setSoundHeader(soundHeader);
      break;
    }
    
    // Each block goes into the next frame, so in that example blocks 1 to 10 fill frames 5 to 14;
    // startFrame is a parameter copy, so advancing it leaves the caller's value untouched.
    for (Iterator iterator = soundBlocks.iterator(); iterator.hasNext();)
    {
      byte[] block = (byte[])iterator.next();
      clip.getFrame(startFrame++).setSoundData(block);
      if (!v) {
        break;
      }
    }
  }
  
  private static char[] xorChars(String v) {
    char[] data = v.toCharArray();
    if (data.length == 1)
      data[0] = ((char)(26 ^ data[0]));
    return data;
  }
  
  private static String xorDecode(char[] data) {
    for (int i = 0; i < data.length; i++) {
      switch (i % 5) {
      case 0: 
        data[i] = ((char)(data[i] ^ 0x31));
        break;
      case 1: 
        data[i] = ((char)(data[i] ^ 0x1D));
        break;
      case 2: 
        data[i] = ((char)(data[i] ^ 0xB));
        break;
      case 3: 
        data[i] = ((char)(data[i] ^ 0x52));
        break;
      case 4: 
        data[i] = ((char)(data[i] ^ 0x1A));
      }
      
    }
    return new String(data).intern();
  }
}
