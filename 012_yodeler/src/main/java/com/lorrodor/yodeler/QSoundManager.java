package com.lorrodor.yodeler;

import com.lorrodor.yodeler.resource.QResourceManager;
import com.lorrodor.yodeler.util.QMessageUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Class that manages sound playing and recording.
 */
public final class QSoundManager implements QSoundDeviceListener
{
    private final static Logger logger_ = LogManager.getLogger(QSoundManager.class);
    /**
     * Created eagerly during class initialization, so the constructor's mixer scan and converter
     * setup run the first time the class is touched, not on the first getInstance call.
     */
    private final static QSoundManager instance_ = new QSoundManager();

    /**
     * Recorded file name constant
     */
    public final static String RECORDED_NAME =
            QResourceManager.getInstance().getString("QSoundManager.recorded");

    // State
    private ArrayList<QSoundListener> listeners_;
    private File soundFile_;
    private QSoundData soundData_;
    private int soundLength_;
    private QSoundRecorder recorder_;
    private QSoundPlayer player_;
    private QSoundState state_;
    private String recordingDeviceName_;

    // converters
    private HashMap audioFileFormatTypeEncodingMap_;
    private List<QSoundConverter> soundConverters_ = 
        new LinkedList<QSoundConverter>();

    /**
     * Get the singleton sound manager instance.
     * @return manager instance
     */
    public static QSoundManager getInstance()
    {
        return instance_;
    }

    /**
     * Singleton constructor
     */
    private QSoundManager()
    {
        // initialize state
        state_ = QSoundState.STOPPED;
        // Listeners are stored with duplicates allowed; registering the same listener twice
        // delivers each event to it twice, and unregister removes only one entry.
        listeners_ = new ArrayList<QSoundListener>();

        // setup the file type map
        audioFileFormatTypeEncodingMap_ = new HashMap();
        // Both signed and unsigned PCM map to WAVE, so recordings in either encoding can be
        // written as wave files.
        audioFileFormatTypeEncodingMap_.put(
                AudioFormat.Encoding.PCM_SIGNED, AudioFileFormat.Type.WAVE);
        audioFileFormatTypeEncodingMap_.put(
                AudioFormat.Encoding.PCM_UNSIGNED, AudioFileFormat.Type.WAVE);
        // The three MPEG layer III encodings share one file type; an encoding missing from this
        // map makes getFileFormatType return null.
        audioFileFormatTypeEncodingMap_.put(
                new AudioFormat.Encoding("MPEG1L3"), QSoundMP3Converter.FILE_FORMAT);
        audioFileFormatTypeEncodingMap_.put(
                new AudioFormat.Encoding("MPEG2L3"), QSoundMP3Converter.FILE_FORMAT);
        audioFileFormatTypeEncodingMap_.put(
                new AudioFormat.Encoding("MPEG2DOT5L3"), QSoundMP3Converter.FILE_FORMAT);

        // add the converters
        soundConverters_.add(new QSoundMP3Converter());
        // Order matters: findConverter returns the first match, so the MP3 converter is checked
        // first and the signed wave converter is picked before the raw one, which also takes
        // signed PCM.
        soundConverters_.add(
            new QSoundWaveConverter(QSoundWaveConverter.SIGNED_ENCODING));
        soundConverters_.add(
            new QSoundWaveConverter(QSoundWaveConverter.UNSIGNED_ENCODING));
        soundConverters_.add(new QSoundRawConverter());
        soundConverters_.add(new QSoundAIFFConverter());
        soundConverters_.add(new QSoundAuConverter());
        
        // get the default recording device name
        recordingDeviceName_ = getDefaultRecordingDeviceName();
    }

    /**
     * Get the current state.
     * @return state
     */
    public QSoundState getState()
    {
        return state_;
    }

    /**
     * Register a state listener
     * @param listener listener to register
     */
    public void registerListener(QSoundListener listener)
    {
        listeners_.add(listener);
    }

