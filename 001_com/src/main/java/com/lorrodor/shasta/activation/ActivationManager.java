package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Base64Codec;
import com.lorrodor.shasta.util.ByteUtils;
import com.lorrodor.shasta.util.CipherFactory;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.HostIdProvider;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.preferences.AppPreferences;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.license.License;
import com.lorrodor.shasta.license.LicenseRegistry;
import com.lorrodor.shasta.action.toolbar.ToolbarActions;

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

public final class ActivationManager {
    private static final Logger LOG;

    // activation filename
    private static final String ACTIVATION_FILE_NAME;

    private static final String NOT_ACTIVATED_MESSAGE_KEY;

    private static final String EXPIRED_MESSAGE_KEY;

    // used to store the last time the server was pinged for an activation credential check
    private static final String LAST_CHECK_PREFERENCE_KEY;

    private static final CipherFactory streamCipher;

    private static ActivationManager instance;

    private static final String[] strings;

    static {
        ACTIVATION_FILE_NAME = decode(toChars("")); //$NON-NLS-1$
        EXPIRED_MESSAGE_KEY = decode(toChars("")); //$NON-NLS-1$
        NOT_ACTIVATED_MESSAGE_KEY = decode(toChars("")); //$NON-NLS-1$
        LAST_CHECK_PREFERENCE_KEY = decode(toChars("")); //$NON-NLS-1$
        strings =
            new String[] {
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")), //$NON-NLS-1$
                decode(toChars("")) }; //$NON-NLS-1$
        LOG = LogFactory.getLogger(decode(toChars(""))); //$NON-NLS-1$
        streamCipher = new CipherFactory(strings[37].getBytes());
        instance = new ActivationManager();
    }

    public static ActivationManager getInstance() {
        return instance;
    }

    private ActivationKey activation;

    // listeners
    private LinkedList<ActivationListener> listeners;

    /**
     * private constructor. Use getInstance for manager
     */
    private ActivationManager() {
        this.activation = loadActivation();
        this.listeners = new LinkedList<ActivationListener>();
    }

    /**
     * Adds the listener to this manager
     * 
     * @param listener
     *            the listener
     */
    public void addListener(ActivationListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes the listener from this manager
     * 
     * @param listener
     *            the listener
     */
    public void removeListener(ActivationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Fires an activation event
     */
    protected void fireEvent(ActivationEvent event) {
        // be sure we are in the event queue
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new ActivateTask(event));
            return;
        }

        // notify all listeners in turn
        for (ActivationListener listener : listeners) {
            listener.activationChanged(event);
        }
    }

    /**
     * Force a check of activation status
     */
    public void checkActivation() {
        LOG.debug(strings[22]);

        if ((activation != null) && activation.isChecked()) {
            String daysLeft = ActivationManager2.getInstance().getDetails()
                .getDaysLeft();
            if (StringUtils2.isEmpty(daysLeft)) {
                // unregister and fire deactivation event
                ActivationDetails deadEye = new ActivationDetails();
                ActivationManager2.getInstance().setDetails(deadEye);
                activation.setChecked(false);
                saveActivation(activation);
                fireEvent(new ActivationEvent(this, 1));

                if (AppPreferences.getInstance().getProperty2(
                    strings[24]) != null) {
                    ToolbarActions.activationAction.enable();
                }

                return;
            }

            // set when the server no longer accepts the activation
            boolean rejectedByServer = false;

            // by default, assume that all it okay
            boolean forceCheck = false;

            String property = System.getProperty(strings[26], //$NON-NLS-1$
                strings[25]); //$NON-NLS-1$

            // test forcing a server check
            if (property.equals(strings[23])) { //$NON-NLS-1$
                forceCheck = true;
            } else if (property.equals(strings[25])) { //$NON-NLS-1$
                // check if 1 day has passed
                Date currentDate = new Date();
                Date lastCheck = PreferenceStore.getInstance()
                    .getDateOr(LAST_CHECK_PREFERENCE_KEY, new Date(0));
                Calendar cal = Calendar.getInstance();
                cal.setTime(lastCheck);
                cal.add(Calendar.DATE, 1);
                forceCheck = currentDate.after(cal.getTime());
            }

            if (forceCheck) {
                // test against the server
                if (hasActiveStatus(activation)) {
                    rejectedByServer = true;
                }

                // update the last check date
                if (property.equals(strings[25])) { //$NON-NLS-1$
                    PreferenceStore.getInstance().setDate(
                        LAST_CHECK_PREFERENCE_KEY, new Date());
                }
            }

            // if the server did not reject it, still confirm the stored value
            if (rejectedByServer || !verifyStoredActivation()) {
                activation.setChecked(false);
                saveActivation(activation);
                fireEvent(new ActivationEvent(this, 1));

                // message user
                Dialogs.showMessage(
                    QResourceManager
                        .getInstance().getString(strings[21]));
            }
            return;
        }

        // re-enable
        if (AppPreferences.getInstance().getProperty2(
            strings[24]) != null) {
            ToolbarActions.activationAction.enable();
        }
    }

