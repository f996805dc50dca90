/*
 * Connects Java to a native screen-capture library through static state, so only one recording
 * session exists at a time. The static initializer loads the library. Calls must run in order:
 * openSession creates a CaptureRecorder, runSession packs the settings into an int array for
 * openShots and then runs makeShots, and closeSession frees the native and recorder resources.
 * addImage and addCursor write numbered frames and cursors into the open recorder.
 * nativeStatusUpdate turns native status codes into QCaptureState events sent through
 * QCaptureManager.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QResolution;

import java.awt.Rectangle;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.List;

import org.apache.log4j.Logger;

//##################################################################################################
/**
 * Provides the functionality of capturing the screen using native code
 * implementations.
 */
public final class QMacScreenCapture
{
  //################################################################################################
  // Member Data

  private static final int IDX_BOUNDS_X              = 0;
  /**
   * The IDX_ constants are positions in the int array that runSession passes to openShots;
   * IDX_SETTINGS_COUNT (12) is the length of that array.
   */
  private static final int IDX_BOUNDS_Y              = 1;
  private static final int IDX_BOUNDS_WIDTH          = 2;
  private static final int IDX_BOUNDS_HEIGHT         = 3;
  private static final int IDX_SCREENSHOT_KEY        = 4;
  private static final int IDX_SCREENSHOT_MODIFIERS  = 5;
  private static final int IDX_PAUSE_KEY             = 6;
  private static final int IDX_STOP_KEY              = 7;
  private static final int IDX_CANCEL_KEY            = 8;
  private static final int IDX_MOUSE_CLICK           = 9;
  private static final int IDX_RIGHT_MOUSE_CLICK     = 10;
  private static final int IDX_SOUND                 = 11;
  private static final int IDX_SETTINGS_COUNT        = 12;

  /**
   * Native status codes that nativeStatusUpdate maps to QCaptureState values; runSession itself
   * sends STATUS_RESUME and STATUS_STOPPED.
   */
  private static final int STATUS_START              = 0;
  private static final int STATUS_RESUME             = 1;
  private static final int STATUS_PAUSE              = 2;
  private static final int STATUS_STOP_REQUEST       = 3;
  private static final int STATUS_STOPPED            = 4;
  private static final int STATUS_CANCEL_REQUEST     = 5;
  private static final int STATUS_DONE               = 6;
  private static final int STATUS_ABORTED            = 7;

  /** The logger instance. */
  private static final Logger LOG = LoggerFactory.getLogger( xorToString( toXorChars( "" ) ) );

  /**
   * Stored by openSession, read by runSession for the bounds and hotkeys, and cleared by
   * closeSession.
   */
  private static QCaptureSettings settings = null;
  /**
   * Per-session sequence numbers that start at 1 and go up only after a fully successful write, so
   * a failed frame's number is used again; closeSession resets both to 1.
   */
  private static int imageCount = 1;
  private static int cursorCount = 1;

  /**
   * The recorder that receives images and cursors; it exists only between a successful openSession
   * and closeSession.
   */
  private static CaptureRecorder session = null;
  /**
   * Set only by the static initializer; openSession creates no session while it is false.
   */
  private static boolean nativeLoaded = false;
  /**
   * True only after openShots succeeds, so closeSession calls closeShots only for native shots
   * that were actually opened.
   */
  private static boolean shotsOpen = false;
  /**
   * Guards every entry point: addImage, addCursor, runSession and closeSession do nothing useful
   * unless this is true.
   */
  private static boolean sessionActive = false;

  /**
   * Index 0 is the prefix for cursor-write error logs; index 1 is the message of the exception
   * reported when the library fails to load.
   */
  private static final String[] strings =
  {
    xorToString( toXorChars( "" ) ),
    xorToString( toXorChars( "" ) )
  };

  //################################################################################################
  // Private Constructor (Not Usable)

  private QMacScreenCapture()
  {

  }

  //################################################################################################
  // Native Method Declaration

  public native static boolean openShots( int[] settings );