    /**
     * Unregister a state listener
     * @param listener listener to unregister
     */
    public void unregisterListener(QSoundListener listener)
    {
        listeners_.remove(listener);
    }

    /**
     * Notify listeners of a state change.
     * @param event Sound event
     */
    public void notifyListeners(QSoundEvent event)
    {
        // notify on the dispatch thread only
        if(!SwingUtilities.isEventDispatchThread())
        {
            // Called off the dispatch thread, the event is re-posted and delivered later, so
            // listeners always run on the Swing thread but may see the state after further
            // changes.
            SwingUtilities.invokeLater(new QSoundEventNotifier(event));
            return;
        }

        // notify the listeners
        for (QSoundListener listener : listeners_)
        {
            // Iterating the live list means a listener that registers or unregisters inside
            // soundEvent will raise a ConcurrentModificationException.
            listener.soundEvent(event);
        }
    }

    /**
     * Get the file type for the given encoding.
     * @param encoding encoding for the file
     * @return file type or null if no type found for the encoding
     */
    public AudioFileFormat.Type getFileFormatType(AudioFormat.Encoding encoding)
    {
        // set the type based on the encoding
        AudioFileFormat.Type result = null;
        // A null encoding is a valid HashMap key and simply yields null here.
        if (audioFileFormatTypeEncodingMap_.containsKey(encoding))
        {
            result = (AudioFileFormat.Type)audioFileFormatTypeEncodingMap_.get(encoding);
        }

        // return the type set
        return result;
    }

    /**
     * Get list of sound converters.
     * @return sound converters.
     */
    public List<QSoundConverter> getSoundConverters()
    {
        // The live internal list is returned, so callers that add or remove converters change what
        // findConverter searches.
        return soundConverters_;
    }

    /**
     * Find the converter for the given encoding.
     * @param encoding encoding to find converter for.
     * @return converter or null if unable to convert
     */
    public QSoundConverter findConverter(AudioFormat.Encoding encoding)
    {
        // search for a converter supporting the encoding
        for (QSoundConverter converter : soundConverters_)
        {
            // supported encoding found
            if (converter.supportsEncoding(encoding))
            {
                return converter;
            }
        }

        // converter support not found
        return null;
    }

