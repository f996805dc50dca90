package com.lorrodor.shasta.capture;

import java.io.File;

import javax.swing.SwingUtilities;

//--------------------------------------------------------------------
/**
 * ScreenCaptureTask runs a screen capture session.
 */
public final class ScreenCaptureTask
      implements CaptureTask
   {
   private final File file;                     // output file
   private final QCaptureSettings settings;        // capture settings
   private QScreenCapture.CaptureState state;      // completion status

   private static final String taskName =
         decodeString("".toCharArray());

   //--------------------------------------------------------------------
   /**
    * Creates a screen capture task for the specified movie file and
    * settings.
    *
    * @param   file movie file to write.
    * @param   name unused.
    * @param   settings capture settings to use for this task.
    */
   public ScreenCaptureTask
      (File file, String name, QCaptureSettings settings)
      {
      this.file = file;
      this.settings = settings;
      this.state = QScreenCapture.CaptureState.ERROR;
      }

   //--------------------------------------------------------------------
   /**
    * Captures the screen.
    */
   public void run()
      {
      // Run the capture session
      state = runCapture();

      // Notify on the AWT thread when capture finishes
      SwingUtilities.invokeLater(new CompletionRunnable(this));
      }

   //--------------------------------------------------------------------
   /**
    * Returns a string describing this task for use in a user interface.
    *
    * @return a string that describes the receiver's tasks for use in a
    *         GUI.
    */
   public String getName()
      {
      return ScreenCaptureTask.taskName;
      }

	//--------------------------------------------------------------------
	/**
	  * Pauses screen capture.
	  */
	public void pauseScreenCapture()
		{
		QMacScreenCapture.pauseCapture();
		}

	//--------------------------------------------------------------------
	/**
	  * Resumes screen capture from a paused state.
	  */
	public void resumeScreenCapture()
		{
		QMacScreenCapture.resumeCapture();
		}

	//--------------------------------------------------------------------
	/**
	  * Stops screen capture.
	  */
	public void stopScreenCapture()
		{
		QMacScreenCapture.stopCapture();
		}

   //--------------------------------------------------------------------
   /**
	  * Cancels screen capture.
	  */
	public void cancelScreenCapture()
		{
      QMacScreenCapture.cancelCapture();
		}

	//--------------------------------------------------------------------
	/**
	  * Runs a native capture session.
	  *
	  * @return        the state returned by the session, or
	  *                <code>ERROR</code> if the session could not be
	  *                opened.
	  */
	private QScreenCapture.CaptureState runCapture()
		{
		QScreenCapture.CaptureState state = QScreenCapture.CaptureState.ERROR;
		if (true == QMacScreenCapture.openSession(file, settings))
			{
			state = QMacScreenCapture.runSession();
			QMacScreenCapture.closeSession();
			}
		return state;
		}

	//--------------------------------------------------------------------
	/**
	  * Gets the capture state.
	  *
	  * @param   task whose capture state to return.
	  * @return  the capture completion status.
	  */
	static QScreenCapture.CaptureState getState
		(ScreenCaptureTask task)
		{
		return task.state;
		}

   //--------------------------------------------------------------------
   /**
    * Unscrambles the specified characters.
    *
    * @param chars the scrambled characters.
    * @return the unscrambled text
    */
   private static String decodeString
      (final char[] chars)
      {
      char acc;
      for (int n = 0; chars.length > n; ++n)
         {
         switch (n % 5)
            {
            case 0:
               acc = 50;
               break;
            case 1:
               acc = 107;
               break;
            case 2:
               acc = 89;
               break;
            case 3:
               acc = 118;
               break;
            default:
               acc = 65;
               break;
            }
         chars[n] ^= acc;
         }
      return new String(chars).intern();
      }

   }
