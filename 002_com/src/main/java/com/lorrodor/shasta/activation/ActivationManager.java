/*
 * Keeps the product's activation in memory, persists it to an encrypted file in the cache
 * directory, and checks it by verifying a signature over the activation key joined with the
 * machine id against a public key chosen by application label and edition. The singleton reads the
 * file during class initialization. Activating by token or by server request ends in
 * storeActivation, which writes the file and fires event 0. Deactivating ends in clearActivation,
 * which deletes the file and fires event 1. At startup, an activation whose trial flag is set may
 * be checked with the server, and it is downgraded if rejected or if its signature no longer
 * verifies.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.Edition;
import com.lorrodor.shasta.core.connection.server.URLTripServerManager;
import com.lorrodor.shasta.preferences.AppConfig;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.profile.Profile;
import com.lorrodor.shasta.profile.ProfileManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ByteArrays;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.MacAddressUtil;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamCodec;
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
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Keeps the current activation, stores it in an encrypted file and verifies
 * activation signatures against the public key of the running product.
 */
public class ActivationManager
{
    /**
     * Each constant below is produced by decode during static initialization; they serve as
     * preference keys, resource keys, algorithm names, product keys and log messages, and all must
     * be set before the singleton further down is built.
     */
    private static final String          lastCheckPreferenceKey     = decode("");
    private static final String          mismatchMessageKey         = decode("");
    private static final String          activationFileName         = decode("");
    private static final String          unactivatedMessageKey      = decode("");

    private static final String          LOAD_ERROR_MESSAGE             = decode("");
    private static final String          SIGNATURE_ALGORITHM            = decode("");
    private static final String          VERIFY_ERROR_MESSAGE           = decode("");
    private static final String          KEY_ALGORITHM                  = decode("");
    private static final String          CLEAR_MESSAGE                  = decode("");
    private static final String          PRIMARY_PROFESSIONAL_KEY       = decode("");
    private static final String          SECONDARY_PRODUCT_LABEL        = decode("");
    private static final String          PRIMARY_PRODUCT_LABEL          = decode("");
    private static final String          PRODUCT_KEY_ERROR_MESSAGE      = decode("");
    private static final String          SECONDARY_PROFESSIONAL_KEY     = decode("");
    private static final String          PRIMARY_ENTERPRISE_KEY         = decode("");
    private static final String          INVALID_ACTIVATION_MESSAGE_KEY = decode("");
    private static final String          STARTUP_PREFERENCE_KEY         = decode("");
    private static final String          CHECK_MODE_ALWAYS              = decode("");
    private static final String          CHECK_MODE_PROPERTY            = decode("");
    private static final String          CHECK_MODE_DAILY               = decode("");
    private static final String          STARTUP_CHECK_MESSAGE          = decode("");
    private static final String          STATUS_7_MESSAGE               = decode("");
    private static final String          STATUS_4_MESSAGE               = decode("");
    private static final String          STATUS_8_MESSAGE               = decode("");
    private static final String          STATUS_5_MESSAGE               = decode("");
    private static final String          STATUS_3_MESSAGE               = decode("");
    private static final String          REQUEST_MESSAGE                = decode("");
    private static final String          STATUS_1_MESSAGE               = decode("");
    private static final String          STATUS_2_MESSAGE               = decode("");
    private static final String          KEY_MISMATCH_MESSAGE           = decode("");
    private static final String          REQUEST_ERROR_MESSAGE          = decode("");
    private static final String          DEFAULT_PROFILE_VERSION        = decode("");
    private static final String          SERVER_CHECK_ERROR_MESSAGE     = decode("");
    private static final String          KEY_ERROR_MESSAGE              = decode("");
    private static final String          SAVE_ERROR_MESSAGE             = decode("");
    private static final String          DEACTIVATE_MESSAGE             = decode("");
    private static final String          DEACTIVATE_ERROR_MESSAGE       = decode("");
    private static final String          LINE_BREAK_REPLACEMENT         = decode("");
    private static final String          DELETE_ERROR_MESSAGE           = decode("");
    private static final String          STORE_MESSAGE                  = decode("");
    private static final String          alternateKey                   = decode("");

    private static final Logger LOG = LoggerFactory.getLogger(decode(""));

