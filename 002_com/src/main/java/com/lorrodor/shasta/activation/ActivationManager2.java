/*
 * Holds one shared ActivationProperties for the process. It is loaded lazily from an encrypted
 * file in the cache directory. It is saved whenever setConfig receives a non-null value, and again
 * when the application reports mode 1. Read and write failures are logged and swallowed, so
 * callers always get a config object, possibly with only default values.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ChangeListener2;
import com.lorrodor.shasta.app.ModeEvent;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.LogUtil;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class ActivationManager2 {

	private static final String FILE_NAME = decode(prepare(""));

	private static final String[] decodedStrings = {
		decode(prepare("")),
	    decode(prepare("")),
	    decode(prepare(""))
	};

	private static final Logger LOG = LogUtil.getLogger(decode(prepare("")));
	/**
	 * The instance is created before cipher is assigned. The constructor only registers a
	 * listener, and cipher is first read in loadConfig or saveConfig.
	 */
	private static ActivationManager2 instance = new ActivationManager2();
	private static final CryptoHelper cipher = new CryptoHelper(decodedStrings[2].getBytes());

	public static ActivationManager2 getInstance() {
		return instance;
	}

	private ActivationProperties config;

	private ActivationManager2() {
		Application.getInstance().addListener(new ChangeListener2() {
			@Override
			public void onStateChanged(ModeEvent event) {
				// Only mode 1 triggers a save, and nothing is written if the config was never
				// loaded or set.
				if (event.getMode() == 1) {
					if (config != null) saveConfig(config);
				}
			}
		});
	}

	public ActivationProperties getConfig() {
		// The first call reads the file. Later calls return the cached object, even if the file
		// has changed on disk since then.
		if (config == null) {
			config = loadConfig();
		}
		return config;
	}

	public void setConfig(ActivationProperties config) {
		this.config = config;
		// Passing null clears the cache without writing anything, so the next getConfig reloads
		// from disk.
		if (this.config != null) saveConfig(this.config);
	}

	private ActivationProperties loadConfig() {
		ActivationProperties config = new ActivationProperties();
		File file = new File(QSystemUtilities.getCacheDirectory(), FILE_NAME);
		if (file.exists()) {
			InputStream stream = null;
			try {
				stream = new FileInputStream(file);
				// The file stream is wrapped in a decrypting stream, so load reads plain
				// properties text.
				stream = cipher.decryptStream(stream);
				config.load(stream);
			} catch (Exception e) {
				// On any failure, the defaults and any fields set before the failure are kept and
				// returned.
				LOG.error(decodedStrings[0], e);
			} finally {
				StreamUtils.closeInput(stream);
			}
		}
		return config;
	}

	private void saveConfig(ActivationProperties config) {
		OutputStream stream = null;
		try {
			File file = new File(QSystemUtilities.getCacheDirectory(), FILE_NAME);
			// Opening the FileOutputStream truncates the existing file before the encrypted
			// content is written.
			stream = new FileOutputStream(file);
			stream = cipher.encryptStream(stream);
			config.store(stream);
		} catch (Exception e) {
			LOG.error(decodedStrings[1], e);
		} finally {
			StreamUtils.closeOutput(stream);
		}
	}


	// Flips the first character of short literals before the XOR decoding.
	private static char[] prepare(String string) {
		char[] buffer = string.toCharArray();
		// A single-character input is XORed twice, first with 50 here and then with 62 in decode.
		// For example, 'A' (65) becomes 115 and then 77.
		if (buffer.length == 1) buffer[0] ^= 50;
		return buffer;
	}

	// Decodes an obfuscated string literal with a rolling XOR key.
	private static String decode(char[] buffer) {
		// The key repeats every five characters, so index 5 uses the same key as index 0. Applying
		// the same XOR again restores the input.
		for (int i = 0; i < buffer.length; i ++) {
			switch (i % 5) {
				case 0: buffer[i] ^= 62; break;
				case 1: buffer[i] ^= 62; break;
				case 2: buffer[i] ^= 112; break;
				case 3: buffer[i] ^= 105; break;
				default: buffer[i] ^= 50;
			}
		}
		return new String(buffer).intern();
	}
}