    /**
     * Verifies a previously stored activation
     * 
     * @return true if the stored activation is verified
     */
    private boolean verifyStoredActivation() {
        // confirm the stored activation is valid
        if (activation.getStatus() != ActivationStatus.VALID) {
            return false;
        }

        // confirm activation is for the correct seat count
        if (activation.getSeatCount() != LicenseRegistry.getInstance().getLicense()
            .getSeatCount()) {
            return false;
        }

        try {
            // get machine id
            String machineId = getMachineId();

            // validate
            String seed = activation.getKey() + machineId;
            byte[] keyBytes = getKeyBytes(BaseApplication.getInstance()
                .getTitle(), BaseApplication.getInstance().getMode());

            // build the public key
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(strings[1]); //$NON-NLS-1$
            PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

            // setup the signature object
            Signature signature = Signature.getInstance(strings[3]); //$NON-NLS-1$
            signature.initVerify(publicKey);
            signature.update(seed.getBytes());

            // verify the signature
            return signature.verify(activation.getBytes());
        } catch (Exception ex) {
            LOG.error(strings[2], ex); //$NON-NLS-1$
            return false;
        }
    }

    // -------------------------------------------------------------------------
    // Use Cases
    // -------------------------------------------------------------------------

    /**
     * Use Case: Import Activation Key
     * <p/>
     * Activates the product with a signed activation key text
     * 
     * @return true if the key was accepted and stored
     */
    synchronized boolean activateWithKey(ActivationKey activationKey,
            String activationKeyParam) {
        // Important preparation of the key text
        String activationKeyText = activationKeyParam.replaceAll("\n", ""); //$NON-NLS-1$ //$NON-NLS-2$

        // confirm that the key is for the correct product
        byte[] keyBytes = getKeyBytes(BaseApplication.getInstance()
            .getTitle(), BaseApplication.getInstance().getMode());
        try {
            byte[] activationKeyBytes = decodeKeyBytes(activationKeyText);
            if (!ByteUtils.areEqual(keyBytes, activationKeyBytes)) {
                LOG.error(strings[11]); //$NON-NLS-1$
                return false;
            }
        } catch (Exception e) {
            LOG.error(strings[33], e); //$NON-NLS-1$
            return false;
        }

        // Activate
        byte[] signedActivationKey;
        try {
            // decode the signature
            signedActivationKey = extractSignatureBytes(activationKeyText);

            // validate the signature
            if (!verifySignature(signedActivationKey, activationKey.getKey(),
                getMachineId())) {
                return false;
            }

            // save signature
            storeActivation(activationKey, signedActivationKey);
        } catch (Exception exception) {
            LOG.error(strings[20], exception); //$NON-NLS-1$
            return false;
        }

        // Return result
        return true;
    }

    /**
     * Retrieves the actual key from the activation key text
     * 
     * @return byte array of actual key in binary
     */
    private byte[] decodeKeyBytes(String activationKeyText) {
        // length of the leading signature part
        String keyLengthString = activationKeyText.substring(0, 4);
        int keyLength = Integer.valueOf(keyLengthString, 16);

        // extract the actual length from the hex
        String hexEncodedKeyLength = activationKeyText.substring(4 + keyLength,
            8 + keyLength);
        int actualKeyLength = Integer.valueOf(hexEncodedKeyLength, 16);

        String base64EncodedKey = activationKeyText.substring(8 + keyLength);
        byte[] encodedKey = StringUtils2.decodeBytes(base64EncodedKey);

        // a short array to hold the actual key
        byte[] shortKey = new byte[actualKeyLength];
        for (int i = 0; i < encodedKey.length; i++) {
            shortKey[i] = encodedKey[i];
        }

        return shortKey;
    }

