/*
 * Keeps the single activation record of this installation and moves it between valid and cleared
 * states. The constructor loads the record from a cipher-wrapped file in the cache directory.
 * checkLicense later tests it against the settings count and a public-key signature over the
 * record key joined with the machine id. applyKey, activateOnline, deactivate and
 * applyRevocationKey verify a pasted key or ask the server, then go through storeActivation or
 * clearActivation. Those two persist the record or delete the file, swap the license field and
 * notify listeners. The mutating entry points are synchronized on the one instance, while
 * checkLicense and the readers are not.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.settings2.SettingsFile;
import com.lorrodor.shasta.settings2.SettingsLoader;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.MacAddress;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamCipher;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.TextUtils;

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
import java.util.LinkedList;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ActivationManager {
    // Control-flow flag of the callers; never set, so no check is skipped.
    public static boolean bypassFlag;

    private static final Logger logger = DebugLog.getLogger(
        ActivationManager.xorToString(ActivationManager.toXorChars("")));

    private static final String stateFileName = xorToString(toXorChars(""));

    private static final String activeFormat = xorToString(toXorChars(""));

    @SuppressWarnings("InstanceVariableOfConcreteClass")
    private ActivationRecord license;

    private static final String inactiveText = QResourceManager.getInstance()
        .getString(ActivationManager.xorToString(ActivationManager.toXorChars("")));

    @SuppressWarnings("InstanceVariableOfConcreteClass")
    private LinkedList listeners;

    private static final String mismatchMessageKey = xorToString(toXorChars(""));

    private static final String inactiveMessageKey = xorToString(toXorChars(""));

    private static final String lineBreak = xorToString(toXorChars(""));

    /**
     * Filled lazily by getMachineId and reused for every signature check and server request.
     */
    private String machineId;

    private static final String[] strings = new String[]{
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),

        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),

        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),

        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),

        xorToString(toXorChars("")),
        xorToString(toXorChars(""))};

    /**
     * Built from strings[21], so the strings array must be declared above this line for static
     * initialization to see it.
     */
    private static final StreamCipher streamCipher = new StreamCipher(strings[21].getBytes());

    /**
     * Must stay below stateFileName and streamCipher, because the constructor calls loadLicense,
     * which reads both during static initialization.
     */
    private static ActivationManager instance = new ActivationManager();

    public static ActivationManager getInstance() {
        return instance;
    }

    private ActivationManager() {
        // Null when no state file exists or it could not be read, and every reader of license
        // checks for that.
        license = loadLicense();
        listeners = new LinkedList();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void addListener(ActivationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ActivationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Off the event thread it queues an ActivationEventRunner and returns when
     * ActivationStepPanel.instanceCount is zero. On the event thread, or when the count is
     * nonzero, it calls listeners directly in the order they were added.
     */
    protected void notifyListeners(ActivationEvent evt) {
        int instanceCount = ActivationStepPanel.instanceCount;
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new ActivationEventRunner(evt));
            if (instanceCount == 0) {
                return;
            }
        }

        // The LinkedList iterator is fail-fast, so a listener must not add or remove listeners
        // from inside onChange.
        for (ActivationListener listener: (LinkedList<ActivationListener>) listeners) {
            listener.onChange(evt);
            if (instanceCount != 0) {
                break;
            }
        }
    }

    public void checkLicense() {
        logger.info(strings[19]);
        // Only a record that is present and marked valid is checked, and a missing or
        // already-invalid record leaves nothing to do.
        if (license != null && license.isValid()) {
            // spawn background thread
            if (license.isStrict()) {
                new DelayedActivator(license).start();
                // A strict record is handed to the background DelayedActivator and, with a zero
                // instance count, skips the integrity check below.
                if (ActivationStepPanel.instanceCount == 0) {
                    return;
                }
            }

            // A failed check is persisted right away, so the record also loads as invalid on the
            // next start.
            if (!checkLicenseIntegrity()) {
                license.setValid(false);
                saveLicense(license);
                Dialogs.showInfo(QResourceManager.getInstance().getString(strings[18]));
            }
        }
    }

    private boolean checkLicenseIntegrity() {
        // storeActivation records the settings count as attempts, so any later change to that
        // count invalidates the activation before the signature is even checked.
        if (license.getAttempts() != SettingsLoader.getInstance().getSettings().getCount()) {
            return false;
        }

        try {
            String macAddress = getMachineId();
            String key = license.getKey();

            // The signed text is the license key followed directly by the machine id, for example
            // "ABC" and "M1" give "ABCM1", encoded with the platform default charset.
            String value = key + macAddress;
            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(license.getKeyBytes());
            KeyFactory keyFactory = KeyFactory.getInstance(ActivationManager.strings[16]);
            PublicKey publicKey = keyFactory.generatePublic(pubKeySpec);

            Signature signature = Signature.getInstance(ActivationManager.strings[17]);
            signature.initVerify(publicKey);
            signature.update(value.getBytes());

            return signature.verify(license.getChecksumBytes());
        } catch (Exception ex) {
            logger.error(strings[20], ex);
            return false;
        }
    }

    synchronized boolean applyKey(ActivationRecord record, String encodedKey) {
        boolean result = false;

        try {
            // The first hex part of the pasted text is the signature and the remainder is the
            // public key, and both must match the layout unpackKey describes.
            byte[] encodedSignature = decodeKeyBytes(encodedKey);
            byte[] key = unpackKey(encodedKey);

            // verify passed in key using signature
            result = verifySignature(key, encodedSignature, record.getKey(), getMachineId());

            // set license if result is true
            if (result) {
                storeActivation(record, key, encodedSignature);
            }
        } catch (Exception ex) {
            logger.error(strings[15], ex);
        }
        return result;
    }

    private byte[] unpackKey(String encodedKey) {
        // layout (hex text)
        // chars 0-3: length of the first part
        // next: first part
        // next 4 chars: size of the unpacked bytes
        // rest: hex bytes to unpack
        int instanceCount = ActivationStepPanel.instanceCount;
        // Example: "0004ABCD00020102" gives keySize 4 and a first part of "ABCD". The size field
        // read from characters 8 to 11 is "0002", which is 2. The rest, "0102", is converted by
        // hexToBytes and copied into a 2-byte array.
        int keySize = Integer.valueOf(encodedKey.substring(0, 4), 16);

        int signatureSize = Integer.valueOf(encodedKey.substring(4 + keySize, 8 + keySize), 16);

        byte[] signature = TextUtils.hexToBytes(encodedKey.substring(8 + keySize));

        // A declared size larger than the decoded bytes leaves trailing zeros. A smaller one makes
        // the copy throw, which the callers catch.
        byte[] uncompressedBytes = new byte[signatureSize];

        for (int i = 0; i < signature.length; i++) {
            // With a nonzero instance count the array is returned before any byte is copied.
            if (instanceCount != 0) {
                return uncompressedBytes;
            }
            uncompressedBytes[i] = signature[i];
            if (instanceCount != 0) {
                break;
            }
        }
        return uncompressedBytes;
    }

    private byte[] decodeKeyBytes(String encodedKey) {
        int keySize = Integer.valueOf(encodedKey.substring(0, 4), 16);

        return TextUtils.hexToBytes(encodedKey.substring(4, 4 + keySize));
    }

    public synchronized QActivation activateOnline(ActivationRecord record, String manualKey,
                                            String userName, String userEmail, int userSeats, boolean userEvaluation) {
        int instanceCount = ActivationStepPanel.instanceCount;
        logger.info(strings[7]);
        QActivation activation = null;
        // Here result marks failure: it becomes true only when the request or its logging throws.
        boolean result = false;

        try {
            SettingsFile settings = SettingsLoader.getInstance().getSettings();

            String locale = null;
            if (settings.isEnabled()) {
                // When the enabled flag is set, the fixed strings[10] value is sent instead of the
                // user's locale.
                locale = strings[10];
            } else {
                locale = settings.getLocale().toString();
            }

            ActivationClient client = new ActivationClient();
            Application app = Application.getInstance();
            activation = client.requestActivation(record.getKey(), getMachineId(), app.getLabel(),
                app.getEdition().getCode(), app.getSuffix(), app.getLevel(), settings.getCount(), locale, manualKey,
                userName, userEmail, userSeats, userEvaluation);

            logger.info(activation.toString());
        } catch (Exception ex) {
            // If requestActivation itself threw, activation is still null and is returned as such,
            // so callers must handle null.
            logger.error(strings[9], ex);
            result = true;
        }

        if (!result) {
            // Status 0 means success: the server-supplied key and signature are stored exactly as
            // a verified pasted key would be.
            if (activation.getStatus() == 0) {
                storeActivation(record, activation.getKey(), activation.getSignature());
                if (instanceCount == 0) {
                    return activation;
                }
            }
            // On any other status a strict record is demoted: one zero byte replaces its key and
            // checksum and it is saved, but the license field is not changed.
            if (record.isStrict()) {
                record.setKeyBytes(new byte[]{(byte) 0});
                record.setChecksumBytes(new byte[]{(byte) 0});
                record.setStrict(false);
                saveLicense(record);
            }
            // Statuses 1 to 5 are only logged, and the caller reads the status from the returned
            // activation.
            if (activation.getStatus() == 2) {
                logger.info(strings[14]);
                if (instanceCount == 0) {
                    return activation;
                }
            }
            if (activation.getStatus() == 3) {
                logger.info(strings[12]);
                if (instanceCount == 0) {
                    return activation;
                }
            }
            if (activation.getStatus() == 4) {
                logger.info(strings[8]);
                if (instanceCount == 0) {
                    return activation;
                }
            }
            if (activation.getStatus() == 5) {
                logger.info(strings[11]);
                if (instanceCount == 0) {
                    return activation;
                }
            }
            if (activation.getStatus() == 1) {
                logger.info(strings[13]);
            }
        }
        return activation;
    }

    synchronized QActivation activate(ActivationRecord record) {
        // Used when no manual key or user details exist, with -1 standing for no seat count.
        return activateOnline(record, null, null, null, -1, false);
    }

    private void storeActivation(ActivationRecord record, byte[] key, byte[] signature) {
        // Called only after a signature passed or the server reported status 0.
        logger.info(strings[2]);

        record.setValid(true);
        record.setStrict(false);
        record.setKeyBytes(key);
        record.setChecksumBytes(signature);
        record.setDate(new Date());
        // Ties the record to the current settings count, which checkLicenseIntegrity compares
        // later.
        record.setAttempts(SettingsLoader.getInstance().getSettings().getCount());

        // The file is written before the in-memory license is replaced and listeners hear event
        // code 0, so listeners see the saved state.
        saveLicense(record);

        license = record;

        notifyListeners(new ActivationEvent(this, 0));
    }

    synchronized QActivation deactivate(ActivationRecord record) {
        logger.info(strings[0]);
        QActivation activation = null;
        boolean result = false;

        try {
            ActivationClient client = new ActivationClient();
            activation = client.requestActivationStatus(record.getKey(), getMachineId());
            logger.info(activation.toString());
        } catch (Exception ex) {
            logger.error(strings[1], ex);
            result = true;
        }

        if (!result) {
            // Only status 6 clears the local record, and every other answer leaves it untouched.
            if (activation.getStatus() == 6) {
                clearActivation(record);
            }
        }
        return activation;
    }

    synchronized boolean applyRevocationKey(ActivationRecord record, String encodedKey) {
        boolean result = false;

        try {
            byte[] encodedSignature = decodeKeyBytes(encodedKey);
            byte[] key = unpackKey(encodedKey);

            // verify passed in checksum using public key and license key
            result = verifySignature(key, encodedSignature, record.getKey(), getMachineId());

            // clear license if result is true
            if (result) {
                clearActivation(record);
            }
        } catch (Exception ex) {
            logger.error(strings[15], ex);
        }
        return result;
    }

    private void clearActivation(ActivationRecord record) {
        logger.info(strings[5]);

        record.setValid(false);
        record.setStrict(false);
        // A single zero byte, rather than null, keeps the key and checksum fields non-null.
        record.setKeyBytes(new byte[]{0});
        record.setChecksumBytes(new byte[]{0});
        record.setDate((Date) null);
        record.setAttempts(SettingsLoader.getInstance().getSettings().getCount());

        // The file is deleted rather than rewritten, so the next start loads no record at all,
        // while this instance keeps the invalid record until then.
        deleteLicenseFile();

        license = record;

        // Event code 1 tells listeners the activation was removed, matching code 0 for a stored
        // one.
        notifyListeners(new ActivationEvent(this, 1));
    }

    @SuppressWarnings("UnusedDeclaration")
    public boolean isActivated() {
        if (license == null) {
            return false;
        } else {
            return license.isValid();
        }
    }

    /**
     * Formats activeFormat with the record's name only while the record is present and valid.
     */
    public String getStatusMessage() {
        if (license == null || !license.isValid()) {
            return inactiveText;
        } else {
            return QResourceManager.getInstance().getFormattedString(activeFormat, license.getName());
        }
    }

    /**
     * The note shown with an opened file: that the product is not activated (for a file
     * that needs activation), or that the file was made on another machine.
     */
    public String getActivationMessage(boolean needsActivation, String storedMachineId) {
        String message = null;
        // A record with the blank marker never produces the machine-mismatch note.
        boolean marked = license != null && license.hasBlankMarker();
        if (isActivated()) {
            // For an activated product, a file not needing activation gets the mismatch note only
            // when its stored id is non-null and differs from this machine's. In every other case
            // the result stays null.
            if (!needsActivation && !marked && storedMachineId != null && !storedMachineId.equals(getMachineId())) {
                // replaceAll treats lineBreak as a replacement pattern, so a dollar sign or
                // backslash in it would be read specially.
                message = QResourceManager.getInstance().getString(mismatchMessageKey).replaceAll("\n", lineBreak);
            }
        } else if (needsActivation) {
            message = QResourceManager.getInstance().getString(inactiveMessageKey).replaceAll("\n", lineBreak);
        }
        return message;
    }

    public ActivationRecord getLicense() {
        return license;
    }

    @SuppressWarnings("UnusedDeclaration")
    public String getMachineId() {
        if (machineId == null) {
            // If MacAddress returns null, the lookup runs again on the next call.
            machineId = MacAddress.getMacAddress();
        }
        return machineId;
    }

    @SuppressWarnings("ReturnOfNull")
    private ActivationRecord loadLicense() {
        ActivationRecord record = null;
        // The same cache-directory path is built in loadLicense, saveLicense and
        // deleteLicenseFile, so all three must use stateFileName.
        File licenseFile = new File(QSystemUtilities.getCacheDir(), stateFileName);
        InputStream is = null;
        if (licenseFile.exists()) {
            try {
                record = new ActivationRecord();
                is = new FileInputStream(licenseFile);
                is = streamCipher.decryptStream(is);
                record.load(is);
            } catch (Exception ex) {
                logger.error(strings[4], ex);
                // Any read or decrypt failure is treated like a missing file, so the manager
                // starts with no record.
                record = null;
            } finally {
                StreamUtils.closeQuietly(is);
            }
        }
        return record;
    }

    private void saveLicense(ActivationRecord record) {
        OutputStream os = null;
        try {
            File licenseFile = new File(QSystemUtilities.getCacheDir(), stateFileName);
            // Opening the stream truncates the existing file first, so a failure while storing can
            // leave a partial file behind.
            os = new FileOutputStream(licenseFile);
            os = streamCipher.encryptStream(os);
            record.store(os);
        } catch (Exception ex) {
            // Errors are only logged, so callers assume the save worked.
            logger.error(strings[3], ex);
        } finally {
            StreamUtils.flushAndCloseQuietly(os);
        }
    }

    private void deleteLicenseFile() {
        File licenseFile = new File(QSystemUtilities.getCacheDir(), stateFileName);
        if (licenseFile.exists()) {
            licenseFile.delete();
        }
        // delete's return value is ignored, and this second existence check is what detects a
        // failed delete.
        if (licenseFile.exists()) {
            logger.error(strings[6]);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public boolean verifySignature(byte[] key, byte[] signature, String licenseKey, String macAddress) throws Exception {
        String value = licenseKey + macAddress;

        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(ActivationManager.strings[16]);
        PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

        Signature sigCheck = Signature.getInstance(ActivationManager.strings[17]);
        sigCheck.initVerify(publicKey);
        sigCheck.update(value.getBytes());

        return sigCheck.verify(signature);
    }

    static Logger getLogger() {
        return logger;
    }

    private static char[] toXorChars(String rawString) {
        char[] value = rawString.toCharArray();
        // Only a one-character input gets this extra XOR with 88, so longer inputs reach
        // xorToString unchanged.
        if (value.length == 1) {
            value[0] ^= 88;
        }
        return value;
    }

    private static String xorToString(char[] xorValue) {
        @SuppressWarnings("LocalVariableHidingMemberVariable") int length = xorValue.length;
        for (int i = 0; i < length; i++) {
            // Each character is XORed in place with 51, 60, 20, 101 or 88, picked by its index
            // modulo 5. A one-character input therefore ends up XORed with 88 ^ 51 = 107 overall.
            xorValue[i] = (char) (xorValue[i] ^ (i % 5 == 0 ? 51 : (i % 5 == 1 ? 60 : (i % 5 == 2 ? 20 : (i % 5 == 3 ? 101 : 88)))));
        }
        // Interning makes each constant share the pooled String instance.
        return new String(xorValue).intern();
    }
}
