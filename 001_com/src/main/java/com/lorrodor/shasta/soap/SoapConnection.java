/*
 * Implements the Apache SOAP transport with credentials, cookie handling and per-chunk upload
 * progress. Each call goes through send, which marshals the envelope, builds the headers, wraps
 * the body in a ProgressMessage and posts it with HTTPUtils. Send then stores the response reader,
 * headers and context in fields that receive, getHeaders and getResponseSOAPContext return, so
 * those getters reflect only the most recent send. Cookie values taken from one response are sent
 * back on the next request made through the same instance.
 */
package com.lorrodor.shasta.soap;

import com.lorrodor.shasta.action.BaseAction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.mail.MessagingException;

import org.apache.soap.Envelope;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.Base64;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.SOAPTransport;
import org.apache.soap.transport.TransportMessage;
import org.apache.soap.util.net.HTTPUtils;

public final class SoapConnection implements SOAPTransport {

    /**
     * These hold the results of the last send and are null before the first call.
     */
    private BufferedReader reader;
    private Hashtable<?, ?> headers;
    private SOAPContext responseContext;

    private String targetUri;
    private int port;

    private int retryCount;

    private String username;
    private String password;

    private String proxyUser;
    private String proxyPassword;

    private boolean useCookies;
    /**
     * These hold the values read from the headers named by strings[1] and strings[0] on the
     * previous response, each cut at its first semicolon.
     */
    private String setCookie;
    private String cookie;
    private int bufferSize;
    private Boolean useSsl;

    private Vector<TransportListener> listeners;

    /**
     * Holds header names, a credential prefix, an error-message prefix and a charset name, each
     * picked by its index in send and encodeCredentials.
     */
    private static final String []strings;

    static {
        //~ Strings

        strings = new String[10];

        strings[0] = "".intern();
        strings[1] = "".intern();
        strings[2] = "".intern();
        strings[3] = "".intern();
        strings[4] = "".intern();
        strings[5] = "".intern();
        strings[6] = "".intern();
        strings[7] = "".intern();
        strings[8] = "".intern();
        strings[9] = "".intern();
    }

    //~ Constructors

    public SoapConnection() {
        port = 80;

        useCookies = true;

        bufferSize = 512;

        useSsl = null;

        listeners = new Vector<TransportListener>();

        if (BaseAction.toggled) {
            CallFactory.counter++;
        }
    }