    /**
     * Retrieves the signature from the activation key text
     * 
     * @param activationKeyText
     *            the activation key text
     */
    private byte[] extractSignatureBytes(String activationKeyText) {
        String keyLengthString = activationKeyText.substring(0, 4);
        int keyLength = Integer.valueOf(keyLengthString, 16);
        String signedActivationKeyText =
                activationKeyText.substring(4, 4 + keyLength);
        return StringUtils2.decodeBytes(signedActivationKeyText);
    }

    /**
     * Determines the public key based on the product title and mode
     * 
     * @param title
     *            the product title
     * @param mode
     *            the product mode
     * @return the public encoded key
     */
    public byte[] getKeyBytes(String title, Edition mode) {
        // get the string encoding of the key
        String keyBytes = null;
        if (title.equals(strings[30])) { //$NON-NLS-1$
            if (mode == Edition.PROFESSIONAL) {
                keyBytes = strings[31];
            } else if (mode == Edition.ENTERPRISE) {
                keyBytes = strings[27];
            }
        } else if (title.equals(strings[32]) //$NON-NLS-1$
 && mode == Edition.PROFESSIONAL) {
            keyBytes = strings[29];
        }

        // try to decode the bytes - be sure to catch any exception
        byte[] encodedKeyBytes = null;
        if (keyBytes != null) {
            try {
                encodedKeyBytes = Base64Codec.decode(keyBytes);
            } catch (Exception e) {
                LOG.error(strings[28], e); //$NON-NLS-1$
            }
        }

        return encodedKeyBytes;
    }

    /**
     * Use Case: Activate Key
     * <P/>
     * Sends the activation request to the server and stores the activation
     * when the server accepts it
     * 
     * @return the QActivationResult question
     */
    public synchronized QActivation requestActivation(ActivationKey candidate,
            String serialNumber, String name, String email, int seatCount,
            boolean calledFromTrial) {
        LOG.debug(strings[5]);

        // Setup the return object
        QActivation result = null;

        try {
            License license = LicenseRegistry
                .getInstance().getLicense();

            // get edition name
            String activationEdition = null;
            if (license.isTrial()) {
                activationEdition = strings[10]; //$NON-NLS-1$
            } else {
                activationEdition = license.getEdition().toString();
            }

            // read the user name
            String userName = QSystemUtilities.getUserName();

            // read the system name
            String systemName = QSystemUtilities.getHostName();

            // get the application info
            BaseApplication application = BaseApplication.getInstance();

            // Send Information to Server
            SoapActivationClient client = new SoapActivationClient();
            result = client.activate(candidate.getKey(), getMachineId(),
                application.getTitle(), application.getMode().getName(),
                application.getVersion(), application.getLevel(),
                license.getSeatCount(), activationEdition, serialNumber, name,
                email, seatCount, calledFromTrial, userName, systemName);
            LOG.info(result.toString());

            // confirm that the key bytes from the server match the
            // values in the installation file
            if (result.getStatus() == 0) {
                byte[] keyBytes = getKeyBytes(BaseApplication.getInstance()
                    .getTitle(), BaseApplication.getInstance().getMode());
                byte[] serverKeyBytes = result.getKey();
                if (!ByteUtils.areEqual(keyBytes, serverKeyBytes)) {
                    LOG.error(strings[11]); //$NON-NLS-1$
                    result.setStatus(2);
                }
            }

            // Update Client
            if (result.getStatus() == 0) {
                // Store the Activation to File
                storeActivation(candidate, result.getSignature());
            } else if (result.getStatus() == 2) {
                LOG.info(strings[6]); //$NON-NLS-1$
            } else if (result.getStatus() == 3) {
                LOG.info(strings[4]); //$NON-NLS-1$
            } else if (result.getStatus() == 4) {
                LOG.info(strings[7]); //$NON-NLS-1$
            } else if (result.getStatus() == 5) {
                LOG.info(strings[9]); //$NON-NLS-1$
            } else if (result.getStatus() == 1) {
                LOG.info(strings[12]); //$NON-NLS-1$
            } else if (result.getStatus() == 8) {
                LOG.info(strings[13]); //$NON-NLS-1$
            } else if (result.getStatus() == 7) {
                LOG.info(strings[8]); //$NON-NLS-1$
            }
        } catch (Exception ex) {
            LOG.error(strings[14], ex); //$NON-NLS-1$
        }

        return result;
    }

