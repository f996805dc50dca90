package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.capture.CaptureTarget;
import com.lorrodor.shasta.capture.FullScreenCapture;
import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.capture.RegionCapture;
import com.lorrodor.shasta.capture.WindowCapture;
import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.diagram.Group;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.QWindowNode;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/**
 * Launches a screen capture according to the capture page settings.
 * Once the picture has been captured, it is sent by this class to the
 * result handler.
 */
public class CaptureLauncher extends BaseController implements 
  com.lorrodor.shasta.capture.CaptureListener
{
  ////////////////
  // Attributes
  ////////////////

  private CapturePage captureOptions;
  private CaptureResultHandler resultHandler;
 
  ///////////////////////////
  // Strings and Constants
  ///////////////////////////

  /* Resource keys of the capture messages. */
  private static final String[] resourceKeys;

  static
  {
    resourceKeys = new String[2];
    String resourceKey = decode("");
    byte state = -1;
    loading:
    while (true)
    switch (state)
    {
      case -1:
         resourceKeys[0] = resourceKey;
         state = 0;
         resourceKey = decode("");
         break;
      case 0:
         resourceKeys[1] = resourceKey;
         break loading;
    }
  }

  //////////////////
  // Instantiation
  /////////////////

  /**
   * The constructor method, convenient to allow object
   * creation prior to the target.
   */
  public CaptureLauncher(CapturePage captureOptions)
  {
    this.captureOptions = captureOptions;
  }

  /**************** action method *****************/

  /**
   * The method of starting the application based
   * on the dialog settings.
   */
  @Override
  public void startCapture(CaptureResultHandler resultHandler)
  {
    this.resultHandler = resultHandler;
    Application app = Application.getInstance();
    app.getFrame().setVisible(false);

    app.getFrame().setVisible(false);
    try
    {
      Thread.sleep(500);
    } 
    catch (Exception e)
    {
    }

    DisplayMode mode = captureOptions.getDisplayMode();

    CaptureTarget cap = null;
    if ((mode == DisplayMode.modeOne) || (mode == DisplayMode.modeTwo))
    {
      cap = new RegionCapture(captureOptions.getCaptureSize());
    }
    else if (mode == DisplayMode.modeFour) {
       cap = new FullScreenCapture();
    }
    else if (mode == DisplayMode.modeFive) {
       QWindowNode rc = QSystemUtilities.getWindowRectangles();
       cap = new WindowCapture(rc);
    } 
    else if (mode == DisplayMode.modeThree)
    {
      QApplicationInfo info = 
        captureOptions.getAppInfo();
      Rectangle rect = null;;
      boolean changeRegion = captureOptions.isSwitchable();
      if (changeRegion)
      {
        Dimension r = captureOptions.getCaptureSize();

        Rectangle r2 = info.getBounds();
        rect = new Rectangle(r2.x,r2.y, r.width, r.height);

        Dimension r3 = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getSize();

        int width = r3.width;
        int height = r3.height;
        if (rect.x+rect.width > width)  {
          rect.x = width - rect.width;
        }
        if (rect.y+rect.height>height) {
          rect.y = height - rect.height;
        }

        if (rect.x < 0) {
          rect.x = 0;
        }
        if (rect.y < 0) {
          rect.y = 0;
        }
      } else {
        rect = info.getBounds();
      } // done changing size
      prepareAndCapture((int) info.getWindowHandle(),changeRegion,rect);
      if (SettingsPage.debugFlag != 0){
        Application.getInstance().getFrame().setVisible(true);
        return;
      }
    }
    else if (mode == DisplayMode.modeSix)
    {	  
      QResolution qr = QCaptureManager.getInstance().getSwitchToResolution();
      if (qr !=null) {
          prepareAndCapture(-1,false,  
            new Rectangle(0,0, qr.getWidth(), qr.getHeight()));
      }
      if (SettingsPage.debugFlag != 0){
        Application.getInstance().getFrame().setVisible(true);
        return;
      }	
    } else {
      Application.getInstance().getFrame().setVisible(true);
      return;
    }	
    if (cap != null)
    {
      cap.setListener(new CaptureCallback(this));
      cap.setVisible(true);
    }
  }

  /**
   * Prepares for a capture operation by placing the window in the
   * foreground, resizing it if requested, and taking the capture using
   * this instance as a callback.
   */
  private void prepareAndCapture(int windowHandle, boolean changeRegion,
    Rectangle rect)
  {
    if (windowHandle != -1)
    {
      QSystemUtilities.windowToForeground(windowHandle);
      if (changeRegion)
      {
        QSystemUtilities.resizeWindow(windowHandle,rect.x,rect.y,rect.width,rect.height);
      }
    }
    QCaptureManager.getInstance().getCaptureSettings().setBounds(rect);
    QCaptureManager.getInstance().startCaptureProcess(this);
  }

  /********************** callback methods *************/

  // show an error for a failed capture
  @Override
  public void showError()
  {
    Dialogs.showErrorMessage(QResourceManager.getInstance().getString(resourceKeys[0]));
  }

  // To be sent the picture results, check it for non-empty contents,
  // and then hand it off to the result handler.
  @Override
  public void handleResult(DrawingDocument result)
  {
    if (null != result) {
      Group pageSetup = result.getPageSetup();
      if (null != pageSetup) {
        if (0 == pageSetup.getItemCount()) { // empty drawing
          Dialogs.showInfo(QResourceManager.getInstance().
                  getString(resourceKeys[1]));
          return;
        }
      }
    }
    resultHandler.captureFinished(result);
  }

  // Gives other classes in this package access to prepareAndCapture()
  static void prepareAndCaptureFor(CaptureLauncher launcher, int windowHandle, boolean changeRegion,
    Rectangle rect)
  {
    launcher.prepareAndCapture(windowHandle, changeRegion, rect);
  }

  // Reverses the XOR masking of the resource keys
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 35;
          break;
        case 1:
          mask = 102;
          break;
        case 2:
          mask = 111;
          break;
        case 3:
          mask = 49;
          break;
        default:
          mask = 83;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
