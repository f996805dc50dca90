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

/**
 * SOAP transport over HTTP with proxy, authentication, cookie and
 * transfer progress support.
 */
public class ActivationCallContext implements SOAPTransport {

    private BufferedReader reader;
    private Hashtable headers;
    private SOAPContext responseContext;

    private String proxyHost;

    private int proxyPort;

    private int timeout;

    private String username;

    private String password;

    /**
     * Username for proxy authentication if necessary.
     * 
     */
    private String proxyUsername;

    /**
     * Password for proxy authentication if necessary.
     * 
     */
    private String proxyPassword;

    /**
     * Whether to use Cookies or not.
     * 
     */
    private boolean useCookies;

    private String sessionCookie;

    private String loginCookie;

    private int bufferSize;

    private Boolean keepAlive;

    /**
     * List of transfer listeners.
     * 
     */
    private Vector listeners;
    public static int constructionCount = 0;

    public ActivationCallContext() {
	super();
	proxyPort = 80;
	useCookies = true;
	bufferSize = 512;
	keepAlive = null;

        listeners = new Vector();

        if (Node.globalCounter != 0) {
	    constructionCount++;
        }
    }

    public void setProxyHost(String proxyHost) {
	this.proxyHost = proxyHost;
    }

    public void setProxyPort(int proxyPort) {
	this.proxyPort = proxyPort;
    }

    public String getProxyHost() {
	return proxyHost;
    }

    public int getProxyPort() {
	return proxyPort;
    }

    public void setUsername(String username) {
	this.username = username;
    }

    public void setPassword(String password) {
	this.password = password;
    }

    /**
     * Set the user name for proxy authentication
     * 
     * @param proxyUsername
     *                proxy user name.
     */
    public void setProxyUsername(String proxyUsername) {
	this.proxyUsername = proxyUsername;
    }

    /**
     * Set the password for proxy authentication
     * 
     * @param proxyPassword
     *                proxy password.
     */
    public void setProxyPassword(String proxyPassword) {
	this.proxyPassword = proxyPassword;
    }

    private static String encodeCredentials(String username, String password)
	    throws SOAPException {
	try {
	    return Base64.encode((username + "" + password).getBytes(strings[0]));
	} catch (UnsupportedEncodingException e) {
	    throw new SOAPException(Constants.FAULT_CODE_CLIENT, e.getMessage(), e);
	}
    }

    /**
     * Whether to use Cookies on the HTTP request or not.
     * 
     */
    public void setUseCookies(boolean useCookies) {
	this.useCookies = useCookies;
	if (!useCookies) {
	    // delete previously set cookies immediately
	    sessionCookie = null;
	    loginCookie = null;
	}
    }

    public boolean getUseCookies() {
	return useCookies;
    }

    /**
     * Set the timeout passed to the HTTP post.
     * 
     * @param timeout
     *                the timeout.
     */
    public void setTimeout(int timeout) {
	this.timeout = timeout;
    }

    /**
     * Get the timeout passed to the HTTP post.
     */
    public int getTimeout() {
	return timeout;
    }

    /**
     * Set the buffer size passed to the HTTP post.
     * 
     * @param bufSize
     *                the size, in bytes, of the buffer to use.
     */
    public void setBufferSize(int bufSize) {
	bufferSize = bufSize;
    }

    /**
     * Get the buffer size passed to the HTTP post.
     */
    public int getBufferSize() {
	return bufferSize;
    }

    /**
     * @return Boolean Whether HTTP keep-Alive should be used/requested for
     *         connections; null leaves the default setting unchanged.
     */
    public Boolean getKeepAlive() {
	return keepAlive;
    }

    /**
     * Sets whether HTTP keep-Alive should be used/requested for connections.
     * 
     * @param value Whether HTTP keep-Alive should be used/requested for
     *                connections; null leaves the default setting unchanged.
     */
    public void setKeepAlive(Boolean value) {
	keepAlive = value;
    }

    public void send(URL url, String action, Hashtable headers, Envelope message,
		     SOAPMappingRegistry smr, SOAPContext context)
	    throws SOAPException {
	try {
	    // Serialize the message
	    String messageString = null;

	    if (message != null) {
		StringWriter writer = new StringWriter();
		message.marshall(writer, smr, context); //serialize as SOAP envelope
		messageString = writer.toString();
	    }

	    if (headers == null) {
		headers = new Hashtable();
	    }

	    // if we are using cookies, put them on the request
	    if (useCookies) {
		if (loginCookie != null) {
		    headers.put(strings[9], loginCookie);
		}
		if (sessionCookie != null) {
		    headers.put(strings[8], sessionCookie);
		}
	    }

	    headers.put(strings[4], action != null ? '"' + 
		action + '"'
		    : "");

	    if (username != null) {
		headers.put(strings[2], strings[6] + encodeCredentials(username, password));
	    }

	    // Also check proxy authentication
	    if (proxyUsername != null) {
		headers.put(strings[7], strings[6] 
				+ encodeCredentials(proxyUsername, proxyPassword));
	    }

	    TransportMessage msg = null;
	    try {
		msg = createMessage(messageString, context, headers);

		// write out the message
		msg.save();
		msg = HTTPUtils.post(url, msg, timeout, proxyHost, proxyPort, bufferSize, 
		    keepAlive);
	    } catch (MessagingException e) {
		throw new IOException(strings[5] + e);
	    } catch (UnsupportedEncodingException e) {
		throw new IOException(strings[5] + e);
	    }

	    Reader iReader = msg.getEnvelopeReader();
	    if (iReader != null) {
		reader = new BufferedReader(iReader);
		if (constructionCount != 0) {
		    Node.globalCounter++;
		    reader = null;
		}
	    } else {
		reader = null;
	    }

	    responseContext = msg.getSOAPContext();
	    this.headers = msg.getHeaders();


	    // check for cookies
	    if (useCookies) {
		// see if there is a login cookie in the headers
		String tmp = getHeaderValue(this.headers, strings[3]);
		if (tmp != null) {
		    loginCookie = tmp;
		    // there may be some parameters after the actual cookie value
		    // remove them
		    int idx = loginCookie.indexOf(';');
		    if (idx != -1)
			loginCookie = loginCookie.substring(0, idx);
		}

		// see if there is a session cookie
		tmp = getHeaderValue(this.headers, strings[1]);
		if (tmp != null) {
		    sessionCookie = tmp;
		    // there may be some parameters after the actual cookie value
		    // remove them
		    int idx = sessionCookie.indexOf(';');
		    if (idx != -1)
			sessionCookie = sessionCookie.substring(0, idx);
		}
	    }

	} catch (IllegalArgumentException e) {
	    throw new SOAPException(Constants.FAULT_CODE_CLIENT, e.getMessage(), e);
	} catch (MessagingException e) {
	    throw new SOAPException(Constants.FAULT_CODE_CLIENT, e.getMessage(), e);
	} catch (IOException e) {
	    throw new SOAPException(Constants.FAULT_CODE_CLIENT, e.getMessage(), e);
	}
    }

