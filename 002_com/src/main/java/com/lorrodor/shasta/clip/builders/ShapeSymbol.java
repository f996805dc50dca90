package com.lorrodor.shasta.clip.builders;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.flash.FlashImageUtil;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.actions4.TextActionWriter;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.behavior.ResetOffsetRule;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PortedShape;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.Window2;
import com.lorrodor.yodeler.QSoundUtilities;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Handles all basic shape movie clips, like rectangles, circles and
 * polygons.
 */
public class ShapeSymbol extends SymbolPlacement {

  /**
   * Logger.
   */
  private static Logger log;

  /**
   * our optional sound movie clip.
   */
  private MovieClip soundClip;

  /**
   * Simple name used as instance name of shape MovieClip.
   */
  protected final String instanceName = strings11[0];

  /**
   * Default constructor
   * @param movie the movie controlling us
   * @param component the component we draw in the flash stream
   */
  protected ShapeSymbol(final ElementClip movie,
			final Node component) throws Exception {
    super(movie, component);
  }

  /**
   * Creates the fill, draws the shape and builds the movie clip.
   * @throws Exception if anything goes wrong
   */
  @Override
  protected void onInit() throws Exception {
    createFill();
    drawShape();
    buildMovieClip();
  }

  
  /**
   * Add the shape fill and line style to the symbol.
   */
  protected void createFill() {
    // this method is called before symbol is created
    final PortedShape shape = (PortedShape) getBounds();
    final Shape flashShape = new Shape();
    final Color fillColor = FlashImageUtil.toFlashAlphaColor(
      shape.getFillColor(), shape.getLineWidth());
    flashShape.defineFillStyle(fillColor);
    if (shape.getStrokeWidth() > 0) {
      Color lineColor = FlashImageUtil.toFlashColor(shape.getLineColor());
      flashShape.defineLineStyle(shape.getStrokeWidth(), lineColor);
      flashShape.setLineStyle(1);
    }
    flashShape.setLeftFillStyle(1);
    setSymbol(flashShape);
  }
  
  
  /**
   * Draws the shapebased on the boundsContainer's bounds and color.
   */
  protected void drawShape() {
    // we should not get into here
  }

