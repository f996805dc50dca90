package com.lorrodor.shasta.soap;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringWriter;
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

public class HttpSoapTransport implements SOAPTransport
{



    private String soapAction;
    private int timeout;

    private int retries;
    private String username;
    private String password;
    private String proxyUsername;
    private String proxyPassword;
    private boolean sessionEnabled;
    private String extraSessionValue;
    private String sessionValue;
    private int bufferSize;
    private Boolean keepAlive;

    private Hashtable responseHeaders;
    private BufferedReader responseReader;
    private SOAPContext responseContext;
    private Vector listeners;


    /**
     * Constructor
     */ 
    public HttpSoapTransport()
    {
        boolean val = (LoggerFactory.stopFlag != 0);
        this.timeout   = 80;
        this.sessionEnabled = true;
        this.bufferSize = 512;
        this.keepAlive = null;
        this.listeners = new Vector();
        if ( (LoggerFactory.stopFlag != 0) )
        {
            LoggerFactory.stopFlag = val ? 0 : 1;
        }
    }


    /**
     * Specifies the soap action value passed to the HTTP post.
     *
     * @param  soapAction  the soap action value
     */
    public void setSoapAction( String soapAction )
    {
        this.soapAction = soapAction;
    }


    /**
     * Specifies the timeout value passed to the HTTP post. Defaults to 80.
     *
     * @param  timeout  the timeout value
     */
    public void setTimeout( int timeout )
    {
        this.timeout = timeout;
    }

    public String  getSoapAction()
    {
        return this.soapAction;
    }
    
    
    public int getTimeout()
    {
        return this.timeout;
    }


    /**
     * Specifes the username to be sent for authentication.
     *
     * @param  username  the username to be sent for authentication
     *
     * @see  #setPassword(String)
     */
    public void setUsername( String username )
    {
        this.username = username;
    }


    /**
     * Specifes the password to be sent for authentication. It is only sent
     * when a username is also supplied.
     *
     * @param  password  the password to be sent for authentication
     *
     * @see  #setUsername(String)
     */
    public void setPassword( String password )
    {
        this.password = password;
    }


    /**
     * Specifies the proxy username to be sent for authentication.
     *
     * @param  proxyUsername  the proxy username to be sent for authentication
     *
     * @see  #setProxyPassword(String)
     */
    public void setProxyUsername( String proxyUsername )
    {
        this.proxyUsername = proxyUsername;
    }


    /**
     * Specifies the proxy password to be sent for authentication. It is only
     * sent when a proxy username is also supplied.
     *
     * @param  proxyPassword  the proxy password to be sent for authentication
     *
     * @see  #setProxyUsername( String )
     */
    public void setProxyPassword( String proxyPassword )
    {
        this.proxyPassword = proxyPassword;
    }


    /**
     * Encodes a username and password to be passed for authentication. This
     * method is used to encode both the standard username/password and proxy
     * username/password.
     *
     * @param  username        the username to encode
     * @param  password        the password to encode
     * @return                 a Base64 encoded string represntation of the
     * username and password
     * @exception  SOAPException  if there is an error during the encoding
     */
    private static String encodeCredentials( String username, String password )
             throws SOAPException
    {
        try
        {
            byte[] encodeBytes = ( ( username + "" + password ).getBytes( stringTable[0] ) );
            return Base64.encode( encodeBytes );
        }
        catch ( java.io.UnsupportedEncodingException e )
        {
            throw new SOAPException( Constants.FAULT_CODE_CLIENT, e.getMessage(), e );
        }
    }


    /**
     * Flag that determines if session support is enabled. Defaults to
     * <code>true</code>.
     *
     * @param  sessionEnabled  <code>true</code> if session support is enabled;
     * <code>false</code> if session support is disabled
     */
    public void setSessionEnabled( boolean sessionEnabled )
    {
        this.sessionEnabled = sessionEnabled;

        if ( !this.sessionEnabled )
        {
            this.extraSessionValue = null;
            this.sessionValue = null;
        }
    }


    public boolean isSessionEnabled()
    {
        return this.sessionEnabled;
    }


    /**
     * Specifies the retries value passed to the HTTP post. Defaults to
     * zero (0).
     *
     * @param  retries  the retries value
     */
    public void setRetries( int retries )
    {
        this.retries = retries;
    }


    public int getRetries()
    {
        return this.retries;
    }


    /**
     * Specifies the buffer size used when streaming data. Defaults to 512
     * bytes.
     *
     * @param  bufferSize  the buffer size used when streaming data
     */
    public void setBufferSize( int bufferSize )
    {
        this.bufferSize = bufferSize;
    }


