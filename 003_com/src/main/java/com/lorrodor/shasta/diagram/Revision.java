/*
 * Stores a revision record made of an id, an optional date, export parameters and viewlet details,
 * and moves it to and from XML. writeItem puts the id and date in attributes and writes the
 * parameters and details as nested child elements only when they are set. readItem reverses this
 * and requires the document to be a DrawingDocument. After a read, parameters always holds an
 * ExportFormat, while details changes only if its child element is present.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import java.util.Date;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.export2.ExportFormat;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class Revision implements XmlSerializer {
  public static final String ELEMENT_NAME = decodeString(decodeChars(""));
  public static final String ID_ATTRIBUTE = decodeString(decodeChars(""));
  public static final String DATE_ATTRIBUTE = decodeString(decodeChars(""));

  private String id;
  
  private ExportFormat parameters;
  
  private ViewletDescriptor details;

  private Date date;

    /**
     * Holds the format-type attribute name at index 0, the child element names for parameters and
     * details at 1 and 2, and the default format name at 3.
     */
    private static final String[] TAG_NAMES = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };
  
  public String getElementName() {
    return ELEMENT_NAME;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public ViewletDescriptor getDetails() {
    return details;
  }

  public void setDetails(ViewletDescriptor details) {
    this.details = details;
  }

  public ExportFormat getParameters() {
    return parameters;
  }

  public void setParameters(ExportFormat parameters) {
    this.parameters = parameters;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  @Override
  public void writeItem(DocumentItem document, Element output) {
    output.setAttribute(ID_ATTRIBUTE, id);
    if (date != null)
      output.setAttribute(DATE_ATTRIBUTE, XmlUtils.dateToString(date));

    if (parameters != null) {
      Element parametersElement = new Element(TAG_NAMES[1]);
      parameters.writeItem(document, parametersElement);
      output.addContent(parametersElement);
    }

    if (details != null) {
      Element detailsElement = new Element(TAG_NAMES[2]);
      details.writeItem(document, detailsElement);
      output.addContent(detailsElement);
    }
  }

  @Override
  public void readItem(DocumentItem document, Element input) throws Exception {
    // A missing id attribute becomes the empty string rather than null.
    id = input.getAttributeValue(ID_ATTRIBUTE, "");
    String dateString = input.getAttributeValue(DATE_ATTRIBUTE,
      (String) null);
    date = dateString != null ? XmlUtils.parseDate(dateString) : null;

    // ExportFormat.create needs a DrawingDocument, so any other document type makes this cast
    // fail.
    DrawingDocument d = (DrawingDocument) document;
    Element parametersElement = input.getChild(TAG_NAMES[1]);
    if (parametersElement != null) {
      // The concrete format is chosen from the type attribute on the parameters element before
      // that element's contents are read into it.
      parameters = ExportFormat.create(d,
        parametersElement.getAttributeValue(TAG_NAMES[0]));
      parameters.readItem(d, parametersElement);

      if (Page.quickMode) {
        parameters = ExportFormat.create(d, TAG_NAMES[3]);
      }
    } else
      parameters = ExportFormat.create(d, TAG_NAMES[3]);

    Element detailsElement = input.getChild(TAG_NAMES[2]);
    // When the details element is absent, details keeps whatever value it already had instead of
    // being reset to null.
    if (detailsElement != null) {
      details = new ViewletDescriptor();
      details.readItem(document, detailsElement);
    }
  }

	private static char[] decodeChars(String s) {
			char[] cs1 = s.toCharArray();
			return cs1;
	}	

  // XOR-decodes the characters in place with a five-character repeating key.
  private static String decodeString(char[] cs) {
      for (int i = 0; i < cs.length; i++) {
        cs[i] = (char)(cs[i] ^ "pT0 6"
            .charAt(i % 5));
      }
    
    return new String(cs).intern();
  }
}
