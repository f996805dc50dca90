package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.capture.QScreenCapture.CaptureState;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentState;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.LocaleSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlAttributes;
import com.lorrodor.shasta.view.Document2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * The Class QCaptureManager.
 */
public final class QCaptureManager
{

	/** The logger. */
	private static final Logger LOGGER = LogFactory.getLogger(decodeString(toXorChars("")));

	/** The instance. */
	private static QCaptureManager instance;

	/** The capture listeners. */
	private ArrayList<CaptureListener> captureListeners = new ArrayList<CaptureListener>();

	/** The list of available capture settings. */
	private LinkedList<QCaptureSettings> captureSettingsList;

	/** The selected capture settings. */
	private int selectedSettings;

	/** The list of available screen resolutions. */
	private LinkedList<QResolution> standardResolutions;

	/** The resolution to switch to during capture process. */
	private QResolution switchToResolution;

	/** The initial screen mode saved on capture. */
	private QResolution savedScreenMode;

	/** The capture state. */
	private QCaptureState captureState = QCaptureState.STOPPED;

	/** The capture thread, which controls screen capture. */
	private Thread captureThread;

	/** The capture task. */
	private CaptureTask captureTask;

	/** A floating window with capture controls. */
	private CaptureControlDialog captureWindow;

	/** The capture file. */
	private File captureFile;

	/** The callback. */
	private CaptureCallback captureCallback;

	/** The Constant LOCALE_ATTR. */
	private static final String LOCALE_ATTR = decodeString(toXorChars(""));

	/** The Constant CAPTURE_RESOLUTION_NODE. */
	private static final String CAPTURE_RESOLUTION_NODE = decodeString(toXorChars(""));

	/** The Constant CAPTURE_SETTINGS_NODE. */
	private static final String CAPTURE_SETTINGS_NODE = decodeString(toXorChars(""));

	/** The Constant _selectedIndex. */
	private static final String _selectedIndex = decodeString(toXorChars(""));

	/** The Constant _cachedFile. */
	private static final String _cachedFile = decodeString(toXorChars(""));

	/** The names of the standard resolutions. */
	private static final String[] STANDARD_RESOLUTIONS = new String[]
	{ decodeString(toXorChars("")),

	decodeString(toXorChars("")),

	decodeString(toXorChars("")),

	decodeString(toXorChars("")) };

	/** The Constant _selectedResolution. */
	private static final String _selectedResolution = decodeString(toXorChars(""));

	/** The Constant _captureSettings. */
	private static final String _captureSettings = decodeString(toXorChars(""));

	/** The Constant _restoreOnCrash. */
	private static final String _restoreOnCrash = decodeString(toXorChars(""));

	/** The Constant _crashRestoreMessage. */
	private static final String _crashRestoreMessage = decodeString(toXorChars(""));

	/** The Constant _restoreTitle. */
	private static final String _restoreTitle = decodeString(toXorChars(""));

	/** The prefix of the default resolution name. */
	private static final String DEFAULT_RESOLUTION_PREFIX = decodeString(toXorChars(""));

	/** The Constant DEFAULT_RESOLUTION_NAME. */
	private static final String DEFAULT_RESOLUTION_NAME = QResourceManager.getInstance().getString(
					decodeString(toXorChars("")));

	/** The standard default resolution 800x600. */
	public static final QResolution DEFAULT_RESOLUTION = new QResolution(DEFAULT_RESOLUTION_PREFIX + DEFAULT_RESOLUTION_NAME, 800,
					600);

	/**
	 * Returns the single instance of <code>QCaptureManager</code>.
	 * 
	 * @return the single instance of <code>QCaptureManager</code>
	 */
	public static QCaptureManager getInstance()
	{
		if (instance == null)
		{
			instance = new QCaptureManager();
		}

		return instance;
	}

	/**
	 * Instantiates a new QCaptureManager.
	 */
	private QCaptureManager()
	{
		captureFile = new File(FileUtils.getCacheDirectory(), _cachedFile);

		loadPreferences();

		PreferenceStore.getInstance().addListener(new CaptureSettingsListener(this));
	}

