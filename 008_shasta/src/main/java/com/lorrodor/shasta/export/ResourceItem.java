package com.lorrodor.shasta.export;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.view.BaseDocument;

import java.io.File;
import java.io.InputStream;

/*
This class implements abstract class for export items that store resource data.
*/
public abstract class ResourceItem extends ExportFormat {
  /*
  internal constants
  */
  protected static final boolean debugFlag =
      false
    ;
  /*
  utility constants
  */
  /**
  Resource path prefix and subtitle.
  */
  private static final String[] lookupStrings =  {
    decode(""),
    decode("")
  }  ;
  /* -------------------------------------------------------------------------
  init
  */
  public ResourceItem(BaseDocument project) {
    super(project);
  }
  /* -------------------------------------------------------------------------
  get
  */
  @Override
  public String getSubtitle() {
    return lookupStrings[ 1 ];
  }
  /* -------------------------------------------------------------------------
  util
  */
  /**
  Extract resource to a known location.
  
  @param dstDir directory to place under
  @param dstName name of the resource and of the file to save as
  */
  protected void extractResource(File dstDir, String dstName) throws Exception {
    final File dstFile = new File(dstDir, dstName);
    final QResourceManager imageRepo = QResourceManager.getInstance();
    String imageName = lookupStrings[ 0 ] + dstName;
    
    final InputStream inStream = imageRepo.getResourceAsStream(imageName);
    
    FileUtils.copyStreamToFile(inStream, dstFile);
  }
  /* -------------------------------------------------------------------------
  string decoding
  */
  /**
  Decodes an encoded string constant.
  */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 5) {
        case 0:
          mask = 1;
          break;
        case 1:
          mask = 84;
          break;
        case 2:
          mask = 34;
          break;
        case 3:
          mask = 92;
          break;
        default:
          mask = 35;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();
  }
}
