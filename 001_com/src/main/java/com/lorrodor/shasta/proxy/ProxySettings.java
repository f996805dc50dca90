/*
 * Singleton that decides which HTTP proxy the JVM uses and whether it needs credentials. Creating
 * the instance runs loadSettings, which reads the preference store (migrating a legacy layout if
 * one is found), picks either the stored manual proxy or one found by detectSystemProxy, writes
 * host and port into system properties, and probes for a 407 answer through fetchAuthHeader. When
 * a probe reports that authentication is required, authenticate keeps showing ProxyLoginDialog
 * until a probe with the entered credentials succeeds or the user cancels. It then saves and
 * notifies ProxyListeners. The public static guard flag is read by several methods here and in
 * ProxyLoginDialog, and saveSettings flips it based on BaseAction.toggled.
 */
package com.lorrodor.shasta.proxy;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.StringDecoder;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringUtils2;

import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jdom.Element;

public final class ProxySettings {

    /**
     * Preference keys and the element name are decoded once, while the class initializes.
     */
    private static final String        enabledKey
    	= decode(toChars(""));
    private static final String        passwordKey
    	= decode(toChars(""));
    private static final String        savePasswordKey
    	= decode(toChars(""));
    private static final String        hostKey
    	= decode(toChars(""));
    private static final String        portKey
    	= decode(toChars(""));
    private static final String        elementName
    	= decode(toChars(""));
    private static final String        userKey
    	= decode(toChars(""));

