/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.sound;

public class SoundStreamHead extends com.anotherbigidea.flash.sound.SoundStreamHead {

    public SoundStreamHead(int playbackFrequency, boolean playback16bit, boolean playbackStereo, int streamFormat,
                           int streamFrequency, boolean stream16bit, boolean streamStereo, int averageSampleCount) {
        super(playbackFrequency, playback16bit, playbackStereo, streamFormat, streamFrequency, stream16bit, streamStereo,
                averageSampleCount);
    }

    /** The same header as this library's type. */
    static SoundStreamHead of(com.anotherbigidea.flash.sound.SoundStreamHead h) {
        if (h == null || h instanceof SoundStreamHead) {
            return (SoundStreamHead) h;
        }
        return new SoundStreamHead(h.playbackFrequency, h.playback16bit, h.playbackStereo, h.streamFormat,
                h.streamFrequency, h.stream16bit, h.streamStereo, h.averageSampleCount);
    }
}
