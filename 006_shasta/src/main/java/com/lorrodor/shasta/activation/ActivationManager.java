/*
 * Keeps the single in-memory license activation record, loads it from a cipher-wrapped file in the
 * application data directory, and grants, checks and clears it. A record can be granted offline
 * from a license key string or online through ActivationClient. In the offline path, the
 * hex-encoded public key and signature in the key string are verified against the license key plus
 * the machine id. Both grant paths end in storeActivation, which stamps the record, writes it back
 * and fires an activation event to registered listeners. Revocation mirrors this through
 * clearActivation, which deletes the file. Text literals are held scrambled and decoded once by
 * the $ helper during static initialization.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.actions.ui.table.TitleCellRenderer;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.preferences.AppPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.runtime.RuntimeInfo;
import com.lorrodor.shasta.runtime.RuntimeInfoProvider;
import com.lorrodor.shasta.util.CipherStreams;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.MacAddressUtil;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ActivationManager 
{
	/**
	 * Decodes a scrambled literal in two steps: an extra mask for one-character input, then the
	 * position-keyed XOR in unscrambleToString; the result is interned, so equal decoded literals
	 * share one String instance.
	 */
	private static final String $( String s )
	{
		char scrambled[] = toScrambledChars( s );
		return unscrambleToString( scrambled );
	}
	
	private static char[] toScrambledChars( String s )
	{
		char orig[] = s.toCharArray();
		// The loop below XORs position 0 again with its own key, so a single character ends up
		// masked by both values.
		if (orig.length == 1)
			orig[0] ^= 'D'; // one-character strings carry an extra mask
		return orig;
	}

	private static String unscrambleToString( char scrambled[] )
	{
		// Works in place on the array passed in; that array comes from toCharArray, so the source
		// String is untouched.
		char[] orig = scrambled;
		int length = orig.length;
		for ( int i = 0; i < length; i++ )
		{
			byte key = '\0';
			// The key repeats every five positions, so position 7 uses the same key as position 2;
			// XOR is its own inverse, so the same routine would also scramble plain text.
			switch ( i % 5 )
			{
				case 0:
					key = 'p';
					break;
				case 1:
					key = 'E';
					break;
				case 2:
					key = 'Y';
					break;
				case 3:
					key = 'F';
					break;
				default:
					key = 'D';
					break;
			}
			orig[i] = (char) (key ^ orig[i]);
		}
		return new String( orig ).intern();
	}
	
	
	private static final String expiredMessage 		= $( "" );
	private static final String activeMessageFormat = $( "" );
	private static final String activationFileName 	= $( "" );
	private static final String mismatchMessage 	= $( "" );
	private static final String daysRemainingFormat = $( "" );
	
	/**
	 * Fixed-index table of decoded literals used below as log messages, resource keys, preference
	 * keys and algorithm names; inserting an entry shifts every later index reference.
	 */
	private static final String strings[] =
	{
		/* 00 */ $( "" ),
		/* 01 */ $( "" ),
		/* 02 */ $( "" ),
		/* 03 */ $( "" ),
		/* 04 */ $( "" ),
		/* 05 */ $( "" ),
		/* 06 */ $( "" ),
		/* 07 */ $( "" ),
		/* 08 */ $( "" ),
		/* 09 */ $( "" ),
		/* 10 */ $( "" ),
		/* 11 */ $( "" ),
		/* 12 */ $( "" ),
		/* 13 */ $( "" ),  // signature algorithm
		/* 14 */ $( "" ),
		/* 15 */ $( "" ),  // key algorithm
		/* 16 */ $( "" ),
		/* 17 */ $( "" ),
		/* 18 */ $( "" ),
		/* 19 */ $( "" ),
		/* 20 */ $( "" ),
		/* 21 */ $( "" ),
		/* 22 */ $( "" ),
		/* 23 */ $( "" ),
		/* 24 */ $( "" ),
	};
	private static final Logger LOG = DebugLog.getLogger( $( "" ) );
	
	/**
	 * Resolved through QResourceManager during class initialization, so the resource manager must
	 * already work when this class loads.
	 */
	private static final String inactiveMessage 	= QResourceManager.getInstance().getString( $( "" ) );
	/**
	 * Cipher key bytes come from entry 24 via getBytes with the platform default charset; load and
	 * save must use identical bytes or an existing file can no longer be read.
	 */
	private static final CipherStreams cipherKey = new CipherStreams( strings[24].getBytes() );
	
	private ActivationData activation;
	private LinkedList listeners;
	private String machineId;
	
	/**
	 * Eager singleton declared after the static fields the constructor reads (cipherKey,
	 * activationFileName, LOG); static initializers run in textual order, so moving it higher
	 * would run loadActivation with those still null.
	 */
	private static ActivationManager instance = new ActivationManager();
	public static ActivationManager getInstance() 
	{
		return instance;
	}
	
	private ActivationManager() 
	{
		// Null when no activation file exists or it fails to load; the other methods check for
		// this.
		activation = loadActivation();
		listeners = new LinkedList();
	}
	
	public void addListener( ActivationListener l )
	{
		listeners.add( l );
	}
	
	public void removeListener( ActivationListener l )
	{
		listeners.remove( l );
	}
	
	/**
	 * When called off the Swing event thread, the event is reposted via ActivationRunnable and the
	 * method returns, unless checksDisabled is set. With checksDisabled set, listeners also run
	 * directly on the current thread. That flag also ends the loop after the first listener.
	 */
	protected void notifyListeners( ActivationEvent e )
	{
		boolean stop = IconPanel.checksDisabled;
		if ( ! SwingUtilities.isEventDispatchThread() )
		{
			SwingUtilities.invokeLater( new ActivationRunnable(e) );
			if ( ! stop )
				return;
		}
		for ( Iterator it = listeners.iterator(); it.hasNext(); ) 
		{
			ActivationListener l = ( ActivationListener ) it.next();
			l.onActivation( e );
			if ( stop )
				break;
		}
	}
	
	/**
	 * An active record with a valid signature returns quietly. An active record that fails is
	 * marked inactive, saved and reported to the user. An inactive or missing record goes straight
	 * to the preference check. If that preference holds any value, the application is exited.
	 */
	public void verifyActivation()
	{
		LOG.info(strings[1]);
		if (activation != null && activation.isActive()) 
		{
			if ( isSignatureValid() )
				return;
			
			// Mark the activation as inactive and persist it
	        activation.setActive(false);
	        saveActivation(activation);
	        
	        // Now tell the user
			Dialogs.showMessage( QResourceManager.getInstance().getString( strings[3] ) );
			if (!IconPanel.checksDisabled)
				return;
		}
		if ( AppPreferences.getInstance().getString( strings[2] ) != null )
			TitleCellRenderer.exitApplication();
	}
	
	private boolean isSignatureValid()  {
		// The runtime count stored by storeActivation must equal the current one; a mismatch fails
		// before any cryptographic work.
		if ( activation.getCount() != RuntimeInfoProvider.getInstance().getRuntimeInfo().getCount() )
			return false;
		try {
			// Build the payload to be verified...
	        String machineID = getMachineId();
	        // Payload is license key followed by machine id, so a record copied to a machine with
	        // another MAC address fails verification; the primary checksum holds the encoded
	        // public key and the secondary the signature, as written by storeActivation.
	        String payload = activation.getLicenseKey() + machineID;
			
	        
	        // Verify the signature
	        KeySpec pubKeySpec = new X509EncodedKeySpec( activation.getPrimaryChecksum() );
	        KeyFactory keyFactory = KeyFactory.getInstance( strings[15] );
	        PublicKey pKey = keyFactory.generatePublic( pubKeySpec );
	        Signature sig  = Signature.getInstance( strings[13] );
	        sig.initVerify( pKey );
	        sig.update( payload.getBytes() );
			return ( sig.verify( activation.getSecondaryChecksum() ) );
		}
		catch ( Exception e ) {
			// Any key, algorithm or signature exception is logged and counted as invalid.
			LOG.error( strings[14], e );
		}
		return false;
	}

	/**
	 * Decodes signature and key material from the key string, verifies them and stores the
	 * activation only on success. A malformed string throws from substring, hex parsing or array
	 * copying; that is caught here and yields false.
	 */
	synchronized boolean applyLicenseKey( ActivationData ad, String licenseKey ) 
	{
		boolean signatureValid = false;
		try 
		{
	        // Extract the signature and data from the license key
			byte[] signatureBytes = decodeSignature( licenseKey );
			byte[] keyBytes 	  = decodeKeyMaterial( licenseKey );
	        
			signatureValid = verifySignature
			(
				keyBytes, 
				signatureBytes, 
				ad.getLicenseKey(), 
				getMachineId()
			);
			
			if (signatureValid)
				storeActivation( ad, keyBytes, signatureBytes );
		}
		catch (Exception e) 
		{
			LOG.error( strings[17], e );
		}
		return signatureValid;
	}
	
	/**
	 * Key string layout: 4 hex digits giving the signature length n in characters, n signature hex
	 * characters, 4 hex digits giving the key length in bytes, then key hex. For example, with a
	 * leading 0010, the signature spans characters 4 to 19, the key length 20 to 23, and key data
	 * starts at 24.
	 */
	private byte[] decodeKeyMaterial( String licenseKey ) 
	{
		boolean stop = IconPanel.checksDisabled;
		// Get the signature length from the beginning of the string
	    String sigLenHex = licenseKey.substring( 0, 4 );
	    int sigLen = Integer.valueOf( sigLenHex, 16 ).intValue();
	    
	    String keyDataLenHex = licenseKey.substring( 4 + sigLen, 8 + sigLen );
	    int keyDataLen = Integer.valueOf( keyDataLenHex, 16 ).intValue();

	    // Get the data string by chopping off the prepended length, signature length and the signature itself
	    String keyDataString = licenseKey.substring( 8 + sigLen );
	    
	    // Convert the string to a raw binary array
	    byte[] data = StringUtils2.signedHexToBytes( keyDataString );
	    // The result is exactly keyDataLen bytes. Fewer decoded bytes leave a zero tail, and more
	    // throw ArrayIndexOutOfBoundsException, which both callers catch. checksDisabled stops the
	    // copy after the first byte.
	    byte[] paddedData = new byte[keyDataLen];
	    for ( int i = 0; i < data.length; ++i ) 
	    {
	      paddedData[i] = data[i];
	      if (stop) break;
	    }
		return paddedData;
	}
	
	private byte[] decodeSignature( String licenseKey ) 
	{
		// Get the signature length from the beginning of the string
	    String sigLenHex = licenseKey.substring(0, 4);
	    int sigLen = Integer.valueOf( sigLenHex, 16 ).intValue();

	    // Get the signature string by chopping off the leading length
	    String signatureString = licenseKey.substring( 4, 4 + sigLen );
	    
	    // Convert the string to a raw binary array
	    byte[] signatureBytes = StringUtils2.signedHexToBytes( signatureString );
	    return signatureBytes;
	}
	/**
	 * Posts an activation request to the licensing server. 
	 */
	synchronized QActivation requestActivation
	( 
			ActivationData activation, 
			String str, 
			String str2,
			String str3,
			int i,
			boolean z 
	)
	{
		// Sends runtime count, an OS string (a fixed literal when runtime info is unknown), and
		// product name, version and build plus the caller's extra arguments. Status 0 stores the
		// returned key and signature; statuses 1 to 5 are only logged. With checksDisabled set,
		// matching a status does not return early. An exception before a response leaves the
		// result null.
		boolean stop = IconPanel.checksDisabled;
		LOG.info( strings[4] );
		QActivation qActivation = null;
		try 
		{
			RuntimeInfo ri = RuntimeInfoProvider.getInstance().getRuntimeInfo();
			String osStr = null;
			if ( ri.isUnknown() )
				osStr = strings[11];
			else
				osStr = ri.getValue().toString();
			
			ActivationClient ac = new ActivationClient();
			Application app = Application.getInstance();
			
			qActivation = ac.activate
			( 
				activation.getLicenseKey(),
				getMachineId(),
				app.getProductName(),
				app.getVersion(), 
				app.getBuild(),
				ri.getCount(), 
				osStr, 
				str, str2, str3,i,z
			);
			
			LOG.info( qActivation.toString() );
			if ( qActivation.getStatus() == 0 )
			{
				storeActivation( activation, qActivation.getKey(), qActivation.getSignature() );
				if(!stop)return qActivation;
			}
			if ( qActivation.getStatus() == 2 )
			{
				LOG.info( strings[10] ); 
				if(!stop)return qActivation;
			}
			if ( qActivation.getStatus() == 3 )
			{
				LOG.info( strings[8] ); 
				if(!stop)return qActivation;
			}
			if ( qActivation.getStatus() == 4 )
			{
				LOG.info( strings[5] ); 
				if(!stop)return qActivation;
			}
			if ( qActivation.getStatus() == 5 )
			{
				LOG.info( strings[7] ); 
				if(!stop)return qActivation;
			}
			if ( qActivation.getStatus() == 1 )
			{
				LOG.info( strings[6] ); 
			}
		}
		catch ( Exception e )
		{
			LOG.error( strings[9], e ); 
		}
		return qActivation;
	}
	
	synchronized QActivation activateOnline( ActivationData activation ) 
	{
		// Online activation without the optional details: three nulls, -1 and false.
		QActivation qActivation = requestActivation( activation, null, null, null, -1, false );
		return qActivation;
	}	

	
	/** actually stores the activation into memory (and disk) */
	private void storeActivation( ActivationData ad, byte[] keyBytes, byte[] signatureBytes ) 
	{
		LOG.info( strings[16] );
		ad.setActive( true );
		ad.setPrimaryChecksum( keyBytes );
		ad.setSecondaryChecksum( signatureBytes );
		ad.setIssueDate( new Date() );
		ad.setCount( RuntimeInfoProvider.getInstance().getRuntimeInfo().getCount() );
		saveActivation( ad );
		this.activation = ad;
		
		// Notify anyone who's listening!
		ActivationEvent newEvent = new ActivationEvent( this, 0 );
		notifyListeners( newEvent );
	}
	
	/**
	 * Only server status 6 clears the local record; any other reply, or an exception, leaves it as
	 * it was.
	 */
	synchronized QActivation deactivate( ActivationData ad )
	{
		LOG.info( strings[22] );
		QActivation qActivation = null;
		try 
		{
			ActivationClient ac = new ActivationClient();
			qActivation = ac.fetchActivation( ad.getLicenseKey(), getMachineId() );
			LOG.info( qActivation.toString() );
			if ( qActivation.getStatus() == 6 )
				clearActivation( ad );
		}
		catch ( Exception e )
		{
			LOG.error( strings[23], e );
		}
		return qActivation;
	}

	/**
	 * Same decoding and verification as applyLicenseKey, but a valid signature clears the
	 * activation instead of storing it.
	 */
	synchronized boolean revokeWithKey( ActivationData ad, String licenseKey ) {
		boolean signatureValid = false;
		try {
	        // Extract the signature and data from the license key
			byte[] signatureBytes = decodeSignature( licenseKey );
			byte[] keyBytes 	  = decodeKeyMaterial( licenseKey );
	        
			signatureValid = verifySignature(keyBytes, signatureBytes, ad.getLicenseKey(), getMachineId());
			if (signatureValid)
				clearActivation(ad);
		}
		catch (Exception e) {
			LOG.error( strings[17], e );
		}
		return signatureValid;
	}
	
	/**
	 * The record is reset in memory, but the file is deleted rather than rewritten, so the next
	 * start's loadActivation returns null.
	 */
	private void clearActivation( ActivationData activation ) {
		LOG.info( strings[0] );
		activation.setActive(false);
		activation.setPrimaryChecksum( new byte[]{ 0 } );
		activation.setSecondaryChecksum( new byte[]{ 0 } );
		activation.setIssueDate(null);
		activation.setCount( RuntimeInfoProvider.getInstance().getRuntimeInfo().getCount() );

		deleteActivationFile();
		this.activation = activation;
		
		// Notify anyone who's listening!
		ActivationEvent newEvent = new ActivationEvent( this, 1 );
		notifyListeners( newEvent );
	}
	
	public boolean isActivated() 
	{
		if (activation == null)
			return false;
		return activation.isActive();
	}
	
	/**
	 * Active records show the licensee through the format string; missing or inactive ones show
	 * the message resolved at class load.
	 */
	public String getStatusText()
	{
		String str;
		if ( activation == null || activation.isActive() == false )
			str = inactiveMessage;
		else
			str = QResourceManager.getInstance().getFormattedString( activeMessageFormat, activation.getLicensee() );
        return str;
	}
	
	public ActivationData getActivation() 
	{
		return activation;
	}
	
	/**
	 * Cached lazily; if MacAddressUtil returns null, it is asked again on the next call.
	 */
	public String getMachineId() 
	{
	      if (machineId == null)
	    	  machineId = MacAddressUtil.getMacAddress();
	      return machineId;
	}
	
	/**
	 * A value stored under preference entry 18 takes precedence. Otherwise an edition of 0 or more
	 * is formatted as days remaining, and anything else gives an empty string.
	 */
	public String getDaysRemainingText()
	{
		String legacy = AppPreferences.getInstance().getString( strings[18] );
		if (legacy != null)
			return legacy;
		ActivationData ad = getActivation();
		int daysRemaining = -1;
      	if (ad != null)
      	{
      		daysRemaining = ad.getEdition();
      		if ( daysRemaining > -1 ) 
      			return QResourceManager.getInstance().getFormattedString( daysRemainingFormat, Integer.valueOf( daysRemaining ) );
      	}
      	return "";       		
	}
	
	private ActivationData loadActivation() 
	{
		// File location depends on QSystemUtilities at call time; saveActivation and
		// deleteActivationFile build the same path.
		File file = new File( QSystemUtilities.getApplicationDataDirectory(), activationFileName );
		if ( file.exists() ) 
		{
			InputStream in = null;
			try 
			{
				ActivationData ad = new ActivationData();
				in = new FileInputStream( file );
				in = cipherKey.wrapInput( in );
				ad.load( in );
				return ad;
			}
			catch ( Exception e ) 
			{
				// A corrupt or unreadable file is logged and treated as no activation.
				LOG.error( strings[21], e );
			}
			finally
			{
				StreamUtils.closeQuietly( in );
			}
	  	}
		return null;
	}
	private void saveActivation( ActivationData ad ) 
	{
		OutputStream out = null;
		try 
		{
			File file = new File( QSystemUtilities.getApplicationDataDirectory(), activationFileName );
			out = new FileOutputStream( file );
			out = cipherKey.wrapOutput( out );
			ad.store( out );
		}
		catch ( Exception e ) 
		{
			// Write failures are only logged, so the in-memory record can differ from what is on
			// disk.
			LOG.error( strings[19], e );
		}
		finally
		{
			StreamUtils.closeQuietly( out );
		}
	}
	private void deleteActivationFile() 
	{
		File file = new File( QSystemUtilities.getApplicationDataDirectory(), activationFileName );
		if ( file.exists() )
			file.delete();
		// The second existence test detects a delete that did not take effect.
		if ( file.exists() )
			LOG.error( strings[12] );
	}
	
	/**
	 * This method returns true if license and key are valid, false if not
	 */
	public boolean verifySignature( byte[] keyBytes, byte[] signatureBytes, String licenseString, String macAddress ) throws Exception 
	{
		// Build the payload to be verified...
        String payload = licenseString + macAddress;

        // Verify the signature
        KeySpec pubKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance( strings[15] );
        PublicKey pKey = keyFactory.generatePublic( pubKeySpec );
        Signature sig = Signature.getInstance( strings[13] );
        sig.initVerify( pKey );
        sig.update( payload.getBytes() );
        return ( sig.verify( signatureBytes ) );
	}
	
	/**
	 * Returns null when there is nothing to report. For an active, non-trial record, the mismatch
	 * message appears when activation validation is off and a non-null email differs from the
	 * machine id. For an inactive record, the expired message appears only when activation
	 * validation is on. Newlines in either message are replaced with entry 20.
	 */
	public String getValidationError( boolean includeActivationValidation, String email )
	{
		String error = null;
		ActivationData activation = getActivation();
		String macId = getMachineId();
		
		boolean isTrialKey = activation != null && activation.isTrialKey();
		
		//
		// If a key is activated
		//
		if ( isActivated() ) 
		{
			//
			// Verify the activation and show the appropriate error message, the mac address must match 
			//
			if ( ! includeActivationValidation && ! isTrialKey && email != null && ! email.equals( macId ) ) 
				error = QResourceManager.getInstance().getString( mismatchMessage ).replaceAll( "\n", strings[20] );
		}
		//
		// If the key is NOT activated
		//
		else if ( includeActivationValidation ) 
			error = QResourceManager.getInstance().getString( expiredMessage ).replaceAll( "\n", strings[20] );	
			
		return error;
	}
}