    /**
     * Decoded constants used as property names, URLs, log texts and resource keys. Code elsewhere
     * addresses them by position, so inserting, removing or reordering an entry changes every
     * later index.
     */
    private static final String[]      strings
	    = new String[] {
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars("")),
    		decode(toChars(""))
	    };

    protected static Logger       LOG                    = LoggerFactory.getLogger(decode(toChars("")));

    /**
     * Static fields initialize in textual order, and the constructor already uses the keys, the
     * strings table and LOG. INSTANCE must therefore stay below them, or the first call to
     * getInstance would run loadSettings while those fields are still null.
     */
    private static final ProxySettings INSTANCE               = new ProxySettings();
    
    /**
     * Set when enabled changes or setSettings sees a different config. notifyRestartIfChanged
     * reads it, and only authenticate clears it.
     */
    private boolean                dirty                  = false;
    
    /**
     * True selects system proxy detection and false selects the manually stored host and port. The
     * stored value defaults to true.
     */
    private boolean                enabled;
    private boolean                savePassword;

    /**
     * REQUIRED is only ever set when settings is non-null, which lets authenticate dereference
     * settings inside its loop.
     */
    private ProxyAuthState         authState;
    /**
     * Header text captured by the last probe that asked for authentication. It is shown as the
     * message argument of the login dialog.
     */
    private String                 authHeader;
    
    private ProxyConfig            settings;
    
    /**
     * Unsynchronized list with no duplicate check, so a listener added twice is notified twice.
     */
    private List<ProxyListener>    listeners              = new LinkedList<ProxyListener>();
    
    /**
     * Read at entry by setSettings, saveSettings, authenticate, notifyListeners and
     * ProxyLoginDialog.createContent to alter their flow. saveSettings may invert it.
     */
    public static boolean 		   guard;

    public static ProxySettings getInstance() {
        return INSTANCE;
    }

    /**
     * Settings are loaded before the preference listener is registered, so the listener only sees
     * events that occur after construction.
     */
    private ProxySettings() {
        loadSettings();
        
        // register listeners
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.addListener(new ProxyPreferenceListener(this));
    }
    
    public void addListener(ProxyListener listener) {
        listeners.add(listener);
    }
    
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only a real change marks the settings dirty. Setting the current value again leaves the flag
     * as it is.
     */
    public void setEnabled(boolean b) {
        if (b != enabled) {
            dirty = true;
        }
        enabled = b;
    }
    
    public ProxyConfig getSettings() {
        return settings;
    }

    /**
     * With guard false: null to value stores the value and marks dirty, value to null clears it
     * and marks dirty, value to value marks dirty only when equals reports a difference but always
     * keeps the new reference, and null to null does nothing. With guard true, the first two
     * branches fall through to the later checks.
     */
    public void setSettings(ProxyConfig value) {
    	boolean succumb = guard;
        // only set dirty when value changes
        if (this.settings == null && value != null) {
            this.settings = value;
            dirty = true;
            if (!succumb)
            	return;
        }
        if (this.settings != null && value == null) {
                this.settings = null;
                dirty = true;
                if (!succumb)
                	return;
        }
        if (this.settings != null && value != null) {
                if (!this.settings.equals(value)) {
                        dirty = true;
                }
                this.settings = value;
        }
    }

    public boolean isSavePassword() {
        return savePassword;
    }

    /**
     * Unlike setEnabled, this never marks the settings dirty.
     */
    public void setSavePassword(boolean b) {
        savePassword = b;
    }

    public void loadSettings() {
        // Proxy and credential properties left by an earlier load, along with the default
        // Authenticator, are removed first, so a reload starting without a config does not leave
        // the old proxy active.
        Properties          sysProps                = System.getProperties(); 
        sysProps.remove(strings[26]);
        sysProps.remove(strings[27]);
        sysProps.remove(strings[21]);
        sysProps.remove(strings[14]);
        sysProps.remove(strings[9]);
        Authenticator.setDefault(null); 
        
        // migrate settings to shasta preference store if necessary
        PreferenceStore     store                   = PreferenceStore.getInstance();
        // Migration runs only when the legacy attribute exists. If the new enabled key is missing
        // too, legacy values are converted. Otherwise only the legacy attributes on the element
        // are removed.
        if (store.getAttribute(strings[24]) != null) {
            if (store.getAttribute(enabledKey) == null) {
                // enabled setting
                boolean         emulatorEnabled     = store.getBooleanOrDefault(strings[24], false);
                // save password setting
                boolean         emulatorSavePassword
                                                    = store.getBooleanOrDefault(strings[29], false);
                // migrate attributes
                Element         element             = store.getElement(elementName);
                if (element != null) {
                    // clear old format attributes
                    element.removeAttribute(strings[28]);
                    element.removeAttribute(strings[30]);
                    // clear disabled proxy server settings
                    if (!emulatorEnabled) {
                        element.removeAttribute(hostKey);
                        element.removeAttribute(portKey);
                    }
                    // clear disabled Proxy credentical
                    if (!emulatorEnabled || !emulatorSavePassword) {
                        element.removeAttribute(userKey);
                        element.removeAttribute(passwordKey);
                    }
                    // store boolean values
                    store.setBoolean(enabledKey, !emulatorEnabled);
                    store.setBoolean(savePasswordKey, emulatorSavePassword);
                }
            } else {
                Element         element             = store.getElement(elementName);
                if (element != null) {
                    // clear old format attributes
                    element.removeAttribute(strings[28]);
                    element.removeAttribute(strings[30]);
                }
            }
        }
        
        // populate settings
        enabled             = store.getBooleanOrDefault(enabledKey, true);
        savePassword        = store.getBooleanOrDefault(savePasswordKey, true);
        
        // init state with 'not required'
        authState           = ProxyAuthState.NOT_REQUIRED;
        // detect proxy settings based on environment 
        if (!enabled) {
            // use manual proxy settings from properties
            String          host                = store.getStringOrDefault(hostKey, "");
            int             port                = store.getIntOrDefault(portKey, 0);
            // An empty stored host builds no config, and the port alone is never used.
            if (!StringUtils2.isEmpty(host)) {
            	settings       = new ProxyConfig();
            	settings.setHost(host);
            	settings.setPort(port);
            }
        } else {
            // use auto-detected system proxy settings
            settings       = detectSystemProxy();
        }
        
        // setup proxy settings if available
        if (settings != null) {
            // setup user if save password is enabled
            if (savePassword) {
                // The stored password is decrypted with decryptAlternate. saveSettings writes it
                // through StringDecoder.decode.
                settings.setUser(store.getStringOrDefault(userKey, ""));
                settings.setPassword(StringDecoder.decryptAlternate(store.getStringOrDefault(passwordKey, "")));
            }
            // setup these system parameters
            sysProps.put(strings[26], settings.getHost());
            sysProps.put(strings[27], Integer.toString(settings.getPort()));
            LOG.debug(strings[25] + settings.getHost() + strings[31] + settings.getPort());
            // check auth header each time
            String      header                      = fetchAuthHeader();
            if (header != null) {
            	authState       = ProxyAuthState.REQUIRED;
                authHeader      = header;
            } else {
                authState       = ProxyAuthState.NOT_REQUIRED;
                authHeader      = null;
            }
        }

    }

    /**
     * Writes the flags and the current config to the preference store, then may invert guard. It
     * runs from the preference listener and after a successful authenticate.
     */
    public void saveSettings() {
		boolean             succumb                 = guard;
        // use shasta preference store to persist settings
        PreferenceStore     store                   = PreferenceStore.getInstance();
        // store boolean values
        store.setBoolean(enabledKey, enabled);
        store.setBoolean(savePasswordKey, savePassword);
        // With settings null, the stored host, port, user and password are blanked, and the block
        // is left when guard is false.
        storing: {
        // clear old manual proxy settings
        if (settings == null) {
            store.setString(hostKey, "");
            store.setInt(portKey, 0);
            store.setString(userKey, "");
            store.setString(passwordKey, "");
			if (!succumb)
				break storing;
        }
        // store new proxy settings : host & port
        store.setString(hostKey, settings.getHost());
        store.setInt(portKey, settings.getPort());
        // store new Proxy credential : user & password
        if (savePassword) {
            // only store user and password when save password is enabled
            if (settings.getUser() != null) {
                store.setString(userKey, settings.getUser());
            }
            // put encoded password to store
            if (settings.getPassword() != null) {
                // The password is written through StringDecoder.decode rather than as plain text.
                store.setString(passwordKey, StringDecoder.decode(settings.getPassword()));
            }
        }
        }
        // toggle guard
		if (BaseAction.toggled)
			guard = !succumb;
    }

    public void notifyRestartIfChanged() {
        // Only an info dialog is shown, and the flag is not reset here.
        if (dirty) {
            Dialogs.showInfo(QResourceManager.getInstance().getString(strings[23]));
        }
    }
    
    /**
     * Loops while the last probe asked for authentication. Each pass removes the credential
     * properties and the Authenticator, asks for credentials and probes again. A successful probe
     * ends the loop with state AUTHENTICATED. Cancelling, or guard being true, ends it with the
     * state still REQUIRED.
     */
    public void authenticate() {
    	boolean             succumb                 = guard;
        Properties          sysProps                = System.getProperties();
        ProxyLoginDialog    dialog                  = null;
        while (authState == ProxyAuthState.REQUIRED) {
        	// clear auth props
	        sysProps.remove(strings[21]);
	        sysProps.remove(strings[14]);
	        sysProps.remove(strings[9]);
	        Authenticator.setDefault(null);
	        // discard save password option
     	   	savePassword            = false;
        
	        if (succumb)
	        	break;
	        // show login dialog for proxy credentials input
	        if (dialog == null) {
	            // Created once and reused on every retry, so earlier input stays in the fields.
	            dialog = new ProxyLoginDialog(BaseApplication.getInstance().getFrame(), authHeader, settings.getHost());
	        }
	        if (!dialog.showModal())
	        	break;
	        // setup proxy user & password received from dialog
	        settings.setUser(dialog.getUsername());
	        settings.setPassword(dialog.getPassword());
	        // persist save password setting
	        savePassword        = dialog.isSavePassword();
	        
	        LOG.debug(strings[22] + settings.getUser());
	        // authenticate proxy with the new user & password we gathered
	        // mark as authenticated if it works
	        if (fetchAuthHeader() == null) {
	            authState       = ProxyAuthState.AUTHENTICATED;
	            saveSettings();
	            // trigger proxy changed notification
	            notifyListeners();
	        }
    	}
        if (dialog != null) {
            dialog.dispose();
        }
        // Cleared on every exit path, including cancel, so a later notifyRestartIfChanged shows
        // nothing until another change.
        dirty               = false;
    }

    /**
     * Probes a fixed URL through the configured proxy and returns a header text when the response
     * code is 407, otherwise null. Credential properties and a ProxyAuthenticator are installed
     * only when both user and password are non-empty.
     */
    private String fetchAuthHeader() {
        String              header                  = null;
        
        LOG.debug(strings[8]);
        
        /* check proxy authentication requirement */
        // setup system parameters for pre-auth
        Properties          sysProps                = System.getProperties();
        if (settings != null && !StringUtils2.isEmpty(settings.getUser()) && !StringUtils2.isEmpty(settings.getPassword())) {
            sysProps.put(strings[21], strings[20]);
            sysProps.put(strings[14], settings.getUser());
            sysProps.put(strings[9], settings.getPassword());
            Authenticator.setDefault(new ProxyAuthenticator(this));
        }
        try {
        	URL                 url                     = new URL(strings[15]);
        	LOG.debug(strings[11] + url);
        	// open url connection
        	HttpURLConnection   urlConn                 = (HttpURLConnection) url.openConnection();
        	// check proxy authentication requirement
        	int             respCode                    = urlConn.getResponseCode();
        	LOG.debug(strings[6] + respCode);
        	if (respCode == 407) {
        		// requires proxy authentication
        		header      = strings[3];
        		// print headers
                Map<String, List<String>>   respHeaders = urlConn.getHeaderFields();
                if (respHeaders == null) {
                	LOG.debug(strings[16]);
                } else {
                    LOG.debug(strings[1]);
                    for (String key : respHeaders.keySet()) {
                    	LOG.debug(strings[19] + key);
                        List<String>    values          = respHeaders.get(key);
                        if (values != null) {
                            for (String value : values) {
                            	LOG.debug(strings[18] + value);
                            }
                        }
                    }
                    // print header values
                    LOG.debug(strings[12]);
                    // Only the first value of the named header is used, and any further values are
                    // only logged.
                    List<String>        values          = respHeaders.get(strings[5]);
                    if (values == null) {
                            LOG.debug(strings[2]);
                    } else if (values.size() > 0) {
                        LOG.debug(strings[13]);
                        header      = values.get(0);
                        // strip the header prefix
                        if (header.startsWith(strings[10])) {
                        	LOG.debug(strings[4]);
                            // Exactly 12 characters are removed, whatever the length of the
                            // matched prefix.
                            header = header.substring(12);
                        }
                    }
                }
        	}
        } catch (Exception ex) {
            LOG.error(strings[7], ex);
        }
        
        if (header == null) {
        	LOG.debug(strings[0]);
        } else {
        	LOG.debug(strings[17]);
        }
        
        return header;
    }
    
    private void notifyListeners() {
		boolean             succumb                 = guard;
        // When guard is true, only the first registered listener is called.
        for (ProxyListener listener : listeners) {
                listener.onProxyChanged();
				if (succumb)
					break;
        }
    }

	private ProxyConfig detectSystemProxy() {
		LOG.debug(strings[33]);

		// The property is set before asking ProxySelector and set to another value after, so the
		// change only spans this lookup.
		System.getProperties().setProperty(strings[40], strings[20]);

		ProxyConfig proxy = null;

		URI uri = null;
		try {
			uri = new URI(strings[38]);
		} catch (Exception ex) {
			LOG.error(strings[34], ex);
		}
		List<Proxy> proxies = ProxySelector.getDefault().select(uri);
		// The first proxy with a non-null address wins, and the others are only logged. A direct
		// connection has no address and is skipped.
		for (Proxy p : proxies) {
			LOG.debug(strings[35] + p);
			InetSocketAddress addr = (InetSocketAddress) p.address();
			if (addr != null) {
				LOG.debug(strings[36] + addr);
				if (proxy == null) {
					proxy = new ProxyConfig();
					// getHostName may perform a reverse DNS lookup when the address holds only an
					// IP.
					proxy.setHost(addr.getHostName());
					proxy.setPort(addr.getPort());
				}
			}
		}

		System.setProperty(strings[40], strings[39]);

		if (proxy == null) {
			LOG.debug(strings[32]);
		} else {
			LOG.debug(strings[37] + proxy.getHost());
		}

        return proxy;
    }


	/**
	 * Package-level access point that lets ProxyAuthenticator read the private config at the
	 * moment credentials are requested.
	 */
	static ProxyConfig settingsOf(ProxySettings owner) {
		return owner.settings;
	}

    /**
     * Same scheme as in ProxyLoginDialog but with different mask values, so a one-character input
     * ends up XORed with both 0x7F and 0x48.
     */
    private static char[] toChars(String s) {
    	// single-character strings get an extra XOR
   		char[] ca = s.toCharArray();
    	if (ca.length == 1) {
    		ca[0] ^= 0x7F;
    	}
    	return ca;
    }

    /**
     * The array is modified in place, and the interned result is shared by equal constants.
     */
    private static String decode(char[] ca) {
    	// XOR each character with a repeating five-value key
    	for (int i = 0, len = ca.length; i < len; i ++) {
    		char mask;
    		switch (i % 5) {
	            case 0: mask = 0x48; break;
	            case 1: mask = 0x79; break;
	            case 2: mask = 0x55; break;
	            case 3: mask = 0x32; break;
	            default: mask = 0x7F;
    		}
    		ca[i] = (char) (ca[i] ^ mask);
    	}
    	return new String(ca).intern();
    }

}
