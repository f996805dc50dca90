package com.lorrodor.yodeler.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

import org.junit.Test;

import com.lorrodor.shasta.ToolRun;

/**
 * The microphone tester prints, for each mixer of a known microphone, its name and its closest recording format;
 * it prints nothing for any other mixer (so nothing at all where no such microphone is attached).
 */
public class QTesterTest {

    @Test
    public void printsAFormatForEachKnownMicrophoneOnly() throws Exception {
        String text = ToolRun.printed(() -> QTester.main(new String[0]));
        int known = 0;
        for (Mixer.Info info : AudioSystem.getMixerInfo()) {
            if (info.getName().equals("Blue Snowball") || info.getName().equals("Built-in Microphone")) {
                known++;
                assertTrue(text, text.contains(info.getName()));
            }
        }
        assertEquals(text, known, text.split("(?m)^Format: ", -1).length - 1);
        if (known == 0) {
            assertEquals("", text);
        }
    }
}
