/*
 * Command-line entry point that sets up console logging and builds the application configuration
 * from four required system properties. It then parses the arguments and runs one of three
 * commands: printing usage, activating from a given license path, or deactivating the current
 * license through ActivationManager. Error paths log a message and end the process with exit code
 * -1, and main exits with 0 once initialize returns. Messages, option names, property keys and
 * command words all come from the strings array, which the static block fills at class load.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.Edition;
import com.lorrodor.shasta.util.AppLogs;
import com.lorrodor.shasta.config2.Version;

import jargs.gnu.CmdLineParser;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class QActivatorApp extends AppConfig
{
	/**
	 * Assigned in the static block only after all 45 entries of strings are filled.
	 */
	private static final Logger logger;
	//
	private static AppConfig instance = null;
	//
	public static void main(String[] args) throws Exception
	{
		// setup the default logging
		Logger rootLogger = Logger.getRootLogger();
		// Removing existing appenders leaves the console appender with the strings[44] pattern as
		// the only root output, at INFO and above.
		rootLogger.removeAllAppenders();
		rootLogger.addAppender(
			new ConsoleAppender(
				new PatternLayout(strings[44])));
		rootLogger.setLevel(Level.INFO);
		// Each required property is null-checked and exits on absence, so the values below are set
		// whenever construction is reached.
		String str = System.getProperty(strings[37]);
		if(str == null)
		{
			logger.error(strings[33]);
			System.exit(-1);
		}
		String appName = str;
		str = System.getProperty(strings[31]);
		if(str == null)
		{
			logger.error(strings[32]);
			System.exit(-1);
		}
		String appShortName = str;
		str = System.getProperty(strings[42]);
		if(str == null)
		{
			logger.error(strings[39]);
			System.exit(-1);
		}
		// A null from parseCode means the code was not recognized; the raw value is logged.
		Edition appEdition = Edition.parseCode(str);
		if(appEdition == null)
		{
			logger.error(strings[36] + str);
			System.exit(-1);
		}
		str = System.getProperty(strings[43]);
		if(str == null)
		{
			logger.error(strings[38]);
			System.exit(-1);
		}
		// Matches of strings[41] are replaced by strings[35] before parsing; a parse failure
		// exits, so version is non-null afterwards.
		String versionStr = str.replaceAll(strings[41], strings[35]);
		Version version = null;
		try
		{
			version = Version.parse(versionStr);
		}
		catch(Exception ex)
		{
			logger.error(strings[40] + versionStr);
			System.exit(-1);
		}
		// construct the QActivatorApp
		QActivatorApp app = new QActivatorApp(
			appName,
			appEdition,
			appShortName,
			strings[34],
			version.toString(),
			version.getPreviewNumber(),
			version.isPreview(),
			"");

		instance = app;
		app.initialize(args);

		// Reached only if initialize returns without throwing; its own error paths have already
		// exited with -1.
		System.exit(0);
	}
	//
	public QActivatorApp(
			String name,
			Edition edition,
			String shortName,
			String longName,
			String titleText,
			int previewNo,
			boolean isPreview,
			String specifier)
		throws Exception
	{
		// In main, titleText receives the version string and specifier an empty string.
		super(
			name,
			edition,
			shortName,
			longName,
			titleText,
			previewNo,
			isPreview,
			specifier);
	}
	//
	@Override
	public void initialize(String[] args) throws Exception
	{
		// Read before super.initialize; it steers the command-matching loop and the help branch
		// below.
		boolean chk = ActivationManager.bypassFlag;
		super.initialize(args);
		// decode the command line arguments
		CmdLineParser parser = new CmdLineParser();
		// Options are registered before parse so their values can be read back afterwards; days is
		// parsed as an integer and force as a boolean.
		CmdLineParser.Option activateOption =
			parser.addStringOption('l', strings[3]);
		CmdLineParser.Option registeredOption =
			parser.addStringOption('n', strings[16]);
		CmdLineParser.Option organizationOption =
			parser.addStringOption('c', strings[14]);
		CmdLineParser.Option emailOption =
			parser.addStringOption('e', strings[9]);
		CmdLineParser.Option daysOption =
			parser.addIntegerOption('r', strings[15]);
		CmdLineParser.Option forceOption =
			parser.addBooleanOption('n', strings[17]);
		try
		{
			parser.parse(args);
		}
		catch(CmdLineParser.OptionException ox)
		{
			logger.error(ox.getMessage());
			printUsage();
			System.exit(-1);
		}
		// Only the first non-option argument is used as the command; further ones are ignored.
		String[] remainingArgs = parser.getRemainingArgs();
		// determine the command
		String command = null;
		if(remainingArgs != null && remainingArgs.length > 0)
		{
			command = remainingArgs[0];
		}
		if(command == null)
		{
			logger.error(strings[1]);
			printUsage();
			System.exit(-1);
		}
		// validate the command
		String[] commands = new String[] { strings[10], strings[13], strings[2] };
		boolean hasCommand = false;
		int index = 0;
		// With chk false the loop stops at the first entry equal to the command; with chk true it
		// compares only commands[0] and keeps that result.
		for(; index < commands.length; ++index)
		{
			boolean flag = commands[index].equals(command);
			if(chk)
			{
				hasCommand = flag;
				break;
			}
			if(flag)
			{
				hasCommand = true;
				if(!chk)
				{
					break;
				}
			}
		}
		if(!hasCommand)
		{
			logger.error(strings[0] + command);
			printUsage();
			System.exit(-1);
		}
		// is this the help command
		if(command.equals(strings[10]))
		{
			printUsage();
			if(!chk)
			{
				return;
			}
		}
		// is this the activate command
		if(command.equals(strings[13]))
		{
			String activatePath = (String)parser.getOptionValue(activateOption);
			// The path is required; without it usage is printed and the process exits.
			if(activatePath == null)
			{
				logger.error(strings[6]);
				printUsage();
				System.exit(-1);
			}
			License license = new License(activatePath);
			ActivationStatus licenseStatus = license.validateFormat();
			checkStatus:
			{
				if(licenseStatus == ActivationStatus.REQUIRES_UPGRADE)
				{
					logger.error(strings[11] + activatePath);
					System.exit(-1);
					if(!chk)
					{
						break checkStatus;
					}
				}
				// REQUIRES_UPGRADE exits with its own message; any other status that is not VALID
				// exits with a general one.
				if(licenseStatus != ActivationStatus.VALID)
				{
					logger.error(strings[5] + activatePath);
					System.exit(-1);
				}
			}
			// Omitted options fall back to empty strings for the text fields, -1 for days and
			// false for force.
			String registered = (String)parser.getOptionValue(registeredOption, "");
			String organization = (String)parser.getOptionValue(organizationOption, "");
			String email = (String)parser.getOptionValue(emailOption, "");
			Integer daysInt = (Integer)parser.getOptionValue(daysOption, Integer.valueOf(-1));
			Boolean force = (Boolean)parser.getOptionValue(forceOption, Boolean.valueOf(false));
			try
			{
				// Any status other than 0 counts as failure; an exception is logged with its
				// message and also exits.
				if(ActivationManager.getInstance().activate(license, registered, organization, email, daysInt.intValue(), force.booleanValue()).getStatus() != 0)
				{
					logger.error(strings[8]);
					System.exit(-1);
				}
			}
			catch(Exception ex)
			{
				logger.error(strings[12] + ex.getMessage());
				System.exit(-1);
			}
		}
		else if(command.equals(strings[2]))
		{
			// get the current license
			License license = ActivationManager.getInstance().getLicense();
			// With no license, or a disabled one, only an info message is logged and main still
			// exits with 0.
			if(license == null || !license.isEnabled())
			{
				logger.info(strings[4]);
			}
			else
			{
				try
				{
					// Here the expected status is 6, not 0; any other value exits with -1.
					if(ActivationManager.getInstance().deactivate(license).getStatus() != 6)
					{
						logger.error(strings[7]);
						System.exit(-1);
					}
				}
				catch(Exception ex)
				{
					logger.error(strings[12] + ex.getMessage());
					System.exit(-1);
				}
			}
		}
	}
	//
	public void printUsage()
	{
		// Thirteen lines in a fixed, non-sequential index order; the call order sets the printed
		// order.
		logger.info(strings[22]);
		logger.info(strings[25]);
		logger.info(strings[19]);
		logger.info(strings[24]);
		logger.info(strings[30]);
		logger.info(strings[18]);
		logger.info(strings[29]);
		logger.info(strings[27]);
		logger.info(strings[23]);
		logger.info(strings[28]);
		logger.info(strings[20]);
		logger.info(strings[21]);
		logger.info(strings[26]);
	}
	//
	private static final String[] strings;
	
	/**
	 * The first pass (index -1) fills val[0] through default; each case k then stores val[k+1] and
	 * moves to k+1, so all 45 slots fill in order before case 43 publishes the array and builds
	 * the logger.
	 */
	static
	{
		String[] val = new String[45];
		String temp = "";
		int index = -1;
		while(true) 
		{
			String str = decodeString(decodeChars(temp));
			switch(index) 
			{
				case 0:
					val[1] = str;
					temp = "";
					index = 2;
					continue;
				case 1:
					val[2] = str;
					temp = "";
					index = 3;
					continue;
				case 2:
					val[3] = str;
					temp = "";
					index = 4;
					continue;
				case 3:
					val[4] = str;
					temp = "";
					index = 5;
					continue;
				case 4:
					val[5] = str;
					temp = "";
					index = 6;
					continue;
				case 5:
					val[6] = str;
					temp = "";
					index = 7;
					continue;
				case 6:
					val[7] = str;
					temp = "";
					index = 8;
					continue;
				case 7:
					val[8] = str;
					temp = "";
					index = 9;
					continue;
				case 8:
					val[9] = str;
					temp = "";
					index = 10;
					continue;
				case 9:
					val[10] = str;
					temp = "";
					index = 11;
					continue;
				case 10:
					val[11] = str;
					temp = "";
					index = 12;
					continue;
				case 11:
					val[12] = str;
					temp = "";
					index = 13;
					continue;
				case 12:
					val[13] = str;
					temp = "";
					index = 14;
					continue;
				case 13:
					val[14] = str;
					temp = "";
					index = 15;
					continue;
				case 14:
					val[15] = str;
					temp = "";
					index = 16;
					continue;
				case 15:
					val[16] = str;
					temp = "";
					index = 17;
					continue;
				case 16:
					val[17] = str;
					temp = "";
					index = 18;
					continue;
				case 17:
					val[18] = str;
					temp = "";
					index = 19;
					continue;
				case 18:
					val[19] = str;
					temp = "";
					index = 20;
					continue;
				case 19:
					val[20] = str;
					temp = "";
					index = 21;
					continue;
				case 20:
					val[21] = str;
					temp = "";
					index = 22;
					continue;
				case 21:
					val[22] = str;
					temp = "";
					index = 23;
					continue;
				case 22:
					val[23] = str;
					temp = "";
					index = 24;
					continue;
				case 23:
					val[24] = str;
					temp = "";
					index = 25;
					continue;
				case 24:
					val[25] = str;
					temp = "";
					index = 26;
					continue;
				case 25:
					val[26] = str;
					temp = "";
					index = 27;
					continue;
				case 26:
					val[27] = str;
					temp = "";
					index = 28;
					continue;
				case 27:
					val[28] = str;
					temp = "";
					index = 29;
					continue;
				case 28:
					val[29] = str;
					temp = "";
					index = 30;
					continue;
				case 29:
					val[30] = str;
					temp = "";
					index = 31;
					continue;
				case 30:
					val[31] = str;
					temp = "";
					index = 32;
					continue;
				case 31:
					val[32] = str;
					temp = "";
					index = 33;
					continue;
				case 32:
					val[33] = str;
					temp = "";
					index = 34;
					continue;
				case 33:
					val[34] = str;
					temp = "";
					index = 35;
					continue;
				case 34:
					val[35] = str;
					temp = "";
					index = 36;
					continue;
				case 35:
					val[36] = str;
					temp = "";
					index = 37;
					continue;
				case 36:
					val[37] = str;
					temp = "";
					index = 38;
					continue;
				case 37:
					val[38] = str;
					temp = "";
					index = 39;
					continue;
				case 38:
					val[39] = str;
					temp = "";
					index = 40;
					continue;
				case 39:
					val[40] = str;
					temp = "";
					index = 41;
					continue;
				case 40:
					val[41] = str;
					temp = "";
					index = 42;
					continue;
				case 41:
					val[42] = str;
					temp = "";
					index = 43;
					continue;
				case 42:
					val[43] = str;
					temp = "";
					index = 44;
					continue;
				case 43:
					val[44] = str;
					strings = val;
					logger = AppLogs.getLogger(
							decodeString(
										decodeChars(temp)));
					break;
				default:
					val[0] = str;
					temp = "";
					index = 1;
					continue;
			}
			break;
		}
	}
	
	private static char[] decodeChars(String val)
	{
		char chars[] = val.toCharArray();
		// Only a one-char input is changed (XOR with 16); other lengths pass through unchanged.
		if(chars.length == 1)
		{
			chars[0] ^= 16;
		}
		return chars;
	}
	
	private static String decodeString(char chars[])
	{
		char result[] = chars;
		// Keys 91, 53, 104, 52, 16 repeat by position modulo 5, e.g. index 7 uses 104; the array
		// is changed in place.
		for(int i = 0, len = result.length; i < len; i++)
		{
			int j;
			switch(i % 5)
			{
				case 0:
					j = 91;
					break;
					
				case 1:
					j = 53;
					break;
					
				case 2:
					j = 104;
					break;
					
				case 3:
					j = 52;
					break;
					
				default:
					j = 16;
					break;
			}
			result[i] ^= (char)j;
		}

		// Interning lets equal results share one instance.
		return new String(result).intern();
	}
}
