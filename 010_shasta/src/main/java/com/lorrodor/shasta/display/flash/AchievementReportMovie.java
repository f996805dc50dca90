/*
 * Builds the first frame of a Flash movie for a page that holds a GridTable. It places the
 * background, cached shapes, a blank button and two shared clips. It then writes one ActionScript
 * block with the table's name, description, geometry, label and frame range, plus one array of
 * item objects for each non-empty column, and finishes the block with the shared field writers.
 * After sound and clips, it copies timeline template actions onto frame 2 and pads the movie with
 * timed frames up to computeFrameCount(). The static names table, filled once at class load,
 * supplies the identifiers prepare emits, and the interrupted flag read on entry can end the
 * column and padding loops early.
 */
package com.lorrodor.shasta.display.flash;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.BaseElement;
import com.lorrodor.shasta.diagram.GridTable;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.Page2;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.TransitionSettings;
import com.lorrodor.shasta.export.actions.PageActionWriter;
import com.lorrodor.shasta.export.actions.ContainerShapeActionWriter;
import com.lorrodor.shasta.settings.ScriptEmitter;

import java.util.Iterator;
import java.util.LinkedList;

public class AchievementReportMovie extends MovieElement {
	/**
	 * Holds 28 interned identifiers built by the static initializer; prepare indexes them
	 * directly, so every index it uses must stay below 28 and match the slot the initializer
	 * filled.
	 */
	private final static String[] names;
	public AchievementReportMovie(Page diagram, int depth,
			int costt,  MovieHolder nestDiagExec,
			ScriptEmitter listHandler, PageDocument graphics) {
		super(diagram, depth, costt, nestDiagExec,
				listHandler, graphics);
	}

