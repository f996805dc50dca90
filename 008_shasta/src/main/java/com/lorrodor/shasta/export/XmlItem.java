/*
 * Exports the project's component layout as raw XML. ComponentCollector gathers the layout spec
 * text, which is wrapped in a CDATA section under one element. toXmlElement returns that element
 * alone. load attaches it as extra content to a full ProjectXmlWriter document, writes it to a
 * fixed file name in the target directory, and then runs the base load. Tooltip and hint extend
 * the base text with extra lines, and the category is a constant.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.dialogs.ComponentCollector;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.TextBuffer;
import com.lorrodor.shasta.view.Document2;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

/*
This class implements an export item for raw Xml layout data.
*/
public class XmlItem extends ExportFormat {
  /*
  exported constants
  */
  /**
  Type of object.
  */
  static public final String typeKey = 
      decode(toChars(""))
    ;
  /*
  internal constants
  */
  private static final String displayName = QResourceManager.getInstance() .getString(decode(toChars("")));
  private static final Icon icon = QResourceManager.getInstance() .getImage(decode(toChars("")))
    ;
  /*
  utility constants
  */
  private static final String fileName = 
      decode(toChars(""))
    ;
  /**
  Name of the element holding the layout data.
  */
  private static final String elementName = 
      decode(toChars(""))
    ;
  /**
  Tooltip text, category and hint text.
  */
  private static final String[] lookupStrings =  {
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars(""))
  }  ;
  /* -------------------------------------------------------------------------
  init
  */
  public XmlItem(Document2 project) {
    super(project);
  }
  /* -------------------------------------------------------------------------
  clone
  */
  @Override
  public Object clone() {
    return super.clone();
  }
  /* -------------------------------------------------------------------------
  get
  */
  @Override
  public Icon getIcon() {
    return icon;
  }

  @Override
  public String getLabel() {
    return typeKey;
  }

  @Override
  public String getDescription() {
    return displayName;
  }

  @Override
  public String getTooltip() {
    TextBuffer txtBuffer = new TextBuffer(new StringBuffer());
    
    // The base tooltip comes first, then the extra tooltip line, then an empty line as a trailing
    // break.
    txtBuffer.appendLine(super.getTooltip());
    txtBuffer.appendLine(lookupStrings[ 0 ]);
    txtBuffer.appendLine("");
    
    return txtBuffer.toString();
  }
  
  @Override
  public String getHint() {
    TextBuffer txtBuffer =  new TextBuffer(new StringBuffer());
    
    // Same layout as the tooltip, but the third lookup string is added and newLine ends it.
    txtBuffer.appendLine(super.getHint());
    txtBuffer.appendLine(lookupStrings[ 2 ]);
    txtBuffer.newLine();
    
    return txtBuffer.toString();
  }
  /* -------------------------------------------------------------------------
  output
  */
  public Element toXmlElement() {
    // Collects a fresh spec on each call, so the element reflects the project as it is now.
    final ComponentCollector parser = ComponentCollector.collect(project);
    final String specString = parser.getSpecText();
    final Element parentElement = new Element(elementName);
    // CDATA keeps markup characters in the spec from being escaped. JDOM rejects text containing
    // the CDATA end marker with an exception.
    final CDATA cdata = new CDATA(specString);
    
    parentElement.addContent(cdata);
    return parentElement;
  }
  /* -------------------------------------------------------------------------
  activate
  */
  @Override
  public void load(File dstDir) throws Exception {
    final ProjectXmlWriter docWriter = new ProjectXmlWriter(project);
    // Builds the same element as toXmlElement, here passed to the writer rather than returned.
    final ComponentCollector parser = ComponentCollector.collect(project);
    final String specString = parser.getSpecText();
    final Element objectElement = new Element(elementName);
    final CDATA cdata = new CDATA(specString);
    
    objectElement.addContent(cdata);
    
    docWriter.setExtraContent(objectElement);
    final File dstFile = new File(dstDir, fileName);
    // Kept null until opened, so the finally block can run whether or not the open succeeded.
    FileOutputStream outStream = null;
    
    try {
      outStream = new FileOutputStream(dstFile);
      docWriter.write(outStream);
    }
    finally {
      // Closing in finally releases the file on every path, including when write throws.
      IoUtils.closeQuietly(outStream);
    }
    // Reached only after the file is written and closed; any exception above skips the base load.
    super.load(dstDir);
  }
  /* -------------------------------------------------------------------------
  get-category
  */
  /**
  Get category for export object.
  
  @return category name
  */
  @Override
  public String getCategory() {
    // Fixed for all instances: the second lookup string.
    return lookupStrings[ 1 ];
  }
  /* -------------------------------------------------------------------------
  string decoding
  */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      // Only one-character inputs are first XORed with 0x2b.
      chars[0] ^= 0x2b;
    }
    return chars;
  }

  /**
  Decodes an encoded string constant.
  */
  private static String decode(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      // Masks cycle every five indices: index 3 uses 61, and index 8 uses 61 again because 8 % 5 =
      // 3.
      switch (index % 5) {
        case 0:
          mask = 67;
          break;
        case 1:
          mask = 11;
          break;
        case 2:
          mask = 99;
          break;
        case 3:
          mask = 61;
          break;
        default:
          mask = 43;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();
  }
}