    public int getBufferSize()
    {
        return this.bufferSize;
    }


    /**
     * Sets the keep alive flag passed to the HTTP post.
     *
     * @param  keepAlive  the keep alive flag, or <code>null</code>
     */
    public void setKeepAlive( Boolean keepAlive )
    {
        this.keepAlive = keepAlive;
    }


    public Boolean getKeepAlive()
    {
        return this.keepAlive;
    }


    /**
     * Sends a HTTP request to a URL.
     *
     * @param  url                The destination for the request
     * @param  soapActionURI      the SOAPAction header for the request
     * @param  headers            the headers to be included in the
     * request (usually <code>null</code>)
     * @param  msg                the actual SOAP Envelope set
     * @param  registry           the <code>SOAPMappingRegistry</code> used to
     * resolve types when serializing the Envelope
     * @param  context            the context to use for the request
     * @exception  SOAPException  if there is an error with SOAP
     */
    public void send( URL url, String soapActionURI, Hashtable headers,
            Envelope msg, SOAPMappingRegistry registry, SOAPContext context ) throws SOAPException
    {
        boolean val = (LoggerFactory.stopFlag != 0);
        try
        {
            // marshall the SOAP Envelope into a String-based message
            String msgStr = null;

            if ( msg != null )
            {
                StringWriter sw = new StringWriter();
                msg.marshall( sw, registry, context );
                msgStr = sw.toString();
            }
            if ( headers == null )
            {
                headers = new Hashtable();
            }
            if ( sessionEnabled )
            {
                // replay the stored session values
                if ( sessionValue != null )
                {
                    headers.put( stringTable[9], sessionValue );
                }
                if ( extraSessionValue != null )
                {
                    headers.put( stringTable[7], extraSessionValue );
                }
            }
            // set request headers 
            String soapActionHeader = "";

            if ( soapActionURI != null )
            {
                soapActionHeader = '"' + soapActionURI + '"';
            }
            headers.put( stringTable[4], soapActionHeader );

            if ( username != null )
            {
                String encodedCredentials = encodeCredentials( username, password );
                headers.put( stringTable[5], stringTable[6] + encodedCredentials );
            }
            if ( proxyUsername != null )
            {
                String encodedCredentials = encodeCredentials( proxyUsername, proxyPassword );
                headers.put( stringTable[2], stringTable[6] + encodedCredentials );
            }
            // create request message and post it
            TransportMessage request = null;
            TransportMessage result;
            try
            {
                request = createTransportMessage( msgStr, context, headers );
                request.save();
                result = HTTPUtils.post( url, request, this.retries, this.soapAction, this.timeout,
                        this.bufferSize, keepAlive );
            }
            catch ( javax.mail.MessagingException e )
            {
                throw new java.io.IOException( stringTable[8] + e );
            }
            catch ( java.io.UnsupportedEncodingException e )
            {
                throw new java.io.IOException( stringTable[8] + e );
            }

            // see if there was any actual content sent back
            java.io.Reader msgReader = result.getEnvelopeReader();

            if ( msgReader != null )
            {
                this.responseReader = new BufferedReader( msgReader );
                if ( val )
                {
                    LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
                    this.responseReader = null;
                }
            }
            else
            {
                this.responseReader = null;
            }
            this.responseContext = result.getSOAPContext();
            this.responseHeaders = result.getHeaders();

            if ( sessionEnabled )
            {
                // record the session values, cut at the first semicolon
                String serverSessionValue = getHeaderValue( this.responseHeaders, stringTable[1] );
                if ( serverSessionValue != null )
                {
                    this.sessionValue = serverSessionValue;
                    int semicolonOffset = sessionValue.indexOf( ';' );
                    if ( semicolonOffset != -1 )
                    {
                        sessionValue = sessionValue.substring( 0, semicolonOffset );
                    }
                }
                String serverExtraValue = getHeaderValue( this.responseHeaders, stringTable[3] );
                if ( serverExtraValue != null )
                {
                    this.extraSessionValue = serverExtraValue;
                    int semicolonOffset = this.extraSessionValue.indexOf( ';' );
                    if ( semicolonOffset != -1 )
                    {
                        this.extraSessionValue = this.extraSessionValue.substring( 0, semicolonOffset );
                    }
                }
            }
        }
        catch ( IllegalArgumentException e )
        {
            throw new SOAPException( Constants.FAULT_CODE_CLIENT, e.getMessage(), e );
        }
        catch ( javax.mail.MessagingException e )
        {
            throw new SOAPException( Constants.FAULT_CODE_CLIENT, e.getMessage(), e );
        }
        catch ( java.io.IOException e )
        {
            throw new SOAPException( Constants.FAULT_CODE_CLIENT, e.getMessage(), e );
        }
    }


