/*
 * Singleton that owns the sound clips and the state of one timed transition at a time.
 * startTransition snapshots the page offsets, saves the selected page and the context-menu action,
 * switches the timeline to time selection, disables actions, pushes a ModalEventQueue and starts a
 * SlideRunner. finishTransition clears switching, joins the runner and calls restoreState, which
 * undoes those steps. A non-null runner marks a transition in progress. The triggers reach the
 * clip pools through package-private getters.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.selectionpanel.TrackEvent;
import com.lorrodor.shasta.action.ActionEnabler;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ButtonPropertySync;
import com.lorrodor.shasta.ui.action.ContextMenuAction;
import com.lorrodor.shasta.ui.action.LogToggleAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.ViewLookup;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.timeline.SelectionMode;
import com.lorrodor.shasta.timeline.ZoomManager;
import com.lorrodor.yodeler.QSoundUtilities;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.sound.sampled.Clip;
import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * The SoundManager class runs the timed slide transition: it switches to time selection mode,
 * blocks input outside the toolbar buttons and provides the sound clips played meanwhile.
 */
public final class SoundManager
{
	/**
	 * Shared counter read by the queue, trigger and transition code. Any non-zero value makes
	 * their scanning loops stop after the first item. SecondaryClipTrigger increments it.
	 */
	public static int guard;

	private final static Logger log;
	private final static SoundManager instance;
	private EventQueue eventQueue;
	private ModalEventQueue modalQueue;
	private SlideRunner runner;
	private BaseAction savedLayout;
	private Page savedSlide;
	private boolean slideRestore;
	private boolean switching = false;

	private Clip clickClip;
	private Clip[] selectClips;
	private Clip[] slideClips;

	/**
	 * Entries 1 to 3 name the bundled sound resources and entry 4 is their lookup prefix. The
	 * others are log messages.
	 */
	private static final String[] strings;


	public static SoundManager getInstance()
	{
		return instance;
	}
	
	
	/**
	 * The strings and the logger are assigned before the instance is built, because the
	 * constructor reads both.
	 */
	static 
	{
		String[] s = new String[7];
		s[0] = decodeString(toCharBuffer(""));
		s[1] = decodeString(toCharBuffer(""));
		s[2] = decodeString(toCharBuffer(""));
		s[3] = decodeString(toCharBuffer(""));
		s[4] = decodeString(toCharBuffer(""));
		s[5] = decodeString(toCharBuffer(""));
		s[6] = decodeString(toCharBuffer(""));
		strings = s;
		log = LogManager.getLogger(decodeString(toCharBuffer("")));
		instance = new com.lorrodor.shasta.sound.SoundManager();
	}


	/**
	 * Extracts the three sound resources to the cache directory and loads one click clip plus two
	 * pools of four clips each, so up to four select or four slide sounds can overlap. Any failure
	 * is logged, and the fields not yet assigned stay unset.
	 */
	private SoundManager()
	{
		super();
		try
		{
			File clickFile = extractResource(strings[3]);
			File selectFile = extractResource(strings[1]);
			File slideFile = extractResource(strings[2]);
			
			clickClip = QSoundUtilities.loadSoundClip(clickFile);
			selectClips = new Clip[4];
			for (int i = 0; i < selectClips.length; i++)
			{
				selectClips[i] = QSoundUtilities.loadSoundClip(selectFile);
			}
			slideClips = new Clip[4];
			for (int i = 0; i < slideClips.length; i++)
			{
				slideClips[i] = QSoundUtilities.loadSoundClip(slideFile);
			}
		}
		catch (Exception e)
		{
			log.error(strings[0], e);
		}
	}
	

	/**
	 * Enters time selection mode, blocks input outside the toolbar buttons and starts the transition runner.
	 */
	public synchronized void startTransition(int column, int startIndex)
	{
		int guard = SoundManager.guard;
		// A non-null runner means a transition is already active, so a second call is ignored.
		if (runner != null)
		{
			return;
		}
		
		DocumentItem xmlContext = DocumentManager.getInstance().getDocument();
		if (!(xmlContext instanceof Document2))
		{
			return;
		}
		
		// Auto-save is paused here and resumed at the end of restoreState.
		DocumentManager.getInstance().updateAutoSaveTimer(false);
		
		Document2 doc = (Document2)xmlContext;
		ItemGroup container = doc.getItems3();

		List<SlideInfo> offsets = new ArrayList<SlideInfo>();
		setup:
		{
	    for (int i = 0; i < container.getChildCount(); i++)
	    {
	        Page slide = container.childAt(i);
	        // Each page's visibility, start and span are copied into the snapshot that is passed
	        // to SlideRunner.
	        SlideInfo slideInfo = new SlideInfo(slide, slide.isVisible(), slide.getStartOffset(),slide.getSpan());
	        offsets.add(slideInfo);
	        if (guard != 0)
	        {
	            // Leaving the labelled block also skips the page save, the mode switch and the
	            // action changes that follow it.
	            break setup;
	        }
	    }
	
	    savedSlide = ViewLookup.findFirstRootView();
	    ZoomManager.getInstance().setViewMode(TrackEvent.TIME_SELECT);
	    
	    //save current action
	    savedLayout = ContextMenuAction.instance.getAction();
	    
	    //switch action
	    ContextMenuAction.instance.setAction(LogToggleAction.instance);
		ActionEnabler.disableActions();
	    ContextMenuAction.instance.setEnabled(true);
	    LogToggleAction.instance.setEnabled(true);
		}
	    
	    //collect the buttons bound to the context menu action
	    List<AbstractButton> buttons = new LinkedList<AbstractButton>();
	    // The buttons come from the ButtonPropertySync listeners attached to the context menu
	    // action. These buttons are the only targets where the modal queue lets clicks through.
	    PropertyChangeListener[] listeners = ContextMenuAction.instance.getPropertyChangeListeners();
	    for (PropertyChangeListener listener : listeners)
	    {
	    	if (listener instanceof ButtonPropertySync)
			{
				ButtonPropertySync sync = (ButtonPropertySync)listener;
				AbstractButton button = sync.getButton();
				buttons.add(button);
			}
	        if (guard != 0)
	        {
	            break;
	        }
	    }
	    
	    //switch in modal event queue
	    JFrame frame = Application.getInstance().getFrame();
	    modalQueue = new ModalEventQueue(this, frame,  buttons);
	    eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
	    // From this point the modal queue sees every system event, until restoreState pops it.
	    eventQueue.push(modalQueue);
	    
		slideRestore = true;
	    switching = true;
	    // The runner receives the document frame rate, the column and start index as given, and
	    // the page snapshot.
	    runner = new SlideRunner(this, doc.getBounds().getFrameRate(), column, startIndex, offsets);
	    runner.start();
	}