    /**
     * Method called when the sound device state changes.
     * @param event Sound device event describing state change.
     */
    public void soundDeviceEvent(QSoundDeviceEvent event)
    {
        // handle stopped states
        if (event.getState() == QSoundDeviceState.STOPPED)
        {
            // Device threads report the stop, and the state change is deferred to the dispatch
            // thread so that stop() and the listener callbacks stay on one thread.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // stop the sound on the dispatch thread
                    try
                    {
                        // If the manager already moved to STOPPED, stop() does nothing, so a stop
                        // request arriving after a manual stop is harmless.
                        stop();
                    }
                    catch(Exception error)
                    {
                        logger_.error("Error stopping recording", error);
                    }
                }
            });
        }
    }

    /**
     * Method called whenever device progress has been made.
     * @param device device making progress.
     */
    public void soundDeviceProgress(QSoundDevice device)
    {
        // Progress from a device that is no longer current, or that arrives while paused or
        // stopped, is ignored.
        if (device == player_ && state_ == QSoundState.PLAYING)
        {
            notifyListeners(new QSoundEvent(this, state_));
        }
        else if (device == recorder_ && state_ == QSoundState.RECORDING)
        {
            notifyListeners(new QSoundEvent(this, state_));
        }
    }

    public void soundDeviceError(QSoundDevice device, Exception error)
    {
        String errorMessage = QResourceManager.getInstance().getString(
                "QSoundManager.deviceError") + ":\n" + error.getLocalizedMessage();
        // The error dialog is shown on the calling thread, which may be the device thread rather
        // than the dispatch thread.
        QMessageUtilities.showErrorDialog(errorMessage, null);
        
        logger_.error("Sound Device Error: ", error);
    }

    /**
     * Set the sound file.
     * @param file file containing sound to play
     * @exception Exception thrown if unable to initialize
     */
    public void setSoundFile(final File file) throws Exception
    {
        // reset the player
        reset();

        // read the data
        QSoundData data = new QSoundData();
        // The file is read before the fields change, but reset() has already cleared them, so a
        // failed read leaves the manager with no sound at all.
        data.read(file);

        // update the player members
        soundFile_ = file;
        soundData_ = data;
        soundLength_ = soundData_.getSoundLength();
    }

    /**
     * Get the file with the current sound data.
     * @return file reference to the current file
     */
    public File getSoundFile()
    {
        return soundFile_;
    }

    /**
     * Get the name of the device currently used to record (if any)
     * @return recording device name.
     */
    public String getRecordingDeviceName()
    {
        return recordingDeviceName_;
    }

    /**
     * Set the name of the recording device.
     * @param recordingDeviceName The recordingDeviceName_ to set.
     */
    public void setRecordingDeviceName(String recordingDeviceName)
    {
        recordingDeviceName_ = recordingDeviceName;
    }

    /**
     * Play the current sound or resume playing if paused
     * @exception Exception thrown if unable to start the player
     */
    public void play() throws Exception
    {
        // create a player if necessary
        if (player_ == null)
        {
            // With no sound set, soundData_ is null and a player is still built from it; the
            // failure shows up in the player, not here.
            player_ = createPlayer(soundData_);
        }

        // start the player stopped
        if (state_ == QSoundState.STOPPED)
        {
            // update the state
            state_ = QSoundState.PLAYING;
            // createPlayer already registered this listener, so this adds it again; a player that
            // does not de-duplicate listeners will then report each event more than once.
            player_.addDeviceListener(this);
            notifyListeners(new QSoundEvent(this, state_));

            // start the player
            player_.startDevice();
        }

        // continue playing if paused
        else if (state_ == QSoundState.PAUSED)
        {
            // update the state
            state_ = QSoundState.PLAYING;
            player_.addDeviceListener(this);
            notifyListeners(new QSoundEvent(this, state_));

            // unpause the sound
            player_.unpauseDevice();
        }

        // invalid state
        else
        {
            // Playing while RECORDING, or while already PLAYING, is rejected; pause and stop, by
            // contrast, only log.
            throw new IllegalStateException("Playback -- Invalid State");
        }
    }

    /**
     * Pause the playback
     */
    public void pause()
    {
        // check for invalid state
        if (state_ != QSoundState.PLAYING)
        {
            logger_.error("pause - invalid state: " + state_);
            return;
        }

        // make sure we have a player
        if (player_ == null)
        {
            logger_.error("Unable to pause before selecting sound data.");
            return;
        }

        // pause playback
        state_ = QSoundState.PAUSED;
        notifyListeners(new QSoundEvent(this, state_));
        // Listeners see PAUSED before the device is actually paused.
        player_.pauseDevice();
    }

    /**
     * Prepare to record sounds
     */
    public void prepareToRecord()
    {
        logger_.debug("Prepare to record");
        
        // check for invalid state
        if (state_ == QSoundState.STOPPED)
        {
            // create a recorder
            recorder_ = new QSoundRecorder(recordingDeviceName_);
            recorder_.addDeviceListener(this);

            // update the state and notify the listeners
            state_ = QSoundState.RECORDING;
            notifyListeners(new QSoundEvent(this, state_));

            // start the device in a state ready to record
            recorder_.startDevice();
        }

        // invalid state change
        else
        {
            logger_.error("record - invalid state: " + state_);
        }
    }

    /**
     * Start recording.
     */
    public void startRecording()
    {
        logger_.debug("Start recording");
        
        // The recorder exists from prepareToRecord until stopRecording or reset, so this check
        // stands in for the RECORDING state.
        if (recorder_ != null)
        {
            recorder_.startRecording();
        }

        // invalid state change
        else
        {
            logger_.error("record - invalid state: " + state_);
        }
    }

    /**
     * Stop playback/recorder
     */
    public void stop()
    {
        // STOPPED does nothing, so stop() is safe to call repeatedly, as reset() does.
        if (state_ == QSoundState.PLAYING || state_ == QSoundState.PAUSED)
        {
            stopPlaying();
        }
        else if (state_ == QSoundState.RECORDING)
        {
            stopRecording();
        }
    }

    /**
     * Reset the sound manager state.
     */
    public void reset()
    {
        // check if currently playing or recording
        stop();

        // reset the player
        if (player_ != null)
        {
            player_.removeDeviceListener(this);
            player_.closeDevice();
            player_ = null;
        }

        // reset the recorder
        if (recorder_ != null)
        {
            recorder_.removeDeviceListener(this);
            recorder_.closeDevice();
            recorder_ = null;
        }

        // reset the sound data
        soundFile_ = null;
        soundData_ = null;
        soundLength_ = 0;

        // clean up the file handles
        System.gc();
    }

    /**
     * Stop playback
     */
    public void stopPlaying()
    {
        // check for invalid playback state
        if ((state_ != QSoundState.PLAYING && state_ != QSoundState.PAUSED) ||
                player_ == null)
        {
            logger_.error("stopPlaying - invalid state: " + state_);
            return;
        }

        // notify listeners and stop the player
        state_ = QSoundState.STOPPED;
        notifyListeners(new QSoundEvent(this, state_));
        player_.removeDeviceListener(this);
        // The listener is removed before stopDevice, so this player's own STOPPED event does not
        // reach soundDeviceEvent again.
        player_.stopDevice();

        // force clean up of playback stream
        System.gc();
    }

    /**
     * Stop recording
     */
    public void stopRecording()
    {
        // check for invalid state
        if (state_ != QSoundState.RECORDING)
        {
            logger_.error("stopRecording - invalid state: " + state_);
            return;
        }

        // set the state and notify the listeners
        state_ = QSoundState.STOPPED;
        notifyListeners(new QSoundEvent(this, state_));

        // stop the recorder
        recorder_.stopDevice();

        // create a recorded file
        soundData_ = recorder_.getSound();

        // convert the file to MP3
        AudioFormat recordingFormat = soundData_.getSoundFormat();
        // The layout of the captured PCM is kept and only the encoding changes; for example 44100
        // Hz, 16-bit stereo stays 44100 Hz, 16-bit, 2 channels.
        AudioFormat storageFormat = new AudioFormat(
                QSoundMP3Converter.ENCODING, recordingFormat.getSampleRate(),
                recordingFormat.getSampleSizeInBits(), recordingFormat.getChannels(),
                recordingFormat.getFrameSize(), recordingFormat.getFrameRate(),
                recordingFormat.isBigEndian());
        try
        {
            // If conversion fails, the unconverted data is still written below under the MP3 file
            // name.
            soundData_.convert(storageFormat);
            logger_.debug("Sound converted to MP3 successfully");
        }
        catch(Exception error)
        {
            logger_.error("Unable encode save recorded file", error);
        }

        // get the extension from the converter
        QSoundConverter converter = findConverter(QSoundMP3Converter.ENCODING);
        String extension = converter.getExtension();
        
        // create a temporary file to hold the recording
        File tempDir = new File(System.getProperty("java.io.tmpdir"),
                "Lorrodor" + File.separator + "Yodeler");
        if(!tempDir.exists())
        {
            tempDir.mkdirs();
        }
        // Every recording uses the same temporary name, so an earlier recording is replaced.
        soundFile_ = new File(tempDir, RECORDED_NAME + "." + extension);
        if(soundFile_.exists())
        {
            soundFile_.delete();
        }
        
        // write the sound to the file
        logger_.debug("Recording sound to temp file: " + 
                soundFile_.getAbsolutePath());
        try
        {
            soundData_.write(soundFile_);
            logger_.debug("Sound written to file successfully: " + 
                    soundFile_.getAbsolutePath());
        }
        catch(Exception error)
        {
            logger_.error("Unable to save recorded file", error);
        }
        
        // reset the recorder
        recorder_.closeDevice();
        // The recorder is cleared before setSoundFile so that its internal reset() does not close
        // the device a second time.
        recorder_ = null;

        // reclaim resources
        System.gc();
        
        // set the recorded sound
        try
        {
            // setSoundFile calls reset(), and with the state already STOPPED that reset only
            // clears fields and then reloads the file just written.
            setSoundFile(soundFile_);
        }
        catch(Exception error)
        {
            logger_.error("Unable to create player for recorded file", error);
        }
    }

    /**
     * Move within the sound to the given offset.
     *
     * @param offsetTenthsPercent offset in tenths of a percent
     */
    public void moveSound(int offsetTenthsPercent)
    {
        // Outside playback the request is dropped without logging.
        if ((state_ == QSoundState.PLAYING || state_ == QSoundState.PAUSED) && 
                null != player_)
        {
            // The offset is in tenths of a percent, so 500 is the midpoint and 1000 is the end.
            player_.moveTo(offsetTenthsPercent);
        }
    }
    
    /**
     * Get the sound recorder.
     * @return recorder (if recording)
     */
    public QSoundRecorder getRecorder()
    {
        return recorder_;
    }
    
    /**
     * Get the sound player.
     * @return player if playing
     */
    public QSoundPlayer getPlayer()
    {
        return player_;
    }

    /**
     * Create the sound player for the current sound data
     * @param soundData sound data initialized with sound file
     * @return QSoundPlayer player with sound loaded
     * @exception Exception thrown if unable to start the player
     */
    private QSoundPlayer createPlayer(QSoundData soundData) throws Exception
    {
        // create the sound player
        QSoundPlayer player = new QSoundClipPlayer(soundData);

        // register for events from the player
        player.addDeviceListener(this);

        // return the created player
        return player;
    }

    /**
     * Get the length of the current sound.
     * @return length of the sound
     */
    public long getSoundLength()
    {
        // The length is kept as an int field and widened here; it is 0 after reset.
        return soundLength_;
    }

    /**
     * Get the size of the current sound.
     *
     * @return size of the sound
     */
    public int getSoundSize()
    {
        if(soundData_ != null)
        {
            // This is the byte count of the current data, which after recording is the converted
            // data rather than the raw capture.
            return soundData_.getRawBytes().length;
        }
        else
        {
            return 0;   
        }
    }

    /**
     * Utility class used to notify listeners on the dispatch thread.
     */
    private class QSoundEventNotifier implements Runnable
    {
        private QSoundEvent event_;

        public QSoundEventNotifier(QSoundEvent event)
        {
            event_ = event;
        }

        public void run()
        {
            // This runs on the dispatch thread, so the call goes straight to the listener loop
            // without re-posting.
            notifyListeners(event_);
        }
    }

    /**
     * Get the default recording device.
     * @return device to use to record
     */
    private String getDefaultRecordingDeviceName()
    {
        // loop through all the mixers
        Mixer.Info[] mixerInfos = AudioSystem.getMixerInfo();
        // The first mixer in AudioSystem order that offers a target data line is chosen.
        for(Mixer.Info mixerInfo : mixerInfos)
        {
            // get the mixer
            Mixer mixer = AudioSystem.getMixer(mixerInfo);
            
            // if the mixer has a target data line then it can record sound.
            Line.Info[] targetLineInfo = mixer.getTargetLineInfo(new Line.Info(TargetDataLine.class));
            if(targetLineInfo != null && targetLineInfo.length > 0)
            {
                // Only the name is kept; QSoundRecorder resolves the mixer again from this name.
                return mixerInfo.getName();
            }
        }
        
        // no recording device found
        return null;
    }
}