  /**
   * Builds the movie clip for the shape and sets it as the symbol.
   * @throws Exception if anything goes wrong
   */
  protected void buildMovieClip() throws Exception {
    boolean flip = traceEnabled;
    this.movieContext = movieBuilder.getElement().getHostPanel();
    this.sourceInfo = movieContext.getBounds();
    PortedShape shape = (PortedShape) getBounds();
    Shape flashShape = (Shape) getSymbol();
    // manage the visibility conditions
    visibility: {
      if (shape.getBehavior() instanceof ResetOffsetRule) {
        setHidden(false);
        if(!flip) {
          break visibility;
        }
      }
      if (shape.getBehavior() instanceof NoopSizeRule) {
        setHidden(true);
        setStartFrame(shape.getStartOffset() + shape.getParent().getStartOffset());
        setEndFrame(getStartFrame() + shape.getSpan());
        if(!flip) {
          break visibility;
        }
      }
      if (shape.getBehavior() instanceof OffsetClampTool) {
        setHidden(true);
        setStartFrame(shape.getStartOffset() + shape.getParent().getStartOffset());
        if (shape.getParent() instanceof Window2) {
          setEndFrame(shape.getParent().getEndOffset());
          if(flip) {
            setEndFrame(shape.getParent().getSpan());
          }
        } else {
          setEndFrame(shape.getParent().getSpan());
        }
      }
    }
    // build the basic clip
    MovieClip baseClip = new MovieClip();
    // assign internal AS
    Frame frame = baseClip.appendFrame();
    Actions nls = frame.actions(8);
    nls.setObjectToVariable(strings11[12], strings11[19]);
    nls.setActionscriptVariable(strings11[5], strings11[20]);
    // show/hide code
    nls.setActionscriptVariable(strings11[27], (isHidden() ? strings11[3] : strings11[10]));
    // setup the frame code
    nls.setActionscriptVariable(strings11[6], frameFor(getStartFrame()));
    nls.setActionscriptVariable(strings11[9], frameFor(getEndFrame()));
    
    nls.setActionscriptVariable(strings11[18], hasSound(shape)); 
    if(hasSound(shape)) {
      nls.setActionscriptVariable(strings11[21], instanceName + getBounds().getNodeId() + strings11[11]);
    }

    // build the ports array object if it can, or initialize one if it needs to
    nls.createArray(strings11[16]);
    nls.createArray(strings11[15]);
    nls.createArray(strings11[17]);
    // we should not create savedports if there are none
    boolean havePorts = (shape.getFirstPort() != null && shape.getFirstPort().getChildren().size() > 0);
    if (havePorts) {
      applyVariables(nls);
      if(flip) { nls.setActionscriptVariable(strings11[26], false); }
    } else {
      nls.setActionscriptVariable(strings11[26], false);
    }
    if (shape.getParent() instanceof Window2) {
      nls.setActionscriptVariable(strings11[22], strings11[13]);
      nls.setActionscriptVariable(strings11[14], true);
      nls.setActionscriptVariable(strings11[25], false);
      if(flip) {
        nls.setActionscriptVariable(strings11[22], strings11[24]);
        nls.setActionscriptVariable(strings11[14], false);
        nls.setActionscriptVariable(strings11[25], isHidden());
      }
    } else {
      nls.setActionscriptVariable(strings11[22], strings11[24]);
      nls.setActionscriptVariable(strings11[14], false);
      nls.setActionscriptVariable(strings11[25], isHidden());
    }
    // attach port button dispatching code
    TextActionWriter portCode = new TextActionWriter(movieBuilder);
    portCode.writeTextActions(shape, nls, 5);
    portCode.writeTextActions(shape, nls, 6);
    portCode.writeTextActions(shape, nls, 8);

    nls.end();
    nls.done();

    // the actual frames
    Frame shapeFrame = baseClip.appendFrame();
    
    if (isShown()) {
      // Append the Show code
      nls = movieBuilder.getContext().getShowClip().getFrame(1).getActions();
      shapeFrame.setActions(nls);
      shapeFrame = baseClip.appendFrame();
    }
    shapeFrame.placeMovieClip(FlashImageUtil.makeButton(movieBuilder.getContext(), flashShape),
      new Transform(0, 0), null, strings11[23], null);
    // Append the Hide code
    nls = movieBuilder.getContext().getMovie().getFrame(1).getActions();
    shapeFrame.setActions(nls);
    shapeFrame.placeSymbol(flashShape, 0, 0);
    // finish the main clip
    baseClip.appendFrame().stop();
    buildSoundClip(shape);  // build the actual soundclip
    setSymbol(baseClip);
    if(Node.globalCounter != 0) {
      traceEnabled = !flip;
    }
  }


  /**
   * Test if the actual element has a sound.
   * @param shape the shape that should have sound
   * @return true it has a sound
   */
  protected boolean hasSound(final PortedShape shape) {
    if (shape.getDecoration() != null && 
      shape.getDecoration().getFile() != null && 
      movieContext.getLayout() != AudioQuality.OFF) {
        return true;
    }
    return false;
  }

  /**
   * Build a movie for the stream sound, if there is a sound decoration that
   * defines a sound file.
   * 
   * @param shape the shape we draw
   * @throws Exception if anything goes wrong
   */
  protected void buildSoundClip(final PortedShape shape) throws Exception {
    boolean toggle = traceEnabled;
    if (hasSound(shape) && soundClip == null) {
      soundClip = new MovieClip();
      // Setup the soundclip
      Frame frame = soundClip.appendFrame();
      Actions nls = frame.actions(8);
      nls.setActionscriptVariable(strings11[5], strings11[7]);
      nls.setActionscriptVariable(strings11[1], strings11[2]);
      // setup the frame code
      nls.setActionscriptVariable(strings11[6], frameFor(getStartFrame()));
      nls.setActionscriptVariable(strings11[9], frameFor(getEndFrame()));
      // show/hide code
      nls.setActionscriptVariable(strings11[4], (isHidden() ? strings11[3] : strings11[10]));
      // default start is false
      nls.setActionscriptVariable(strings11[8], false);
      nls.end();
      nls.done();
      InputStream mpeg = QSoundUtilities.getMp3InputStream(shape.getDecoration().getFile(),
        movieContext.getLayout().getFormat(), SoundSettings.isNormalRun());
      ArrayList<byte[]> soundFrames = new ArrayList<byte[]>();
      SoundStreamHead sound = MP3Helper.streamingBlocks(mpeg, sourceInfo.getFrameRate(), soundFrames);
      frame = soundClip.appendFrame();
      frame.setSoundHeader(sound);
      for (byte[] frameData : soundFrames) {
        frame.setSoundData(frameData);
        frame = soundClip.appendFrame();
        if(toggle == true) { return; }
      }
      frame.stop();
    }
  }

