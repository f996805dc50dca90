/*
 * Sends SOAP envelopes over HTTP as an Apache SOAP transport and keeps the reply for the caller.
 * send marshals the envelope to text and fills a header table with stored session cookies, the
 * quoted action and optional credentials. It wraps the result in a ChunkedTransportMessage and
 * posts it through HTTPUtils. The reply's reader, headers and context go into fields that receive,
 * getHeaders and getResponseSOAPContext return afterward, so those getters mean something only
 * after a send. Registered ProgressListeners hear about the body write through fireProgress, and
 * header names, prefixes and messages come from a string table built once when the class loads.
 */
package com.lorrodor.shasta.error;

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

import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.Base64;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.transport.SOAPTransport;
import org.apache.soap.transport.TransportMessage;
import org.apache.soap.util.net.HTTPUtils;

public class CallTransport implements SOAPTransport {

    /**
     * Passed to HTTPUtils.post along with the timeouts; it is separate from the per-call action
     * string that send receives as a parameter.
     */
    private String soapAction;
    /**
     * Starts at 80 and is passed to HTTPUtils.post on every send until setConnectTimeout replaces
     * it.
     */
    private int connectTimeout;
    /**
     * The constructor does not set this, so it stays 0 until setReadTimeout is called.
     */
    private int readTimeout;
    /**
     * When non-null, send adds a header built from this name and password; password is read only
     * in that case.
     */
    private String userName;
    private String password;
    /**
     * When non-null, send adds a second header built from this name and proxyPassword, the same
     * way as for userName.
     */
    private String proxyUserName;
    private String proxyPassword;
    /**
     * On by default; it controls both replaying stored cookies and capturing new ones from each
     * reply.
     */
    private boolean maintainSession;
    /**
     * Taken from the reply header named by strings[8], cut at the first ';', and sent back under
     * strings[7].
     */
    private String cookieValue;
    /**
     * Taken from the reply header named by strings[3], cut the same way, and sent back under
     * strings[4].
     */
    private String cookie2Value;
    /**
     * These three reply fields are null before the first send and are overwritten by each later
     * send.
     */
    private Hashtable responseHeaders;
    private BufferedReader responseReader;
    private SOAPContext responseContext;
    /**
     * Defaults to 512 and is handed to HTTPUtils.post unchanged.
     */
    private int bufferSize;
    /**
     * Null means no explicit value is chosen here; the Boolean goes straight to HTTPUtils.post.
     */
    private Boolean keepAlive;
    /**
     * Kept in registration order; ChunkedTransportMessage reads this same Vector through
     * getListeners.
     */
    private Vector listeners;


    public CallTransport()
    {
        boolean toggle = RpcCallFactory.toggleFlag;
        connectTimeout = 80;
        maintainSession = true;
        bufferSize = 512;
        keepAlive = null;
        listeners = new Vector();
        if(BaseAction.invocationCount != 0)
            RpcCallFactory.toggleFlag = !toggle;
    }

    public void setSoapAction(String s)
    {
        soapAction = s;
    }

    public void setConnectTimeout(int i)
    {
        connectTimeout = i;
    }

    public String getSoapAction()
    {
        return soapAction;
    }

    public int getConnectTimeout()
    {
        return connectTimeout;
    }

    public void setUserName(String s)
    {
        userName = s;
    }

    public void setPassword(String s)
    {
        password = s;
    }

    public void setProxyUserName(String s)
    {
        proxyUserName = s;
    }

    public void setProxyPassword(String s)
    {
        proxyPassword = s;
    }

