/*
 * Singleton that drives a timed playback of the current document's slides; its sound clips are
 * loaded once, during class initialisation. startTransition snapshots every slide into SlideSpans,
 * saves the current page and tool, switches the tracker to time selection, disables the UI except
 * two actions, pushes a ModalEventQueue and starts a SegmentPlayer on the snapshots.
 * endTransition, which the queue calls on Escape, pops the queue, stops and joins the player, then
 * schedules TransitionEndTask on the event thread, and that task restores UI state through the
 * static accessors.
 */
package com.lorrodor.shasta.playback;

import com.lorrodor.shasta.action4.SelectableMenuAction;
import com.lorrodor.shasta.action4.ToggleAction;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.ui2.ActionMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.AppContext;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;
import java.util.List;

import javax.sound.sampled.Clip;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SlideTransition {
	
	private static final Logger logger;
	/**
	 * Created last in the static block, after strings and logger, because the constructor reads
	 * both.
	 */
	private static final SlideTransition instance;
	
	public static SlideTransition getInstance() {
		return instance;
	}
	
	// Member vars
	private boolean active = false;
	/**
	 * Player for the running transition, null when idle; the active flag above makes every
	 * endTransition call after the first one return without work.
	 */
	private SegmentPlayer runner;
	/**
	 * Page that was current at start; TransitionEndTask sends it to the EventDispatcher when the
	 * end flag is true.
	 */
	private Page previousSlide;
	private EventQueue eventQueue;
	/**
	 * Filter pushed onto the system queue while a transition runs; null otherwise.
	 */
	private ModalEventQueue eventFilter;
	/**
	 * Tool action selected before the transition; TransitionEndTask restores it.
	 */
	private com.lorrodor.shasta.action.BaseAction pendingAction;
	
	// Audio control tracks
	private Clip clip;
	/**
	 * Four copies of one sound, so up to four plays can overlap; the pool triggers take the first
	 * clip that is not active.
	 */
	private Clip[] pageClips;
	private Clip[] clickClips;
	
	/**
	 * Read by TransitionEndTask: while set, each ended transition increments Node.globalCounter.
	 */
	public static boolean loopGuard;
		
	/**
	 * Runs once, from the static block. All three resources are extracted before any clip loads,
	 * so a failed extraction leaves every clip field null; the error is logged, not thrown.
	 */
	private SlideTransition() {
		super();
	
		try {
			File mp3 = extractResource(strings[1]);
			File pingWav = extractResource(strings[4]);
			File clickWav = extractResource(strings[3]);

			// load the control track
			clip = com.lorrodor.yodeler.QSoundUtilities.loadSoundClip(mp3);
		
			// open a pool of page clips
			pageClips = new Clip[4];
			for(int i=0; i<pageClips.length; i++)
				pageClips[i] = com.lorrodor.yodeler.QSoundUtilities.loadSoundClip(pingWav);
		
			// clicks pool
			clickClips = new Clip[4];
			for(int i=0; i<clickClips.length; i++)
				clickClips[i] = com.lorrodor.yodeler.QSoundUtilities.loadSoundClip(clickWav);
		}
		catch(Exception ex) {
			logger.error(strings[2], ex);
		}		
	}
	
	/**
	 * Returns without effect unless the current document is a Document2; width and totalTime are
	 * passed unchanged to the SegmentPlayer.
	 */
	public void startTransition(int width, int totalTime) {
		com.lorrodor.shasta.document.DocumentItem document = com.lorrodor.shasta.document.DocumentManager.getInstance().getDocument();
		if(!(document instanceof Document2)) {
			return;
		}
		
		Document2 project = (Document2)document;
		
		// save all of the current slides
		ItemGroup page = project.getItems3();
		java.util.ArrayList<SlideSpan> scans = new java.util.ArrayList<SlideSpan>();
		
		// Captures each child page's visibility, start and span, so the player works from a fixed
		// snapshot.
		for(int i=0; i<page.getChildCount(); i++) {
			Page slide = page.childAt(i);
			scans.add(new SlideSpan(slide, slide.isVisible(), slide.getStartOffset(), 
				slide.getSpan()));
		}
		
		// save our previous slide
		previousSlide = AppContext.getCurrentPage();
		
		// switch to time selection
		com.lorrodor.shasta.selectionpanel.ActionTracker.getInstance()
			.setMode(com.lorrodor.shasta.selectionpanel.TrackEvent.TIME_SELECT);
		
		// save the current selection
		pendingAction = SelectableMenuAction.instance.getSelectedAction();
		
		// select the time button in the toolbar
		SelectableMenuAction.instance.setSelectedAction(ToggleAction.instance);
		
		// disable all controls in the UI while transition is running
		disableControls();
		
		// re-enable the pan tool button and the time button
		SelectableMenuAction.instance.setEnabled(true);
		// Re-enabled after disableControls, so that pass cannot leave them off.
		ToggleAction.instance.setEnabled(true);
		
		// collect the buttons bound to the pan tool; only they still get mouse events
		List<AbstractButton> permitted = new java.util.LinkedList<AbstractButton>();
		
		// Each ButtonPropertySync listener on SelectableMenuAction contributes its button; these
		// buttons form the filter's whitelist for mouse input.
		PropertyChangeListener[] list = SelectableMenuAction.instance.getPropertyChangeListeners();
		for(int i=0, sz_list_0=list.length; i<sz_list_0; ++i) {
			PropertyChangeListener it = list[i];
			if(it instanceof com.lorrodor.shasta.action.ButtonPropertySync) {
				permitted.add(((com.lorrodor.shasta.action.ButtonPropertySync)it).getButton());
			}
		}
		
		JFrame frame = com.lorrodor.shasta.app.Application.getInstance().getFrame();
		
		// install ourselves on the modal loop
		eventFilter = new ModalEventQueue(this, frame, permitted);
		eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		eventQueue.push(eventFilter);
		
		active = true;
		
		// The player gets the project's frame rate, the given width and total time, and the
		// snapshots; endTransition's join waits for it to finish.
		runner = new SegmentPlayer(this, project.getBounds().getFrameRate(), width, totalTime,
			scans);
		runner.start();
	}
	
	/**
	 * m is forwarded to TransitionEndTask and decides whether the previous slide is reselected.
	 * The method returns at once when inactive, so a repeated call, such as an Escape press
	 * followed by its release, has no effect.
	 */
	public void endTransition(final boolean m) {
		if(!active)
			return;
		
		active  = false;
		
		// uninstall modal loop block
		if(eventFilter != null) {
			// Popped first, so normal input resumes even while the join below waits.
			eventFilter.pop();
			eventFilter = null;
		}
		
		if (runner != null) {
			// runner is cleared before the blocking join; the caller waits until the player has
			// exited after requestStop.
			SegmentPlayer s = runner;
			runner = null;
			s.requestStop();
			
			try {
				s.join();
			}
			catch(Exception ex) {
				logger.error(ex);
			}
		}
		
		// UI restoration is queued on the event thread and runs after the events already pending.
		SwingUtilities.invokeLater(new TransitionEndTask(this, m));
	}
	
	public boolean isActive() {
		return active;
	}
	
	/**
	 * Copies the resource at strings[0] + name into a file of the same name in the temp directory,
	 * closing the stream even when the copy fails; exceptions propagate to the constructor.
	 */
	private File extractResource(String name) throws Exception {
		// Copy the bundled resource to a file so it can be loaded as a sound clip
		File tmp = new File(FileUtils.getTempDirectory(),name);
		InputStream tmpRead = null;
		
		try {
			tmpRead = QResourceManager.getInstance().getResourceAsStream(strings[0] + name);
			FileUtils.copyStreamToFile(tmpRead, tmp);
		}
		finally {
			StreamUtils.closeQuietly(tmpRead);
		}
		
		return tmp;
	}
	
	Clip getClip() {
		return clip;
	}
	
	Clip[] getPageClips() {
		return pageClips;
	}
	
	Clip[] getClickClips() {
		return clickClips;
	}
	
	/**
	 * Gathers ActionMenus and BaseActions from the menu bar, and ToolBarPanels and button actions
	 * from the frame's component tree, then turns all of them off.
	 */
	private void disableControls() {
		JFrame frame = com.lorrodor.shasta.app.Application.getInstance().getFrame();
		
		List<com.lorrodor.shasta.action.BaseAction> actions = new java.util.LinkedList<com.lorrodor.shasta.action.BaseAction>();
		List<ActionMenu> menus = new java.util.LinkedList<ActionMenu>();
		List<ToolBarPanel> panels = new java.util.LinkedList<ToolBarPanel>();
		
		// scan menus
		JMenuBar bar = frame.getJMenuBar();
		for(int i=0; i<bar.getMenuCount(); i++) {
			collectMenuItems(bar.getMenu(i), menus, actions);
		}
		
		// scan panels
		collectComponents(frame, panels, actions);
		
		// disable menus
		for(java.util.Iterator<ActionMenu> itr=menus.iterator(); itr.hasNext(); ) {
			itr.next().setUpdateEnabled(false);
		}
		
		// disable tool bar panels + buttons
		for(java.util.Iterator<ToolBarPanel> itr=panels.iterator(); itr.hasNext(); ) {
			itr.next().setItemsEnabled(false);
		}
		
		// disable actions
		for(java.util.Iterator<com.lorrodor.shasta.action.BaseAction> itr=actions.iterator(); itr.hasNext(); ) {
			com.lorrodor.shasta.action.BaseAction this_1 = itr.next();
			this_1.setEnabled(false);
		}
	}
	
	/**
	 * Same scan as disableControls, but an action is re-enabled only if isApplicable, so actions
	 * invalid in the current state stay off.
	 */
	private void enableControls() {
		JFrame frame = com.lorrodor.shasta.app.Application.getInstance().getFrame();
		
		List<com.lorrodor.shasta.action.BaseAction> actions = new java.util.LinkedList<com.lorrodor.shasta.action.BaseAction>();
		List<ActionMenu> menus = new java.util.LinkedList<ActionMenu>();
		List<ToolBarPanel> panels = new java.util.LinkedList<ToolBarPanel>();
		
		// scan menus
		JMenuBar bar = frame.getJMenuBar();
		for(int i=0; i<bar.getMenuCount(); i++) {
			collectMenuItems(bar.getMenu(i), menus, actions);
		}
		
		// scan panels
		collectComponents(frame, panels, actions);
		
		// enable menus
		for(java.util.Iterator<ActionMenu> itr=menus.iterator(); itr.hasNext(); ) {
			itr.next().setUpdateEnabled(true);
		}

		// enable tool bar panels + buttons
		for(java.util.Iterator<ToolBarPanel> itr=panels.iterator(); itr.hasNext(); ) {
			itr.next().setItemsEnabled(true);
		}
		
		// enable actions
		for(java.util.Iterator<com.lorrodor.shasta.action.BaseAction> itr=actions.iterator(); itr.hasNext(); ) {
			com.lorrodor.shasta.action.BaseAction this_2 = itr.next();
			this_2.setEnabled(this_2.isApplicable());
		}
	}
	
	/**
	 * Recursive: a JMenu is recorded if it is an ActionMenu, and its items are visited; a leaf
	 * item adds its BaseAction. Null items, which JMenu.getItem returns for separators, are
	 * skipped, and the contains checks keep each entry listed once.
	 */
	private void collectMenuItems(JMenuItem menu, List<ActionMenu> menus, List<com.lorrodor.shasta.action.BaseAction> actions) {
		if(menu == null)
			return;
		
		if(menu instanceof JMenu) {
			if(menu instanceof ActionMenu) {
				ActionMenu m = (ActionMenu)menu;
				if(!menus.contains(m))
					menus.add(m);
			}
			
			JMenu m = (JMenu)menu;
			for(int i=0; i<m.getItemCount(); i++) {
				collectMenuItems(m.getItem(i), menus, actions);
			}
			
			return;
		}
		
		Action a = menu.getAction();
		if((a == null) || !(a instanceof com.lorrodor.shasta.action.BaseAction))
			return;
			
		com.lorrodor.shasta.action.BaseAction action = (com.lorrodor.shasta.action.BaseAction)a;
		if(actions.contains(action))
			return;
		else
			actions.add(action);
	}
	
	/**
	 * Depth-first: ToolBarPanels are recorded, buttons add their BaseAction and are not descended
	 * into, and other containers are recursed; the action list is shared with the menu scan, so
	 * duplicates are not added.
	 */
	private void collectComponents(Container p, List<ToolBarPanel> panels, List<com.lorrodor.shasta.action.BaseAction> actions) {
		if(p instanceof ToolBarPanel) {
			ToolBarPanel this_3 = (ToolBarPanel)p;
			if(!panels.contains(this_3))
				panels.add(this_3);
		}
		
		Component[] items = p.getComponents();
		for(int i=0; i<items.length; i++) {
			if(items[i] instanceof AbstractButton) {
				AbstractButton b = (AbstractButton)items[i];
				
				if(b.getAction() instanceof com.lorrodor.shasta.action.BaseAction) {
					com.lorrodor.shasta.action.BaseAction a = (com.lorrodor.shasta.action.BaseAction)b.getAction();
					if(!actions.contains(a))
						actions.add(a);
				}
				
				continue;
			}
			
			if(items[i] instanceof Container) {
				collectComponents((Container)items[i], panels, actions);
			}
		}
	}
	
	/**
	 * These accessors let TransitionEndTask read and reset private state; the setters return the
	 * value they store.
	 */
	static void enableControlsOf(SlideTransition o) {
		o.enableControls();
	}
	
	static com.lorrodor.shasta.action.BaseAction getPendingAction(SlideTransition o) {
		return o.pendingAction;
	}
	
	static com.lorrodor.shasta.action.BaseAction setPendingAction(SlideTransition o, com.lorrodor.shasta.action.BaseAction x) {
		return o.pendingAction = x;
	}
	
	static Page getPreviousSlide(SlideTransition o) {
		return o.previousSlide;
	}
	
	static Page setPreviousSlide(SlideTransition o, Page x) {
		return o.previousSlide = x;
	}
	
	static Logger getLogger() {
		return logger;
	}
	
	// strings
	private static final String[] strings;
	
	private static final String sdefault(String str) {
		return sunscram(sscramb(str));
	}

	private static final char[] sscramb(String str) {
		char[] buffer = str.toCharArray();
		if(buffer.length == 1)
			buffer[0] ^= 0x15;
		return buffer;
	}

	private static final String sunscram(char[] buffer) {
		return new String(sunscrm(buffer)).intern();
	}

	private static final char[] sunscrm(char[] buffer) {
		for(int i=0, sz_0=buffer.length; i<sz_0; ++i) {
			buffer[i] = (char)(buffer[i]^( i%5 == 0 ? 40 : (i%5 == 1) ? 90 : (i%5 == 2) ? 1 : (i%5 == 3) ? 103 : 21 ));
		}
		return buffer;
	}
	static {
		// Fills the five slots in order; index 0 is the resource path prefix, and the other slots
		// are read by the constructor.
		strings = new String[5];
		int i = 0;
		String s = null;
		
		s = sdefault("");
		strings[i++] = s;
		
		s = sdefault("");
		strings[i++] = s;
		
		s = sdefault("");
		strings[i++] = s;
		
		s = sdefault("");
		strings[i++] = s;
		
		s = sdefault("");
		strings[i++] = s;
		
		// the strings must be ready before the logger and the instance are created
		logger = LogManager.getLogger(sdefault(""));
		instance = new SlideTransition();
	}
}