    public BufferedReader receive() {
	return reader;
    }

    public Hashtable getHeaders() {
	return headers;
    }

    public SOAPContext getResponseSOAPContext() {
	return responseContext;
    }

    private static String getHeaderValue(Hashtable headers, String key) { //case-insensitive
	for (Enumeration e = headers.keys(); e.hasMoreElements();) {
	    String name = (String) e.nextElement();
	    if (name.equalsIgnoreCase(key)) {
		return (String) headers.get(name);
	    }
	    if (constructionCount != 0) {
		break;
	    }
	}

	return null;
    }

    /**
     * Create the TransportMessage that is used to contain the contents of the
     * SOAP message envelope.
     * 
     * @param envelope
     *                the SOAP message envelope to use as the contents.
     * @param context
     *                the SOAP context of the request.
     * @param headers
     *                the HTTP headers for this message.
     * @exception MessagingException
     *                    when the implementation encounters a problem.
     * @exception IOException
     *                    when the implementation encounters a problem.
     * @exception SOAPException
     *                    when the implementation encounters a problem.
     */
    protected TransportMessage createMessage(String envelope,
					     SOAPContext context, Hashtable headers)
	    throws MessagingException, IOException, SOAPException {
	return new ProgressiveTransportMessage(this, envelope, context, headers);
    }

    /**
     * Add a transfer listener.
     * 
     * @param l
     *                a transfer listener.
     */
    public void addListener(TransferListener l) {
	listeners.add(l);
    }

    /**
     * Remove a transfer listener.
     * 
     * @param l
     *                a transfer listener.
     */
    public void removeListener(TransferListener l) {
	listeners.remove(l);
    }

    /**
     * Notify all listeners of new transfer progress.
     */
    public void notifyProgress(TransferProgress progress) {
	for (int i = 0; i < this.listeners.size(); i++) {
	    ((TransferListener) this.listeners.elementAt(i)).progressChanged(progress);
	    if (constructionCount != 0) {
		break;
	    }
	}
    }

    static Vector getListeners(ActivationCallContext instance) {
	return instance.listeners;
    }

    private static final String[] strings;
    static {
	    String str[] = new String[10];
	    String keys[] = str;
	    int j = 0;
	    String text = "";
	    int i = -1;
	    decode:
	    do {
	        int k = i;
		    String source = text;
	        char chars[];
	            chars = source.toCharArray();
	        int l = chars.length;
		    for(int pos = 0; l > pos; pos++)
		    {
			char c = chars[pos];
                char mask;
			switch(pos % 5)
			{
			case 0: // '\0'
			    mask = 'A';
			    break;

			case 1: // '\001'
			    mask = 'V';
			    break;

			case 2: // '\002'
			    mask = '"';
			    break;

			case 3: // '\003'
			    mask = 'Z';
			    break;

			default:
			    mask = '\177';
			    break;
			}
			chars[pos] = (char)(c ^ mask);
		    }

		    text = new String(chars);
		    text = text.intern();
		    switch(k)
		    {
		    default:
			keys[j] = text;
			keys = str;
			j = 1;
			text = "";
			i = 0;
				break;
	        case 0:
				keys[j] = text;
				keys = str;
				j = 2;
				text = "";
			i = 1;
				break;
	        case 1:
				keys[j] = text;
				keys = str;
				j = 3;
				text = "";
			i = 2;
				break;
	        case 2:
				keys[j] = text;
				keys = str;
				j = 4;
				text = "";
			i = 3;
				break;
	        case 3:
				keys[j] = text;
				keys = str;
				j = 5;
				text = "";
			i = 4;
				break;
	        case 4:
				keys[j] = text;
				keys = str;
				j = 6;
				text = "";
			i = 5;
				break;
	        case 5:
				keys[j] = text;
				keys = str;
				j = 7;
				text = "";
			i = 6;
				break;
	        case 6:
				keys[j] = text;
				keys = str;
				j = 8;
				text = "";
			i = 7;
				break;
	        case 7:
				keys[j] = text;
				keys = str;
				j = 9;
				text = "";
			i = 8;
				break;
	        case 8:
				keys[j] = text;
				break decode;
	        }
        } while(true);
	    strings = str;
    }
}
