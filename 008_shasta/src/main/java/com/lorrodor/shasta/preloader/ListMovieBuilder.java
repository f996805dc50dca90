package com.lorrodor.shasta.preloader;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.events.MovieHolder;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.lorrodor.shasta.dialogs.TextFilter;
import com.lorrodor.shasta.action5.MovieClipEventAction;
import com.lorrodor.shasta.action5.ScriptActionVisitor;
import com.lorrodor.shasta.view.AbstractPanel;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.model.ComponentGroup;
import com.lorrodor.shasta.view.GridTable;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TransitionSettings;

import java.util.Iterator;
import java.util.LinkedList;

public class ListMovieBuilder extends SpriteBuilder {
    private static final String[] strings;

    // Decodes the string table one entry per pass.
    static {
        String[] strArr = new String[29];
        String string = "";
        int state = -1;
        while (true) {
            char[] cArr = string.toCharArray();
            int length = cArr.length;
            for (int i = 0; length > i; i++) {
                char c;
                switch (i % 5) {
                    case 0:
                        c = 'S';
                        break;
                    case 1:
                        c = '?';
                        break;
                    case 2:
                        c = '\u0012';
                        break;
                    case 3:
                        c = '\u000f';
                        break;
                    default:
                        c = 'W';
                        break;
                }
                cArr[i] = (char) (cArr[i] ^ c);
            }
            String decoded = new String(cArr).intern();
            switch (state) {
                case 0:
                    strArr[1] = decoded;
                    string = "";
                    state = 1;
                    continue;
                case 1:
                    strArr[2] = decoded;
                    string = "";
                    state = 2;
                    continue;
                case 2:
                    strArr[3] = decoded;
                    string = "";
                    state = 3;
                    continue;
                case 3:
                    strArr[4] = decoded;
                    string = "";
                    state = 4;
                    continue;
                case 4:
                    strArr[5] = decoded;
                    string = "";
                    state = 5;
                    continue;
                case 5:
                    strArr[6] = decoded;
                    string = "";
                    state = 6;
                    continue;
                case 6:
                    strArr[7] = decoded;
                    string = "";
                    state = 7;
                    continue;
                case 7:
                    strArr[8] = decoded;
                    string = "";
                    state = 8;
                    continue;
                case 8:
                    strArr[9] = decoded;
                    string = "";
                    state = 9;
                    continue;
                case 9:
                    strArr[10] = decoded;
                    string = "";
                    state = 10;
                    continue;
                case 10:
                    strArr[11] = decoded;
                    string = "";
                    state = 11;
                    continue;
                case 11:
                    strArr[12] = decoded;
                    string = "";
                    state = 12;
                    continue;
                case 12:
                    strArr[13] = decoded;
                    string = "";
                    state = 13;
                    continue;
                case 13:
                    strArr[14] = decoded;
                    string = "";
                    state = 14;
                    continue;
                case 14:
                    strArr[15] = decoded;
                    string = "";
                    state = 15;
                    continue;
                case 15:
                    strArr[16] = decoded;
                    string = "";
                    state = 16;
                    continue;
                case 16:
                    strArr[17] = decoded;
                    string = "";
                    state = 17;
                    continue;
                case 17:
                    strArr[18] = decoded;
                    string = "";
                    state = 18;
                    continue;
                case 18:
                    strArr[19] = decoded;
                    string = "";
                    state = 19;
                    continue;
                case 19:
                    strArr[20] = decoded;
                    string = "";
                    state = 20;
                    continue;
                case 20:
                    strArr[21] = decoded;
                    string = "";
                    state = 21;
                    continue;
                case 21:
                    strArr[22] = decoded;
                    string = "";
                    state = 22;
                    continue;
                case 22:
                    strArr[23] = decoded;
                    string = "";
                    state = 23;
                    continue;
                case 23:
                    strArr[24] = decoded;
                    string = "";
                    state = 24;
                    continue;
                case 24:
                    strArr[25] = decoded;
                    string = "";
                    state = 25;
                    continue;
                case 25:
                    strArr[26] = decoded;
                    string = "";
                    state = 26;
                    continue;
                case 26:
                    strArr[27] = decoded;
                    string = "";
                    state = 27;
                    continue;
                case 27:
                    strArr[28] = decoded;
                    strings = strArr;
                    break;
                default:
                    strArr[0] = decoded;
                    string = "";
                    state = 0;
                    continue;
            }
            break;
        }
    }

    public ListMovieBuilder(Page page, int size, int depth, MovieHolder options, TextFilter filter, Document2 document) {
        super(page, size, depth, options, filter, document);
    }

