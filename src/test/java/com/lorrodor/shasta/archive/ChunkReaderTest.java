package com.lorrodor.shasta.archive;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

/** Frames are found by walking chunk headers (type byte, big-endian length that counts the 5-byte header), skipping other chunks. */
public class ChunkReaderTest {

    private static void chunk(ByteBuffer buf, int type, int... shorts) {
        buf.put((byte) type).putInt(5 + 2 * shorts.length);
        for (int s : shorts) {
            buf.putShort((short) s);
        }
    }

    @Test
    public void findsCountsAndSeeksFramesPastOtherChunks() {
        ByteBuffer buf = ByteBuffer.allocate(64);
        chunk(buf, 7, 640, 480, 1);
        int first = buf.position();
        chunk(buf, ChunkReader.FRAME_TYPE, 320, 200, 9, 9);
        int second = buf.position();
        chunk(buf, 6, 640, 480);
        int end = buf.position();
        byte[] data = new byte[end];
        buf.flip();
        buf.get(data);
        ChunkReader reader = new ChunkReader(data);

        assertEquals(second, reader.findFrame(640, 480));
        assertEquals(first, reader.findFrame(320, 200));
        assertEquals(end, reader.findFrame(1, 1));
        assertEquals(second, reader.findFrameFrom(first, 640, 480));
        assertEquals(1, reader.countFrames(second));
        assertEquals(0, reader.countFrames(first));
        assertEquals(first, reader.seekFrame(0));
        assertEquals(second, reader.seekFrame(1));
    }
}
