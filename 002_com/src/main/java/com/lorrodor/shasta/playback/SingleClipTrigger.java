/*
 * Plays a decoration's own sound file once, when playback reaches its document offset. The clip is
 * loaded at construction; stop2 closes it and clears the field, after which playAt does nothing.
 */
package com.lorrodor.shasta.playback;

import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.DocumentNode;

import javax.sound.sampled.Clip;

class SingleClipTrigger extends SoundTrigger {
	
	private boolean started = false;
	private int triggerPosition;
	private Clip clip;
	
	public SingleClipTrigger(DocumentNode decoration) throws Exception {
		super(null);
		
		Page page = (Page)decoration.findAncestor(Page.class);
		ItemGroup document = page.getParentDocument();
		
		// Without a page and a document the clip stays null, so this trigger never plays.
		if((page != null) && (document != null)) {
			clip = com.lorrodor.yodeler.QSoundUtilities.loadSoundClip(decoration.getFile());
			triggerPosition = document.offsetBefore(page, true) + decoration.getParent().getStartOffset() + decoration.getStartOffset();
		}
	}
	
	public void playAt(int p) {
		if (!started && (clip != null)) {
			if (p >= triggerPosition) {
				started = true;
				clip.start();
				while (clip.getFramePosition() <= 0);
			}
		}
	}
	
	public void stop2() {
		if (clip != null) {
			clip.close();
			clip = null;
		}
	}
}
