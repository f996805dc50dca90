/*
 * Supplies the JDK's default authentication callback with the user and password held in the owning
 * ProxySettings' current config, read again on every request.
 */
package com.lorrodor.shasta.proxy;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class ProxyAuthenticator extends Authenticator {

	final ProxySettings manager;
	
	ProxyAuthenticator(ProxySettings owner) {
		manager = owner;
	}

	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(ProxySettings.settingsOf(manager).getUser(), ProxySettings.settingsOf(manager).getPassword().toCharArray());
	}

}
