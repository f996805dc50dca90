/*
 * Holds the one license for the process and decides whether the product counts as activated. The
 * license is loaded from an encrypted file in the application data directory when the singleton is
 * built, at the end of the static initializer. checkLicense either schedules a delayed
 * re-activation for a permanent license or checks the stored public key and signature against the
 * license key plus machine id. activate asks QActivationClient for a status, writes the result
 * into the license, saves it, and notifies listeners on the event dispatch thread. When
 * runAllBranches is true, each guarded early return is skipped, so later branches run as well.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.settings2.SettingsFile;
import com.lorrodor.shasta.settings2.SettingsLoader;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.HardwareId;
import com.lorrodor.shasta.util.PlatformUtils;
import com.lorrodor.shasta.util.StreamUtils;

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

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
*QActivationManager is the main activation check
*gateway for each product.
*/
public class QActivationManager {
	/**
	 * Also used by the nested activation thread through getLogger.
	 */
	private static final Logger logger;

    /**
     * Keyed from the bytes of strings[19]; both loadLicense and saveLicense wrap their streams
     * with it, so the file is read with the same key it was written with.
     */
    private static final CryptoHelper licenseCipher;
    private static QActivationManager instance;
    /**
     * Null when no file exists or loading failed; isActivated and getLicenseKey then report the
     * product as not activated.
     */
    private QLicense license;
    /**
     * Listeners are notified in registration order; a listener added twice is notified twice.
     */
    private LinkedList listeners;
    private String machineId;
	private static final String licenseKeyResourceName;
	private static final String licenseFileName;
    private static final String unlicensedLabel;
    private static String [] strings;

    /**
     * When true, every early return guarded by this flag is skipped, so subsequent branches also
     * execute.
     */
    public static boolean runAllBranches;

    public static QActivationManager getInstance() {
        return instance;
    }

    private QActivationManager() {
        listeners = new LinkedList();
        // Runs inside the static initializer, so the file name, cipher and logger must already be
        // assigned before the instance is created.
        license = loadLicense();
    }

    /**
    *register an activation listener
    *@param listener   The listener to be regiestered.
    */
    public void addListener(ActivationListener listener) {
        listeners.add(listener);
    }

    /**
    *unregister an activation listener
    *@param listener   The listener to be unregiestered.
    */
    public void removeListener(ActivationListener listener) {
        // LinkedList.remove drops only the first equal entry.
        listeners.remove(listener);
    }

    /**
    *fire the activation event.
    *@param e   The event to fire.
    */
    protected void fireActivationEvent(ActivationEvent e) {
        // Off the event dispatch thread, the event is re-posted through invokeLater; the runnable
        // calls this method again on that thread, where this check passes and the listeners run.
        if (!SwingUtilities.isEventDispatchThread()) {
            Runnable runnable = new QActivationManager$QFireActivationEventRunnable(e);
            SwingUtilities.invokeLater(runnable);
            if (!runAllBranches) {
                return;
            }
        }

        Iterator iter;

        for (iter = listeners.iterator(); iter.hasNext();) {
            ActivationListener listener = (ActivationListener)iter.next();
            listener.onChange(e);
            // With runAllBranches set, only the first listener is notified.
            if (runAllBranches) {
                return;
            }
        }
    }