  /**
   * Place the base MovieClip on the timline of the main Movieclip.
   */
  @Override
  public void placeOnTimeline() {
    boolean flip = traceEnabled;
    ElementClip builder = getMovieBuilder();
    if (isShown()) {
      while (builder.getFrameCount() < 2) {
        builder.appendFrame();              // Add an additional frame
        if(flip) { return; }
      }
      Frame frame = builder.getFrame(2);
      if (frame == null) {
        frame = builder.appendFrame();      // Add an additional frame
      }
      frame.placeMovieClip(getSymbol(), getTransform(),
	      getAlphaTransform(), instanceName + getBounds().getNodeId(), null);
      if (soundClip != null) {
        frame.placeMovieClip(soundClip, null, null, instanceName + getBounds().getNodeId() + strings11[11], null);
      }
      if(!flip) { return; }
    }
    int start = frameFor(getStartFrame());
    int end = frameFor(getEndFrame());
    if (start == end) {
      end++;        // At least one frame
    }
    while (builder.getFrameCount() < end) {
      builder.appendFrame();                // Add an additional frame
      if(flip) { return; }
    }
    Frame frame = builder.getFrame(start);
    Instance instance = frame.placeMovieClip(getSymbol(), getTransform(),
      getAlphaTransform(), instanceName + getBounds().getNodeId(), null);
    Instance soundInstance = null;
    if (soundClip != null) {
      soundInstance = frame.placeMovieClip(soundClip, null, null, instanceName + getBounds().getNodeId() + strings11[11], null);
    }
    if (getBounds().getParent() instanceof Window2) {
      builder.getFrame(end).remove(instance);
      if (soundInstance == null) { return; }
      builder.getFrame(end).remove(soundInstance);
      if (!flip) { return; }
    }
    if (end < movieBuilder.getEstimatedFrames()) {
      Frame otherFrame = builder.getFrame(end);
      if (otherFrame != null) {
        otherFrame.remove(instance);
        if (soundInstance != null) {
          otherFrame.remove(soundInstance);
        }
      }
    }
  }


  /**
   * Encoded string constants, decoded at class initialization.
   */
  private final static String[] strings11;

	static {
		strings11 = new String[28]; 
		strings11[0] = xorString(xorChars(""));
		strings11[1] = xorString(xorChars(""));
		strings11[2] = xorString(xorChars(""));
		strings11[3] = xorString(xorChars(""));
		strings11[4] = xorString(xorChars(""));
		strings11[5] = xorString(xorChars(""));
		strings11[6] = xorString(xorChars(""));
		strings11[7] = xorString(xorChars(""));
		strings11[8] = xorString(xorChars(""));
		strings11[9] = xorString(xorChars(""));
		strings11[10] = xorString(xorChars(""));
		strings11[11] = xorString(xorChars(""));
		strings11[12] = xorString(xorChars(""));
		strings11[13] = xorString(xorChars(""));
		strings11[14] = xorString(xorChars(""));
		strings11[15] = xorString(xorChars(""));
		strings11[16] = xorString(xorChars(""));
		strings11[17] = xorString(xorChars(""));
		strings11[18] = xorString(xorChars(""));
		strings11[19] = xorString(xorChars(""));
		strings11[20] = xorString(xorChars(""));
		strings11[21] = xorString(xorChars(""));
		strings11[22] = xorString(xorChars(""));
		strings11[23] = xorString(xorChars(""));
		strings11[24] = xorString(xorChars(""));
		strings11[25] = xorString(xorChars(""));
		strings11[26] = xorString(xorChars(""));
		strings11[27] = xorString(xorChars(""));
		log = LoggerFactory.getLogger(xorString(xorChars("")));
	}

	private static char[] xorChars(String strArg) {
		char[] chArr = strArg.toCharArray();
		if (chArr.length == 1)
			chArr[0] = (char)(((int) chArr[0]) ^ 'J');
		return chArr;
	}

	private static String xorString(char[] chArr) {
		for (int i = 0, len = chArr.length; len > i; i++)
			chArr[i] = (char)(((int) chArr[i]) ^ ("L\u0017m\u001eJ".substring(i%5, i%5+1).toCharArray()[0]));
		return new String(chArr).intern();
	}

}
