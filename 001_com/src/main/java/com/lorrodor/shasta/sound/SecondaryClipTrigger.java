/*
 * Plays one clip from the manager's slide pool the first time the position reaches a locked
 * image's absolute start. It picks the first idle clip in the pool. On stop it halts any active
 * slide clip.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.ImageElement;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import javax.sound.sampled.Clip;

final class SecondaryClipTrigger extends SoundTrigger
{
	private int startPosition;
	private boolean triggered = false;


	public SecondaryClipTrigger(ImageElement graphic) throws Exception
	{
		super(null);
		// Guard is copied here so that the increment below can be written back to the shared
		// field.
		int guard = SoundManager.guard;
		Page slide = (Page) graphic.findAncestor(Page.class);
        ItemGroup root = slide.getParentDocument();
        // The start adds three offsets: the page within the document, the image's parent within
        // the page, and the image within its parent. For example, 300 + 40 + 5 gives 345.
        startPosition = root.offsetBefore(slide, true) + graphic.getParent().getStartOffset() + graphic.getStartOffset();
		
        // While BaseAction.toggled is set, each construction raises the shared guard. A non-zero
        // guard makes the stop loops and the scans in SoundManager.startTransition end after their
        // first item.
        if (BaseAction.toggled)
		{
			guard++;
			SoundManager.guard = guard;
		}
	}


    @Override
    public void update(int newPosition)
    {
        // Only the first update at or past the start plays a sound. Later calls return here.
        if (!(!triggered && (startPosition != -1)))
            return;
        if (newPosition >= startPosition)
        {
            triggered = true;
            Clip[] clips = SoundManager.getInstance().getSlideClips(); 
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
            // Spins until the clip's frame position passes 0, so the method returns only once the
            // sound is audible.
            while(freeClip.getFramePosition() <= 0)
                ;
        }
    }


    @Override
    public void stop()
    {
        // With a non-zero guard the loop examines only the first slide clip.
        int guard = SoundManager.guard;
        Clip[] clips = SoundManager.getInstance().getSlideClips(); 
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
