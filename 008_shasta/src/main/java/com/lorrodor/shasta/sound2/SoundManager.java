package com.lorrodor.shasta.sound2;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.action.ButtonPropertySync;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.SelectableMenuAction;
import com.lorrodor.shasta.action4.ToggleAction;
import com.lorrodor.shasta.toolbar.ToolBar;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui5.ViewMode;
import com.lorrodor.shasta.timeline.ZoomManager;
import com.lorrodor.shasta.ui.RefreshingMenu;
import com.lorrodor.shasta.util.FactoryHolder;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.yodeler.QSoundUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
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

public class SoundManager
{
	private static final Logger logger;

	/** Singleton instance managed by the SoundManager. */
	private static final SoundManager instance;

	/** Cached playback state of the media shelf. */
	private boolean playing = false;

	/** A thread that plays back viewlet selections. */
	private SoundTrackPlayer loopThread;

	/** Page that was selected when playback started. */
	private Page selection;

	/** Original event queue for the application. */
	private EventQueue eventQueue;

	/** Modal event queue that will filter menu events. */
	private SelectionEventQueue selectionEventQueue;

	/** Cached action that was selected when the selection mode was committed. */
	private BaseAction selectedAction;

	/** Handle to a pre-cached click sound. */
	private Clip clickClip;

	/** Array of multiple/cached handles to button sounds. */
	private Clip[] buttonClips;

	/** Array of multiple/cached handles to menu sounds. */
	private Clip[] menuClips;

	static public boolean traceEnabled = false;

	private static final String[] strings;

	static
	{
		String[] decoded = new String[5];
		int state = -1;
		do
		{
			String str = xorString(xorChars(""));
			switch(state)
			{
				default:
				{
					decoded[0] = str;
					state = 0;
					break;
				}

				case 0:
				{
					decoded[1] = str;
					state = 1;
					break;
				}

				case 1:
				{
					decoded[2] = str;
					state = 2;
					break;
				}

				case 2:
				{
					decoded[3] = str;
					state = 3;
					break;
				}

				case 3:
				{
					decoded[4] = str;
					state = -1;
					break;
				}
			}
		}
		while (state > -1);
		strings = decoded;
		logger = LogManager.getLogger(xorString(xorChars("")));
		instance = new SoundManager();
	}

	/**
	 * Returns the singleton instance for this class.
	 *
	 * @return SoundManager
	 */
	public static SoundManager getInstance()
	{
		return instance;
	}

	/**
	 * Private constructor; the class is only meant to be used through
	 * the singleton getInstance() method.  Loads the sound clips.
	 */
	private SoundManager()
	{
		try
		{
			File clickClipFile = loadClipFile(strings[1]);
			File buttonClipFile = loadClipFile(strings[0]);
			File menuClipFile = loadClipFile(strings[2]);
			clickClip = QSoundUtilities.loadSoundClip(clickClipFile);

			buttonClips = new Clip[4];
			for (int counter = 0; counter < buttonClips.length; ++counter)
			{
				buttonClips[counter] = QSoundUtilities.loadSoundClip(buttonClipFile);
			}

			menuClips = new Clip[4];
			for (int counter = 0; counter < menuClips.length; ++counter)
			{
				menuClips[counter] = QSoundUtilities.loadSoundClip(menuClipFile);
			}

		}
		catch (Exception e)
		{
			logger.error(strings[3], e);
		}
	}

	/**
	 * Starts playback of the document's pages on a background thread.
	 * Menus and actions are disabled and events are filtered through a
	 * modal event queue until playback is stopped.
	 *
	 * @param startFrame indicates what frame playback will commence.
	 * @param endFrame indicates the last frame to be played back.
	 */
	public void startSelection(int startFrame, int endFrame)
	{
		boolean zoomBtn = traceEnabled;
		DocumentItem old = DocumentManager.getInstance().getDocument();
		if (!(old instanceof Document2))
		{
			return;
		}
		Document2 baseDocument = (Document2) old;
		ItemGroup slides = baseDocument.getItems3();
		ArrayList selectionList = new ArrayList();

		enterSelectionMode:
		{
			for (int counter = 0; counter < slides.getChildCount(); ++counter)
			{
				Page curr = slides.childAt(counter);
				selectionList.add(new SelectionEntry(
					curr, curr.isVisible(), curr.getStartOffset(), curr.getSpan()));
				if (zoomBtn)
				{
					break enterSelectionMode;
				}
			}

			selection = FactoryHolder.getCurrentPage();
			ZoomManager.getInstance().setViewMode(ViewMode.TIME_SELECT);
			selectedAction = SelectableMenuAction.instance.getSelectedAction();
			SelectableMenuAction.instance.setSelectedAction(ToggleAction.instance);
			disableMenus();
			SelectableMenuAction.instance.setEnabled(true);
			ToggleAction.instance.setEnabled(true);
		}
		List actionButtons = new LinkedList();

		for (PropertyChangeListener ls : SelectableMenuAction.instance.getPropertyChangeListeners())
		{
			if (ls instanceof ButtonPropertySync)
			{
				actionButtons.add(((ButtonPropertySync) ls).getButton());
			}

			if (zoomBtn)
			{
				break;
			}
		}

		JFrame frame = AppConfig.getInstance().getFrame();
		selectionEventQueue = new SelectionEventQueue(this, frame, actionButtons);
		eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		eventQueue.push(selectionEventQueue);
		playing = true;
		loopThread = new SoundTrackPlayer(this, baseDocument.getBounds().getSoundTrack(),
			startFrame, endFrame, selectionList);
		loopThread.start();
	}