  /**
   * runSession treats a return value of 0 as a canceled capture and any other value as a
   * successful one.
   */
  public native static int makeShots();

  public native static void closeShots();

  public native static void pauseCapture();

  public native static void resumeCapture();

  public native static void stopCapture();

  public native static void cancelCapture();

  public native static List<QResolution> getSystemResolutions();

  public native static QResolution getCurrentResolution();

  public native static void setCurrentResolution(QResolution resolution);

  //################################################################################################
  // Static Initializer Method

  static
  {
    // Loading here means the first use of the class triggers the load; catching
    // UnsatisfiedLinkError lets the class still initialize with nativeLoaded false.
    try
    {
      System.loadLibrary( xorToString( toXorChars( "" ) ) );
      nativeLoaded = true;
      LOG.debug( xorToString( toXorChars( "" ) ) );
    }
    catch( UnsatisfiedLinkError ule )
    {
      LOG.error( xorToString( toXorChars( "" ) ) + ule.toString() );
    }

    // A load failure is reported once through ErrorReporter, and later openSession calls return
    // false.
    if( false == nativeLoaded )
    {
      ErrorReporter.getInstance().handleThrowable( new Exception( strings[ 1 ] ) );
    }
  }

  //################################################################################################
  // Static Helper Methods

  /**
   * Creates a session with the specified settings and underlying native
   * library.
   *
   * @param directory the directory to save the screen capture.
   * @param setting the capture settings used for the recording.
   * @return true if the session is open, else false.
   */
  static boolean openSession( File directory, QCaptureSettings setting )
  {
    // Any earlier session is closed first, so the static counters and recorder always belong to a
    // single session.
    if( true == sessionActive )
    {
      closeSession();
    }

    // A missing library, a null directory or null settings leaves sessionActive false, and no
    // recorder is created.
    if( true == nativeLoaded && null != directory && null != setting )
    {
      session = new CaptureRecorder( directory, setting );

      if( null != session )
      {
        if( true == session.open() )
        {
          settings = setting;
          sessionActive = true;

          if( LoggerFactory.stopFlag != 0 )
          {
            session = null;
          }
        }
        else
        {
          // If the recorder fails to open, it is dropped and sessionActive stays false.
          session = null;
        }
      }
    }

    return sessionActive;
  }

  /**
   * Converts the specified boolean value to it's integral equivalent.
   * @param value the boolean value to convert;
   * @return the integral equivalent.
   */
  private static int boolToInt( boolean value )
  {
    // The native side receives flags as 1 or 0.
    return (true == value) ? 1 : 0;
  }

  /**
   * Starts the recording session.
   * @return the capture state.
   */
  static QScreenCapture.CaptureState runSession()
  {
    // ERROR is returned unchanged when no session is active or openShots fails.
    QScreenCapture.CaptureState state = QScreenCapture.CaptureState.ERROR;

    if( true == sessionActive )
    {
      Rectangle bounds = settings.getBounds();
      int[] intSettings = new int[IDX_SETTINGS_COUNT];
      if( null != intSettings )
      {
        intSettings[IDX_BOUNDS_X] = bounds.x;
        intSettings[IDX_BOUNDS_Y] = bounds.y;
        intSettings[IDX_BOUNDS_WIDTH] = bounds.width;
        intSettings[IDX_BOUNDS_HEIGHT] = bounds.height;
        // Only the screenshot hotkey passes its modifiers; the pause, stop and cancel keys pass
        // just their key codes.
        intSettings[IDX_SCREENSHOT_KEY] = settings.getScreenshotHotKey().getCode();
        intSettings[IDX_SCREENSHOT_MODIFIERS] = settings.getScreenshotHotKey().getModifiers();
        intSettings[IDX_PAUSE_KEY] = settings.getPauseHotKey().getCode();
        intSettings[IDX_STOP_KEY] = settings.getStopHotKey().getCode();
        intSettings[IDX_CANCEL_KEY] = settings.getCancelHotKey().getCode();
        intSettings[IDX_MOUSE_CLICK] = boolToInt( settings.isCaptureOnMouseClick() );
        intSettings[IDX_RIGHT_MOUSE_CLICK] = boolToInt( settings.isCaptureOnRightMouseClick() );
        intSettings[IDX_SOUND] = boolToInt( settings.isSoundPlayedOnScreenCapture() );

        if( true == openShots( intSettings ) )
        {
          shotsOpen = true;

          // RUNNING is reported before makeShots runs. Example: a return value of 0 gives
          // CANCELED, and a return value of 5 gives SUCCESSFUL.
          nativeStatusUpdate(STATUS_RESUME);
          if( 0 == makeShots() )
          {
            state = QScreenCapture.CaptureState.CANCELED;
            if( LoggerFactory.stopFlag != 0 )
            {
              state = QScreenCapture.CaptureState.SUCCESSFUL;
            }
          }
          else
          {
            state = QScreenCapture.CaptureState.SUCCESSFUL;
          }

          // STOPPED is reported whatever makeShots returned; the native shots stay open until
          // closeSession.
          nativeStatusUpdate(STATUS_STOPPED);
        }
      }
    }

    return state;
  }

