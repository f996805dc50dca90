package com.lorrodor.shasta.flash.builder;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.AlphaColor;
import com.lorrodor.shasta.ui.ScriptBuilder;
import com.lorrodor.shasta.cache.ClippedImage;
import com.lorrodor.shasta.clip.builders.HandlerFactory;
import com.lorrodor.shasta.clip.builders.MovieLoader;
import com.lorrodor.shasta.clip.builders.SymbolPlacement;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.GridTable;
import com.lorrodor.shasta.view.IconNode;
import com.lorrodor.shasta.view.IconRow;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.Marker;
import com.lorrodor.shasta.view.Overlay;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.ErrorDialogTask;
import com.lorrodor.shasta.view.Section2;
import com.lorrodor.shasta.view.ShortcutWindow;
import com.lorrodor.shasta.view.SubmitControl;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.TextNode;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.view.Window2;
import com.lorrodor.yodeler.QSoundUtilities;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * ElementClip builds a movie clip representing an element.
 *
 */
public class ElementClip extends MovieClip implements Tuning, ActionVisitor {
	private static Logger log;
	
	/**
	 * shared objects cache
	 */
	protected static HashMap<String, Object> cache;
	
	/**
	 * shared objects
	 */
	protected static ArrayList<Object> objects;
	
	/**
	 * shared cache of clipped images per element
	 */
	protected static HashMap<Page, ClippedImage> styles;
	
	/**
	 * shared queue of elements
	 */
	protected static ArrayList<Page> queue;

	protected Page element;
	protected int row;
	protected int column;
	protected String label;
	protected MovieHolder context;
	protected ScriptBuilder owner;
	protected Document2 settings;
	protected ArrayList<SymbolPlacement> children;
	protected ArrayList<SymbolPlacement> overlays;
	protected HashMap<String, SymbolPlacement> childrenByName;
	protected ArrayList<MovieClip> movieClips;
	protected double elapsed;
	protected double scale;
	protected boolean ready;
	protected int depth;
	protected int sectionStart;
	protected int counter;
	protected String name;
	protected boolean visible;

	public static boolean stopped = false;

	public ElementClip(Page element, int row, int column, MovieHolder context, ScriptBuilder owner, Document2 settings) {
		this.element = element;
		this.row = row;
		this.column = column;
		this.label = Strings[9] + row;
		this.context = context;
		this.owner = owner;
		this.settings = settings;
		this.name = Strings[8];
		this.ready = false;
		this.children = new ArrayList<SymbolPlacement>();
		this.overlays = new ArrayList<SymbolPlacement>();
		this.childrenByName = new HashMap<String, SymbolPlacement>();
		this.movieClips = new ArrayList<MovieClip>();
	}

	/**
	 * Creates the clip builder that fits the content of an element.
	 */
	public static ElementClip create(Page element, int row, int column, MovieHolder context, ScriptBuilder owner,
			Document2 settings) {
		//Create the appropriate builder based on elements content!
		if (element.findChild(Section2.class) != null) {
			return new PlayerTimeline(element, row, column, context, owner, settings);
		} else if (element.findChild(ErrorDialogTask.class) != null) {
			return new SectionClip(element, row, column, context, owner, settings);
		} else if (element.findChild(GridTable.class) != null) {
			return new TimelineMovieBuilder(element, row, column, context, owner, settings);
		} else if (element.findChild(Overlay.class) != null) {
			return new OverlayClip(element, row, column, context, owner, settings);
		} else if (element.findChild(TextNode.class) != null) {
			return new ConfigScene(element, row, column, context, owner, settings);
		} else if (element.findChild(ShortcutWindow.class) != null) {
			return new StageMovieBuilder(element, row, column, context, owner, settings);
		} else if (element.findChild(SubmitControl.class) != null) {
			return new ClipTimeline(element, row, column, context, owner, settings);
		}
		return new PreloaderScene(element, row, column, context, owner, settings);
	}
	
	/**
	 * Clears the shared objects cache.
	 */
	public static void clearCache() {
		cache.clear();
	}

	/**
	 * Clears the shared element queue.
	 */
	public static void clearQueue() {
		queue.clear();
	}

	/**
	 * Clears the shared clipped image cache.
	 */
	public static void clearStyles() {
		styles.clear();
	}

	/**
	 * Returns the shared objects.
	 */
	public static ArrayList<Object> getObjects() {
		return objects;
	}

	/**
	 * Returns the element for this clip.
	 */
	public Page getElement() {
		return element;
	}

	/**
	 * Returns the script writer for this clip.
	 */
	public ScriptBuilder getOwner() {
		return owner;
	}

	/**
	 * Return the App context for this clip.
	 */
	public MovieHolder getContext() {
		return context;
	}

