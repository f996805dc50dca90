/*
 * Plays one click from SlideTransition's shared click pool the first time playback reaches a
 * selected slide viewlet's document offset; stop2 halts every active click clip, not only the one
 * this trigger started.
 */
package com.lorrodor.shasta.playback;

import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideViewlet;

import javax.sound.sampled.Clip;

class ClickPoolTrigger extends SoundTrigger {
	
	private boolean started = false;
	private int triggerPosition;
	
	public ClickPoolTrigger(SlideViewlet slide) throws Exception {
		super(null);
		Page p = (Page)slide.findAncestor(Page.class);
		// Absolute trigger offset: the page's start in the document plus the parent's and the
		// slide's offsets, e.g. 1000 + 200 + 50 = 1050.
		triggerPosition = p.getParentDocument().offsetBefore(p, true) + slide.getParent().getStartOffset() +
			slide.getStartOffset() ;
	}
	
	public void playAt(int p) {
		if (!started && (triggerPosition != -1)) {
			if (p >= triggerPosition) {
				started = true;
				Clip[] clips = SlideTransition.getInstance().getClickClips();
				
				// cycle through the pool until a clip is free, then play it
				for (int w=0;;w++,w%=clips.length) {
					if (!clips[w].isActive()) {
						Clip c = clips[w];
						c.setFramePosition(0);
						c.start();
						while (c.getFramePosition() <= 0);
						break;
					}
				}
			}
		}
	}
	
	public void stop2() {
		Clip[] clips = SlideTransition.getInstance().getClickClips();
		for (int i=0; i<clips.length; i++) {
			if (clips[i].isActive()) {
				clips[i].stop();
			}
		}
	}
}
