package com.lorrodor.shasta.util;

import static org.junit.Assert.assertEquals;

import com.anotherbigidea.flash.movie.Movie;
import com.anotherbigidea.flash.structs.Color;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** The size of a SWF movie is read from its header frame rectangle, in pixels (20 twips each), compressed or not. */
public class SwfSizeTest {

    private static byte[] movie(int width, int height, boolean compressed) throws Exception {
        Movie movie = new Movie(width, height, 12, compressed ? 6 : 5, new Color(255, 255, 255));
        movie.appendFrame();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        movie.write(out, compressed);
        return out.toByteArray();
    }

    @Test
    public void readsFrameSizeInPixels() throws Exception {
        assertEquals(new Dimension(400, 300), SwfSize.readSwfSize(movie(400, 300, false)));
        assertEquals(new Dimension(1, 2000), SwfSize.readSwfSize(movie(1, 2000, false)));
        assertEquals(new Dimension(641, 97), SwfSize.readSwfSize(movie(641, 97, true)));
    }
}
