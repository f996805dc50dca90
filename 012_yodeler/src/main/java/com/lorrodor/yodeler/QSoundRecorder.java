package com.lorrodor.yodeler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Captures audio from a named input mixer on its own thread, moving through INITIALIZING, READY,
 * STARTED and STOPPED, and leaves the recording in sound_ once stopped.
 */
public final class QSoundRecorder extends QSoundDevice 
{
    /**
     * Mono 16-bit signed little-endian PCM at 44.1 kHz: one frame is 2 bytes, so one second of
     * audio is 88200 bytes.
     */
    private static AudioFormat PREFERRED_RECORDING_FORMAT = new AudioFormat(
                                                                AudioFormat.Encoding.PCM_SIGNED,
                                                                44100.0f,
                                                                16,
                                                                1,
                                                                2,
                                                                44100.0f,
                                                                false);
    /**
     * Rates tried in this order when a matched format leaves its sample rate unspecified; the
     * first one a line will open with wins.
     */
    private static final float[] SAMPLING_RATES = {44100.0f, 48000.0f, 22050.0f, 96000.0f, 11025.0f, 1600.0f, 8000.0f};

    // Seconds of audio processed per read interval
    private static final int SECONDS_TO_PROCESS_PER_INTERVAL = 1;
    
    static final Logger logger_ = LogManager.getLogger(QSoundRecorder.class);
    
    /**
     * Replaced with the name of the first mixer that has target data lines when the requested name
     * matches none.
     */
    private String inputDeviceName_;
    private AudioFormat recordingFormat_;
    
    private float soundLevel_ = 0.0f;
    private ByteArrayOutputStream soundBuffer_ = null;
    private byte[] recordedData_ = null;

    /**
     * Bytes per read interval, set once the line is open; 88200 for the preferred format at one
     * second per interval.
     */
    private int recordingChunkSize_ = 0;
    private int currentRecordingSize_ = 0;

    private TargetDataLine lineIn_ = null;
 

    public QSoundRecorder(String inputDeviceName)
    {
        super();
        inputDeviceName_ = inputDeviceName;
        // The state stays INITIALIZING until run() opens the line, so startRecording() can be
        // called before or after the device is ready.
        deviceState_ = QSoundDeviceState.INITIALIZING;
    }

    public float getSoundLevel()
    {
        return soundLevel_;
    }
    
    public int getCurrentRecordingSize()
    {
        return currentRecordingSize_;
    }
    
    public AudioFormat getRecordingFormat()
    {
        return recordingFormat_;
    }
    
    /**
     * Calling this before run() reaches READY skips the wait; calling it while READY ends the wait
     * loop in run().
     */
    public void startRecording()
    {
        deviceState_ = QSoundDeviceState.STARTED;
    }
    
    /**
     * Releases the line and buffers and forces STOPPED; called on both the normal and the error
     * path, so every step tolerates fields that were never set.
     */
    private void cleanup()
    {
        if (lineIn_ != null)
        {
            lineIn_.stop();
            lineIn_.flush();
            lineIn_.close();
        }
        if (soundBuffer_ != null)
        {
            try
            {
                soundBuffer_.close();
            }
            catch (IOException e)
            {
                logger_.error("Unable to close sound buffer", e);
            }
        }

        lineIn_ = null;
        soundBuffer_ = null;
        recordedData_ = null;
        
        deviceState_ = QSoundDeviceState.STOPPED;
    }

