package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.Edition;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.index.Version;

import jargs.gnu.CmdLineParser;
import jargs.gnu.CmdLineParser.Option;
import jargs.gnu.CmdLineParser.OptionException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * A command line application for installing and removing activations. The product settings are read
 * from system properties; the action and its options are taken from the command line.
 */
public class QActivatorApp
    extends BaseApplication {
    /** The static instance to the running application. */
    transient private static BaseApplication instance2;

    /** The system logger. */
    private static final Logger log2;


    /**
     * The main program for the system.
     *
     * @param args the program input arguments
     *
     * @throws Exception when a problem is encountered during program use
     */
    public static void main(final String[] args) throws Exception {
        // configure the logging
        final Logger rootLogger = Logger.getRootLogger();
        rootLogger.removeAllAppenders();
        rootLogger.addAppender(new ConsoleAppender(new PatternLayout(strings[0]))); //$NON-NLS-1$
        rootLogger.setLevel(Level.INFO);

        // get and parse system properties
        final String productId = System.getProperty(strings[13]); //$NON-NLS-1$

        if (productId == null) {
            log2.error(strings[12]); //$NON-NLS-1$
            System.exit(-1);
        }

        final String vendorName = System.getProperty(strings[6]); //$NON-NLS-1$

        if (vendorName == null) {
            log2.error(strings[2]); //$NON-NLS-1$
            System.exit(-1);
        }

        final String edCode = System.getProperty(strings[1]); //$NON-NLS-1$

        if (edCode == null) {
            log2.error(strings[5]); //$NON-NLS-1$
            System.exit(-1);
        }

        final Edition ed = Edition.parseCode(edCode);

        if (ed == null) {
            log2.error(strings[10] //$NON-NLS-1$
                       + edCode);
            System.exit(-1);
        }

        final String versionText = System.getProperty(strings[4]); //$NON-NLS-1$

        if (versionText == null) {
            log2.error(strings[11]); //$NON-NLS-1$
            System.exit(-1);
        }

        final String fixedVersionText = versionText.replaceAll(strings[3], //$NON-NLS-1$
                                                               strings[9]); //$NON-NLS-1$

        Version v = null;

        try {
            v = Version.parse(fixedVersionText);
        }
        catch (final Exception e) {
            log2.error(strings[8] //$NON-NLS-1$
                       + fixedVersionText);
            System.exit(-1);
        }

        final BaseApplication appInst = new QActivatorApp(productId,
                                                          ed,
                                                          vendorName,
                                                          strings[7], //$NON-NLS-1$
                                                          v.toString(),
                                                          v.getPreReleaseNumber(),
                                                          v.isPreRelease(),
                                                          ""); //$NON-NLS-1$

        instance2 = appInst;

        appInst.initialize(args);

        System.exit(0);
    }


    /**
     * Creates the application.
     *
     * @param productId the short-hand application identifier
     * @param edition the edition of the application
     * @param vendor the vendor of the application instance
     * @param productName the full name of the application
     * @param version the version of the application
     * @param minorVer the pre-release number of the version
     * @param release whether the version is a pre-release
     * @param patchTag the patch tag of the application
     *
     * @throws Exception when the application cannot be created
     */
    @SuppressWarnings("boxing")
    public QActivatorApp(final String productId,
                         final Edition edition,
                         final String vendor,
                         final String productName,
                         final String version,
                         final int minorVer,
                         final boolean release,
                         final String patchTag) throws Exception {
        super(productId,
              edition,
              vendor,
              productName,
              version,
              minorVer,
              release,
              patchTag);
    }


    /**
     * Initialize the application.
     *
     * @param args the command line arguments to the application
     *
     * @throws Exception when a problem is encountered in the initialization of the application
     *
     * @see jargs.gnu.CmdLineParser
     * @see jargs.gnu.CmdLineParser.Option
     */
    @Override
    public void initialize(final String[] args) throws Exception {
        super.initialize(args);

        // Process command line
        final CmdLineParser parser = new CmdLineParser();
        final Option fileOpt = parser.addStringOption('l', strings[25]); //$NON-NLS-1$
        final Option nameOpt = parser.addStringOption('n', strings[23]); //$NON-NLS-1$
        final Option companyOpt = parser.addStringOption('c', strings[29]); //$NON-NLS-1$
        final Option emailOpt = parser.addStringOption('e', strings[21]); //$NON-NLS-1$
        final Option seatsOpt = parser.addIntegerOption('r', strings[30]); //$NON-NLS-1$
        final Option uninstallOpt = parser.addBooleanOption('n', strings[28]); //$NON-NLS-1$

        try {
            parser.parse(args);
        }
        catch (final OptionException e) {
            log2.error(e.getMessage());
            printUsage();
            System.exit(-1);
        }

        String[] remainingArgs = parser.getRemainingArgs();
        String mode = null;

        if (remainingArgs != null && remainingArgs.length > 0) {
            mode = remainingArgs[0];
        }

        if (mode == null) {
            log2.error(strings[22]); //$NON-NLS-1$
            printUsage();
            System.exit(-1);
        }

        // decode mode
        String[] commands = new String[] {strings[31], //$NON-NLS-1$
            strings[18], //$NON-NLS-1$
            strings[20] //$NON-NLS-1$
        };
        boolean foundMode = false;

        for (String curMode : commands) {
            if (curMode.equals(mode)) {
                foundMode = true;

                break;
            }
        }

        if (!foundMode) {
            log2.error(strings[17] //$NON-NLS-1$
                       + mode);
            printUsage();
            System.exit(-1);
        }

        if (mode.equals(strings[31])) { //$NON-NLS-1$
            // print out usage/help message
            printUsage();
        }
        else if (mode.equals(strings[18])) { //$NON-NLS-1$
            String licenseInfo = (String)parser.getOptionValue(fileOpt);

            // no activation file option was provided
            if (licenseInfo == null) {
                log2.error(strings[15]); //$NON-NLS-1$
                printUsage();
                System.exit(-1);
            }

            final ActivationInfo activation = new ActivationInfo(licenseInfo);

            LicenseState licenseState = activation.checkFormat();

            if (licenseState == LicenseState.REQUIRES_UPGRADE) {
                // the activation file format requires an upgrade
                log2.error(strings[27] //$NON-NLS-1$
                           + licenseInfo);
                System.exit(-1);
            }
            else if (licenseState != LicenseState.VALID) {
                // the activation file is not valid
                log2.error(strings[26] //$NON-NLS-1$
                           + licenseInfo);
                System.exit(-1);
            }

            String name = (String)parser.getOptionValue(nameOpt, ""); //$NON-NLS-1$
            String company = (String)parser.getOptionValue(companyOpt, ""); //$NON-NLS-1$
            String email = (String)parser.getOptionValue(emailOpt, ""); //$NON-NLS-1$
            Integer seats = (Integer)parser.getOptionValue(seatsOpt, -1);
            Boolean flag = (Boolean)parser.getOptionValue(uninstallOpt, false);

            // perform the activation
            try {
                if (ActivationManager.getInstance()
                                     .submitActivation(activation,
                                                       name,
                                                       company,
                                                       email,
                                                       seats,
                                                       flag).getStatus() != 0) {
                    log2.error(strings[19]); //$NON-NLS-1$
                    System.exit(-1);
                }
            }
            catch (final Exception e) {
                log2.error(strings[14] //$NON-NLS-1$
                           + e.getMessage());
                System.exit(-1);
            }
        }
        else if (mode.equals(strings[20])) { //$NON-NLS-1$
            // get the current activation
            final ActivationInfo activation = ActivationManager.getInstance().getActivation();

            if (activation != null && activation.isEnabled()) {
                try {
                    if (ActivationManager.getInstance()
                                         .deactivate(activation).getStatus() != 6) {
                        log2.error(strings[16]); //$NON-NLS-1$
                        System.exit(-1);
                    }
                }
                catch (final Exception e) {
                    log2.error(strings[14] //$NON-NLS-1$
                               + e.getMessage());
                    System.exit(-1);
                }
            }
            else {
                log2.info(strings[24]); //$NON-NLS-1$
            }
        }
    }


    /**
     * Prints a usage message for the application to the console log.
     */
    public void printUsage() {
        log2.info(strings[35]); //$NON-NLS-1$
        log2.info(strings[33]); //$NON-NLS-1$
        log2.info(strings[32]); //$NON-NLS-1$
        log2.info(strings[38]); //$NON-NLS-1$
        log2.info(strings[42]); //$NON-NLS-1$
        log2.info(strings[39]); //$NON-NLS-1$
        log2.info(strings[40]); //$NON-NLS-1$
        log2.info(strings[44]); //$NON-NLS-1$
        log2.info(strings[34]); //$NON-NLS-1$
        log2.info(strings[37]); //$NON-NLS-1$
        log2.info(strings[41]); //$NON-NLS-1$
        log2.info(strings[36]); //$NON-NLS-1$
        log2.info(strings[43]); //$NON-NLS-1$
    }

    private static final String[] strings;

    static {
        strings = new String[] {decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars("")), //$NON-NLS-1$
            decodeChars(encodeChars(""))}; //$NON-NLS-1$
        log2 = LogFactory.getLogger(decodeChars(encodeChars(""))); //$NON-NLS-1$
    }


    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 47;
        }
        return chars;
    }


    private static String decodeChars(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
            default:
                key = 47;
                break;
            case 0:
                key = 17;
                break;
            case 1:
                key = 72;
                break;
            case 2:
                key = 33;
                break;
            case 3:
                key = 13;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
