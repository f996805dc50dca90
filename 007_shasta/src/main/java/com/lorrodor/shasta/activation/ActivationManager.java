package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.action2.core.startup.AppLauncher;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.Edition;
import com.lorrodor.shasta.preferences.PreferencesStore;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.product.ProductContext;
import com.lorrodor.shasta.product.ProductInfo;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ByteArrays;
import com.lorrodor.shasta.util.DialogUtil;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.MacAddressReader;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamCipher;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.TextCodec;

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

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Singleton for verifying activation key.<br>
 * This class saves activation data with some primitive encryption.
 */
public class ActivationManager {
    // resource and preference keys
    private static final String notActivatedMessageKey = xorDecode(toXorChars(""));
    private static final String lastCheckPrefKey = xorDecode(toXorChars(""));
    private static final String mismatchMessageKey = xorDecode(toXorChars(""));
    private static final String activationFileName = xorDecode(toXorChars(""));

    private static final String[] strings = new String[] {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
};

    private static final Logger log = LogFactory.getLogger(xorDecode(toXorChars("")));
    public static int flag = 0;
    // stream cipher
    private static final StreamCipher streamCipher = new StreamCipher(strings[43].getBytes());
    // singleton
    private static ActivationManager instance = new ActivationManager();
    // internal state
    private ActivationInfo activation;
    private LinkedList<ActivationListener> listeners = new LinkedList<ActivationListener>();
    private String machineId;

    /**
     * Returns instance.
     */
    public static ActivationManager getInstance() {
        return instance;
    }

    /**
     * Private to prevent object creation by clients.
     */
    private ActivationManager() {
        // load previously valid activation info from disk
        activation = loadActivation();
    }

    /**
     * Adds listener to be notified of changes to activation status.
     *
     * @param l - ActivationListener instance to be added
     */
    public void addListener(ActivationListener l) {
        listeners.add(l);
    }

    /**
     * Removes listener.
     *
     * @param l - ActivationListener instance to be removed
     */
    public void removeListener(ActivationListener l) {
        listeners.remove(l);
    }

