package com.lorrodor.shasta.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.InputStream;

import org.junit.Test;

import com.cyravik.flash.movie.Movie;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rewriter.MovieLoader;

/**
 * The export session reads the template movie the program ships, through the resource manager whose
 * resource path is a hidden (empty) text, and takes the clips a one-page export places from it.
 */
public class MovieHolderTest {

    @Test
    public void sessionReadsTheShippedTemplate() throws Exception {
        MovieHolder session = OperationManager.getInstance().getSession();
        assertNotNull("no template movie", session);
        // the controller, watermark, shared and preloader clips a one-page export places
        assertNotNull(session.getControllerClip());
        assertNotNull(session.getWatermarkClip());
        assertNotNull(session.getSharedClip());
        assertEquals(2, session.getPreloaderClip().getFrameCount());
        assertNotNull(session.getCheckTemplate());

        InputStream in = QResourceManager.getInstance().getResourceAsStream(MovieHolder.class.getSimpleName());
        try {
            Movie template = new MovieLoader().loadMovie(in);
            assertEquals(40, template.getExportedSymbols().length);
        } finally {
            in.close();
        }
    }
}