    /**
     * One cipher instance serves both loadActivationFile and saveActivationFile, so a file written
     * by this class can be read back with the same key; it must be initialized before the
     * singleton, because building the singleton reads the file.
     */
    private static final CryptoHelper    streamCipher  = new CryptoHelper(alternateKey.getBytes());

    /**
     * Built eagerly during class initialization, which runs static initializers in textual order;
     * it must stay below the constants, LOG and streamCipher that its field initializer uses.
     */
    private static ActivationManager     instance      = new ActivationManager();

    public static ActivationManager getInstance() {
        return instance;
    }

    /**
     * Runs before the constructor body; it is null when no file exists or the file cannot be
     * decrypted or parsed.
     */
    private LicenseInfo       currentActivation   = loadActivationFile();

    /**
     * Raw list of ActivationListener objects, mutated by addListener and removeListener and
     * iterated by fireEvent, with no synchronization of its own.
     */
    private LinkedList        listeners           = new LinkedList();

    private ActivationManager() {
        // restrict access
    }

    public void addListener(ActivationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ActivationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Event code 0 follows a stored activation and code 1 follows a cleared or downgraded one. Off
     * the Swing event thread, the event is wrapped in an ActivationRefreshTask, posted with
     * invokeLater, and the method returns, so the loop below runs only on the event thread.
     */
    protected void fireEvent(ActivationEvent event) {
        if ( !SwingUtilities.isEventDispatchThread() ) {
            SwingUtilities.invokeLater(new ActivationRefreshTask(event));

            return;
        }

        // A listener that adds or removes listeners inside activationChanged would make this
        // iterator throw ConcurrentModificationException.
        for ( Iterator i = listeners.iterator(); i.hasNext(); ) {
            ((ActivationListener)i.next()).activationChanged(event);
        }
    }

    /**
     * Only an existing activation with its trial flag set goes through the server and signature
     * checks; in every other case the method falls through and may start the trip server.
     */
    public void checkActivationOnStartup() {
        LOG.info(STARTUP_CHECK_MESSAGE);

        if ( (currentActivation != null) && currentActivation.isTrial() ) {
            boolean invalidActivation = false;

            // The system property selects the mode; when it is absent the daily mode applies, and
            // a value matching neither mode skips the server call but still runs the signature
            // check.
            String checkMode = System.getProperty(CHECK_MODE_PROPERTY);

            if ( checkMode == null ) {
                checkMode = CHECK_MODE_DAILY;
            }

            boolean doCheck = false;

            if ( checkMode.equals(CHECK_MODE_ALWAYS) ) {
                doCheck = true;
            } else if ( checkMode.equals(CHECK_MODE_DAILY) ) {
                Date today = new Date();
                // The epoch default means a first run always checks. Example: if the last check
                // was 30 hours ago, checked plus one day lies 6 hours in the past and today is
                // after it, so a check runs; at 10 hours ago it does not.
                Date checked =
                        PreferenceStore.getInstance().getDate(lastCheckPreferenceKey, new Date(0L));

                Calendar calendarBasedOnChecked = Calendar.getInstance();

                calendarBasedOnChecked.setTime(checked);
                calendarBasedOnChecked.add(Calendar.DATE, 1);
                doCheck = today.after(calendarBasedOnChecked.getTime());
            }

            if ( doCheck ) {
                // isServerRejected returns false on errors or a null response, so an unreachable
                // server never invalidates the activation.
                invalidActivation = isServerRejected(currentActivation);

                // The timestamp is written only in daily mode and whenever a check ran, whatever
                // its result, so a failed network call still delays the next check by a day.
                if ( checkMode.equals(CHECK_MODE_DAILY) ) {
                    PreferenceStore.getInstance().setDate(lastCheckPreferenceKey, new Date());
                }
            }

            // The local signature is checked on every startup regardless of mode. A failure
            // downgrades the activation by clearing the trial flag and rewriting the file instead
            // of deleting it, then notifies listeners with code 1 and shows a warning.
            if ( invalidActivation || !verifyStoredSignature() ) {
                currentActivation.setTrial(false);
                saveActivationFile(currentActivation);
                fireEvent(new ActivationEvent(this, 1));
                MessageDialogs.showWarning(QResourceManager.getInstance().getString(INVALID_ACTIVATION_MESSAGE_KEY));
            }

            return;
        }

        // Reached only when there is no activation or its trial flag is clear; the trip server
        // starts only if the configuration holds a value for this key.
        String valueTripServerURL =
                AppConfig.getInstance().getString(STARTUP_PREFERENCE_KEY);

        if ( valueTripServerURL != null ) {
            URLTripServerManager.start();
        }
    }

    /**
     * Requires currentActivation to be non-null, which the only caller checks first. It passes
     * only if the activation validates for this machine, its version equals the current profile
     * version, and the stored data is a valid signature of key plus machine id; any exception
     * counts as failure.
     */
    private boolean verifyStoredSignature() {
        if ( currentActivation.validateForMachine() != ActivationStatus.VALID ) {
            return false;
        }

        int profileVersion = ProfileManager.getInstance().getCurrentProfile().getVersion();

        if ( currentActivation.getVersion() != profileVersion ) {
            return false;
        }

        try {
            String machineId = getMachineId();
            String message = currentActivation.getKey() + machineId;

            byte[] publicKey =
                    loadProductKey(Application.getInstance().getLabel(), Application.getInstance().getEdition());

            X509EncodedKeySpec x509EncodedKeySpec =
                    new X509EncodedKeySpec(publicKey);

            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            PublicKey key = keyFactory.generatePublic(x509EncodedKeySpec);
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);

            sig.initVerify(key);
            sig.update(message.getBytes());

            return sig.verify(currentActivation.getData());
        } catch ( Exception e ) {
            LOG.error(VERIFY_ERROR_MESSAGE, e);
        }

        return false;
    }

