/*
 * Plays sound data once through a javax.sound Clip on a worker thread. run() converts the source
 * to signed PCM with the default sample size and endianness, works out a frame count and opens a
 * clip. It then polls the inherited deviceState_ every 50 ms, starting or stopping the clip to
 * match. update(), the LineListener callback, turns STARTED into STOPPED when the clip reports
 * STOP, which ends that loop. moveTo() depends on the frameCount_ that run() computes, and
 * closeDevice() releases the clip.
 */
package com.lorrodor.yodeler;

import com.lorrodor.yodeler.util.QSystemUtilities;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Sound player implementation to handle playback using a normal sound clip.
 */
public final class QSoundClipPlayer
    extends QSoundPlayer implements LineListener
{
    private static final Logger logger_ =
        LogManager.getLogger(QSoundClipPlayer.class);

    /**
     * Converted stream that clip_.open() reads the sound from.
     */
    private AudioInputStream playbackStream_;
    /**
     * Total frames of the converted sound; moveTo() scales against it.
     */
    private long             frameCount_;
    private Clip             clip_;

    /**
     * Constructor
     */
    public QSoundClipPlayer(QSoundData sound)
        throws Exception
    {
        logger_.debug("Preparing to playback as a sound clip.");
        sound_ = sound;

        // A null clip tells run() it must still build and open one; a later run() reuses an
        // already open clip.
        clip_ = null;
    }

    /**
     * @see QSoundPlayer#closeDevice()
     */
    public void closeDevice()
    {
        if (clip_ != null)
        {
            // Removed before flushing and closing so events raised by those calls no longer reach
            // update().
            clip_.removeLineListener(this);
            clip_.flush();
            clip_.close();
            clip_ = null;
        }
    }

    /**
     * @see QSoundPlayer#getCurrentPosition()
     */
    public long getCurrentPosition()
    {
        // Paused or stopped clips report 0 rather than their real position.
        if ( (clip_ != null) && (clip_.isRunning()) )
        {
            return clip_.getMicrosecondPosition();
        }
        return 0;
    }

    /**
     * @see QSoundPlayer#moveTo(long)
     */
    public void moveTo(long offset)
    {
        // The offset is taken as thousandths of the whole sound: offset 250 with frameCount_ 88200
        // gives p = 0.25 and frame 22050. Needs clip_ opened by run().
        double p = offset/1000.0;
        int newOffset = (int)Math.round(frameCount_ * p);
        logger_.debug("Moving to computed frame offset : " + newOffset);

        clip_.setFramePosition(newOffset);
    }

    /**
     * LineListener interface implementation.
     */
    public void update(LineEvent event)
    {
        // Only STARTED becomes STOPPED. The STOP event caused by the pause branch of run() arrives
        // while the state is PAUSED, so it is ignored and pausing does not end playback.
        if ( event.getType().equals(LineEvent.Type.STOP) &&
             (QSoundDeviceState.STARTED == deviceState_) )
        {
            deviceState_ = QSoundDeviceState.STOPPED;
            logger_.debug("Sound clip playback generated stop event.  Playback completed.");
        }
    }

    /**
     * Run method for the playback stream thread.
     */
    public void run()
    {
        if (clip_ == null)
        {
            deviceState_ = QSoundDeviceState.INITIALIZING;
            notifyDeviceEvent(new QSoundDeviceEvent(this, deviceState_));
            notifyProgressEvent();

            try
            {
                AudioFormat sourceFormat = sound_.getSoundFormat();
                // Frame size is channels times bytes per sample; with a 16-bit default, stereo
                // gives 2 * (16/8) = 4 bytes. For PCM the frame rate equals the sample rate.
                AudioFormat targetFormat =
                    new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
                            sourceFormat.getSampleRate(),
                            QSoundData.DEFAULT_SAMPLE_SIZE_IN_BITS,
                            sourceFormat.getChannels(),
                            sourceFormat.getChannels() * (QSoundData.DEFAULT_SAMPLE_SIZE_IN_BITS/8),
                            sourceFormat.getSampleRate(),
                            QSoundData.DEFAULT_ENDIANNESS);
    
                playbackStream_ = sound_.getConversionStream(targetFormat);
                frameCount_ = playbackStream_.getFrameLength();
                // A negative length means the stream did not know it. The code falls back first to
                // the sound data's frame length, then to a value derived from its length in
                // milliseconds.
                if (0 > frameCount_)
                {
                    frameCount_ = sound_.getFrameLength();
                    if (0 > frameCount_)
                    {
                        // For example, 2000 ms at 44100 frames per second gives 2000 * 44100 /
                        // 1000 = 88200 frames.
                        frameCount_ = Math.round( (sound_.getSoundLength() * targetFormat.getFrameRate()) / 1000.0f);
                    }
                }
                logger_.debug("Computed frame count = " + frameCount_);

                // BigClip is used by default on Mac systems; the system property
                // overrides the default on any platform.
                boolean useBigClip = QSystemUtilities.getPropertyAsBoolean(
                        "lorrodor.bigSoundClipsEnabled",
                        QSystemUtilities.isMacSystem());
                if (useBigClip)
                {
                    clip_ = new BigClip();
                    logger_.debug("Using Big Clip");
                } else {
                    // TODO : Use of Clip restricts playback to files which are less than MAX_INT bytes
                    long bufferLen = frameCount_ * targetFormat.getFrameSize();
                    // Clip buffer sizes are ints; with 4-byte frames this allows at most about 536
                    // million frames.
                    if (bufferLen > Integer.MAX_VALUE)
                    {
                        logger_.error("File size is too large to process as a sound clip.");
                        throw new LineUnavailableException("Unable to process audio file as a sound clip.");
                    }
                    
                    DataLine.Info info = new DataLine.Info(Clip.class, targetFormat, (int)bufferLen);
                    if (!AudioSystem.isLineSupported(info))
                    {
                        logger_.error("Sound format (" + targetFormat + ") is not supported for playback as a a sound clip.");
                        throw new LineUnavailableException("Unable to play sound format as a sound clip : " + targetFormat);
                    }
                    clip_ = (Clip)AudioSystem.getLine(info);
                }
    
                // The listener is registered before open so every event from this clip reaches
                // update().
                clip_.addLineListener(this);
                clip_.open(playbackStream_);
                logger_.debug("Playback as a sound clip : Initialized.");
            }
            catch (Throwable e)
            {
                // Any failure tears down the partly built clip, so the next run() starts over. It
                // wraps non-Exception throwables for notifyErrorEvent and returns without ever
                // reaching STARTED.
                Throwable failure = e;
                if (clip_ != null)
                {
                    clip_.stop();
                    clip_.close();
                    clip_.removeLineListener(this);
                    clip_ = null;
                }
    
                logger_.error(failure);
                if (!(failure instanceof Exception))
                {
                    failure = new Exception(failure);
                }
    
                notifyErrorEvent((Exception)failure);
                return;
            }
        }

        deviceState_ = QSoundDeviceState.STARTED;
        notifyDeviceEvent(new QSoundDeviceEvent(this, deviceState_));
        notifyProgressEvent();

        // Setting the frame position to 0 to make sure we play back
        // the whole clip.
        clip_.setFramePosition(0);
        // loop(0) starts playback with no repeats, so the sound plays once from frame 0.
        clip_.loop(0);
        
        // Start up the QSoundDataListener notification
        startNotifier();

        // Exits only once deviceState_ is STOPPED, set by update() or by other code. start() or
        // stop() is reissued on every pass while the state is unchanged.
        while (QSoundDeviceState.STOPPED != deviceState_)
        {
            switch (deviceState_)
            {
                case PAUSED:
                    clip_.stop();
                    break;
                case STARTED:
                    clip_.start();
                    break;
                default:
                    break;
            }

            try
            {
                Thread.sleep(50);
            } catch (Exception ignore) {}
        }

        // Teardown stops the notifier, drains and flushes but leaves the clip open; closeDevice()
        // closes it.
        clip_.stop();
        logger_.debug("Sound clip playback completed.");
        stopNotifier();
        clip_.drain();
        clip_.stop();
        clip_.flush();
        deviceState_ = QSoundDeviceState.STOPPED;
        notifyDeviceEvent(new QSoundDeviceEvent(this, deviceState_));
    }
}
