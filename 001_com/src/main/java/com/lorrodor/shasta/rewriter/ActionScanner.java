/*
 * Walks a parsed movie's frame actions, then the actions inside nested clips and buttons. Each
 * action block is fed through an ActionsRewriter into a fresh ActionFlagTracker, and what the
 * tracker reports is folded into six boolean results. scanActions covers the main timeline and is
 * the only method that sets endsWithJump and linear. scanClips recurses through placed MovieClip
 * and Button symbols, passing a nesting depth to each tracker. The flags are shared instance state
 * that is never turned back to false, so a second scan adds to the first one's results, and each
 * scan reads the static abortFlag once at entry.
 */
package com.lorrodor.shasta.rewriter;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Placement;
import com.cyravik.flash.movie.Symbol;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.readers.SWFTagParser;
import com.lorrodor.shasta.action.BaseAction;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

public final class ActionScanner
{
    /**
     * Set once any non-null action block has been run through a tracker, at any nesting level.
     */
    protected boolean actionsSeen;
    protected boolean forwardJump;
    protected boolean backwardJump;
    protected boolean events;
    /**
     * Set by scanActions only when neither forwardJump nor endsWithJump is true at the end of that
     * scan; forwardJump can already be true from an earlier scanClips call, so the order of scans
     * changes this result.
     */
    protected boolean linear;
    protected boolean endsWithJump;
    /**
     * Shared by all scanners and copied into a local at the start of each scan; a nonzero value
     * makes the scan return or break early, and MovieLoader.main raises it when BaseAction.toggled
     * is set.
     */
    public static int abortFlag = 0;

    public void scanActions(Movie movie) throws IOException 
    {
        int flag = abortFlag;

        // Frames are visited in the iteration order of the map from getFrames; the first-frame and
        // last-frame tests below depend on that order through iter.hasNext().
        Iterator iter = movie.getFrames().values().iterator();

        while (iter.hasNext()) {

            Frame frame = (Frame) iter.next();

            Iterator iter2 = frame.getActions().iterator();
            // With a nonzero flag the method returns at the first frame, before any tracker runs
            // and before linear is computed.
            if (flag != 0) {
                return;
            }

            while (iter2.hasNext()) {

                Actions actions = (Actions) iter2.next();

                ActionsRewriter actionsWriter = null;

                if (actions != null) {
                    actionsWriter = new ActionsRewriter(this, movie, actions);
                }

                if (actionsWriter != null) {
                    // A new tracker per action block, so its flags describe only this block; the
                    // depth-less constructor is used for the main timeline.
                    ActionFlagTracker scanner = new ActionFlagTracker(this);
                    actionsWriter.write(scanner);

                    // Look for forward jumps
                    if (iter.hasNext() && 
                            (scanner.isStopped() || scanner.isEndSeen()) 
                       ) {
                        // Only a frame that is not the last counts here: a stop or end in frame 3
                        // of 5 marks a forward jump, while the same in frame 5 does not.
                        forwardJump = true;
                    }

                    // Look for backward jumps
                    if (!iter.hasNext() && scanner.isPrevSeen()) {
                        // A prev action on the final frame counts as a backward jump; on earlier
                        // frames it is ignored at this level.
                        backwardJump = true;
                    }
                    if (scanner.isPlaySeen() && !backwardJump) {
                        // A play action may target a labelled frame, so the label search decides;
                        // it is skipped once backwardJump is true, which also keeps an earlier
                        // true from being overwritten.
                        backwardJump = checkLabelJump(movie, frame, scanner);
                    }

                    if (scanner.hasMarkerSet()) {
                        events = true;
                    }

                    // Look for stop as last frame
                    if (!iter.hasNext() && scanner.isStopped()) {
                        // A stop on the last frame sets endsWithJump, which also keeps linear
                        // false below.
                        endsWithJump = true;
                    }

                    actionsSeen = true;
                }
                if (flag != 0) {
                    break;
                }
            }
            if (flag != 0) {
                break;
            }
        }

        if (!forwardJump && !endsWithJump) {
            // Example: a three-frame movie whose only action is a stop on frame 3 gets
            // endsWithJump true and linear false; with no stop or end anywhere, linear becomes
            // true.
            linear = true;
        }
    }