    /**
     * Sends event to listeners.
     *
     * @param evt - event to send
     */
    protected void notifyListeners(ActivationEvent evt) {
        // activation changes must be raised on the Swing thread
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new ActivationRunner(evt));
            if (ActivationManager.flag == 0) return;
        }
        for (ActivationListener listener : listeners) {
            listener.onActivationChanged(evt);
            if (ActivationManager.flag != 0) break;
        }
    }

    /**
     * Verifies activation key and update activation status.<br>
     * If key invalid then clear activation.
     */
    public void checkActivation() {
        log.debug(strings[21]);
        if (activation != null && activation.isEnabled()) {
            // special treatment for trial key
            if (isTrialKey(activation.getKey())) {
                // clear trial activation
                activation.setEnabled(false);
                saveActivation(activation);
                // notify listeners of event
                notifyListeners(new ActivationEvent(this, 1));
                // exit
                return;
            }
            // do online check if the license key was not revoked
            boolean repeatCheck = false;
            // get check interval settings
            String checkInterval = System.getProperty(strings[18]);
            if (checkInterval == null) {
                checkInterval = strings[19];
            }
            // this interval setting checks on every startup
            if (checkInterval.equals(strings[20])) {
                repeatCheck = true;
            }
            // otherwise check if one day has passed since the last check
            if ((!repeatCheck || ActivationManager.flag != 0) && checkInterval.equals(strings[19])) {
                // get the current date/time
                Date today = new Date();
                // get the last reference date from preferences or default to unix epoch
                Date lastCheckDate = XmlPreferences.getInstance().getDate(lastCheckPrefKey, new Date(0));
                Calendar checkDate = Calendar.getInstance();
                checkDate.setTime(lastCheckDate);
                // increment one day
                checkDate.add(Calendar.DATE, 1);
                // if the current date is after the next reference date then check
                repeatCheck = today.after(checkDate.getTime());
            }
            boolean isRevoked = false;
            // if needed go ahead and check activation
            if (repeatCheck) {
                // ask server whether current license was revoked
                isRevoked = hasValidActivation(activation);
                // for the date based interval store reference date
                if (checkInterval.equals(strings[19])) {
                    XmlPreferences.getInstance().setDate(lastCheckPrefKey, new Date());
                }
            }
            // invalid activation if revoked or signature invalid
            if (isRevoked || !isSignatureValid()) {
                // clear activation
                activation.setEnabled(false);
                saveActivation(activation);
                // notify listeners of event
                notifyListeners(new ActivationEvent(this, 1));
                // show notification
                QResourceManager manager = QResourceManager.getInstance();
                DialogUtil.showInfo(manager.getString(strings[17]));
            }
            if (ActivationManager.flag == 0) return;
        }
        // start the launcher if the preference is set
        PreferencesStore ps = PreferencesStore.getInstance();
        String launchPropertyName = strings[22];
        String launchPropertyValue = ps.getString(launchPropertyName);
        if (launchPropertyValue != null) {
            AppLauncher.start();
        }
    }

    /**
     * Verifies that the signature loaded from disk is valid.
     */
    private boolean isSignatureValid() {
        // check license is valid date wise
        if (activation.check() != LicenseState.VALID) return false;
        // check the version in the license matches the version of the app
        if (activation.getVersion() != ProductContext.getInstance().getProductInfo().getVersion()) return false;
        try {
            // get activation key and machine
            String machine = getMachineId();
            String key = activation.getKey();
            String msg = key + machine;
            // resolve public key for product and edition
            byte[] licenseData = getLicenseData(BaseApplication.getInstance().getVendor(),
                    BaseApplication.getInstance().getMode());
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(licenseData);
            KeyFactory keyFactory = KeyFactory.getInstance(strings[0]);
            PublicKey pubKey = keyFactory.generatePublic(keySpec);
            // verify signature
            Signature dsa = Signature.getInstance(strings[1]);
            dsa.initVerify(pubKey);
            dsa.update(msg.getBytes());
            boolean result = dsa.verify(activation.getBytes());
            return result;
        } catch (Exception e) {
            log.error(strings[12], e);
            return false;
        }
    }

    /**
     * Imports valid key but revoked signature (by another machine).
     */
    synchronized boolean importKey(ActivationInfo info, String data) {
        // remove newlines
        data = data.replaceAll("\n", "");
        // parse key from data
        byte[] licenseData = getLicenseData(BaseApplication.getInstance().getVendor(),
                BaseApplication.getInstance().getMode());
        try {
            byte[] parsedLicenseData = parseKeyData(data);
            if (!ByteArrays.arraysEqual(licenseData, parsedLicenseData)) {
                log.error(strings[31]);
                return false;
            }
        } catch (Exception e) {
            log.error(strings[36], e);
            return false;
        }
        try {
            // extract signature from data
            byte[] signature = extractSignature(data);
            // verify signature
            String machine = getMachineId();
            if (!verifySignature(signature, info.getKey(), machine)) return false;
            // store activation
            storeActivation(info, signature);
            return true;
        } catch (Exception e) {
            log.error(strings[14], e);
            return false;
        }
    }

    /**
     * Extracts public key data from key file.
     */
    private byte[] parseKeyData(String data) {
        // parse signature length
        int sz1 = Integer.valueOf(data.substring(0, 4), 16);
        // parse key size following the signature
        int sz2 = Integer.valueOf(data.substring(4 + sz1, 8 + sz1), 16);
        // parse key only from remaining part of the file
        byte[] buf1 = StringUtils2.hexToBytes(data.substring(sz1 + 8));
        // create target array
        byte[] buf2 = new byte[sz2];
        // copy the key into the target array
        for (int i = 0; i < buf1.length; i++) {
            if (ActivationManager.flag != 0) break;
            buf2[i] = buf1[i];
            if (ActivationManager.flag != 0) break;
        }
        return buf2;
    }

    /**
     * Extracts digital signature from key file.
     */
    private byte[] extractSignature(String data) {
        // parse signature size directly from string
        int sz = Integer.valueOf(data.substring(0, 4), 16);
        // parse signature directly from remaining part of the file
        byte[] signature = StringUtils2.hexToBytes(data.substring(4, 4 + sz));
        return signature;
    }

    /**
     * Retrieves public key data used for product activation.
     *
     * @param vendor - product vendor
     * @param type   - edition
     * @return key data or null if no key is known for the product and edition
     */
    public byte[] getLicenseData(String vendor, Edition type) {
        String licenseKey = null;
        if (vendor.equals(strings[6])) {
            if (type == Edition.PROFESSIONAL) {
                licenseKey = strings[9];
            } else if (type == Edition.ENTERPRISE) {
                licenseKey = strings[4];
            }
        } else if (vendor.equals(strings[7])) {
            if (type == Edition.PROFESSIONAL) {
                licenseKey = strings[8];
            }
        }
        byte[] result = null;
        if (licenseKey != null) {
            try {
                result = TextCodec.decodeToBytes(licenseKey);
            } catch (Exception e) {
                log.error(strings[5], e);
            }
        }
        return result;
    }

    /**
     * Submits activation request.
     *
     * @param info      - activation info
     * @param companyId - company
     * @param contactId - contact
     * @param regEmail  - email
     * @param quantity  - quantity
     * @param evaluate  - evaluation request
     * @return QActivation instance (possibly null)
     */
    public synchronized QActivation submitActivation(ActivationInfo info, String companyId, String contactId,
                                                     String regEmail, int quantity, boolean evaluate) {
        log.debug(strings[29]);
        // submit activation and create activation instance
        QActivation a = null;
        try {
            // get product info for current product
            ProductContext pc = ProductContext.getInstance();
            ProductInfo pi = pc.getProductInfo();
            // get current platform
            String platform;
            if (pi.isPlatformIndependent()) {
                platform = strings[34];
            } else {
                platform = pi.getPlatform().toString();
            }
            // submit request
            ActivationService activationService = new ActivationService();
            BaseApplication app = BaseApplication.getInstance();
            a = activationService.activate(info.getKey(), getMachineId(),
                    app.getVendor(), app.getMode().getName(),
                    app.getBuild(), app.getLevel(), pi.getVersion(),
                    platform, companyId, contactId, regEmail, quantity,
                    evaluate);
            log.info(a.toString());
            // check success
            if (a.getStatus() == 0) {
                // check returned key - must match local one
                byte[] localKey = getLicenseData(app.getVendor(), app.getMode());
                if (!ByteArrays.arraysEqual(localKey, a.getKey())) {
                    log.error(strings[31]);
                    a.setStatus(2);
                }
            }
            // check success
            if (a.getStatus() == 0) {
                // store activation
                storeActivation(info, a.getSignature());
            } else if (a.getStatus() == 2) {
                log.info(strings[33]);
            } else if (a.getStatus() == 3) {
                log.info(strings[28]);
            } else if (a.getStatus() == 4) {
                log.info(strings[30]);
            } else if (a.getStatus() == 5) {
                log.info(strings[32]);
            } else if (a.getStatus() == 1) {
                log.info(strings[35]);
            } else if (a.getStatus() == 8) {
                log.info(strings[26]);
            } else if (a.getStatus() == 7) {
                log.info(strings[27]);
            }
        } catch (Exception e) {
            log.error(strings[25], e);
        }
        return a;
    }

    /**
     * Activates without company, contact, email or evaluation.
     */
    synchronized QActivation activate(ActivationInfo info) {
        // submit activation
        return submitActivation(info, null, null, null,
                -1, false);
    }

    /**
     * Stores activated key on disk and in memory.
     */
    private void storeActivation(ActivationInfo info, byte[] signature) {
        log.debug(strings[15]);
        // fill activation info data
        info.setEnabled(true);
        info.setBytes(signature);
        info.setDate(new Date());
        info.setVersion(ProductContext.getInstance().getProductInfo().getVersion());
        info.setProduct(BaseApplication.getInstance().getVendor());
        info.setType(BaseApplication.getInstance().getMode());
        // save activation info to disk
        saveActivation(info);
        // save instance reference
        activation = info;
        // notify listeners of event
        notifyListeners(new ActivationEvent(this, 0));
    }

    /**
     * Deactivates at the server.
     */
    synchronized QActivation deactivate(ActivationInfo info) {
        log.debug(strings[11]);
        // submit deactivation and create activation instance
        QActivation a = null;
        try {
            ActivationService activationService = new ActivationService();
            a = activationService.activateByKey(info.getKey(), getMachineId());
            log.info(a.toString());
            // check success
            if (a.getStatus() == 6) {
                // clear activation
                clearActivation(info);
            }
        } catch (Exception e) {
            log.error(strings[10], e);
        }
        return a;
    }

    /**
     * Deletes activation while preserving key.
     */
    synchronized boolean importDeactivation(ActivationInfo info, String data) {
        // remove newlines
        data = data.replaceAll("\n", "");
        // parse data
        boolean result = false;
        try {
            // extract signature from data
            byte[] signature = extractSignature(data);
            // verify signature
            String machine = getMachineId();
            result = verifySignature(signature, info.getKey(), machine);
            if (result) {
                clearActivation(info);
            }
        } catch (Exception e) {
            log.error(strings[14], e);
        }
        return result;
    }

    /**
     * Asks the server about the activation key.
     *
     * @return true if the server reports a status other than 0, false if it
     *         reports status 0, gives no answer or the request fails
     */
    synchronized boolean hasValidActivation(ActivationInfo info) {
        try {
            ActivationService activationService = new ActivationService();
            QActivation activation = activationService.activateByToken(info.getKey());
            if (activation == null || activation.getStatus() == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            log.error(strings[2], e);
        }
        return false;
    }

    /**
     * Clears activation information from memory and disk.
     */
    private void clearActivation(ActivationInfo info) {
        log.debug(strings[16]);
        // set activation info properties
        info.setEnabled(false);
        info.setBytes(new byte[]{0});
        info.setDate(null);
        info.setVersion(ProductContext.getInstance().getProductInfo().getVersion());
        // delete activation file
        deleteActivationFile();
        // keep cleared instance
        activation = info;
        // notify listeners of event
        notifyListeners(new ActivationEvent(this, 1));
    }

    /**
     * Returns activation status.
     *
     * @return true if the application is enabled (licensed after activation)
     */
    public boolean isActivated() {
        if (activation == null) {
            return false;
        }
        return activation.isEnabled();
    }

    /**
     * Returns current activation instance
     *
     * @return activation instance or null
     */
    public ActivationInfo getActivation() {
        return activation;
    }

    /**
     * Returns unique machine id.
     *
     * @return machine id
     */
    public String getMachineId() {
        if (machineId == null) {
            machineId = MacAddressReader.getAddress();
        }
        return machineId;
    }

    /**
     * Validates trial activation keys.
     *
     * @return true if the key is the trial key.
     */
    public boolean isTrialKey(String key) {
        if (key != null) {
            if (key.equals(strings[41])) {
                DialogUtil.showMessage(strings[42] +
                        BaseApplication.getInstance().getFullDescription() +
                        strings[38] + strings[37] + strings[40] + strings[39]);
                return true;
            }
        }
        return false;
    }

    /**
     * Loads activation info from disk.
     */
    private ActivationInfo loadActivation() {
        File activationFile = new File(QSystemUtilities.getAppDataDir(), activationFileName);
        if (activationFile.exists()) {
            InputStream in = null;
            try {
                ActivationInfo activation = new ActivationInfo();
                in = new FileInputStream(activationFile);
                in = streamCipher.decryptStream(in);
                activation.load(in);
                return activation;
            } catch (Exception e) {
                log.error(strings[23], e);
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }
        return null;
    }

    /**
     * Saves activation info to disk.
     */
    private void saveActivation(ActivationInfo activation) {
        OutputStream out = null;
        try {
            File activationFile = new File(QSystemUtilities.getAppDataDir(), activationFileName);
            out = new FileOutputStream(activationFile);
            out = streamCipher.encryptStream(out);
            activation.store(out);
        } catch (Exception e) {
            log.error(strings[3], e);
        } finally {
            StreamUtils.flushAndCloseQuietly(out);
        }
    }

    /**
     * Deletes activation file from disk.
     */
    private void deleteActivationFile() {
        File activationFile = new File(QSystemUtilities.getAppDataDir(), activationFileName);
        if (activationFile.exists()) {
            activationFile.delete();
        }
        if (activationFile.exists()) {
            log.error(strings[13]);
        }
    }

    /**
     * Validates encrypted activation signature using provided key and machine.
     *
     * @param signature - the contents of the signature file (may be null)
     * @param key       - the user provided activation key (must not be null)
     * @param machine   - the machine id (must not be null)
     * @return true if the signature is valid, false otherwise
     * @throws Exception errors during signature verification
     */
    private boolean verifySignature(byte[] signature, String key, String machine) throws Exception {
        // resolve public key for product and edition
        byte[] licenseData = getLicenseData(BaseApplication.getInstance().getVendor(),
                BaseApplication.getInstance().getMode());
        // build message to be verified
        String msg = key + machine;
        // verify signature
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(licenseData);
        KeyFactory keyFactory = KeyFactory.getInstance(strings[0]);
        PublicKey pubKey = keyFactory.generatePublic(keySpec);
        Signature dsa = Signature.getInstance(strings[1]);
        dsa.initVerify(pubKey);
        dsa.update(msg.getBytes());
        boolean result = dsa.verify(signature);
        return result;
    }

    /**
     * Returns string of activation status for display in About dialog or by
     * other classes that need to tell user whether the application is enabled.
     *
     * @param storedMachineId   - previously stored machine id
     * @return activation message
     */
    public String getActivationMessage(boolean isKeychain, String storedMachineId) {
        String activationMessage = null;
        ActivationInfo activation = getActivation();
        String currentMachine = getMachineId();
        boolean isFlagged = activation != null && activation.isFlagged();
        if (isActivated()) {
            if (!isKeychain && !isFlagged) {
                if (storedMachineId != null && !storedMachineId.equals(currentMachine)) {
                    activationMessage = QResourceManager.getInstance().getString(mismatchMessageKey).replaceAll("\n", strings[24]);
                }
            }
        } else if (isKeychain) {
            activationMessage = QResourceManager.getInstance().getString(notActivatedMessageKey).replaceAll("\n", strings[24]);
        }
        return activationMessage;
    }
    private static char[] toXorChars(String input) {
        char[] str = input.toCharArray();
        if (str.length == 1) str[0] ^= ':';
        return str;
    }
    private static String xorDecode(char[] str) {
        int l = str.length;
        for (int i = 0, n = l; i < n; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 29;
                    break;
                case 1:
                    k = 4;
                    break;
                case 2:
                    k = 63;
                    break;
                case 3:
                    k = 88;
                    break;
                default:
                    k = 58;
                    break;
            }
            str[i] ^= k;
        }
        return new String(str).intern();
    }
}
