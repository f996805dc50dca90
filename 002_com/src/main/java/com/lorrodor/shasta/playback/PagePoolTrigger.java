/*
 * Plays one sound from SlideTransition's shared page clip pool the first time playback reaches a
 * panel's document offset; stop2 stops every active page clip.
 */
package com.lorrodor.shasta.playback;

import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PanelView;

import javax.sound.sampled.Clip;

class PagePoolTrigger extends SoundTrigger {
	
	private boolean started = false;
	private int triggerPosition;
	
	public PagePoolTrigger(PanelView panel) {
		super(null);
		Page p = (Page)panel.findAncestor(Page.class);
		// Page start in the document plus the panel offset, e.g. 1200 + 300 = 1500.
		triggerPosition = p.getParentDocument().offsetBefore(p, true) + panel.getStartOffset();
	}
	
	public void playAt(int p) {
		if (!started && (triggerPosition != -1)) {
			if (p >= triggerPosition) {
				started = true;
				Clip[] clips = SlideTransition.getInstance().getPageClips();
				
				// cycle through the pool until a clip is free, then play it
				for (int w=0;;w++,w%=clips.length) {
					// w wraps modulo the pool length, so the scan repeats until some clip is idle.
					if (!clips[w].isActive()) {
						Clip c = clips[w];
						c.setFramePosition(0);
						// The spin that follows waits until the frame position passes 0, so playAt
						// returns only after playback has begun.
						c.start();
						while (c.getFramePosition() <= 0);
						break;
					}
				}
			}
		}
	}
	
	public void stop2() {
		Clip[] clips = SlideTransition.getInstance().getPageClips();
		for (int i=0; i<clips.length; i++) {
			if (clips[i].isActive()) {
				clips[i].stop();
			}
		}
	}
}
