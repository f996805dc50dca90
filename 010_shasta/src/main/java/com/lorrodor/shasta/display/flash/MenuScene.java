/*
 * Builds a menu scene for a page whose element holds a TitledContainerShape. prepare() first
 * places the background, cached shapes, a blank button, and the extra and shared clips in frame 1.
 * It then writes one ActionScript block there holding the container's title, description and
 * bounds, the depth and label, an object with the element's frame range, and fields from a
 * container writer and a page writer. After that it adds sound and movie clips, copies the config
 * clip's frame actions into frame 2 and the final frame, and pads with timed frames. Stop actions
 * are added before the final frame is set up.
 */
package com.lorrodor.shasta.display.flash;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.TitledContainerShape;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.export.actions.ContainerShapeActionWriter;
import com.lorrodor.shasta.export.actions.PageActionWriter;
import com.lorrodor.shasta.settings.ScriptEmitter;

public class MenuScene extends MovieElement {
	/**
	 * The static block fills all 25 slots; prepare() reads them only by index.
	 */
	private static final String[] strings = new String[25];

	static {
		{
			strings[0] = decodeString("");
			strings[1] = decodeString("");
			strings[2] = decodeString("");
			strings[3] = decodeString("");
			strings[4] = decodeString("");
			strings[5] = decodeString("");
			strings[6] = decodeString("");
			strings[7] = decodeString("");
			strings[8] = decodeString("");
			strings[9] = decodeString("");
			strings[10] = decodeString("");
			strings[11] = decodeString("");
			strings[12] = decodeString("");
			strings[13] = decodeString("");
			strings[14] = decodeString("");
			strings[15] = decodeString("");
			strings[16] = decodeString("");
			strings[17] = decodeString("");
			strings[18] = decodeString("");
			strings[19] = decodeString("");
			strings[20] = decodeString("");
			strings[21] = decodeString("");
			strings[22] = decodeString("");
			strings[23] = decodeString("");
			strings[24] = decodeString("");
		}
	}

	public MenuScene(Page page, int startFrame, int endFrame,
			MovieHolder jobWorker, ScriptEmitter scriptBuilder,
			PageDocument document) {

		super(page, startFrame, endFrame, jobWorker, scriptBuilder, document);
	}

	@Override
	public void prepare() throws Exception {
		boolean stopped = interrupted;
		TransitionSettings transition = document.getSizing();
		// prepare() relies on this child being present, because its title, description, position
		// and size are written into the action block below.
		TitledContainerShape container = (TitledContainerShape) element
				.findChild(TitledContainerShape.class);
		// Resets the id counter, so ids assigned during this prepare() start from zero.
		idCounter = 0;
		elapsedTime = 0.0D;
		frameDuration = 1000.0D / transition.getFrameRate();

		Frame frame1 = appendFrameTimed(false);
		placeBackground(frame1);
		placeCachedShapes(frame1);
		placeBlankButton(frame1);
		frame1.placeMovieClip(context.getExtraClip(), null, null, strings[20],
				null);
		frame1.placeMovieClip(context.getSharedClip(), null, null, strings[0],
				null);

		// Frame 1 has all of its clips placed before its actions are opened.
		Actions actions = frame1.actions(8);
		actions.setActionscriptVariable(strings[13], depth);
		writeInitScript(actions);
		actions.setActionscriptVariable(strings[22], strings[8]);
		actions.setActionscriptVariable(strings[19], container.getTitle());
		actions.setActionscriptVariable(strings[6], strings[18]);
		actions.setActionscriptVariable(strings[23], container.getDescription());
		writeInitVariables(actions);
		actions.createArray(strings[12]);
		actions.createArray(strings[2]);
		actions.createArray(strings[15]);
		actions.createArray(strings[7]);
		actions.createArray(strings[5]);
		actions.createArray(strings[11]);
		actions.setActionscriptVariable(strings[16], container.getX());
		actions.setActionscriptVariable(strings[1],
				container.getY());
		actions.setActionscriptVariable(strings[14],
				container.getWidth());
		actions.setActionscriptVariable(strings[9],
				container.getHeight());
		actions.setActionscriptVariable(strings[13], depth);
		actions.createArray(strings[10]);
		actions.createArray(strings[24]);
		// As in IntroScene, tags are loaded before writeObjects runs.
		loadTags();
		actions.setActionscriptVariable(strings[21], label);

		// Only the first two entries are read; they become two properties of one object, so a
		// range of {3, 12} stores 3 and 12.
		int[] frameRange = getFrameRange();
		actions.createObject(strings[17]);
		actions.setActionscriptVariable(strings[17], strings[3],
				frameRange[0]);
		actions.setActionscriptVariable(strings[17], strings[4],
				frameRange[1]);
		writeObjects(actions, frame1);

		ContainerShapeActionWriter writer = new ContainerShapeActionWriter(this);
		PageActionWriter pageWriter = new PageActionWriter(this);
		// The container fields 1, 2 and 4 go in ahead of the page fields 7, 9 and 10, and all of
		// them come before end().
		writer.writeField(actions, 1);
		writer.writeField(actions, 2);
		writer.writeField(actions, 4);
		pageWriter.writeField(actions, 7);
		pageWriter.writeField(actions, 9);
		pageWriter.writeField(actions, 10);
		actions.end();
		actions.done();
		// Sound and movie clips are added after the action block closes, unlike IntroScene, which
		// adds sound right after creating the first frame.
		appendSound();
		placeMovieClips(frame1);

		Frame frame2 = getFrame(2);
		// The config clip supplies the actions for frame 2 and for the final frame, where
		// IntroScene uses the preloader clip.
		frame2.setActions(context.getConfigClip().getFrame(1).getActions());

		element.applyConstraints();
		int nf2Count = computeFrameCount();
		// Pads with timed frames (flag true) until computeFrameCount() is reached; if the count
		// already meets the target, none are added.
		while (getFrameCount() < nf2Count) {
			appendFrameTimed(true);
			if (stopped)
				return;

			if (stopped)
				break;
		}

		// Stop actions are added after padding, so they see the full frame count, and before the
		// final frame's actions are set.
		addStopActions();
		frame1 = getFrame(getFrameCount());
		frame1.setActions(context.getConfigClip().getFrame(2).getActions());
		frame1 = getFrame(1);
		frame1.setLabel(instanceName);
	}

	// XOR each character with a key cycling over five values
	private static String decodeString(String s) {
		char[] c = s.toCharArray();
		for (int i = 0, l = c.length; i < l; i++) {
			// Each position uses the key for its index modulo 5; for example, index 13 gives 3 and
			// key 0x3b, and index 6 gives 1 and key 0x37.
			switch (i % 5) {
			case 0:
				c[i] = (char) (c[i] ^ 0x6e);
				break;
			case 1:
				c[i] = (char) (c[i] ^ 0x37);
				break;
			case 2:
				c[i] = (char) (c[i] ^ 0x41);
				break;
			case 3:
				c[i] = (char) (c[i] ^ 0x3b);
				break;
			default:
				c[i] = (char) (c[i] ^ 0x4e);
			}
		}
		// Interning makes equal decoded names share a single instance.
		return new String(c).intern();
	}
}