    /**
     * Newlines are stripped first so that a token pasted across several lines parses as one
     * string. Decoding runs before the try block, so a malformed token throws to the caller
     * instead of returning false. The key embedded in the token must match this product's key
     * before the signature is checked.
     */
    synchronized boolean activateWithKey(LicenseInfo activation,
                                         String activationStringToken) {
        boolean ok = false;

        activationStringToken = activationStringToken.replaceAll("\n", "");

        byte[] signatureBytes = decodeSignature(activationStringToken);
        byte[] productKey = decodeKeyBlob(activationStringToken);

        if ( !ByteArrays.equalContents(loadProductKey(Application.getInstance().getLabel(), Application.getInstance().getEdition()),
                                       productKey) ) {
            LOG.info(KEY_MISMATCH_MESSAGE);

            return ok;
        }

        try {
            ok = verifyKeySignature(signatureBytes, activation.getKey(),
                                    getMachineId());

            if ( ok ) {
                storeActivation(activation, signatureBytes);
            }
        } catch ( Exception e ) {
            LOG.error(KEY_ERROR_MESSAGE, e);
        }

        return ok;
    }

    /**
     * Token layout: four hex digits giving the signature length L in characters, L signature
     * characters, four hex digits giving the key length K in bytes, then the key as hex. Example:
     * "0008", eight signature characters, "0003", then key hex, gives L=8, K parsed from
     * characters 12 to 16, and the blob taken from character 16.
     */
    private byte[] decodeKeyBlob(String activationString) {
        int signatureLength =
                Integer.valueOf(activationString.substring(0, 4), 16).intValue();
        int keyLength =
                Integer.valueOf(activationString.substring(4 + signatureLength,
                                                           8 + signatureLength), 16).intValue();

        String blobString = activationString.substring(8 + signatureLength);

        byte[] bytesRead = StringUtils2.parseHexBytes(blobString);
        // The array is sized by K; if the blob parses to fewer bytes the remainder stays zero, and
        // it must not parse to more than K bytes or the copy goes out of bounds.
        byte[] key = new byte[keyLength];

        for ( int i = 0; i < bytesRead.length; i++ ) {
            key[i] = bytesRead[i];
        }

        return key;
    }

    /**
     * Reads the same four-digit hex length prefix as decodeKeyBlob and parses only the L
     * characters that follow it, ignoring the key part of the token.
     */
    private byte[] decodeSignature(String activationString) {
        int length =
                Integer.valueOf(activationString.substring(0, 4), 16).intValue();
        String signatureString = activationString.substring(4, 4 + length);

        return StringUtils2.parseHexBytes(signatureString);
    }

