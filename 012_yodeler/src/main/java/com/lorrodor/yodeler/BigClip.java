/*
 * Implements Clip by reading a whole audio stream into memory as signed PCM and streaming it to a
 * SourceDataLine from a worker thread. open loads the bytes into audioData, wraps them in a
 * ByteArrayInputStream and opens a line for the stream's format. start spawns a thread that seeks
 * to savedFramePosition, writes buffer-sized chunks and tracks currentFramePosition from the
 * line's own frame counter. setFramePosition during playback posts movedToFramePosition, which the
 * loop applies after its next write; stop clears active and joins the thread. Listeners receive
 * OPEN, START, STOP and CLOSE events.
 */
package com.lorrodor.yodeler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

//
// Plays long-running audio
//
public
class  BigClip
    implements Clip
{
    private static final Logger logger_ = LogManager.getLogger(BigClip.class);


    /**
     * Output line the worker writes to; obtained for the stream's format in open(AudioInputStream)
     * and set to null by close.
     */
    private SourceDataLine              dataLine;
    /**
     * Format of the decoded PCM data; its frame size turns frame positions into byte offsets.
     */
    private AudioFormat                 audioFormat;
    /**
     * Entire decoded audio held in memory; its length gives getBufferSize and getFrameLength.
     */
    private byte[]                      audioData;
    /**
     * Reader over audioData that the worker resets and skips to seek; isOpen treats non-null as
     * open.
     */
    private ByteArrayInputStream        inputStream;
    /**
     * Frame where the next start begins and where a stop leaves off; set back to 0 when playback
     * reaches the end.
     */
    private long                        savedFramePosition;
    /**
     * Position during playback: savedFramePosition plus the frames the line has consumed since the
     * last seek.
     */
    private long                        currentFramePosition;
    /**
     * Pending seek requested while playing; -1 means none, and getLongFramePosition reports it
     * ahead of currentFramePosition.
     */
    private long                        movedToFramePosition;
    /**
     * Worker playing the audio; non-null while a playback run is in progress, and start does
     * nothing while it is set.
     */
    private Thread                      thread;
    /**
     * Chunk buffer sized to the line's buffer; each loop pass reads at most this many bytes.
     */
    private byte[]                      buffer;
    /**
     * Set true by start; stop or close sets it false to end the worker loop, and the worker clears
     * it itself when the data runs out.
     */
    private boolean                     active;
    

    private LinkedList<LineListener>    lineListeners_ = new LinkedList<LineListener>();


    public
    BigClip()
    {
        //
        // Do nothing
        //
    }


    @Override 
    public synchronized 
    void open() 
        throws LineUnavailableException
    {
        // The no-argument open has no data source to load, so it is refused; the stream or
        // byte-array forms must be used.
        throw new IllegalArgumentException(
                    "illegal call to open() in interface Clip");
    }

    @Override
    public synchronized 
    void open(
        AudioInputStream        stream
        )
        throws IOException,
               LineUnavailableException
    {
        //
        // Convert the stream to signed PCM if it isn't already
        //
        if  (stream.getFormat().getEncoding() != AudioFormat.Encoding.PCM_SIGNED)
        {
            // AudioSystem performs the conversion and throws IllegalArgumentException when no
            // converter exists for the source encoding.
            stream = AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED, stream);
        }


        // The 18-byte chunk only decides how many read calls it takes; the collected bytes are the
        // same.
        byte[] buf = new byte[18];
        int totalRead = 0;


        //
        // Read the stream into a buffer.  
        //
        int numRead = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        numRead = stream.read(buf);
        // Each chunk is copied with the count actually read, so a short final chunk is kept whole;
        // read returning -1 ends the loop.
        while (numRead > -1)
        {
            baos.write(buf, 0, numRead);
            numRead = stream.read(buf, 0, buf.length);
            totalRead += numRead;
        }

        stream.close();

        audioData = baos.toByteArray();

        // The format is taken from the stream after close; it is the converted PCM format, so the
        // line plays the bytes exactly as stored.
        audioFormat = stream.getFormat();
        dataLine = AudioSystem.getSourceDataLine(audioFormat);   
        inputStream = new ByteArrayInputStream(audioData);

        //
        // Allocate a buffer
        //
        int bufSize = dataLine.getBufferSize();

        // Chunks match the line's buffer size, so each write in the worker hands over at most one
        // buffer of bytes.
        buffer = new byte[bufSize];

        dataLine.open();

        // OPEN is reported at position 0 only after the line has opened.
        notifyLineListeners(LineEvent.Type.OPEN, 0);
    }

    public synchronized
    void open(
        AudioFormat         format,
        byte[]              data,
        int                 offset,
        int                 bufferSize
        )
        throws LineUnavailableException
    {
        // Copies bufferSize bytes starting at offset; data must hold at least offset + bufferSize
        // bytes or the copy throws ArrayIndexOutOfBoundsException.
        byte[] input = new byte[bufferSize];


        for (int ii = 0; ii < input.length; ii ++)
        {
            input[ii] = data[offset + ii];
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(input);

        try
        {
            // getAudioInputStream(InputStream) parses an audio file header, so the copied bytes
            // must be a complete supported file, not bare samples.
            AudioInputStream ais1 = AudioSystem.getAudioInputStream(inputStream);
            AudioInputStream ais2 = AudioSystem.getAudioInputStream(format, ais1);

            open(ais2);
        }
        catch (UnsupportedAudioFileException uafe)
        {
            // Parse and read failures are rethrown unchecked, leaving LineUnavailableException as
            // the only checked exception.
            throw new IllegalArgumentException(uafe);
        }
        catch (IOException ioe)
        {
            throw new IllegalArgumentException(ioe);
        }
    }

    @Override
    public synchronized
    void close()
    {
        logger_.debug("Close");
        // Clearing active below makes a running worker exit at its next check, but close does not
        // wait for it to finish.
        if  (dataLine != null)
        {
            dataLine.close();
            dataLine = null;
        }
        buffer = null;
        audioData = null;
        if  (inputStream != null)
        {
            try
            {
                inputStream.close();
            }
            catch (Exception ex)
            {
                logger_.error("Unable to close inputStream", ex);
            }
            inputStream = null;
        }
        thread = null;
        active = false;
        
        // CLOSE is sent on every call, even when the clip was never opened.
        notifyLineListeners(LineEvent.Type.CLOSE, 0);
    }

    @Override
    public synchronized
    int getFramePosition()
    {
        return(int)getLongFramePosition();
    }

    @Override
    public synchronized
    long getLongFramePosition()
    {
        // A pending seek is reported at once, before the worker applies it, so the caller sees the
        // requested frame right after setFramePosition.
        if  (movedToFramePosition != -1)
        {
            return movedToFramePosition;
        }

        return currentFramePosition;
    }

    @Override
    public synchronized
    void setFramePosition(
        int         frames
        )
    {
        // While playing, the worker picks the request up from movedToFramePosition; when stopped,
        // it only moves where the next start begins.
        if  (active)
        {
            movedToFramePosition = frames;
        }
        else
        {
            savedFramePosition = frames;
        }
    }

    @Override
    public synchronized
    void loop(
        int         count
        )
    {
        // Only count 0 is accepted, meaning play once from frame 0.
        if  (count != 0)
        {
            throw new IllegalArgumentException(
                        "Looping not supported in this version big loop");
        }

        savedFramePosition = 0;
        start();
    }

    @Override
    public synchronized
    void setLoopPoints(
        int         start,
        int         end
        )
    {
        throw new IllegalArgumentException(
                    "Looping not supported in this version of big loop");
    }
    
    @Override
    public synchronized
    void setMicrosecondPosition(
        long        microseconds
        )
    {
        // Microseconds become frames through the line's sample rate: 1,500,000 µs at 44100 Hz
        // gives 66150 frames.
        setFramePosition((int)convertMicrosecondsToFrames(microseconds));
    }

    @Override
    public synchronized
    long getMicrosecondPosition()
    {
        return convertFramesToMicroseconds(getLongFramePosition());
    }

    @Override
    public synchronized
    long getMicrosecondLength()
    {
        return convertFramesToMicroseconds(getFrameLength());
    }

    @Override
    public synchronized
    int getFrameLength()
    {
        // Bytes divided by frame size: 176400 bytes of 16-bit stereo (4-byte frames) is 44100
        // frames. Needs open data.
        return audioData.length / audioFormat.getFrameSize();
    }

    @Override
    public synchronized
    float getLevel()
    {
        // The level comes from the line only while it is active; otherwise 0.
        if  (dataLine != null && dataLine.isActive())
        {
            return dataLine.getLevel();
        }

        return 0.0f;
    }

    @Override
    public synchronized
    int available()
    {
        return 0;
    }

    @Override
    public synchronized
    int getBufferSize()
    {
        // Reports the whole data size in bytes rather than the line's buffer.
        return audioData.length;
    }

    @Override
    public synchronized
    AudioFormat getFormat()
    {
        return audioFormat;
    }

    @Override
    public synchronized boolean isActive()
    {
        return active;
    }

    @Override
    public synchronized boolean isRunning()
    {
        // Running also needs a live worker thread, not just the active flag.
        return active && thread != null && thread.isAlive();
    }

    @Override
    public synchronized boolean isOpen()
    {
        return inputStream != null;
    }

    //
    // We don't support these previous calls, so don't do anything if asked
    //
    public void flush(){}
    public void drain(){}

    @Override
    public synchronized void removeLineListener(LineListener listener)
    {
        lineListeners_.remove(listener);
    }

    @Override
    public synchronized void addLineListener(LineListener listener)
    {
        lineListeners_.add(listener);
    }

    private
    void  notifyLineListeners(
        LineEvent.Type  type,
        long            position
        )
    {
        // One event object goes to every listener in order; STOP arrives on the worker thread, the
        // other events on the caller's thread.
        LineEvent       event = new LineEvent(this, type, position);

        for (LineListener l : lineListeners_)
        {
            l.update(event);
        }
    }

    @Override
    public synchronized
    Control getControl(
        Control.Type        control
        )
    {
        // Controls are delegated to the output line, so none are available before open or after
        // close.
        if  (dataLine != null)
        {
            return dataLine.getControl(control);
        }

        return null;
    }

    @Override
    public synchronized
    Control[] getControls()
    {
        if  (dataLine != null)
        {
            return dataLine.getControls();
        }

        return null;
    }

    @Override
    public synchronized
    boolean isControlSupported(
        Control.Type        control
        )
    {
        if  (dataLine != null)
        {
            return dataLine.isControlSupported(control);
        }

        return false;
    }

    @Override
    public synchronized
    Line.Info getLineInfo()
    {
        if  (dataLine != null)
        {
            return dataLine.getLineInfo();
        }

        return null;
    }

    @Override 
    public synchronized 
    void start()
    {
        // A second start while a worker exists does nothing, so playback never runs on two
        // threads.
        if  (thread != null)
        {
            //
            // Already running
            //
            return;
        }

        // Position state is set before the thread exists: playback begins at the saved frame and
        // any stale seek is discarded.
        currentFramePosition = savedFramePosition;
        movedToFramePosition = -1;
        active = true;

        logger_.debug("Start");

        notifyLineListeners(LineEvent.Type.START, savedFramePosition);
        
        //
        // Spawn a thread to move the audio along.
        //
        Runnable r = new Runnable()
        {
            @Override
            public
            void run()
            {
                // Flushing drops bytes left over from an earlier run before the line starts again.
                dataLine.flush();
                dataLine.start();

                int bytesRead = 0;
                int frameSize = audioFormat.getFrameSize();

                // Seeking is a byte skip of frame × frameSize, e.g. frame 1000 with 4-byte frames
                // skips 4000 bytes; reset returns to byte 0, the stream's default mark.
                long offset = savedFramePosition * frameSize;
                inputStream.reset();
                inputStream.skip(offset);
                
                // Baseline for the line's frame counter, so frames played since this run began are
                // currentPos - startPos.
                long startPos = dataLine.getLongFramePosition();
                
                // write blocks until the line takes the bytes, which paces the loop to playback;
                // the loop ends when active is cleared or the data runs out.
                while (active && (bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1)
                {
                    dataLine.write(buffer, 0, bytesRead);
                    long currentPos = dataLine.getLongFramePosition();
                    // Example: saved frame 1000, startPos 5000 and currentPos 9410 give position
                    // 5410.
                    currentFramePosition = savedFramePosition + (currentPos - startPos);
                    // A seek takes effect after the chunk just written, which still plays; the
                    // baseline is reset so counting restarts from the new frame.
                    if (movedToFramePosition != -1)
                    {
                        savedFramePosition = movedToFramePosition;
                        currentFramePosition = movedToFramePosition;
                        
                        startPos = dataLine.getLongFramePosition();

                        offset = movedToFramePosition * frameSize;
                        inputStream.reset();
                        inputStream.skip(offset);

                        movedToFramePosition = -1;
                    }
                }

                // Drops any seek that arrived after the last check.
                movedToFramePosition = -1;
                // active is false only when stop or close ended the run, so the position is kept
                // for resuming; otherwise the data ran out.
                if  (!active)
                {
                    //
                    // We were stopped, not finished
                    //
                    savedFramePosition = currentFramePosition;

                    // Flushing after stop discards queued bytes so output halts at once instead of
                    // playing them out.
                    dataLine.stop();
                    dataLine.flush();
                }
                else
                {                
                    //
                    // All done
                    //
                    dataLine.drain();
                    dataLine.stop();
                    dataLine.flush();

                    // After drain lets queued audio finish, the end of data rewinds to frame 0, so
                    // the next start plays from the beginning.
                    savedFramePosition = 0;
                    active = false;
                }
                // Clearing thread lets a later start spawn a new worker.
                thread = null;
                
                // STOP carries the resume frame, or 0 when playback reached the end.
                notifyLineListeners(LineEvent.Type.STOP, savedFramePosition);
            }
        };

        thread = new Thread(r);
        thread.start();
    }

    @Override 
    public synchronized 
    void stop()
    {
        // Nothing to stop when neither a run nor a worker exists.
        if  (!active && thread == null)
        {
            return;
        }

        logger_.debug("Stop");
        if  (thread != null)
        {
            try
            {
                // active is cleared before join, so the worker leaves its loop after its current
                // write and saves the position; on return savedFramePosition holds the resume
                // point.
                active = false;
                thread.join();
            }
            catch (InterruptedException ex)
            {
                logger_.error(ex);
            }
        }
    }

    private 
    long convertFramesToMicroseconds(
        long            frames
        )
    {
        // Uses the open line's sample rate: 44100 frames at 44100 Hz is 1,000,000 µs.
        return (long)((double)frames / dataLine.getFormat().getSampleRate() * 1000000.0);
    }

    private
    long convertMicrosecondsToFrames(
        long        microseconds
        )
    {
        // Inverse of convertFramesToMicroseconds, truncated toward zero by the cast.
        return (long)(((double)microseconds / 1000000.0) * dataLine.getFormat().getSampleRate());
    }
}
