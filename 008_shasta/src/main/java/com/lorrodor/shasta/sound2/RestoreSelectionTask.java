package com.lorrodor.shasta.sound2;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action4.SelectableMenuAction;
import com.lorrodor.shasta.ui5.ViewMode;
import com.lorrodor.shasta.timeline.ZoomManager;
import com.lorrodor.shasta.view.Node;

import javax.swing.JFrame;

/**
 * Runs on the event thread after playback stops: restores the menus, the
 * view mode and the previously selected action, and optionally re-selects
 * the page that was selected before playback.
 */
class RestoreSelectionTask implements Runnable
{
	final SoundManager sound;
	final boolean restoreSelection;

	RestoreSelectionTask(SoundManager manager, boolean val)
	{
		sound = manager;
		restoreSelection = val;
	}

	@Override
	public void run()
	{
		boolean reportFlag = SoundManager.traceEnabled;
		SoundManager.restoreMenus(sound);
		JFrame frame = AppConfig.getInstance().getFrame();
		frame.invalidate();
		frame.repaint();
		ZoomManager.getInstance().setViewMode(ViewMode.SLIDE_SELECT);
		SelectableMenuAction.instance.setSelectedAction(SoundManager.getSelectedAction(sound));
		SoundManager.setSelectedAction(sound, null);
		if (restoreSelection && SoundManager.getSelection(sound) != null)
		{
			EventDispatcher.getInstance().setValue(this, SoundManager.getSelection(sound));
		}
		SoundManager.setSelection(sound, null);
		if (reportFlag)
		{
			final int num = Node.globalCounter + 1;
			Node.globalCounter = num;
		}
	}
}
