/*
 * Document type whose primary extension, small and large icons and description are set in its
 * constructor from four resource keys, the last three looked up through the QResourceManager
 * singleton. createDocument hands out a new ItemSource for each document of this type.
 */
package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Document type whose extension, icons and description are taken from the
 * resource manager.
 * 
 */
public final class DefaultResources extends DocumentType
{
  /**
   * Shared instance, created after the resource keys are set up.
   */
  public final static DefaultResources INSTANCE;
  
  /**
   * Keys by index: 0 for the description, 1 for the small icon, 2 for the large icon, and 3 for
   * the primary extension, which is used directly rather than looked up.
   */
  private static final String[] strings;

  static
  {
    { String[] strings$ = new String[4]; { char[] chars$ = "".toCharArray(); for (int i$ = 0, len$ = chars$.length, end$ = len$; (len$ = end$) > i$; i$++) { chars$[i$] ^= ((i$ % 5) == 0)?51:((i$ % 5) == 1)?45:((i$ % 5) == 2)?10:((i$ % 5) == 3)?98:41; } strings$[0] = new String(chars$).intern(); }
  { char[] chars$ = "".toCharArray(); for (int i$ = 0, len$ = chars$.length, end$ = len$; (len$ = end$) > i$; i$++) { chars$[i$] ^= ((i$ % 5) == 0)?51:((i$ % 5) == 1)?45:((i$ % 5) == 2)?10:((i$ % 5) == 3)?98:41; } strings$[1] = new String(chars$).intern(); }
  { char[] chars$ = "".toCharArray(); for (int i$ = 0, len$ = chars$.length, end$ = len$; (len$ = end$) > i$; i$++) { chars$[i$] ^= ((i$ % 5) == 0)?51:((i$ % 5) == 1)?45:((i$ % 5) == 2)?10:((i$ % 5) == 3)?98:41; } strings$[2] = new String(chars$).intern(); }
  { char[] chars$ = "".toCharArray(); for (int i$ = 0, len$ = chars$.length, end$ = len$; (len$ = end$) > i$; i$++) { chars$[i$] ^= ((i$ % 5) == 0)?51:((i$ % 5) == 1)?45:((i$ % 5) == 2)?10:((i$ % 5) == 3)?98:41; } strings$[3] = new String(chars$).intern(); } strings = strings$; }
    // Must follow the assignment of strings, because the constructor indexes that array; created
    // any earlier, it would index a null array and fail during class initialization.
    INSTANCE = new DefaultResources();
  }

  
  public DefaultResources ()
  {
    super();
    setPrimaryExtension(strings[3]);
    setSmallIcon(QResourceManager.getInstance().getImage(strings[1]));
    setLargeIcon(QResourceManager.getInstance().getImage(strings[2]));
    setDescription(QResourceManager.getInstance().getString(strings[0]));
  }
  

  @Override
  public DocumentItem createDocument ()
  {
    // Each call returns a new, separate ItemSource.
    return (new ItemSource());
  }

  
}