	/**
	 * Stops playback: removes the modal event queue, stops and joins the
	 * playback thread and restores the menus on the event thread.<p>If the
	 * <code>restoreSelection</code> flag is enabled then the page that was
	 * selected before playback will be selected again.
	 */
	public void stopSelection(boolean restoreSelection)
	{
		if (!playing)
		{
			return;
		}
		playing = false;

		if (selectionEventQueue != null)
		{
			selectionEventQueue.pop();
			selectionEventQueue = null;
		}

		if (loopThread != null)
		{
			SoundTrackPlayer localLoop = loopThread;
			loopThread = null;
			localLoop.stopPlayback();
			try
			{
				localLoop.join();
			}
			catch (Exception e)
			{
				logger.error(e);
			}
		}

		SwingUtilities.invokeLater(new RestoreSelectionTask(this, restoreSelection));
	}

	/**
	 * This method will look to see if this SoundManager instance
	 * is currently engaged in playing back a range of slides.
	 *
	 * @return true if this SoundManager instance is playing media within the document.
	 */
	public boolean isPlaying()
	{
		return playing;
	}

	/**
	 * Copies a named resource into a file in the cache directory.
	 *
	 * @param path String containing the path to a resource
	 *   intended to be copied out of the application jar file.
	 * @return a File reference with the contents of the named resource.
	 * @throws Exception if attempting to load a named resource
	 *   isn't feasible for any reason.
	 */
	private File loadClipFile(String path) throws Exception
	{
		File file = new File(FileUtils.getTempDirectory(), path);
		InputStream in = null;
		try
		{
			in = QResourceManager.getInstance().getResourceAsStream(strings[4] + path);

			FileUtils.copyStreamToFile(in, file);
		}
		finally
		{
			IoUtils.closeQuietly(in);
		}
		return file;
	}

	/**
	 * Returns the cached click clip.
	 *
	 * @return Clip
	 */
	Clip getClickClip()
	{
		return clickClip;
	}

	/**
	 * Returns the cached button clips.
	 *
	 * @return Clip[]
	 */
	Clip[] getButtonClips()
	{
		return buttonClips;
	}

	/**
	 * Returns the cached menu clips.
	 *
	 * @return Clip[]
	 */
	Clip[] getMenuClips()
	{
		return menuClips;
	}

	/**
	 * Disables the menus, themed containers and actions of the main frame
	 * while playback is running.
	 */
	private void disableMenus()
	{
		boolean reportFlag = traceEnabled;
		JFrame mainFrame = AppConfig.getInstance().getFrame();
		List actions = new LinkedList();
		List moduleList = new LinkedList();
		List screenList = new LinkedList();
		JMenuBar bar = mainFrame.getJMenuBar();

		collect:
		{
			for (int idx = 0; idx < bar.getMenuCount(); ++idx)
			{
				collectMenuActions(bar.getMenu(idx), moduleList, actions);
				if (reportFlag)
				{
					break collect;
				}
			}

			collectContainerActions(mainFrame, screenList, actions);
		}

		Iterator loop = moduleList.iterator();
		menus:
		{
			while (loop.hasNext())
			{
				RefreshingMenu rm = (RefreshingMenu) loop.next();
				rm.setAutoRefresh(false);
				if (reportFlag)
				{
					break menus;
				}
			}
			loop = screenList.iterator();
		}
		screens:
		{
			while (loop.hasNext())
			{
				ToolBar rs = (ToolBar) loop.next();
				rs.setActive(false);
				if (reportFlag)
				{
					break screens;
				}
			}
			loop = actions.iterator();
		}
		while (loop.hasNext())
		{
			BaseAction action = (BaseAction) loop.next();
			action.setEnabled(false);
			if (reportFlag)
			{
				break;
			}
		}
	}

