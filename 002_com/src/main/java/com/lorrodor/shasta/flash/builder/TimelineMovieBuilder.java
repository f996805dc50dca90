/*
 * Builds the Flash movie clip for a page element whose content is a GridTable, following the same
 * path as the stage builder but with the timeline template. prepare() draws frame 1 and writes one
 * ActionScript block of variables, arrays and child actions. It then writes, for each grid row
 * that has items, an array of per-item objects, and adds the event handlers. It pads the timeline
 * with timed frames up to the estimate and then puts template actions on frame 2 and on the last
 * frame and sets the label on frame 1. Script names come from a string table built when the class
 * loads.
 */
package com.lorrodor.shasta.flash.builder;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.ui.ScriptBuilder;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.actions4.ButtonActions;
import com.lorrodor.shasta.actions4.MediaActions;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.GridTable;
import com.lorrodor.shasta.view.GroupNode;
import com.lorrodor.shasta.view.IconItemBase;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TransitionSettings;

import java.util.Iterator;
import java.util.LinkedList;

public class TimelineMovieBuilder extends ElementClip {
    public TimelineMovieBuilder(Page page, int sectionIndex, int sectionFrames, MovieHolder movie, ScriptBuilder writer, Document2 resource) {
        super(page, sectionIndex, sectionFrames, movie, writer, resource);
    }

    @Override
    public void prepare() throws Exception {
        boolean flag = ElementClip.stopped;
        TransitionSettings settings = element.getHostPanel().getBounds();
        GridTable grid = (GridTable) element.findChild(GridTable.class);
        counter = 0;
        elapsed = 0.0D;
        // Milliseconds per frame. For example, 20 fps gives 50, and a rate of 0 gives Infinity
        // because the division is in double.
        scale = 1000D / settings.getFrameRate();
        Frame frame = appendTimedFrame(false);
        drawBackground(frame);
        drawHitArea(frame);
        frame.placeMovieClip(context.getExtraClip(), null, null, strings[20], null);
        frame.placeMovieClip(context.getSharedClip(), null, null, strings[16], null);
        // All statements up to end() and done() go into this one block, in call order.
        Actions actions = frame.actions(8);
        actions.setActionscriptVariable(strings[24], row);
        writeVisibilityScript(actions);
        actions.setActionscriptVariable(strings[9], strings[11]);
        actions.setActionscriptVariable(strings[0], grid.getName());
        actions.setActionscriptVariable(strings[13], strings[3]);
        actions.setActionscriptVariable(strings[1], grid.getDefaultName());
        setVariables(actions);
        actions.createArray(strings[27]);
        actions.createArray(strings[7]);
        actions.createArray(strings[22]);
        actions.createArray(strings[21]);
        actions.createArray(strings[14]);
        actions.createArray(strings[5]);
        actions.createArray(strings[17]);
        actions.setActionscriptVariable(strings[8], grid.getPosX());
        actions.setActionscriptVariable(strings[26], grid.getPosY());
        actions.setActionscriptVariable(strings[10], grid.getWidth());
        actions.setActionscriptVariable(strings[6], grid.getHeight());
        // A second write of row to the same name, after setVariables, so row is its final value.
        actions.setActionscriptVariable(strings[24], row);
        actions.createArray(strings[23]);
        actions.createArray(strings[12]);
        actions.createArray(strings[19]);
        // Unlike the stage builder, this runs unconditionally, before the name assignment and the
        // section-frame object.
        loadChildren();
        actions.setActionscriptVariable(strings[2], name);
        int scextensionsArr[] = getSectionFrames();
        actions.createObject(strings[4]);
        actions.setActionscriptVariable(strings[4], strings[18], scextensionsArr[0]);
        actions.setActionscriptVariable(strings[4], strings[25], scextensionsArr[1]);
        writeChildActions(actions, frame);
        // For each row with items, a fresh temporary array gets one object per item holding the
        // item's name, and the array is then pushed into the rows array. Empty rows add nothing.
        // For example, rows with 2, 0 and 3 items yield two arrays, of 2 and 3 objects, so
        // positions in the rows array need not match row indexes.
        for (java.util.Iterator iterrow = grid.getRows2().iterator(); iterrow.hasNext(); ) {
            GroupNode group = (GroupNode) iterrow.next();
            LinkedList items = group.getItems();
            if (items.size() > 0)
                actions.createArray(strings[28]);
            Iterator iterator = items.iterator();
            do {
                if (!iterator.hasNext()) {
                    if (items.size() > 0)
                        actions.pushObjectToArray(strings[12], strings[28]);
                    break;
                }
                IconItemBase item = (IconItemBase) iterator.next();
                // The item object is re-created for each item, so each push adds a separate
                // object.
                actions.createObject(strings[15]);
                actions.setActionscriptVariable(strings[15], strings[0], item.getName());
                actions.pushObjectToArray(strings[28], strings[15]);
                if (flag)
                    break;
            } while (true);
            if (flag)
                break;
        }

        MediaActions inputActions = new MediaActions(this);
        ButtonActions eventWriter = new ButtonActions(this);
        inputActions.handle(actions, 1);
        inputActions.handle(actions, 2);
        inputActions.handle(actions, 4);
        inputActions.handle(actions, 11);
        eventWriter.handle(actions, 7);
        eventWriter.handle(actions, 9);
        eventWriter.handle(actions, 10);
        actions.end();
        actions.done();
        addSound();
        placeOverlays(frame);
        Frame frame1 = getFrame(2);
        frame1.setActions(context.getTimelineTemplate().getFrame(1).getActions());
        element.layoutTree();
        int exFrames = getEstimatedFrames();
        // Padding stops once the count reaches the estimate. The template actions and label are
        // written inside that exit branch, after applyFrameActions.
        do {
            if (getFrameCount() >= exFrames) {
                applyFrameActions();
                frame1 = getFrame(getFrameCount());
                frame1.setActions(context.getTimelineTemplate().getFrame(2).getActions());
                frame1 = getFrame(1);
                frame1.setLabel(label);
                break;
            }
            appendTimedFrame(true);
            if (flag)
                break;
        } while (true);
        if (Node.globalCounter != 0) {
            ElementClip.stopped = !flag;
        }
    }

    /**
     * There are 29 entries, read only by index in prepare() and built at class load.
     */
    private static final String strings[] = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    // Strings are stored XOR-masked and unmasked when the class loads.
    private static String decode(String s) {
        // Works on a copy of the characters, so the input string is left unchanged.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters. For example, index 6 gives 6 % 5 = 1, which
            // selects 37.
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded names share one String instance.
        return new String(chars).intern();
    }

}