	/**
	 * Counters and frameDuration are reset before the first appendFrameTimed call, so that call
	 * sees fresh values, and the action block is closed with end() and done() before sound, clips
	 * and more frames are added.
	 */
	@Override
	public void prepare() throws Exception {
		// building is cut short when the interrupted flag was already set on entry
		boolean m = interrupted;
		TransitionSettings tran = document.getSizing();
		// The table supplies the name, description, position, size and columns written into the
		// script below.
		GridTable table = (GridTable)element.findChild(GridTable.class);

		idCounter = 0;
		elapsedTime = 0;
		// Milliseconds per frame, for example a frame rate of 12 gives 1000.0/12, about 83.33.
		frameDuration = 1000.0/tran.getFrameRate();

		Frame frame = appendFrameTimed(false);

		placeBackground(frame);
		placeCachedShapes(frame);
		placeBlankButton(frame);

		frame.placeMovieClip(context.getExtraClip(),
				null, null, names[13], null);
		frame.placeMovieClip(context.getSharedClip(), null,
				null, names[7], null);

		Actions actions = frame.actions(8);

		actions.setActionscriptVariable(names[4], depth);

		writeInitScript(actions);

		actions.setActionscriptVariable(names[8], names[23]);
		actions.setActionscriptVariable(names[22], table.getName());
		actions.setActionscriptVariable(names[26], names[24]);
		actions.setActionscriptVariable(names[2], table.getDescription());
		writeInitVariables(actions);

		actions.createArray(names[17]);
		actions.createArray(names[18]);
		actions.createArray(names[15]);
		actions.createArray(names[12]);
		actions.createArray(names[16]);
		actions.createArray(names[10]);

		actions.setActionscriptVariable(names[21], table.getX());
		actions.setActionscriptVariable(names[9], table.getY());
		actions.setActionscriptVariable(names[5], table.getWidth());
		actions.setActionscriptVariable(names[27], table.getHeight());

		actions.setActionscriptVariable(names[4], depth);

		actions.createArray(names[6]);
		actions.createArray(names[1]);
		actions.createArray(names[19]);

		loadTags();

		actions.setActionscriptVariable(names[0], label);

		// Only the first two entries of the range are used, stored as two properties of one
		// object.
		int[] frameRange = getFrameRange();
		actions.createObject(names[14]);
		actions.setActionscriptVariable(names[14], names[3],
				frameRange[0]);
		actions.setActionscriptVariable(names[14], names[25],
				frameRange[1]);

		writeObjects(actions, frame);

		/*
		 * これは作成された各コラムに対するイテレータです。
		 */
		columns:
		for(Page2 column: (LinkedList<Page2>) table.getColumns2()) {
			LinkedList members = column.getItems();

			/*
			 * 複合フラッシュ構造体を形成するために。
			 * 2つのアクションスクリプト実装が行われます。
			 * (1) 列の各要素はオブジェクトとして実装されます
			 *     したがって、すべてのストア オブジェクトは1つの配列に含まれます。
			 * (2) すべての配列オブジェクトは、別の配列にまとめて追加されます。
			 *     後者の各エレメントインスタンスはオブジェクトになります
			 */
			if(members.size() > 0)
				actions.createArray(names[11]);

			for(Iterator iterator = members.iterator();
					iterator.hasNext();) {

				BaseElement e = (BaseElement)iterator.next();
				// Each item gets a new object under one shared name, carrying only the item's
				// name, and is pushed into the current column array.
				actions.createObject(names[20]);
				actions.setActionscriptVariable(names[20],
						names[22], e.getName());

				// populate array of objects with single object

				actions.pushObjectToArray(names[11], names[20]);
				// When m is true, the labelled break leaves both loops after the first item, so
				// that partly filled column array is never pushed into the outer array.
				if(m)
					break columns;
			}
			if(members.size() > 0)
				// and finally populate associative array
				actions.pushObjectToArray(names[1], names[11]);
			// Reached with m true only when the column was empty, so the loop stops after that
			// first column.
			if(m)
				break;
		}

		PageActionWriter tableWriter = new PageActionWriter(this);
		ContainerShapeActionWriter fieldWriter = new ContainerShapeActionWriter(this);

		// All six writers append to the same open Actions block, so they must run before end() and
		// done().
		fieldWriter.writeField(actions, 1);
		fieldWriter.writeField(actions, 2);
		fieldWriter.writeField(actions, 4);
		tableWriter.writeField(actions, 7);
		tableWriter.writeField(actions, 9);
		tableWriter.writeField(actions, 10);

		actions.end();
		actions.done();

		appendSound();
		placeMovieClips(frame);

		// Frame 2 receives the action block of frame 1 in the timeline template.
		getFrame(2).setActions(context.getTimelineTemplate().getFrame(
				1).getActions());

		// Constraints are applied before computeFrameCount, so the frame count is taken after they
		// take effect.
		element.applyConstraints();

		int costCount = computeFrameCount();

		frames: {
			// Pads with timed frames, for example 3 frames and a count of 10 append 7 more; with m
			// true the block exits after one appended frame and skips the stop actions, last-frame
			// actions and label.
			while(getFrameCount() < costCount) {
				appendFrameTimed(true);
				if(m)
					break frames;
			}

			addStopActions();
			getFrame(getFrameCount()).setActions(context.getTimelineTemplate().getFrame(
					2).getActions());
			getFrame(1).setLabel(instanceName);
		}

		// Only when stopFlag is non-zero is the flag rewritten, as the opposite of its value on
		// entry: a run that started uninterrupted leaves it set, one that started interrupted
		// clears it.
		if(com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
			interrupted = !m;
	}
	static {
		// Runs as a state machine on cs, which starts at -1. Each pass decodes str and interns the
		// result: the default branch stores names[0], each case k stores names[k+1] and advances
		// cs, and case 26 stores names[27] and exits through break init, for 28 passes in all.
		String str = "";
		names = new String[28];
		init:
		for(int cs = -1;;) {
			char[] cs2 = str.toCharArray();
			for(int cost = 0; cost < cs2.length; cost++) {
				char c = cs2[cost];
				// The key depends on the position modulo 5, so positions 0, 5 and 10 use 2, and
				// position 7 uses 67.
				switch(cost % 5) {
					case 0:
						c ^= 2;
						break;
					case 1:
						c ^= 25;
						break;
					case 2:
						c ^= 67;
						break;
					case 3:
						c ^= 7;
						break;
					default:
						c ^= 82;
				}
				cs2[cost] = c;
			}
			// Interning makes equal decoded names share one String instance.
			String string = new String(cs2).intern();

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
					cs = 26;
					str = "";
					break;
				case 26:
					names[27] = string;
					break init;
				default:
					names[0] = string;
					cs = 0;
					str = "";
			}
		}
	}
}
