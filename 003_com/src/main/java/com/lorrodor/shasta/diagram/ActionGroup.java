/*
 * Holds a labelled, ordered list of Property actions for a Node and writes and reads them as child
 * elements of a JDOM element. addAction makes this group the context of each action it appends,
 * and clone rebuilds the list so the copied actions point at the copy. readItem picks one of two
 * layouts. In the current layout, each child element becomes an action through readAction and
 * Property.create. In the legacy layout, readLegacy wraps all children in one PropertyGroup.
 * isLegacyFormat decides this from the label and the first child's name, so the label must be set
 * before reading.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.DocumentItem;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.ui.Described;
import com.lorrodor.shasta.ui.PropertyGroup;
import com.lorrodor.shasta.ui.Property;

/**
 * A labelled list of actions belonging to a node, stored as XML.
 */
public class ActionGroup
        implements XmlSerializer, Cloneable
{
    /**
     * Tag of the wrapper element that writeItem creates for each action; the action then writes
     * its own content into that wrapper.
     */
    public static final String ELEMENT_NAME = buildString(
            "".toCharArray());

    /**
     * Back reference to the owning node; clone copies the reference, so a copy shares the same
     * owner until setOwner is called.
     */
    private Node owner;

    private String label;

    /**
     * Order here is the order actions are written; getActions hands out this live list, and
     * setActions replaces it without updating any action's context.
     */
    private List<Property> actions;

    /**
     * Filled in the static initializer: index 1 is compared with the label and the element name,
     * index 0 with the first child's name and passed to Property.create, and index 2 with the
     * element name.
     */
    private static final String[] TAGS;

    public ActionGroup()
    {
        this(null, "");
    }

    public ActionGroup(Node owner, String label)
    {
        this.owner = owner;
        this.label = label;
        this.actions = new LinkedList<Property>();
    }

    @Override
    public Object clone()
    {
        boolean breakAll = (LoggerFactory.stopFlag != 0);

        ActionGroup copy = null;
        try
        {
            // super.clone gives a shallow copy that shares owner, label and the list; the fresh
            // list below keeps edits to the copy's actions away from the original.
            copy = (ActionGroup) super.clone();
            copy.actions = new LinkedList<Property>();

            for (Property action : actions)
            {
                // Each action is cloned and repointed at the copy; without setContext the cloned
                // actions would still refer to the original group.
                action = (Property) action.clone();
                action.setContext(copy);
                copy.actions.add(action);

                // When LoggerFactory.stopFlag is non-zero the loop ends after the first action;
                // otherwise every action is copied.
                if (!breakAll)
                {
                    if (!breakAll)
                    {
                        continue;
                    }

                }
                break;
            }
        }
        catch (CloneNotSupportedException e)
        {
            // On failure the exception is reported and null is returned instead of a copy.
            ExceptionHandler.getInstance().reportException(e);
        }

        return copy;
    }

    public Node getOwner()
    {
        return owner;
    }

    public void setOwner(Node owner)
    {
        this.owner = owner;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void addAction(Property action)
    {
        // The action gets this group as its context before it is appended; a null action fails
        // here.
        action.setContext(this);
        actions.add(action);
    }

    public List<Property> getActions()
    {
        return actions;
    }

    public void setActions(List<Property> actions)
    {
        this.actions = actions;
    }

    @Override
    public void writeItem(DocumentItem context, Element element)
    {
        boolean breakAll = (LoggerFactory.stopFlag != 0);

        // Each action gets its own new child element, appended to element in list order; an empty
        // list adds nothing.
        for (Property action : actions)
        {
            Element actionNode = new Element(ELEMENT_NAME);
            element.addContent(actionNode);

            action.writeItem(context, actionNode);

            if (breakAll)
            {
                break;
            }
        }
    }

    @Override
    public void readItem(DocumentItem context, Element element) throws Exception
    {
        boolean breakAll = (LoggerFactory.stopFlag != 0);

        // The legacy path appends to the existing list instead of replacing it, so a group read
        // that way keeps any actions it already had.
        if (isLegacyFormat(element))
        {
            readLegacy(context, element);
        }
        else
        {
            // The current layout starts from a fresh list, so reading into the same group twice
            // does not duplicate actions.
            actions = new LinkedList<Property>();

            List elements = element.getChildren();
            if (elements != null)
            {
                for (Iterator iter = elements.iterator(); iter.hasNext(); )
                {
                    Element actionNode = (Element) iter.next();
                    Property action = readAction(context, actionNode);
                    // readAction returns null for element names that Property.create does not map
                    // to an action; those children are skipped.
                    if (action != null)
                    {
                        addAction(action);
                    }

                    if (!breakAll)
                    {
                        if (!breakAll)
                        {
                            continue;
                        }

                    }
                    break;
                }
            }
        }
    }

    private boolean isLegacyFormat(Element element)
    {
        // Only a group whose label equals TAGS[1] can be legacy; any other label returns false
        // without looking at children.
        if (!label.equals(TAGS[1]))
        {
            return false;
        }

        List elements = element.getChildren();
        if (elements != null)
        {
            for (Iterator iter = elements.iterator(); iter.hasNext(); )
            {
                Element actionNode = (Element) iter.next();
                // Only the first child is examined, since the loop always breaks after it: legacy
                // means its name differs from TAGS[0]. No children means not legacy.
                if (!actionNode.getName().equals(TAGS[0]))
                {
                    return true;
                }
                break;
            }
        }

        return false;
    }

    private void readLegacy(DocumentItem context, Element element) throws Exception
    {
        boolean breakAll = (LoggerFactory.stopFlag != 0);

        if (label.equals(TAGS[1]))
        {
            // One PropertyGroup collects every legacy child; the cast relies on Property.create
            // returning a PropertyGroup for TAGS[0].
            PropertyGroup conntainer = (PropertyGroup) Property.create(
                    TAGS[0]);

            selectMode:
            {
                // The mode comes from the element's own name: TAGS[2] gives ALL_BUT_LAST, TAGS[1]
                // gives LAST, and any other name leaves the mode as created.
                if (element.getName().equals(TAGS[2]))
                {
                    conntainer.setMode(Described.ALL_BUT_LAST);
                    if (!breakAll)
                    {
                        break selectMode;
                    }
                }

                if (element.getName().equals(TAGS[1]))
                {
                    conntainer.setMode(Described.LAST);
                }
            }

            LinkedList children = new LinkedList();

            List elements = element.getChildren();
            readChildren:
            {
                if (elements != null)
                {
                    for (Iterator iter = elements.iterator(); iter.hasNext(); )
                    {
                        Element actionNode = (Element) iter.next();
                        Property action = readAction(context, actionNode);
                        if (breakAll)
                        {
                            break readChildren;
                        }

                        if (action != null)
                        {
                            // Children take this group, not the container, as their context.
                            action.setContext(this);
                            children.add(action);
                        }

                        if (breakAll)
                        {
                            break;
                        }
                    }
                }

                // The collected children go into the container, and the container is then added as
                // one action of this group.
                conntainer.setChildren(children);
            }
            addAction(conntainer);
        }
    }

    protected Property readAction(DocumentItem context, Element actionNode)
            throws Exception
    {
        // The element name selects the Property to build; when create returns null nothing is read
        // and null goes back to the caller.
        Property action = Property.create
                (actionNode.getName());

        if (action != null)
        {
            action.readItem(context, actionNode);
        }
        return action;
    }

    private static String buildString(char[] key)
    {
        // XOR-decodes the characters with a five-value repeating key
        for (int i = 0, x = key.length; i < x; i++)
        {
            key[i] = (char) (key[i] ^
                    (i % 5 == 0 ?
                            '~' :
                            (i % 5 == 1 ?
                                    ',' :
                                    (i % 5 == 2 ?
                                            '\\' :
                                            (i % 5 == 3 ? 27 : 28)))));
        }
        // The array is changed in place and the result interned, so equal decoded strings share
        // one instance.
        return new String(key).intern();
    }

    static
    {
        // Runs at class initialization, so the tags are ready before any instance can call
        // isLegacyFormat or readLegacy.
        TAGS = new String[3];
        TAGS[0] = buildString("".toCharArray());
        TAGS[1] = buildString("".toCharArray());
        TAGS[2] = buildString("".toCharArray());
    }

}
