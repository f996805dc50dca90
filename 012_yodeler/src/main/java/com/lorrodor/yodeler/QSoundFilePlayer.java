/*
 * Plays an audio file through a javax.sound SourceDataLine on the thread that calls run, streaming
 * it in 128000-byte chunks and deriving position and length in milliseconds from a
 * bytes-per-second rate. run drives a state loop over deviceState_. setSoundPosition only records
 * a target byte and raises gotoRequested_, and the playback thread then closes the line, reopens
 * and skips the stream, and opens a fresh line. loadPlaybackStream measures the decoded stream
 * once by reading it through, which sets streamSize_ and bytesPerSecond_ before any length or
 * position can be computed. closeDevice clears streamSize_, so the next load measures again.
 */
package com.lorrodor.yodeler;

import com.lorrodor.yodeler.util.QStreamUtilities;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
   This is the SourceDataLine implementation of the QSoundPlayer
   class.
*/
public final class QSoundFilePlayer
   extends QSoundPlayer
{
   private static final Logger logger_ = LogManager.getLogger(QSoundFilePlayer.class);

   /**
    * Serves as the read chunk size, the line buffer size asked of the audio system, and the step
    * size when skipping in loadPlaybackStream.
    */
   private static final int DEFAULT_READ_BUFFER_SIZE = 128000;
   /**
    * Sample size and byte order (false means little-endian) of the PCM format that
    * createPlaybackStream converts to when the file's own format has no line.
    */
   private static final int DEFAULT_SAMPLE_SIZE_IN_BITS = 16;
   private static final boolean DEFAULT_ENDIANNESS = false;

   private File file_ = null;
   private AudioInputStream playbackStream_ = null;
   private AudioFormat playbackFormat_ = null;
   /**
    * Byte length of the whole decoded stream; zero means not yet measured, which makes
    * loadPlaybackStream read the stream through once.
    */
   private long streamSize_;
   private SourceDataLine line_ = null;
   private long totalBytesRead_;
   /**
    * Frame rate times frame size, e.g. 44100 frames/s × 4-byte stereo 16-bit frames = 176400; zero
    * when the format gives no usable rate, which keeps length and position at zero.
    */
   private double bytesPerSecond_;
   /**
    * Set by setSoundPosition and cleared by the playback thread only once the new line is running;
    * while set, getSoundPosition keeps returning its stored value.
    */
   private boolean gotoRequested_;
   private long gotoByte_;

   /**
    * Millisecond offset where the current line began, added to the line's own clock, which
    * restarts at zero each time a line is opened.
    */
   private long startTime_;
   private long soundPosition_;

   /**
      Constructs a QSoundFilePlayer object.
      @param file the file
   */
   public QSoundFilePlayer(File file)
   {
      file_ = file;
   }

   /**
      Runs the playback loop.
   */
   public void run()
   {
      try
      {
         // INITIALIZING is announced before the possibly long measuring pass in
         // loadPlaybackStream.
         deviceState_ = QSoundDeviceState.INITIALIZING;
         notifyProgressEvent();

         loadPlaybackStream(0);

         // loadPlaybackStream returns early when the state becomes STOPPED while measuring or
         // skipping; playback then goes straight to the cleanup below.
         if (deviceState_ != QSoundDeviceState.STOPPED)
         {
            deviceState_ = QSoundDeviceState.STARTED;
            notifyProgressEvent();

            line_ = getSourceDataLine(playbackFormat_, DEFAULT_READ_BUFFER_SIZE);
            line_.start();

            startNotifier();

            int bytesRead = 0;
            byte[] audioData = new byte[DEFAULT_READ_BUFFER_SIZE];

            // Ends at end of stream (read gives -1) or once the state is STOPPED; in any state
            // other than PAUSED or STARTED the loop turns without reading.
            while (bytesRead != -1 && deviceState_ != QSoundDeviceState.STOPPED)
            {
               if (deviceState_ == QSoundDeviceState.PAUSED)
               {
                  try
                  {
                     // While paused nothing is read or written, so the line runs dry and playback
                     // resumes where it was once the state returns to STARTED.
                     Thread.sleep(200);
                  }
                  catch (Exception ignore)
                  {
                  }
               }
               else if (deviceState_ == QSoundDeviceState.STARTED)
               {
                  if (gotoRequested_)
                  {
                     // The old line is flushed rather than drained, so audio still queued from the
                     // old position is discarded instead of played.
                     stopNotifier();
                     deviceState_ = QSoundDeviceState.INITIALIZING;
                     notifyProgressEvent();

                     line_.flush();
                     line_.close();

                     totalBytesRead_ = gotoByte_;
                     loadPlaybackStream(gotoByte_);

                     // A stop during the skip abandons the seek and leads to the common cleanup
                     // below.
                     if (deviceState_ == QSoundDeviceState.STOPPED)
                        break;

                     line_ = getSourceDataLine(playbackFormat_, DEFAULT_READ_BUFFER_SIZE);
                     line_.start();

                     // Cleared only after the new line has started, so getSoundPosition never
                     // reads the clock of the closed line.
                     gotoRequested_ = false;
                     deviceState_ = QSoundDeviceState.STARTED;
                     notifyProgressEvent();

                     startNotifier();
                  }
                  else
                  {
                     // write blocks until the line has taken all the bytes, which paces this loop
                     // to real playback speed.
                     bytesRead = playbackStream_.read(audioData, 0, audioData.length);

                     if (bytesRead >= 0)
                     {
                        totalBytesRead_ += bytesRead;
                        line_.write(audioData, 0, bytesRead);
                     }
                  }
               }
            }
         }

         // Reached on end of stream, on stop, or on a stop during a seek; drain lets the buffered
         // tail play before the line closes, and the counters reset so a later run starts from
         // zero.
         stopNotifier();

         if (line_ != null)
         {
            line_.drain();
            line_.close();
         }

         totalBytesRead_ = 0;
         startTime_ = soundPosition_ = 0;
         deviceState_ = QSoundDeviceState.STOPPED;
         notifyDeviceEvent(new QSoundDeviceEvent(this, deviceState_));
      }
      catch (Exception e)
      {
         // Any failure in loading, opening the line or reading ends playback with an error event
         // instead of the STOPPED device event.
         logger_.error("Unable to get play sound", e);
         notifyErrorEvent(e);
      }
   }

   private void loadPlaybackStream(long skipToByte)
      throws Exception
   {
      createPlaybackStream();

      int bytesRead = 0;
      long totalBytesRead = 0;
      byte[] audioData = new byte[DEFAULT_READ_BUFFER_SIZE];

      // The byte length of the decoded, possibly converted, stream is found by reading it end to
      // end; the stream is then reopened so playback starts from the beginning.
      if (streamSize_ == 0)
      {
         while (bytesRead != -1)
         {
            bytesRead = playbackStream_.read(audioData, 0, audioData.length);
            totalBytesRead += bytesRead;

            if (deviceState_ == QSoundDeviceState.STOPPED)
               return;
         }

         streamSize_ = totalBytesRead;

         float frameRate = playbackFormat_.getFrameRate();
         int frameSize = playbackFormat_.getFrameSize();
         // Without a positive frame rate and frame size there is no rate, and length and position
         // stay at zero.
         if (frameRate > 0.0 && frameSize > 0)
            bytesPerSecond_ = (double) frameRate * frameSize;
         else
            bytesPerSecond_ = 0.0;

         playbackStream_.close();
         createPlaybackStream();
      }

      totalBytesRead = 0;
      bytesRead = 0;

      // Skips by reading whole chunks, so with full reads a target of 441000 bytes takes four
      // 128000-byte reads and ends at 512000. startTime_ then comes from the bytes actually
      // consumed: 512000 / 176400 × 1000 ≈ 2902 ms.
      while (bytesRead != -1 && totalBytesRead < skipToByte)
      {
         bytesRead = playbackStream_.read(audioData, 0, audioData.length);
         totalBytesRead += bytesRead;

         if (deviceState_ == QSoundDeviceState.STOPPED)
            return;
      }

      totalBytesRead_ = totalBytesRead;
      startTime_ = (long)((totalBytesRead_ / bytesPerSecond_) * 1000);
      soundPosition_ = startTime_;
   }

   private void createPlaybackStream()
      throws Exception
   {
      // Any previous stream is closed first, so each call starts again at the beginning of the
      // file.
      if (playbackStream_ != null)
      {
         QStreamUtilities.closeInputStream(playbackStream_);
         playbackStream_ = null;
      }

      playbackStream_ = AudioSystem.getAudioInputStream(file_);
      playbackFormat_ = playbackStream_.getFormat();

      // Check to see if we need to convert.
      DataLine.Info info = new DataLine.Info(SourceDataLine.class, playbackFormat_, DEFAULT_READ_BUFFER_SIZE);
      // When the system has no line for the file's own format, the stream is converted to signed
      // 16-bit little-endian PCM with the same sample rate and channels. Frame size is channels ×
      // 2 bytes, e.g. 4 for stereo.
      if (!AudioSystem.isLineSupported(info))
      {
         // Create the audio format we want to convert to
         AudioFormat sourceFormat = playbackFormat_;
         AudioFormat targetFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 
                                                    sourceFormat.getSampleRate(), 
                                                    DEFAULT_SAMPLE_SIZE_IN_BITS, 
                                                    sourceFormat.getChannels(), 
                                                    (sourceFormat.getChannels() * 2), 
                                                    sourceFormat.getSampleRate(), 
                                                    DEFAULT_ENDIANNESS);

         // Retrieve a converter that converts the source format to the target format
         QSoundManager soundManager = QSoundManager.getInstance();           
         // The converter is looked up by the target encoding, PCM_SIGNED. The format is then
         // re-read from the converted stream so the rate math uses converted frames.
         QSoundConverter converter = soundManager.findConverter(targetFormat.getEncoding());

         playbackStream_ = converter.convertAudioStream(playbackStream_,
                                                        targetFormat.getChannels(),
                                                        targetFormat.getSampleSizeInBits(),
                                                        targetFormat.getFrameRate(),
                                                        targetFormat.isBigEndian(),
                                                        targetFormat.getEncoding());

         // Now that we've converted, we can get the conversion format
         playbackFormat_ = playbackStream_.getFormat();
      }
   }

   /**
      Closes device.
   */
   @Override
   public void closeDevice()
   {
      if (line_ != null)
      {
         line_.drain();
         line_.close();
         line_ = null;
      }

      if (playbackStream_ != null)
      {
         QStreamUtilities.closeInputStream(playbackStream_);
         playbackStream_ = null;
      }

      // Clearing streamSize_ forces the next loadPlaybackStream to measure the stream again.
      streamSize_ = 0;
      totalBytesRead_ = 0;
      startTime_ = 0;
   }

   /**
      Returns the sound length.
      @return the length in milliseconds
   */
   public long getSoundLength()
   {
      // e.g. streamSize_ 1764000 at 176400 bytes/s gives 10000 ms.
      if (bytesPerSecond_ == 0.0)
         return 0;

      return (long)((streamSize_ / bytesPerSecond_) * 1000);
   }

   /**
      Returns the current position.
      @return the position in milliseconds
   */
   public long getSoundPosition()
   {
      if (bytesPerSecond_ != 0.0)
      {
         // During a pending seek the stored value is returned; otherwise, e.g., startTime_ 2902
         // plus a line clock of 1500000 µs gives 4402 ms.
         if (line_ != null && !gotoRequested_)
            soundPosition_ = startTime_ + (line_.getMicrosecondPosition() / 1000);
      }

      return soundPosition_;
   }

   /**
      Sets the current position.
      @param milliseconds the position
   */
   public synchronized void setSoundPosition(long milliseconds)
   {
      // A second request while one is pending is ignored. The target becomes a byte offset, e.g.
      // 2500 ms at 176400 bytes/s gives 441000, and the playback thread does the actual move.
      if (gotoRequested_ == false)
      {
         stopNotifier();
         gotoByte_ = (long)(bytesPerSecond_ * (milliseconds / 1000.0));
         gotoRequested_ = true;
      }
   }

   private static SourceDataLine getSourceDataLine(AudioFormat audioFormat, 
                                                   int       nBufferSize)
      throws Exception
   {
      SourceDataLine line = null;
      DataLine.Info info = new DataLine.Info(SourceDataLine.class, audioFormat, nBufferSize);
      line = (SourceDataLine)AudioSystem.getLine(info);
      // The line is opened but not started; run starts it after each open.
      line.open(audioFormat, nBufferSize);
      return line;
   }

   /**
      Unsupported method.
      @return always 0
   */
   @Override
   public long getCurrentPosition()
   {
      return 0;
   }
   
   /**
      Unsupported method.
      @param tenthsOfAPercentOffset ignored
   */
   @Override
   public void moveTo(long tenthsOfAPercentOffset)
   {
   }
}
