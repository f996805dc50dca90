package com.cyravik.viewlet.readers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.anotherbigidea.flash.movie.Actions;
import com.anotherbigidea.flash.movie.Movie;
import com.anotherbigidea.flash.movie.MovieClip;
import com.anotherbigidea.flash.writers.TagWriter;
import com.cyravik.flash.readers.SWFReader;
import com.cyravik.flash.writers.SWFTagTypesImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** An imported movie is scanned for stop actions and root-timeline references, sprites included. */
public class ViewletSWFTagParserTest {

    private static byte[] movie(String pushed, boolean stopOnMainTimeline, String pushedInSprite) throws Exception {
        Movie movie = new Movie();
        Actions acts = movie.appendFrame().actions(6);
        acts.push(pushed);
        acts.pop();
        if (stopOnMainTimeline) {
            acts.stop();
        }
        acts.end();
        if (pushedInSprite != null) {
            MovieClip clip = new MovieClip();
            Actions clipActs = clip.appendFrame().actions(6);
            clipActs.push(pushedInSprite);
            clipActs.pop();
            clipActs.end();
            movie.getFrame(1).placeSymbol(clip, 0, 0);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        movie.write(out);
        return out.toByteArray();
    }

    private static void scan(byte[] swf) throws Exception {
        ViewletActionParser.rootReferences = false;
        ViewletActionParser.stopActions = false;
        TagWriter writer = new TagWriter(new com.anotherbigidea.flash.writers.SWFWriter(new ByteArrayOutputStream()));
        new SWFReader(new ViewletSWFTagParser(SWFTagTypesImpl.wrap(writer)), new ByteArrayInputStream(swf)).readFile();
    }

    @Test
    public void notesStopsAndRootReferences() throws Exception {
        scan(movie("clip.x", true, null));
        assertTrue(ViewletActionParser.stopActions);
        assertFalse(ViewletActionParser.rootReferences);

        scan(movie("_root.count", false, null));
        assertTrue(ViewletActionParser.rootReferences);
        assertFalse(ViewletActionParser.stopActions);

        scan(movie("_rootless", false, null));
        assertFalse(ViewletActionParser.rootReferences);
    }

    @Test
    public void scansTheActionsOfSprites() throws Exception {
        scan(movie("x", false, "_LEVEL0/clip:var"));
        assertTrue(ViewletActionParser.rootReferences);
    }
}