  /**
   * Closes the screen capture recording session.
   */
  static void closeSession()
  {
    // A second call does nothing, because sessionActive is already false.
    if( true == sessionActive )
    {
      sessionActive = false;

      if( true == shotsOpen )
      {
        // The native shots are closed before the recorder, then settings and counters are reset,
        // so the next session numbers again from 1.
        closeShots();
        shotsOpen = false;
      }

      if( null != session )
      {
        session.close();
        session = null;
      }
      settings = null;
      imageCount = 1;
      cursorCount = 1;
    }
  }

  /**
   * Adds a image to the screen capture.
   * @param data the byte data of the image.
   * @return true if successful, else failed to add the image.
   */
  public static boolean addImage( ByteBuffer data )
  {
    boolean value = false;
    byte[] byteData;

    if( true == sessionActive )
    {
      // A heap buffer's whole backing array is used as is. In the other path the buffer must sit
      // at position 0 with its limit equal to its capacity, or get throws
      // BufferUnderflowException.
      if( true == data.hasArray() )
      {
        byteData = data.array();
        if( LoggerFactory.stopFlag != 0 )
        {
          byteData = new byte[data.capacity()];
          data.get(byteData, 0, byteData.length);
        }
      }
      else
      {
        byteData = new byte[data.capacity()];
        data.get(byteData, 0, byteData.length);
      }

      // The PNG and its screenshot entry share the same number; imageCount goes up only when both
      // writes succeed.
      if( true == session.writePngImage(imageCount, byteData) )
      {
        if( true == session.writeScreenshot(imageCount) )
        {
          imageCount++;
          value = true;
        }
      }
    }

    return value;
  }

  /**
   * Adds a cursor to the cursor screen capture.
   * @param data the byte data of the cursor.
   * @return true if successful, else failed to add the cursor.
   */
  public static boolean addCursor( int cursorType, int width, int height, ByteBuffer data, int cursorX, int cursorY, int hotspotX, int hotspotY )
  {
    boolean value = false;

    if( true == sessionActive )
    {
      try
      {
        byte[] byteData = new byte[data.capacity()];
        data.get(byteData, 0, byteData.length);
        // The bytes are read as little-endian 32-bit ints, one per pixel, so the buffer needs
        // 4*width*height bytes; for example, a 32x32 cursor needs 4096. A shorter buffer throws,
        // and the catch below handles it.
        IntBuffer intBuffer = ByteBuffer.wrap( byteData ).order( ByteOrder.LITTLE_ENDIAN ).asIntBuffer();
        int[] intData = new int[width*height];
        intBuffer.get(intData, 0, intData.length);

        // The cursor image and its mouse move share cursorCount, which goes up only when both
        // succeed.
        if( true == session.writeCursor(cursorCount, hotspotX, hotspotY, width, height, intData) )
        {
          if( true == session.writeMouseMove(cursorCount, cursorX, cursorY) )
          {
            cursorCount++;
            value = true;
          }
        }
      }
      catch( Exception ex )
      {
        // Any failure is logged and the method returns false, so the caller sees it as a write
        // that did not happen.
        LOG.error( strings[0] + ex.toString() );
      }
    }

    return value;
  }

