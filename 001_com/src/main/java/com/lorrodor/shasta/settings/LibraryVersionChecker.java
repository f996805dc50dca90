/*
 * Compares the implementation version each sound library package reports against an expected
 * version string, collects each difference as a VersionMismatch, logs them at debug level and,
 * unless a stored preference turns it off, shows them in a DetailsDialog on the application frame.
 * The expected versions are set by the static field initializers above the static block, and the
 * message texts and logger are set by that block, so all of them exist before checkLibraryVersions
 * can run.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.LoggerFactory;

import java.util.LinkedList;
import java.util.List;

import javazoom.jl.decoder.JavaLayerUtils;
import javazoom.spi.PropertiesContainer;

import org.apache.log4j.Logger;
import org.tritonus.lowlevel.lame.Lame;
import org.tritonus.sampled.file.WaveTool;
import org.tritonus.share.TSettings;

/**
 * This class checks whether the versions of the sound libraries are
 * the ones expected by the application.
 */
public final class LibraryVersionChecker
{
	private static final Logger log;

	private static final String javaLayerVersion = decodeString(decodeChars(""));
	private static final String waveToolVersion = decodeString(decodeChars(""));
	private static final String lameVersion = decodeString(decodeChars(""));
	private static final String javaSpiVersion = decodeString(decodeChars(""));
	private static final String tritonusVersion = decodeString(decodeChars(""));

	private static final String[] messages;

	/**
	 * Checks to see whether the versions of the libraries are as expected.
	 */
	public static void checkLibraryVersions()
	{
		boolean skip = SoundFile.verifyFlag;

		//	retrieve the actual library versions
		String actualJavaLayerVersion = JavaLayerUtils.class.getPackage().getImplementationVersion();
		// getImplementationVersion reads the version from the manifest of the jar holding the
		// class's package, and returns null when the manifest gives none.
		String actualJavaSpiVersion = PropertiesContainer.class.getPackage().getImplementationVersion();
		String actualLameVersion = Lame.class.getPackage().getImplementationVersion();
		String actualWaveToolVersion = WaveTool.class.getPackage().getImplementationVersion();
		String actualTritonusVersion = TSettings.class.getPackage().getImplementationVersion();

		//	find the library version mismatches
		List<VersionMismatch> mismatches = new LinkedList<VersionMismatch>();
		// Calling equals on the expected string rather than on the actual one means a null actual
		// version counts as a mismatch instead of throwing.
		if (!javaLayerVersion.equals(actualJavaLayerVersion))
			mismatches.add(new VersionMismatch(messages[6], javaLayerVersion, actualJavaLayerVersion));
		if (!javaSpiVersion.equals(actualJavaSpiVersion))
			mismatches.add(new VersionMismatch(messages[4], javaSpiVersion, actualJavaSpiVersion));
		if (!lameVersion.equals(actualLameVersion))
			mismatches.add(new VersionMismatch(messages[7], lameVersion, actualLameVersion));
		if (!waveToolVersion.equals(actualWaveToolVersion))
			mismatches.add(new VersionMismatch(messages[1], waveToolVersion, actualWaveToolVersion));
		if (!lameVersion.equals(actualTritonusVersion))
			mismatches.add(new VersionMismatch(messages[2], lameVersion, actualTritonusVersion));

		//	log the library version mismatches
		for (VersionMismatch mismatch : mismatches)
		{
			//	log the library version mismatch
			log.debug(messages[3] + mismatch.getName() + messages[8] + mismatch.getRequiredVersion() + messages[5] + mismatch.getFoundVersion());
			// With skip set, only the first mismatch is logged; the dialog below still receives
			// the full list.
			if (skip)
				break;
		}

		//	show the mismatches to the user unless disabled by the preference
		PreferenceStore store = PreferenceStore.getInstance();
		// The preference named by messages[0] defaults to false when it is absent, so the dialog
		// appears whenever at least one mismatch was found and the user has not stored true.
		if (!store.getBooleanOrDefault(messages[0], false) && mismatches.size() > 0)
		{
			//	display the library version mismatches in dialog
			BaseApplication application = BaseApplication.getInstance();
			DetailsDialog dialog = new DetailsDialog(application.getFrame(), mismatches);
			dialog.showModal();
		}

		//	invert the shared flag when the action flag is set
		if (BaseAction.toggled)
			SoundFile.verifyFlag = !skip;
	}

	/**
	 * A one-character input has that character XORed with 92 before decodeString runs, and longer
	 * inputs pass through unchanged.
	 */
	private static char[] decodeChars(String s)
	{
		char[] arrayOfChar = s.toCharArray();
		if (arrayOfChar.length == 1)
			arrayOfChar[0] = (char) (arrayOfChar[0] ^ 92);
		return arrayOfChar;
	}

	/**
	 * Each character is XORed with one of five keys chosen by its index mod 5, and the result is
	 * interned so equal texts share one instance.
	 */
	private static String decodeString(char[] arrayOfChar)
	{
		for (int i = 0, m = arrayOfChar.length; i < m; i++)
			arrayOfChar[i] = (char) (arrayOfChar[i] ^ (i % 5 == 0 ? 12 : (i % 5 == 1 ? 59 : (i % 5 == 2 ? 42 : (i % 5 == 3 ? 93 : 92)))));
		return (new String(arrayOfChar)).intern();
	}

	static
	{
		// Index 0 is the preference key, indexes 1, 2, 4, 6 and 7 name libraries, and 3, 5 and 8
		// join the parts of the debug log line.
		String[] strings = new String[9];

		strings[0] = decodeString(decodeChars(""));
		strings[1] = decodeString(decodeChars(""));
		strings[2] = decodeString(decodeChars(""));
		strings[3] = decodeString(decodeChars(""));
		strings[4] = decodeString(decodeChars(""));
		strings[5] = decodeString(decodeChars(""));
		strings[6] = decodeString(decodeChars(""));
		strings[7] = decodeString(decodeChars(""));
		strings[8] = decodeString(decodeChars(""));
		messages = strings;

		log = LoggerFactory.getLogger(decodeString(decodeChars("")));
	}
}