    @Override
    public void initialize() throws Exception {
        boolean abortRequested = SpriteBuilder.abortRequested;
        TransitionSettings viewport = this.element.getHostPanel().getBounds();
        GridTable diagramCanvas = (GridTable) this.element.findElement(GridTable.class);
        this.nextId = 0;
        this.elapsedTime = 0.0d;
        this.frameDuration = 1000.0d / viewport.getFrameRate();
        Frame appendAdvancing = appendAdvancing(false);
        drawBackground(appendAdvancing);
        appendAdvancing.placeMovieClip(this.context.getExtraClip(), null, null, strings[4], null);
        appendAdvancing.placeMovieClip(this.context.getSharedClip(), null, null, strings[7], null);
        Actions actions = appendAdvancing.actions(8);
        actions.setActionscriptVariable(strings[13], this.depth);
        buildScript(actions);
        actions.setActionscriptVariable(strings[5], strings[15]);
        actions.setActionscriptVariable(strings[28], diagramCanvas.getDefaultText());
        actions.setActionscriptVariable(strings[14], strings[16]);
        actions.setActionscriptVariable(strings[11], diagramCanvas.getLegend());
        setupVariables(actions);
        actions.createArray(strings[25]);
        actions.createArray(strings[10]);
        actions.createArray(strings[24]);
        actions.createArray(strings[20]);
        actions.createArray(strings[17]);
        actions.createArray(strings[2]);
        actions.createArray(strings[19]);
        actions.setActionscriptVariable(strings[18], diagramCanvas.getFooterText());
        actions.setActionscriptVariable(strings[1], diagramCanvas.getBackground());
        actions.setActionscriptVariable(strings[0], diagramCanvas.getHeaderText());
        actions.setActionscriptVariable(strings[8], diagramCanvas.getColumnCount());
        actions.setActionscriptVariable(strings[13], this.depth);
        actions.createArray(strings[9]);
        actions.createArray(strings[26]);
        actions.createArray(strings[23]);
        collectEntries();
        actions.setActionscriptVariable(strings[12], this.label);
        int[] computeFrameRange = computeFrameRange();
        actions.createObject(strings[22]);
        actions.setActionscriptVariable(strings[22], strings[21], computeFrameRange[0]);
        actions.setActionscriptVariable(strings[22], strings[6], computeFrameRange[1]);
        addFrameScripts(actions, appendAdvancing);
        Iterator it2 = diagramCanvas.getRows().iterator();
        while (it2.hasNext()) {
            LinkedList children = ((ComponentGroup) it2.next()).getChildren();
            if (children.size() > 0) {
                actions.createArray(strings[3]);
            }
            Iterator it = children.iterator();
            while (it.hasNext()) {
                AbstractPanel abstractPanel = (AbstractPanel) it.next();
                actions.createObject(strings[27]);
                actions.setActionscriptVariable(strings[27], strings[28], abstractPanel.getNodeId());
                actions.pushObjectToArray(strings[3], strings[27]);
                if (abortRequested) {
                    break;
                }
            }
            if (abortRequested) {
                break;
            }
            if (children.size() > 0) {
                actions.pushObjectToArray(strings[26], strings[3]);
            }
        }
        MovieClipEventAction movieClipEventAction = new MovieClipEventAction(this);
        ScriptActionVisitor scriptActionVisitor = new ScriptActionVisitor(this);
        movieClipEventAction.execute(actions, 1);
        movieClipEventAction.execute(actions, 2);
        movieClipEventAction.execute(actions, 4);
        movieClipEventAction.execute(actions, 11);
        scriptActionVisitor.visitScript(actions, 7);
        scriptActionVisitor.visitScript(actions, 9);
        scriptActionVisitor.visitScript(actions, 10);
        actions.end();
        actions.done();
        addSoundFrames();
        placeClips(appendAdvancing);
        getFrame(2).setActions(this.context.getTimelineTemplate().getFrame(1).getActions());
        this.element.commit();
        int computeFrameCount = computeFrameCount();
        // The closing scripts are only added once all frames are in place.
        while (true) {
            if (getFrameCount() < computeFrameCount) {
                appendAdvancing(true);
                if (abortRequested) {
                    break;
                }
                continue;
            }
            addPlaybackScripts();
            getFrame(getFrameCount()).setActions(this.context.getTimelineTemplate().getFrame(2).getActions());
            getFrame(1).setLabel(this.instanceName);
            break;
        }
        if (LoggerFactory.stopFlag != 0) {
            SpriteBuilder.abortRequested = !abortRequested;
        }
    }
}
