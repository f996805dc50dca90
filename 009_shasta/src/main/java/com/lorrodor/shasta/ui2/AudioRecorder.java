/*
 * Records audio from a TargetDataLine on its own thread, buffering each chunk it reads in memory
 * and updating a peak level after every read. Another thread calls stopRecording, which stops,
 * drains and closes the line and clears the recording flag so the read loop ends. Afterwards
 * getData holds the captured bytes, or getError holds the exception if capture failed. getLevel
 * and getBytesRead can be polled while recording runs.
 */
package com.lorrodor.shasta.ui2;

import java.io.ByteArrayOutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.TargetDataLine;

class AudioRecorder extends Thread {
    private TargetDataLine line;
    private AudioFileFormat.Type fileType;
    /**
     * Set only when run catches an exception, and null after a successful recording.
     */
    private Exception error;
    private boolean recording;
    private byte[] data;
    /**
     * Peak of the last chunk as a fraction of Short.MAX_VALUE: 0 for silence, and a sample of
     * -32768 gives 32768/32767, just over 1.
     */
    private float level;
    private int bytesRead;
    private static String logTag;
    final AudioRecorderPanel owner;
    
    
    public AudioRecorder(final AudioRecorderPanel forOwner,
            TargetDataLine fromLine, AudioFileFormat.Type as) {
        super();
        
        owner = forOwner;
        line = fromLine;
        fileType = as;
        recording = false;
        data = null;
        level = 0.0f;
    }
    
    
    public Exception getError() {
        return error;
    }
    
    
    public TargetDataLine getLine() {
        return line;
    }
    
    
    public byte[] getData() {
        return data;
    }
    
    
    public float getLevel() {
        return level;
    }
    
      
    public int getBytesRead() {
        return bytesRead;
    }
    
    
    public AudioFileFormat.Type getFileType() {
        return fileType;
    }
    
    
    public synchronized void stopRecording() {
        line.stop();
        line.drain();
        line.close();
        
        recording = false;
    }
    
    
    @Override
    public void run() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each read takes a fifth of the line's buffer, for example 2000 bytes from a
            // 10000-byte buffer, so level refreshes several times per buffer.
            byte[] buffer = new byte[line.getBufferSize() / 5];
                        
            bytesRead = 0;
            recording = true;
            
            line.start();
            
            boolean isBigEndian = line.getFormat().isBigEndian();        
            
            while (recording) {
                // read blocks until the chunk is full or the line is stopped or closed, so the
                // last call after stopRecording may return fewer bytes, and only count bytes are
                // written.
                int count = line.read(buffer, 0, buffer.length);
                out.write(buffer, 0, count);
                
                int max = 0;
                
                // Combine byte pairs into 16-bit samples; the low byte is unsigned.
                for (int i = 0; i < buffer.length / 2; i += 2) {
                    // The cast keeps the high byte's sign, so big-endian bytes 0xFF 0x00 give -256
                    // and 0x12 0x34 give 4660.
                    int sample = isBigEndian ? ((int)buffer[i]) << 8 |
                                               (buffer[i + 1] & 0xFF) :
                                               ((int)buffer[i + 1]) << 8 | (buffer[i] & 0xFF);
                    
                    max = Math.max(Math.abs(sample), max);
                }
                
                level = (float)max / Short.MAX_VALUE;                                                              
                bytesRead += count;
            }
            
            out.close();
            data = out.toByteArray();
            
        } catch (Exception x) {
            error = x;
            
            AudioRecorderPanel.getLogger().error(logTag, x);
        } finally {
            // Runs after success and failure alike, so the line is stopped and closed whether or
            // not capture failed.
            stopRecording();
        }
    }
    
    
    // Reverses the XOR masking applied to the string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        
        for (int i = 0; i < chars.length; ++i) {
            int key;
            
            // The key repeats every five characters, and XOR with the same key restores each
            // character.
            switch (i % 5) {
                case 0: key = 96; break;
                case 1: key = 43; break;
                case 2: key = 64; break;
                case 3: key = 52; break;
                default: key = 46; break;
            }
            
            chars[i] = (char)(chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
    
    
    static {
        logTag = decode("");
    }
    
}