    /**
     * Use case: Force Server Check
     * <P/>
     * Sends an activation request without user details
     * 
     * @param activation
     *            the activation key
     * @return the QActivationResult question
     */
    synchronized QActivation requestActivationCheck(ActivationKey activation) {
        return requestActivation(activation, null, null, null, -1, false);
    }

    /**
     * Stores the activation to file
     */
    private void storeActivation(ActivationKey key, byte[] signedActivationKey) {
        LOG.debug(strings[19]);

        // get the seat count
        int seatCount = LicenseRegistry.getInstance().getLicense().getSeatCount();

        // indicates the activations
        key.setChecked(true);

        // store the signed activation key with the current date
        key.setBytes(signedActivationKey);
        key.setDate(new Date());
        key.setSeatCount(seatCount);
        key.setProductName(BaseApplication.getInstance().getTitle());
        key.setEdition(BaseApplication.getInstance().getMode());
        saveActivation(key);
        activation = key;
        fireEvent(new ActivationEvent(this, 0));
    }

    /**
     * Use case: Refresh Activation
     * <P/>
     * Asks the server about the activation and deactivates when the server
     * reports status 6
     * 
     * @return the QActivationResult question
     */
    synchronized QActivation refreshActivation(ActivationKey activation) {
        LOG.debug(strings[18]);

        QActivation result = null;
        try {
            // Send Information to Server
            SoapActivationClient client = new SoapActivationClient();
            result =
                    client.refresh(activation.getKey(), getMachineId());
            LOG.info(result.toString());

            // Update Client
            if (result.getStatus() == 6) {
                deactivate(activation);
            }
        } catch (Exception ex) {
            LOG.error(strings[17], ex); //$NON-NLS-1$
        }

        return result;
    }

    /**
     * Deactivates the product when the given signed key verifies
     * 
     * @param activationKeyParam
     *            the activation key that is signed by the server
     * @return true if the key verified and the product was deactivated
     */
    synchronized boolean importActivationKey(ActivationKey activation,
            String activationKeyParam) {
        // Important preparation of the key text - do not remove
        String activationKeyText =
                activationKeyParam.replaceAll("\n", ""); //$NON-NLS-1$ //$NON-NLS-2$

        // Setup Return variable
        boolean importResponse = false;
        byte[] signedActivationKey = null;

        try {
            // verify the signature
            signedActivationKey = extractSignatureBytes(activationKeyText);
            importResponse = verifySignature(signedActivationKey,
                activation.getKey(), getMachineId());
            if (importResponse) {
                deactivate(activation);
            }
        } catch (Exception exception) {
            LOG.error(strings[20], exception); //$NON-NLS-1$
        }

        // Return result
        return importResponse;
    }

    /**
     * Queries the server; true if it reports a status other than 0 for the
     * activation
     */
    synchronized boolean hasActiveStatus(ActivationKey activation) {
        try {
            SoapActivationClient client = new SoapActivationClient();
            QActivation qActivation = client.query(activation.getKey());
            return qActivation != null && qActivation.getStatus() != 0;
        } catch (Exception e) {
            LOG.error(strings[0], e); //$NON-NLS-1$
            return false;
        }
    }

    // -------------------------------------------------------------------------
    // End of Use Cases
    // -------------------------------------------------------------------------

    /**
     * Deactivates by removing the activation file
     */
    private void deactivate(ActivationKey activation) {
        LOG.debug(strings[16]);

        activation.setChecked(false);

        activation.setBytes(new byte[] { 0 });
        activation.setDate((Date) null);
        activation.setSeatCount(LicenseRegistry.getInstance().getLicense()
            .getSeatCount());
        deleteActivationFile();
        this.activation = activation;
        fireEvent(new ActivationEvent(this, 1));
    }

    /**
     * @return true if this application is activated; false otherwise
     */
    public boolean isActivated() {
        if (activation == null) {
            return false;
        }

        // based on the checked status
        return activation.isChecked();
    }

    /**
     * Returns the activation
     */
    public ActivationKey getActivation() {
        return activation;
    }

    /** This hold the machine id - calculate only once */
    private String machineId;

    /**
     * Identifies the machine this installation resides on
     * 
     * @return the identification of this machine
     */
    public String getMachineId() {
        if (machineId == null) {
            machineId = HostIdProvider.getId();
        }

        return machineId;
    }

