/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.viewlet;

import com.anotherbigidea.flash.movie.Actions;
import com.anotherbigidea.flash.movie.ExportedSymbol;
import com.anotherbigidea.flash.movie.Frame;
import com.anotherbigidea.flash.movie.Instance;
import com.anotherbigidea.flash.movie.Movie;
import com.anotherbigidea.flash.movie.MovieClip;
import com.anotherbigidea.flash.movie.Placement;
import com.anotherbigidea.flash.movie.Symbol;
import com.anotherbigidea.flash.writers.SWFActionsImpl;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads a movie that is to be embedded in another one and tells what keeps it from playing as a
 * plain clip there: symbols it exports, actions that address the root timeline (which is the host's
 * once embedded) and stop actions. The frames of the movie and of the clips placed on it are read.
 */
public class EmbeddedMovie {

    /** The name by which actions address the root timeline. */
    private static final String ROOT = "_root";

    private boolean exportedSymbols;
    private boolean rootReferences;
    private boolean stopActions;

    /** The clips already read, so that a clip placed many times is read once. */
    private final Set<Symbol> parsedClips = new HashSet<Symbol>();

    /** Reads the movie's exports and the actions of its frames and of the clips placed on them. */
    public void parse(Movie movie) throws IOException {
        ExportedSymbol[] exports = movie.getExportedSymbols();
        exportedSymbols |= exports != null && exports.length > 0;
        int count = movie.getFrameCount();
        for (int number = 1; number <= count; number++) {
            parseFrame(movie.getFrame(number));
        }
    }

    public boolean hasExportedSymbols() {
        return exportedSymbols;
    }

    public boolean hasRootReferences() {
        return rootReferences;
    }

    public boolean hasStopActions() {
        return stopActions;
    }

    private void parseFrame(Frame frame) throws IOException {
        if (frame == null) {
            return;
        }
        Actions actions = frame.getActions();
        if (actions != null) {
            if (actions instanceof com.cyravik.flash.movie.Actions) {
                for (com.cyravik.flash.movie.Actions each : (com.cyravik.flash.movie.Actions) actions) {
                    parseActions(each);
                }
            } else {
                parseActions(actions);
            }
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
                for (int number = 1; number <= count; number++) {
                    parseFrame(clip.getFrame(number));
                }
            }
        }
    }

    private void parseActions(Actions actions) throws IOException {
        Scanner scanner = new Scanner();
        actions.write(scanner);
        stopActions |= scanner.stop;
        rootReferences |= scanner.root;
    }

    /** Notes stop actions and any naming of the root timeline in one block of actions. */
    private static final class Scanner extends SWFActionsImpl {
        boolean stop;
        boolean root;

        private static boolean namesRoot(String value) {
            return value != null && value.startsWith(ROOT);
        }

        @Override
        public void stop() throws IOException {
            stop = true;
        }

        @Override
        public void push(String value) throws IOException {
            root |= namesRoot(value);
        }

        @Override
        public void setTarget(String target) throws IOException {
            root |= namesRoot(target);
        }

        @Override
        public void getURL(String url, String target) throws IOException {
            root |= namesRoot(target);
        }

        @Override
        public void lookupTable(String[] values) throws IOException {
            if (values != null) {
                for (int i = 0; i < values.length; i++) {
                    root |= namesRoot(values[i]);
                }
            }
        }
    }
}
