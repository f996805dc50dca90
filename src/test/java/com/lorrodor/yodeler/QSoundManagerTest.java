package com.lorrodor.yodeler;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

public class QSoundManagerTest {

    @Test
    public void loadedWaveFileGivesItsLengthAndSize() throws Exception {
        // two seconds of 16-bit mono silence at 22050 Hz, as the dialog loads a SOUNDFILE
        AudioFormat format = new AudioFormat(22050f, 16, 1, true, false);
        byte[] pcm = new byte[2 * 22050 * 2];
        File wav = File.createTempFile("sound", ".wav");
        wav.deleteOnExit();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, 2 * 22050),
                AudioFileFormat.Type.WAVE, wav);

        QSoundManager manager = QSoundManager.getInstance();
        manager.setSoundFile(wav);

        assertEquals(wav, manager.getSoundFile());
        assertEquals(2000, manager.getSoundLength());
        assertEquals(pcm.length, manager.getSoundSize());
    }
}