    /**
     * Starts the recursive scan from every placement on each main-timeline frame at depth 1; the
     * main timeline's own frame actions are not read here.
     */
    public void scanClips(Movie movie) throws IOException 
    {
        int flag = abortFlag;
        Iterator iter = movie.getFrames().values().iterator();

        while (iter.hasNext()) {

            Frame frame = (Frame) iter.next();

            Placement[] placements = frame.getPlacements();

            for (int i = 0; i < placements.length; i++) {
               Placement placement = placements[i];
               // getInstance() is dereferenced without a check, so each placement must carry an
               // instance; a symbol that is neither a MovieClip nor a Button is skipped.
               Symbol symbol = placement.getInstance().getSymbol();
               if (flag != 0) {
                   return;
               }

               if (symbol instanceof MovieClip) {
                  scanClip(movie, frame, (MovieClip) symbol, 1);
                  if (flag != 0) {
                      break;
                  }
               }

               if (symbol instanceof Button) {
                  scanButton(movie, frame, (Button) symbol, 1);
                  if (flag != 0) {
                      break;
                  }
               }
            }
        }
    }

    /**
     * Scans each clip frame's action blocks first, then the symbols placed in that frame,
     * recursing with depth + 1; the frame argument is the main-timeline frame the walk began from
     * and is passed down unchanged.
     */
    private void scanClip(Movie movie, Frame frame, MovieClip clip, int depth) 
                                                              throws IOException 
    {
        int flag = abortFlag;
        Iterator iter = clip.getFrames().values().iterator();

        while (iter.hasNext()) {

            // First, scan all the frame actions
            Frame clipFrame = (Frame) iter.next();

            Iterator iter2 = clipFrame.getActions().iterator();

            while (iter2.hasNext()) {

                Actions actions = (Actions) iter2.next();
                if (flag != 0) {
                    return;
                }

                ActionsRewriter actionsWriter = null;

                if (actions != null) {
                    actionsWriter = new ActionsRewriter(this, movie, actions);
                }

                if (actionsWriter != null) {
                    ActionFlagTracker scanner = new ActionFlagTracker(this, depth);
                    actionsWriter.write(scanner);

                    // Look for forward jumps
                    if (scanner.isStopped() || scanner.isEndSeen()) {
                        // Unlike the main timeline, any stop or end inside a clip counts, whatever
                        // frame it sits in.
                        forwardJump = true;
                    }
                    // Look for backward jumps
                    if (scanner.isPrevSeen()) {
                        // Any prev inside a clip counts as a backward jump; no label search is
                        // done at this level.
                        backwardJump = true;
                    }

                    if (scanner.hasMarkerSet()) {
                        events = true;
                    }

                    actionsSeen = true;
                }
                if (flag != 0) {
                    break;
                }
            }
            if (flag != 0) {
                break;
            }

            // Next, scan the placements to look for more clips
            Placement placements[] = clipFrame.getPlacements();

            for (int i = 0; i < placements.length; i++) {
               Placement placement = placements[i];

               Symbol symbol = placement.getInstance().getSymbol();
               if (flag != 0) {
                   return;
               }

               if (symbol instanceof MovieClip) {
                  // Recursion ends when a clip's frames place no further clips or buttons.
                  scanClip(movie, frame, (MovieClip) symbol, depth + 1);
                  if (flag != 0) {
                      break;
                  }
               }

               if (symbol instanceof Button) {
                  scanButton(movie, frame, (Button) symbol, depth + 1);
                  if (flag != 0) {
                      break;
                  }
               }
            }
            if (flag != 0) {
                break;
            }
        }
    }

    /**
     * Button actions follow the same rules as clip actions; nothing is placed inside a button
     * here, so there is no recursion.
     */
    private void scanButton(Movie movie, Frame frame, Button button, int depth) 
                                                              throws IOException 
    {
       // Scan all the button actions
       int flag = abortFlag;

       Iterator iter2 = button.getActions().iterator();

       while (iter2.hasNext()) {

           Actions actions = (Actions) iter2.next();

           ActionsRewriter actionsWriter = null;

           if (actions != null) {
               actionsWriter = new ActionsRewriter(this, movie, actions);
           }

           if (actionsWriter != null) {
               ActionFlagTracker scanner = new ActionFlagTracker(this, depth);
               actionsWriter.write(scanner);

               // Look for forward jumps
               if (scanner.isStopped() || scanner.isEndSeen()) {
                   forwardJump = true;
               }

               // Look for backward jumps
               if (scanner.isPrevSeen()) {
                   backwardJump = true;
               }

               actionsSeen = true;
           }
           if (flag != 0) {
               break;
           }
       }
    }

