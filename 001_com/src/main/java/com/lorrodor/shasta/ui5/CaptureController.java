/*
 * Hides the main frame, then chooses a capture path from the settings page's layout mode. Modes
 * FOURTH, FIFTH, FIRST and SECOND open an on-screen selection frame that reports back through a
 * listener. Modes THIRD and SIXTH compute target bounds directly and go through placeWindow, which
 * clips the bounds to the screen, stores them in the capture manager's settings and starts the
 * capture with this object as receiver. On completion the capture file is read into a Document2,
 * and finish either shows a notice for an empty capture or passes the document to the callback
 * that run stored, so run must come first.
 */
package com.lorrodor.shasta.ui5;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.capture.CaptureResultFactory;
import com.lorrodor.shasta.capture.AreaSelectionFrame;
import com.lorrodor.shasta.capture.ScreenCaptureFrame;
import com.lorrodor.shasta.capture.ResizableSelectionFrame;
import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.capture.WindowPickerOverlay;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.QWindowNode;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

public final class CaptureController extends CaptureTask implements com.lorrodor.shasta.capture.CaptureResultListener {

    /**
     * Two resource keys built at class load: index 0 is the key for the capture-failure error,
     * index 1 the key for the empty-capture notice.
     */
    private static final String[] strings;

    static {
        char[] chars1 = "".toCharArray();
        for (int i = 0, len = chars1.length; i < len; ++i) {
            chars1[i] = (char) (((int) chars1[i]) ^ (new int[]{29, 79, 93, 23, 24})[i % 5]);
        }
        String str1 = new String(chars1).intern();

        char[] chars2 = "".toCharArray();
        for (int i = 0, len = chars2.length; i < len; ++i) {
            chars2[i] = (char) (((int) chars2[i]) ^ (new int[]{29, 79, 93, 23, 24})[i % 5]);
        }
        String str2 = new String(chars2).intern();

        strings = new String[]{str1, str2};
    }

    private CaptureSettingsPage settingsPage;

    public CaptureController(CaptureSettingsPage panel) {
        settingsPage = panel;
    }

    private CaptureCallback callback;

    @Override
    public void run(CaptureCallback listener) {
        boolean invert = (LoggerFactory.stopFlag != 0);

        // finish reads this field later, after the capture completes, so it must be set before any
        // capture path starts.
        callback = listener;

        BaseApplication app = BaseApplication.getInstance();

        // The main frame is hidden and the thread waits half a second so the frame can leave the
        // screen before anything is captured; an interrupted sleep is ignored and the capture goes
        // ahead.
        app.getFrame().setVisible(false);
        try {
            Thread.sleep(500);
        } catch (Exception e) {
        }

        ViewMode mode = settingsPage.getLayoutMode();

        ScreenCaptureFrame capFrame = null;

        // FOURTH, FIFTH, FIRST and SECOND each create a frame. THIRD and SIXTH return inside their
        // branches without reaching the frame code below. Any other mode leaves capFrame null.
        if (mode == ViewMode.FOURTH) {
            capFrame = new AreaSelectionFrame();
        } else if (mode == ViewMode.FIFTH) {
            // The system's window tree is handed to the picker overlay, which lets the user choose
            // a window from it.
            QWindowNode root = QSystemUtilities.getWindowRectangles();
            WindowPickerOverlay picker = new WindowPickerOverlay(root);
            capFrame = picker;
        } else if (mode == ViewMode.FIRST || mode == ViewMode.SECOND) {
            // The selection frame starts at the size configured on the settings page.
            ResizableSelectionFrame frame2 = new ResizableSelectionFrame(settingsPage.getSize());
            capFrame = frame2;
        } else if (mode == ViewMode.THIRD) {
            QApplicationInfo info = settingsPage.getApplicationInfo();

            Rectangle bounds = null;

            // Whether the window is resized to the chosen size
            boolean showDimensions = settingsPage.isAvailable();
            if (showDimensions) {
                // Use user window dimensions
                Dimension winSize = settingsPage.getSize();
                // Keeps the target window's top-left corner but takes the width and height from
                // the settings page.
                Rectangle tmp = info.getBounds();
                bounds = new Rectangle(tmp.x, tmp.y, winSize.width, winSize.height);

                // Get native screen size (w/o taskbar)
                Dimension screenSize = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getSize();

                // Keep the window inside the usable screen area
                if (bounds.x + bounds.width > screenSize.width) {
                    // Example: screen width 1920, x 1500 and width 600 give a right edge of 2100,
                    // so x moves to 1320.
                    bounds.x = screenSize.width - bounds.width;
                }
                if (bounds.y + bounds.height > screenSize.height) {
                    bounds.y = screenSize.height - bounds.height;
                }
                // A window wider or taller than the screen gets a negative origin from the shift
                // above; these checks pin it to 0, and placeWindow then trims the excess size.
                if (bounds.x < 0) {
                    bounds.x = 0;
                }
                if (bounds.y < 0) {
                    bounds.y = 0;
                }
            }
            else {
                // Use the window's current bounds
                bounds = info.getBounds();
            }

            // The window is brought forward in both cases, but it is resized only when
            // showDimensions is true.
            placeWindow((int) info.getWindowHandle(), showDimensions, bounds);
            if (invert) {
                app.getFrame().setVisible(true);
            }
            return;
        }
        else if (mode == ViewMode.SIXTH) {
            QCaptureManager mgr = QCaptureManager.getInstance();
            QResolution toRes = mgr.getSwitchToResolution();
            // With no switch-to resolution set, nothing is placed or captured. Otherwise handle -1
            // makes placeWindow skip all window calls, and the bounds start at the origin with the
            // resolution's size.
            if (toRes != null) {
                Rectangle bounds = new Rectangle(0, 0, toRes.getWidth(), toRes.getHeight());
                placeWindow(-1, false, bounds);
            }
            if (invert) {
                app.getFrame().setVisible(true);
            }
            return;
        }

        // The frame reports the user's selection through a CaptureResultListener wrapping this
        // controller, and run returns while the frame is still on screen.
        if (capFrame != null) {
            capFrame.setListener(new CaptureResultListener(this));
            capFrame.setVisible(true);
            return;
        }
        // Reached only for a mode none of the branches handles, so that no capture starts and the
        // main frame comes back.
        app.getFrame().setVisible(true);
    }

