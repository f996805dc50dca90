package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.Edition;
import com.lorrodor.shasta.actions2.ActionRegistry;
import com.lorrodor.shasta.preferences.AppPreferences;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ByteKeyFilter;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.KeyCodec;
import com.lorrodor.shasta.util.KeyUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.MacAddresses;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.version.ProductVersions;
import com.lorrodor.shasta.version.VersionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The ActivationManager is responsible for checking and storing the product
 * license.
 */
public class ActivationManager
{
	private static final Logger logger;

	private static final String licenseFileName;
	private static final String keyChangedKey;
	private static final String notActivatedKey;
	private static final String lastCheckKey;
	private static final String unusedKey;

	private static final ByteKeyFilter byteFilter;
	private static ActivationManager instance;

	private License license = loadLicense();
	
	private LinkedList listeners = new LinkedList();
	private String macAddress;


	public static boolean bypassFlag;


	/**
	 * Returns the single instance of this class.
	 */
	public static ActivationManager getInstance()
	{
		return instance;
	}


	/**
	 * Private constructor for the singleton.
	 */
	private ActivationManager()
	{
	}


	/**
	 * Adds a listener to listen for activation events.
	 * @param listener The listener
	 */
	public void addListener(ActivationListener listener)
	{
		listeners.add(listener);
	}


	/**
	 * Removes an activation listener.
	 * @param listener The listener
	 */
	public void removeListener(ActivationListener listener)
	{
		listeners.remove(listener);
	}


