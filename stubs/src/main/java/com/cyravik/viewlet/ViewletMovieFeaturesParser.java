/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.viewlet;

import com.anotherbigidea.flash.movie.Actions;
import com.anotherbigidea.flash.movie.Frame;
import com.anotherbigidea.flash.movie.Instance;
import com.anotherbigidea.flash.movie.Movie;
import com.anotherbigidea.flash.movie.MovieClip;
import com.anotherbigidea.flash.movie.Placement;
import com.anotherbigidea.flash.movie.Symbol;
import com.anotherbigidea.flash.writers.SWFActionsImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Finds the playback features of a movie read for import: whether its frames hold actions, stop,
 * loop back (a jump to the same or an earlier frame), and what its last frame does (stops, loops
 * back, or notifies the host through a URL, variable or call). The main timeline is parsed first;
 * the movie clips placed on it can be parsed after, adding their features.
 */
public class ViewletMovieFeaturesParser {

    private boolean hasActions;
    private boolean hasLoop;
    private boolean hasStop;
    private boolean hasLastFrameNotification;
    private boolean hasLoopAtEnd;
    private boolean hasStopAtEnd;

    /** The clips already parsed, so that a clip placed many times is read once. */
    private final Set<Symbol> parsedClips = new HashSet<Symbol>();

    /** Parses the frames of the movie's own timeline. */
    public void parseMainTimeline(Movie movie) throws IOException {
        int count = movie.getFrameCount();
        Frame[] frames = new Frame[count];
        for (int number = 1; number <= count; number++) {
            frames[number - 1] = movie.getFrame(number);
        }
        parseTimeline(frames);
    }

    /** Parses the frames of the movie clips placed on the movie's timeline (and in those clips). */
    public void parseChildClips(Movie movie) throws IOException {
        int count = movie.getFrameCount();
        for (int number = 1; number <= count; number++) {
            parseClipsOf(movie.getFrame(number));
        }
    }

    private void parseClipsOf(Frame frame) throws IOException {
        if (frame == null) {
            return;
        }
        Placement[] placements = frame.getPlacements();
        if (placements == null) {
            return;
        }
        for (int i = 0; i < placements.length; i++) {
            Instance instance = placements[i].getInstance();
            Symbol symbol = (instance == null) ? null : instance.getSymbol();
            if (symbol instanceof MovieClip && parsedClips.add(symbol)) {
                MovieClip clip = (MovieClip) symbol;
                int count = clip.getFrameCount();
                Frame[] frames = new Frame[count];
                for (int number = 1; number <= count; number++) {
                    frames[number - 1] = clip.getFrame(number);
                }
                parseTimeline(frames);
                for (int number = 1; number <= count; number++) {
                    parseClipsOf(clip.getFrame(number));
                }
            }
        }
    }

    /** Parses the frames of one timeline, first to last. */
    private void parseTimeline(Frame[] frames) throws IOException {
        Map<String, Integer> labels = new HashMap<String, Integer>();
        for (int index = 0; index < frames.length; index++) {
            if (frames[index] != null && frames[index].getLabel() != null) {
                labels.put(frames[index].getLabel(), Integer.valueOf(index));
            }
        }
        for (int index = 0; index < frames.length; index++) {
            parseFrame(frames[index], index, index == frames.length - 1, labels);
        }
    }

    private void parseFrame(Frame frame, int index, boolean last, Map<String, Integer> labels)
            throws IOException {
        if (frame == null || frame.getActions() == null) {
            return;
        }
        Actions actions = frame.getActions();
        if (actions instanceof com.cyravik.flash.movie.Actions) {
            for (com.cyravik.flash.movie.Actions each : (com.cyravik.flash.movie.Actions) actions) {
                parseActions(each, index, last, labels);
            }
        } else {
            parseActions(actions, index, last, labels);
        }
    }

    private void parseActions(Actions actions, int index, boolean last, Map<String, Integer> labels)
            throws IOException {
        hasActions = true;
        FeatureScanner scanner = new FeatureScanner(index, labels);
        actions.write(scanner);
        hasStop |= scanner.stop;
        hasLoop |= scanner.loop;
        if (last) {
            hasStopAtEnd |= scanner.stop;
            hasLoopAtEnd |= scanner.loop;
            hasLastFrameNotification |= scanner.notification;
        }
    }

    public boolean isHasActions() {
        return hasActions;
    }

    public boolean isHasLoop() {
        return hasLoop;
    }

    public boolean isHasStop() {
        return hasStop;
    }

    public boolean isHasLastFrameNotification() {
        return hasLastFrameNotification;
    }

    public boolean isHasLoopAtEnd() {
        return hasLoopAtEnd;
    }

    public boolean isHasStopAtEnd() {
        return hasStopAtEnd;
    }

    /** Notes the stop, loop and notification actions of one frame's actions. */
    private static final class FeatureScanner extends SWFActionsImpl {
        /** The frame's index on its timeline (0 = first, as in goto actions). */
        private final int frameIndex;
        /** The frame labels of the timeline with their indexes. */
        private final Map<String, Integer> labels;
        boolean stop;
        boolean loop;
        boolean notification;

        FeatureScanner(int frameIndex, Map<String, Integer> labels) {
            this.frameIndex = frameIndex;
            this.labels = labels;
        }

        @Override
        public void stop() throws IOException {
            stop = true;
        }

        @Override
        public void gotoFrame(int frameNumber) throws IOException {
            if (frameNumber <= frameIndex) {
                loop = true;
            }
        }

        @Override
        public void gotoFrame(String label) throws IOException {
            Integer target = labels.get(label);
            if (target != null && target.intValue() <= frameIndex) {
                loop = true;
            }
        }

        @Override
        public void getURL(String url, String target) throws IOException {
            notification = true;
        }

        @Override
        public void getURL(int sendVars, int loadMode) throws IOException {
            notification = true;
        }

        @Override
        public void setVariable() throws IOException {
            notification = true;
        }

        @Override
        public void callFunction() throws IOException {
            notification = true;
        }

        @Override
        public void callMethod() throws IOException {
            notification = true;
        }
    }
}
