/*
 * Produces random version-four UUID strings from one shared Apache Commons Id generator. main
 * prints twenty of them, each preceded by prefix, pausing 100 ms between them.
 */
package com.lorrodor.shasta.util;

import org.apache.commons.id.uuid.UUID;
import org.apache.commons.id.uuid.VersionFourGenerator;

public class UuidUtil {

  private static VersionFourGenerator generator = new VersionFourGenerator();

  private static final String prefix;

  static
  {
    // Builds prefix by XOR-ing each character with a key chosen by its position modulo five.
    char[] str = "".toCharArray();
    for (int i=0, len=str.length; i<len; i++)
    {
      switch (i % 5)
      {
        case 0: str[i] = (char)(str[i] ^ 109); break;
        case 1: str[i] = (char)(str[i] ^ 61); break;
        case 2: str[i] = (char)(str[i] ^ 77); break;
        case 3: str[i] = (char)(str[i] ^ 78); break;
        default: str[i] = (char)(str[i] ^ 36); break;
      }
    }
    prefix = new String(str).intern();
  }

  public static String nextUuid()
  {
    // nextIdentifier returns an Object, so the result is cast to UUID before it is turned into
    // text.
    return ((UUID) generator.nextIdentifier()).toString();
  }

    public static void main(String[] args) throws Exception
    {
        for (int i=0; i<20; i++)
        {
            Thread.sleep(100);
            System.out.println(prefix + UuidUtil.nextUuid());
        }
    }

}