	/**
	 * Re-enables the menus and themed containers of the main frame and
	 * restores each action's enabled state after playback.
	 */
	private void enableMenus()
	{
		boolean zoomMode = traceEnabled;
		JFrame frame = AppConfig.getInstance().getFrame();
		List actions = new LinkedList();
		List menus = new LinkedList();
		List screens = new LinkedList();
		JMenuBar bar = frame.getJMenuBar();

		collect:
		{
			for (int idx = 0; idx < bar.getMenuCount(); ++idx)
			{
				collectMenuActions(bar.getMenu(idx), menus, actions);
				if (zoomMode)
				{
					break collect;
				}
			}
			collectContainerActions(frame, screens, actions);
		}

		Iterator loop = menus.iterator();
		menuLoop:
		{
			while (loop.hasNext())
			{
				RefreshingMenu rm = (RefreshingMenu) loop.next();
				rm.setAutoRefresh(true);
				if (zoomMode)
				{
					break menuLoop;
				}
			}
			loop = screens.iterator();
		}

		screenLoop:
		{
			while (loop.hasNext())
			{
				ToolBar rs = (ToolBar) loop.next();
				rs.setActive(true);
				if (zoomMode)
				{
					break screenLoop;
				}
			}
			loop = actions.iterator();
		}

		while (loop.hasNext())
		{
			BaseAction action = (BaseAction) loop.next();
			action.setEnabled(action.isApplicable());
			if (zoomMode)
			{
				break;
			}
		}
	}

	/**
	 * This private helper method will recursively examine
	 * a swing menu item and all of its child items in
	 * order to populate local module and action collections.
	 */
	private void collectMenuActions(JMenuItem item, List moduleList, List actionList)
	{
		boolean val = traceEnabled;
		if (item == null)
		{
			return;
		}

		if (item instanceof JMenu)
		{
			if (item instanceof RefreshingMenu)
			{
				RefreshingMenu rm = (RefreshingMenu) item;
				if (!moduleList.contains(rm))
				{
					moduleList.add(rm);
				}
			}

			JMenu menu = (JMenu) item;
			for (int i = 0; i < menu.getItemCount(); ++i)
			{
				collectMenuActions(menu.getItem(i), moduleList, actionList);
				if (val)
				{
					return;
				}
				if (val)
				{
					break;
				}
			}

			if (!val)
			{
				return;
			}
		}

		Action action = item.getAction();
		if (action != null && action instanceof BaseAction)
		{
			BaseAction sa = (BaseAction) action;
			if (!actionList.contains(sa))
			{
				actionList.add(sa);
			}
		}
	}

	/**
	 * Recursively collects the Theme containers and the ShastaActions of
	 * the buttons found within the supplied container.
	 */
	private void collectContainerActions(Container container, List screenList, List actionList)
	{
		boolean com = traceEnabled;
		if (container instanceof ToolBar)
		{
			ToolBar rs = (ToolBar) container;
			if (!screenList.contains(rs))
			{
				screenList.add(rs);
			}
		}

		Component[] comps = container.getComponents();

		for (int counter = 0; counter < comps.length; ++counter)
		{
			Component component = comps[counter];
			if (component instanceof AbstractButton)
			{
				AbstractButton button = (AbstractButton) component;
				if (button.getAction() instanceof BaseAction)
				{
					BaseAction action = (BaseAction) button.getAction();
					if (!actionList.contains(action))
					{
						actionList.add(action);
					}
				}
				if (!com)
				{
					continue;
				}
			}

			if (component instanceof Container)
			{
				collectContainerActions((Container) component, screenList, actionList);
			}

			if (com)
			{
				break;
			}
		}
	}

	/**
	 * This is a package private method that can be used to reset
	 * the menus to their normal state.
	 *
	 * @param manager a SoundManager instance that should be updated.
	 */
	static void restoreMenus(SoundManager manager)
	{
		manager.enableMenus();
	}

	/**
	 * This is a package private accessor for the action that was
	 * selected before playback started.
	 *
	 * @return a BaseAction instance representing the action that was
	 * selected immediately before playback started.
	 */
	static BaseAction getSelectedAction(SoundManager manager)
	{
		return manager.selectedAction;
	}

	/**
	 * This is a package private mutator for the action that was
	 * selected before playback started.
	 */
	static BaseAction setSelectedAction(SoundManager manager, BaseAction action)
	{
		manager.selectedAction = action;
		return action;
	}

	/**
	 * This is a package private accessor for the page that was
	 * selected before playback started.
	 *
	 * @return the Page that was selected immediately before playback started.
	 */
	static Page getSelection(SoundManager manager)
	{
		return manager.selection;
	}

	/**
	 * This is a package private mutator for the page that was
	 * selected before playback started.
	 */
	static Page setSelection(SoundManager manager, Page page)
	{
		manager.selection = page;
		return page;
	}

	/**
	 * Package private accessor for the logger.
	 */
	static Logger getLogger()
	{
		return logger;
	}

	private static String xorString(char[] chars)
	{
		for (int i = 0; i < chars.length; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 33;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 67;
					break;
				default:
					key = 103;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars).intern();
	}

	private static char[] xorChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 0x67);
		}
		return chars;
	}
}