	/**
	 * Loads preferences.
	 */
	private void loadPreferences()
	{
		PreferenceStore prefs = PreferenceStore.getInstance();

		// Load capture settings.
		Element settingsElement = prefs.getOrCreateElement(CAPTURE_SETTINGS_NODE, true);
		captureSettingsList = new LinkedList<QCaptureSettings>();
		List<Element> settingsChildren = settingsElement.getChildren(_captureSettings);
		if (settingsChildren == null || settingsChildren.isEmpty())
		{
			captureSettingsList = QCaptureSettings.createDefaultList();
		}
		else
		{
			for (Element element : settingsChildren)
			{
				QCaptureSettings captureSettings = new QCaptureSettings();
				captureSettings.decode(element);
				captureSettingsList.add(captureSettings);
			}

			if (captureSettingsList.isEmpty()) // Just to make sure the list always has at least the standard settings.
			{
				captureSettingsList = QCaptureSettings.createDefaultList();
			}
		}
		int index = XmlAttributes.getIntAttribute(settingsElement, _selectedIndex, 0);
		if (index > -1 && index < captureSettingsList.size())
		{
			selectedSettings = index;
		}

		// Set localized names and descriptions to the capture profile list.
		String userLocale = LocaleSettings.getInstance().getLocale().toString();
		String _locale = XmlAttributes.getStringAttribute(settingsElement, LOCALE_ATTR, userLocale);
		if (!_locale.equals(userLocale))
		{
			for (QCaptureSettings captureSettings : captureSettingsList)
			{
				if (!StringUtils2.isBlank(captureSettings.getNameKey()))
				{
					String name = QResourceManager.getInstance().getString(captureSettings.getNameKey());
					if (!StringUtils2.isBlank(name))
					{
						captureSettings.setName(name);
					}
				}
				if (!StringUtils2.isBlank(captureSettings.getDescriptionKey()))
				{
					String descr = QResourceManager.getInstance().getString(captureSettings.getDescriptionKey());
					if (!StringUtils2.isBlank(descr))
					{
						captureSettings.setDescription(descr);
					}
				}
			}
		}

		// Load standard resolutions.
		standardResolutions = new LinkedList<QResolution>();
		Element resolutionElement = prefs.getOrCreateElement(CAPTURE_RESOLUTION_NODE, true);
		@SuppressWarnings("unchecked") Iterator<Element> resIterator = resolutionElement.getChildren(_selectedResolution).iterator();
		while (resIterator.hasNext())
		{
			Element element = resIterator.next();
			QResolution resolution = new QResolution();
			resolution.decode(element);
			standardResolutions.add(resolution);
		}
		if (standardResolutions.isEmpty())
		{
			standardResolutions.add(new QResolution(STANDARD_RESOLUTIONS[0], 640, 480));
			standardResolutions.add(DEFAULT_RESOLUTION);
			standardResolutions.add(new QResolution(STANDARD_RESOLUTIONS[1], 1024, 768));
			standardResolutions.add(new QResolution(STANDARD_RESOLUTIONS[3], 1280, 1024));
			standardResolutions.add(new QResolution(STANDARD_RESOLUTIONS[2], 1600, 1200));
		}
	}

	/**
	 * Stores preferences.
	 */
	public void storePreferences()
	{
		PreferenceStore prefs = PreferenceStore.getInstance();

		// Store session profiles.
		Element element = prefs.getOrCreateElement(CAPTURE_SETTINGS_NODE, true);
		element.removeChildren(_captureSettings);
		for (QCaptureSettings settings : captureSettingsList)
		{
			Element capproElement = new Element(_captureSettings);
			settings.encode(capproElement);
			element.addContent(capproElement);
		}
		element.setAttribute(_selectedIndex, Integer.toString(selectedSettings));
		element.setAttribute(LOCALE_ATTR, LocaleSettings.getInstance().getLocale().toString());

		// Store standard screen resolutions.
		element = prefs.getOrCreateElement(CAPTURE_RESOLUTION_NODE, true);
		element.removeChildren(_selectedResolution);
		for (QResolution resolution : standardResolutions)
		{
			Element resolutionElement = new Element(_selectedResolution);
			resolution.encode(resolutionElement);
			element.addContent(resolutionElement);
		}
	}

	/**
	 * Gets the capture file.
	 * 
	 * @return the captureFile
	 */
	public File getCaptureFile()
	{
		return captureFile;
	}

	/**
	 * Gets the currently selected capture settings.
	 * 
	 * @return the capture settings
	 */
	public QCaptureSettings getCaptureSettings()
	{
		return captureSettingsList.get(selectedSettings);
	}