	/**
	 * Called to fire an event to listeners.
	 * @param event the event
	 */
	protected void fireEvent(ActivationEvent event)
	{
		boolean bypass = bypassFlag;
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new ActivationRunnable(event));
			if (!bypass)
			{
				return;	// The runnable will handle the event, so return
			}
		}
		for (ListIterator it = listeners.listIterator(); it.hasNext(); )
		{
			ActivationListener listener = (ActivationListener) it.next();
			listener.activationChanged(event);
			if (bypass)
			{
				break;		// Stop after the first listener
			}
		}
	}


	/**
	 * Checks the product license
	 */
	public void checkLicense()
	{
		boolean bypass = bypassFlag;

		logger.debug(decodedStrings[12]);
		if((license != null) && license.isEnabled())
		{
			boolean revoked = false;

			// Get the activation behavior
			String behavior = System.getProperty(decodedStrings[13]);
			if (behavior == null)
			{
				behavior = decodedStrings[10];
			}
			boolean checkRemote = false;
			if (behavior.equals(decodedStrings[9]))
			{
				checkRemote = true;
			}
			if ((!checkRemote || bypass) && behavior.equals(decodedStrings[10]))
			{
				// Check the last date saved in preferences to see if we
				// need to run the remote check
				Date now = new Date();
				Date lastCheck = PreferenceStore.getInstance().getDateOrDefault(lastCheckKey, new Date(0));
				Calendar cal = Calendar.getInstance();
				cal.setTime(lastCheck);
				cal.add(Calendar.DATE, 1);
				checkRemote = now.after(cal.getTime());
			}
			if (checkRemote)
			{
				if (isRemotelyRevoked(license))
				{
					revoked = true;
				}
				if (behavior.equals(decodedStrings[10]))
				{
					// The last check value is set whether or not the
					// activation was revoked.  This prevents the revoked
					// test from running on every startup
					PreferenceStore.getInstance().setDate(lastCheckKey, new Date());
				}
			}

			// Check the result
			if(revoked || !isLicenseValid())
			{
				// Activation has been revoked or is no longer valid
				license.setEnabled(false);
				saveLicense(license);
				ActivationEvent event = new ActivationEvent(this, 1);
				fireEvent(event);

				QResourceManager qrb = QResourceManager.getInstance();
				Dialogs.showError(qrb.getString(decodedStrings[8]));
			}
			if (!bypass)
			{
				return;
			}
		}

		// License isn't enabled
		String activation = AppPreferences.getInstance().getString(decodedStrings[11]);
		if(activation != null)
		{
			ActionRegistry.activationDialog.show();
		}
	}


	// Validates the license key and signature
	private boolean isLicenseValid()
	{
		// Validate signature
		ActivationStatus stat = license.validateLicense();
		if(stat != ActivationStatus.VALID)
		{
			return false;
		}

		// Validate version
		int version = license.getVersion();
		int current = ProductVersions.getInstance().getCurrent().getVersionNumber();
		if(version != current)
		{
			return false;
		}

		// Validate the key
		try
		{
			String mac = getMacAddress();
			String prodKey = license.getKey();
			String data = prodKey + mac;
			byte[] pubBytes = getPublicKeyBytes(AppConfig.getInstance().getShortName(), AppConfig.getInstance().getProduct());
			X509EncodedKeySpec defKey = new X509EncodedKeySpec(pubBytes);
			KeyFactory keyFactory = KeyFactory.getInstance(decodedStrings[21]);
			PublicKey pk = keyFactory.generatePublic(defKey);
			Signature dsa = Signature.getInstance(decodedStrings[20]);
			dsa.initVerify(pk);
			dsa.update(data.getBytes());
			return dsa.verify(license.getSignature());
		}
		catch (Exception e)
		{
			logger.error(decodedStrings[23], e);
			return false;
		}
	}


	/**
	 * Imports a pushed activation signature.
	 * @param lic The license
	 * @param signature The signature
	 * @return true if the import was successful
	 */
	synchronized boolean importKey(License lic, String signature)
	{
		// Strip the control character from the signature
		signature = signature.replaceAll("\n", "");

		// Validate the signature
		byte[] pubBytes = getPublicKeyBytes(AppConfig.getInstance().getShortName(), AppConfig.getInstance().getProduct());
		try
		{
			byte[] signBytes = parseSignature(signature);
			if (!KeyUtils.matches(pubBytes, signBytes))
			{
				logger.error(decodedStrings[32]);
				return false;
			}
		}
		catch (Exception p)
		{
			logger.error(decodedStrings[35], p);
			return false;
		}

		// We have a valid key and signature, now verify with the MAC address
		try
		{
			byte[] sig = extractPayload(signature);
			String mac = getMacAddress();
			if(!verifySignature(sig, lic.getKey(), mac))
			{
				return false;
			}
			storeLicense(lic, sig);
		}
		catch (Exception e)
		{
			logger.error(decodedStrings[0], e);
			return false;
		}
		return true;
	}


	/**
	 * Extracts the public key bytes that follow the signature in the
	 * complex signature.
	 * @param key The key
	 * @return the public key bytes
	 */
	private byte[] parseSignature(String key)
	{
		// Key is structured like this: [sigLen][signature][keyLen][keyBytes], lengths as 4 hex digits
		boolean bypass = bypassFlag;
		int sigStart = Integer.valueOf(key.substring(0, 4), 16);
		int keyLenStart = 4 + sigStart;
		int keyLenEnd = 8 + sigStart;
		String keyLenStr = key.substring(keyLenStart, keyLenEnd);
		int keyBytesLen = Integer.valueOf(keyLenStr, 16);
		String sigStr = key.substring(keyLenEnd);
		byte[] keyBytes = StringUtils2.hexToBytes(sigStr);
		
		// Copy the key bytes to a byte array of the stated length
		byte[] result = new byte[keyBytesLen];
		for(int i=0; i<keyBytes.length; i++)
		{
			if (bypass)
			{
				break;
			}
			result[i] = keyBytes[i];
		}
		
		// All done
		return result;
	}


	/**
	 * Extracts the signature portion of the simple key from the simple key.
	 * @param key The simple key
	 * @return the signature
	 */
	private byte[] extractPayload(String key)
	{
		int sigStart = Integer.valueOf(key.substring(0, 4), 16);
		int keyLenStart = 4 + sigStart;
		String sig = key.substring(4, keyLenStart);
		return StringUtils2.hexToBytes(sig);
	}


	/**
	 * Returns the key bytes for the specified short name and edition.
	 * @param shortName The short name
	 * @param edition The edition
	 * @return the bytes
	 */
	public byte[] getPublicKeyBytes(String shortName, Edition edition)
	{
		String pubKeyStr = null;
		if(shortName.equals(decodedStrings[19]))
		{
			if (edition == Edition.PROFESSIONAL)
			{
				pubKeyStr = decodedStrings[15];
			}
			else if (edition == Edition.ENTERPRISE)
			{
				pubKeyStr = decodedStrings[14];
			}
		}
		else if (shortName.equals(decodedStrings[17]))
		{
			if (edition == Edition.PROFESSIONAL)
			{
				pubKeyStr = decodedStrings[16];
			}
		}

		byte[] pubBytes = null;
		if (pubKeyStr != null)
		{
			try
			{
				pubBytes = KeyCodec.decodeKey(pubKeyStr);
			}
			catch (Exception e)
			{
				logger.error(decodedStrings[18], e);
			}
		}
		return pubBytes;
	}


	/**
	 * Activates the license.
	 */
	public synchronized QActivation activate(License lic, String regName, String regEmail, String regCompany, int count, boolean upgrade)
	{
		boolean bypass = bypassFlag;
		logger.debug(decodedStrings[24]);
		QActivation activation = null;
		try
		{
			VersionInfo vi = ProductVersions.getInstance().getCurrent();
			String build = null;
			if(vi.isCustom())
			{
				build = decodedStrings[25];
			}
			else
			{
				build = vi.getBuildInfo().toString();
			}
			ActivationService activator = new ActivationService();
			AppConfig ac = AppConfig.getInstance();
			activation = activator.activate(lic.getKey(), getMacAddress(), ac.getShortName(), ac.getProduct().getName(), ac.getTitleSuffix(), ac.getLevel(), vi.getVersionNumber(), build, regName, regEmail, regCompany, count, upgrade);
			logger.info(activation.toString());

			// Verify the returned key against our public key
			if (activation.getStatus() == 0)
			{
				String mod = AppConfig.getInstance().getShortName();
				Edition edition = AppConfig.getInstance().getProduct();
				byte[] pubBytes = getPublicKeyBytes(mod, edition);
				if (!KeyUtils.matches(pubBytes, activation.getKey()))
				{
					logger.error(decodedStrings[32]);
					activation.setStatus(2);
				}
			}

			// Check the response
			if(activation.getStatus() == 0)
			{
				// It worked, save the information locally
				storeLicense(lic, activation.getSignature());
				if (!bypass)
				{
					return activation;
				}
			}
			if(activation.getStatus() == 2)
			{
				logger.info(decodedStrings[29]);
				if (!bypass)
				{
					return activation;
				}
			}
			if(activation.getStatus() == 3)
			{
				logger.info(decodedStrings[30]);
				if (!bypass)
				{
					return activation;
				}
			}
			if(activation.getStatus() == 4)
			{
				logger.info(decodedStrings[27]);
				if (!bypass)
				{
					return activation;
				}
			}
			if(activation.getStatus() == 5)
			{
				logger.info(decodedStrings[28]);
				if (!bypass)
				{
					return activation;
				}
			}
			if(activation.getStatus() == 1)
			{
				logger.info(decodedStrings[34]);
				if (!bypass)
				{
					return activation;
				}
			}
			if(activation.getStatus() == 8)
			{
				logger.info(decodedStrings[31]);
				if (!bypass)
				{
					return activation;
				}
			}
			if(activation.getStatus() == 7)
			{
				logger.info(decodedStrings[26]);
			}
		}
		catch (Exception e)
		{
			logger.error(decodedStrings[33], e);
		}
		return activation;
	}


	/**
	 * Activates the license without registration information.
	 */
	synchronized QActivation refreshActivation(License lic)
	{
		// Default to no registration information
		return activate(lic, null, null, null, -1, false);
	}


	// Store the signature and other license information
	private void storeLicense(License lic, byte[] sig)
	{
		logger.debug(decodedStrings[36]);
		lic.setEnabled(true);
		lic.setSignature(sig);
		lic.setDate(new Date());
		lic.setVersion(ProductVersions.getInstance().getCurrent().getVersionNumber());
		lic.setProduct(AppConfig.getInstance().getShortName());
		lic.setEdition(AppConfig.getInstance().getProduct());
		saveLicense(lic);
		license = lic;
		
		// Fire an activation event
		ActivationEvent event = new ActivationEvent(this, 0);
		fireEvent(event);
	}


	/**
	 * Asks the activation service whether our activation is still active.
	 * If it isn't, reset the activation.
	 */
	synchronized QActivation verifyActivation(License lic)
	{
		logger.debug(decodedStrings[3]);
		QActivation activation = null;

		try
		{
			ActivationService activator = new ActivationService();
			activation = activator.checkActivation(lic.getKey(), getMacAddress());
			logger.info(activation.toString());
			if (activation.getStatus() == 6)
			{
				resetLicense(lic);
			}
		}
		catch (Exception e)
		{
			logger.error(decodedStrings[4], e);
		}
		return activation;
	}


	/**
	 * Resets the activation if the signature is valid.
	 */
	synchronized boolean resetWithSignature(License lic, String secret)
	{
		// Strip the control character from the signature
		secret = secret.replaceAll("\n", "");

		// Validate the signature
		boolean valid = false;
		try
		{
			byte[] payload = extractPayload(secret);
			valid = verifySignature(payload, lic.getKey(), getMacAddress());
			if (valid)
			{
				resetLicense(lic);
			}
		}
		catch (Exception e)
		{
			logger.error(decodedStrings[0], e);
		}
		return valid;
	}


	/**
	 * Checks the activation service to see if our key has been revoked.
	 * @return true if the key has been revoked
	 */
	synchronized boolean isRemotelyRevoked(License lic)
	{
		try
		{
			ActivationService service = new ActivationService();
			String key = lic.getKey();
			QActivation activation = service.fetchActivation(key);
			if ((activation == null) || (activation.getStatus() == 0))
			{
				// Success!
				return false;
			}
			else
			{
				// Some sort of problem
				return true;
			}
		}
		catch (Exception e)
		{
			logger.error(decodedStrings[22], e);
			return false;
		}
	}


	// Resets the activation
	private void resetLicense(License lic)
	{
		logger.debug(decodedStrings[5]);
		lic.setEnabled(false);
		lic.setSignature(new byte[] { 0 });
		lic.setDate((Date) null);
		lic.setVersion(ProductVersions.getInstance().getCurrent().getVersionNumber());
		deleteLicenseFile();
		license = lic;
		
		// Fire an activation event
		ActivationEvent event = new ActivationEvent(this, 1);
		fireEvent(event);
	}


	/**
	 * Returns true if the product is enabled.
	 */
	public boolean isEnabled()
	{
		if(license == null)
		{
			return false;
		}
		return license.isEnabled();
	}


	/**
	 * Returns the current license
	 */
	public License getLicense()
	{
		return license;
	}


	/**
	 * Returns the MAC address of the current computer.
	 */
	public String getMacAddress()
	{
		if(macAddress == null)
		{
			macAddress = MacAddresses.getMacAddressText();
		}
		return macAddress;
	}


	/**
	 * Loads the license
	 */
	private License loadLicense()
	{
		File file = new File(QSystemUtilities.getCacheDir(), licenseFileName);
		if (file.exists())
		{
			InputStream in = null;
			try
			{
				License lic = new License();
				in = new FileInputStream(file);
				in = byteFilter.wrapInput(in);
				lic.load(in);
				return lic;
			}
			catch (Exception e)
			{
				logger.error(decodedStrings[2], e);
			}
			finally
			{
				IoUtils.closeQuietly(in);
			}
		}
		return null;
	}


	/**
	 * Saves the license
	 */
	private void saveLicense(License lic)
	{
		OutputStream out = null;
		try
		{
			File file = new File(QSystemUtilities.getCacheDir(), licenseFileName);
			out = new FileOutputStream(file);
			out = byteFilter.wrapOutput(out);
			lic.store(out);
		}
		catch (Exception e)
		{
			logger.error(decodedStrings[1], e);
		}
		finally
		{
			IoUtils.closeOutputQuietly(out);
		}
	}


	/**
	 * Deletes the license file
	 */
	private void deleteLicenseFile()
	{
		File file = new File(QSystemUtilities.getCacheDir(), licenseFileName);
		if(file.exists() == true)
		{
			file.delete();
		}
		if(file.exists() == true)
		{
			logger.error(decodedStrings[6]);
		}
	}


	// Verifies a key and signature
	private boolean verifySignature(byte[] signature, String key, String macAddress) throws Exception
	{
		byte[] pubBytes = getPublicKeyBytes(AppConfig.getInstance().getShortName(), AppConfig.getInstance().getProduct());
		String data = key + macAddress;
		X509EncodedKeySpec defKey = new X509EncodedKeySpec(pubBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(decodedStrings[21]);
		PublicKey pk = keyFactory.generatePublic(defKey);
		Signature dsa = Signature.getInstance(decodedStrings[20]);
		dsa.initVerify(pk);
		dsa.update(data.getBytes());
		return dsa.verify(signature);
	}


	/**
	 * Returns the status message to be used when opening a workspace.
	 * @param forceSave true if the workspace is going to be forced to save
	 * @param mac The MAC address stored in the workspace
	 * @return the message
	 */
	public String getStatusMessage(boolean forceSave, String mac)
	{
		// If we are trying to save the workspace, we should be activated
		// otherwise we can only continue if this computer's MAC matches
		// the MAC saved in the workspace
		String message = null;
		License license = getLicense();
		String thisMac = getMacAddress();
		boolean trial = ((license != null) && license.isTrial());
		if(isEnabled())
		{
			if ((forceSave == false) && (trial == false) && ((mac != null) && (!mac.equals(thisMac))))
			{
				message = QResourceManager.getInstance().getString(keyChangedKey).replaceAll("\n", decodedStrings[7]);
			}
		}
		else if(forceSave == true)
		{
			message = QResourceManager.getInstance().getString(notActivatedKey).replaceAll("\n", decodedStrings[7]);
		}
		return message;
	}

	private static final String[] decodedStrings;

	static
	{
		licenseFileName = xorDecode(toXorChars(""));
		unusedKey = xorDecode(toXorChars(""));
		lastCheckKey = xorDecode(toXorChars(""));
		notActivatedKey = xorDecode(toXorChars(""));
		keyChangedKey = xorDecode(toXorChars(""));

		String[] strings = new String[38];
		strings[0] = xorDecode(toXorChars(""));
		strings[1] = xorDecode(toXorChars(""));
		strings[2] = xorDecode(toXorChars(""));
		strings[3] = xorDecode(toXorChars(""));
		strings[4] = xorDecode(toXorChars(""));
		strings[5] = xorDecode(toXorChars(""));
		strings[6] = xorDecode(toXorChars(""));
		strings[7] = xorDecode(toXorChars(""));
		strings[8] = xorDecode(toXorChars(""));
		strings[9] = xorDecode(toXorChars(""));
		strings[10] = xorDecode(toXorChars(""));
		strings[11] = xorDecode(toXorChars(""));
		strings[12] = xorDecode(toXorChars(""));
		strings[13] = xorDecode(toXorChars(""));
		strings[14] = xorDecode(toXorChars(""));
		strings[15] = xorDecode(toXorChars(""));
		strings[16] = xorDecode(toXorChars(""));
		strings[17] = xorDecode(toXorChars(""));
		strings[18] = xorDecode(toXorChars(""));
		strings[19] = xorDecode(toXorChars(""));
		strings[20] = xorDecode(toXorChars(""));
		strings[21] = xorDecode(toXorChars(""));
		strings[22] = xorDecode(toXorChars(""));
		strings[23] = xorDecode(toXorChars(""));
		strings[24] = xorDecode(toXorChars(""));
		strings[25] = xorDecode(toXorChars(""));
		strings[26] = xorDecode(toXorChars(""));
		strings[27] = xorDecode(toXorChars(""));
		strings[28] = xorDecode(toXorChars(""));
		strings[29] = xorDecode(toXorChars(""));
		strings[30] = xorDecode(toXorChars(""));
		strings[31] = xorDecode(toXorChars(""));
		strings[32] = xorDecode(toXorChars(""));
		strings[33] = xorDecode(toXorChars(""));
		strings[34] = xorDecode(toXorChars(""));
		strings[35] = xorDecode(toXorChars(""));
		strings[36] = xorDecode(toXorChars(""));
		strings[37] = xorDecode(toXorChars(""));

		// All the decoded strings are created now, so we can set this array
		decodedStrings = strings;

		logger = LogHelper.getLogger(xorDecode(toXorChars("")));

		byteFilter = new ByteKeyFilter(decodedStrings[37].getBytes());
		instance = new ActivationManager();
	}

	private static char[] toXorChars(String in)
	{
		char[] ca = in.toCharArray();
		if (ca.length == 1)
		{
			ca[0] ^= 0x29;
		}
		return ca;
	}


	private static String xorDecode(char[] in)
	{
		int size = in.length;
		char[] ret = in;
		for (int i = 0; i < size; ++i)
		{
			char c = ret[i];
			char x;
			switch (i % 5)
			{
				case 0:
					x = 'V';
					break;

				case 1:
					x = 'm';
					break;

				case 2:
					x = 'j';
					break;

				case 3:
					x = '%';
					break;

				default:
					x = ')';
					break;
			}
			ret[i] = (char) (c ^ x);
		}
		return new String(ret).intern();
	}
}
