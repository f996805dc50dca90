/*
 * Builds the opening scene of a page movie on top of MovieElement. prepare() resets the timing
 * state, writes one block of ActionScript into the first frame, and fills that frame with the
 * shared clip, background, cached shapes, tags, objects and movie clips. It then pads the movie
 * with frames until computeFrameCount() is reached. Frame 2 gets the preloader clip's first-frame
 * actions and the last frame gets its second-frame actions. Variable and clip names come from a
 * static table that two XOR passes fill when the class loads.
 */
package com.lorrodor.shasta.display.flash;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.export.actions.PageActionWriter;
import com.lorrodor.shasta.settings.ScriptEmitter;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class IntroScene extends MovieElement {
	private static Logger log;
	/**
	 * prepare() reads the table by position, so reordering its entries changes which ActionScript
	 * variable or clip name each value is written under.
	 */
	private static final String[] strings = {"", "", "", "", "", "", "", "",
			"", "", ""};

	static {
		{
			strings[0] = decodeString(decodeChars(""));
			strings[1] = decodeString(decodeChars(""));
			strings[2] = decodeString(decodeChars(""));
			strings[3] = decodeString(decodeChars(""));
			strings[4] = decodeString(decodeChars(""));
			strings[5] = decodeString(decodeChars(""));
			strings[6] = decodeString(decodeChars(""));
			strings[7] = decodeString(decodeChars(""));
			strings[8] = decodeString(decodeChars(""));
			strings[9] = decodeString(decodeChars(""));
			strings[10] = decodeString(decodeChars(""));
			log = LogManager.getLogger(decodeString(decodeChars("")));
		}
	}

	public IntroScene(Page page, int depth, int leadGap,
			MovieHolder jobWorker, ScriptEmitter scriptBuilder,
			PageDocument document) {

		super(page, depth, leadGap, jobWorker, scriptBuilder, document);
	}

	@Override
	public void prepare() throws Exception {
		boolean stopped = interrupted;
		TransitionSettings transition = document.getSizing();
		loaded = true;
		currentOffset = 0;
		elapsedTime = 0.0D;
		// Milliseconds per frame, so a rate of 25 gives 40.0; the division is in double, so a zero
		// rate yields Infinity instead of throwing.
		frameDuration = 1000.0D / transition.getFrameRate();

		Frame frame1 = appendFrameTimed(false);
		appendSound();

		Actions actions = frame1.actions(8);
		actions.setActionscriptVariable(strings[5], strings[10]);
		actions.setActionscriptVariable(strings[1], depth);
		actions.setActionscriptVariable(strings[7], strings[4]);
		actions.createArray(strings[6]);
		actions.createArray(strings[8]);
		// The shared init variables and init script are written between the first two arrays and
		// the last three arrays.
		writeInitVariables(actions);
		writeInitScript(actions);
		actions.createArray(strings[0]);
		actions.createArray(strings[2]);
		actions.createArray(strings[9]);

		PageActionWriter atw = new PageActionWriter(this);
		atw.writeField(actions, 7);
		atw.writeField(actions, 9);
		atw.writeField(actions, 10);
		// The block is closed only after the three page fields are written. The same actions
		// object is still passed to writeObjects below.
		actions.end();
		actions.done();

		frame1.placeMovieClip(context.getSharedClip(), null, null, strings[3],
				null);
		placeBackground(frame1);
		placeCachedShapes(frame1);
		loadTags();
		writeObjects(actions, frame1);
		placeMovieClips(frame1);

		Frame frame2 = getFrame(2);
		// Frame 2 and the final frame take their actions from two different frames of the
		// preloader clip.
		frame2.setActions(context.getPreloaderClip().getFrame(1).getActions());

		element.applyConstraints();
		int nf2Count = computeFrameCount();
		// Appends untimed frames until the target is reached. With a count of 1 and a target of 4,
		// it appends three; a target at or below the current count adds none.
		while (getFrameCount() < nf2Count) {
			appendFrame();
			if (stopped)
				return;

			if (stopped)
				break;
		}

		frame1 = getFrame(getFrameCount());
		frame1.setActions(context.getPreloaderClip().getFrame(2).getActions());
		frame1 = getFrame(1);
		// The label is set last, after the final frame's actions have been replaced.
		frame1.setLabel(instanceName);
	}

	// First pass of the string decoding: single characters get an extra XOR
	private static char[] decodeChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			// A one-character string is XORed with 0x50 here and with 0x2a in decodeString, so the
			// net key is 0x50 ^ 0x2a = 0x7a. Longer strings pass through this step unchanged.
			c[0] = (char) (c[0] ^ 0x50);
		}
		return c;
	}

	// Second pass: XOR each character with a key cycling over five values
	private static String decodeString(char[] c) {
		for (int i = 0, l = c.length; i < l; i++) {
			// The key depends on the position modulo 5; for example, index 7 gives 7 % 5 = 2 and
			// key 0x37.
			switch (i % 5) {
			case 0:
				c[i] = (char) (c[i] ^ 0x2a);
				break;
			case 1:
				c[i] = (char) (c[i] ^ 0x23);
				break;
			case 2:
				c[i] = (char) (c[i] ^ 0x37);
				break;
			case 3:
				c[i] = (char) (c[i] ^ 0x74);
				break;
			default:
				c[i] = (char) (c[i] ^ 0x50);
			}
		}
		// Interning makes equal decoded names share a single String instance.
		return new String(c).intern();
	}
}
