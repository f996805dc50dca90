/*
 * Builds Apache SOAP Call objects wired to a SoapConnection transport that is configured from the
 * current proxy settings. The one-argument createCall makes a fresh transport for each call.
 * Callers that want to reuse a transport or attach progress listeners can pass their own transport
 * to the two-argument form.
 */
package com.lorrodor.shasta.soap;

import com.lorrodor.shasta.proxy.ProxyConfig;
import com.lorrodor.shasta.proxy.ProxySettings;
import com.lorrodor.shasta.util.StringUtils2;

import org.apache.soap.rpc.Call;
import org.apache.soap.transport.SOAPTransport;

public final class CallFactory {

    public static int counter = 0;

    private static final String encodingStyle;

    static {
        encodingStyle = "".intern();
    }

    public static Call createCall(String id) {
        return createCall(id, createTransport());
    }

    /**
     * Sets the target object URI to id and applies the shared encoding style. The given transport
     * is attached as it is, without calling configure.
     */
    public static Call createCall(String id, SOAPTransport transport) {
        Call call = new Call();

        call.setTargetObjectURI(id);
        call.setEncodingStyleURI(encodingStyle);
        call.setSOAPTransport(transport);

        return call;
    }

    public static SoapConnection createTransport() {
        SoapConnection transport = new SoapConnection();

        configure(transport);

        return transport;
    }

    public static void configure(SoapConnection transport) {
        //~ Add proxy info

        ProxySettings settings = ProxySettings.getInstance();

        ProxyConfig proxy = settings.getSettings();

        // With no proxy configuration, the transport keeps its constructor defaults, such as port
        // 80. Empty strings and a port of -1 count as unset, so each value overrides a default
        // only when it is present. The host becomes the transport's target URI, which send passes
        // to HTTPUtils.post.
        if (proxy != null) {
            String host = proxy.getHost();

            if (!StringUtils2.isEmpty(host)) {
                transport.setTargetUri(host);
            }

            int port = proxy.getPort();

            if (port != -1) {
                transport.setPort(port);
            }

            String username = proxy.getUser();

            if (!StringUtils2.isEmpty(username)) {
                transport.setProxyUser(username);
            }

            String password = proxy.getPassword();

            if (!StringUtils2.isEmpty(password)) {
                transport.setProxyPassword(password);
            }
        }
    }
}
