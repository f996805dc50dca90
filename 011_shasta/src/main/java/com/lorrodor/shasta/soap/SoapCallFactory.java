/*
 * Builds Apache SOAP Call objects bound to an HttpSoapTransport configured from the application's
 * proxy settings. createCall gets a transport from createTransport, which constructs it and runs
 * applyConfig. createCallWithTransport then sets the target URI, the static encoding style and
 * that transport on a new Call. The class initializer fills encodingStyleUri once, before any
 * factory method can run.
 */
package com.lorrodor.shasta.soap;

import com.lorrodor.shasta.app.ProxySettings;
import com.lorrodor.shasta.util.Toggles;

import org.apache.soap.rpc.Call;
import org.apache.soap.transport.SOAPTransport;

public class SoapCallFactory
{

 
    /**
     * Read by ProgressMessage.writeTo on every write; when true, that method returns without
     * sending the payload.
     */
    public static boolean flag;
  
    
    /**
     * Creates a call object for a service
     * 
     * @param  endpoint     the URI for the service
     * @return              the call
     */
    public static Call createCall( String endpoint )
    {
        return createCallWithTransport( endpoint, createTransport() );
    }
    
    
    /**
     * Creates a call object for a service
     * 
     * @param  endpoint     the URI for the service
     * @param  transport    the transport
     * @return              the call
     */
    public static Call createCallWithTransport( String endpoint, SOAPTransport transport )
    {
        Call call = new Call ();
        call.setTargetObjectURI( endpoint );
        call.setEncodingStyleURI( encodingStyleUri );
        call.setSOAPTransport( transport );
        return call;
    }
    
    
    /**
     * Creates a SOAP transport
     * 
     * @return       the transport
     */
    public static HttpSoapTransport createTransport()
    {
        HttpSoapTransport transport = new HttpSoapTransport ();
        applyConfig( transport );
        return transport;
    }

    
    /**
     * Applies configuration to transport
     * 
     * @param  transport     the transport
     */
    public static void applyConfig( HttpSoapTransport transport )
    {
        
        // apply proxy settings
        if ( ProxySettings.getInstance().isEnabled() )
        {
            // Nothing is applied unless the proxy is enabled, and each value is copied only when
            // present. A blank host or a port of -1 leaves the transport's own values, a null soap
            // action and a timeout of 80.
            String host = ProxySettings.getInstance().getHost();
            if ( !Toggles.isBlank(host) )
            {
                // The host is stored through setSoapAction and the port through setTimeout; send
                // passes both fields on to HTTPUtils.post.
                transport.setSoapAction( host );
            }
            int port = ProxySettings.getInstance().getPort();
            if ( port != -1 )
            {
                transport.setTimeout( port );
            }
            if ( ProxySettings.getInstance().isAuthEnabled() )
            {
                String user = ProxySettings.getInstance().getUser();
                if ( !Toggles.isBlank(user) )
                {
                    // Blank values are skipped. send encodes proxy credentials only when a proxy
                    // username is set, so a password alone is not sent.
                    transport.setProxyUsername( user );
                }
                String password = ProxySettings.getInstance().getPassword();
                if ( !Toggles.isBlank(password) )
                {
                    transport.setProxyPassword( password );
                }
            }
        }  
    }
    
    
    private static String encodingStyleUri;


    static
    {
        encodingStyleUri = cipher ( "".toCharArray() );
    }



    /**
     * XORs each character with a key chosen by its position modulo 5, changes the passed array in
     * place, and returns the interned string.
     */
    private static String cipher  ( char [] ch ) 
    {
            for ( int i = 0, n = ch.length; i < n; i++ )
            {
                switch ( i % 5 )             
                {
                    case 0:  ch[i] = (char)( ch[i] ^ 2 );
                             break;
                    case 1:  ch[i] = (char)( ch[i] ^ 70 );
                             break;
                    case 2:  ch[i] = (char)( ch[i] ^ 96 );
                             break;
                    case 3:  ch[i] = (char)( ch[i] ^ 19 );
                             break;
                    default: ch[i] = (char)( ch[i] ^ 81 );
                    break;
                }
            }
            
            return new String ( ch ).intern();
    }
    
    
}
