/*
 * Hides the main application frame and then starts a screen capture in the way the settings page's
 * view mode selects. Three modes open an interactive selector whose handler later calls back with
 * a region. Two modes capture a known window or a target resolution at once. Once bounds are
 * known, startCaptureWithBounds stores them in the capture manager's settings and starts the
 * process with this object as its listener. The manager reports back through captureFailed or
 * captureCompleted, and a delivered result goes to the consumer saved by build, so build must run
 * before any result arrives.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.ui5.ViewMode;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.capture.CaptureResultListener;
import com.lorrodor.shasta.capture.ResizableSelectionFrame;
import com.lorrodor.shasta.capture.AreaSelectionFrame;
import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.capture.ScreenCaptureFrame;
import com.lorrodor.shasta.capture.WindowPickerOverlay;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.QWindowNode;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

public class CaptureLauncher extends DocumentBuilder implements CaptureResultListener {
  private CaptureSettingsPage  captureOptions;
  /**
   * Consumer from the most recent build call; captureCompleted hands each accepted result to it.
   */
  private DocumentConsumer resultListener;
  /**
   * Two resource keys: index 0 names the failure notice and index 1 names the empty-result alert.
   */
  private static final String[] messages;

  // Resource keys are stored encoded and decoded at class load.
  static {
    messages = new String[]{decode(""), decode("")};
  }

  /**
   * Creates a new CaptureLauncher object.
   */
  public CaptureLauncher(CaptureSettingsPage captureOptions) {
    this.captureOptions = captureOptions;
  }

  @Override
  public void build(DocumentConsumer resultListener) {
    this.resultListener = resultListener;
    // The frame is shown again in this method only for an unrecognised mode.
    Application.getInstance().getFrame().setVisible(false);

    try {
      // Waits 500 ms after hiding the frame before any selector or capture begins; an interruption
      // is ignored and the method carries on.
      Thread.sleep(500);
    } catch (Exception exception) {
    }

    final ViewMode mode = captureOptions.getViewType();
    // Stays null in the direct-capture modes, which start the capture themselves further down.
    ScreenCaptureFrame selector = null;

    if (mode == ViewMode.FOURTH) {
      selector = new AreaSelectionFrame();
    } else if (mode == ViewMode.FIFTH) {
      QWindowNode rectangleRoot = QSystemUtilities.getWindowRectangles();
      selector = new WindowPickerOverlay(rectangleRoot);
    } else if ((mode == ViewMode.FIRST) || (mode == ViewMode.SECOND)) {
      selector = new ResizableSelectionFrame(captureOptions.getCustomSize());
    } else if (mode == ViewMode.THIRD) {
      QApplicationInfo info = captureOptions.getAppInfo();
      Rectangle xywh = null;
      // When true, the window keeps its current top-left corner but takes the custom size, pulled
      // back onto the screen if it would overhang.
      boolean useCustomSize = captureOptions.isAvailable();

      if (useCustomSize) {
        Dimension size = captureOptions.getCustomSize();
        Rectangle rectangle = info.getBounds();
        xywh = new Rectangle(rectangle.x, rectangle.y, size.width, size.height);

        GraphicsEnvironment graphics = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Dimension maxBounds = graphics.getMaximumWindowBounds().getSize();

        // Example: with a maximum width of 1920, x 1800 and width 400, 2200 is over 1920, so x
        // becomes 1520. The far-edge checks run before the negative checks, so a size larger than
        // the screen ends at 0 and still extends past the far edge.
        if ((xywh.x + xywh.width) > maxBounds.width) {
          xywh.x = maxBounds.width - xywh.width;
        }

        if ((xywh.y + xywh.height) > maxBounds.height) {
          xywh.y = maxBounds.height - xywh.height;
        }

        if (xywh.x < 0) {
          xywh.x = 0;
        }

        if (xywh.y < 0) {
          xywh.y = 0;
        }
      } else {
        xywh = info.getBounds();
      }

      // The window handle is narrowed to int before being passed on.
      startCaptureWithBounds((int) info.getWindowHandle(), useCustomSize, xywh);
    } else if (mode == ViewMode.SIXTH) {
      QCaptureManager manager = QCaptureManager.getInstance();
      QResolution targetSize = manager.getSwitchToResolution();

      if (targetSize != null) {
        // -1 means no window, so nothing is raised or resized. The bounds cover the target
        // resolution from the origin. When no resolution is set, no capture starts.
        startCaptureWithBounds(-1, false,  new Rectangle(0, 0, targetSize.getWidth(),
            targetSize.getHeight()));
      }
    } else {
      // Unrecognised mode: the frame is restored and no capture starts.
      Application.getInstance().getFrame().setVisible(true);
      return;
    }

    if (selector != null) {
      // The handler gets this launcher so it can start the capture of the chosen region through
      // startCaptureOf.
      selector.setListener(new RegionSelectionHandler(this));
      selector.setVisible(true);
    }
  }

  // Lets the selection handler start the capture of the chosen region.
  static void startCaptureOf(CaptureLauncher launcher, int windowHandle,
      boolean useCustomSize, Rectangle bounds) {
    launcher.startCaptureWithBounds(windowHandle, useCustomSize, bounds);
  }

  /**
   * A handle other than -1 is brought to the foreground and, when useCustomSize is set, moved and
   * sized to bounds before the capture starts.
   */
  private void startCaptureWithBounds(int windowHandle, boolean useCustomSize,
      Rectangle bounds) {
    if (windowHandle != -1) {
      QSystemUtilities.windowToForeground(windowHandle);

      if (useCustomSize) {
        QSystemUtilities.resizeWindow(windowHandle, bounds.x, bounds.y,
            bounds.width, bounds.height);
      }
    }

    QCaptureManager manager = QCaptureManager.getInstance();
    // The bounds must be in the settings before startCaptureProcess runs; the process reports back
    // to this object.
    manager.getCaptureSettings().setBounds(bounds);
    manager.startCaptureProcess(this);
  }

  @Override
  public void captureFailed() {
    DialogUtils.showCurrentNotice(QResourceManager.getInstance().getString(messages[0]));
  }

  @Override
  public void captureCompleted(PageDocument result) {
    // A null result is still passed on. A result whose page container exists but has no children
    // triggers an alert and is not delivered. A result with a null page container is delivered.
    if (result != null) {
      ItemContainer pages = result.getPages();

      if ((pages != null) && (pages.getChildCount() == 0)) {
        DialogUtils.showCurrentAlert(QResourceManager.getInstance().getString(messages[1]));

        return;
      }
    }

    resultListener.setDocument(result);
  }

  /**
   * Each char is XORed with one of five keys chosen by index % 5, so applying it twice gives back
   * the input; the result is interned.
   */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 45;
          break;
        case 1:
          key = 12;
          break;
        case 2:
          key = 63;
          break;
        case 3:
          key = 57;
          break;
        default:
          key = 78;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
