/*
 * Builds a movie clip symbol for a SwfItem node and places it on the sprite builder's timeline.
 * postInit runs loadContent. That method sets the frame range, picks one of two clip builds by the
 * item's mode and loop flag, and passes the result to setSymbol. placeDefault later reads that
 * symbol, transform and range back to place the clip. Every ActionScript variable name and value
 * comes from the labels table that the static block fills once, so each index used here is tied to
 * that table's order.
 */
package com.lorrodor.shasta.movie;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.movie.Transform;
import com.cyravik.util.Sniffer;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ClearOffsetAction;
import com.lorrodor.shasta.arrange.SetToCurrentAction;
import com.lorrodor.shasta.arrange.SetToCurrentLockedAction;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.arrange.ClearMarginAction;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.loader.SwfExporter;
import com.lorrodor.shasta.dialog.DialogTask;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.util.FlashUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.SwfItem;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class MovieLoader extends MovieSymbolPlacer {

	private static Logger log;

	/**
	 * Holds 31 strings, indexed directly by loadContent and by instanceNamePrefix, so reordering
	 * entries changes which variable each call writes.
	 */
	private static final String[] labels;

	static {
		// decodes the label table, then the logger name
		String[] decoded = new String[31];
		for (int i = 0; i < decoded.length; i++) {
			decoded[i] = xorDecode(stringToChars(""));
		}
		labels = decoded;
		log = LoggerFactory.getLogger(xorDecode(stringToChars("")));
	}

	/**
	 * This is evaluated at each construction, after the static block has run, so it always reads
	 * the filled table.
	 */
	protected final String instanceNamePrefix = labels[0];

	public MovieLoader(SpriteBuilder movieBuilder, Node movieInfo) throws Exception {
		super(movieBuilder, movieInfo);
	}

	@Override
	protected void postInit() throws Exception {
		// The cast in loadContent has no check, so this subclass needs its movie info to be a
		// SwfItem.
		loadContent();
	}

	/**
	 * Mode 0 without looping copies the item's own movie frames behind a setup frame. Mode 1, or
	 * any looping item, copies the context's wrapper clip frames instead. Any other mode without
	 * looping sets no symbol at all.
	 */
	protected void loadContent() throws Exception {
		SwfItem swfItem = (SwfItem) this.getMovieInfo();

		// A ResetPositionAction behavior marks the item not loaded and leaves the frame range
		// untouched. Any other behavior marks it loaded and derives its start and end.
		boolean stopOnEnd = swfItem.getBehavior() instanceof ResetPositionAction;
		if (!stopOnEnd) {
			setLoaded(true);
			// The start is relative to the parent: an item offset of 200 under a parent starting
			// at 1000 gives 1200.
			setFrameStart(swfItem.getStartOffset() + swfItem.getParent().getStartOffset());
			// A BasicTool item lasts until its parent ends. A PageLayout2 parent gives its end
			// offset, and other parents give their span, used as the end value as it is.
			if (swfItem.getBehavior() instanceof BasicTool) {
				if (swfItem.getParent() instanceof PageLayout2)  {
					setFrameEnd(swfItem.getParent().getEndOffset());
				} else {
					setFrameEnd(swfItem.getParent().getSpan());
				}
			} else {
				// With a start of 1200 and a span of 500, the end is 1700.
				setFrameEnd(getFrameStart() + swfItem.getSpan());
			}
		} else {
			setLoaded(false);
		}
		if (swfItem.getMode() == 0 && !swfItem.isLoopEnabled()) {
			Movie sourceMovie = swfItem.getMovie().getMovie();
			// The scales fit the source movie to the item's box: a 400-wide item over a 200-wide
			// source gives scaleX 2.0.
			double scaleX = (double) swfItem.getWidth() / sourceMovie.getWidth();
			double scaleY = (double) swfItem.getHeight() / sourceMovie.getHeight();
			MovieClip movieClipMovie = new MovieClip();
			// The first frame's actions write the state variables before any copied source frame
			// plays.
			Actions actions = movieClipMovie.appendFrame().actions(8);
			actions.setActionscriptVariable(labels[2], labels[9]);
			actions.setActionscriptVariable(labels[19], isUnloaded());
			actions.setActionscriptVariable(labels[30], false);
			actions.setActionscriptVariable(labels[23], isLoaded());
			actions.setActionscriptVariable(labels[28], swfItem.isAutoStart());
			actions.setActionscriptVariable(labels[16], swfItem.getNodeId());
			actions.setActionscriptVariable(labels[8], isUnloaded() ? labels[21] : labels[11]);
			actions.end();
			actions.done();
			// Source frames are 1-based, so frames 1 to getFrameCount are appended in order after
			// the setup frame.
			for (int i = 1; i <= sourceMovie.getFrameCount(); i++) {
				movieClipMovie.appendFrame(sourceMovie.getFrame(i));
			}
			// The closing frame either reuses frame 2's actions from the context movie or clears
			// labels[26] and stops, so playback halts instead of returning to the setup frame.
			if (isUnloaded()) {
				movieClipMovie.appendFrame().setActions(getMovieBuilder().getContext().getMovie().getFrame(2).getActions());
			} else {
				actions = movieClipMovie.appendFrame().actions(8);
				actions.setActionscriptVariable(labels[26], false);
				actions.stop();
				actions.end();
				actions.done();
			}
			// The existing transform keeps its other settings, and only the two scales are
			// replaced before it is stored back.
			Transform newTransform = getTransform();
			newTransform.setScaleX(scaleX);
			newTransform.setScaleY(scaleY);
			setTransform(newTransform);
			setSymbol(movieClipMovie);
		} else if (swfItem.getMode() == 1 || swfItem.isLoopEnabled()) {
			MovieClip keeperMovie = getMovieBuilder().getContext().getWrapperClip();
			Dimension size = new Dimension();
			MovieClip movieClipMovie = new MovieClip();
			Actions actions = movieClipMovie.appendFrame().actions(8);
			// Mode 1 uses the source path as the cache id. Otherwise the id becomes the embedded
			// movie's location, and the size is read from its data.
			String cacheID = swfItem.getSourcePath();
			if (swfItem.getMode() != 1) {
				// inlined source
				cacheID = swfItem.getMovie().getLocation();
				try {
					size = FlashUtils.readDimension(swfItem.getMovie().getData());
				} catch (IOException e) {
					log.debug(e.toString());
					SwfExporter.registerName(swfItem.getMovie().getLocation());
					if (!SwfExporter.isVerbose()) {
						DialogTask dialogTask = new DialogTask(cacheID);
						SwingUtilities.invokeAndWait(dialogTask);
						SwfExporter.setVerbose(dialogTask.isSecondChoice());
						if (dialogTask.isOpen()) {
							SwfExporter.setAborted(true);
						} else if (dialogTask.isConfirmed()) {
							SwfExporter.setStripped(true);
						}
					}
					if (SwfExporter.isStripped() || SwfExporter.isAborted()) {
						setSymbol((Symbol) null);
						return;
					}
				}
			} else {
				// cached swf
				URL keeperURL = new URL(swfItem.getSourcePath());
				Sniffer keeperSniffer = null;
				try {
					InputStream inputStream = keeperURL.openStream();
					keeperSniffer = new Sniffer(inputStream, true);
					keeperSniffer.sniff();
				} catch (IOException e) {
					// This failure is handled like the inlined-source failure above, with the URL
					// shown in the dialog.
					log.debug(e.toString());
					SwfExporter.registerName(swfItem.getSourcePath());
					if (!SwfExporter.isVerbose()) {
						DialogTask dialogTask = new DialogTask(keeperURL.toString());
						SwingUtilities.invokeAndWait(dialogTask);
						SwfExporter.setVerbose(dialogTask.isSecondChoice());
						if (dialogTask.isOpen()) {
							SwfExporter.setAborted(true);
						} else if (dialogTask.isConfirmed()) {
							SwfExporter.setStripped(true);
						}
					}
					if (SwfExporter.isStripped() || SwfExporter.isAborted()) {
						setSymbol((Symbol) null);
						return;
					}
				}
				size = new Dimension(keeperSniffer.getMoviePixelWidth(), keeperSniffer.getMoviePixelHeight());
				// With no span and a SetToCurrentLockedAction behavior, the end follows the
				// movie's own length in milliseconds: 30 frames at 15 fps gives 1000*30/15 = 2000
				// after the start.
				if (swfItem.getSpan() == 0 && swfItem.getBehavior() instanceof SetToCurrentLockedAction) {
					int swfLength = (int) (((double) 1000 * keeperSniffer.getMovieFrameCount()) / keeperSniffer.getMovieFrameRate());
					setFrameEnd(getFrameStart() + swfLength);
				}
			}
			// labels[18] names both the created object and the target of the span property set
			// below.
			actions.createObject(labels[18]);
			actions.setActionscriptVariable(labels[29], swfItem.getWidth());
			actions.setActionscriptVariable(labels[5], swfItem.getHeight());
			actions.setActionscriptVariable(labels[3], cacheID);
			actions.setActionscriptVariable(labels[2], labels[9]);
			actions.setActionscriptVariable(labels[1], size.width);
			actions.setActionscriptVariable(labels[22], size.height);
			actions.setActionscriptVariable(labels[19], isUnloaded());
			actions.setActionscriptVariable(labels[18], labels[25], swfItem.getSpan());
			actions.setActionscriptVariable(labels[30], false);
			actions.setActionscriptVariable(labels[23], isLoaded());
			actions.setActionscriptVariable(labels[28], swfItem.isAutoStart());
			actions.setActionscriptVariable(labels[10], settings.getOption());
			actions.setActionscriptVariable(labels[16], swfItem.getNodeId());
			actions.setActionscriptVariable(labels[8], isUnloaded() ? labels[21] : labels[11]);
			log.debug(labels[14] + swfItem.getBehavior() + labels[6] + swfItem.getSpan());
			// The checks run in order, so the first matching behavior class picks the value of
			// labels[24]. A behavior that matches none leaves it unset.
			if (swfItem.getBehavior() instanceof ValueOnlyAction || swfItem.getBehavior() instanceof SetToCurrentAction) {
				actions.setActionscriptVariable(labels[24], labels[13]);
			} else if (swfItem.getBehavior() instanceof ClearMarginAction) {
				actions.setActionscriptVariable(labels[24], labels[20]);
			} else if (swfItem.getBehavior() instanceof ClearOffsetAction) {
				actions.setActionscriptVariable(labels[24], labels[15]);
			} else if (swfItem.getBehavior() instanceof BasicTool) {
				actions.setActionscriptVariable(labels[24], labels[27]);
			}
			// Each block pushes an argument count of 0, fetches the object named by a label, and
			// calls the named method on it, then pops the unused return value.
			actions.push(0.0);
			actions.push(labels[7]);
			actions.getVariable();
			actions.push(labels[17]);
			actions.callMethod();
			actions.pop();
			actions.push(0.0);
			actions.push(labels[12]);
			actions.getVariable();
			actions.push(labels[4]);
			actions.callMethod();
			actions.pop();
			actions.end();
			actions.done();
			// The wrapper clip's frames are copied 1-based after the setup frame, as the source
			// frames are in the first branch.
			for (int i = 1; i <= keeperMovie.getFrameCount(); i++) {
				movieClipMovie.appendFrame(keeperMovie.getFrame(i));
			}
			// The clip is closed the same way as in the first branch.
			if (isUnloaded()) {
				movieClipMovie.appendFrame().setActions(getMovieBuilder().getContext().getMovie().getFrame(2).getActions());
			} else {
				actions = movieClipMovie.appendFrame().actions(8);
				actions.setActionscriptVariable(labels[26], false);
				actions.stop();
				actions.end();
				actions.done();
			}
			setSymbol(movieClipMovie);
		}

	}

	@Override
	public void placeDefault() {
		SpriteBuilder builder = getMovieBuilder();
		// A not-loaded item is placed on frame 2 whatever its range, with the builder padded to at
		// least two frames.
		if (isUnloaded()) {
			while (builder.getFrameCount() < 2) {
				builder.appendFrame();
			}
			Frame frame = builder.getFrame(2);
			if (frame == null) {
				frame = builder.appendFrame();
			}
			// The instance name joins the prefix and the node id, the same id written as
			// labels[16] in the setup frame.
			frame.placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(), instanceNamePrefix + getMovieInfo().getNodeId(), null);
			return;
		}
		int frameStart = computeFrameIndex(getFrameStart());
		int frameEnd = computeFrameIndex(getFrameEnd());
		// A zero-length range is widened: with start and end both at index 5, the clip is placed
		// at 5 and removed at 7.
		if (frameStart == frameEnd) {
			frameEnd += 2;
		}
		// The builder is padded so that the end frame exists before the removal below.
		while (builder.getFrameCount() < frameEnd) {
			builder.appendFrame();
		}
		Instance instance = builder.getFrame(frameStart).placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(), instanceNamePrefix + getMovieInfo().getNodeId(), null);
		// Under a PageLayout2 parent the removal always runs. Other parents skip it when the end
		// reaches the movie's frame limit or the end frame is null, which leaves the clip on
		// stage.
		if (getMovieInfo().getParent() instanceof PageLayout2) {
			builder.getFrame(frameEnd).remove(instance);
		} else if (frameEnd < movie.getFrameLimit()) {
			Frame endFrame = builder.getFrame(frameEnd);
			if (endFrame != null) {
				endFrame.remove(instance);
			}
		}
	}

	/**
	 * A one-character string gets an extra XOR with 0x16 before xorDecode, and longer strings pass
	 * through unchanged.
	 */
	private static char[] stringToChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x16;
		}
		return chars;
	}

	/**
	 * Each character is XORed with a mask chosen by its position modulo 5, and positions 4, 9 and
	 * so on use the default 0x16. The result is interned, so equal labels share one String
	 * instance.
	 */
	private static String xorDecode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			int mask = 0x16;
			switch (i % 5) {
				case 0:
					mask = 0x4b;
					break;
				case 1:
					mask = 0x7f;
					break;
				case 2:
					mask = 0x13;
					break;
				case 3:
					mask = 0x55;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}

		return new String(chars).intern();
	}

}