    /**
     * Checks whether any frame carrying one of the tracked labels
     * comes before the given frame.
     */
    private boolean checkLabelJump(Movie movie, Frame frame, 
                                            ActionFlagTracker scanner) 
    {
        boolean jump = false;
        // Frame numbers the tracker recorded directly; the numbers of frames whose label matches a
        // tracked name are appended to this same vector.
        Vector labels = scanner.getFrameNumbers();
        Vector names = scanner.getFrameLabels();
        Iterator iter1 = movie.getFrames().values().iterator();

        while (iter1.hasNext()) {
            Frame labelFrame = (Frame) iter1.next();
            Object val = labelFrame.getLabel();
            if (val != null && names.contains(labelFrame.getLabel())) {
                labels.add(Integer.valueOf(labelFrame.getFrameNumber()));
            }
        }
        Iterator iter2 = labels.iterator();

        while (iter2.hasNext()) {
            // Example: called from frame 10 with a tracked label on frame 3 gives 3 < 10, so it
            // returns true; a label on frame 12 alone gives false.
            if (((Integer) iter2.next()).intValue() < frame.getFrameNumber()) {
                return true;  // Jumps backward to a label
            }
        }
        return jump;
    }

    /**
     * Reads the SWF named by args[0] and runs scanActions, printing a heading and five flags, then
     * runs scanClips and prints three again; the clip results include the timeline results because
     * the flags are never reset.
     */
    public static void main(String args[]) throws IOException 
    {
        int flag = abortFlag;
        InputStream in = new FileInputStream(args[0]);

        MovieBuilder mb = new MovieBuilder();
        SWFTagParser parser = new SWFTagParser(mb);
        SWFReader reader = new SWFReader(parser, in);
        reader.readFile();
        Movie movie = mb.getMovie();

        ActionScanner scanner = new ActionScanner();
        scanner.scanActions(movie);
        System.out.println(messages[5]);
        System.out.println(messages[4] + scanner.forwardJump);
        System.out.println(messages[1] + scanner.backwardJump);
        System.out.println(messages[6] + scanner.actionsSeen);
        System.out.println(messages[0] + scanner.endsWithJump);
        System.out.println(messages[3] + scanner.linear);

        scanner.scanClips(movie);
        System.out.println(messages[2]);
        System.out.println(messages[4] + scanner.forwardJump);
        System.out.println(messages[1] + scanner.backwardJump);
        System.out.println(messages[6] + scanner.actionsSeen);
        if (flag != 0) {
            // With a nonzero flag, BaseAction.toggled is flipped.
            BaseAction.toggled = BaseAction.toggled ? false : true;
        }
    }

    // Output fields
    public boolean getActionsSeen() {
        return actionsSeen;
    }
    public boolean getBackwardJump() {
        return backwardJump;
    }
    public boolean getForwardJump() {
        return forwardJump;
    }
    public boolean getEvents() {
        return events;
    }
    public boolean getLinear() {
        return linear;
    }
    public boolean getEndsWithJump() {
        return endsWithJump;
    }
    /**
     * Labels printed by main, built by decode when the class loads.
     */
    private static final String[] messages = { 
        decode("".toCharArray()), 
        decode("".toCharArray()),
        decode("".toCharArray()),
        decode("".toCharArray()),
        decode("".toCharArray()),
        decode("".toCharArray()),
        decode("".toCharArray()), };

    /**
     * Each char is XORed with a key chosen by its index modulo 5, so index 7 uses case 2, 0x77;
     * the array is changed in place and the string is interned.
     */
    private static String decode(char[] X) {
        for (int i = 0, len = X.length; i<len; i++) {
            int c = 0x4b;
            switch (i%5) {
            case 0: c=0x59;break;
            case 1: c=0x4b;break;
            case 2: c=0x77;break;
            case 3: c=0x1;break;
            case 4: c=0x4d;break;
            }
            X[i] = (char) (X[i]^c);
        }
        return new String(X).intern();
    }
}
