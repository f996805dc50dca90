/*
 * Acts as an HTTP SOAP transport that marshals an envelope, adds cookie, SOAP action and Basic
 * credential headers, posts through HTTPUtils and keeps the response for the SOAP client to read.
 * Each send overwrites the stored response reader, headers and context, and captures cookies from
 * the response so the next send replays them. Request bodies are wrapped in
 * ChunkedTransportMessage, which reports upload progress through fireProgress to the registered
 * ProgressUpdater listeners. Header names and prefixes come from the decodedStrings table built
 * when the class loads.
 */
package com.lorrodor.shasta.soap;

import com.lorrodor.shasta.view.Node;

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

import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.Base64;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.SOAPTransport;
import org.apache.soap.transport.TransportMessage;
import org.apache.soap.util.net.HTTPUtils;

public class Session
    implements SOAPTransport {

    /**
     * These three hold only the most recent response, and each send replaces them.
     */
    private BufferedReader responseReader;
    private Hashtable responseHeaders;
    private SOAPContext responseContext;
    private String proxyHost;
    private int proxyPort;
    private int timeout;
    private String username;
    private String password;
    private String proxyUsername;
    private String proxyPassword;
    private boolean sessionEnabled;
    /**
     * These hold cookie values trimmed at the first ';', kept between sends while sessions are
     * enabled.
     */
    private String sessionCookie;
    private String cookieHeader;
    /**
     * This value, together with timeout, proxy settings and transportOption, is passed unchanged
     * to HTTPUtils.post.
     */
    private int bufferSize;
    private Boolean transportOption;
    private Vector listeners;
    public static boolean cancelled;

    public Session () {
        boolean flag = cancelled;
        // These are the defaults: proxy port 80, cookies replayed, a 512 buffer size and a null
        // transport option.
        proxyPort = 80;
        sessionEnabled = true;
        bufferSize = 512;
        transportOption = null;
        listeners = new Vector();
        if (Node.globalCounter != 0) {
            cancelled = !flag;
        }
    }

    public void setProxyHost (String s) {
        proxyHost = s;
    }

    public void setProxyPort (int i) {
        proxyPort = i;
    }

    public String getProxyHost () {
        return proxyHost;
    }

    public int getProxyPort () {
        return proxyPort;
    }

    public void setUsername (String s) {
        username = s;
    }

    public void setPassword (String s) {
        password = s;
    }

    public void setProxyUsername (String s) {
        proxyUsername = s;
    }

    public void setProxyPassword (String s) {
        proxyPassword = s;
    }

    /**
     * Base64-encodes the user and password joined together, using the charset named by
     * decodedStrings[9]. A null password is joined as the text null. An unsupported charset
     * becomes a client SOAPException.
     */
    private static String encodeCredentials (String s, String s1)
        throws SOAPException {
        try {
            return Base64.encode((s + "" + s1).getBytes(decodedStrings[9]));
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, unsupportedencodingexception.getMessage(), unsupportedencodingexception);
        }
    }

    /**
     * Disabling also drops the stored cookies, so enabling again starts without any.
     */
    public void setSessionEnabled (boolean flag) {
        sessionEnabled = flag;
        if (!flag) {
            sessionCookie = null;
            cookieHeader = null;
        }
    }

    public boolean isSessionEnabled () {
        return sessionEnabled;
    }

    public void setTimeout (int i) {
        timeout = i;
    }

    public int getTimeout () {
        return timeout;
    }

    public void setBufferSize (int i) {
        bufferSize = i;
    }

    public int getBufferSize () {
        return bufferSize;
    }

    public Boolean getTransportOption () {
        return transportOption;
    }

    public void setTransportOption (Boolean flag) {
        transportOption = flag;
    }

    /**
     * Sends one request and stores its response for receive, getHeaders and
     * getResponseSOAPContext. Any IllegalArgumentException, MessagingException or IOException
     * reaches the caller as a SOAPException with the client fault code.
     */
    public void send (URL url, String s, Hashtable hashtable, Envelope envelope, SOAPMappingRegistry soapmappingregistry, SOAPContext soapcontext)
        throws SOAPException {
        boolean flag = cancelled;
        try {
            Object obj = null;
            // With a null envelope, the body passed on is null.
            if (envelope != null) {
                StringWriter stringwriter = new StringWriter();
                envelope.marshall(stringwriter, soapmappingregistry, soapcontext);
                obj = stringwriter.toString();
            }
            // A table supplied by the caller is modified in place and keeps the added headers
            // afterwards.
            if (hashtable == null) {
                hashtable = new Hashtable();
            }
            if (sessionEnabled) {
                if (cookieHeader != null) {
                    hashtable.put(decodedStrings[1], cookieHeader);
                }
                if (sessionCookie != null) {
                    hashtable.put(decodedStrings[7], sessionCookie);
                }
            }
            // The SOAP action is wrapped in double quotes, so urn:x becomes "urn:x", and a null
            // action gives an empty value.
            hashtable.put(decodedStrings[8], s != null ? '"' + s + '"' : "");
            if (username != null) {
                hashtable.put(decodedStrings[0], decodedStrings[4] + encodeCredentials(username, password));
            }
            // Proxy credentials are added independently of the server credentials, and both use
            // the prefix at decodedStrings[4].
            if (proxyUsername != null) {
                hashtable.put(decodedStrings[3], decodedStrings[4] + encodeCredentials(proxyUsername, proxyPassword));
            }
            TransportMessage transportmessage;
            try {
                TransportMessage transportmessage1 = createTransportMessage(((String) (obj)), soapcontext, hashtable);
                // save() must run before post, because it fills the byte buffer that
                // ChunkedTransportMessage.writeTo streams.
                transportmessage1.save();
                transportmessage = HTTPUtils.post(url, transportmessage1, timeout, proxyHost, proxyPort, bufferSize, transportOption);
            } catch (MessagingException messagingexception) {
                // These are rewrapped as IOException, with the message prefix at
                // decodedStrings[6], and the outer catch turns them into a SOAPException.
                throw new IOException(decodedStrings[6] + messagingexception);
            } catch (UnsupportedEncodingException unsupportedencodingexception) {
                throw new IOException(decodedStrings[6] + unsupportedencodingexception);
            }
            Reader reader = transportmessage.getEnvelopeReader();
            if (reader != null) {
                responseReader = new BufferedReader(reader);
                if (flag) {
                    Node.globalCounter = Node.globalCounter + 1;
                    responseReader = null;
                }
            } else {
                // Without an envelope reader in the response, receive returns null until the next
                // send.
                responseReader = null;
            }
            responseContext = transportmessage.getSOAPContext();
            responseHeaders = transportmessage.getHeaders();
            if (sessionEnabled) {
                // The response header is found case-insensitively and cut at the first ';', so
                // "a=1; Path=/" is stored as "a=1".
                String s1 = getHeaderIgnoreCase(responseHeaders, decodedStrings[2]);
                if (s1 != null) {
                    cookieHeader = s1;
                    int i = cookieHeader.indexOf(';');
                    if (i != -1) {
                        cookieHeader = cookieHeader.substring(0, i);
                    }
                }
                // A second cookie header is handled the same way and stored separately in
                // sessionCookie.
                s1 = getHeaderIgnoreCase(responseHeaders, decodedStrings[5]);
                if (s1 != null) {
                    sessionCookie = s1;
                    int j = sessionCookie.indexOf(';');
                    if (j != -1) {
                        sessionCookie = sessionCookie.substring(0, j);
                    }
                }
            }
        } catch (IllegalArgumentException illegalargumentexception) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, illegalargumentexception.getMessage(), illegalargumentexception);
        } catch (MessagingException messagingexception1) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, messagingexception1.getMessage(), messagingexception1);
        } catch (IOException ioexception) {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, ioexception.getMessage(), ioexception);
        }
    }

    public BufferedReader receive () {
        return responseReader;
    }

    public Hashtable getHeaders () {
        return responseHeaders;
    }

    public SOAPContext getResponseSOAPContext () {
        return responseContext;
    }

    /**
     * Scans keys in enumeration order and returns the value of the first key equal to s ignoring
     * case, or null if none matches. Every key must be a String, or the cast fails.
     */
    private static String getHeaderIgnoreCase (Hashtable hashtable, String s) {
        boolean flag = cancelled;
        String s1;
        for (Enumeration enumeration = hashtable.keys(); enumeration.hasMoreElements();) {
            s1 = (String) enumeration.nextElement();
            if (s1.equalsIgnoreCase(s)) {
                return (String) hashtable.get(s1);
            }
            if (flag) {
                break;
            }
        }

        return null;
    }

    /**
     * This is the hook send uses to build the request message; overriding it replaces the
     * progress-reporting message.
     */
    protected TransportMessage createTransportMessage (String s, SOAPContext soapcontext, Hashtable hashtable)
        throws MessagingException, IOException, SOAPException {
        return new ChunkedTransportMessage(this, s, soapcontext, hashtable);
    }

    public void addListener (ProgressUpdater progressupdater) {
        listeners.add(progressupdater);
    }

    public void removeListener (ProgressUpdater progressupdater) {
        listeners.remove(progressupdater);
    }

    /**
     * Listeners are called in the order they were added, on the sending thread; an exception from
     * one stops the rest and propagates into writeTo.
     */
    public void fireProgress (ProgressInfo progressinfo) {
        boolean flag = cancelled;
        for (int i = 0; i < listeners.size(); i++) {
            ((ProgressUpdater) listeners.elementAt(i)).progressChanged(progressinfo);
            if (flag) {
                break;
            }
        }

    }

    /**
     * Returns the live Vector rather than a copy; ChunkedTransportMessage uses it to skip progress
     * reporting when it is empty.
     */
    static Vector getListeners (Session session) {
        return session.listeners;
    }

    /**
     * Table of header keys and prefixes indexed by position: entries 0, 1, 3, 7 and 8 are
     * request-header keys, 2 and 5 are response headers read back, 4 prefixes encoded credentials,
     * 6 prefixes wrapped errors and 9 names the charset.
     */
    private static final String decodedStrings[];

    // the strings are stored XOR-masked with a repeating five-value key
    static {
        String as[] = new String[10];
        String encoded[] = { "", "", "", "", "", "", "", "", "", "" };
        for (int k = 0; k < encoded.length; k++) {
            char ac[] = encoded[k].toCharArray();
            int j = ac.length;
            for (int i = 0; i < j; i++) {
                char c = ac[i];
                byte byte0;
                switch (i % 5) {
                case 0:
                    byte0 = 111;
                    break;

                case 1:
                    byte0 = 15;
                    break;

                case 2:
                    byte0 = 93;
                    break;

                case 3:
                    byte0 = 100;
                    break;

                default:
                    byte0 = 112;
                    break;
                }
                ac[i] = (char) (c ^ byte0);
            }

            as[k] = (new String(ac)).intern();
        }
        decodedStrings = as;
    }
}
