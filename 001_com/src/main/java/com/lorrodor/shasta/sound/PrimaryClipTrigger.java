/*
 * Each trigger plays once, starting on the first update whose position is at or past its absolute
 * start. It borrows an idle clip from the manager's select pool, so several triggers can overlap.
 * On stop it halts any select clip that is still active.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.MessageLimit;
import com.lorrodor.shasta.view.Page;

import javax.sound.sampled.Clip;

/**
 * Plays one of the shared selection clips once the transition reaches the element's start position.
 */
final class PrimaryClipTrigger extends SoundTrigger
{
	private boolean triggered = false;
	private int startPosition;


	public PrimaryClipTrigger(MessageLimit limit)
	{
		super(null);
		Page slide = (Page) limit.findAncestor(Page.class);
        ItemGroup root = slide.getParentDocument();
        // The absolute start is the enclosing Page's offset within its document plus the limit's
        // own start offset. For example, 300 + 40 gives 340.
        int offset = root.offsetBefore(slide, true) + limit.getStartOffset();
        startPosition = offset;
	}


    @Override
    public void update(int newPosition)
    {
        // This returns early once the trigger has fired or when the start is -1, so each trigger
        // plays at most once.
        if (!(!triggered && (startPosition != -1)))
        {
            return;
        }

        if (newPosition >= startPosition)
        {
            triggered = true;
            Clip[] clips = SoundManager.getInstance().getSelectClips();
            Clip freeClip = null;
            // cycle through the pool until an idle clip is found
            for (int i = 0; ; )
            {
                if (!clips[i].isActive())
                {
                    freeClip = clips[i];
                    break;
                }

                i++;
                if (i > clips.length - 1)
                {
                    i = 0;
                }
            }
            freeClip.setFramePosition(0);
            freeClip.start();
            // Waits until the clip reports a frame past 0, so update returns only after playback
            // has actually begun.
            while (freeClip.getFramePosition() <= 0)
            {
                ;
            }
        }
    }


    @Override
    public void stop()
    {
        // When guard is non-zero, only the first clip in the pool is checked.
        int guard = SoundManager.guard;
        Clip[] clips = SoundManager.getInstance().getSelectClips();
        for (int i = 0; i < clips.length; i++)
        {
            if (clips[i].isActive())
            {
                clips[i].stop();
            }

            if (guard != 0)
            {
                break;
            }
        }
    }
}
