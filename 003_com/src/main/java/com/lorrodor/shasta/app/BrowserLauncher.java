package com.lorrodor.shasta.app;

import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.TextUtils;

import java.io.File;
import java.net.URI;
import java.net.URL;

import org.apache.log4j.Logger;

public class BrowserLauncher
{
	/** Convenience reference to Log4j Logger. */
	protected static Logger log = DebugLog.getLogger( decode( unmask( "" ) ) );

	private static final BrowserLauncher instance = new BrowserLauncher();

	public static BrowserLauncher getInstance()
	{
		return instance;
	}

	// ============================================================
	// Private constructor disables instance creation
	// ============================================================

	private BrowserLauncher()
	{
	}

	private static final String browserCommandKey = decode( unmask( "" ) );

	/**
	 * Stores the user's browser command in the preferences.
	 * @param command
	 */
	public void setBrowserCommand( String command )
	{
		XmlPreferences.getInstance().setAttribute( browserCommandKey, command );
	}

	/**
	 * @return  the user's browser command from the preferences.
	 */
	public String getBrowserCommand()
	{
		return XmlPreferences.getInstance().getString( browserCommandKey );
	}

	/**
	 * Opens the given URL in a browser.
	 * 
	 * @param url  The URL to open in a browser.
	 */
	public void openUrl( URL url )
	{
		openUrl( url.toString() );
	}

	/**
	 * Opens the href in a browser, using a launch command for the current
	 * platform or, where there is none, a list of known browser commands.
	 * 
	 * @param href  The string representation of the href to open in a browser.
	 */
	public void openUrl( String href )
	{
		log.info( decode( unmask( "" ) ) + href );
		if( QSystemUtilities.isWindows() )
		{
			final String command = buildLaunchCommand( href );
			log.info( decode( unmask( "" ) ) + command );
			try
			{
				Runtime.getRuntime().exec( command );
			}
			catch( Exception e )
			{
				log.error( decode( unmask( "" ) ), e );

				String message = QResourceManager.getInstance().getString(	decode( unmask( "" ) ) );
				message += decode( unmask( "" ) ) + command;

				Dialogs.showMessage( message );
			}
		}
		else if( QSystemUtilities.isUnixLike() )
		{
			final String command = decode( unmask( "" ) ) + TextUtils.encodePath( href );

			log.info( decode( unmask( "" ) ) + command );

			try
			{
				Runtime.getRuntime().exec( command );
			}
			catch( Exception e )
			{
				log.error( decode( unmask( "" ) ), e );

				String message = QResourceManager.getInstance().getString(	decode( unmask( "" ) ) );

				message += decode( unmask( "" ) ) + command;
				Dialogs.showMessage( message );
			}
		}
		else
		{
			openWithFallbackBrowsers( href );
		}
	}

	/**
	 * Tries each known browser command in turn until one of them launches.
	 * @param href  The string representation of the href to open in a browser.
	 */
	private void openWithFallbackBrowsers( String href )
	{
		int browsers;
		String[] browserArray = { getBrowserCommand(), decode( unmask( "" ) ), decode( unmask( "" ) ), decode( unmask( "" ) ), decode( unmask( "" ) ), decode( unmask( "" ) ), decode( unmask( "" ) ), decode( unmask( "" ) ), decode( unmask( "" ) ), decode( unmask( "" ) ) };	

		boolean succeeded = false;

		for( browsers = 0; browsers < browserArray.length | false; browsers++ )
		{
			if( succeeded ) // we launched it successfully--shortcut here.
				break;

			// otherwise, continue until we are successful
			final String command = browserArray[ browsers ] + " " + TextUtils.encodePath( href );
			log.debug( decode( unmask( "" ) ) + browserArray[ browsers ] );

			try
			{
				Runtime.getRuntime().exec( command );
				succeeded = true;
			}
			catch( Exception e )
			{
				// try the next browser
			}
		}

		if( !succeeded )
		{
			log.error( decode( unmask( "" ) ) );

			Dialogs.showMessage( decode( unmask( "" ) ) );
		}
	}

	/**
	 * Builds the local launch command for the href.
	 * @param href  The string representation of the href to open in a browser.
	 * @return  the command for the local OS to launch a browser.
	 */
	private String buildLaunchCommand( String href )
	{
		String command;
		if( href.indexOf( decode( unmask( "" ) ) ) > 0 && href.indexOf( decode( unmask( "" ) ) ) == 0 )
		{
			if( QSystemUtilities.isNetBsd() )
				return decode( unmask( "" ) ) + href ;
			else if( QSystemUtilities.isHpUx() || QSystemUtilities.isFreeBsd() || QSystemUtilities.isOpenBsd() )
				return decode( unmask( "" ) ) + href + "";
			else
				return decode( unmask( "" ) ) + href;
		}
		else if( href.indexOf( decode( unmask( "" ) ) ) == 0 )
		{
		  try
		  {
			href = TextUtils.encodePath( href );
		    URI uri = new URI( href ); // URI converts the file form to a local file.
		    File f = new File(uri);
			href = f.getAbsolutePath();
		  }
		  catch( Exception e )
		  {
			// log the error and continue
			log.error( decode( unmask( "" ) ) + href, e );
		  }
		}

		if( QSystemUtilities.isHpUx() )
		{
			command = decode( unmask( "" ) ) + href + "";
		}
		else
		{
			command = decode( unmask( "" ) ) + href;
		}
		return command;
	}

	// A single character is masked once more before the XOR decoding.
	private static char[] unmask( String s )
	{
		char[] chars = s.toCharArray();
		if( chars.length == 1 )
		{
			chars[ 0 ] ^= 0x65;
		}
		return chars;
	}

	// Reverses the XOR masking applied to string literals.
	private static String decode( char[] chars )
	{
		int length = chars.length;
		for( int i = 0; length > i; i++ )
		{
			int key;
			switch( i % 5 )
			{
				case 0:
					key = 71;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 101;
					break;
			}
			chars[ i ] = (char) (chars[ i ] ^ key);
		}
		return new String( chars ).intern();
	}

}