	/**
	 * Gets the selected capture settings.
	 * 
	 * @return the selected capture settings
	 */
	public int getSelectedCaptureSettings()
	{
		return selectedSettings;
	}

	/**
	 * Sets the selected capture settings.
	 * 
	 * @param selected the selected captureSettings to set
	 */
	public void setSelectedCaptureSettings(int selected)
	{
		this.selectedSettings = selected;
	}

	/**
	 * Gets the capture settings list.
	 * 
	 * @return the captureSettingsList
	 */
	public LinkedList<QCaptureSettings> getCaptureSettingsList()
	{
		return captureSettingsList;
	}

	/**
	 * Sets the capture settings list.
	 * 
	 * @param captureSettingsList the captureSettingsList to set
	 */
	public void setCaptureSettingsList(LinkedList<QCaptureSettings> captureSettingsList)
	{
		this.captureSettingsList = captureSettingsList;
	}

	/**
	 * Gets the standard resolutions.
	 * 
	 * @return the standard resolutions
	 */
	public List<QResolution> getStandardResolutions()
	{
		return standardResolutions;
	}

	/**
	 * Adds a new standard resolution.
	 * 
	 * @param resolution the resolution
	 */
	public void addStandardResolution(QResolution resolution)
	{
		standardResolutions.add(resolution);
	}

	/**
	 * Removes the specified standard resolution.
	 * 
	 * @param resolution the resolution
	 */
	public void removeStandardResolution(QResolution resolution)
	{
		standardResolutions.remove(resolution);
	}

	/**
	 * Gets the switch to resolution.
	 * 
	 * @return the switch to resolution
	 */
	public QResolution getSwitchToResolution()
	{
		return switchToResolution;
	}

	/**
	 * Sets the switch to resolution.
	 * 
	 * @param switchToResolution the switchToResolution to set
	 */
	public void setSwitchToResolution(QResolution switchToResolution)
	{
		this.switchToResolution = switchToResolution;
	}

	/**
	 * Adds the capture listener.
	 * 
	 * @param listener the listener
	 */
	public void addCaptureListener(CaptureListener listener)
	{
		captureListeners.add(listener);
	}

	/**
	 * Removes the capture listener.
	 * 
	 * @param listener the listener
	 */
	public void removeCaptureListener(CaptureListener listener)
	{
		captureListeners.remove(listener);
	}

	/**
	 * Fires a capture event.
	 * 
	 * @param evt the event
	 */
	public void fireCaptureEvent(QCaptureEvent evt)
	{
		// This method may be invoked from the capture thread, so make sure
		// the event is delivered in the GUI thread.
		if (!SwingUtilities.isEventDispatchThread())
		{
			fireCaptureEventLater(evt);
		}
		else
		{
			captureState = evt.getState();
			for (int i = 0; i < captureListeners.size(); i++)
			{
				captureListeners.get(i).onCaptureEvent(evt);
			}
		}
	}

	/**
	 * Fires capture event later.
	 * 
	 * @param evt the event
	 */
	protected void fireCaptureEventLater(QCaptureEvent evt)
	{
		SwingUtilities.invokeLater(new CaptureEventRunnable(evt));
	}

	/**
	 * Gets the capture state.
	 * 
	 * @return the captureState
	 */
	public QCaptureState getCaptureState()
	{
		return captureState;
	}

	/**
	 * Starts capture process.
	 * 
	 * @param callback the callback
	 */
	public void startCaptureProcess(CaptureCallback callback)
	{
		this.captureCallback = callback;

		// Save current display mode.
		savedScreenMode = QSystemUtilities.getCurrentScreenMode();

		// Delete previous capture file.
		if (captureFile.exists())
		{
			captureFile.delete();
		}

		// Switch to the chosen resolution.
		if (switchToResolution != null)
		{
			QSystemUtilities.setCurrentScreenMode(switchToResolution);
		}

		captureWindow = CaptureControlDialog.createDialog();

		// Construct and start capture thread.
		captureTask = CaptureTaskFactory.createCaptureTask(captureFile, BaseApplication.getInstance().getTitle(),
						getCaptureSettings());
		captureThread = new Thread(captureTask, captureTask.getName());
		captureThread.start();
	}

	/**
	 * Pauses capture process.
	 */
	public void pauseCaptureProcess()
	{
		if (captureTask == null)
		{
			return;
		}
		captureTask.pauseScreenCapture();
	}

