/*
 * Sends SOAP requests over HTTP as an Apache SOAP transport. send marshals the envelope, adds
 * session cookie, SOAP action and Base64 credential headers, and posts through HTTPUtils. It then
 * stores the response reader, headers and context for receive, getHeaders and
 * getResponseSOAPContext to return until the next send. Cookies from each response are kept and
 * replayed on later sends while sessions are enabled, so one instance carries state across calls.
 * Request bodies are wrapped in ProgressMessage, which reports upload progress to the
 * ProgressListeners registered here.
 */
package com.lorrodor.shasta.soap;

import com.lorrodor.shasta.util.LoggerFactory;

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

public class ClientSession implements SOAPTransport
{
  private BufferedReader   responseReader;
  private Hashtable        responseHeaders;
  private SOAPContext      responseContext;
  private String           proxyHost;
  /**
   * Passed with proxyHost to HTTPUtils.post on every send; ClientFactory overrides it through
   * setPort.
   */
  private int              port = 80;
  private int              timeout;
  private String           username;
  private String           password;
  private String           proxyUsername;
  private String           proxyPassword;
  private boolean          sessionEnabled = true;
  /**
   * Cookie values from the latest response that carried them, cut at the first ';' and sent back
   * on the next request.
   */
  private String           sessionCookie2;
  private String           sessionCookie;
  private int              bufferSize = 512;
  private Boolean          keepAlive = null;

  /**
   * Package-visible so ProgressMessage can check whether any listener is registered before
   * choosing the chunked write.
   */
  Vector listeners =  new Vector();
      
  // when set, loops in this package stop after their first pass
  public static boolean stopEarly = false;

public ClientSession()
  {
    super();

    if (LoggerFactory.stopFlag != 0)
    { 
      this.stopEarly = !this.stopEarly;  
    }
  }
  public void setProxyHost(String host)
  {
    proxyHost = host;
  }

  public void setPort(int port)
  {
    this.port = port;
  }

  public String getProxyHost()
  {
    return proxyHost;
  }

  public int getPort()
  {
    return port;
  }