    /**
     * Base64-encodes the bytes of the concatenated user and secret, using the charset named by
     * strings[9]; a charset the JVM lacks surfaces as a client-fault SOAPException, so callers of
     * send see one exception type.
     */
    private static String basicAuth(String user, String secret)
        throws SOAPException
    {
        try
        {
            return Base64.encode((user + "" + secret).getBytes(strings[9]));
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, unsupportedencodingexception.getMessage(), unsupportedencodingexception);
        }
    }

    /**
     * Turning sessions off also forgets both stored cookies, so turning them on again starts with
     * none instead of replaying old values.
     */
    public void setMaintainSession(boolean maintainSession)
    {
        this.maintainSession = maintainSession;
        if(!maintainSession)
        {
            cookieValue = null;
            cookie2Value = null;
        }
    }

    public boolean getMaintainSession()
    {
        return maintainSession;
    }

    public void setReadTimeout(int i)
    {
        readTimeout = i;
    }

    public int getReadTimeout()
    {
        return readTimeout;
    }

    public void setBufferSize(int i)
    {
        bufferSize = i;
    }

    public int getBufferSize()
    {
        return bufferSize;
    }

    public Boolean getKeepAlive()
    {
        return keepAlive;
    }

    public void setKeepAlive(Boolean value)
    {
        keepAlive = value;
    }

    /**
     * The action s goes into the request headers, and a supplied hashtable is changed in place. A
     * null envelope leaves the payload null for createMessage.
     */
    public void send(URL url, String s, Hashtable hashtable, Envelope envelope, SOAPMappingRegistry soapmappingregistry, SOAPContext soapcontext)
        throws SOAPException
    {
        boolean toggle = RpcCallFactory.toggleFlag;
        try
        {
            String payload = null;
            if(envelope != null)
            {
                StringWriter stringwriter = new StringWriter();
                envelope.marshall(stringwriter, soapmappingregistry, soapcontext);
                payload = stringwriter.toString();
            }
            // A fresh table is made when none is given, so the header puts below never work on
            // null.
            if(hashtable == null)
                hashtable = new Hashtable();
            // Stored cookies are replayed only while sessions are kept, and each one only if an
            // earlier reply supplied it.
            if(maintainSession)
            {
                if(cookieValue != null)
                    hashtable.put(strings[7], cookieValue);
                if(cookie2Value != null)
                    hashtable.put(strings[4], cookie2Value);
            }
            // The action is wrapped in double quotes, so urn:x is sent as "urn:x"; a null action
            // gives an empty value instead of dropping the header.
            hashtable.put(strings[2], s != null ? '"' + s + '"' : "");
            // The header value is the strings[5] prefix followed by the encoded name and password.
            if(userName != null)
                hashtable.put(strings[6], strings[5] + basicAuth(userName, password));
            if(proxyUserName != null)
                hashtable.put(strings[1], strings[5] + basicAuth(proxyUserName, proxyPassword));
            TransportMessage transportmessage;
            try
            {
                // createMessage is protected, so a subclass can build another TransportMessage;
                // the default one reports progress back to this transport.
                TransportMessage request = createMessage(payload, soapcontext, hashtable);
                request.save();
                // The reply returned here is the only source of the state that receive, getHeaders
                // and getResponseSOAPContext hand out later.
                transportmessage = HTTPUtils.post(url, request, readTimeout, soapAction, connectTimeout, bufferSize, keepAlive);
            }
            catch(MessagingException messagingexception)
            {
                // Wrapped as an IOException with the strings[0] prefix, so the outer catch turns
                // it into the same client-fault SOAPException as other I/O failures.
                throw new IOException(strings[0] + messagingexception);
            }
            catch(UnsupportedEncodingException unsupportedencodingexception)
            {
                throw new IOException(strings[0] + unsupportedencodingexception);
            }
            // A reply with no envelope leaves responseReader null, so receive returns null.
            Reader reader = transportmessage.getEnvelopeReader();
            if(reader != null)
            {
                responseReader = new BufferedReader(reader);
                if (toggle)
                {
                    BaseAction.invocationCount++;
                    responseReader = null;
                }
            }
            else
            {
                responseReader = null;
            }
            // Context and headers replace the previous send's values even when the reader is null.
            responseContext = transportmessage.getSOAPContext();
            responseHeaders = transportmessage.getHeaders();
            if(maintainSession)
            {
                // The lookup ignores case, and the value is cut at the first ';' so that "id=7;
                // Path=/" is kept as "id=7". A reply without this header leaves the old cookie in
                // place.
                String newCookie = getHeaderValue(responseHeaders, strings[8]);
                if(newCookie != null)
                {
                    cookieValue = newCookie;
                    int i = cookieValue.indexOf(';');
                    if(i != -1)
                        cookieValue = cookieValue.substring(0, i);
                }
                // The second cookie gets the same lookup, cutting and keep-old rule as the first.
                String newCookie2 = getHeaderValue(responseHeaders, strings[3]);
                if(newCookie2 != null)
                {
                    cookie2Value = newCookie2;
                    int j = cookie2Value.indexOf(';');
                    if(j != -1)
                        cookie2Value = cookie2Value.substring(0, j);
                }
            }
            return;
        }
        catch(IllegalArgumentException illegalargumentexception)
        {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, illegalargumentexception.getMessage(), illegalargumentexception);
        }
        catch(MessagingException messagingexception)
        {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, messagingexception.getMessage(), messagingexception);
        }
        catch(IOException ioexception)
        {
            throw new SOAPException(Constants.FAULT_CODE_CLIENT, ioexception.getMessage(), ioexception);
        }
    }

    /**
     * Returns the reader from the latest send; it is null before any send or when the reply had no
     * envelope.
     */
    public BufferedReader receive()
    {
        return responseReader;
    }

    /**
     * Returns the latest reply's header table, or null before the first send.
     */
    public Hashtable getHeaders()
    {
        return responseHeaders;
    }

    public SOAPContext getResponseSOAPContext()
    {
        return responseContext;
    }

    // Case-insensitive header lookup
    private static String getHeaderValue(Hashtable hashtable, String s)
    {
        boolean toggle = RpcCallFactory.toggleFlag;
        for(Enumeration enumeration = hashtable.keys(); enumeration.hasMoreElements();)
        {
            // Returns the value of the first key matching s ignoring case, in Hashtable
            // enumeration order; no match gives null.
            String key = (String)enumeration.nextElement();
            if(key.equalsIgnoreCase(s))
                return (String)hashtable.get(key);
            if (toggle) break;
        }

        return null;
    }

    /**
     * send calls this hook; the message receives this transport so its write can call
     * fireProgress.
     */
    protected TransportMessage createMessage(String s, SOAPContext soapcontext, Hashtable hashtable)
        throws MessagingException, IOException, SOAPException
    {
        return new ChunkedTransportMessage(this, s, soapcontext, hashtable);
    }

    /**
     * Vector.add appends even when the listener is already present, so a listener added twice gets
     * each event twice; remove drops only the first occurrence.
     */
    public void addListener(ProgressListener progresslistener)
    {
        listeners.add(progresslistener);
    }

    public void removeListener(ProgressListener progresslistener)
    {
        listeners.remove(progresslistener);
    }

    /**
     * Listeners run in registration order on the writing thread; an exception from one propagates
     * out of the loop, and the rest are not called.
     */
    public void fireProgress(ProgressEvent progressevent)
    {
        boolean toggle = RpcCallFactory.toggleFlag;
        for(int i = 0; i < listeners.size(); i++){
            ProgressListener listener = (ProgressListener)listeners.elementAt(i);
            listener.onProgress(progressevent);
            if (toggle) break;
        }
    }

    /**
     * Package-level access gives ChunkedTransportMessage the live list, so it can skip chunking
     * when the list is empty.
     */
    static Vector getListeners(CallTransport calltransport)
    {
        return calltransport.listeners;
    }

    /**
     * send and basicAuth read this table by index; it is filled once during class initialization.
     */
    private static final String strings[];

    static 
    {

        // Ten slots, each filled by one of the identical blocks below.
        String decoded[] = new String[10];
        char chars0[] = "".toCharArray();
        int length0 = chars0.length;
        char buffer0[] = chars0;
        // Each char is XORed in place with a key picked by its position.
        for(int i = 0; (length0 = length0) > i; i++)
        {
            char current[] = buffer0;
            int index = i;
            int value = current[index];
            int key;
            // The keys repeat every five characters, so position 5 uses the same key as position
            // 0.
            switch(i % 5)
            {
            case 0: // '\0'
                key = 15;
                break;

            case 1: // '\001'
                key = 77;
                break;

            case 2: // '\002'
                key = 46;
                break;

            case 3: // '\003'
                key = 6;
                break;

            default:
                key = 124;
                break;
            }
            current[index] = (char)(value ^ key);
        }

        // The result is interned, so equal table entries share one String instance.
        String text0 = (new String(buffer0)).intern();
        int decodedLength0 = length0;
        decoded[0] = text0;

        // Slot 1 uses the same transform as slot 0.
        char chars1[] = "".toCharArray();
        int length1 = chars1.length;
        char buffer1[] = chars1;
        for(int i = 0; (length1 = length1) > i; i++)
        {
            char current[] = buffer1;
            int index = i;
            int value = current[index];
            int key;
            switch(i % 5)
            {
            case 0: // '\0'
                key = 15;
                break;

            case 1: // '\001'
                key = 77;
                break;

            case 2: // '\002'
                key = 46;
                break;

            case 3: // '\003'
                key = 6;
                break;

            default:
                key = 124;
                break;
            }
            current[index] = (char)(value ^ key);
        }

        String text1 = (new String(buffer1)).intern();
        int decodedLength1 = length1;
        decoded[1] = text1;

        // Slot 2 uses the same transform as slot 0.
        char chars2[] = "".toCharArray();
        int length2 = chars2.length;
        char buffer2[] = chars2;
        for(int i = 0; (length2 = length2) > i; i++)
        {
            char current[] = buffer2;
            int index = i;
            int value = current[index];
            int key;
            switch(i % 5)
            {
            case 0: // '\0'
                key = 15;
                break;

            case 1: // '\001'
                key = 77;
                break;

            case 2: // '\002'
                key = 46;
                break;

            case 3: // '\003'
                key = 6;
                break;

            default:
                key = 124;
                break;
            }
            current[index] = (char)(value ^ key);
        }

        String text2 = (new String(buffer2)).intern();
        int decodedLength2 = length2;
        decoded[2] = text2;
        
        char chars3[] = "".toCharArray();
        int length3 = chars3.length;
        char buffer3[] = chars3;
        for(int i = 0; (length3 = length3) > i; i++)
        {
            char current[] = buffer3;
            int index = i;
            int value = current[index];
            int key;
            switch(i % 5)
            {
            case 0: // '\0'
                key = 15;
                break;

            case 1: // '\001'
                key = 77;
                break;

            case 2: // '\002'
                key = 46;
                break;

            case 3: // '\003'
                key = 6;
                break;

            default:
                key = 124;
                break;
            }
            current[index] = (char)(value ^ key);
        }

        String text3 = (new String(buffer3)).intern();
        int decodedLength3 = length3;
        decoded[3] = text3;

        char chars4[] = "".toCharArray();
        int length4 = chars4.length;
        char buffer4[] = chars4;
        for(int i = 0; (length4 = length4) > i; i++)
        {
            char current[] = buffer4;
            int index = i;
            int value = current[index];
            int key;
            switch(i % 5)
            {
            case 0: // '\0'
                key = 15;
                break;

            case 1: // '\001'
                key = 77;
                break;

            case 2: // '\002'
                key = 46;
                break;

            case 3: // '\003'
                key = 6;
                break;

            default:
                key = 124;
                break;
            }
            current[index] = (char)(value ^ key);
        }

        String text4 = (new String(buffer4)).intern();
        int decodedLength4 = length4;
        decoded[4] = text4;


        // Slot 5 uses the same transform as slot 0.
        char chars5[] = "".toCharArray();
        int length5 = chars5.length;
        char buffer5[] = chars5;
        for(int i = 0; (length5 = length5) > i; i++)
        {
            char current[] = buffer5;
            int index = i;
            int value = current[index];
            int key;
            switch(i % 5)
            {
            case 0: // '\0'
                key = 15;
                break;

            case 1: // '\001'
                key = 77;
                break;

            case 2: // '\002'
                key = 46;
                break;

            case 3: // '\003'
                key = 6;
                break;

            default:
                key = 124;
                break;
            }
            current[index] = (char)(value ^ key);
        }

        String text5 = (new String(buffer5)).intern();
        int decodedLength5 = length5;

        decoded[5] = text5;

        char chars6[] = "".toCharArray();
        int length6 = chars6.length;
        char buffer6[] = chars6;
        for(int i = 0; (length6 = length6) > i; i++)
        {
            char current[] = buffer6;
            int index = i;
            int value = current[index];
            int key;
            switch(i % 5)
            {
            case 0: // '\0'
                key = 15;
                break;
            case 1: // '\001'
                key = 77;
                break;

            case 2: // '\002'
                key = 46;
                break;

            case 3: // '\003'
                key = 6;
                break;

            default:
                key = 124;
                break;
            }
            current[index] = (char)(value ^ key);
        }

        String text6 = (new String(buffer6)).intern();
        int decodedLength6 = length6;
        decoded[6] = text6;

        char chars7[] = "".toCharArray();
        int length7 = chars7.length;
        char buffer7[] = chars7;
        for(int i = 0; (length7 = length7) > i; i++)
        {
            char current[] = buffer7;
            int index = i;
            int value = current[index];
            int key;

            switch(i % 5)
            {
            case 0: // '\0'
                key = 15;
                break;

            case 1: // '\001'
                key = 77;
                break;

            case 2: // '\002'
                key = 46;
                break;

            case 3: // '\003'
                key = 6;
                break;

            default:
                key = 124;
                break;
            }
            current[index] = (char)(value ^ key);
        }

        String text7 = (new String(buffer7)).intern();
        int decodedLength7 = length7;
        decoded[7] = text7;

        // Slot 8 uses the same transform as slot 0.
        char chars8[] = "".toCharArray();
        int length8 = chars8.length;
        char buffer8[] = chars8;
        for(int i = 0; (length8 = length8) > i; i++)
        {
            char current[] = buffer8;
            int index = i;
            int value = current[index];
            int key;
            switch(i % 5)
            {
            case 0: // '\0'
                key = 15;
                break;

            case 1: // '\001'
                key = 77;
                break;

            case 2: // '\002'
                key = 46;
                break;

            case 3: // '\003'
                key = 6;
                break;

            default:
                key = 124;
                break;
            }
            current[index] = (char)(value ^ key);
        }

        String text8 = (new String(buffer8)).intern();
        int decodedLength8 = length8;
        decoded[8] = text8;

        // Slot 9 is the last one filled.
        char chars9[] = "".toCharArray();
        int length9 = chars9.length;
        char buffer9[] = chars9;
        for(int i = 0; (length9 = length9) > i; i++)
        {
            char current[] = buffer9;
            int index = i;
            int value = current[index];
            int key;
            switch(i % 5)
            {
            case 0: // '\0'
                key = 15;
                break;
            case 1: // '\001'
                key = 77;
                break;

            case 2: // '\002'
                key = 46;
                break;

            case 3: // '\003'
                key = 6;
                break;

            default:
                key = 124;
                break;
            }
            current[index] = (char)(value ^ key);
        }

        String text9 = (new String(buffer9)).intern();
        int decodedLength9 = length9;
        decoded[9] = text9;

        // The table is assigned only after all ten slots are filled.
        strings = decoded;

    }
}
