/*
 * Abstract application base that runs the startup sequence. It logs the environment, settings and
 * heap figures, sets up resource variables and managers, and shows splash steps. It then builds
 * the frame through subclass hooks, checks the licence and updates, and finally opens a recovered,
 * restored or command-line document. Six boolean preferences are read and written through
 * PreferenceStore under keys built in the static block. The static startupHandled flag is shared
 * with SystemInfoResource, and files handed over by launcher notifications are opened on the Swing
 * event thread.
 */
package com.lorrodor.shasta.main;

import com.install4j.api.launcher.StartupNotification;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.arrange.SyncManager;
import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.db.SpellCheckManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.settings2.SettingsFile;
import com.lorrodor.shasta.settings2.SettingsLoader;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.project.ProjectManager;
import com.lorrodor.shasta.proxy.ProxySettings;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.settings.LibraryVersionChecker;
import com.lorrodor.shasta.skin.SkinCache;
import com.lorrodor.shasta.ui4.SplashScreenPainter;
import com.lorrodor.shasta.console.LogManager2;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.menu.MoveEventListener;
import com.lorrodor.shasta.menu.SizeEventAction;
import com.lorrodor.shasta.update.CleanupManager;
import com.lorrodor.shasta.update.UpdateChecker;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.RootProvider;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public abstract class MainApplication extends com.lorrodor.shasta.app.Application implements StartupNotification.Listener {

	protected static final int BUILD_ID = 1570;
	protected static final boolean ENABLE_FLAG = false;

	private final static Logger logger;
	private final static String optionOne;
	private final static String optionTwo;
	private final static String optionThree;
	private final static String optionFour;
	private final static String optionFive;
	private final static String optionSix;

	/**
	 * Shared across the package: initialize may flip it when BaseAction.toggled is set, and
	 * SystemInfoResource.resolve reads it on Mac systems.
	 */
	public static boolean startupHandled = false;

	/**
	 * Thirty runtime strings used as log prefixes, property names and resource keys; initialize
	 * indexes them directly, and resolved messages are not in array order.
	 */
	private static final String[] messages = new String[30];

	static {
		// Every entry is assigned once at class load through toChars then decrypt, before any
		// instance exists; the logger is created last from its own decoded name.
		messages[0] = decrypt( toChars ( "" ) );
		messages[1] = decrypt( toChars ( "" ) );
		messages[2] = decrypt( toChars ( "" ) );
		messages[3] = decrypt( toChars ( "" ) );
		messages[4] = decrypt( toChars ( "" ) );
		messages[5] = decrypt( toChars ( "" ) );
		messages[6] = decrypt( toChars ( "" ) );
		messages[7] = decrypt( toChars ( "" ) );
		messages[8] = decrypt( toChars ( "" ) );
		messages[9] = decrypt( toChars ( "" ) );
		messages[10] = decrypt( toChars ( "" ) );
		messages[11] = decrypt( toChars ( "" ) );
		messages[12] = decrypt( toChars ( "" ) );
		messages[13] = decrypt( toChars ( "" ) );
		messages[14] = decrypt( toChars ( "" ) );
		messages[15] = decrypt( toChars ( "" ) );
		messages[16] = decrypt( toChars ( "" ) );
		messages[17] = decrypt( toChars ( "" ) );
		messages[18] = decrypt( toChars ( "" ) );
		messages[19] = decrypt( toChars ( "" ) );
		messages[20] = decrypt( toChars ( "" ) );
		messages[21] = decrypt( toChars ( "" ) );
		messages[22] = decrypt( toChars ( "" ) );
		messages[23] = decrypt( toChars ( "" ) );
		messages[24] = decrypt( toChars ( "" ) );
		messages[25] = decrypt( toChars ( "" ) );
		messages[26] = decrypt( toChars ( "" ) );
		messages[27] = decrypt( toChars ( "" ) );
		messages[28] = decrypt( toChars ( "" ) );
		messages[29] = decrypt( toChars ( "" ) );
		optionOne = decrypt( toChars ( "" ) );
		optionTwo = decrypt( toChars ( "" ) );
		optionThree = decrypt( toChars ( "" ) );
		optionFour = decrypt( toChars ( "" ) );
		optionFive = decrypt( toChars ( "" ) );
		optionSix = decrypt( toChars ( "" ) );
		logger = LoggerFactory.getLogger ( decrypt( toChars ( "" ) ) );
	}

	public MainApplication( String id, Edition edition, String name, String version, String labelHeight, int features, boolean shouldShowFlag, String loginPath ) {
		super( id, edition, name, version, labelHeight, features, shouldShowFlag, loginPath );
	}

	/**
	 * Runs the whole startup in one fixed order. startupHandled is captured before
	 * super.initialize so later branches use its value at entry, and the time since startTime is
	 * logged at debug level after the update check.
	 */
	@Override
	public void initialize( String[] args_0 ) throws Exception {
		boolean isStartupHandled = startupHandled;
		super.initialize( args_0 );
		long startTime = System.currentTimeMillis();
		LogManager2.getInstance();
		// The banner of names, version and directories is logged only when the property named by
		// messages[24] is true or absent, since the default is true.
		if( com.lorrodor.yodeler.util.QSystemUtilities.getPropertyAsBoolean( messages[24], true ) ) {
			logger.info( messages[25] );
			logger.info( DateFormat.getDateTimeInstance().format( new Date() ) );
			logger.info( messages[25] );
			logger.info( messages[2] + getName() );
			logger.info( messages[17] + getDisplayName() );
			logger.info( messages[26] + getVersion() );
			logger.info( messages[9] + getLevel() );
			logger.info( messages[13] + QSystemUtilities.getConfigDirName() );
			logger.info( messages[21] + QSystemUtilities.getRootDir() );
			logger.info( messages[0] + QSystemUtilities.getCacheDir() );
			logger.info( messages[27] + QSystemUtilities.getUserDataDir() );
			logger.info( messages[6] + QSystemUtilities.getUserDocumentsDir() );
		}
		// System properties are logged regardless of that property.
		QSystemUtilities.logProperties( logger, System.getProperties() );
		SettingsFile licenseInfo = SettingsLoader.getInstance().getSettings();
		if( com.lorrodor.yodeler.util.QSystemUtilities.getPropertyAsBoolean( messages[24], true ) ) {
			logger.info( messages[8] + licenseInfo.getTitle() );
			logger.info( messages[7] + licenseInfo.getPath() );
			logger.info( messages[5] + licenseInfo.getLocale() );
			logger.info( messages[10] + licenseInfo.isEnabled() );
		}
		// Heap sizes are divided by 1024*1024 to report megabytes, so an init of 268435456 bytes
		// logs 256; a getMax of -1 (undefined) truncates to 0.
		MemoryUsage applicationMemoryUsage = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		logger.info( messages[18] + ( applicationMemoryUsage.getInit() / ( 1024l * 1024l ) ) + messages[14] );
		logger.info( messages[3] + ( applicationMemoryUsage.getMax() / ( 1024l * 1024l ) ) + messages[14] );
		QResourceManager resourceManager = QResourceManager.getInstance();
		// Three application properties are published as resource variables before any resource
		// string is looked up for the splash.
		resourceManager.addVariable( messages[22], getProperty( messages[22] ) );
		resourceManager.addVariable( messages[28], getProperty( messages[28] ) );
		resourceManager.addVariable( messages[16], getProperty( messages[16] ) );
		ErrorReporter.getInstance();
		SplashScreenPainter.showSplash( QResourceManager.getInstance().getString( messages[20] ) );
		// The three subclass hooks run before createFrame, so their managers already exist when
		// the frame is built.
		initProjectManager();
		initDocumentManager();
		initStylesheetManager();
		ProxySettings.getInstance();
		registerSystemInfoResource();
		SplashScreenPainter.showSplash( QResourceManager.getInstance().getString( messages[15] ) );
		// The result is stored in the inherited frame field, which the rest of this method
		// repaints and passes to the locale error dialog.
		frame = createFrame();
		SplashScreenPainter.showSplash( QResourceManager.getInstance().getString( messages[19] ) );
		// Only on Mac is launch called, and it runs while the splash is still shown.
		if( com.lorrodor.yodeler.util.QSystemUtilities.isMacSystem() ) {
			SplashScreenPainter.showSplash( QResourceManager.getInstance().getString( messages[4] ) );
			launch();
		}
		SplashScreenPainter.showSplash( QResourceManager.getInstance().getString( messages[1] ) );
		// Unless the property named by messages[23] is false, the splash stays up an extra 500 ms
		// before hiding.
		boolean shouldDelay = com.lorrodor.yodeler.util.QSystemUtilities.getPropertyAsBoolean( messages[23], true );
		if( shouldDelay )
			Thread.sleep( 500 );
		SplashScreenPainter.hideSplash();
		getFrame().setVisible( true );
		// Proxy settings are loaded and the licence checked only after the frame is visible.
		ProxySettings.getInstance().loadSettings();
		ActivationManager.getInstance().checkLicense();
		// When activated, cleanup is scheduled and the frame repaints only if startupHandled was
		// true on entry; when not activated it repaints every time.
		if( ActivationManager.getInstance().isActivated() ) {
			CleanupManager.getInstance().scheduleCleanup();
			if( isStartupHandled )
				frame.repaint();
		} else {
			frame.repaint();
		}
		UpdateChecker.getInstance().checkForUpdates();
		logger.debug( ( System.currentTimeMillis() - startTime ) + messages[12] );
		// The return values of these calls are discarded, so only their side effects matter here.
		MoveEventListener.instance.updateState();
		SizeEventAction.instance.updateState();
		SkinCache.getInstance();
		ProjectManager.getInstance();
		SyncManager.getInstance();
		RuleManager.getInstance();
		SpellCheckManager.getInstance();
		// If the settings are not enabled and their locale differs from the current one, an error
		// naming the settings locale is shown and the process exits with status 0.
		if( !licenseInfo.isEnabled() ) {
			Locale locale = LocaleManager.getInstance().getCurrentLocale();
			if( !licenseInfo.getLocale().equals( locale ) ) {
				Dialogs.showError( messages[11] + licenseInfo.getLocale().getDisplayName(), frame );
				System.exit( 0 );
			}
		}
		LibraryVersionChecker.checkLibraryVersions();
		// The listener is registered only after all managers above have been reached, so later
		// launcher notifications go to startupPerformed.
		StartupNotification.registerStartupListener( this );
		// Only one open path runs. A recovered document wins, then a post-crash capture restore,
		// and the arguments are used only if both return false.
		if( !DocumentManager.getInstance().recoverDocument() )
			if( !QCaptureManager.getInstance().restoreAfterCrash() )
				openFileFromArgs( args_0 );
		// When BaseAction.toggled is set, startupHandled becomes the negation of its value at
		// entry.
		if( BaseAction.toggled )
			startupHandled = !isStartupHandled;
	}

	/**
	 * Installs a SystemInfoProvider named by messages[29] as the link handler's URL builder;
	 * initialize calls this before the frame exists.
	 */
	protected void registerSystemInfoResource() {
		SystemInfoProvider systemInfoResource = new SystemInfoProvider( messages[29] );
		LinkHandler.getInstance().setUrlBuilder( systemInfoResource );
	}

	/**
	 * Uses the root directory's modification time in milliseconds; File.lastModified returns 0 if
	 * the directory does not exist.
	 */
	public long getBuildTimestamp() {
		return QSystemUtilities.getRootDir().lastModified();
	}

	/**
	 * Each option getter defaults to true, so an option never stored reports true until its setter
	 * writes false.
	 */
	public boolean getOptionOne() {
		return PreferenceStore.getInstance().getBooleanOrDefault( optionOne, true );
	}

	public void setOptionOne( boolean state ) {
		PreferenceStore.getInstance().setBoolean( optionOne, state );
	}

	public boolean getOptionTwo() {
		return PreferenceStore.getInstance().getBooleanOrDefault( optionTwo, true );
	}

	public void setOptionTwo( boolean state ) {
		PreferenceStore.getInstance().setBoolean( optionTwo, state );
	}

	public boolean getOptionThree() {
		return PreferenceStore.getInstance().getBooleanOrDefault( optionThree, true );
	}

	public void setOptionThree( boolean state ) {
		PreferenceStore.getInstance().setBoolean( optionThree, state );
	}

	public boolean getOptionFour() {
		return PreferenceStore.getInstance().getBooleanOrDefault( optionFour, true );
	}

	public void setOptionFour( boolean state ) {
		PreferenceStore.getInstance().setBoolean( optionFour, state );
	}

	public boolean getOptionFive() {
		return PreferenceStore.getInstance().getBooleanOrDefault( optionFive, true );
	}

	public void setOptionFive( boolean state ) {
		PreferenceStore.getInstance().setBoolean( optionFive, state );
	}

	public boolean getOptionSix() {
		return PreferenceStore.getInstance().getBooleanOrDefault( optionSix, true );
	}

	public void setOptionSix( boolean state ) {
		PreferenceStore.getInstance().setBoolean( optionSix, state );
	}

	/**
	 * Both accessors cast the shared BaseApplication instance or its frame, so a
	 * ClassCastException follows if those are of other types.
	 */
	public static MainApplication getApplication() {
		return ( ( MainApplication )BaseApplication.getInstance() );
	}

	public MainWindow getSession() {
		return ( ( MainWindow )BaseApplication.getInstance().getFrame() );
	}

	public abstract RootProvider getViewletProjectDocumentType();

	protected abstract JFrame createFrame();

	protected abstract void initProjectManager();

	protected abstract void initDocumentManager();

	protected abstract void initStylesheetManager();

	/**
	 * Only the first argument is used, and only if that file exists; the open is deferred to the
	 * Swing event thread through OpenFileTask.
	 */
	protected void openFileFromArgs( String[] args_0 ) {
		if( ( args_0 != null ) && ( args_0.length > 0 ) ) {
			String path = args_0[0];
			File f = new File( path );
			if( f.exists() ) {
				SwingUtilities.invokeLater( new OpenFileTask( f ) );
			}
		}
	}

	// StartupNotification.Listener
	public void startupPerformed( String arg_0 ) {
		// Launcher paths may arrive quoted. After trimming, and only when more than one character
		// remains, one leading and one trailing double quote are removed, so "/tmp/a b.txt" in
		// quotes becomes /tmp/a b.txt, while a lone quote is kept.
		if( arg_0 != null ) {
			arg_0 = arg_0.trim();
			if( arg_0.length() > 1 ) {
				if( arg_0.charAt( 0 ) == '\"' ) {
					arg_0 = arg_0.substring( 1 );
				}
				if( arg_0.charAt( arg_0.length() - 1 ) == '\"' ) {
					arg_0 = arg_0.substring( 0, arg_0.length() - 1 );
				}
			}
		}
		// As in openFileFromArgs, a path that does not exist is silently ignored.
		File f = new File( arg_0 );
		if( f.exists() ) {
			SwingUtilities.invokeLater( new OpenFileTask( f ) );
		}
	}

	// Decoding helpers for the encoded string constants above
	private static char[] toChars( String string ) {
		// A one-character string gets an extra XOR with 0xf here, on top of the positional XOR in
		// decrypt; longer strings pass through unchanged.
		char[] cAry = string.toCharArray();
		if( cAry.length == 1 ) {
			cAry[0] ^= 0xf;
		}
		return ( cAry );
	}

	/**
	 * XORs each char in place with one of five fixed values chosen by index modulo 5, so positions
	 * 0, 5 and 10 share a value; the input array is overwritten and the result is interned.
	 */
	private static String decrypt( char[] cAry ) {
		for( int i = 0, len = cAry.length; len > i; ++i ) {
			int idx = i;
			char c = cAry[idx];
			char dc;
			switch ( i % 5 ) {
			case 0:
				dc = 123;
				break;
			case 1:
				dc = 105;
				break;
			case 2:
				dc = 99;
				break;
			case 3:
				dc = 17;
				break;
			default:
				dc = 15;
			}
			cAry[idx] = ( char )( c ^ dc );
		}
		return ( new String( cAry ).intern() );
	}

}
