/*
 * Runs a screen capture started from a capture panel: it hides the main frame, then picks an
 * interactive capture frame or a direct region capture based on the panel's mode. The region,
 * window and size modes show a capture frame with a CaptureCallback built on this controller. The
 * application-window and resolution modes compute a rectangle, clip it to the screen in
 * captureRegion, and start the capture manager with this object as its settings listener.
 * onSettingsChanged forwards results to the listener stored by apply, so apply must run before it.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.capture.CaptureSettingsListener;
import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.capture.RegionCaptureFrame;
import com.lorrodor.shasta.capture.ResizeCaptureFrame;
import com.lorrodor.shasta.capture.ScreenCaptureFrame;
import com.lorrodor.shasta.capture.WindowCaptureFrame;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.QWindowNode;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Document2;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

public class CaptureController extends ViewletAction implements CaptureSettingsListener {
  private CaptureViewlet provider;
  private CaptureListener listener;
  /**
   * Two resource keys, unmasked once at class load: index 0 names the message shown for an empty
   * result, index 1 the error shown on reset.
   */
  private static final String[] messageKeys;

  static {
    String[] temp = new String[2];
    temp[0] = decode("");
    temp[1] = decode("");
    messageKeys = temp;
  }

  public CaptureController(CaptureViewlet panel) {
    provider = panel;
  }

  @Override
  public void apply(final CaptureListener listener) {
    boolean zD = (LoggerFactory.stopFlag != 0);
    this.listener = listener;
    ScreenCaptureFrame captFrame = null;
    // Hides the main frame and waits half a second before choosing the capture path; an
    // interrupted sleep is ignored.
    Application.getInstance().getFrame().setVisible(false);
    try {
      Thread.sleep(500);
    } catch (Exception ex) {
    }
    PanelKind mode = provider.getMode();
    if (mode == PanelKind.REGION) {
      captFrame = new RegionCaptureFrame();

    } else if (mode == PanelKind.WINDOW) {
      QWindowNode wNode = QSystemUtilities.getWindowRectangles();
      captFrame = new WindowCaptureFrame(wNode);

    } else if (mode == PanelKind.CUSTOM_SIZE || mode == PanelKind.PRESET_SIZE) {
      captFrame = new ResizeCaptureFrame(provider.getCaptureSize());

    } else if (mode == PanelKind.APPLICATION_WINDOW) {
      QApplicationInfo wInfo = provider.getProjectInfo();
      Rectangle wBounds = null;
      boolean _ready = provider.isReady();
      // When ready, the window keeps its position but takes the requested capture size, then is
      // shifted left and up to fit the maximum window bounds. Example: x=1800, width 400, screen
      // width 1920 gives x=1520.
      if (_ready) {
        Dimension ofs = provider.getCaptureSize();
        Rectangle rc = wInfo.getBounds();
        wBounds = new Rectangle(rc.x, rc.y, ofs.width, ofs.height);
        Dimension scrBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getSize();

        if (wBounds.x + wBounds.width > scrBounds.width) {
          wBounds.x = scrBounds.width - wBounds.width;
        }

        if (wBounds.y + wBounds.height > scrBounds.height) {
          wBounds.y = scrBounds.height - wBounds.height;
        }

        // Clamping to zero comes after the shift, so a window larger than the screen starts at the
        // origin and still overflows; captureRegion then trims its size.
        if (wBounds.x < 0) {
          wBounds.x = 0;
        }
        if (wBounds.y < 0) {
          wBounds.y = 0;
        }
      }
      else {
        // When not ready, the window's current bounds are used unchanged, though captureRegion
        // still clips them.
        wBounds = wInfo.getBounds();
      }
      // The handle is narrowed to int here; captureRegion treats -1 as meaning no window.
      captureRegion((int) wInfo.getWindowHandle(), _ready, wBounds);
      if (zD) {
        Application.getInstance().getFrame().setVisible(true);
        return;
      }
    }
    else if (mode == PanelKind.RESOLUTION) {
      // Captures a rectangle at the origin sized to the manager's target resolution; if there is
      // no resolution, nothing is captured.
      QResolution res = QCaptureManager.getInstance().getSwitchToResolution();

      if (res != null) {
        captureRegion(-1, false, new Rectangle(0, 0, res.getWidth(), res.getHeight()));
      }
      if (zD) {
        Application.getInstance().getFrame().setVisible(true);
        return;
      }
    }
    else {
      // Any other mode restores the main frame and does nothing else.
      Application.getInstance().getFrame().setVisible(true);
      return;
    }
    // Only the interactive modes set captFrame; the other two branches have already started
    // capture above.
    if (captFrame != null) {
      captFrame.setListener(new CaptureCallback(this));
      captFrame.setVisible(true);
    }
  }

  /**
   * Clips rc in place to the screen, optionally raises and resizes the target window, then stores
   * the bounds and starts capture. Example: x=-50, width 300 becomes x=0, width 250; on a
   * 1920-wide screen, x=1800, width 300 becomes width 120.
   */
  private void captureRegion(int hWnd, boolean _ready, Rectangle rc) {
    if (rc.x < 0) {
      rc.width += rc.x;
      rc.x = 0;
    }
    if (rc.y < 0) {
      rc.height += rc.y;
      rc.y = 0;
    }

    Dimension screen = QSystemUtilities.getScreenSize();
    if (rc.x + rc.width > screen.width) {
      rc.width = screen.width - rc.x;
    }

    if (rc.y + rc.height > screen.height) {
      rc.height = screen.height - rc.y;
    }

    // -1 means no target window, so nothing is raised or resized.
    if (hWnd != -1) {
      QSystemUtilities.windowToForeground(hWnd);
      if (_ready) {
        QSystemUtilities.resizeWindow(hWnd, rc.x, rc.y, rc.width, rc.height);
      }
    }

    QCaptureManager.getInstance().getCaptureSettings().setBounds(rc);
    QCaptureManager.getInstance().startCaptureProcess(this);
  }

  /**
   * Shows the second message key as an error; the listener is not called.
   */
  @Override
  public void onReset() {
    QResourceManager resMgr = QResourceManager.getInstance();
    MessageDialogs.showError(resMgr.getString(messageKeys[1]));
  }

  @Override
  public void onSettingsChanged(Document2 module) {
    // A result whose item group exists but has no children counts as empty: a message is shown and
    // the listener is skipped. A null module goes straight to the listener.
    if (module != null) {
      ItemGroup setup = module.getItems3();
      if (setup != null && setup.getChildCount() == 0) {
        QResourceManager resMgr = QResourceManager.getInstance();
        MessageDialogs.showMessage(resMgr.getString(messageKeys[0]));
        return;
      }
    }
    listener.onCaptureResult(module);
  }

  /**
   * Static bridge that lets other classes in the package reach the private captureRegion.
   */
  static void captureRegionOf(CaptureController controller, int hWnd, boolean resize, Rectangle rc) {
    controller.captureRegion(hWnd, resize, rc);
  }

  /** Unmasks an XOR-encoded resource key. */
  private static String decode(String s) {
    // Each char is XORed with a key picked by its index modulo 5, so the same routine both masks
    // and unmasks; the result is interned.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 21;
        break;
      case 1:
        key = 71;
        break;
      case 2:
        key = 102;
        break;
      case 3:
        key = 9;
        break;
      default:
        key = 43;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
