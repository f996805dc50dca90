/*
 * Pump thread that reads into a buffer sized by SoundPlayer.getBufferSize() and writes each chunk
 * to output until requestStop, the end of input or an exception. At the end of input it closes the
 * output. While paused, the loop keeps cycling without reading. setInput replaces the source for
 * later reads, and isStopped turns true once run has exited.
 */
package com.lorrodor.shasta.audio;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies data from an input stream to an output stream on its own thread
 * until stopped or the input is exhausted.
 */
class StreamPump extends Thread {
    private InputStream input;
    private OutputStream output;
    boolean stopped;
    boolean paused;
    final SoundPlayer owner;

    public StreamPump(SoundPlayer owner, InputStream input, OutputStream output) {
        super();
        this.owner = owner;
        this.input = input;
        this.output = output;
        stopped = false;
        paused = false;
    }

    /**
     * stop the thread
     *
     */
    public void requestStop() {
        // Takes effect at the next loop check, after any read in progress returns.
        stopped = true;
    }

    public void pauseAndFlush() {
        // sleep is static, so the 50 ms wait runs on the calling thread, and the output is flushed
        // afterwards.
        paused = true;

        try {
            sleep(50);
        } catch (Exception ex) {}

        try {
            output.flush();
        } catch (Exception ex) {
            // A failed flush is only logged at debug level.
            SoundPlayer.getLogger().debug(lookupStrings[3], ex);
        }
    }

    /**
     * allow the thread to operate again
     *
     */
    public void resumePumping() {
        paused = false;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setInput(InputStream input) {
        this.input = input;
    }

    @Override
    public void run() {
        // The buffer size is fixed once, when the thread starts.
        byte[] buffer = new byte[SoundPlayer.getBufferSize()];
        int count = 0;

        try {
            while (!stopped) {
                if (!paused) {
                    count = input.read(buffer, 0, buffer.length);

                    // The end of input closes the output and ends the loop; a zero-length read
                    // writes nothing.
                    if (count == -1) {
                        output.close();
                        break;
                    }

                    output.write(buffer, 0, count);
                }
            }
        } catch (Exception ex) {
        	// Any read or write failure ends pumping; the log line includes the byte count from
        	// the last read.
        	SoundPlayer.getLogger().debug(new StringBuilder().append(lookupStrings[2])
					.append(ex.getLocalizedMessage()).append(lookupStrings[0]).append(count)
					.append(lookupStrings[1]).toString(), ex);

            // Every byte of the buffer, not just the last count bytes, is printed to standard
            // output, separated by spaces.
            for (byte val : buffer) {
                System.out.print(new StringBuilder().append("").append(val)
						.append(" ").toString());
			}
        }

        // Set on every exit path, so isStopped reports true after the end of input, a stop request
        // or an error.
        stopped = true;
    }

    /**
     * Message fragments for the log calls above, indexed by position.
     */
    private static final String[] lookupStrings =
            new String[]{decode(""), decode(""), decode(""), decode("")
            };

    /** Decodes the obfuscated string constants. */
    private static String decode(String encoded) {
        char[] data = encoded.toCharArray();
        // Uses the same five-key XOR by index modulo 5 as the other classes, each class with its
        // own keys.
        for (int i = 0; i < data.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 56;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }
}
