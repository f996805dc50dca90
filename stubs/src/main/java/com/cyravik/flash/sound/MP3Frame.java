/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.sound;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** One frame of an MP3 stream, as the served MP3Frame reads it. */
public class MP3Frame extends com.anotherbigidea.flash.sound.MP3Frame {

    public MP3Frame() {
        super();
    }

    /** Reads the next frame of the stream (null at its end), as the served MP3Frame does. */
    public static MP3Frame readFrame(InputStream in) throws IOException {
        com.anotherbigidea.flash.sound.MP3Frame served = com.anotherbigidea.flash.sound.MP3Frame.readFrame(in);
        if (served == null) {
            return null;
        }
        MP3Frame frame = new MP3Frame();
        try {
            for (Field f : com.anotherbigidea.flash.sound.MP3Frame.class.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(frame, f.get(served));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IOException(e);
        }
        return frame;
    }
}