	/**
	 * Returns the overlay movie clips.
	 */
	public ArrayList<MovieClip> getMovieClips() {
		return movieClips;
	}

	/**
	 * Returns a unique id.
	 */
	public int nextId() {
		return counter++;
	}

	/**
	 * Returns the time step per frame of this clip.
	 */
	public double getScale() {
		return scale;
	}

	/**
	 * @return the cache
	 */
	public static HashMap<String, Object> getCache() {
		return cache;
	}

	/**
	 * A flag which is set to true when this object is ready for use.
	 */
	public boolean isReady() {
		return ready;
	}

	/**
	 * Sets the name of this clip.
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Sets the current depth.
	 * 
	 * @param depth
	 */
	public void setDepth(int depth) {
		this.depth = depth;
	}

	/**
	 * Returns the current depth.
	 */
	public int getDepth() {
		return depth;
	}

	/**
	 * Returns the project for this clip.
	 */
	public Document2 getSettings() {
		return this.settings;
	}

	/**
	 * Returns the row position of this clip.
	 */
	public int getRow() {
		return row;
	}

	/**
	 * Returns the column position of this clip.
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * Returns the label.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Checks if tracked elements exists.
	 */
	public boolean hasTrackedElement() {
		if (element.findChild(Section2.class) != null
		    || element.findChild(ErrorDialogTask.class) != null
		    || element.findChild(GridTable.class) != null
		    || element.findChild(TextNode.class) != null
		    || element.findChild(ShortcutWindow.class) != null
		    || element.findChild(SubmitControl.class) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Prepares for writing; does nothing here.
	 */
	public void prepare() throws Exception {
	}

	protected void setVariables(Actions actions) throws IOException {
		//Set variables needed for tracking
		actions.setActionscriptVariable(Strings[11], element.getName());
		actions.setActionscriptVariable(Strings[10], element.getNotes());
		actions.setActionscriptVariable(Strings[13], -(1));
		actions.setActionscriptVariable(Strings[14], true);
		if (hasTrackedElement()) {
			Window2 window = (Window2) element.findChild(Window2.class);
			actions.setActionscriptVariable(Strings[12], window.isEnabled());
		}
	}

	protected void writeVisibilityScript(Actions actions) throws Exception {
		actions.push(Strings[5]);
		actions.getVariable();
		actions.push(Strings[4]);
		actions.getMember();
		actions.push(1);
		actions.push(Strings[5]);
		actions.getVariable();
		actions.push(Strings[3]);
		actions.getMember();
		actions.push(Strings[6]);
		actions.callMethod();
		actions.not();
		actions.not();
		actions.ifJump(Strings[2]);
		actions.setActionscriptVariable(Strings[5], Strings[1], false);
		actions.jumpLabel(Strings[2]);
		Window2 window = (Window2) element.findChild(Window2.class);
		if (window != null) {
			int frames = toFrames(window.getStartOffset());
			actions.setActionscriptVariable(Strings[7], frames);
		}
	}

	/**
	 * Removes all overlays.
	 */
	protected void removeOverlays(Frame frame) {
		boolean stopped2 = stopped;
		for (Iterator<SymbolPlacement> i = overlays.iterator(); i.hasNext();) {
			SymbolPlacement placement = i.next();
			i.remove();
			frame.remove(placement.getInstance());
			if (stopped2) {
				break;
			}
		}
	}

	/**
	 * Adds a streaming sound to this clip.
	 */
	protected void addSound() throws Exception {
		boolean stopped2 = stopped;
		Document2 story = element.getHostPanel();
		TransitionSettings theme = story.getBounds();
		if (element.getCanvasLayer() != null && element.getCanvasLayer().getFile() != null
		           && story.getLayout() != AudioQuality.OFF && element.getCanvasLayer().isVisible()) {
			InputStream in = QSoundUtilities.getMp3InputStream(element.getCanvasLayer().getFile(),
			           story.getLayout().getFormat(), SoundSettings.isNormalRun());
			ArrayList<byte[]> soundData = new ArrayList<byte[]>();
			SoundStreamHead soundHead = MP3Helper.streamingBlocks(in, theme.getFrameRate(), soundData);
			int start = toFrames(element.getCanvasLayer().getStartOffset());
			int end = toFrames(element.getCanvasLayer().getEndOffset());
			//Pad the timeline up to the start frame
			while (getFrameCount() < start) {
				appendTimedFrame(true);
				if (stopped2) {
					return;
				}
				if (stopped2) {
					break;
				}
			}
			//The sound goes into a movie clip of its own
			MovieClip clip = new MovieClip();
			Frame frame = clip.appendFrame();
			Actions actions = frame.actions(8);
			actions.setActionscriptVariable(Strings[18], start);
			actions.setActionscriptVariable(Strings[17], end);
			actions.end();
			actions.done();
			frame.setSoundHeader(soundHead);
			Iterator<byte[]> i = soundData.iterator();
			while (true) {
				if (i.hasNext()) {
					frame.setSoundData(i.next());
					frame = clip.appendFrame();
					if (stopped2) {
						break;
					}
					if (!stopped2) {
						continue;
					}
				}
				frame.stop();
				frame = getFrame(start);
				break;
			}
			frame.placeMovieClip(clip, null, null, Strings[16], null);
		}
	}

	/**
	 * Loads the children of this element into symbol placements. The children of a visible section are loaded in
	 * place of the section.
	 */
	protected void loadChildren() throws Exception {
		boolean stopped2 = stopped;
		children.clear();
		overlays.clear();
		childrenByName.clear();
		int depth = 1;
		SymbolPlacement placement = null;
		for (Object o : element.getChildren()) {
			l1: while (true) {
				Node node = (Node) o;
				l2: {
					if (node instanceof Window2) {
						Window2 window = (Window2) node;
						//An invisible section is skipped without checking the loader state
						if (!window.isVisible() && !stopped2) {
							break;
						}
						sectionStart = window.getStartOffset();
						onSection(window);
						for (Iterator<Node> ix = window.getChildren().iterator(); ix.hasNext();) {
							node = ix.next();
							placement = HandlerFactory.create(this, node);
							o = placement;
							if (stopped2) {
								continue l1;
							}
							if (placement != null) {
								placement.setDepth(depth++);
								children.add(placement);
								childrenByName.put("" + node.getNodeId(), placement);
							}
							if (stopped2) {
								break;
							}
						}
						if (!stopped2) {
							break l2;
						}
					}
					sectionStart = 0;
					placement = HandlerFactory.create(this, node);
					if (placement != null) {
						placement.setDepth(depth++);
						children.add(placement);
						childrenByName.put("" + node.getNodeId(), placement);
					}
				}
				if (MovieLoader.isLoadFailed()) {
					return;
				}
				if (stopped2) {
					return;
				}
				break;
			}
		}
	}

	/**
	 * Returns the start position of a section.
	 */
	public int getSectionStart() {
		return sectionStart;
	}

	/**
	 * Places the children on the timeline and adds the scripts of tracked children to the actions.
	 * 
	 * @param actions
	 * @param frame
	 * @throws Exception
	 */
	protected void writeChildActions(Actions actions, Frame frame) throws Exception {
		boolean stopped2 = stopped;
		for (Iterator<SymbolPlacement> ix = children.iterator(); ix.hasNext();) {
			SymbolPlacement placement = ix.next();
			Node node = placement.getBounds();
			if (placement.getSymbol() != null) {
				if (node instanceof TextListWidget || node instanceof IconRow || node instanceof ImageItem
				            || node instanceof IconNode || node instanceof IconTextCell || node instanceof Marker) {
					//Define variables -- attach movie clip to timeline
					placement.placeOnTimeline();
					actions.pushObjectToArray(Strings[19], placement.getActionScript(actions));
					if (stopped2) {
						placement.placeOnTimeline();
					}
				} else {
					//We are placing the remaining content on the timeline
					placement.placeOnTimeline();
				}
			}
			if (stopped2) {
				break;
			}
		}
	}

	/**
	 * Places the overlay movie clips on a frame.
	 * 
	 * @param frame
	 */
	protected void placeOverlays(Frame frame) {
		boolean stopped2 = stopped;
		for (int i = 0; i < movieClips.size(); i++) {
			MovieClip clip = movieClips.get(i);
			Instance instance = frame.placeMovieClip(clip, null, null, Strings[0] + i, null);
			SymbolPlacement placement = new SymbolPlacement();
			placement.setInstance(instance);
			overlays.add(placement);
			if (stopped2) {
				break;
			}
		}
	}

	/**
	 * Responds to section events
	 * 
	 * @param window
	 */
	private void onSection(Window2 window) {}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Frame appendFrame() {
		//Every appended frame advances the elapsed time
		return appendTimedFrame(true);
	}

	/**
	 * Appends a timed frame.
	 * 
	 * @param timed
	 */
	public Frame appendTimedFrame(boolean timed) {
		//Keep track of time for later operations
		if (timed) {
			elapsed += scale;
		}
		return super.appendFrame();
	}

	/**
	 * Draws the ElementClip background.
	 * 
	 * @param frame
	 */
	protected void drawBackground(Frame frame) {
		// Render the clip background
		Color colour = element.getBackground();
		int w = element.getWidth();
		int h = element.getHeight();
		Shape shape = new Shape();
		shape.defineFillStyle(new com.cyravik.flash.structs.Color(colour.getRed(), colour.getGreen(),
		           colour.getBlue()));
		shape.setLeftFillStyle(1);
		shape.line(w, 0.0);
		shape.line(w, h);
		shape.line(0.0, h);
		shape.line(0.0, 0.0);
		frame.placeSymbol(shape, new Transform(0.0, 0.0), null);
	}

	/**
	 * Draws the ElementClip hit area.
	 * 
	 * @param frame
	 */
	protected void drawHitArea(Frame frame) throws Exception {
		//Create an invisible button
		int w = element.getWidth();
		int h = element.getHeight();
		Shape shape = new Shape();
		shape.defineFillStyle(new AlphaColor(0, 0, 0, 1));
		shape.setLeftFillStyle(1);
		shape.line(w, 0.0);
		shape.line(w, h);
		shape.line(0.0, h);
		shape.line(0.0, 0.0);
		Button button = new Button(true);
		button.addLayer(shape, new Transform(0.0, 0.0), null, 1, true, true, true, true);
		int id = getAvailableDepth();
		setAvailableDepth(64000);
		//We want this depth to be as high as poss.
		frame.placeMovieClip(button, new Transform(0.0, 0.0), null, Strings[15], null);
		setAvailableDepth(id);
	}

	/**
	 * Converts a time to frames.
	 * 
	 * @param time
	 */
	protected int toFrames(double time) {
		return ((int) Math.ceil(time / scale)) + 2;
	}

	/**
	 * Sets frame actions.
	 * 
	 * @throws IOException
	 */
	protected void applyFrameActions() throws IOException {
		int[] frames = getSectionFrames();
		int start = frames[0];
		int end = frames[1];
		log.debug(Strings[23] + start + Strings[20] + end);
		if (start == 0 || end == 0) {
			return;
		}
		Actions actions;
		if (start > 2 && start < getFrameCount()) {
			actions = getFrame(start).actions(8);
			actions.push(0);
			actions.push(Strings[5]);
			actions.getVariable();
			actions.push(Strings[21]);
			actions.callMethod();
			actions.pop();
			actions.end();
			actions.done();
		}
		if (end == start) {
			end++;
		}
		if (end > 2 && end < getFrameCount()) {
			actions = getFrame(end).actions(8);
			actions.push(0);
			actions.push(Strings[5]);
			actions.getVariable();
			actions.push(Strings[22]);
			actions.callMethod();
			actions.pop();
			actions.end();
			actions.done();
		}
	}

	/**
	 * Returns start/end frame bounds for a section
	 */
	protected int[] getSectionFrames() {
		int start = 0;
		int end = 0;
		Window2 window = (Window2) element.findChild(Window2.class);
		if (window != null) {
			start = toFrames(window.getStartOffset());
			end = toFrames(window.getEndOffset());
		}
		return new int[] {
		    start,
		    end
		};
	}

	/**
	 * Estimates the number of frames of this clip.
	 */
	public int getEstimatedFrames() {
		return (int) Math.ceil(element.getSpan() / scale) + 2;
	}

	/**
	 * First step of decoding a string constant; single characters are toggled here.
	 */
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1)
			cs[0] ^= 0xe;
		return cs;
	}