    /**
     * Only three label and edition pairs map to a key string; any other combination, including the
     * secondary label with the enterprise edition, returns null. A decoding failure is logged and
     * also yields null, and a null key makes the X509EncodedKeySpec constructor throw inside the
     * verification callers.
     */
    public byte[] loadProductKey(String productLabel, Edition edition) {
        String productKeyString = null;

        if ( productLabel.equals(PRIMARY_PRODUCT_LABEL) ) {
            if ( edition == Edition.PROFESSIONAL ) {
                productKeyString = PRIMARY_PROFESSIONAL_KEY;
            } else {
                if ( edition == Edition.ENTERPRISE ) {
                    productKeyString = PRIMARY_ENTERPRISE_KEY;
                }
            }
        } else {
            if ( productLabel.equals(SECONDARY_PRODUCT_LABEL) && (edition == Edition.PROFESSIONAL) ) {
                productKeyString = SECONDARY_PROFESSIONAL_KEY;
            }
        }

        byte[] value = null;

        if ( productKeyString != null ) {
            try {
                value = StreamCodec.decodeToBytes(productKeyString);
            } catch ( Exception e ) {
                LOG.error(PRODUCT_KEY_ERROR_MESSAGE, e);
            }
        }

        return value;
    }

    public synchronized QActivation requestActivation(LicenseInfo activation,
                                                      String name, String company,
                                                      String email, int quantity,
                                                      boolean renewal) {
        LOG.info(REQUEST_MESSAGE);

        QActivation response = null;

        try {
            ProfileManager profileManager = ProfileManager.getInstance();
            Profile profile =
                     profileManager.getCurrentProfile();

            String rv = null;

            // Unreleased profiles send a fixed default release string because they have no release
            // to report.
            if ( profile.isUnreleased() ) {
                rv = DEFAULT_PROFILE_VERSION;
            } else {
                rv = profile.getRelease().toString();
            }

            ActivationClient client = new ActivationClient();
            Application app = Application.getInstance();

            // Sends the activation key, machine id, application identity, profile version and
            // release, and the contact details; a null response or a failure of the call itself
            // leaves response null or throws into the catch below.
            response = client.requestActivation(activation.getKey(),
                                                getMachineId(), app.getLabel(),
                                                app.getEdition().getCode(), app.getSuffix(),
                                                app.getLevel(), profile.getVersion(),
                                                rv, name,
                                                company, email, quantity, renewal);

            LOG.info(response.toString());

            // status 0 is an accepted activation, status 2 a rejected activation code
            if ( (response.getStatus() == 0) ) {
                if ( !ByteArrays.equalContents(loadProductKey(app.getLabel(),
                                              app.getEdition()), response.getKey()) ) {
                    LOG.info(KEY_MISMATCH_MESSAGE);
                    response.setStatus(2);
                } else {
                    boolean verified = false;

                    try {
                        verified = verifyKeySignature(response.getSignature(), activation.getKey(),
                                                      getMachineId());
                    } catch ( Exception e ) {
                        LOG.error(VERIFY_ERROR_MESSAGE, e);
                    }

                    if ( !verified ) {
                        LOG.info(KEY_MISMATCH_MESSAGE);
                        response.setStatus(2);
                    }
                }
            }

            // Only status 0 stores the activation. Statuses 1 to 5 and 8 are logged and returned,
            // 7 is logged and falls through to the final return, and any other status is returned
            // without logging.
            boolean ok = (response.getStatus() == 0);

            if ( ok ) {
                storeActivation(activation, response.getSignature());

                return response;
            }

            if ( response.getStatus() == 2 ) {
                LOG.info(STATUS_2_MESSAGE);

                return response;
            }

            if ( response.getStatus() == 3 ) {
                LOG.info(STATUS_3_MESSAGE);

                return response;
            }

            if ( response.getStatus() == 4 ) {
                LOG.info(STATUS_4_MESSAGE);

                return response;
            }

            if ( response.getStatus() == 5 ) {
                LOG.info(STATUS_5_MESSAGE);

                return response;
            }

            if ( response.getStatus() == 1 ) {
                LOG.info(STATUS_1_MESSAGE);

                return response;
            }

            if ( response.getStatus() == 8 ) {
                LOG.info(STATUS_8_MESSAGE);

                return response;
            }

            if ( response.getStatus() == 7 ) {
                LOG.info(STATUS_7_MESSAGE);
            }
        } catch ( Exception e ) {
            LOG.error(REQUEST_ERROR_MESSAGE, e);
        }

        return response;
    }

