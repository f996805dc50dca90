/*
 * Keeps one process-wide activation record, loads it from an encrypted file in the app data
 * directory when the singleton is built, and saves or deletes that file as activations are stored
 * or cleared. An activation comes either from a server reply (requestActivation, activate) or from
 * a pasted code that carries its own public key and signature (applyActivationCode). Deactivation
 * follows the same two routes through requestDeactivation and deactivateWithKey. Each store or
 * clear replaces currentActivation and then notifies the registered listeners on the Swing event
 * thread. The methods that change state are synchronized on the singleton; listener registration
 * and the getters are not.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.client.view.main.LicenseCheckHook;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings2.AppSettings;
import com.lorrodor.shasta.settings2.SettingsManager;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.MacAddressUtils;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ActivationManager
{
  // String table, decoded once when the class is loaded
  private static final String[] strings = {
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars("")),
    decodeChars(prepareChars(""))
  };

  private static final Logger LOG = LogConfig.getLogger(decodeChars(prepareChars("")));

  /**
   * Each constant below takes its value by position in the table, so reordering the table entries
   * changes which text each name receives.
   */
  private static final String menuPrefsKey = strings[0];
  private static final String deactivationFailureMsg = strings[1];
  private static final String sendingDeactivationRequestMessage = strings[2];
  private static final String InvalidKeyFileMsg = strings[3];
  private static final String VerifyLicenseMsg = strings[4];
  private static final String verifyPrefsKey = strings[5];
  private static final String deactivatedAlertKey = strings[6];
  private static final String clearActivationMsg = strings[7];
  private static final String activationFileDeletionFailedMessage = strings[8];
  private static final String lineBreakReplacement = strings[9];
  private static final String keyAlgorithm = strings[10];
  private static final String signatureAlgorithm = strings[11];
  private static final String status5Message = strings[12];
  private static final String status4Message = strings[13];
  private static final String defaultType = strings[14];
  private static final String status3Message = strings[15];
  private static final String status1Message = strings[16];
  private static final String unexpectedFailureMessage = strings[17];
  private static final String sendingActivationRequestMessage = strings[18];
  private static final String status2Message = strings[19];
  private static final String InvalidKeyFail = strings[20];
  private static final String InvalidActivationDataMsg = strings[21];
  private static final String StoringActivationDataMsg = strings[22];
  private static final String ActivationDataSaveMsg = strings[23];
  private static final String passphrase = strings[24];

  private static final String activationRequiredMessage = decodeChars(prepareChars(""));
  private static final String invalidKeyMessage = decodeChars(prepareChars(""));
  private static final String durationFormat = decodeChars(prepareChars(""));
  private static final String activationFileName = decodeChars(prepareChars(""));
  private static final String ownerFormat = decodeChars(prepareChars(""));
  /**
   * Looked up through the resource manager once, at class initialization, and then reused by every
   * getStatusMessage call.
   */
  private static final String noActivationMessage = QResourceManager.getInstance().getString(decodeChars(prepareChars("")));

  /**
   * The same helper wraps the file stream in both loadActivation and saveActivation; the
   * passphrase is turned into bytes with the platform default charset.
   */
  private static final CryptoHelper secretKey = new CryptoHelper(passphrase.getBytes());

  /**
   * Static fields initialize in textual order, so secretKey and activationFileName are already set
   * when this constructor runs loadActivation.
   */
  private static ActivationManager instance = new ActivationManager();

  public static ActivationManager getInstance()
  {
    return instance;
  }

  /**
   * Null when there is no activation file or the file could not be decrypted or parsed.
   */
  private ActivationData currentActivation;
  private LinkedList listeners;
  /**
   * Filled lazily by getMachineId and then reused for every signature message.
   */
  private String machineId;

  private ActivationManager()
  {
    // Loading runs before listeners exists; this is fine because loading fires no events.
    currentActivation = loadActivation();
    listeners = new LinkedList();
  }

  public void addListener(ActivationListener activationListener)
  {
    listeners.add(activationListener);
  }

  public void removeListener(ActivationListener activationListener)
  {
    listeners.remove(activationListener);
  }

  /**
   * Off the event thread the event is handed to a FireEventTask queued with invokeLater. Listeners
   * must not add or remove listeners inside activationChanged, because the LinkedList iterator
   * would then throw ConcurrentModificationException.
   */
  protected void fireEvent(ActivationEvent activationEvent)
  {
    if (!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater(new FireEventTask(activationEvent));
      if (ActivationPanelBase.bypassFlag == 0)
        return;
    }

    for (Iterator i = listeners.iterator(); i.hasNext();)
    {
      ActivationListener curr = (ActivationListener)i.next();
      curr.activationChanged(activationEvent);
      if (ActivationPanelBase.bypassFlag != 0)
        break;
    }
  }

  /**
   * Rechecks an activated record with isSignatureValid. If the check fails, the record is marked
   * not activated, written back to the file, and an alert is shown. No listener event is fired on
   * this path.
   */
  public void deactivate()
  {
    LOG.info(VerifyLicenseMsg);

    if ((currentActivation != null) && (currentActivation.isActivated()))
    {
      if (isSignatureValid())
        return;
      currentActivation.setActivated(false);
      saveActivation(currentActivation);

      DialogUtils.showCurrentAlert(QResourceManager.getInstance().getString(deactivatedAlertKey));
      if (ActivationPanelBase.bypassFlag == 0)
        return;
    }

    // This preference check is reached when there is no activated record.
    if (PreferenceStore.getInstance().get(verifyPrefsKey) != null)
      LicenseCheckHook.licenseChecked();
  }

  private boolean isSignatureValid()
  {
    // The crypto check runs only when the stored status equals the value settings.getPort()
    // returns now; otherwise the result is false at once.
    int status = currentActivation.getLicenseStatus();
    if (status != SettingsManager.getInstance().getSettings().getPort())
      return false;

    try
    {
      String mac = getMachineId();
      String key = currentActivation.getKey();

      // Runs the same steps as verifySignature, using the key and checksum bytes stored in the
      // record; any exception is logged and gives false.
      String message = key + mac;

      X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(currentActivation.getKeyBytes());
      KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
      PublicKey pubKey = keyFactory.generatePublic(publicKeySpec);

      Signature sig = Signature.getInstance(signatureAlgorithm);
      sig.initVerify(pubKey);
      sig.update(message.getBytes());

      return sig.verify(currentActivation.getChecksumBytes());
    }
    catch (Exception e)
    {
      LOG.error(InvalidKeyFail, e);
    }
    return false;
  }

  synchronized boolean applyActivationCode(ActivationData activationData, String signature)
  {
    // Only "\n" is removed, so a code wrapped across lines can be pasted; any "\r" characters stay
    // in place. A short or non-hex code throws, is logged, and returns false.
    String encodedSignature = signature.replaceAll("\n", "");
    boolean valid = false;
    try
    {
      byte[] decodedSignature = decodeSignature(encodedSignature);
      byte[] key = decodeKey(encodedSignature);
      String serialNumber = activationData.getKey();
      String mac = getMachineId();
      valid = verifySignature(key, decodedSignature, serialNumber, mac);
      // The data is stored only after the signature over key plus machine id verifies against the
      // public key sent in the code itself.
      if (valid)
        storeActivation(activationData, key, decodedSignature);
    }
    catch (Exception e)
    {
      LOG.error(InvalidKeyFileMsg, e);
    }

    return valid;
  }

  // Code layout: 4 hex digits with the length of the encoded signature, the signature,
  // 4 hex digits with the key's byte length, then the encoded key
  private byte[] decodeKey(String encodedSignature) {
    // For example, if the code starts with "0010", the signature text has 16 characters at
    // positions 4 to 19. The four hex digits at 20 to 23, say "0126", give a key of 294 bytes, and
    // the key text starts at 24.
    int signatureLength = Integer.valueOf(encodedSignature.substring(0, 4), 16).intValue();
    int keyLengthStart = 4 + signatureLength;
    int keyLengthEnd = 8 + signatureLength;
    int keyLength = Integer.valueOf(encodedSignature.substring(keyLengthStart, keyLengthEnd), 16).intValue();
    // Equal to keyLengthEnd: the key text starts right after its length field.
    int keyOffset = 8 + signatureLength;
    String encoded = encodedSignature.substring(keyOffset);
    byte[] temp = StringUtil.decodeBytes(encoded);
    // The array is sized from the header and not from the decoded text. A shorter decoded key
    // leaves trailing zero bytes, while a longer one throws ArrayIndexOutOfBoundsException, which
    // the caller catches.
    byte[] decodedKey = new byte[keyLength];
    for (int i = 0; i < temp.length; i++)
    {
      if (ActivationPanelBase.bypassFlag != 0)
        return decodedKey;
      decodedKey[i] = temp[i];
      if (ActivationPanelBase.bypassFlag != 0)
        break;
    }
    return decodedKey;
  }

  private byte[] decodeSignature(String encodedSignature) {
    // The header counts characters of encoded text, while the key's header counts decoded bytes.
    int signatureLength = Integer.valueOf(encodedSignature.substring(0, 4), 16).intValue();
    int signatureEnd = 4 + signatureLength;
    String encoded = encodedSignature.substring(4, signatureEnd);
    byte[] decoded = StringUtil.decodeBytes(encoded);
    return decoded;
  }

  synchronized QActivation requestActivation(ActivationData data, String company, String owner, String email, int users, boolean earlyAdopter)
  {
    LOG.info(sendingActivationRequestMessage);
    QActivation msg = null;
    try
    {
      AppSettings settings = SettingsManager.getInstance().getSettings();
      // The request type is defaultType when settings are enabled, otherwise the current locale's
      // string form.
      String type = settings.isEnabled() ? defaultType : settings.getLocale().toString();
      ActivationClient activationClient = new ActivationClient();
      Application session = Application.getInstance();
      msg = activationClient.activate(data.getKey(), getMachineId(), session.getVersion(), session.getCategory(), session.getType(), settings.getPort(), type, company, owner, email, users, earlyAdopter);

      // A null reply throws NullPointerException here, which the catch below logs; msg also stays
      // null when activate itself throws, so callers must handle a null return.
      LOG.info(msg.toString());
      // Status 0 is the only one that stores the server's key and signature; 1 to 5 are only
      // logged, and any other status falls through to the final return.
      if (msg.getStatus() == 0)
      {
        storeActivation(data, msg.getKey(), msg.getSignature());
        if (ActivationPanelBase.bypassFlag == 0)
          return msg;
      }

      if (msg.getStatus() == 2)
      {
        LOG.info(status2Message);
        if (ActivationPanelBase.bypassFlag == 0)
          return msg;
      }

      if (msg.getStatus() == 3)
      {
        LOG.info(status3Message);
        if (ActivationPanelBase.bypassFlag == 0)
          return msg;
      }

      if (msg.getStatus() == 4)
      {
        LOG.info(status4Message);
        if (ActivationPanelBase.bypassFlag == 0)
          return msg;
      }

      if (msg.getStatus() == 5)
      {
        LOG.info(status5Message);
        if (ActivationPanelBase.bypassFlag == 0)
          return msg;
      }

      if (msg.getStatus() == 1)
        LOG.info(status1Message);
    }
    catch (Exception e)
    {
      LOG.error(unexpectedFailureMessage, e);
    }
    return msg;
  }

  synchronized QActivation activate(ActivationData data)
  {
    // Users -1 and null contact fields mark a plain activation; the call re-enters the same
    // monitor, which Java locks allow.
    return requestActivation(data, null, null, null, -1, false);
  }

  private void storeActivation(ActivationData activationData, byte[] key, byte[] signature)
  {
    LOG.info(StoringActivationDataMsg);

    // Mutates the caller's object, stamps the current date, and records the settings port value as
    // the type.
    activationData.setActivated(true);
    activationData.setKeyBytes(key);
    activationData.setChecksumBytes(signature);
    activationData.setDate(new Date());
    activationData.setType(SettingsManager.getInstance().getSettings().getPort());
    // A failed save is only logged, so the record can be active in memory while the file is stale.
    saveActivation(activationData);
    currentActivation = activationData;
    // Event id 0 marks an activation; clearActivation uses 1.
    fireEvent(new ActivationEvent(this, 0));
  }

  synchronized QActivation requestDeactivation(ActivationData data)
  {
    LOG.info(sendingDeactivationRequestMessage);

    QActivation ret = null;
    try
    {
      ActivationClient activationClient = new ActivationClient();
      ret = activationClient.queryActivation(data.getKey(), getMachineId());
      LOG.info(ret.toString());
      // Status 6 is the only reply that clears the local activation; any exception, including a
      // null reply, is logged and returns null or the reply.
      if (ret.getStatus() == 6)
        clearActivation(data);
    }
    catch (Exception e)
    {
      LOG.error(deactivationFailureMsg, e);
    }
    return ret;
  }

  synchronized boolean deactivateWithKey(ActivationData activationData, String signature)
  {
    // Parses the code exactly like applyActivationCode, but a verified signature clears the
    // activation instead of storing it.
    String encodedSignature = signature.replaceAll("\n", "");
    boolean valid = false;
    try
    {
      byte[] decodedSignature = decodeSignature(encodedSignature);
      byte[] key = decodeKey(encodedSignature);
      String serialNumber = activationData.getKey();
      String mac = getMachineId();
      valid = verifySignature(key, decodedSignature, serialNumber, mac);
      if (valid)
        clearActivation(activationData);
    }
    catch (Exception e)
    {
      LOG.error(InvalidKeyFileMsg, e);
    }

    return valid;
  }

  private void clearActivation(ActivationData activationData)
  {
    LOG.info(clearActivationMsg);

    activationData.setActivated(false);
    // One-byte arrays replace the key and checksum instead of null.
    activationData.setKeyBytes(new byte[] { 0 });
    activationData.setChecksumBytes(new byte[] { 0 });
    activationData.setDate(null);
    activationData.setType(SettingsManager.getInstance().getSettings().getPort());
    // The file is deleted rather than rewritten, so on the next start loadActivation returns null
    // and currentActivation is null, not a cleared record.
    deleteActivationFile();
    currentActivation = activationData;
    fireEvent(new ActivationEvent(this, 1));
  }

  public boolean isActivated() {
    if (currentActivation == null)
      return false;

    return currentActivation.isActivated();
  }

  public String getStatusMessage() {
    if ((currentActivation != null) && (currentActivation.isActivated()))
    {
      // Formats the status text with the owner of the active record.
      return QResourceManager.getInstance().getFormattedString(ownerFormat, currentActivation.getOwner());
    }

    return noActivationMessage;
  }

  public ActivationData getActivation()
  {
    return currentActivation;
  }

  public String getMachineId() {
    // The value is cached once non-null; if the lookup yields null it is retried on the next call.
    // The check is unsynchronized, so two threads may both look it up.
    if (machineId == null)
      machineId = MacAddressUtils.getMacAddressString();
    return machineId;
  }

  public String getLicenseStatus()
  {
    // A stored preference value takes precedence over the duration read from the activation.
    String status = PreferenceStore.getInstance().get(menuPrefsKey);
    if (status != null)
      return status;

    ActivationData activationData = getActivation();
    if (activationData != null)
    {
      int duration = activationData.getDurationMonths();
      // A duration of -1 or less, like a missing activation, falls through to the empty string.
      if (duration > -1)
        return QResourceManager.getInstance().getFormattedString(durationFormat, Integer.valueOf(duration));
    }

    return "";
  }

  private ActivationData loadActivation()
  {
    File f = new File(QSystemUtilities.getAppDataDir(), activationFileName);
    if (!f.exists())
      return null;

    InputStream is = null;
    try
    {
      ActivationData loadedActivation = new ActivationData();
      is = new FileInputStream(f);
      is = secretKey.decrypt(is);
      loadedActivation.load(is);
      return loadedActivation;
    }
    catch (Exception e)
    {
      // A corrupt or undecryptable file is logged and treated as no activation.
      LOG.error(InvalidActivationDataMsg, e);
    }
    finally
    {
      StreamUtils.closeInput(is);
    }

    return null;
  }

  private void saveActivation(ActivationData loadedActivation)
  {
    OutputStream os = null;
    try
    {
      File f = new File(QSystemUtilities.getAppDataDir(), activationFileName);
      // Opening the stream truncates any existing file; errors are logged and not rethrown.
      os = new FileOutputStream(f);
      os = secretKey.encrypt(os);
      loadedActivation.save(os);
    }
    catch (Exception e)
    {
      LOG.error(ActivationDataSaveMsg, e);
    }
    finally
    {
      StreamUtils.closeOutput(os);
    }
  }

  private void deleteActivationFile()
  {
    File f = new File(QSystemUtilities.getAppDataDir(), activationFileName);
    if (f.exists())
      f.delete();
    // Checked again after delete because File.delete reports failure only through its boolean
    // result, which is ignored here.
    if (f.exists())
      LOG.error(activationFileDeletionFailedMessage);
  }

  public boolean verifySignature(byte[] key, byte[] signature, String serialNumber, String macAddress)
    throws Exception
  {
    // The signed message is the serial key followed directly by the machine id, with no separator,
    // turned into bytes with the default charset. Exceptions propagate to the caller.
    String message = serialNumber + macAddress;

    X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(key);
    KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
    PublicKey pubKey = keyFactory.generatePublic(publicKeySpec);

    Signature sig = Signature.getInstance(signatureAlgorithm);
    sig.initVerify(pubKey);
    sig.update(message.getBytes());

    return sig.verify(signature);
  }

  public String getActivationMessage(boolean nextStartup, String requestID)
  {
    String activationMessage = null;

    ActivationData activationData = getActivation();
    String machineID = getMachineId();

    // A record with a blank group counts as blocked, which suppresses the invalid-key message.
    boolean machineIDBlocked = (activationData != null) && (activationData.hasBlankGroup());

    if (isActivated())
    {
      // When activated, null is returned for next startup, a blocked record, a missing request id,
      // or a request id equal to this machine's id; only a different request id yields the
      // invalid-key text.
      if ((nextStartup) || (machineIDBlocked) || 
        (requestID == null) || (requestID.equals(machineID)))
        return activationMessage;
      activationMessage = 
        QResourceManager.getInstance().getString(invalidKeyMessage).replaceAll("\n", lineBreakReplacement);

      return activationMessage;
    }

    // When not activated, the activation-required text is returned only for next startup;
    // otherwise the result is null.
    if (!nextStartup)
      return activationMessage;
    activationMessage = 
      QResourceManager.getInstance().getString(activationRequiredMessage).replaceAll("\n", lineBreakReplacement);

    return activationMessage;
  }

  // First step of the string table decoding
  private static char[] prepareChars(String str)
  {
    char[] chars = str.toCharArray();
    // Only arrays of length one get this extra step; arrays of any other length pass through
    // unchanged.
    if (chars.length == 1)
      chars[0] = (char)(chars[0] ^ '%');
    return chars;
  }

  // Second step of the string table decoding: XOR with a repeating five-value key
  private static String decodeChars(char[] chars)
  {
    // XOR is its own inverse, so this key cycle applied to encoded text restores it; index 5
    // reuses the value for index 0.
    for (int i = 0; i < chars.length; i++)
    {
      int j;
      switch (i % 5)
      {
      case 0:
        j = 28;
        break;
      case 1:
        j = 25;
        break;
      case 2:
        j = 50;
        break;
      case 3:
        j = 32;
        break;
      default:
        j = 37;
      }

      chars[i] = (char)(chars[i] ^ j);
    }

    // Interning makes equal table entries share a single String instance.
    return new String(chars).intern();
  }
}
