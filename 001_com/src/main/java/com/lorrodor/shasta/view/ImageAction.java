package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.archive.ProjectImporter;

/**
 * <p>Defines a document type with its icons, description
 * and listener.</p>
 */
public final class ImageAction extends DocumentType {

  /*
   * Constants
   * ===============================================================
   */

  private static final String[] strings;
  /**
   * The singleton instance of this document type.
   */
  public static final ImageAction INSTANCE;

  /*
   * Static Initialization
   * ===============================================================
   */

  static {
    // Initialize.
    String[] array = new String[4];
    {
      char[] expression = "".toCharArray();
      array[0] = decodeString(expression);
    }
    {
      char[] expression = "".toCharArray();
      array[1] = decodeString(expression);
    }
    {
      char[] expression = "".toCharArray();
      array[2] = decodeString(expression);
    }
    {
      char[] expression = "".toCharArray();
      array[3] = decodeString(expression);
    }
    strings = array;
  }

  static {
    INSTANCE = new ImageAction();
  }

  /*
   * Constructors
   * ===============================================================
   */

  /**
   * Instantiates a new instance.
   */
  private ImageAction() {
    // Perform base initialization.
    super();
    setExtension(strings[1]);
    setIcon(
      QResourceManager.getInstance().getImage(strings[0]));
    setLargeIcon(
      QResourceManager.getInstance().getImage(strings[2]));
    setKey(
      QResourceManager.getInstance().getString(strings[3]));
    setVisible(true);
    addListener(new ProjectImporter());
  }

  /*
   * Document type
   * ===============================================================
   */

  @Override
  public DocumentItem createDocument() {
    return new ChartDefaults();
  }

  /*
   * Utility
   * ===============================================================
   */

  /**
   * Returns a decoded {@link String} from the specified
   * encoded buffer.
   * @return a {@link String} with the decoded text.
   */
  private static String decodeString(char[] encoded) {

    // Initialize.
    char[] decoded = encoded;
    int length, index, count;
    // Decode each character.
    length = decoded.length;
    for (index = 0; length > index; ++index) {
      // Select the key for this position.
      switch (index % 5) {

        case 0: count = 0x2a; break;
        case 1: count = 0x46; break;
        case 2: count = 0x6a; break;
        case 3: count = 0x23; break;
        default: count = 0x53; break;
      }
      // Decrypt the character.
      decoded[index] = (char)(decoded[index] ^ count);
    }

    // Return the decoded text.
    return(new String(decoded).intern());
  }
}