	/**
	 * Decodes a string constant with a rotating five-value XOR key.
	 */
	private static String decode(char[] cs) {

		for (int i = 0, len = cs.length; i < len; i++) {
			cs[i] ^= (char) ((i % 5) == 1 ? 0x4 : ((i % 5) == 2 ? 0x9 : ((i % 5) == 3 ? 0x11 : ((i % 5) == 0 ? 0x7b
			           : 0xe))));

		}
		return new String(cs).intern();
	}
	private static final String[] Strings;
	static {
		String[] strings = new String[24];
		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		strings[2] = decode(toChars(""));
		strings[3] = decode(toChars(""));
		strings[4] = decode(toChars(""));
		strings[5] = decode(toChars(""));
		strings[6] = decode(toChars(""));
		strings[7] = decode(toChars(""));
		strings[8] = decode(toChars(""));
		strings[9] = decode(toChars(""));
		strings[10] = decode(toChars(""));
		strings[11] = decode(toChars(""));
		strings[12] = decode(toChars(""));
		strings[13] = decode(toChars(""));
		strings[14] = decode(toChars(""));
		strings[15] = decode(toChars(""));
		strings[16] = decode(toChars(""));
		strings[17] = decode(toChars(""));
		strings[18] = decode(toChars(""));
		strings[19] = decode(toChars(""));
		strings[20] = decode(toChars(""));
		strings[21] = decode(toChars(""));
		strings[22] = decode(toChars(""));
		strings[23] = decode(toChars(""));
		Strings = strings;
		log = LoggerFactory.getLogger(decode(toChars("")));
		cache = new HashMap<String, Object>();
		objects = new ArrayList<Object>();
		styles = new HashMap<Page, ClippedImage>();
		queue = new ArrayList<Page>();
	}
}