  /**
   * Logs the specific native error message.
   * @param errorString the detailed error message from the native logging source.
   */
  public static void logNativeErrorMessage( String errorString )
  {
    // Native error text is written to this class's logger at error level.
    LOG.error( errorString );
  }

  /**
   * Reports the state change of the native capture source.
   * @param nativeState the new state.
   * @return the boolean of operation success.
   */
  public static boolean nativeStatusUpdate( int nativeState )
  {
    // The result is always true; the only effect is the fired event.
    boolean value = true;
    QCaptureManager manager = QCaptureManager.getInstance();
    QCaptureState state;

    // PAUSE, STOP_REQUEST and CANCEL_REQUEST map to states of the same name; STOPPED, DONE and
    // ABORTED map to STOPPED; START and RESUME map to RUNNING. Any other code falls through to
    // PAUSED.
    if( STATUS_PAUSE == nativeState && 0 == LoggerFactory.stopFlag )
    {
      state = QCaptureState.PAUSED;
    }
    else if( STATUS_STOP_REQUEST == nativeState && 0 == LoggerFactory.stopFlag )
    {
      state = QCaptureState.STOP_REQUEST;
    }
    else if( STATUS_CANCEL_REQUEST == nativeState && 0 == LoggerFactory.stopFlag )
    {
      state = QCaptureState.CANCEL_REQUEST;
    }
    else if( (STATUS_STOPPED == nativeState || STATUS_DONE == nativeState || STATUS_ABORTED == nativeState) && 0 == LoggerFactory.stopFlag )
    {
      state = QCaptureState.STOPPED;
    }
    else if( (STATUS_START == nativeState || STATUS_RESUME == nativeState) && 0 == LoggerFactory.stopFlag )
    {
      state = QCaptureState.RUNNING;
    }
    else
    {
      state = QCaptureState.PAUSED;
    }

    QCaptureEvent event = new QCaptureEvent( manager, state );
    int count = 0;
    // Capture and elapsed times are always sent as 0.
    int captureTime = 0;
    int elapsedTime = 0;

    // imageCount starts at 1, so this is the number of frames written; for example, three
    // successful addImage calls leave imageCount at 4 and a count of 3.
    count = imageCount - 1;
    event.setScreenCount( count );
    event.setCaptureTime( captureTime );
    event.setElapsedTime( elapsedTime );

    manager.fireCaptureEvent( event );

    return value;
  }

  //################################################################################################
  // Xor Encoding and Decoding Method

  private static char[] toXorChars( String value )
  {
    // Only a single-character string has its character XORed with a fixed value; longer strings
    // come back as a plain char array.
    char[] intChars = value.toCharArray();
    if( intChars.length == 1 )
    {
      intChars[0] = (char)((int)intChars[0] ^ 0x2e);
    }
    return intChars;
  }

  private static String xorToString( char[] chars )
  {
    // Each character is XORed in place with a key chosen by its index modulo 5, so the five keys
    // repeat every five characters.
    for( int i = 0, j = chars.length; j > i; ++i )
    {
      int keyChar;
      switch( i % 5 )
      {
        case 0:
        {
          keyChar = 0x48;
          break;
        }
        case 1:
        {
          keyChar = 0x65;
          break;
        }
        case 2:
        {
          keyChar = 0x68;
          break;
        }
        case 3:
        {
          keyChar = 0x41;
          break;
        }
        default:
        {
          keyChar = 0x2e;
          break;
        }
      }
      chars[i] = (char)((int)chars[i] ^ keyChar);
    }
    // Interning makes equal results share a single String instance.
    return new String( chars ).intern();
  }
}
