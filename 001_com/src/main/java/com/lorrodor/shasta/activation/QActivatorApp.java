/*
 * Runs as a command-line tool that activates or deactivates the product. main configures console
 * logging and then reads four required system properties: id, eid, edition code and version. If
 * any is missing or cannot be parsed, it logs an error and exits with -1. It then builds the
 * application and calls initialize, which parses jargs options and one positional action: print
 * usage, activate online from a key file, or deactivate the current license. Every failure path
 * calls System.exit(-1), while a normal return from initialize leads to exit 0 in main.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.update.Version;
import com.lorrodor.shasta.util.LoggerFactory;

import jargs.gnu.CmdLineParser;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Command-line entry point that requests or refreshes the activation.
 */
public final class QActivatorApp extends BaseApplication {

    private static final Logger logger;

    /**
     * Decoded text table shared by all methods. Its indices hold property names, log messages, the
     * layout pattern, usage lines, option long names and the three action words.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars("")),
                decrypt(toChars(""))
        };
        logger = LoggerFactory.getLogger(decrypt(toChars("")));
    }

    /**
     * Holds the application created in main, and is set just before initialize runs.
     */
    private static BaseApplication instance2 = null;

    public static void main(String[] args) throws Exception {

        // The root logger is reset to a single console appender at INFO before any checks, so both
        // the validation errors below and the usage lines reach the console.
        Logger log = Logger.getRootLogger();
        log.removeAllAppenders();
        log.addAppender(new ConsoleAppender(new PatternLayout(strings[7])));
        log.setLevel(Level.INFO);

        String id = System.getProperties().getProperty(strings[9]);
        if (id == null) {
            logger.error(strings[13]);
            System.exit(-1);
        }

        String eid = System.getProperty(strings[11]);
        if (eid == null) {
            logger.error(strings[2]);
            System.exit(-1);
        }

        // Edition
        String ed = System.getProperty(strings[0]);
        if (ed == null) {
            logger.error(strings[4]);
            System.exit(-1);
        }
        // An unrecognized code gives null, and the error message then appends the raw property
        // value.
        Edition edition = Edition.parseCode(ed);
        if (edition == null) {
            logger.error(strings[10] + ed);
            System.exit(-1);
        }

        // Version
        String vs = System.getProperty(strings[12]);
        if (vs == null) {
            logger.error(strings[6]);
            System.exit(-1);
        }
        // A regex replacement normalizes the version text before parsing. If parsing throws, the
        // rewritten text is logged and the tool exits.
        vs = vs.replaceAll(strings[3], strings[8]);
        Version version = null;
        try {
            version = Version.parse(vs);
        } catch (Exception e) {
            logger.error(strings[1] + vs);
            System.exit(-1);
        }

        // The build number and suffix flag come from the parsed version, and the splash suffix is
        // empty.
        instance2 = new QActivatorApp(id, edition, eid, strings[5], version.toString(), version.getBuild(), version.isSuffixed(), ""); //$NON-NLS-1$

        instance2.initialize(args);
        // This is reached when initialize returns normally, which covers printing usage, a
        // successful activation or deactivation, and nothing to deactivate.
        System.exit(0);
    }

    public QActivatorApp(String id, Edition edition, String eid, String identifier, String releaseVersion,
          int buildNumber, boolean runtime, String splashSuffix) throws Exception {
        super(id, edition, eid, identifier, releaseVersion, buildNumber, runtime, splashSuffix);
    }

