/*
 * Builds the first frame of a Flash movie for a page holding a ToolItem2. It places the
 * background, cached shapes, a blank button and two shared clips. It then writes one ActionScript
 * block with the item's name, description, geometry, connector key codes as an integer array,
 * label and frame range, and closes it with the shared field writers. After sound and clips, stage
 * template actions go onto frame 2 and, unless the run was interrupted, onto the last frame once
 * timed frames pad the movie to computeFrameCount(). The script identifiers and the logger name
 * come from a static initializer that passes strings through decodeChars and then decodeString.
 */
package com.lorrodor.shasta.display.flash;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.export.actions.ContainerShapeActionWriter;
import com.lorrodor.shasta.export.actions.PageActionWriter;
import com.lorrodor.shasta.diagram.ToolItem2;
import com.lorrodor.shasta.settings.ScriptEmitter;
import com.lorrodor.shasta.util.LogConfig;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class ProgressReportMovie extends MovieElement {
	/**
	 * Holds 27 identifiers filled by the static initializer, indexed directly by prepare.
	 */
	private final static String[] names;
	/**
	 * Set only in the last step of the static initializer, before prepare can log through it.
	 */
	private static Logger logger;
	public ProgressReportMovie(Page diagram, int depth,
			int costt,
			MovieHolder nestDiagExec, ScriptEmitter listHandler,
			PageDocument graphics) {
		super(diagram, depth, costt, nestDiagExec, listHandler, graphics);
	}

	/**
	 * The counters and frameDuration are reset before the first timed frame is appended, and end()
	 * and done() close the action block before sound, clips and padding frames follow. Unlike its
	 * table counterpart, this method never writes the interrupted flag.
	 */
	@Override
	public void prepare() throws Exception {
		// building is cut short when the interrupted flag was already set on entry
		boolean m = interrupted;
		TransitionSettings tran = document.getSizing();
		ToolItem2 item = (ToolItem2)element.findChild(ToolItem2.class);

		idCounter = 0;
		elapsedTime = 0;
		frameDuration = 1000.0/tran.getFrameRate();

		Frame frame = appendFrameTimed(false);

		placeBackground(frame);
		placeCachedShapes(frame);

		placeBlankButton(frame);
		frame.placeMovieClip(context.getExtraClip(),
				null, null, names[4], null);
		frame.placeMovieClip(context.getSharedClip(),
				null, null, names[3], null);
		Actions actions = frame.actions(8);

		actions.setActionscriptVariable(names[17], depth);

		writeInitScript(actions);

		actions.setActionscriptVariable(names[13], names[5]);
		actions.setActionscriptVariable(names[23], item.getName());
		actions.setActionscriptVariable(names[8], names[7]);

		actions.setActionscriptVariable(names[2], item.getDescription());

		writeInitVariables(actions);

		actions.createArray(names[16]);
		actions.createArray(names[24]);
		actions.createArray(names[10]);
		actions.createArray(names[9]);
		actions.createArray(names[25]);
		actions.createArray(names[6]);

		actions.setActionscriptVariable(names[22], item.getX());
		actions.setActionscriptVariable(names[12], item.getY());
		actions.setActionscriptVariable(names[1], item.getWidth());
		actions.setActionscriptVariable(names[15], item.getHeight());

		actions.setActionscriptVariable(names[17], depth);

		actions.createArray(names[14]);

		actions.createArray(names[11]);

		actions.createArray(names[21]);

		// Each key code is unboxed from Integer, so a null element fails with
		// NullPointerException.
		Iterator outputType = item.getConnector().getKeyCodes().iterator();
		// With m true the block exits after the first key code is pushed, which skips loadTags and
		// leaves the label variable unwritten.
		tags: {
			while(outputType.hasNext()) {
				int value = (Integer)outputType.next();
				actions.pushToArray(names[11], value);
				if(m)
					break tags;
			}

			loadTags();
			actions.setActionscriptVariable(names[26], label);
		}

		// The first two entries become two properties of one object.
		int[] frameRange = getFrameRange();

		actions.createObject(names[19]);
		actions.setActionscriptVariable(names[19], names[20],
				frameRange[0]);
		actions.setActionscriptVariable(names[19], names[18],
				frameRange[1]);

		writeObjects(actions, frame);

		ContainerShapeActionWriter fieldWriter = new ContainerShapeActionWriter(this);
		PageActionWriter pageWriter = new PageActionWriter(this);
		// The six writers append to the still-open Actions block before it is closed.
		fieldWriter.writeField(actions, 1);
		fieldWriter.writeField(actions, 2);
		fieldWriter.writeField(actions, 4);
		pageWriter.writeField(actions, 7);
		pageWriter.writeField(actions, 9);
		pageWriter.writeField(actions, 10);

		actions.end();
		actions.done();

		appendSound();
		placeMovieClips(frame);

		// Frame 2 receives the action block of frame 1 in the stage template.
		getFrame(2).setActions(context.getStageTemplate().getFrame(1).
				getActions());

		element.applyConstraints();

		int costCount = computeFrameCount();
		// Logs the target frame count, prefixed by names[0].
		logger.debug(names[0] + costCount);

		// With m true the method returns after one appended frame, skipping the stop actions, the
		// last-frame actions and the label.
		while(getFrameCount() < costCount) {
			appendFrameTimed(true);
			if(m)
				return;
		}

		addStopActions();

		getFrame(getFrameCount()).setActions(context.getStageTemplate().getFrame(2).getActions());

		getFrame(1).setLabel(instanceName);
	}
	/**
	 * XORs the character with 0xf only when the string is exactly one character long; longer
	 * strings come back unchanged, and an empty string yields an empty array.
	 */
	private static char[] decodeChars(String str) {
		char[] cs = str.toCharArray();
		if(cs.length == 1)
			cs[0] ^= 0xf;

		return cs;
	}
	/**
	 * XORs the array in place, choosing the key by position modulo 5 (32, 126, 112, 48, 15), so
	 * position 6 uses 126. It then interns the result, and the caller's array is changed.
	 */
	private static String decodeString(char[] cs) {
		for(int cost = 0; cost < cs.length; cost++) {
			char charA = cs[cost];
			switch(cost % 5) {
				case 0:
					charA ^= 32;
					break;
				case 1:
					charA ^= 126;
					break;
				case 2:
					charA ^= 112;
					break;
				case 3:
					charA ^= 48;
					break;
				default:
					charA ^= 15;
			}

			cs[cost] = charA;
		}
		return new String(cs).intern();
	}
	static {
		// Walks cs from -1. The default branch fills names[0], each case k fills names[k+1], and
		// case 25 fills names[26], creates the logger from another decoded string and leaves, for
		// 27 passes in all.
		String str = "";
		names = new String[27];
		init:
		for(int cs = -1;;) {
			String string = decodeString(decodeChars(str));

			switch(cs) {
				case 0:
					names[1] = string;
					cs = 1;
					str = "";
					break;
				case 1:
					names[2] = string;
					cs = 2;
					str = "";
					break;
				case 2:
					names[3] = string;
					cs = 3;
					str = "";
					break;
				case 3:
					names[4] = string;
					cs = 4;
					str = "";
					break;
				case 4:
					names[5] = string;
					cs = 5;
					str = "";
					break;
				case 5:
					names[6] = string;
					cs = 6;
					str = "";
					break;
				case 6:
					names[7] = string;
					cs = 7;
					str = "";
					break;
				case 7:
					names[8] = string;
					cs = 8;
					str = "";
					break;
				case 8:
					names[9] = string;
					cs = 9;
					str = "";
					break;
				case 9:
					names[10] = string;
					cs = 10;
					str = "";
					break;
				case 10:
					names[11] = string;
					cs = 11;
					str = "";
					break;
				case 11:
					names[12] = string;
					cs = 12;
					str = "";
					break;
				case 12:
					names[13] = string;
					cs = 13;
					str = "";
					break;
				case 13:
					names[14] = string;
					cs = 14;
					str = "";
					break;
				case 14:
					names[15] = string;
					cs = 15;
					str = "";
					break;
				case 15:
					names[16] = string;
					cs = 16;
					str = "";
					break;
				case 16:
					names[17] = string;
					cs = 17;
					str = "";
					break;
				case 17:
					names[18] = string;
					cs = 18;
					str = "";
					break;
				case 18:
					names[19] = string;
					cs = 19;
					str = "";
					break;
				case 19:
					names[20] = string;
					cs = 20;
					str = "";
					break;
				case 20:
					names[21] = string;
					cs = 21;
					str = "";
					break;
				case 21:
					names[22] = string;
					cs = 22;
					str = "";
					break;
				case 22:
					names[23] = string;
					cs = 23;
					str = "";
					break;
				case 23:
					names[24] = string;
					cs = 24;
					str = "";
					break;
				case 24:
					names[25] = string;
					cs = 25;
					str = "";
					break;
				case 25:
					names[26] = string;
					logger = LogConfig.getLogger(decodeString(decodeChars("")));
					break init;
				default:
					names[0] = string;
					cs = 0;
					str = "";
			}
		}
	}
}
