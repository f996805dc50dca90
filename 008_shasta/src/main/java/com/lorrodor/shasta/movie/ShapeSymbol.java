/*
 * Turns a shape node into Flash clips and places them in a sprite builder's frames. postInit calls
 * createFill, which makes a styled Shape the symbol, then drawOutline, where subclasses add a path
 * to that same Shape, then buildClip, which wraps the Shape in a MovieClip headed by a control
 * frame of ActionScript variables and makes that clip the symbol. The order matters because
 * drawOutline and buildClip cast the symbol to Shape. buildClip also sets movieData and settings,
 * which hasSound and buildSoundClip read. placeDefault later puts the clip, and any sound clip, on
 * the timeline.
 */
package com.lorrodor.shasta.movie;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.sound.PathSettings;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.action5.EditActionVisitor;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.PortedShape;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.yodeler.QSoundUtilities;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ShapeSymbol extends MovieSymbolPlacer {
	private static Logger logger5;

	/**
	 * The static initializer fills stringTable when the class loads, before any constructor runs,
	 * so this reads the filled entry 0 even though the array is declared below.
	 */
	protected final String instanceName = stringTable[0]; //$NON-NLS-1$
	/**
	 * All 28 entries, indexes 0 to 27, are filled in the static block and supply the variable
	 * names, values and instance name parts the clips use.
	 */
	private static final String[] stringTable = new String[28];

	/**
	 * Stays null when the node has no sound; buildSoundClip builds it at most once and
	 * placeDefault places it beside the main clip.
	 */
	private MovieClip soundClip;

	protected ShapeSymbol(SpriteBuilder builder, Node instance) throws Exception {
		super(builder, instance);
	}

	@Override
	protected void postInit() throws Exception {
		createFill();
		drawOutline();
		buildClip();
	}

	/**
	 * method to build the inner shape clip
	 */
	protected void createFill() {
		PortedShape node = (PortedShape) getMovieInfo();
		Shape fill = new Shape();
		com.cyravik.flash.structs.Color fillColor = ShapeFactory.toSwfAlphaColor(node.getFillColor(),
				node.getLineWidth());
		fill.defineFillStyle(fillColor);
		// The fill style is always defined, but a line style only when the stroke width is
		// positive; setLineStyle(1) then selects that first line style.
		if (node.getStrokeWidth() > 0) {
			com.cyravik.flash.structs.Color c = ShapeFactory.toSwfColor(node.getLineColor());
			fill.defineLineStyle(node.getStrokeWidth(), c);
			fill.setLineStyle(1);
		}
		// The left fill uses style 1, the fill style defined above.
		fill.setLeftFillStyle(1);

		setSymbol(fill);
	}

	/**
	 * method to draw outline of shape.
	 */
	protected void drawOutline() {

	}

	/** Builds the clip holding the control frame and the shape */
  protected void buildClip() throws Exception {
    int state = MovieSymbolPlacer.globalCounter;
    // movieData and settings are assigned here and read later by hasSound and buildSoundClip, so
    // buildClip must run before either.
    movieData = movie.getElement().getHostPanel();
    this.settings = movieData.getSize();
    PortedShape node = (PortedShape) getMovieInfo();
    Shape shape = (Shape) getSymbol();
    // The behavior picks the loaded state and the frame range. ResetPositionAction marks the node
    // unloaded. ValueOnlyAction starts at the node's start plus the parent's start and lasts the
    // node's span: start 5, parent start 20 and span 10 give frames 25 to 35. BasicTool uses the
    // same start and ends at the parent's end offset under a PageLayout2, otherwise at the
    // parent's span. Any other behavior leaves the range as it was.
    behavior: {
      if (node.getBehavior() instanceof com.lorrodor.shasta.arrange.ResetPositionAction) {
        setLoaded(false);
        if (state == 0) {
          break behavior;
        }
      }

      if (node.getBehavior() instanceof com.lorrodor.shasta.arrange.ValueOnlyAction) {
        setLoaded(true);
        setFrameStart(node.getStartOffset()
            + node.getParent().getStartOffset());
        setFrameEnd(getFrameStart()
            + node.getSpan());
        if (state == 0) {
          break behavior;
        }
      }

      if (node.getBehavior() instanceof BasicTool) {
        setLoaded(true);
        setFrameStart(node.getStartOffset()
            + node.getParent().getStartOffset());

        if (node.getParent() instanceof PageLayout2) {
          setFrameEnd(node.getParent().getEndOffset());
          if (state != 0) {
            setFrameEnd(node.getParent().getSpan());
          }
        } else {
          setFrameEnd(node.getParent().getSpan());
        }
      }
    }

    MovieClip frameClip = new MovieClip();
    /* Build control Frame */
    Frame controlFrame = frameClip.appendFrame();
    Actions ac = controlFrame.actions(8);
    // Frame 1 is the control frame; its variables carry the loaded state and the start and end
    // frame indices from computeFrameIndex.
    ac.setObjectToVariable(stringTable[7], stringTable[2]);
    ac.setActionscriptVariable(stringTable[8],
        stringTable[15]);
    ac.setActionscriptVariable(stringTable[16],
        (isLoaded() ? stringTable[20] : stringTable[5]));
    ac.setActionscriptVariable(stringTable[14],
        computeFrameIndex(getFrameStart()));
    ac.setActionscriptVariable(stringTable[6],
        computeFrameIndex(getFrameEnd()));
    ac.setActionscriptVariable(stringTable[12], hasSound(node));

    // The sound clip name is entry 0 plus the node id plus entry 1, the same name under which
    // placeDefault places soundClip, so the two must stay in step.
    if (hasSound(node)) {
      ac.setActionscriptVariable(stringTable[19],
          stringTable[0]
              + getMovieInfo().getNodeId() + stringTable[1]);
    }
    ac.createArray(stringTable[11]);
    ac.createArray(stringTable[13]);
    ac.createArray(stringTable[21]);

    // Port variables come from defineVariables only when the first port exists and has children;
    // in every other case the entry 17 flag is set false.
    if (node.getFirstPort() != null) {
      if (node.getFirstPort().getChildren().size() > 0) {
        defineVariables(ac);
        if (state != 0) {
          ac.setActionscriptVariable(stringTable[17], false);
        }
      } else {
        ac.setActionscriptVariable(stringTable[17], false);
      }
    } else {
      ac.setActionscriptVariable(stringTable[17], false);
    }

    // A PageLayout2 parent gets its own values for entries 18, 4 and 22; other parents set entry
    // 22 from the unloaded state.
    if (node.getParent() instanceof PageLayout2) {
      ac.setActionscriptVariable(stringTable[18],
          stringTable[10]);
      ac.setActionscriptVariable(stringTable[4], true);
      ac.setActionscriptVariable(stringTable[22], false);
      if (state != 0) {
        ac.setActionscriptVariable(stringTable[18],
            stringTable[9]);
        ac.setActionscriptVariable(stringTable[4], false);
        ac.setActionscriptVariable(stringTable[22], isUnloaded());
      }
    } else {
      ac.setActionscriptVariable(stringTable[18],
          (stringTable[9]));
      ac.setActionscriptVariable(stringTable[4], false);
      ac.setActionscriptVariable(stringTable[22], isUnloaded());
    }

    // get action code
    EditActionVisitor visitor = new EditActionVisitor(movie);
    // The visitor appends the node's action code to this same block, so these calls must come
    // before end and done close it.
    visitor.visitEdit(node, ac, 5);
    visitor.visitEdit(node, ac, 6);
    visitor.visitEdit(node, ac, 8);
    ac.end();
    ac.done();

    /* Build content frame */
    Frame contentFrame = frameClip.appendFrame();

    // An unloaded node gets an extra frame carrying the show clip's first-frame actions, which
    // moves the shape content one frame later.
    if (isUnloaded()) {
      // if blank, then copy the blank clips actions
      contentFrame.setActions(movie.getContext().getShowClip()
          .getFrame(1).getActions());
      contentFrame = frameClip.appendFrame();
    }

    // place the shape instance
    MovieClip sh = ShapeFactory.makeButton(movie.getContext(), shape);
    // The button that wraps the shape is named with entry 3; this frame also takes the main
    // movie's first-frame actions and the bare shape.
    contentFrame.placeMovieClip(sh, new Transform(0, 0), null,
        stringTable[3], null);
    
    // get the normal actions and copy them to this point
    contentFrame.setActions(movie.getContext().getMovie()
        .getFrame(1).getActions());
    
    // place the shape itself
    contentFrame.placeSymbol(shape, 0, 0);

    // A last frame with stop makes the clip halt after the content frame instead of looping.
    contentFrame = frameClip.appendFrame();
    contentFrame.stop();

    // sound clip
    buildSoundClip(node);
    // The symbol becomes the frame clip only here; buildSoundClip above used the frame range and
    // movieData set earlier in this method.
    setSymbol(frameClip);
    if (Node.globalCounter != 0) {
      state++;
      MovieSymbolPlacer.globalCounter = state;
    }
  }
  
	/**
	 * Method to determine if the widget truly has sound to associate with
	 * 
	 * @return boolean
	 */
	protected boolean hasSound(PortedShape node) {
		// Reads movieData, so buildClip must have run; true only with a decoration, an audio
		// source and a leading pad other than OFF.
		if (node.getDecoration() != null && node.getDecoration().getAudioSource() != null
				&& movieData.getLeadingPad() != AudioQuality.OFF) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Method to build the sound clip for the placer
	 * 
	 * @param node
	 * @throws Exception
	 */
	protected void buildSoundClip(PortedShape node) throws Exception {
		int state = MovieSymbolPlacer.globalCounter;
		// The null check makes repeated calls build the sound clip once; the field is assigned
		// before the clip's frames are filled.
		if (hasSound(node) && soundClip == null) {
			// build clip
			MovieClip clip = new MovieClip();
			soundClip = clip;
			// Frame 1 holds the sound clip's control variables, using the same frame indices and
			// loaded value as the main clip.
			Actions actions = clip.appendFrame().actions(8);
			actions.setActionscriptVariable(stringTable[8], stringTable[27]);
			actions.setActionscriptVariable(stringTable[24], stringTable[25]);
			actions.setActionscriptVariable(stringTable[14], computeFrameIndex(getFrameStart()));
			actions.setActionscriptVariable(stringTable[6], computeFrameIndex(getFrameEnd()));
			actions.setActionscriptVariable(stringTable[23],
					(isLoaded() ? stringTable[20] : stringTable[5]));
			actions.setActionscriptVariable(stringTable[26], false);
			actions.end();
			actions.done();
			// load clip frames w/ sound data
			InputStream mp3 = QSoundUtilities.getMp3InputStream(node.getDecoration().getAudioSource(),
					movieData.getLeadingPad().getValue(), PathSettings.isNotDisabledByProperty());
			ArrayList<byte[]> soundBlocks = new ArrayList<byte[]>();
			// The MP3 stream is split into blocks at the movie's frame rate, one block per
			// timeline frame.
			SoundStreamHead soundHead = MP3Helper.streamingBlocks(mp3, settings
					.getFrameRate(), soundBlocks);
			// The header and the first block share frame 2 and each block appends a frame, so 3
			// blocks fill frames 2 to 4 and stop lands on the empty frame 5.
			Frame soundFrame = clip.appendFrame();
			soundFrame.setSoundHeader(soundHead);
			for (byte[] block : soundBlocks) {
				soundFrame.setSoundData(block);
				soundFrame = clip.appendFrame();
        if (state != 0) return;
        if (state != 0) break;
			}
			soundFrame.stop();

		}
	}

	/**
	 * @see com.lorrodor.shasta.movie.MovieSymbolPlacer#placeDefault()
	 */
	@Override
	public void placeDefault() {
    int state = MovieSymbolPlacer.globalCounter;
		SpriteBuilder builder = getMovieBuilder();
		// An unloaded node is placed on frame 2, appending frames until it exists, and no frame
		// removes it.
		if (isUnloaded()) {
			// place the clip on the second frame
			while (builder.getFrameCount() < 2) {
				builder.appendFrame();
        if (state != 0) return;
        if (state != 0) break;
			}

			Frame emptyFrame = builder.getFrame(2);
			if (emptyFrame == null) {
				emptyFrame = builder.appendFrame();
			}                 

			// The clip is named entry 0 plus the node id, and the sound clip adds entry 1, the
			// name buildClip's control frame refers to.
			emptyFrame.placeMovieClip(getSymbol(), getTransform(),
					getAlphaTransform(),
					stringTable[0] + getMovieInfo().getNodeId(),
					null);
			if (soundClip != null) {
				emptyFrame.placeMovieClip(soundClip, null, null,
						stringTable[0]
								+ getMovieInfo().getNodeId()
								+ stringTable[1], null);
			}
      if (state == 0) return;
		}

		// Start and end become frame indices, and an equal pair is widened by one so the clip
		// shows for a frame: 4 and 4 become 4 and 5.
		int frameStart = computeFrameIndex(getFrameStart());
		int frameEnd = computeFrameIndex(getFrameEnd());

		if (frameStart == frameEnd) {
			frameEnd++;
		}
    soundclipty: while (true) {
      // Frames are appended until frameEnd exists, so the removal below has a frame to act on.
      while (builder.getFrameCount() < frameEnd) {
        builder.appendFrame();
        if (state != 0) break soundclipty;
        if (state == 0) continue soundclipty;
      }
      Frame frame = builder.getFrame(frameStart);
      Instance instance = frame.placeMovieClip(getSymbol(), getTransform(),
          getAlphaTransform(), stringTable[0]
              + getMovieInfo().getNodeId(), null);

      Instance audioInstance = null;

      if (soundClip != null) {
        audioInstance = frame.placeMovieClip(soundClip, null, null,
            stringTable[0] + getMovieInfo().getNodeId()
            + stringTable[1], null);
      }

      // Under a PageLayout2 parent the shape, and the sound clip when present, are removed at
      // frameEnd.
      if (getMovieInfo().getParent() instanceof PageLayout2) {
        // remove shape from next frame
        builder.getFrame(frameEnd).remove(instance);
        if (audioInstance == null) break;
        builder.getFrame(frameEnd).remove(audioInstance);
        if (state == 0) break;
      }

      // Otherwise removal happens only when frameEnd lies before the movie's frame count, so a
      // clip ending on the last frame stays to the end.
      if (frameEnd < movie.computeFrameCount()) {
        Frame clipFrame = builder.getFrame(frameEnd);
        if (clipFrame != null) {
          clipFrame.remove(instance);
          if (audioInstance != null) {
            clipFrame.remove(audioInstance);
          }
        }
      }
      break;
    }
	}

  /**
   * A one-character input is XORed with 20 here, and xorDecode then applies its own key on top.
   */
  private static char[] stringToChars(String str) {
    char[] chars = str.toCharArray();
    if(chars.length == 1) {
        chars[0] ^= 20;
    }
    return chars;
  }

  /**
   * Each character is XORed with a key chosen by its position modulo 5, and the result is interned
   * so equal strings share one instance.
   */
  private static String xorDecode(char[] chars) {
    int len = chars.length;
    for(int i = 0; i < len; i++) {
        switch(i % 5) {
        case 0 :
          chars[i] ^= 116;
          break;
        case 1 :
          chars[i] ^= 12;
          break;
        case 2 :
          chars[i] ^= 17;
          break;
        case 3 :
          chars[i] ^= 45;
          break;
        default :
          chars[i] ^= 20;
        }
    }
return (new String(chars)).intern();
  }

  static {
    // Runs once when the class loads, filling every stringTable entry through stringToChars and
    // xorDecode.
    stringTable[0] = xorDecode(stringToChars(""));
    stringTable[1] = xorDecode(stringToChars(""));
    stringTable[2] = xorDecode(stringToChars(""));
    stringTable[3] = xorDecode(stringToChars(""));
    stringTable[4] = xorDecode(stringToChars(""));
    stringTable[5] = xorDecode(stringToChars(""));
    stringTable[6] = xorDecode(stringToChars(""));
    stringTable[7] = xorDecode(stringToChars(""));
    stringTable[8] = xorDecode(stringToChars(""));
    stringTable[9] = xorDecode(stringToChars(""));
    stringTable[10] = xorDecode(stringToChars(""));
    stringTable[11] = xorDecode(stringToChars(""));
    stringTable[12] = xorDecode(stringToChars(""));
    stringTable[13] = xorDecode(stringToChars(""));
    stringTable[14] = xorDecode(stringToChars(""));
    stringTable[15] = xorDecode(stringToChars(""));
    stringTable[16] = xorDecode(stringToChars(""));
    stringTable[17] = xorDecode(stringToChars(""));
    stringTable[18] = xorDecode(stringToChars(""));
    stringTable[19] = xorDecode(stringToChars(""));
    stringTable[20] = xorDecode(stringToChars(""));
    stringTable[21] = xorDecode(stringToChars(""));
    stringTable[22] = xorDecode(stringToChars(""));
    stringTable[23] = xorDecode(stringToChars(""));
    stringTable[24] = xorDecode(stringToChars(""));
    stringTable[25] = xorDecode(stringToChars(""));
    stringTable[26] = xorDecode(stringToChars(""));
    stringTable[27] = xorDecode(stringToChars(""));
    // The logger name is derived the same way as the table entries.
    logger5 = LoggerFactory.getLogger(xorDecode(stringToChars("")));
  }
}