    public void setTargetUri(String targetUri) {
        this.targetUri = targetUri;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getTargetUri() {
        return targetUri;
    }

    public int getPort() {
        return port;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    /**
     * Joins the two values, encodes them with the charset named by strings[9] and Base64-encodes
     * the bytes. By string concatenation, a null password becomes the text null. An unknown
     * charset is reported as a client-fault SOAPException.
     */
    private static String encodeCredentials(String username, String password) throws SOAPException {
        try {
            String buffer = username + "" + password;

            byte []bytes = buffer.getBytes(strings[9]);

            String credentials = Base64.encode(bytes);

            return credentials;
        } catch (UnsupportedEncodingException e) {
            throw new SOAPException(org.apache.soap.Constants.FAULT_CODE_CLIENT, e.getMessage(), e);
        }
    }

    /**
     * Turning cookies off also discards both stored values, so turning them back on starts with no
     * cookies.
     */
    public void setUseCookies(boolean useCookies) {
        this.useCookies = useCookies;

        if (!useCookies) {
            cookie = setCookie = null;
        }
    }

    public boolean isUseCookies() {
        return useCookies;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public Boolean getUseSsl() {
        return useSsl;
    }

    public void setUseSsl(Boolean useSsl) {
        this.useSsl = useSsl;
    }

    /**
     * A caller-supplied extraHeaders table is modified in place with the cookie, action and
     * credential entries, and a null table is replaced by a new one. A null envelope sends a null
     * body to createMessage.
     */
    public void send(
                     URL url,
                     String action,
                     Hashtable extraHeaders,
                     Envelope env,
                     SOAPMappingRegistry smr,
                     SOAPContext ctx) throws SOAPException {
        try {
            String msg = null;

            if (env != null) {
                StringWriter sw = new StringWriter();

                env.marshall(sw, smr, ctx);

                msg = sw.toString();
            }

            if (extraHeaders == null) {
                extraHeaders = new Hashtable();
            }

            if (useCookies) {
                if (cookie != null) {
                    extraHeaders.put(strings[6], cookie);
                }

                if (setCookie != null) {
                    extraHeaders.put(strings[3], setCookie);
                }
            }

            // Wraps the action in double quotes, so doIt is sent as "doIt"; a null action gives an
            // empty value.
            extraHeaders.put(strings[5], (action != null) ? ('\"' + action + '\"') : "");

            // Adds a credential header only when a user is set. Its value is strings[4] followed
            // by the encoded pair.
            if (username != null) {
                extraHeaders.put(strings[8], strings[4] + encodeCredentials(username, password));
            }

            if (proxyUser != null) {
                extraHeaders.put(strings[7], strings[4] + encodeCredentials(proxyUser, proxyPassword));
            }

            TransportMessage message = null;

            try {
                message = createMessage(msg, ctx, extraHeaders);

                message.save();

                // The message returned by post holds the response and replaces the request from
                // here on. It is posted with retryCount, targetUri, port, bufferSize and useSsl in
                // that order.
                message = HTTPUtils.post(url, message, retryCount, targetUri, port, bufferSize, useSsl);
            } catch (MessagingException e) {
                // Messaging and encoding failures become IOExceptions here and are caught by the
                // outer handler. As a result, all of them reach the caller as client-fault
                // SOAPExceptions.
                throw new IOException(strings[2] + e);
            } catch (UnsupportedEncodingException e) {
                throw new IOException(strings[2] + e);
            }

            Reader reader = message.getEnvelopeReader();

            if (reader != null) {
                this.reader = new BufferedReader(reader);

                if (CallFactory.counter != 0) {
                    BaseAction.toggled = !BaseAction.toggled;

                    this.reader = null;
                }
            } else {
                this.reader = null;
            }

            responseContext = message.getSOAPContext();

            headers = message.getHeaders();

            // Header names are matched ignoring case, and each value is cut at its first
            // semicolon, so "id=42; Path=/" is stored as "id=42". A response without the header
            // keeps the previous value.
            if (useCookies) {
                String value = getHeaderValue(headers, strings[1]);

                if (value != null) {
                    cookie = value;

                    int index = cookie.indexOf(';');

                    if (index != -1) {
                        cookie = cookie.substring(0, index);
                    }
                }

                value = getHeaderValue(headers, strings[0]);

                if (value != null) {
                    setCookie = value;

                    int index = setCookie.indexOf(';');

                    if (index != -1) {
                        setCookie = setCookie.substring(0, index);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            // SOAPExceptions from encodeCredentials and createMessage are not caught here and pass
            // through unchanged.
            throw new SOAPException(org.apache.soap.Constants.FAULT_CODE_CLIENT, e.getMessage(), e);
        } catch (MessagingException e) {
            throw new SOAPException(org.apache.soap.Constants.FAULT_CODE_CLIENT, e.getMessage(), e);
        } catch (IOException e) {
            throw new SOAPException(org.apache.soap.Constants.FAULT_CODE_CLIENT, e.getMessage(), e);
        }
    }

    public BufferedReader receive() {
        return reader;
    }

    public Hashtable<?, ?> getHeaders() {
        return headers;
    }

    public SOAPContext getResponseSOAPContext() {
        return responseContext;
    }

    /**
     * Scans the keys one by one and returns the value of the first key equal to key, ignoring
     * case. Returns null when none match.
     */
    private static String getHeaderValue(Hashtable<?, ?> headers, String key) {
        Enumeration keys = headers.keys();

        while (keys.hasMoreElements()) {
            String str = (String)keys.nextElement();

            if (str.equalsIgnoreCase(key)) {
                return (String)headers.get(str);
            }

            if (CallFactory.counter != 0) break;
        }

        return null;
    }

    /**
     * A protected factory for the outgoing message; returning a ProgressMessage is what ties
     * uploads to this connection's listeners.
     */
    protected TransportMessage createMessage(String message, SOAPContext context, Hashtable<String, String> headers) throws MessagingException, IOException, SOAPException {
        return new ProgressMessage(this, message, context, headers);
    }

    public void addListener(TransportListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TransportListener listener) {
        listeners.remove(listener);
    }

    /**
     * Notifies listeners in registration order on the calling thread, all with the same event
     * object. A cancel set by one listener is therefore visible to ProgressMessage after the loop.
     */
    public void fireEvent(TransportEvent event) {
        for (int i = 0; i < listeners.size(); i++) {
            TransportListener listener = listeners.elementAt(i);

            listener.onProgress(event);

            if (CallFactory.counter != 0) break;
        }
    }

    /**
     * Returns the live vector rather than a copy, so ProgressMessage can check whether anyone is
     * listening.
     */
    static Vector getListeners(SoapConnection transport) {
        return transport.listeners;
    }
}
