/*
 * Keeps one shared ActivationConfig that is read lazily from an encrypted file in the cache
 * directory and written back through the same cipher whenever a non-null config is set. getConfig
 * loads on first use and setConfig saves at once. The listener registered in the constructor
 * reaches the current config and the save path through the two package-level helpers. Read and
 * write errors are logged, never thrown.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class ActivationConfigStore 
{
	private static final Logger LOGGER;

	private static final String configFileName;

	private static final String[] strings;

	private static ActivationConfigStore instance;

	private static final CryptoHelper cipher;

	// XOR key used to decode the obfuscated strings
	private static final char[] xorKey;

	static
	{
		xorKey = 
			new char[] {'[', 'R', 'E', 'u', '\n'};
	}

	static 
	{
		configFileName = fromXorChars(toXorChars("")).intern();

		// strings[0] is the save error message, strings[1] the load error message, and strings[2]
		// supplies the cipher key bytes.
		strings = new String[] 
		{
			fromXorChars(toXorChars("")).intern(),
			fromXorChars(toXorChars("")).intern(),
			fromXorChars(toXorChars("")).intern()
		};		

		LOGGER = LoggerFactory.getLogger(fromXorChars(toXorChars("")).intern());
		// The constructor registers a listener with Application, so Application must be usable
		// before this class initializes.
		instance = new ActivationConfigStore();
		
		cipher =
			new CryptoHelper(strings[2].getBytes());
	}
	
	public static ActivationConfigStore getInstance() 
	{
		return instance;
	}

	private ActivationConfig config;

	private ActivationConfigStore()
	{
		Application.getInstance().addListener(new ActivationConfigListener(this));
	}

	public ActivationConfig getConfig()
	{
		// loadConfig never returns null, so the file is read only once unless setConfig(null)
		// clears the cache.
		if(config == null)
			config = loadConfig();

		return config;
	}

	public void setConfig(ActivationConfig config) 
	{
		this.config = config;
		if(this.config != null)
			saveConfig(this.config);
	}
	
	private ActivationConfig loadConfig()
	{
		ActivationConfig config = new ActivationConfig();

		File file = new File(QSystemUtilities.getCacheDir(), configFileName);
		// A missing file yields defaults: enabled is true and the other fields are null.
		if(!file.exists())
			return config;

		InputStream stream = null;
		try
		{
			stream = new FileInputStream(file);
			// Reassigning stream means the finally block closes the decrypting wrapper rather than
			// the raw file stream.
			stream = cipher.createDecryptStream(stream);
			
			config.load(stream);
		}
		catch(Exception err)
		{
			// On failure the returned config may be partly filled, because ActivationConfig.load
			// sets fields one by one.
			LOGGER.error(strings[1], err);
		}
		finally
		{
			StreamUtils.closeQuietly(stream);
		}

		return config; 
	}

	private void saveConfig(ActivationConfig config) 
	{
		OutputStream stream = null;
		try
		{
			File file = new File(QSystemUtilities.getCacheDir(), configFileName);
			stream = new FileOutputStream(file);
			stream = cipher.createEncryptStream(stream); 
			
			config.store(stream);
		}
		catch(Exception err)
		{
			LOGGER.error(strings[0], err);
		}
		finally
		{
			StreamUtils.flushAndCloseQuietly(stream);
		}
	}

	// Package access to the current config for ActivationConfigListener
	static ActivationConfig getLoadedConfig(ActivationConfigStore store)
	{
		return store.config;
	}

	static void storeConfig(ActivationConfigStore store, ActivationConfig config)
	{
		store.saveConfig(config);
	}
	
		/**
		 * Only a one-character string is changed: its char is XORed with 10, and longer input
		 * passes through unchanged.
		 */
		private static char[] toXorChars(String str)
		{
			char[] result = str.toCharArray();
			if(result.length == 1)
				result[0] ^= 10;
			
			return result;
		}

		private static String fromXorChars(char[] chars)
		{
			// The key repeats every five chars; index 6 uses xorKey[6 % 5], which is 'R'.
			for(int i = 0; i < chars.length; i++)
				chars[i] ^= xorKey[i % xorKey.length];
			
			return new String(chars).intern(); 
		}
}
