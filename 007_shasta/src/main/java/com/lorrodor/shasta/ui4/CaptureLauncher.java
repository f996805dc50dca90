/*
 * Starts a screen capture in the mode chosen on the settings panel and delivers the result as a
 * Document2. onEvent keeps the listener and hides the main frame. Area, window-picker and
 * sized-region modes open an overlay, which reports back through a CaptureCallback;
 * application-window and switched-resolution modes go straight to captureRegion. captureRegion
 * stores the bounds in the shared capture settings and starts the capture manager with this object
 * as its CaptureResultListener. captureCompleted reads the capture file into a document.
 * onStateChanged passes it on unless its item group is empty, so onEvent must run before any
 * result arrives.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.capture.AreaSelectionFrame;
import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.capture.ResizableSelectionFrame;
import com.lorrodor.shasta.capture.ScreenCaptureFrame;
import com.lorrodor.shasta.capture.CaptureResultFactory;
import com.lorrodor.shasta.capture.CaptureResultListener;
import com.lorrodor.shasta.capture.WindowPickerOverlay;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.resource.QResourceManager;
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

public class CaptureLauncher extends Callback implements CaptureResultListener
{
	/**
	 * Source of the capture mode, region size and target application read by onEvent.
	 */
	private CaptureSettingsPanel settings;
	/**
	 * Stays null until onEvent sets it; onStateChanged hands every accepted result to it.
	 */
	private ResultListener listener;

	/**
	 * Two resource keys: index 0 is looked up for the empty-capture warning and index 1 for the
	 * capture-failed error.
	 */
	private static final String[] messageKeys = new String[]
	{ fromXorChars("".toCharArray()),
			fromXorChars("".toCharArray()) };
	
	public CaptureLauncher(CaptureSettingsPanel settings)
	{
		this.settings = settings;
	}
	
	@Override
	public void onEvent(ResultListener listener)
	{
		// Stored before anything starts, because the overlay and capture-manager callbacks all end
		// in onStateChanged, which needs it.
		this.listener = listener;
		// The main frame is hidden before any overlay or capture starts, and the pause that
		// follows gives the window system half a second to remove it. Only the fallback branch for
		// an unknown mode shows the frame again here.
		BaseApplication.getInstance().getFrame().setVisible(false);
		
		try
		{
			// An interrupted or failed sleep is ignored and the capture goes ahead.
			Thread.sleep(500);
		}
		catch (Exception e)
		{
			// Ignore
		}
		ComboItem mode = settings.getMode();
		// Stays null in the application and resolution modes, which capture directly instead of
		// opening an overlay.
		ScreenCaptureFrame frame = null;
		if (mode == ComboItem.variantD)
		{
			frame = new AreaSelectionFrame();
		}
		else if (mode == ComboItem.variantE)
		{
			// The window picker overlay is built from the window rectangles gathered at this
			// moment.
			QWindowNode nodes = QSystemUtilities.getWindowRectangles();
			frame = new WindowPickerOverlay(nodes);
		}
		else if (mode == ComboItem.variantA || mode == ComboItem.variantB)
			frame = new ResizableSelectionFrame(settings.getSize());
		else if (mode == ComboItem.variantC)
		{
			QApplicationInfo app = settings.getApplicationInfo();
			Rectangle bounds = null;
			// With settings available, the window keeps its origin but takes the requested size,
			// and the origin is pushed back so the window fits. Example: usable width 1920, window
			// x 1500, requested width 800; 1500 + 800 > 1920, so x becomes 1120. If the width
			// exceeds the screen, x turns negative and is then clamped to 0.
			boolean resize = settings.isSettingsAvailable();
			if (resize)
			{
				Dimension size = settings.getSize();
				Rectangle rect = app.getBounds();
				bounds = new Rectangle(rect.x, rect.y, size.width, size.height);

				// The maximum window bounds are the screen area left for windows, so taskbars and
				// similar insets are excluded.
				Rectangle max = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
				Dimension screenSize = max.getSize();

				if (bounds.x + bounds.width > screenSize.width)
					bounds.x = screenSize.width - bounds.width;
				if (bounds.y + bounds.height > screenSize.height)
					bounds.y = screenSize.height - bounds.height;
				if (bounds.x < 0)
					bounds.x = 0;
				if (bounds.y < 0)
					bounds.y = 0;
			}
			else
			{
				// Without settings the window's current bounds are captured unchanged.
				bounds = app.getBounds();
			}
			// The native window handle is narrowed to an int before use.
			captureRegion((int) app.getWindowHandle(), resize, bounds);
		}
		else if (mode == ComboItem.variantF)
		{
			// The whole area of the resolution to switch to is captured from the origin. When the
			// manager returns no resolution, neither a capture nor an overlay starts.
			QResolution resolution = QCaptureManager.getInstance().getSwitchToResolution();
			if (resolution != null)
				captureRegion(-1, false, new Rectangle(0, 0, resolution.getWidth(), resolution.getHeight()));
		}
		else
		{
			// For an unrecognised mode, the hidden frame is shown again and no capture takes
			// place.
			BaseApplication.getInstance().getFrame().setVisible(true);
			return;
		}

		if (frame != null)
		{
			// The overlay gets a CaptureCallback wrapping this launcher, so its selection can come
			// back here.
			frame.setListener(new CaptureCallback(this));
			frame.setVisible(true);
		}
	}
	
	/**
	 * Clips the selection in place, which changes the caller's Rectangle. Example: x -50, width
	 * 300 gives x 0, width 250; on a 1920-wide screen, x 1800 with width 300 gives width 120. A
	 * real window is then brought forward and resized to the clipped area if asked, and the
	 * capture starts.
	 */
	private void captureRegion(int handle, boolean resize, Rectangle selection)
	{
		// Clip the selection to the screen
		if (selection.x < 0)
		{
			selection.width = selection.width + selection.x;
			selection.x = 0;
		}
		if (selection.y < 0)
		{
			selection.height = selection.height + selection.y;
			selection.y = 0;
		}
		// Screen size for clipping comes from QSystemUtilities, not from the maximum window bounds
		// used in onEvent.
		Dimension screenSize = QSystemUtilities.getDefaultScreenSize();
		if (selection.x + selection.width > screenSize.width)
			selection.width = screenSize.width - selection.x;
		if (selection.y + selection.height > screenSize.height)
			selection.height = screenSize.height - selection.y;

		// A handle of -1 means there is no target window, as in the resolution mode, so window
		// handling is skipped.
		if (handle != -1)
		{
			QSystemUtilities.windowToForeground(handle);
			if (resize)
			{
				QSystemUtilities.resizeWindow(handle, selection.x, selection.y, selection.width, selection.height);
			}
		}
		
		// The bounds must be in the capture settings before the capture starts; captureCompleted
		// later passes the same settings to CaptureResultFactory.
		QCaptureManager.getInstance().getCaptureSettings().setBounds(selection);
		QCaptureManager.getInstance().startCaptureProcess(this);
	}
	
	/**
	 * The capture manager hands over its own page model of the capture; this wizard works on
	 * view.Document2, so the same capture file is read into one (as 002 action5.OpenCaptureAction).
	 */
	public void captureCompleted(PageDocument document)
	{
		QCaptureManager manager = QCaptureManager.getInstance();
		try
		{
			// A null document from the factory ends the capture silently without calling the
			// listener.
			Document2 captured = CaptureResultFactory.capture(manager.getCaptureFile(), manager.getCaptureSettings());
			if (captured != null)
				onStateChanged(captured);
		}
		catch (Exception e)
		{
			// Any failure while reading the capture is rethrown unchecked as a WrappedException.
			throw new WrappedException(e);
		}
	}

	public void captureFailed()
	{
		// On failure only an error dialog is shown; the listener is not called.
		Dialogs.showError(QResourceManager.getInstance().getString(messageKeys[1]));
	}
	
	public void onStateChanged(Document2 document)
	{
		if (document != null)
		{
			// A document whose item group exists but has no children counts as an empty capture: a
			// warning is shown and the listener is not called. A null document or null group still
			// reaches the listener.
			ItemGroup elements = document.getItems3();
			if (elements != null && elements.getChildCount() == 0)
			{
				Dialogs.showWarning(QResourceManager.getInstance().getString(messageKeys[0]));
				return;
			}
		}

		listener.onResult(document);
	}
	
	/**
	 * Static package-level entry point to the private captureRegion, for callers given a launcher.
	 */
	static void captureRegionOf(CaptureLauncher launcher, int handle, boolean resize, Rectangle selection)
	{
		launcher.captureRegion(handle, resize, selection);
	}
	
	/**
	 * Rewrites the array in place, XOR-ing each char with one of five fixed values chosen by its
	 * index mod 5, and returns the interned result.
	 */
	private static String fromXorChars(char[] chars)
	{
		for (int i = 0, len = chars.length; i < len; i++)
		{
			switch (i % 5)
			{
			case 0:
				chars[i] ^= 21;
				break;
			case 1:
				chars[i] ^= 94;
				break;
			case 2:
				chars[i] ^= 127;
				break;
			case 3:
				chars[i] ^= 91 - 1 - 2;
				break;
			default:
				chars[i] ^= 35;
				break;
			}
		}
		return new String(chars).intern();
	}
}
