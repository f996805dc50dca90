package com.lorrodor.shasta.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;

/** Bytes written into the ring come out in the same order when the data wraps past the end of the array or makes a growable ring grow; skipping more than it holds skips what it holds. */
public class ByteRingBufferTest {

    @Test
    public void readsBytesInWriteOrderAcrossTheWrap() throws Exception {
        ByteRingBuffer ring = new ByteRingBuffer(8, false, false);
        OutputStream out = ring.getOutputStream();
        InputStream in = ring.getInputStream();

        out.write(new byte[] {1, 2, 3, 4, 5}, 0, 5);
        assertEquals(5, ring.getAvailable());
        byte[] first = new byte[5];
        assertEquals(5, in.read(first, 0, 5));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, first);

        out.write(new byte[] {6, 7, 8, 9, 10, 11}, 0, 6);
        assertEquals(6, ring.getAvailable());
        assertEquals(6, in.read());
        byte[] rest = new byte[10];
        assertEquals(5, in.read(rest, 0, 10));
        assertArrayEquals(new byte[] {7, 8, 9, 10, 11}, java.util.Arrays.copyOf(rest, 5));
        assertEquals(0, ring.getAvailable());

        out.close();
        assertEquals(-1, in.read(rest, 0, 10));
    }

    @Test
    public void growsWhenFilledBeforeAnyRead() throws Exception {
        ByteRingBuffer ring = new ByteRingBuffer(4);
        ring.getOutputStream().write(new byte[] {1, 2, 3, 4, 5, 6}, 0, 6);
        byte[] all = new byte[6];
        assertEquals(6, ring.getInputStream().read(all, 0, 6));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, all);
    }

    @Test
    public void skipsAllItHolds() throws Exception {
        ByteRingBuffer ring = new ByteRingBuffer(8);
        ring.getOutputStream().write(new byte[] {1, 2, 3}, 0, 3);
        ring.getOutputStream().close();
        assertEquals(3, ring.getInputStream().skip(Long.MAX_VALUE));
        assertEquals(-1, ring.getInputStream().read());
    }
}