    /** Loads the activation from file */
    private ActivationKey loadActivation() {
        File activationFile = new File(
            QSystemUtilities.getApplicationDataDirectory(),
            ACTIVATION_FILE_NAME);
        if (activationFile.exists()) {
            InputStream is = null;
            try {
                ActivationKey key = new ActivationKey();
                is = new FileInputStream(activationFile);
                is = streamCipher.decryptStream(is);
                key.load(is);
                return key;
            } catch (Exception ex) {
                LOG.error(strings[36], ex); //$NON-NLS-1$
            } finally {
                StreamUtils.closeInput(is);
            }
        }
        return null;
    }

    /** Stores the activation to file */
    private void saveActivation(ActivationKey activation) {
        OutputStream os = null;

        try {
            // write to file
            File activationFile = new File(
                QSystemUtilities.getApplicationDataDirectory(),
                ACTIVATION_FILE_NAME);
            os = new FileOutputStream(activationFile);
            os = streamCipher.encryptStream(os);
            activation.store(os);
        } catch (Exception ex) {
            LOG.error(strings[15], ex); //$NON-NLS-1$
        } finally {
            StreamUtils.closeOutput(os);
        }
    }

    /** Delete the activation file */
    private void deleteActivationFile() {
        File activationFile = new File(
            QSystemUtilities.getApplicationDataDirectory(),
            ACTIVATION_FILE_NAME);
        if (activationFile.exists()) {
            activationFile.delete();
        }
        if (activationFile.exists()) {
            LOG.error(strings[34]); //$NON-NLS-1$
        }
    }

    private boolean verifySignature(byte[] signedActivationKey,
            String activationKeyText, String machineId) throws Exception {
        // Get Public Key
        byte[] keyBytes = getKeyBytes(BaseApplication.getInstance()
            .getTitle(), BaseApplication.getInstance().getMode());

        // Create a KEY factory
        String toBeSigned = activationKeyText + machineId;
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(strings[1]); //$NON-NLS-1$
        PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

        // Create a Signature Factory
        Signature sig = Signature.getInstance(strings[3]); //$NON-NLS-1$
        sig.initVerify(publicKey);
        sig.update(toBeSigned.getBytes());

        // Now it is ready to validate the signature
        return sig.verify(signedActivationKey);
    }

    /**
     * Get Resource Dependent messages
     * 
     * @param expiry
     *            true if the activation expiration message should be shown
     * @param machineIdParam
     *            the machine id to compare with this machine's id
     */
    public String getActivationWarning(boolean expiry, String machineIdParam) {
        // key in question
        String warning = null;

        // get the local activation key
        ActivationKey key = getActivation();
        String machineId = getMachineId();

        // check if this is a trial version - not message offered in that
        // case
        boolean isTrialActivation = false;
        if ((key != null) && key.hasTrialMarker()) {
            isTrialActivation = true;
        }

        // if the product is activated than it may be that is migrated to
        // another ID
        if (isActivated()) {
            if (!expiry
                    && !isTrialActivation
                    && (machineIdParam != null) && !machineIdParam.equals(machineId)) {
                warning = QResourceManager.getInstance().getString(
                    NOT_ACTIVATED_MESSAGE_KEY);
                warning = warning.replaceAll("\n", strings[35]); //$NON-NLS-1$
            }
        } else {
            if (expiry) {
                warning = QResourceManager.getInstance().getString(
                    EXPIRED_MESSAGE_KEY);
                warning = warning.replaceAll("\n", strings[35]); //$NON-NLS-1$
            }
        }

        return warning;
    }

    /**
     * Returns a char array that can be compared to a decoded string.
     * 
     * @param encoded
     *            the base encoded string
     * @return the char array representation of the decoded string that can be
     *         directly compared in an equality test with another
     */
    private static char[] toChars(String encoded) {
        // build the decoded character stream
        char[] encodedChars = encoded.toCharArray();
        if (encodedChars.length == 1) {
            encodedChars[0] ^= 'v';
        }
        return encodedChars;
    }

    /**
     * Performs a decoding of the chars
     * 
     * @param chars
     *            the chars to decode
     * @return the decoded string
     */
    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];

            // recover obfuscation and decode the string
            switch (i % 5) {
            case 0:
                c ^= 'C';
                break;
            case 1:
                c ^= 'S';
                break;
            case 2:
                c ^= ':';
                break;
            case 3:
                c ^= 'a';
                break;
            case 4:
                c ^= 'v';
                break;
            }

            // replace in character array
            chars[i] = c;
        }

        return new String(chars).intern();
    }
}
