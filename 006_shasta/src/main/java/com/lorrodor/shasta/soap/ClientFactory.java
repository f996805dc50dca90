/*
 * Builds Apache SOAP Call objects bound to a target object URI, a fixed encoding style URI and a
 * ClientSession transport. The one-argument createCall makes a new session through
 * createTransport, which hands it to configureTransport to copy proxy host, port and proxy
 * credentials from the RegistrationSettings singleton. The encoding style URI is computed once in
 * the static initializer, before any call can use it.
 */
package com.lorrodor.shasta.soap;

import com.lorrodor.shasta.app.RegistrationSettings;
import com.lorrodor.shasta.util.OptionDialog;

import org.apache.soap.rpc.Call;
import org.apache.soap.transport.SOAPTransport;

public class ClientFactory
{
  public static Call createCall(String objectUri)
  {
    return createCall(objectUri, createTransport());
  }

  public static Call createCall(String objectUri, SOAPTransport transport)
  {
    Call call = new Call();

    call.setTargetObjectURI(objectUri);
    call.setEncodingStyleURI(encodingStyleUri);
    call.setSOAPTransport(transport);

    return (call);
  }

  public static ClientSession createTransport()
  {
    ClientSession transport = new ClientSession();

    configureTransport(transport);

    return (transport);
  }

  /**
   * Leaves the session's defaults untouched unless isActivated is true. Each value is applied only
   * when it is non-empty, or for the port not -1, and the proxy credentials are read only when
   * isTrial is also true.
   */
  public static void configureTransport(ClientSession transport)
  {
    if (RegistrationSettings.getInstance().isActivated())
    {
      String hostname = RegistrationSettings.getInstance().getUserName();

      if (!OptionDialog.isEmpty(hostname))
      {
        transport.setProxyHost(hostname);
      }

      // The int from getUserId becomes the port; -1 keeps ClientSession's default of 80.
      int port = RegistrationSettings.getInstance().getUserId();

      if (port != -1)
      {
        transport.setPort(port);
      }

      if (RegistrationSettings.getInstance().isTrial())
      {
        String username = RegistrationSettings.getInstance().getSerial();

        if (!OptionDialog.isEmpty(username))
        {
          transport.setProxyUsername(username);
        }

        String password = RegistrationSettings.getInstance().getKey();

        if (!OptionDialog.isEmpty(password))
        {
          transport.setProxyPassword(password);
        }
      }
    }
  }

  private static final String encodingStyleUri;

  /**
   * Each char is XORed with one of five keys picked by its index mod 5, so index 7 uses the case 2
   * key; the result is interned and entry 0 becomes encodingStyleUri.
   */
  static
  {
    // Obfuscated string, decoded below
    String strings[] = new String[]{"",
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
            c ^= 0x49;
            break;
          case 1:
            c ^= 0x6a;
            break;
          case 2:
            c ^= 0x0e;
            break;
          case 3:
            c ^= 0x72;
            break;
          default:
            c ^= 0x78;
            break;
        }

        chars[j] = c;
      }
      strings[i] = (new String(chars)).intern();
    }

    encodingStyleUri = strings[0];
  }
}
