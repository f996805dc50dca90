/*
 * Groups two ElementNode slots under one index and one owner, and serializes them as child
 * elements. Both slots start unparented. setOwner makes the owner their parent, copyFrom clones
 * another pair's slots and detaches them, and readItem rebuilds both slots already parented to the
 * current owner. writeItem requires an index other than -1 and writes each slot under an element
 * named after it. readItem finds children by those same slot names. Constant names come from
 * unmask and decode at class load, and the label is looked up through QResourceManager.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.Collection;
import java.util.LinkedList;

import org.jdom.Element;

public class SlotPair implements XmlSerializer
{
  /**
   * A public, reassignable Object alias that the static block points at NAME.
   */
  public static Object NAME_REF;

  public static final String NAME;

  public static final String INDEX_ATTR;

  public static final String LABEL;

  public static final String SLOT_A_ELEMENT;

  public static final String SLOT_B_ELEMENT;

  private int index;

  private RichTextViewlet owner;

  private ElementNode slotA = new ElementNode(null, SLOT_A_ELEMENT);

  private ElementNode slotB = new ElementNode(null, SLOT_B_ELEMENT);

  private static final String ERROR_MESSAGE;

  static
  {
    ERROR_MESSAGE = decode(unmask(""));
    SLOT_A_ELEMENT = decode(unmask(""));
    SLOT_B_ELEMENT = decode(unmask(""));
    INDEX_ATTR = decode(unmask(""));
    NAME = decode(unmask(""));
    NAME_REF = NAME;
    LABEL = QResourceManager.getInstance().getString(decode(unmask("")));
  }

  public void copyFrom(SlotPair other)
  {
    // Only the slots are copied; index and owner keep this pair's values, and the clones have no
    // parent until setOwner is called again.
    slotA = (ElementNode) other.slotA.clone();
    slotB = (ElementNode) other.slotB.clone();
    slotA.setParent((Node)null);
    slotB.setParent((Node)null);
  }

  public String getName()
  {
    return NAME;
  }

  public String getLabel()
  {
    return LABEL;
  }

  public int getIndex()
  {
    return index;
  }

  public void setIndex(int index)
  {
    this.index = index;
  }

  public RichTextViewlet getOwner()
  {
    return owner;
  }

  public void setOwner(RichTextViewlet owner)
  {
    this.owner = owner;
    // Reparents whichever slot objects are held at this moment; slots swapped in later through
    // setSlotA or setSlotB are not reparented.
    slotA.setParent(this.owner);
    slotB.setParent(this.owner);
  }

  public ElementNode getSlotA()
  {
    return slotA;
  }

  public void setSlotA(ElementNode slotA)
  {
    this.slotA = slotA;
  }

  public ElementNode getSlotB()
  {
    return slotB;
  }

  public void setSlotB(ElementNode slotB)
  {
    this.slotB = slotB;
  }

  public Collection getSlots()
  {
    // A new list is built on each call, slot A first and then slot B. Changing the list does not
    // change this pair, and a slot set to null appears as a null entry.
    Collection collection = new LinkedList();
    collection.add(slotA);
    collection.add(slotB);
    return collection;
  }

  @Override
  public void writeItem(DocumentItem item, Element element)
  {
    // An index of -1 stops the write with a RuntimeException carrying ERROR_MESSAGE before any
    // attribute is added.
    if(getIndex() == -1)
      throw new RuntimeException(ERROR_MESSAGE);
    // index
    element.setAttribute(INDEX_ATTR, Integer.toString(getIndex()));
    // slot a
    if(slotA != null)
    {
      Element child = new Element(slotA.getName());
      slotA.writeItem(item, child);
      element.addContent(child);
    }
    // slot b
    if(slotB != null)
    {
      Element child = new Element(slotB.getName());
      slotB.writeItem(item, child);
      element.addContent(child);
    }
  }

  @Override
  public void readItem(DocumentItem item, Element element) throws Exception
  {
    // index
    setIndex(XmlUtils.getAttributeInt(element, INDEX_ATTR, 0));
    // slot a
    slotA = new ElementNode(owner, SLOT_A_ELEMENT);
    // Both slots are replaced, not reused. A missing child leaves the new slot as freshly
    // constructed, and a missing index attribute gives 0.
    Element child = element.getChild(slotA.getName());
    if(child != null)
      slotA.readItem(item, child);
    // slot b
    slotB = new ElementNode(owner, SLOT_B_ELEMENT);
    Element child2 = element.getChild(slotB.getName());
    if(child2 != null)
      slotB.readItem(item, child2);
  }

  // a single-char string gets an extra mask on its first char
  private static char[] unmask(String value)
  {
    // Works on a fresh char array. Strings of any length other than one pass through unchanged,
    // and decode then XORs that same array in place.
    char string[] = value.toCharArray();
    if (string.length == 1)
      string[0] ^= 0x13;
    return string;
  }

  // strings are stored XOR-masked with a five-char key
  private static String decode(char[] string)
  {
    char key[] = {
                   37, 115, 78, 93, 19
                 };
    // Each character is XORed with key[index % 5], so characters 5 and 6 reuse key entries 0 and
    // 1; the interned result is shared with equal strings.
    for (int index = 0, i = string.length; i > index; index++)
      string[index] ^= key[index % key.length];
    return new String(string).intern();
  }
}
