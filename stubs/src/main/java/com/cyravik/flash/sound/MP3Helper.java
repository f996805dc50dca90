/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.sound;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** MP3 sound for a movie, as the served MP3Helper reads it. */
public class MP3Helper extends com.anotherbigidea.flash.sound.MP3Helper {

    /**
     * Reads the MP3 into sound stream blocks, one a frame at the frame rate, appended to the list;
     * gives the stream's header.
     */
    public static SoundStreamHead streamingBlocks(InputStream mp3, int framesPerSecond, ArrayList blocks)
            throws IOException {
        return SoundStreamHead.of(com.anotherbigidea.flash.sound.MP3Helper.streamingBlocks(mp3, framesPerSecond, blocks));
    }
}