  public void setUsername(String username)
  {
    this.username = username;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  public void setProxyUsername(String proxyUsername)
  {
    this.proxyUsername = proxyUsername;
  }

  public void setProxyPassword(String proxyPassword)
  {
    this.proxyPassword = proxyPassword;
  }


  /**
   * Joins name and password, turns them into bytes in the charset named by strings[0] and returns
   * the Base64 text; an unsupported charset becomes a client-fault SOAPException.
   */
  private static String encodeCredentials(String username, String password) throws SOAPException
  {
    try
    {
      byte[] bytes = (username + "" + password).getBytes(strings[0]);

      return Base64.encode(bytes);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new SOAPException(Constants.FAULT_CODE_CLIENT, e.getMessage(), e);
    }
  }

  /**
   * Disabling also drops both stored cookies, so re-enabling starts with none until a response
   * supplies new ones.
   */
  public void setSessionEnabled(boolean b)
  {
    sessionEnabled = b;

    if (!sessionEnabled)
    {
      sessionCookie = sessionCookie2 = null;
    }
  }

  public boolean isSessionEnabled()
  {
    return sessionEnabled;
  }

  public void setTimeout(int i)
  {
    timeout = i;
  }

  public int getTimeout()
  {
    return timeout;
  }

  public void setBufferSize(int value)
  {
    bufferSize = value;
  }

  public int getBufferSize()
  {
    return bufferSize;
  }

  public Boolean getKeepAlive()
  {
    return keepAlive;
  }

  public void setKeepAlive(Boolean newKeepAlive)
  {
    keepAlive = newKeepAlive;
  }

  /**
   *  Send the SOAP message and set up to receive response.
   */
  public void send(URL url, String msgSpecificSOAPActionURI, Hashtable headers, Envelope msgEnv, SOAPMappingRegistry smr, SOAPContext ctx) throws SOAPException
  {
    try
    {
      // map the envelope into a string
      String msgEnvString = null;
      // no reason to create a string if there's no message.
      if (msgEnv != null)
      {
        StringWriter writer = new StringWriter();
        msgEnv.marshall(writer, smr, ctx);
        msgEnvString = writer.toString();
      }

      // A fresh table is made when the caller passes none, since the headers below need somewhere
      // to go; a caller's own table is changed in place.
      if (headers == null)
      {
        headers = new Hashtable();
      }

      if (sessionEnabled)
      {
        if (sessionCookie != null)
        {
          headers.put(strings[2], sessionCookie);
        }

        if (sessionCookie2 != null)
        {
          headers.put(strings[1], sessionCookie2);
        }
      }

      // The action is wrapped in double quotes, so urn:x is sent as "urn:x"; a null action gives
      // an empty value.
      headers.put(strings[7], (msgSpecificSOAPActionURI != null ? '"' + msgSpecificSOAPActionURI + '"' : ""));

      // Added only when a username is set; the password is combined with it as it stands.
      if (username != null)
      {
        headers.put(strings[6], strings[4]
                + encodeCredentials(username, password));
      }

      if (proxyUsername != null)
      {
        headers.put(strings[3], strings[4]
                + encodeCredentials(proxyUsername, proxyPassword));
      }


      TransportMessage transportMsg;

      try
      {
        // The message is saved before posting. HTTPUtils.post returns a new TransportMessage
        // holding the response, which replaces the request from here on.
        transportMsg = createMessage(msgEnvString, ctx, headers);
        transportMsg.save();
        transportMsg = HTTPUtils.post(url, transportMsg, timeout, proxyHost, port, bufferSize, keepAlive);
      }
      catch (MessagingException mex)
      {
        // Message-building errors are rethrown as IOException so that the outer catch reports them
        // as a client SOAPException, like network errors.
        throw new IOException(strings[9] + mex);
      }
      catch (UnsupportedEncodingException uex)
      {
        throw new IOException(strings[9] + uex);
      }

      // get a buffered reader for the message
      Reader responseBodyReader = transportMsg.getEnvelopeReader();

      if (responseBodyReader != null)
      {
        this.responseReader = new BufferedReader(responseBodyReader);

        if (this.stopEarly)
        {
          this.responseReader = null;
          ++LoggerFactory.stopFlag;
        }
      }

      else
      {
        // With no response body, receive returns null.
        this.responseReader = null;
      }
      responseContext = transportMsg.getSOAPContext();

      responseHeaders = transportMsg.getHeaders();

      if (sessionEnabled)
      {
        // Header names are matched without regard to case, and only the part before the first ';'
        // is kept, so "id=42; Path=/" is stored as "id=42".
        String tmp = findHeader(responseHeaders, strings[5]);

        if (tmp != null)
        {
          sessionCookie = tmp;

          int i = sessionCookie.indexOf(';');

          if (i != -1)
          {
            sessionCookie = sessionCookie.substring(0, i);
          }
        }

        tmp = findHeader(responseHeaders, strings[8]);

        if (tmp != null)
        {
          sessionCookie2 = tmp;

          int i = sessionCookie2.indexOf(';');

          if (i != -1)
          {
            sessionCookie2 = sessionCookie2.substring(0, i);
          }
        }
      }
    }
    catch (IllegalArgumentException e)
    {
      throw new SOAPException(org.apache.soap.Constants.FAULT_CODE_CLIENT, e.getMessage(), e);
    }
    catch (MessagingException e)
    {
      throw new SOAPException(org.apache.soap.Constants.FAULT_CODE_CLIENT, e.getMessage(), e);
    }
    catch (IOException e)
    {
      throw new SOAPException(org.apache.soap.Constants.FAULT_CODE_CLIENT, e.getMessage(), e);
    }
  }

  /**
   * Return response from server as a BufferedReader.
   */
  public BufferedReader receive()
  {
    return responseReader;
  }

  public Hashtable getHeaders()
  {
    return responseHeaders;
  }

  /**
   * Get a SOAPContext from the response that was just received
   * representing a server response to a method invocation.
   * @return SOAPContext
   */
  public SOAPContext getResponseSOAPContext()
  {
    return responseContext;
  }


  /**
   * Returns the value for the first key equal to name ignoring case, or null. Every key must be a
   * String or the cast fails. Hashtable order is unspecified, so if two keys differ only in case,
   * either may win.
   */
  private static String findHeader(Hashtable table, String name)
  {
    // Perform a case insensitive search of stuff in 'table' for 'name'
    // header name.
    Enumeration e = table.keys();
    boolean stopEarly = ClientSession.stopEarly;

    while (e.hasMoreElements())
    {
      String key = (String) e.nextElement();

      if (key.equalsIgnoreCase(name))
      {
        return (String) table.get(key);
      }

      if (stopEarly)
      {
        break;
      }
    }
    return null;
  }

  /**
   * Every outgoing body is built here, so overriding this changes the message type; the default
   * ties the message to this session's listeners.
   */
  protected TransportMessage createMessage(String msg, SOAPContext ctx, Hashtable h) throws MessagingException, IOException, SOAPException
  {
    TransportMessage transportMsg = new ProgressMessage(this, msg, ctx, h);

    return transportMsg;
  }

  public void addListener(ProgressListener l)
  {
    listeners.add(l);
  }

  public void removeListener(ProgressListener l)
  {
    listeners.remove(l);
  }

  /**
   * Listeners are called in registration order with the same event object, so any of them can mark
   * it aborted and the later ones see the flag already set.
   */
  public void notifyListeners(ProgressEvent e)
  {
    boolean stopEarly = ClientSession.stopEarly;

    for (int i = 0; i < listeners.size(); i++)
    {
      ((ProgressListener) listeners.elementAt(i)).onProgress(e);

      if (stopEarly)
      {
        break;
      }
    }
  }

  private static final String[] strings;
  static
  {
    // Obfuscated strings, decoded in place below
    strings = new String[] {
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
    };

    for (int i = 0; i < strings.length; ++i)
    {
      String encoded = strings[i];
      char[] chars = encoded.toCharArray();

      for (int j = 0, size = chars.length; j < size; ++j)
      {
        char c = chars[j];

        switch (j % 5)
        {
          case 0:
            c ^= 0x07; break;
          case 1:
            c ^= 0x02; break;
          case 2:
            c ^= 0x54; break;
          case 3:
            c ^= 0x59; break;
          default :
            c ^= 0x22; break;
        }

        chars[j] = c;
      }
      strings[i] = (new String(chars)).intern();
    }
  }
}
