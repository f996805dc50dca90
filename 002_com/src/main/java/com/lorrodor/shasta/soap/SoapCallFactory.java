/*
 * Builds Apache SOAP Call objects for a target object URI with one fixed encoding style, each tied
 * to a transport. The one-argument createCall makes a fresh Session per call, with proxy settings
 * copied from the LoginSettings singleton.
 */
package com.lorrodor.shasta.soap;

import com.lorrodor.shasta.app.LoginSettings;
import com.lorrodor.shasta.util.StringUtils2;

import org.apache.soap.rpc.Call;
import org.apache.soap.transport.SOAPTransport;

public class SoapCallFactory {

    private static final String encodingStyle;

    /**
     * encodingStyle is built once at class load by XORing each character with a key chosen by its
     * position modulo 5, and the same value is set on every Call.
     */
    static 
{
        char ac[] = "".toCharArray();
        int j = ac.length;
        for(int i = 0; i < j; i++)
        {
            char c = ac[i];
            byte byte0;
            switch(i % 5)
            {
            case 0:
                byte0 = 46;
                break;

            case 1:
                byte0 = 18;
                break;

            case 2:
                byte0 = 5;
                break;

            case 3:
                byte0 = 70;
                break;

            default:
                byte0 = 35;
                break;
            }
            ac[i] = (char)(c ^ byte0);
        }

        String s = (new String(ac)).intern();
        encodingStyle = s;
    }

    public static Call createCall (String s) {
        return createCall(s, createTransport());
    }

    /**
     * This accepts any SOAPTransport, so a configured Session can be reused across calls to keep
     * its cookies.
     */
    public static Call createCall (String s, SOAPTransport soaptransport) {
        Call call = new Call();
        call.setTargetObjectURI(s);
        call.setEncodingStyleURI(encodingStyle);
        call.setSOAPTransport(soaptransport);
        return call;
    }

    public static Session createTransport () {
        Session session = new Session();
        configureTransport(session);
        return session;
    }

    /**
     * Copies proxy settings only when LoginSettings is enabled. getUserName supplies the proxy
     * host and getServer the proxy user name. Empty strings and a port of -1 leave the Session's
     * current values, such as port 80, in place. Credentials are copied only when isSavePassword
     * is true. Nothing is ever cleared, so a reused Session keeps earlier values.
     */
    public static void configureTransport (Session session) {
        if (LoginSettings.getInstance().isEnabled()) {
            String s = LoginSettings.getInstance().getUserName();
            if (!StringUtils2.isEmpty(s)) {
                session.setProxyHost(s);
            }
            int i = LoginSettings.getInstance().getPort();
            if (i != -1) {
                session.setProxyPort(i);
            }
            if (LoginSettings.getInstance().isSavePassword()) {
                String s1 = LoginSettings.getInstance().getServer();
                if (!StringUtils2.isEmpty(s1)) {
                    session.setProxyUsername(s1);
                }
                String s2 = LoginSettings.getInstance().getPassword();
                if (!StringUtils2.isEmpty(s2)) {
                    session.setProxyPassword(s2);
                }
            }
        }
    }
}
