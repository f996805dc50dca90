/*
 * Loads the node's own sound file into a dedicated clip and plays it once when the position
 * reaches the node's absolute start. Stop closes the clip and drops it.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.yodeler.QSoundUtilities;

import javax.sound.sampled.Clip;

final class SingleClipTrigger extends SoundTrigger
{
	private int startPosition;
	private boolean triggered = false;
	private Clip clip;


	public SingleClipTrigger(DocumentNode file) throws Exception
	{
		super(null);
		Page slide = (Page) file.findAncestor(Page.class);
        ItemGroup root = slide.getParentDocument();
        // The clip and start are set only when both the page and its document are found. Otherwise
        // clip stays null and update does nothing.
        if (slide != null && root != null)
        {
            clip = QSoundUtilities.loadSoundClip(file.getFile());
            // The start is the page's offset in the document plus the parent's offset plus the
            // node's own offset.
            startPosition = root.offsetBefore(slide, true) + file.getParent().getStartOffset() + file.getStartOffset();
        }
	}


    @Override
    public void update(int newPosition)
    {
        if (!(!triggered && (clip != null)))
        {
            return;
        }

        if (newPosition >= startPosition)
        {
            triggered = true;
            clip.start();
            // Spins until the clip's frame position passes 0, so update returns only after
            // playback has started.
            do
            {
                ;
            }
            while (clip.getFramePosition() <= 0);
        }
    }


    @Override
    public void stop()
    {
        if (clip != null)
        {
            // Closing the clip releases its line. Setting the field to null turns any later update
            // or stop into a no-op.
            clip.close();
            clip = null;
        }
    }
}