    /**
     * Thread body: picks a mixer and format, opens the line, waits in READY until started, then
     * reads chunks into soundBuffer_ until the state becomes STOPPED.
     */
    public void run()
    {
        try
        {
            notifyDeviceEvent(new QSoundDeviceEvent(this, deviceState_));

            lineIn_ = null;
            
            // Get the device by name that was specified            
            Mixer.Info mixerInfo = getMixerInfo(inputDeviceName_);
            // A null or unknown device name falls back to the first mixer that offers a target
            // data line.
            if (mixerInfo == null)
            {
                mixerInfo = getMixerInfo(null);
                if (mixerInfo == null)
                {
                    throw new Exception("No Recording Device Available");
                }
                
                inputDeviceName_ = mixerInfo.getName();
            }
            
            // Match the available format with the preferred recording format
            recordingFormat_ = getBestFormatMatch(mixerInfo, PREFERRED_RECORDING_FORMAT);
            if (recordingFormat_ == null)
            {
                throw new Exception("Specified recording device does not support recording format: " + recordingFormat_);
            }
            
            // Get the target device matched with the preferred format to record audio 
            lineIn_ = AudioSystem.getTargetDataLine(recordingFormat_, mixerInfo);

            // If that didn't work, fallback
            if (lineIn_ == null)
            {
                DataLine.Info lineInfo = new DataLine.Info(TargetDataLine.class, recordingFormat_);
                if (!AudioSystem.isLineSupported(lineInfo))
                {
                    throw new Exception("Specified recording device does not support recording format: " + recordingFormat_);
                }
                // Obtain the line.
                lineIn_ = (TargetDataLine)AudioSystem.getLine(lineInfo);
            }
            // The line is opened but not started, so no audio is captured while the recorder sits
            // in READY.
            lineIn_.open(recordingFormat_);

            // Chunk size: bytes of audio per processing interval
            recordingChunkSize_ = (int)(recordingFormat_.getFrameRate() * recordingFormat_.getFrameSize() * SECONDS_TO_PROCESS_PER_INTERVAL);
            recordedData_ = new byte[recordingChunkSize_];
            
            // Initialize the buffers we are going to use to capture/store the audio data
            soundBuffer_ = new ByteArrayOutputStream();
            
            // If we are not started, then we are placing ourselves in a 
            // ready state until the user starts the recording process
            if (deviceState_ != QSoundDeviceState.STARTED)
            {
                deviceState_ = QSoundDeviceState.READY;

                // we aren't started yet so sleep until we are
                while (deviceState_ == QSoundDeviceState.READY)
                {
                    try
                    {
                        Thread.sleep(50);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            
            lineIn_.start();
            
            // Start the notifier thread
            startNotifier();

            // This accumulates all the bytes recorded
            int totalBytesRecorded = 0;
            
            // Loop through until we are told to stop recording
            while (deviceState_ != QSoundDeviceState.STOPPED)
            {
                // Read up to one chunk of data from the recording device, less the
                // size of a single input frame.
                int bytesRecorded = lineIn_.read(recordedData_, 0, recordingChunkSize_ - recordingFormat_.getFrameSize());
                totalBytesRecorded += bytesRecorded;
                
                // Write the data to the sound buffer, this stream isn't closed
                // until we are finished recording data
                soundBuffer_.write(recordedData_, 0, bytesRecorded);
                currentRecordingSize_ += bytesRecorded;

                // Debug
                logger_.debug("Bytes Recorded: " + bytesRecorded);

                // Update the sound level indicator (put it in terms of a percentage
                // of the maximum)
                int maxLevel = 0;
                // Scans only the first half of the buffer in steps of two bytes, reading one
                // 16-bit sample per step; the peak is taken over that sample set.
                for (int i = 0; i < recordedData_.length/2; i+=2)
                {
                    int level;
                    if (recordingFormat_.isBigEndian())
                    {
                        // The high byte keeps its sign through the shift and the low byte is
                        // masked to 0..255, giving a signed value in −32768..32767.
                        level = (recordedData_[i] << 8 | (recordedData_[i + 1] & 0xFF));
                    }
                    else
                    {
                        level = (recordedData_[i + 1] << 8 | (recordedData_[i] & 0xFF));
                    }
                    maxLevel = Math.max(Math.abs(level), maxLevel);
                }
                // Peak as a fraction of Short.MAX_VALUE, roughly 0.0 to 1.0; a full-scale negative
                // sample gives slightly above 1.
                soundLevel_ = ((float)maxLevel)/Short.MAX_VALUE;
            }

            logger_.debug("Total Bytes Recorded = " + totalBytesRecorded);
            logger_.debug("Buffer Size = " + soundBuffer_.size());

            // Convert our audio data into an actual format
            byte[] soundBytes = soundBuffer_.toByteArray();
            // The whole recording is held in memory until this point; the line is released only
            // after the data is wrapped.
            sound_ = new QSoundData(soundBytes, recordingFormat_);

            stopNotifier();
            
            cleanup();

            // After we cleanup, our state is stopped
            deviceState_ = QSoundDeviceState.STOPPED;
            
            // Notify the client that we have stopped
            notifyDeviceEvent(new QSoundDeviceEvent(this, deviceState_));
        }
        catch (Exception e)
        {
            // Any failure stops the notifier, releases resources and reports through the error
            // event instead of the stop event.
            e.printStackTrace();
            logger_.error(e);
            stopNotifier();
            cleanup();

            notifyErrorEvent(e);
        }
    }

    /**
     * Retrieves the correct mixer info by the device name
     */
    private Mixer.Info getMixerInfo(String inputDeviceName)
    {
        Mixer.Info[] mixerInfoArray = AudioSystem.getMixerInfo();
        for (Mixer.Info mixerInfo : mixerInfoArray)
        {
            Mixer mixer = AudioSystem.getMixer(mixerInfo);

            Line.Info[] lineInfoArray = mixer.getTargetLineInfo(new Line.Info(TargetDataLine.class));
            // Only mixers that expose target data (input) lines count; other mixers are skipped
            // even when the name matches.
            if (lineInfoArray != null && lineInfoArray.length > 0)
            {
                if (inputDeviceName == null)
                {
                    return mixerInfo;
                }

                if (inputDeviceName.equals(mixerInfo.getName()))
                {
                    return mixerInfo;
                }
            }
        }

        return null;
    }
    
    /**
     *  This will match a preferred audio format with a mixer writing out debugging
     *  information in the meantime.
     */
    private AudioFormat getBestFormatMatch(Mixer.Info mixerInfo, AudioFormat preferredFormat)
    {
        logger_.debug("Get Recording Format for " + mixerInfo.getName());
        logger_.debug("That Best Matches: " + preferredFormat);
        
        Mixer mixer = AudioSystem.getMixer(mixerInfo);
        
        // First go through all of the Data-Line info for audio formats and check
        // for an exact match
        AudioFormat bestMatch = null;
        Line.Info[] lineInfoArray = mixer.getTargetLineInfo();
        for (Line.Info lineInfo : lineInfoArray)
        {
            if (lineInfo instanceof DataLine.Info)
            {
                DataLine.Info dataLineInfo = (DataLine.Info)lineInfo;
                AudioFormat[] audioFormatArray = dataLineInfo.getFormats();
                for (AudioFormat audioFormat : audioFormatArray)
                {
                    logger_.debug("   Format: " + audioFormat);
                    if (audioFormat.getEncoding().equals(preferredFormat.getEncoding()) &&
                        audioFormat.getSampleRate() == preferredFormat.getSampleRate() &&
                        audioFormat.getSampleSizeInBits() == preferredFormat.getSampleSizeInBits() &&
                        audioFormat.getChannels() == preferredFormat.getChannels() &&
                        audioFormat.getFrameSize() == preferredFormat.getFrameSize() &&
                        audioFormat.getFrameRate() == preferredFormat.getFrameRate() &&
                        audioFormat.isBigEndian() == preferredFormat.isBigEndian())
                    {
                        logger_.debug("Found Exact Match: " + audioFormat);
                        bestMatch = audioFormat;
                        // The break only leaves the inner loop, so a later line info with an exact
                        // match replaces this one.
                        break;
                    }
                }
            }
        }
    
        // If there wasn't an exact match, then try and find one that is above the preferred format
        if (bestMatch == null)
        {
            for (Line.Info lineInfo : lineInfoArray)
            {
                if (lineInfo instanceof DataLine.Info)
                {
                    DataLine.Info dataLineInfo = (DataLine.Info)lineInfo;
                    AudioFormat[] audioFormatArray = dataLineInfo.getFormats();
                    for (AudioFormat audioFormat : audioFormatArray)
                    {
                        if (audioFormat.getEncoding().equals(preferredFormat.getEncoding()) &&
                            audioFormat.getSampleSizeInBits() == preferredFormat.getSampleSizeInBits() &&
                            audioFormat.getChannels() == preferredFormat.getChannels() &&
                            audioFormat.getFrameSize() == preferredFormat.getFrameSize() &&
                            audioFormat.isBigEndian() == preferredFormat.isBigEndian() && 
                            audioFormat.getFrameRate() > preferredFormat.getFrameRate())
                        {
                            // Make sure we are going lower "better" then before
                            if (bestMatch == null || audioFormat.getFrameRate() < bestMatch.getFrameRate())
                            {
                                bestMatch = audioFormat;
                            }
                        }
                    }
                }
            }            
        }

        // If there wasn't an exact match, then try and find one that is below the preferred format
        if (bestMatch == null)
        {
            for (Line.Info lineInfo : lineInfoArray)
            {
                if (lineInfo instanceof DataLine.Info)
                {
                    DataLine.Info dataLineInfo = (DataLine.Info)lineInfo;
                    AudioFormat[] audioFormatArray = dataLineInfo.getFormats();
                    for (AudioFormat audioFormat : audioFormatArray)
                    {
                        if (audioFormat.getEncoding().equals(preferredFormat.getEncoding()) &&
                            audioFormat.getSampleSizeInBits() == preferredFormat.getSampleSizeInBits() &&
                            audioFormat.getChannels() == preferredFormat.getChannels() &&
                            audioFormat.getFrameSize() == preferredFormat.getFrameSize() &&
                            audioFormat.isBigEndian() == preferredFormat.isBigEndian() && 
                            audioFormat.getFrameRate() < preferredFormat.getFrameRate())
                        {
                            // Make sure we are going higher "better" then before
                            if (bestMatch == null || audioFormat.getFrameRate() > bestMatch.getFrameRate())
                            {
                                bestMatch = audioFormat;
                            }
                        }
                    }
                }
            }            
        }
        
        // If the best match has no sample rate specified, try to find one that works
        if (bestMatch != null)
        {
            logger_.debug("Found Best Match: " + bestMatch);
            // -1 is the Java Sound marker for an unspecified value; each candidate rate is tested
            // by actually opening and closing a line.
            if (bestMatch.getSampleRate() == AudioSystem.NOT_SPECIFIED)
            {
                // Log that the sample rate was not specified
                logger_.debug("   Sample Rate Not Specified, trying most popular sample rates");
                
                // Try each popular sample rate in order, if at any point
                // we find a rate that works, we will go with that.
                for (float rate : SAMPLING_RATES)
                {
                    AudioFormat check = createAudioFormat(
                            bestMatch.getEncoding(),
                            rate,
                            bestMatch.getSampleSizeInBits(),
                            bestMatch.getChannels(),
                            bestMatch.isBigEndian());

                    TargetDataLine in = null;
                    try
                    {
                        in = AudioSystem.getTargetDataLine(check, mixerInfo);
                        in.open(check);
                        in.close();
                        // If no rate opens, bestMatch keeps its unspecified sample rate.
                        bestMatch = check;
                        // Only exit when we found a format that works
                        break;
                    }
                    catch (Exception e)
                    {
                        // Didn't work, log it and keep trying
                        logger_.error(rate + " won't work", e);
                    }
                    finally
                    {
                        if (in != null)
                        {
                            try
                            {
                                in.close();
                            }
                            catch (Exception e)
                            {
                                logger_.error("Error closing line", e);
                            }
                        }
                    }
                }
            }
        }

        // If we still did not find a format, log that no match was found
        if (bestMatch != null)
        {
            logger_.debug("Found Best Match: " + bestMatch);
            // When the frame rate or frame size isn't specified, derive them
            if (bestMatch.getFrameRate() == AudioSystem.NOT_SPECIFIED || bestMatch.getFrameSize() <= 0)
            {
                bestMatch = createAudioFormat(
                    bestMatch.getEncoding(),
                    bestMatch.getSampleRate(),
                    bestMatch.getSampleSizeInBits(),
                    bestMatch.getChannels(),
                    bestMatch.isBigEndian());
                
            }
        }
        else
        {
            logger_.debug("No Match Found");
        }

        return bestMatch;
    }
    
    private AudioFormat createAudioFormat(AudioFormat.Encoding encoding,
                                        float sampleRate,
                                        int sampleSizeInBits,
                                        int channels,
                                        boolean bigEndian)
    {
        // 1 channel × 16 bits / 8 = 2 bytes per frame.
        int frameSize = (channels * sampleSizeInBits) / 8;
        // For 44100 Hz mono this gives 44100; for 2 channels it gives 88200, which is not the PCM
        // frame rate of 44100.
        float frameRate = sampleRate * channels;
        return new AudioFormat(encoding,
                               sampleRate,
                               sampleSizeInBits,
                               channels,
                               frameSize,
                               frameRate,
                               bigEndian);
    }
}