	/**
	 * Resumes capture process.
	 */
	public void resumeCaptureProcess()
	{
		if (captureTask == null)
		{
			return;
		}
		captureTask.resumeScreenCapture();
	}

	/**
	 * Stops capturing process by closing the session.
	 */
	public void stopCaptureProcess()
	{
		if (captureTask == null)
		{
			return;
		}
		captureTask.stopScreenCapture();
	}

	/**
	 * Cancels capturing process without saving the session.
	 */
	public void cancelCaptureProcess()
	{
		if (captureTask == null)
		{
			return;
		}
		captureTask.cancelScreenCapture();
	}

	/**
	 * Loads capture project from file.
	 * 
	 * @param file the file
	 */
	public void loadCaptureSession(File file)
	{
		try
		{
			// Open stored file and create a Document instance.
			Document2 doc = CaptureSessionLoader.loadDocument(file, getCaptureSettings());
			if (doc == null)
			{
				return;
			}
			// Mark as modified.
			doc.setModified(true);
			// Add to application.
			DocumentManager.getInstance().setCurrentDocument(doc);
			DocumentEvent2 documentEvent = new DocumentEvent2(this, doc, DocumentState.CREATED);
			DocumentManager.getInstance().fireEvent(documentEvent);
		}
		catch (Exception e)
		{
			ErrorReporter.getInstance().handleThrowable(e);
		}
	}

	/**
	 * Method called by waiting thread after screen capturing has ended.
	 * 
	 * @param state the state
	 */
	public void onCaptureCompleted(CaptureState state)
	{
		captureTask = null;

		// Hide capture window.
		captureWindow.setVisible(false);
		captureWindow = null;

		if (switchToResolution != null)
		{
			QSystemUtilities.setCurrentScreenMode(savedScreenMode);
		}
		BaseApplication.getInstance().getFrame().setVisible(true);

		if (state == CaptureState.ERROR)
		{
			captureCallback.onError();
		}
		else if (state == CaptureState.SUCCESSFUL)
		{
			try
			{
				Document2 doc = CaptureSessionLoader.loadDocument(getCaptureFile(), getCaptureSettings());

				// In case the system is set to restore on crash, immediately delete file.
				if (QSystemUtilities.getPropertyAsBoolean(_restoreOnCrash, true))
				{
					getCaptureFile().delete();
				}

				if (doc != null)
				{
					captureCallback.onSuccess(doc);
				}
			}
			catch (Exception e)
			{
				throw new WrappedException(e);
			}
		}
	}

	/**
	 * On system startup, check if there is an unfinished capture file and ask
	 * user if he/she wants to recover that work.
	 * 
	 * @return <code>true</code>, if successful
	 */
	public boolean restoreAfterCrash()
	{
		boolean result = false;

		if (QSystemUtilities.getPropertyAsBoolean(_restoreOnCrash, true))
		{
			File file = getCaptureFile();
			if (file.exists())
			{
				if (JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(),
								QResourceManager.getInstance().getString(_crashRestoreMessage),
								QResourceManager.getInstance().getString(_restoreTitle), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					loadCaptureSession(file);
					file.delete();
					result = true;
				}
				else
				{
					file.delete();
				}
			}
		}

		return result;
	}

	/**
	 * To xor chars.
	 * 
	 * @param c the c
	 * @return the char[]
	 */
	private static char[] toXorChars(String c)
	{
		final char[] charArray = c.toCharArray();
		if (charArray.length == 1)
		{
			charArray[0] ^= 0x3a;
		}
		return charArray;
	}

	/**
	 * Decode string.
	 * 
	 * @param s the char array
	 * @return the string
	 */
	private static String decodeString(char[] s)
	{
		int length = s.length;
		char[] charArray = s;
		int counter = 0;
		while (length > counter)
		{
			char currentChar = charArray[counter];

			final int index = counter % 5;
			int xoredChar = 0;
			switch (index)
			{
				case 0 :
				{
					xoredChar = 115;
					break;
				}
				case 1 :
				{
					xoredChar = 59;
					break;
				}
				case 2 :
				{
					xoredChar = 65;
					break;
				}
				case 3 :
				{
					xoredChar = 78;
					break;
				}
				default :
				{
					xoredChar = 58;
					break;
				}
			}
			charArray[counter] = (char) (currentChar ^ xoredChar);
			counter++;
		}
		return new String(charArray).intern();
	}

}
