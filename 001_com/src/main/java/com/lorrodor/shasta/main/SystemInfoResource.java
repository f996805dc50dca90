/*
 * Resource handler that builds one text string describing the running application. Each field is
 * preceded by a fixed label: handler name, requested resource, locale, version, product id, title
 * and mode code. The platform, activation text, a hash of the default project entry and an editor
 * flag follow. The labels come from a static table filled once at class load. The platform part
 * reads MainApplication.startupHandled, so the result depends on startup state, and the string is
 * logged at debug level before being returned.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.ui7.ProjectList;
import com.lorrodor.shasta.ui7.SkipOption;
import com.lorrodor.shasta.license.LicenseRegistry;
import com.lorrodor.shasta.resource.LocaleSettings;
import com.lorrodor.shasta.resource.ResourceHandler;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.HashUtils;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

import org.apache.log4j.Logger;

final class SystemInfoResource extends ResourceHandler {

	private final static Logger logger;

	/**
	 * Fifteen labels that separate the fields of resolve's output; resolve uses them out of array
	 * order.
	 */
	private static final String[] labels = new String[15];

	static {
		labels[0] = decodeChars( toXorChars( "" ) );
		labels[1] = decodeChars( toXorChars( "" ) );
		labels[2] = decodeChars( toXorChars( "" ) );
		labels[3] = decodeChars( toXorChars( "" ) );
		labels[4] = decodeChars( toXorChars( "" ) );
		labels[5] = decodeChars( toXorChars( "" ) );
		labels[6] = decodeChars( toXorChars( "" ) );
		labels[7] = decodeChars( toXorChars( "" ) );
		labels[8] = decodeChars( toXorChars( "" ) );
		labels[9] = decodeChars( toXorChars( "" ) );
		labels[10] = decodeChars( toXorChars( "" ) );
		labels[11] = decodeChars( toXorChars( "" ) );
		labels[12] = decodeChars( toXorChars( "" ) );
		labels[13] = decodeChars( toXorChars( "" ) );
		labels[14] = decodeChars( toXorChars( "" ) );
		logger = LogFactory.getLogger( decodeChars( toXorChars( "" ) ) );
	}

	public SystemInfoResource( String name ) {
		super( name );
	}

	/**
	 * The string is rebuilt on every call from live singletons, so it reflects the locale, licence
	 * and project list current at that moment.
	 */
	@Override
	public String resolve( String resource ) {
		StringBuffer sysInfo = new StringBuffer();
		sysInfo.append( name );
		sysInfo.append( labels[6] );
		sysInfo.append( resource );
		sysInfo.append( labels[4] );
		sysInfo.append( LocaleSettings.getInstance().getLocale().toString() );
		sysInfo.append( labels[7] );
		sysInfo.append( labels[9] );
		sysInfo.append( BaseApplication.getInstance().getVersion() );
		sysInfo.append( labels[1] );
		sysInfo.append( LicenseRegistry.getInstance().getLicenseInfo().getProductId() );
		sysInfo.append( labels[12] );
		sysInfo.append( BaseApplication.getInstance().getTitle() );
		sysInfo.append( labels[13] );
		sysInfo.append( BaseApplication.getInstance().getMode().getCode() );
		// Later checks overwrite earlier ones, so a system matching several tests keeps the last
		// label assigned.
		String platformInfo = "";
		if( QSystemUtilities.isWindowsSystem() ) {
			platformInfo = labels[2];
		}
		// On Mac the Linux check is skipped unless the startup flag is set
		platform: {
			if( QSystemUtilities.isMacSystem() ) {
				platformInfo = labels[3];
				if( !MainApplication.startupHandled ) {
					break platform;
				}
			}
			// Reached on non-Mac systems, or on Mac once startupHandled is true; a match here
			// replaces any Windows or Mac label.
			if( QSystemUtilities.isLinuxSystem() ) {
				platformInfo = labels[8];
			}
		}
		sysInfo.append( labels[10] );
		sysInfo.append( platformInfo );
		String activationInfo = "";
		if( ActivationManager.getInstance().isActivated() ) {
			activationInfo = "";
		}
		sysInfo.append( labels[0] );
		sysInfo.append( activationInfo );
		// With no default project item the field stays empty; otherwise the label and value are
		// joined with a tab and hashed, so only the hash goes into the string.
		SkipOption defaultProject = ProjectList.getInstance().findDefaultItem();
		String projectInfo = "";
		if( defaultProject != null )
			projectInfo = HashUtils.hash( defaultProject.getLabel() + "\t" + defaultProject.getValue() );
		sysInfo.append( labels[11] );
		sysInfo.append( projectInfo );
		boolean hasEditor = ProjectList.getInstance().hasEditorItem();
		sysInfo.append( labels[14] );
		sysInfo.append( hasEditor ? "" : "" );
		String sysInfoString = sysInfo.toString();
		// The whole string is logged with labels[5] as prefix before being returned.
		logger.debug( labels[5] + sysInfoString );
		return ( sysInfoString );
	}

	// Decoding helpers for the encoded string constants above
	private static char[] toXorChars( String string ) {
		// A one-character string is first XORed with 3; longer strings pass through unchanged to
		// decodeChars.
		char[] cAry = string.toCharArray();
		if( cAry.length == 1 ) {
			cAry[0] ^= 3;
		}
		return ( cAry );
	}

	/**
	 * XORs each char in place with five values cycling by index modulo 5, so the input array is
	 * overwritten; interning makes equal labels share one String instance.
	 */
	private static String decodeChars( char[] cAry ) {
		for( int i = 0, len = cAry.length; len > i; ++i ) {
			int idx = i;
			char c = cAry[idx];
			char dc;
			switch ( i % 5 ) {
			case 0:
				dc = 81;
				break;
			case 1:
				dc = 9;
				break;
			case 2:
				dc = 7;
				break;
			case 3:
				dc = 72;
				break;
			default:
				dc = 3;
			}
			cAry[idx] = ( char )( c ^ dc );
		}
		return ( new String( cAry ).intern() );
	}

}