    /**
     * Mutates the caller's rectangle. A negative origin is moved to 0 and the size shrinks by the
     * overhang, so x -50 with width 800 becomes x 0 with width 750. The right and bottom edges are
     * then trimmed to the default screen size, so on a 1920-wide screen x 1500 with width 600
     * becomes width 420. Handle -1 skips the foreground and resize calls.
     */
    private void placeWindow(int handle, boolean showDimensions, Rectangle bounds) {
        if (bounds.x < 0) {
            bounds.width += bounds.x;
            bounds.x = 0;
        }
        if (bounds.y < 0) {
            bounds.height += bounds.y;
            bounds.y = 0;
        }
        // Clip the bounds to the current screen resolution
        Dimension screenSize = QSystemUtilities.getDefaultScreenSize();
        if (bounds.x + bounds.width > screenSize.width) {
            bounds.width = screenSize.width - bounds.x;
        }
        if (bounds.y + bounds.height > screenSize.height) {
            bounds.height = screenSize.height - bounds.y;
        }

        if (handle != -1) {
            QSystemUtilities.windowToForeground(handle);
            if (showDimensions) {
                QSystemUtilities.resizeWindow(handle, bounds.x, bounds.y, bounds.width, bounds.height);
            }
        }

        QCaptureManager mgr = QCaptureManager.getInstance();
        mgr.getCaptureSettings().setBounds(bounds);
        // The clipped bounds are stored in the manager's settings before the capture starts, and
        // this controller is passed as the object that receives the result.
        mgr.startCaptureProcess(this);
    }

    /**
     * Shows an error dialog whose text is looked up by the first resource key; captureFailed uses
     * it.
     */
    public void showMessage() {
        QResourceManager resourceManager = QResourceManager.getInstance();
        Dialogs.showError(resourceManager.getString(strings[0]));
    }

    /**
     * A null document goes straight to the callback. A document whose item group exists but has no
     * children only shows a notice, and the callback is not called.
     */
    public void finish(Document2 doc) {
        if (doc != null) {
            ItemGroup sequence = doc.getItems3();
            if (sequence != null) {
                if (sequence.getChildCount() == 0) {
                    QResourceManager resourceManager = QResourceManager.getInstance();
                    Dialogs.showInfo(resourceManager.getString(strings[1]));
                    return;
                }
            }
        }
        callback.onResult(doc);
    }

    public void captureFailed() {
        showMessage();
    }

    /**
     * The capture manager hands over its own page model of the capture; this editor works on
     * view.Document2, so the same capture file is read into one (as 002 action5.OpenCaptureAction).
     */
    public void captureCompleted(PageDocument document) {
        QCaptureManager mgr = QCaptureManager.getInstance();
        try {
            // The document argument is not used; the result is read again from the manager's
            // capture file using its settings. A null result means finish is never reached. Any
            // failure is rethrown as an unchecked WrappedException.
            Document2 doc = CaptureResultFactory.capture(mgr.getCaptureFile(), mgr.getCaptureSettings());
            if (doc != null) {
                finish(doc);
            }
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Gives other classes in this package a way to reach the private placeWindow for a given
     * controller.
     */
    static void placeAndCapture(CaptureController controller, int handle, boolean showDimensions, Rectangle bounds) {
        controller.placeWindow(handle, showDimensions, bounds);
    }
}
