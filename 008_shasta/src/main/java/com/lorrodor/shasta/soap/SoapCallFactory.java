/*
 * Builds Apache SOAP Call objects bound to a transport; the one-argument createCall makes a fresh
 * ActivationCallContext through createTransport, which copies the ProxySettings singleton's proxy
 * values into it first.
 */
package com.lorrodor.shasta.soap;

import com.lorrodor.shasta.config.ProxySettings;
import com.lorrodor.shasta.util.StringUtils2;

import org.apache.soap.rpc.Call;
import org.apache.soap.transport.SOAPTransport;

public class SoapCallFactory {

    /**
     * SOAP encoding style to be used in the SOAP envelope.
     * 
     */
    private static final String encodingStyleUri = "";

    public static Call createCall(String targetObjectUri) {
        return createCall(targetObjectUri, createTransport()); 
    }

    /**
     * The given transport is attached as is, without any proxy configuration.
     */
    public static Call createCall(String targetObjectUri, SOAPTransport soapTransport) {
        Call soapCall = new Call();
        soapCall.setTargetObjectURI(targetObjectUri);
        soapCall.setEncodingStyleURI(encodingStyleUri);
        soapCall.setSOAPTransport(soapTransport);
        return soapCall;
    }

    public static ActivationCallContext createTransport() {
        ActivationCallContext soapTransport = new ActivationCallContext();
        configureTransport(soapTransport);
        return soapTransport;
    }

    /**
     * Nothing changes unless the proxy is enabled, so the transport keeps its constructor defaults
     * such as port 80; a null or empty host, a port of -1, or empty credentials also leave the
     * matching field as it was.
     */
    public static void configureTransport(ActivationCallContext soapTransport) {
        if (ProxySettings.getInstance().isEnabled()) {
            String proxyHost = ProxySettings.getInstance().getHost();
            if (!StringUtils2.isEmptyOrNull(proxyHost)) {
                soapTransport.setProxyHost(proxyHost);
            }
            int proxyPort = ProxySettings.getInstance().getPort();
            if (proxyPort != -1) {
                soapTransport.setProxyPort(proxyPort);
            }
            // User and password are checked separately, so a user can be set without a password.
            if (ProxySettings.getInstance().isAuthEnabled()) {
                String username = ProxySettings.getInstance().getUser();
                if (!StringUtils2.isEmptyOrNull(username)) {
                    soapTransport.setProxyUsername(username);
                }
                String password = ProxySettings.getInstance().getPassword();
                if (!StringUtils2.isEmptyOrNull(password)) {
                    soapTransport.setProxyPassword(password);
                }
            }
        }
    }

}