    @Override
    public void initialize(final String[] args) throws Exception {
        // Base initialization runs before argument parsing, so ActivationManager is used only
        // after the superclass has set things up.
        super.initialize(args);

        // Try to process command arguments
        final CmdLineParser parser = new CmdLineParser();
        // The options are the key path (-l), three string options, an integer option and a boolean
        // flag. A parse error logs the parser's message, prints usage and exits with -1.
        CmdLineParser.Option keyOption = parser.addStringOption('l', strings[42]);
        CmdLineParser.Option nOption = parser.addStringOption('n', strings[30]);
        CmdLineParser.Option cOption = parser.addStringOption('c', strings[39]);
        CmdLineParser.Option eOption = parser.addStringOption('e', strings[35]);
        CmdLineParser.Option rOption = parser.addIntegerOption('r', strings[34]);
        CmdLineParser.Option flagOption = parser.addBooleanOption('n', strings[38]);
        try {
            parser.parse(args);
        } catch (CmdLineParser.OptionException e) {
            logger.error(e.getMessage());
            printUsage();
            System.exit(-1);
        }

        /*
         * Validate the remaining arguments: the first one selects the action.
         */
        String remaining[] = parser.getRemainingArgs();
        String action = null;
        if (remaining != null && remaining.length > 0) {
            action = remaining[0];
        }
        if (action == null) {
            logger.error(strings[43]);
            printUsage();
            System.exit(-1);
        }

        // The action must exactly match one of the three action words. The loop stops at the first
        // match.
        boolean valid = false;
        for (String s : new String[] { strings[33], strings[31], strings[36] }) {
            boolean check = s.equals(action);
            if (check) {
                valid = true;
                break;
            }
        }
        if (!valid) {
            logger.error(strings[37] + action);
            printUsage();
            System.exit(-1);
        }

        // The usage action returns normally, so main exits with 0.
        if (action.equals(strings[33])) {
            printUsage();
            return;
        }

        // Activation needs the -l key path. The REQUIRES_UPGRADE case is tested before the general
        // non-VALID case so that it logs its own message.
        if (action.equals(strings[31])) {
            String keyPath = (String) parser.getOptionValue(keyOption);
            if (keyPath == null) {
                logger.error(strings[29]);
                printUsage();
                System.exit(-1);
            }

            ActivationRecord key = new ActivationRecord(keyPath, "");
            ActivationResult lvs = key.validate();
            if (lvs == ActivationResult.REQUIRES_UPGRADE) {
                logger.error(strings[41] + keyPath);
                System.exit(-1);
            }
            if (lvs != ActivationResult.VALID) {
                logger.error(strings[44] + keyPath);
                System.exit(-1);
            }

            // Options that were not given fall back to an empty string, -1 or false before being
            // passed to activateOnline.
            String nValue = (String) parser.getOptionValue(nOption, "");
            String cValue = (String) parser.getOptionValue(cOption, "");
            String eValue = (String) parser.getOptionValue(eOption, "");
            Integer rValue = (Integer) parser.getOptionValue(rOption, Integer.valueOf(-1));
            Boolean flagValue = (Boolean) parser.getOptionValue(flagOption, Boolean.valueOf(false));
            try {
                // Only status 0 counts as success. Any other status, or an exception, logs an
                // error and exits with -1.
                if (ActivationManager.getInstance().activateOnline(key, nValue, cValue, eValue,
                      rValue.intValue(), flagValue.booleanValue()).getStatus() != 0) {
                    logger.error(strings[32]);
                    System.exit(-1);
                }
            } catch (Exception e) {
                logger.error(strings[27] + e.getMessage());
                System.exit(-1);
            }
        } else if (action.equals(strings[36])) {
            // With no license or an invalid one there is nothing to deactivate, so the method logs
            // at INFO and returns, and the process exits with 0.
            ActivationRecord key = ActivationManager.getInstance().getLicense();
            if (key == null || !key.isValid()) {
                logger.info(strings[28]);
                return;
            }
            try {
                // Only status 6 is accepted here. Any other status, or an exception, exits with
                // -1.
                if (ActivationManager.getInstance().deactivate(key).getStatus() != 6) {
                    logger.error(strings[40]);
                    System.exit(-1);
                }
            } catch (Exception e) {
                logger.error(strings[27] + e.getMessage());
                System.exit(-1);
            }
        }
    }

    /**
     * Logs 13 usage lines at INFO, in the fixed index order shown, which is not the order in which
     * they are stored in the table.
     */
    public void printUsage() {
        logger.info(strings[23]);
        logger.info(strings[14]);
        logger.info(strings[16]);
        logger.info(strings[22]);
        logger.info(strings[24]);
        logger.info(strings[18]);
        logger.info(strings[21]);
        logger.info(strings[26]);
        logger.info(strings[20]);
        logger.info(strings[17]);
        logger.info(strings[25]);
        logger.info(strings[19]);
        logger.info(strings[15]);
    }

    /**
     * Only a one-character input has its character XORed with 44. Longer inputs pass through
     * unchanged to decrypt.
     */
    private static char[] toChars(String in) {
        char[] aux = in.toCharArray();
        if (aux.length == 1) {
            aux[0] = (char) (aux[0] ^ 44);
        }
        return aux;
    }

    /**
     * Each character is XORed in place with a key picked by its position modulo 5, cycling 94, 57,
     * 115, 126, 44. For example, index 3 uses 126 and index 5 wraps back to 94. The result is
     * interned.
     */
    private static String decrypt(char[] ls) {
        final int i = ls.length;
        for (int k = 0; i > k; k++) {
            char c = ls[k];
            switch (k % 5) {
                case 0:
                    c = (char) (c ^ 94);
                    break;
                case 1:
                    c = (char) (c ^ 57);
                    break;
                case 2:
                    c = (char) (c ^ 115);
                    break;
                case 3:
                    c = (char) (c ^ 126);
                    break;
                default:
                    c = (char) (c ^ 44);
            }
            ls[k] = c;
        }
        return new String(ls).intern();
    }
}