    /**
     * Returns the SOAP response data received as a result of sending a request.
     * If there was no SOAP Envelope set as part of the response then
     * <code>null</code> is returned.
     *
     * @return    the reply from the request, or <code>null</code> if no reply
     * was set
     */
    public java.io.BufferedReader receive()
    {
        return this.responseReader;
    }


    /**
     * Returns the SOAP response headers received as a result of sending a
     * request.
     *
     * @return    the response headers
     */
    public Hashtable getHeaders()
    {
        return this.responseHeaders;
    }


    /**
     * The SOAPContext implementation instance from the remote endpoint.
     *
     * @return      the SOAPContext from the remote endpoint
     */
    public SOAPContext getResponseSOAPContext()
    {
        return this.responseContext;
    }


    /**
     * Returns the value of a header that may not be specified matching case,
     * such as X-Session or x-session.
     *
     * @param  headers    the header Hashtable
     * @param  headerKey  the header key to locate; this key need not be in the
     * correct case
     * @return            the value of the header, if found, or
     * <code>null</code> otherwise
     */
    private static String getHeaderValue( Hashtable headers, String headerKey )
    {
        boolean val = (LoggerFactory.stopFlag != 0);
        Enumeration keys = headers.keys();
        while ( keys.hasMoreElements() )
        {
            String aKey = (String)keys.nextElement();
            if ( aKey.equalsIgnoreCase( headerKey ) )
            {
                return (String)headers.get( aKey );
            }
            if ( val ) break;
        }
        return null;
    }


    /**
     * Creates an appropriate TransportMessage instance given the parameters.
     * Default implementation constructs a ProgressMessage that reports the
     * transfer to the listeners.
     *
     * @param  msgStr             Envelope as String
     * @param  soapContext        the SOAPContext of the request
     * @param  headers            to be included in the request (usually <code>null</code>)
     * @exception  javax.mail.MessagingException
     *                            if there is a message creation error
     * @exception  java.io.IOException
     *                            if any I/O error occurs
     * @exception  SOAPException
     *                            if any other SOAP error occurs
     */

    protected TransportMessage  createTransportMessage ( String msgStr, SOAPContext soapContext, 
                                                         Hashtable headers )  throws MessagingException, IOException, SOAPException
    {
        return new ProgressMessage ( this, msgStr, soapContext, headers );
    }


    /**
     * Adds the transfer listener
     * 
     * @param  listener     the listener
     */
    public void addListener( TransferListener listener )
    {
        this.listeners.add( listener );
    }        
    
    
    /**
     * Removes the transfer listener
     *
     * @param  listener     the listener
     */
    public void removeListener( TransferListener listener )
    {
        this.listeners.remove( listener );
    }
    
    
    /**
     * Fires a progress on the transfer
     * 
     * @param  event        the event
     */
    public void fireProgress( TransferEvent event )
    {
        boolean val = (LoggerFactory.stopFlag != 0);
        
        for ( int i = 0; i < this.listeners.size(); i++)
        {
            TransferListener listener = (TransferListener) this.listeners.elementAt( i );
            listener.onProgress( event );
            if (val) break;
        }
    }
    
    
    /**
     * Gets the transfer listeners
     * 
     * @return        the listeners
     */
    static Vector getListeners( HttpSoapTransport obj )
    {
        return obj.listeners;
    }

    
    
    private static String [] stringTable;
    
    
    static
    {
        stringTable = new String [] 
        { 
            cipher ( "".toCharArray() ),
            cipher ( "".toCharArray() ),
            cipher ( "".toCharArray() ),
            cipher ( "".toCharArray() ),
            cipher ( "".toCharArray() ),
            cipher ( "".toCharArray() ),
            cipher ( "".toCharArray() ),
            cipher ( "".toCharArray() ),
            cipher ( "".toCharArray() ),
            cipher ( "".toCharArray() )
        };
    }



    private static String cipher  ( char [] ch ) 
    {
            for ( int i = 0, n = ch.length; i < n; i++ )
            {
                switch ( i % 5 )             
                {
                    case 0:  ch[i] = (char)( ch[i] ^ 11 );
                             break;
                    case 1:  ch[i] = (char)( ch[i] ^ 57 );
                             break;
                    case 2:  ch[i] = (char)( ch[i] ^ 23 );
                             break;
                    case 3:  ch[i] = (char)( ch[i] ^ 62 );
                             break;
                    default: ch[i] = (char)( ch[i] ^ 5 );
                    break;
                }
            }
            
            return new String ( ch ).intern();
    }
    
    
}
