package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.util.LinkedList;
import java.util.List;

import javax.sound.sampled.Clip;
import javax.swing.SwingUtilities;

/**
 * Runs the timed slide transition: steps the time cursor from the start frame through the
 * visible slides, fires the sound triggers of each slide reached and restores the editor state
 * when the end is reached (as 008 sound2.SoundTrackPlayer).
 */
final class SlideRunner extends Thread
{
	final SoundManager soundManager;
	private final int sleepMillis;
	private final int endFrame;
	private final List<SlideInfo> slides;
	private int currentFrame;
	private SlideInfo lastSlide;


	/**
	 * @param soundManager the owning sound manager
	 * @param fps frames per second of the document
	 * @param startFrame frame at which the run starts
	 * @param frameCount number of frames to run
	 * @param slides the slides with their offsets
	 */
	SlideRunner(SoundManager soundManager, int fps, int startFrame, int frameCount, List<SlideInfo> slides)
	{
		super();
		this.soundManager = soundManager;
		this.sleepMillis = (int)(1000.0 / Math.max(1, fps));
		this.currentFrame = startFrame;
		this.endFrame = startFrame + frameCount;
		this.slides = slides;
	}


	public void run()
	{
		LinkedList<SoundTrigger> triggers = new LinkedList<SoundTrigger>();
		boolean clicked = false;
		while (currentFrame <= endFrame && SoundManager.isSwitchingOf(soundManager))
		{
			SlideInfo slide = slideAt(currentFrame);
			while (slide != null && !slide.isVisible())
			{
				currentFrame = slide.getEnd();
				slide = slideAt(currentFrame);
			}
			if (slide == null)
			{
				break;
			}
			if (slide != lastSlide)
			{
				stopAll(triggers);
				Page page = slide.getSlide();
				page.activateTree();
				collectTriggers(page, triggers);
				if (!clicked && !triggers.isEmpty())
				{
					clicked = true;
					Clip clip = soundManager.getClickClip();
					if (clip != null)
					{
						clip.setFramePosition(0);
						clip.start();
					}
				}
				lastSlide = slide;
			}
			SwingUtilities.invokeLater(new IndexedRunnable(currentFrame));
			for (SoundTrigger trigger : triggers)
			{
				trigger.update(currentFrame);
			}
			try
			{
				Thread.sleep(sleepMillis);
			}
			catch (InterruptedException e)
			{
				SoundManager.getLogger().error(e);
			}
			currentFrame += sleepMillis;
		}
		stopAll(triggers);
		if (SoundManager.isSwitchingOf(soundManager))
		{
			// ended by itself: finishTransition did not run
			SwingUtilities.invokeLater(new StopSoundTask(this));
		}
	}


	private SlideInfo slideAt(int frame)
	{
		for (SlideInfo slide : slides)
		{
			if (slide.getOffset() <= frame && frame < slide.getEnd())
			{
				return slide;
			}
		}
		return null;
	}


	private void collectTriggers(Node node, List<SoundTrigger> triggers)
	{
		SoundTrigger trigger = SoundTrigger.create(node);
		if (trigger != null)
		{
			triggers.add(trigger);
		}
		for (Node child : node.getChildren())
		{
			collectTriggers(child, triggers);
		}
	}


	private void stopAll(List<SoundTrigger> triggers)
	{
		for (SoundTrigger trigger : triggers)
		{
			trigger.stop();
		}
		triggers.clear();
	}
}
