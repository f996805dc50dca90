package com.lorrodor.yodeler;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

public class QSoundDataTest {

    @Test
    public void soundConvertedToAHigherRateIsWrittenWhole() throws Exception {
        // one second of 16-bit mono silence at 22050 Hz, stored again at 44100 Hz
        AudioFormat format = new AudioFormat(22050f, 16, 1, true, false);
        File wav = File.createTempFile("sound", ".wav");
        wav.deleteOnExit();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[22050 * 2]), format, 22050),
                AudioFileFormat.Type.WAVE, wav);

        QSoundData data = new QSoundData();
        data.read(wav);
        data.convert(new AudioFormat(44100f, 16, 1, true, false));
        File converted = File.createTempFile("converted", ".wav");
        converted.deleteOnExit();
        data.write(converted);

        assertEquals(44100, AudioSystem.getAudioFileFormat(converted).getFrameLength());
    }
}