    /**
     * Reuses the full request with null contact details, quantity -1 and renewal false.
     */
    synchronized QActivation requestAutomaticActivation(LicenseInfo activation) {
        return requestActivation(activation, null, null, null, -1, false);
    }

    /**
     * The file is written before currentActivation is replaced and listeners are told with code 0;
     * a save error is only logged, so the in-memory activation changes even if the file was not
     * written.
     */
    private void storeActivation(LicenseInfo activation, byte[] signatureBytes) {
        LOG.info(STORE_MESSAGE);

        activation.setTrial(true);
        activation.setData(signatureBytes);
        activation.setCreated(new Date());
        activation.setVersion(ProfileManager.getInstance().getCurrentProfile().getVersion());
        activation.setMachineId(Application.getInstance().getLabel());
        activation.setEdition(Application.getInstance().getEdition());
        saveActivationFile(activation);
        currentActivation = activation;
        fireEvent(new ActivationEvent(this, 0));
    }

    /**
     * Asks the server for the activation status and clears the local activation only when the
     * answer is status 6; any other status, or an exception, leaves it untouched, and the response
     * (possibly null) is returned.
     */
    synchronized QActivation deactivateOnline(LicenseInfo activation) {
        LOG.info(DEACTIVATE_MESSAGE);

        QActivation response = null;

        try {
            ActivationClient client = new ActivationClient();

            response = client.requestActivationStatus(activation.getKey(),
                                                      getMachineId());

            LOG.info(response.toString());

            // status 6 confirms the deactivation
            if ( (response.getStatus() == 6) ) {
                clearActivation(activation);
            }
        } catch ( Exception e ) {
            LOG.error(DEACTIVATE_ERROR_MESSAGE, e);
        }

        return response;
    }

    /**
     * Unlike activateWithKey, only the signature part of the token is decoded and the embedded key
     * is not compared; here decoding sits inside the try, so a malformed token gives false.
     */
    synchronized boolean deactivateWithKey(LicenseInfo activation,
                                           String activationStringToken) {
        activationStringToken = activationStringToken.replaceAll("\n", "");

        boolean ok = false;

        try {
            byte[] signatureBytes = decodeSignature(activationStringToken);

            ok = verifyKeySignature(signatureBytes, activation.getKey(),
                                    getMachineId());

            if ( ok ) {
                clearActivation(activation);
            }
        } catch ( Exception e ) {
            LOG.error(KEY_ERROR_MESSAGE, e);
        }

        return ok;
    }

    /**
     * Any non-zero status counts as rejected; a null response or an exception counts as not
     * rejected.
     */
    synchronized boolean isServerRejected(LicenseInfo activation) {
        try {
            ActivationClient client = new ActivationClient();
            QActivation response =
                    client.requestActivationDetails(activation.getKey());

            if ( response != null ) {
                return ((response.getStatus() != 0));
            }
        } catch ( Exception e ) {
            LOG.error(SERVER_CHECK_ERROR_MESSAGE, e);
        }

        return false;
    }

    /**
     * The single zero byte replaces the signature data so that a later signature check of this
     * object fails. The file is deleted, yet the object stays as currentActivation with its trial
     * flag clear, and listeners receive code 1.
     */
    private void clearActivation(LicenseInfo activation) {
        LOG.info(CLEAR_MESSAGE);

        activation.setTrial(false);
        activation.setData(new byte[] { 0 });
        activation.setCreated((Date)null);
        activation.setVersion(ProfileManager.getInstance().getCurrentProfile().getVersion());
        deleteActivationFile();
        currentActivation = activation;
        fireEvent(new ActivationEvent(this, 1));
    }

    /**
     * True only when an activation is loaded or stored and its trial flag is set; clearActivation
     * and a failed startup check both clear that flag.
     */
    public boolean isActivated() {
        if ( currentActivation == null ) {
            return false;
        }
        return currentActivation.isTrial();
    }

    public LicenseInfo getActivation() {
        return currentActivation;
    }

    /**
     * Cached on first use by getMachineId; if MacAddressUtil returns null, the lookup repeats on
     * every call. Access is not synchronized.
     */
    private String machineId;

    public String getMachineId() {
        if ( machineId == null ) {
            machineId = MacAddressUtil.getMacAddress();
        }
        return machineId;
    }

