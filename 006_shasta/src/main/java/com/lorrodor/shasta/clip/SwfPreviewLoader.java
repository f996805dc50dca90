/*
 * Builds a gate movie clip for an embedded movie element and places it in the scene timeline.
 * loadMovie first sets the removal flag and the start and end frames from the element's behavior.
 * In mode 0 without root refs, it puts one frame that sets ActionScript variables ahead of the
 * external movie's own frames. In mode 1, or with root refs, it puts that frame ahead of a shared
 * wrapper clip's frames and reads the movie size from stored data or from a URL. If a read fails,
 * a BackgroundLoader prompt runs on the Swing thread, and its answer sets static flags that abort
 * this and later failing loads until resetFlags. placeInstance then adds the symbol to scene frame
 * 2 when kept, or from the start frame to the end frame otherwise.
 */
package com.lorrodor.shasta.clip;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.util.Sniffer;
import com.lorrodor.shasta.actions3.DurationAction;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.layout2.ClearExtent;
import com.lorrodor.shasta.layout2.ClearPosition;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.layout2.ReferenceSync;
import com.lorrodor.shasta.layout2.ReferenceSyncStrict;
import com.lorrodor.shasta.layout2.ResetPosition;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.model.EmbeddedMovieElement;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.util.DimensionReader;
import com.lorrodor.shasta.util.DebugLog;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class SwfPreviewLoader extends ClipPlacer {

	/**
	 * Built once at class load by passing each literal through toChars and then decode; the code
	 * below uses these only by index, and index 30 becomes symbolPrefix.
	 */
	private static final String[] strings = new String[] {
		/* 0 */SwfPreviewLoader.decode(toChars(""))
		/* 1 */,SwfPreviewLoader.decode(toChars(""))
		/* 2 */,SwfPreviewLoader.decode(toChars(""))
		/* 3 */,SwfPreviewLoader.decode(toChars(""))
		/* 4 */,SwfPreviewLoader.decode(toChars(""))
		/* 5 */,SwfPreviewLoader.decode(toChars(""))
		/* 6 */,SwfPreviewLoader.decode(toChars(""))
		/* 7 */,SwfPreviewLoader.decode(toChars(""))
		/* 8 */,SwfPreviewLoader.decode(toChars(""))
		/* 9 */,SwfPreviewLoader.decode(toChars(""))
		/* 10 */,SwfPreviewLoader.decode(toChars(""))
		/* 11 */,SwfPreviewLoader.decode(toChars(""))
		/* 12 */,SwfPreviewLoader.decode(toChars(""))
		/* 13 */,SwfPreviewLoader.decode(toChars(""))
		/* 14 */,SwfPreviewLoader.decode(toChars(""))
		/* 15 */,SwfPreviewLoader.decode(toChars(""))
		/* 16 */,SwfPreviewLoader.decode(toChars(""))
		/* 17 */,SwfPreviewLoader.decode(toChars(""))
		/* 18 */,SwfPreviewLoader.decode(toChars(""))
		/* 19 */,SwfPreviewLoader.decode(toChars(""))
		/* 20 */,SwfPreviewLoader.decode(toChars(""))
		/* 21 */,SwfPreviewLoader.decode(toChars(""))
		/* 22 */,SwfPreviewLoader.decode(toChars(""))
		/* 23 */,SwfPreviewLoader.decode(toChars(""))
		/* 24 */,SwfPreviewLoader.decode(toChars(""))
		/* 25 */,SwfPreviewLoader.decode(toChars(""))
		/* 26 */,SwfPreviewLoader.decode(toChars(""))
		/* 27 */,SwfPreviewLoader.decode(toChars(""))
		/* 28 */,SwfPreviewLoader.decode(toChars(""))
		/* 29 */,SwfPreviewLoader.decode(toChars(""))
		/* 30 */,SwfPreviewLoader.decode(toChars(""))
    };

	/**
	 * The logger name goes through the same two-step decoding as the table.
	 */
	private static Logger log = DebugLog.getLogger(decode(toChars("")));
	/**
	 * Joined with the element's node id to name the placed instance in both placeInstance paths.
	 */
	protected final String symbolPrefix = strings[30];
    /**
     * These flags are static, so they are shared by every loader in the JVM and persist between
     * loads until resetFlags clears them.
     */
    private static boolean promptShown = false;
    private static boolean blocked = false;
    private static boolean failed = false;
    
    public SwfPreviewLoader(SceneClip scene, Node clipInfo) throws Exception {
		super(scene, clipInfo);
	}

	/**
	 * Becomes true once a prompt answers isMissing, and stays true until resetFlags.
	 */
	public static boolean isBlocked() {
		return blocked;
	}

	/**
	 * Clears all three flags so that the next failed read shows the prompt again.
	 */
	public static void resetFlags() {
        blocked = false;
        failed = false;
        promptShown = false;
	}

	/**
	 * Symbol creation is left entirely to loadMovie.
	 */
	@Override
	protected void createSymbol() throws Exception {
		loadMovie();
	}


	protected void loadMovie() throws Exception {
		EmbeddedMovieElement emi = (EmbeddedMovieElement)getClipInfo();

		// ResetPosition keeps the existing timing and is not removed; OffsetRule ends at the
		// parent's end offset for a CompositeShape and at the parent's span otherwise; any other
		// behavior ends span frames after the start. For example, an offset of 100, a parent start
		// of 400 and a span of 250 give a start of 500 and an end of 750.
		if (emi.getBehavior() instanceof ResetPosition) {
			setRemoved(false);
		} else if (!(emi.getBehavior() instanceof OffsetRule)) {
			setRemoved(true);
			setStartFrame(emi.getStartOffset() + emi.getParent().getStartOffset());
			setEndFrame(getStartFrame() + emi.getSpan());
		} else {
			setRemoved(true);
			setStartFrame(emi.getStartOffset() + emi.getParent().getStartOffset());
            if (emi.getParent() instanceof CompositeShape) {
                setEndFrame(emi.getParent().getEndOffset());
            } else {
                setEndFrame(emi.getParent().getSpan());
            }
		}

		// This branch and the one at 161 exclude each other; if the mode is neither 0 nor 1 and
		// there are no root refs, neither runs and no symbol is set here.
		if (emi.getMode() == 0 && !emi.hasRootRefs()) {
			Movie extMovie = emi.getMovieData().getMovie();

			// The scale fits the movie to the element's box, so an element 200 wide showing a
			// movie 400 wide gives scaleX 0.5.
			double scaleX = (double)emi.getWidth()/extMovie.getWidth();
			double scaleY = (double)emi.getHeight()/extMovie.getHeight();

			MovieClip gate = new MovieClip();
			// first frame sets the ActionScript variables
			Actions acts = gate.appendFrame().actions(8);
			acts.setActionscriptVariable(strings[28], strings[24]);
			acts.setActionscriptVariable(strings[5], isKept());
			acts.setActionscriptVariable(strings[7], false);
			acts.setActionscriptVariable(strings[1], isRemoved());
			acts.setActionscriptVariable(strings[22], emi.hasStopActions());
			acts.setActionscriptVariable(strings[21], emi.getNodeId());
			acts.setActionscriptVariable(strings[29],
					isKept() ? strings[17] : strings[25]);
			acts.end();
			acts.done();
			
			// Movie frames are numbered from 1 to getFrameCount inclusive, so the movie's frame i
			// lands at gate frame i+1, after the setup frame.
			for (int i=1; i<=extMovie.getFrameCount(); i++) {
				Frame f = extMovie.getFrame(i);
				gate.appendFrame(f);
            }

			// A kept clip ends with the actions of frame 2 of the settings movie in place of a
			// stop frame.
			if (isKept()) {
				gate.appendFrame().setActions(getContext().getSettings().getMovie().getFrame(2).getActions());
			} else {
				// last frame resets a variable and stops the gate
				acts = gate.appendFrame().actions(8);
				acts.setActionscriptVariable(strings[8], false);
	            acts.stop();
	            acts.end();
	            acts.done();
			}
			// The scale goes on the instance transform, not on the copied frames, and must be
			// written back with setTransform.
			Transform insTransform = getTransform();
			insTransform.setScaleX(scaleX);
			insTransform.setScaleY(scaleY);
			setTransform(insTransform);

			
			setSymbol(gate);
		}

		if (emi.getMode() == 1 || emi.hasRootRefs()) {
			MovieClip loader = getContext().getSettings().getWrapperClip();
			// Stays 0x0 unless one of the reads below replaces it.
			Dimension size = new Dimension();

			MovieClip gate = new MovieClip();
			Actions acts = gate.appendFrame().actions(8);

			// determine dimensions
			String f_name = emi.getSourcePath();
			// Outside mode 1, the file name and size come from the stored movie data, and the
			// source path is not used.
			if (emi.getMode() != 1) {
				f_name = emi.getMovieData().getFileName();
				
				try {
					size = DimensionReader.read(emi.getMovieData().getStream());
				} catch (IOException iox) {
					log.debug(iox.toString());
					// invokeAndWait blocks until the prompt finishes, so this must not run on the
					// Swing event thread.
					if (!promptShown) {
						BackgroundLoader bgld = new BackgroundLoader(f_name);
						SwingUtilities.invokeAndWait(bgld);
						promptShown = bgld.isSelectable();
						if (bgld.isMissing()) {
							blocked = true;
						} else if (bgld.isEditable()) {
							failed = true;
						}
					}
					// This is checked even when no prompt was shown, so flags set by an earlier
					// loader also end this load with a null symbol; if neither flag is set, the
					// load goes on with size 0x0.
					if (failed || blocked) {
						setSymbol((Symbol)null);
						return;
					}
				}
			}
            if (emi.getMode() == 1) {
				// Built outside the try, so a malformed source path throws out of loadMovie
				// without a prompt.
				URL url = new URL(emi.getSourcePath());
                Sniffer sniff = null;
				try {
					InputStream in = url.openStream();
					sniff = new Sniffer(in, true);
					sniff.sniff();
				} catch (IOException iox) {
					log.debug(iox.toString());
					if (!promptShown) {
						BackgroundLoader bgld = new BackgroundLoader(url.toString());
						SwingUtilities.invokeAndWait(bgld);
						promptShown = bgld.isSelectable();
						if (bgld.isMissing()) {
							blocked = true;
						} else if (bgld.isEditable()) {
							failed = true;
						}
					}
					if (failed || blocked) {
						setSymbol((Symbol)null);
						return;
					}
				}
				size = new Dimension(sniff.getMoviePixelWidth(), sniff.getMoviePixelHeight());

				// Duration is in milliseconds: 120 frames at 24 fps gives 1000*120/24 = 5000. The
				// end frame is updated even when the duration is 0, but the element's stored
				// duration is only set when it is not 0.
				if (emi.getSpan() == 0 && emi.getBehavior() instanceof ReferenceSyncStrict) { // infer duration from the movie's frames
					int duration = (int)(1000.0 * sniff.getMovieFrameCount() / sniff.getMovieFrameRate());
					setEndFrame(getStartFrame() + duration);
					if (duration != 0) {
						DurationAction.instance.setDuration(emi, duration);
					}
				}
			}

			// first frame sets the ActionScript variables
			acts.createObject(strings[10]);
			acts.setActionscriptVariable(strings[23], emi.getWidth());
			acts.setActionscriptVariable(strings[26], emi.getHeight());

			acts.setActionscriptVariable(strings[14], f_name);

			acts.setActionscriptVariable(strings[28], strings[24]);
			acts.setActionscriptVariable(strings[19], size.width); 
			acts.setActionscriptVariable(strings[18], size.height);
			acts.setActionscriptVariable(strings[5], isKept());
			acts.setActionscriptVariable(strings[10], strings[3], emi.getSpan());
			acts.setActionscriptVariable(strings[7], false);
			acts.setActionscriptVariable(strings[1], isRemoved());
			acts.setActionscriptVariable(strings[22], emi.hasStopActions());
			acts.setActionscriptVariable(strings[16], SessionInfo.getId());
			acts.setActionscriptVariable(strings[21], emi.getNodeId());
			acts.setActionscriptVariable(strings[29],
					isKept() ? strings[17] : strings[25]);
			log.debug(strings[13]
			                   + emi.getBehavior() + strings[0] + emi.getSpan());
            // Maps the behavior to one value of entry 12; ResetPosition and unlisted behaviors
            // leave that variable unset.
            if (emi.getBehavior() instanceof NullAction || emi.getBehavior() instanceof ReferenceSync) {
				acts.setActionscriptVariable(strings[12],
						strings[6]);
            } else if (emi.getBehavior() instanceof ClearExtent) {
                acts.setActionscriptVariable(strings[12],
                		strings[2]);
            } else if (emi.getBehavior() instanceof ClearPosition) {
                acts.setActionscriptVariable(strings[12],
                		strings[11]);
            } else if (emi.getBehavior() instanceof OffsetRule) {
                acts.setActionscriptVariable(strings[12],
                		strings[15]);
            }

            // Each of the two blocks pushes an argument count of 0, the object fetched by name and
            // the method name, calls the method and then pops its unused result, which is the
            // stack order this call expects.
            acts.push(0.0d);
			acts.push(strings[27]);
			acts.getVariable();
			acts.push(strings[9]);
			acts.callMethod();
			acts.pop();

			acts.push(0.0d);
			acts.push(strings[20]);
			acts.getVariable();
			acts.push(strings[4]);
			acts.callMethod();
			acts.pop();
			
			acts.end();
			acts.done();
			
			// The wrapper's frames follow the setup frame in the same way as in mode 0.
			for (int i=1; i<=loader.getFrameCount(); i++) {
				Frame f = loader.getFrame(i);
				gate.appendFrame(f);
			}

			if (isKept()) {
				gate.appendFrame().setActions(getContext().getSettings().getMovie().getFrame(2).getActions());
			} else {
				// last frame resets a variable and stops the gate
				acts = gate.appendFrame().actions(8);
				acts.setActionscriptVariable(strings[8], false);
	            acts.stop();
	            acts.end();
	            acts.done();
			}
			setSymbol(gate);
		}
	}

	@Override
	public void placeInstance() {
		SceneClip scene = getContext();
		// A kept clip goes once into scene frame 2 and is never removed; the scene is padded to at
		// least two frames first.
		if (isKept()) {
			while (scene.getFrameCount() < 2) {
				scene.appendFrame();
			}
			Frame preloader = scene.getFrame(2);
			if (preloader == null) {
				preloader = scene.appendFrame();
			}
			preloader.placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(),
					(symbolPrefix) + getClipInfo().getNodeId(), null);
			return;
		}

		// Converts the start and end values set by loadMovie into scene frame indices.
		int stFrame = toFrameIndex(getStartFrame());
		int enFrame = toFrameIndex(getEndFrame());

		// For example, a start and end both at 10 place the clip at frame 10 and remove it at
		// frame 12.
		if (stFrame == enFrame) {
			enFrame += 2; // keep start and end on different frames
		}

		// Pads the scene until it has enFrame frames, then places the clip once; every path leaves
		// the loop after that.
		while (true) {
			int sz = scene.getFrameCount();
			if (sz < enFrame) {
				scene.appendFrame();
				continue;
			}

			Instance rootIns = scene.getFrame(stFrame).placeMovieClip(
					getSymbol(), getTransform(),
					getAlphaTransform(), (symbolPrefix) + getClipInfo().getNodeId(), null);

			// Under a CompositeShape the instance is always removed at enFrame.
			if (getClipInfo().getParent() instanceof CompositeShape) {
				scene.getFrame(enFrame).remove(rootIns);
				break;
			}

            // Otherwise removal happens only below Debug.getFrameLimit and only if that frame
            // exists; if not, the instance stays to the end of the scene.
            if (enFrame < Debug.getFrameLimit()) {
                Frame endFrame = scene.getFrame(enFrame);
                if (endFrame != null) {
                    endFrame.remove(rootIns);
                }
            }
            break;
		}
	}

	/**
	 * Only a one-character literal is XORed with 30 here; longer ones pass through unchanged.
	 * toCharArray gives a fresh array, so the changes do not touch the literal.
	 */
	private static char[] toChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] = (char)(c[0]^30);
		}
		return c;
	}

	/**
	 * XORs each character in place with a key that cycles through five values by position (i % 5),
	 * then interns the result.
	 */
	private static String decode(char[] s) {
		int len = s.length;
		for (int i=0; i<len; i++) {
			int k = i % 5;
			s[i] = (char)(s[i]^((k==0)?82:((k==1)?79:((k==2)?42:((k==3)?17:30)))));
		}
		return (new String(s)).intern();
	}
}
