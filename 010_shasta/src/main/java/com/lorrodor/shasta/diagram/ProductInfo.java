/*
 * Captures identifying details of the running application and its activation state, and stores
 * them as attributes of a JDOM element. The constructor calls loadDefaults, which pulls values
 * from the Application singleton, QSystemUtilities and the ActivationManager singleton, so all
 * three must be usable whenever a ProductInfo is built. writeItem writes every field as an
 * attribute. readItem reads them back with defaults, then lets a suitably named enclosing element
 * override two of them. Attribute names are produced once by decode in the static block.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

public class ProductInfo implements XmlSerializer, Cloneable
{
  public static final String ATTR_SCOPE;

  public static final String ATTR_PRODUCT_ID;

  public static final String ATTR_DESCRIPTION;

  public static final String ATTR_VERSION;

  public static final String ATTR_BUILD;

  public static final String ATTR_LEVEL;

  public static final String ATTR_HOST;

  public static final String ATTR_ACTIVATED;

  public static final String ATTR_LICENSE;

  public static final String ATTR_EXPIRY;

  private String productId;

  private String description;

  private String version;

  private String build;

  /**
   * The only int field: it is written with Integer.toString and read back through XmlUtils with 0
   * as the default.
   */
  private int level;

  private String hostName;

  private boolean activated;

  private String licenseKey;

  private String expiry;

  private static final String ELEMENT_NAME;

  static
  {
    ELEMENT_NAME = decode("");
    ATTR_ACTIVATED = decode("");
    ATTR_LEVEL = decode("");
    ATTR_DESCRIPTION = decode("");
    ATTR_SCOPE = decode("");
    ATTR_LICENSE = decode("");
    ATTR_VERSION = decode("");
    ATTR_EXPIRY = decode("");
    ATTR_HOST = decode("");
    ATTR_PRODUCT_ID = decode("");
    ATTR_BUILD = decode("");
  }

  public ProductInfo()
  {
    loadDefaults();
  }

  @Override
  public Object clone()
  {
    ProductInfo copy = null;
    try
    {
      // Every field is a String or a primitive, so the shallow copy from Object.clone shares
      // nothing mutable.
      copy = (ProductInfo) super.clone();
    }
    catch (CloneNotSupportedException e)
    {
    }
    return copy;
  }

  public void loadDefaults()
  {
    Application app = Application.getInstance();
    productId = app.getAppName();
    description = app.getEdition().getDescription();
    version = app.getGroup();
    build = app.getSuffix();
    level = app.getLevel();
    hostName = QSystemUtilities.getDataDirName();
    activated = ActivationManager.getInstance().isActivated();
    // licenseKey is reset to empty first, and the license is asked for its key only when the
    // manager reports activation, so an inactive install stores an empty key without calling
    // getLicense.
    licenseKey = "";
    if(activated)
      licenseKey = ActivationManager.getInstance().getLicense().getKey();
    // expiry is filled from the activation manager's machine id, not from the license.
    expiry = ActivationManager.getInstance().getMachineId();
  }

  public String getProductId()
  {
    return productId;
  }

  public void setProductId(String productId)
  {
    this.productId = productId;
  }

  public String getDescription4()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getVersion()
  {
    return version;
  }

  public void setVersion(String value)
  {
    version = value;
  }

  public String getBuild()
  {
    return build;
  }

  public void setBuild(String build)
  {
    this.build = build;
  }

  public int getLevel()
  {
    return level;
  }

  public void setLevel(int level)
  {
    this.level = level;
  }

  public String getHostName()
  {
    return hostName;
  }

  public void setHostName(String hostName)
  {
    this.hostName = hostName;
  }

  public boolean isActivated()
  {
    return activated;
  }

  public void setActivated(boolean activated)
  {
    this.activated = activated;
  }

  public String getLicenseKey()
  {
    return licenseKey;
  }

  public void setLicenseKey(String licenseKey)
  {
    this.licenseKey = licenseKey;
  }

  public String getExpiry()
  {
    return expiry;
  }

  public void setExpiry(String expiry)
  {
    this.expiry = expiry;
  }

  @Override
  public void writeItem(DocumentItem item, Element element)
  {
    // Every field is written unconditionally, unlike the null-checked writes in ItemMetadata.
    // After readItem none of the String fields is null.
    element.setAttribute(ATTR_PRODUCT_ID, productId);
    element.setAttribute(ATTR_DESCRIPTION, description);
    element.setAttribute(ATTR_VERSION, version);
    element.setAttribute(ATTR_BUILD, build);
    element.setAttribute(ATTR_LEVEL, Integer.toString(level));
    element.setAttribute(ATTR_HOST, hostName);
    element.setAttribute(ATTR_ACTIVATED, Boolean.toString(activated));
    element.setAttribute(ATTR_LICENSE, licenseKey);
    element.setAttribute(ATTR_EXPIRY, expiry);
  }

  @Override
  public void readItem(DocumentItem item, Element element) throws Exception
  {
    productId = element.getAttributeValue(ATTR_PRODUCT_ID, "");
    description = element.getAttributeValue(ATTR_DESCRIPTION, "");
    version = element.getAttributeValue(ATTR_VERSION, "");
    build = element.getAttributeValue(ATTR_BUILD, "");
    // A missing level attribute gives 0 and a missing activated attribute gives false; the String
    // attributes fall back to empty strings.
    level = XmlUtils.getAttributeInt(element, ATTR_LEVEL, 0);
    hostName = element.getAttributeValue(ATTR_HOST, "");
    activated = XmlUtils.getAttributeBoolean(element, ATTR_ACTIVATED, false);
    licenseKey = element.getAttributeValue(ATTR_LICENSE, "");
    expiry = element.getAttributeValue(ATTR_EXPIRY, "");
    // attributes on an enclosing element of the expected name take precedence
    Element parent = element.getParentElement();
    // The parent counts only when its name equals ELEMENT_NAME. In that case each of the two
    // attributes it carries replaces the value read above. For example, a child saying activated
    // false under a parent whose activated attribute reads true ends with activated true.
    if(parent.getName().equals(ELEMENT_NAME))
    {
      if(parent.getAttribute(ATTR_ACTIVATED) != null)
        activated = XmlUtils.getAttributeBoolean(parent, ATTR_ACTIVATED, false);
      if(parent.getAttribute(ATTR_EXPIRY) != null)
        expiry = parent.getAttributeValue(ATTR_EXPIRY, "");
    }
  }

  // strings are stored XOR-masked with a five-char key
  private static String decode(String value)
  {
    char key[] = {
                   69, 19, 113, 76, 15
                 };
    char string[] = value.toCharArray();
    // Same in-place XOR as in the other decode methods, with this class's own five-entry key
    // cycling by index % 5.
    for (int index = 0, i = string.length; i > index; index++)
      string[index] ^= key[index % key.length];
    return new String(string).intern();
  }
}