    /**
     * The file stream is wrapped by the decrypting stream, and the variable is reassigned so that
     * the finally block closes the outermost stream. Any error while opening, decrypting or
     * parsing is logged and treated as no activation.
     */
    private LicenseInfo loadActivationFile() {
        File activationFile =
                new File(QSystemUtilities.getCacheDirectory(), ActivationManager.activationFileName);

        if ( activationFile.exists() ) {
            InputStream inputStream = null;

            try {
                LicenseInfo activation = new LicenseInfo();

                inputStream =
                        new FileInputStream(activationFile);

                inputStream =
                        streamCipher.decryptStream(inputStream);

                activation.load(inputStream);

                return activation;
            } catch ( Exception e ) {
                LOG.error(LOAD_ERROR_MESSAGE, e);
            } finally {
                StreamUtils.closeQuietly(inputStream);
            }
        }

        return null;
    }

    /**
     * Overwrites any existing file with the encrypted form of the activation; errors are logged,
     * not thrown.
     */
    private void saveActivationFile(LicenseInfo activation) {
        OutputStream outputStream = null;

        try {
            File activationFile =
                    new File(QSystemUtilities.getCacheDirectory(), ActivationManager.activationFileName);

            outputStream =
                    new FileOutputStream(activationFile);

            outputStream =
                    streamCipher.encryptStream(outputStream);

            activation.save(outputStream);
        } catch ( Exception e ) {
            LOG.error(SAVE_ERROR_MESSAGE, e);
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    /**
     * The second exists check detects a delete that silently failed, since File.delete reports
     * failure only through its return value.
     */
    private void deleteActivationFile() {
        File activationFile =
                new File(QSystemUtilities.getCacheDirectory(), ActivationManager.activationFileName);

        if ( activationFile.exists() ) {
            activationFile.delete();
        }

        if ( activationFile.exists() ) {
            LOG.error(DELETE_ERROR_MESSAGE);
        }
    }

    /**
     * The signed message is the key immediately followed by the machine id, turned to bytes with
     * the platform default charset, so both sides must agree on that encoding. Exceptions from key
     * decoding or verification propagate to the caller.
     */
    private boolean verifyKeySignature(byte[] signatureBytes, String keyPassed,
                                       String macId) throws Exception {
        byte[] publicKey = loadProductKey(Application.getInstance().getLabel(), Application.getInstance().getEdition());
        String message = keyPassed + macId;

        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

        PublicKey key = keyFactory.generatePublic(x509EncodedKeySpec);

        Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);

        sig.initVerify(key);
        sig.update(message.getBytes());

        return sig.verify(signatureBytes);
    }

    /**
     * Returns a message only in two cases, else null. Example: activated, unactivatedProduct
     * false, no marker, and a nameFromOES of "A" while the machine id differs gives the mismatch
     * message; not activated with unactivatedProduct true gives the unactivated message. Newlines
     * in either resource string are replaced.
     */
    public String getActivationMessage(boolean unactivatedProduct,
                                       String nameFromOES) {
        String bottomMessage = null;
        LicenseInfo imprintedActivation = getActivation();
        String machineId = getMachineId();

        boolean hasMarker =
                imprintedActivation != null && imprintedActivation.hasMarker();

        if ( isActivated() ) {
            if ( !unactivatedProduct ) {
                if ( !hasMarker ) {
                    if ( (nameFromOES != null) && !nameFromOES.equals(machineId) ) {
                        bottomMessage =
                                QResourceManager.getInstance().getString(mismatchMessageKey).replaceAll("\n",
                                                                                                        LINE_BREAK_REPLACEMENT);
                    }
                }
            }
        } else {
            if ( unactivatedProduct ) {
                bottomMessage =
                        QResourceManager.getInstance().getString(unactivatedMessageKey).replaceAll("\n",
                                                                                                   LINE_BREAK_REPLACEMENT);
            }
        }

        return bottomMessage;
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(String s1) {
        // A one-character string is first XORed with '='. Then every character is XORed with a
        // mask chosen by its index modulo 5, cycling 20, 19, 22, 51, 61; index 6 gives 6 % 5 = 1
        // and mask 19. XOR is its own inverse, so applying the routine twice restores the input.
        // The result is interned.
        char[] chars = s1.toCharArray();
        if ( chars.length == 1 ) {
            chars[0] ^= '=';
        }
        for ( int i = 0; i < chars.length; i++ ) {
            int mask;
            switch ( i % 5 ) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 51;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

}