	/**
	 * Clears switching, blocks until the runner thread ends and then restores state. A join
	 * failure is only logged. restoreSlide decides whether the saved page is selected again.
	 */
	public synchronized void finishTransition(boolean restoreSlide)
	{
		slideRestore = restoreSlide;
		switching = false;
		if (runner != null)
		{
			try
			{
				runner.join();
			}
			catch (Exception e)
			{
				log.error(strings[5], e);
			}
		}
		restoreState();
	}
	
	
	private synchronized void restoreState()
	{
		try
		{
			// Waits one second before undoing the transition. An interrupt is only logged, and the
			// restore still goes ahead.
			Thread.sleep(1000);
		}
		catch (Exception e)
		{
			log.error(strings[6], e);
		}
		
		if (modalQueue != null)
		{
			// Popping restores the queue that was active before the push. Nulling the field keeps
			// a repeated restore from popping twice.
			modalQueue.pop();
			modalQueue = null;
		}
	    ActionEnabler.enableActions();
	    
	    //force redraw
	    JFrame frame = Application.getInstance().getFrame();
	     frame.invalidate();
	     frame.repaint();
	    
	    //restore mode
	    ZoomManager.getInstance().setViewMode(TrackEvent.SLIDE_SELECT);

	    //restore action
	    if (savedLayout != null)
	    {
			ContextMenuAction.instance.setAction(savedLayout);
	    }
	    savedLayout = null;
	    switching = false;
	    
	    //reselect slide
	    if (slideRestore && savedSlide != null)
	    {
	    	// The manager passes itself as the source of the selection change.
	    	SelectionModel.getInstance().select(this, savedSlide);	
	    }	    
	    savedSlide = null;
	    
	    DocumentItem xmlContext = DocumentManager.getInstance().getDocument();
	    if (xmlContext instanceof Document2)
	    {
	    	Document2 doc = (Document2)xmlContext;
	    	doc.clearCache();
	    	System.gc();
	    }
	    
		DocumentManager.getInstance().updateAutoSaveTimer(true);
	    // Clearing the runner last is what allows the next startTransition call to proceed.
	    runner = null;
	}
	
	
	public boolean isSwitching()
	{
		return switching;
	}
	

	/**
	 * Copies the named resource, looked up under the prefix in entry 4, into a file of the same
	 * name in the cache directory and returns that file. The stream is closed even when the copy
	 * throws.
	 */
	private File extractResource(String resName) throws Exception
	{
		File cacheDir = com.lorrodor.shasta.util.QSystemUtilities.getCacheDir();
		File res = new File(cacheDir, resName);
		InputStream is = null;
		try 
		{
			is = QResourceManager.getInstance().getResourceAsStream(strings[4] + resName);
			FileUtils.copyStreamToFile(is, res);
		} 
		finally 
		{
			StreamUtils.closeQuietly(is);
		}	
		return res;
	}
	

	Clip getClickClip() 
	{
		return clickClip;
	}
	

	Clip[] getSelectClips() 
	{
		return selectClips;
	}
	

	Clip[] getSlideClips() 
	{
		return slideClips;
	}


	static boolean isSwitchingOf(SoundManager manager)
	{
		return manager.switching;
	}


	static Logger getLogger()
	{
		return log;
	}


	/**
	 * Lets StopSoundTask run restoreState directly, without the runner join done by
	 * finishTransition.
	 */
	static void restoreStateOf(SoundManager manager)
	{
		manager.restoreState();
	}
	
	/**
	 * Returns the string's chars. A one-char string has that char XORed with 17.
	 */
	private static char[] toCharBuffer(String s) 
	{
	char[] c = s.toCharArray();
	if (c.length == 1)
	{
	c[0] ^= 17;
	}
	return c;
	}
	
	/**
	 * Returns an interned string from the array. Each char is XORed in place with one of five
	 * constants, picked by its index modulo 5.
	 */
	private static String decodeString(char[] s) 
	{
	for (int i = 0, len = s.length; i < len; ++i) 
	{
	char e;
	switch (i % 5) 
	{
	case 1:
	e = 30;
	break;
	case 2:
	e = 9;
	break;
	case 3:
	e = 2;
	break;
	case 4:
	e = 17;
	break;
	default:
	e = 109;
	break;
	}
	s[i] ^= e;
	}
	return new String(s).intern();
	}
}
