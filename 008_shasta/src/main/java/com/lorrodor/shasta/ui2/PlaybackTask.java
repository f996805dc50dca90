/*
 * Background thread that plays the slides under the owner's root: for each child it asks the Swing
 * event thread to scroll to that slide, then sleeps for the slide's span. It checks for a stop
 * request before each slide, then cancels the scroller and posts a PlaybackFinisher to the event
 * thread.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.StoppableThread;
import com.lorrodor.shasta.view.SlideViewlet;

import java.util.List;

import javax.swing.SwingUtilities;

class PlaybackTask extends StoppableThread {

	final ItemListPanel owner;
	
	private static final String threadName = 
			decode("");
	public PlaybackTask(ItemListPanel owner) {
		super(threadName);
		this.owner = owner;
	}

	@Override
	public void run() {
		// One scroller is reused, and setItem changes its target before each invokeLater, so a
		// late run on the event thread scrolls to the newest slide.
		ScrollToRowTask scroller = new ScrollToRowTask(owner, null);
		List children = ItemListPanel.getRoot(owner).getChildren();
		for (int i = 0; (!isStopRequested()) && (i < children.size()); i++) {
			SlideViewlet viewlet = (SlideViewlet) children.get(i);
			scroller.setItem(viewlet);
			SwingUtilities.invokeLater(scroller);

			try {
				// The span is passed to Thread.sleep in milliseconds, and an interrupt only cuts
				// the wait short; playback stops only when a stop is requested.
				Thread.sleep(viewlet.getSpan());
			} catch (InterruptedException e) {
				// ignore
			}
		}
		scroller.cancel();

		SwingUtilities.invokeLater(new PlaybackFinisher(this));
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String encoded)
	{
		char[] chars=encoded.toCharArray();
		// Each character of the input is XORed with key[index % 5].
		char[] key=new char[]{71,103,54,48,12};
		for(int index=0,keyLength=key.length,length=chars.length;index<length;index++)
		{
			chars[index]^=key[index%keyLength];
		}
		return new String(chars).intern();
	}

}