    /**
    *used to verify if the product is registed.
    *A permanent license is activated again in the background,
    *otherwise the stored signature is verified.
    *If the signature is not valid then the license is set to not offline.
    */
    public void checkLicense() {
        logger.info(strings[17]);
        // A null license, or one whose offline flag is false, needs no check.
        if ((license != null) && license.getOffline()) {
            if (license.getPermanent()) {
                // Permanent licenses are confirmed by contacting the server again after 30
                // seconds, not by signature.
                new QActivationManager$QActivateTemporaryThread(license).start();
                if (!runAllBranches) {
                    return;
                }
            }

            // On failure, the activated flag is cleared and persisted, and a modal warning is
            // shown from the calling thread.
            if (!verifySignature()) {
                license.setOffline(false);
                saveLicense(license);
                String licenseError = ResourceManager.getInstance().
                    getString(strings[16]);

                JOptionPane.showMessageDialog(null,
                    ResourceManager.getInstance().getString(strings[18]),
                    licenseError, JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    private boolean verifySignature() {
        // A seat-count mismatch with the current settings fails before any cryptographic work.
        if (license.getSeatCount() != SettingsLoader.getInstance().getSettings().getCount()) {
            return false;
        }

        try {
            // The signed data is the license key followed by the machine id.
            String details = getMachineId();
            details = license.getLicenseKey() + details;
            // getSignature supplies the encoded public key and getChecksum the signature bytes,
            // matching how activate stores activation.getKey() and activation.getSignature().
            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(license.
                    getSignature());
            KeyFactory keyFact = KeyFactory.getInstance(strings[15]);
            PublicKey publicKey = keyFact.generatePublic(pubKeySpec);
            Signature signature = Signature.getInstance(strings[13]);

            signature.initVerify(publicKey);
            // getBytes uses the platform default charset, so the bytes must match those that were
            // signed.
            signature.update(details.getBytes());

            return signature.verify(license.getChecksum());
        } catch (Exception exc) {
            // Any failure, such as a malformed key or an unknown algorithm, counts as an invalid
            // signature.
            logger.error(strings[14], exc);
            return false;
        }
    }

    /**
    *used to attempt a registration with the activation server.
    *@param _license the license.
    *@return the activation result.
    */
    synchronized QActivation activate(QLicense _license) {
        QActivation activation = null;
        boolean offlineActivation = false;

        logger.info(strings[7]);

        SettingsFile productInfo = SettingsLoader.getInstance().getSettings();
        String productName = null;
        // The product name sent to the server is either a fixed value or the settings locale.
        if (productInfo.isEnabled()) {
            productName = strings[6];
        } else {
            productName = productInfo.getLocale().toString();
        }

        try {
            QActivationClient client = new QActivationClient();
            Application app = Application.getInstance();
            activation = client.
                         requestActivation(_license.getLicenseKey(),
                           getMachineId(), app.getLabel(), app.
                           getEdition().getCode(), app.getSuffix(),
                           productInfo.getCount(), productName);
            logger.info(activation.toString());
        } catch (Exception exc) {
            // Any client exception becomes status 0 with offlineActivation set, because status 0
            // also means success and the flag tells the two apart.
            logger.error(strings[9], exc);
            activation = new QActivation();
            activation.setStatus(0);
            offlineActivation = true;
        }

        // The server could not be reached.
        if (offlineActivation) {
            // A permanent license that cannot reach the server is left as it is.
            if (_license.getPermanent()) {
                logger.info(strings[2]);
                if (!runAllBranches) {
                    return activation;
                }
            }

            // When the server cannot be reached, a non-permanent license is turned into a
            // permanent offline one issued now; checkLicense will then retry activation 30 seconds
            // after each check.
            logger.info(strings[4]);
            _license.setOffline(true);
            _license.setPermanent(true);
            _license.setIssued(new Date());
            saveLicense(_license);
            license = _license;
            fireActivationEvent(new ActivationEvent(this, 0));

            if (!runAllBranches) {
                return activation;
            }
        }

        // On success, the server key, signature and current seat count are stored, and permanent
        // is cleared so that later checks verify the signature.
        if (activation.getStatus() == 0) {
            logger.info(strings[10]);
            _license.setOffline(true);
            _license.setPermanent(false);
            _license.setSignature(activation.getKey());
            _license.setChecksum(activation.getSignature());
            _license.setIssued(new Date());
            _license.setSeatCount(SettingsLoader.getInstance().getSettings().getCount());
            saveLicense(_license);

            license = _license;
            fireActivationEvent(new ActivationEvent(this, 0));

            if (!runAllBranches) {
                return activation;
            }
        }

        // Reached on a non-zero status: a permanent license gets one-byte zero key and signature
        // data, and its offline flag is left as it was.
        if (_license.getPermanent()) {
            _license.setSignature(new byte[] {0});
            _license.setChecksum(new byte[] {0});
            _license.setPermanent(false);
            saveLicense(_license);
        }

        // Statuses 2 to 5 and 1 are only logged; other values reach the final return with no log.
        if (activation.getStatus() == 2) {
            logger.info(strings[11]);
            if (!runAllBranches) {
                return activation;
            }
        }

        if (activation.getStatus() == 3) {
            logger.info(strings[12]);
            if (!runAllBranches) {
                return activation;
            }
        }

        if (activation.getStatus() == 4) {
            logger.info(strings[3]);
            if (!runAllBranches) {
                return activation;
            }
        }

        if (activation.getStatus() == 5) {
            logger.info(strings[8]);
            if (!runAllBranches) {
                return activation;
            }
        }

        if (activation.getStatus() == 1) {
            logger.info(strings[5]);
        }

        return activation;
    }

    /**
    *return true if the product is activsted.
    *@return the state of activation.> Returns true if the product is activated.
    */
    public boolean isActivated() {
        if (license == null) {
            return false;
        }
        // The offline flag is what marks the product as activated.
        return license.getOffline();
    }

    /**
    *return the license text for display.
    *@return the formatted licensee, or the unlicensed label.
    */
    public String getLicenseKey() {
        // Returns the licensee formatted through a resource pattern, not the raw key.
        if ((license != null) && (license.getOffline())) {
            String formatString = ResourceManager.getInstance().
                                  formatString(licenseKeyResourceName,
                                               license.getLicensee());
            return formatString;
        } else {
            return unlicensedLabel ;
        }
    }

    /**
    *After a product is registered the usesr may want to chek certian
    *licece information.
    *@return license.> Returns QLicense.
    */
    public QLicense getLicense() {
        return license;
    }

    /**
    *return the machine id. The id is computed once and cached.
    *@return the machine id.
    */
    public String getMachineId() {
        // Computed on the first call and returned from the cache afterwards.
        if (machineId == null) {
            machineId = HardwareId.getHardwareId();
        }
        return machineId;
    }

    /**
    *Loads the encrypted license file from the application
    *data directory.
    *@return Returns the license if it was able to load.
    */
    private QLicense loadLicense() {
        File licenseFile = new File(PlatformUtils.getAppDataDir(),
                                    licenseFileName);

        // A missing file yields null without logging.
        if (licenseFile.exists()) {
            InputStream inStream = null;
            try {
                QLicense myLicense = new QLicense();
                inStream = new FileInputStream(licenseFile);
                // The variable is reassigned to the outer decrypting stream, so the finally block
                // closes the outermost wrapper.
                inStream = licenseCipher.createDecryptStream(inStream);
                myLicense.load(inStream);

                return myLicense;
            } catch (Exception exc) {
                // A file that cannot be read is logged and null is returned, so the product
                // appears not activated.
                logger.error(strings[0], exc);
            } finally {
                StreamUtils.closeQuietly(inStream);
            }
        }

        return null;
    }

    /**
    *used to save the license to the app path
    */
    private void saveLicense(QLicense license) {
        OutputStream outStream = null;
        try {
            File licenseFile = new File(PlatformUtils.getAppDataDir(),
                                        licenseFileName);
            // FileOutputStream truncates an existing file; write errors are only logged and the
            // in-memory license is unchanged.
            outStream = new FileOutputStream(licenseFile);
            outStream = licenseCipher.createEncryptStream(outStream);
            license.store(outStream);
        } catch (Exception exc) {
            logger.error(strings[1], exc);
        } finally {
            // Flushing before closing pushes any buffered encrypted bytes to the file.
            StreamUtils.flushAndCloseQuietly(outStream);
        }
    }

    /**
     * Package access so the nested activation thread can log.
     */
    static Logger getLogger() {
        return logger;
    }

    static {
    	// Order matters: names and strings come first, then the logger, label and cipher, and the
    	// instance last, because its constructor reads the license file with them.
    	String [] strings = new String[20];
        licenseKeyResourceName = decode(prepare(""));
        licenseFileName = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[6] = decode(prepare(""));
        strings[7] = decode(prepare(""));
        strings[8] = decode(prepare(""));
        strings[9] = decode(prepare(""));
        strings[10] = decode(prepare(""));
        strings[11] = decode(prepare(""));
        strings[12] = decode(prepare(""));
        strings[13] = decode(prepare(""));
        strings[14] = decode(prepare(""));
        strings[15] = decode(prepare(""));
        strings[16] = decode(prepare(""));
        strings[17] = decode(prepare(""));
        strings[18] = decode(prepare(""));
        strings[19] = decode(prepare(""));
    	QActivationManager.strings = strings;
        logger = LogManager.getLogger(decode(prepare("")));

        unlicensedLabel = ResourceManager.getInstance().
            getString(decode(prepare("")));

        // The cipher key is strings[19] encoded with the platform default charset.
        licenseCipher = new CryptoHelper(
        		strings[19].
        		getBytes());

        instance = new QActivationManager();
    }

    /**
     * Only a one-character input gets an extra XOR with 0x22 before decode; for example 'a' (97)
     * becomes 97 ^ 34 = 67, and decode at position 0 then gives 67 ^ 41 = 106.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    // Decodes the obfuscated string constants.
    private static String decode(char[] chars) {
        // Each position uses a mask from a five-value cycle; position 6 gives 6 % 5 = 1, so the
        // mask is 120. The array is changed in place.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 79;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
