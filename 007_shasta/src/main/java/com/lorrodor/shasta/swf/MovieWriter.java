package com.lorrodor.shasta.swf;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.structs.Color;

import java.io.IOException;
import java.util.Collection;

/**
 * MovieWriter extends the JavaSWF Movie to remember the last frame written,
 * so that the remaining frames can be written later.
 * 
 */
public final class MovieWriter extends Movie
{
  // Used to keep track of what frame of the movie being stepped through is current.
  private int currentFrame = 0;

  // When non-zero, the frame loops stop after the first frame.
  public static int halt;

  /**
   * Instantiates a new movie writer.
   * 
   * @param xMin the x min
   * @param yMin the y min
   * @param xMax the x max
   * @param yMax the y max
   * @param bgColor the bg color
   */
  public MovieWriter(int xMin, int yMin, int xMax, int yMax, Color bgColor)
  {
    super(xMin, yMin, xMax, yMax, bgColor);
  }

  /**
   * Writes all frames to the stream.
   * 
   * @param types The tag stream.
   * 
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public void writeAllFrames(SWFTagTypes types) throws IOException
  {
    for (Frame f : (Collection<Frame>) frames.values())
    {
      writeFrame(types, f);
      currentFrame = f.getFrameNumber();
      if (halt != 0)
      {
        break;
      }
    }
  }

  /**
   * Writes any remaining unwritten frames to the stream.
   * 
   * @param types The instrumented tag stream.
   * 
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public void writeRemainingFrames(SWFTagTypes types) throws IOException
  {
    int frameNum = currentFrame + 1;
    while (frameNum <= frameCount)
    {
      writeFrame(types, this.getFrame(frameNum));
      currentFrame = frameNum;
      frameNum++;
      if (halt != 0)
      {
        break;
      }
    }
  }

  /**
   * Writes a frame to the stream.
   * 
   * @param par1SWFTagTypes The instrumented tag stream.
   * @param par2Frame The frame being written
   * 
   * @throws IOException Signals that an I/O exception has occurred.
   */
  @Override
  public void writeFrame(SWFTagTypes par1SWFTagTypes, Frame par2Frame) throws IOException
  {
    super.writeFrame(par1SWFTagTypes, par2Frame);
    currentFrame = par2Frame.getFrameNumber();
  }
}
