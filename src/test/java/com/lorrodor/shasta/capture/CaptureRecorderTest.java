package com.lorrodor.shasta.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;

import com.lorrodor.shasta.util.LoggerFactory;

/** The capture recorder writes each record in full, so the records after it and the end record stay in step. */
public class CaptureRecorderTest {

    @Test
    public void aCursorRecordHoldsAllItsPixelsWhenTheStopFlagIsSet() throws Exception {
        File file = File.createTempFile("capture", ".cap");
        file.deleteOnExit();
        QCaptureSettings settings = new QCaptureSettings();
        settings.setBounds(new Rectangle(0, 0, 640, 480));
        CaptureRecorder recorder = new CaptureRecorder(file, settings);
        assertTrue(recorder.open());
        int saved = LoggerFactory.stopFlag;
        LoggerFactory.stopFlag = 1;
        try {
            recorder.writeCursor(1, 3, 4, 2, 2, new int[] { 10, 11, 12, 13 });
        } finally {
            LoggerFactory.stopFlag = saved;
        }
        recorder.writeMouseMove(1, 30, 40);
        recorder.close();

        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.skipBytes(4 + 16);
            assertEquals(RecordType.CURSOR.ordinal(), in.readInt());
            int size = in.readInt();
            assertEquals(20 + 4 * 4, size);
            in.skipBytes(20);
            for (int pixel = 10; pixel <= 13; pixel++) {
                assertEquals(pixel, in.readInt());
            }
            assertEquals(RecordType.MOUSE_MOVE.ordinal(), in.readInt());
            assertEquals(12, in.readInt());
            in.skipBytes(12);
            assertEquals(RecordType.END.ordinal(), in.readInt());
            assertEquals(0, in.readInt());
            assertEquals(-1, in.read());
        } finally {
            in.close();
        }
    }
}
