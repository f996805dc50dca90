/*
 * Loads a composite section: its scalar attributes, six attribute blocks read from the same
 * element, and its child nodes. Child nodes are sorted by type into a single header, a single
 * flag, a list of ActionGroups and a list of loose TextRuns. After its children are loaded, load
 * may raise the shared ConfigNode.nestLevel, which changes how later walks, addChild calls and
 * collectActions behave. collectActions flattens the groups' runs and the loose runs into one
 * list.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * A composite collection of ConfigNodes.
 */
public final class ConfigSection extends ConfigNode
    implements com.lorrodor.shasta.settings.xml.model.Configurable
{
    public static final String typeName = "";

    @Override
    public String getTypeName()
    {
        return typeName;
    }

    /**
     * The logger and the six attribute names are built once, when the class loads. Their indexes
     * are used as follows: 0 size, 1 ratio, 2 enabled, 3 visible, 4 title, 5 label.
     */
    private static Logger logger4 =
        LoggerFactory.getLogger(charsToString(stringToChars("")));

    private static final String[] keys =
    {
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars("")),
        charsToString(stringToChars(""))
    };

    /**
     * Both lists are filled only by addChild during loadChildren and are never cleared, so calling
     * load twice on one instance appends the children again.
     */
    private ArrayList<ActionGroup> items = new ArrayList<ActionGroup>();
    private ArrayList<TextRun> actions = new ArrayList<TextRun>();
    private HeaderItem header;
    private FlagSetting flag;
    private com.lorrodor.shasta.settings.xml.model.attributes.blocks.HeaderBlock headerBlock;
    private com.lorrodor.shasta.settings.xml.model.attributes.blocks.FooterBlock footerBlock;
    private com.lorrodor.shasta.settings.xml.model.attributes.blocks.BodyBlock bodyBlock;
    private com.lorrodor.shasta.settings.xml.model.attributes.blocks.LayoutBlock layoutBlock;
    private com.lorrodor.shasta.settings.xml.model.attributes.blocks.StyleBlock styleBlock;
    private com.lorrodor.shasta.settings.xml.model.attributes.blocks.FontBlock fontBlock;
    private boolean enabled;
    private String label;
    private double ratio;
    private int size;
    private String title;
    private boolean visible;

    @Override
    public void load(Element element)
        throws Exception
    {
        // The level is captured before loadChildren, so the increment below uses the value from
        // before this section's children loaded, even if one of them raised it.
        int nestLevel = ConfigNode.nestLevel;
        enabled = XmlValueConverter.getAttributeBoolean(element, keys[2], false);
        label = XmlValueConverter.getAttributeString(element, keys[5], "");
        // Each block is created fresh and reads its own attributes from this same element, so it
        // replaces any block from an earlier load.
        headerBlock = new com.lorrodor.shasta.settings.xml.model.attributes.blocks.HeaderBlock();
        headerBlock.load(element);
        footerBlock = new com.lorrodor.shasta.settings.xml.model.attributes.blocks.FooterBlock();
        footerBlock.load(element);
        bodyBlock = new com.lorrodor.shasta.settings.xml.model.attributes.blocks.BodyBlock();
        bodyBlock.load(element);
        layoutBlock = new com.lorrodor.shasta.settings.xml.model.attributes.blocks.LayoutBlock();
        layoutBlock.load(element);
        styleBlock = new com.lorrodor.shasta.settings.xml.model.attributes.blocks.StyleBlock();
        styleBlock.load(element);
        fontBlock = new com.lorrodor.shasta.settings.xml.model.attributes.blocks.FontBlock();
        fontBlock.load(element);
        // Missing attributes fall back to 0.0 for ratio, 0 for size and an empty string for title;
        // missing booleans are false.
        ratio = XmlValueConverter.getAttributeDouble(element, keys[1], 0.0);
        size = XmlValueConverter.getAttributeInt(element, keys[0], 0);
        title = XmlValueConverter.getAttributeString(element, keys[4], "");
        visible = XmlValueConverter.getAttributeBoolean(element, keys[3], false);
        // Children load after this section's own attributes. The nestLevel raise below happens
        // afterwards, so this section's own walk still runs under the earlier level.
        loadChildren(element);
        // Every section loaded while BaseAction.toggled is true adds one to the shared level, so
        // it can rise above one.
        if (com.lorrodor.shasta.action.BaseAction.toggled)
        {
            nestLevel++;
            ConfigNode.nestLevel = nestLevel;
        }
    }

    @Override
    protected void addChild(ConfigNode node)
    {
        int nestLevel = ConfigNode.nestLevel;
        // A later HeaderItem or FlagSetting replaces an earlier one, while ActionGroups and
        // TextRuns accumulate in document order. Other node types are dropped.
        if (node instanceof HeaderItem)
        {
            header = (HeaderItem) node;
            // At level zero the method returns as soon as a type matches; at a non-zero level it
            // goes on to test the remaining types.
            if (nestLevel == 0)
            {
                return;
            }
        }
        if (node instanceof FlagSetting)
        {
            flag = (FlagSetting) node;
            if (nestLevel == 0)
            {
                return;
            }
        }
        if (node instanceof ActionGroup)
        {
            items.add((ActionGroup) node);
            if (nestLevel == 0)
            {
                return;
            }
        }
        if (node instanceof TextRun)
        {
            actions.add((TextRun) node);
        }
    }

    /**
     * Example at level zero: groups holding 2 and 3 runs plus 1 loose run give 6 entries, with the
     * groups' runs in order followed by the loose run.
     */
    public ArrayList<TextRun> collectActions()
    {
        int nestLevel = ConfigNode.nestLevel;
        ArrayList<TextRun> list = new ArrayList<TextRun>();
        //for every ActionGroup...
        for (ActionGroup group: items)
        {
            //concat each group's collection...
            list.addAll(group.getTextRuns());
            // At a non-zero level only the first group's runs are returned and the loose runs are
            // left out. If there are no groups, only the loose runs are returned.
            if (nestLevel != 0)
            {
                return list;
            }
            if (nestLevel != 0)
            {
                break;
            }
        }

        //then add any free-range TextRuns...
        list.addAll(actions);
        return list;
    }

    /**
     * Same scheme as ConfigNode, but only one-character input is changed, with this class's own
     * value.
     */
    private static char[] stringToChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    /**
     * Same per-index XOR scheme as ConfigNode, with this class's own values; it overwrites the
     * array passed in and interns the result.
     */
    private static String charsToString(char[] _chars)
    {
        int iMax = _chars.length;
        char[] chars2 = _chars;
        for (int i = 0; iMax > i; i++)
        {
            char[] chars = chars2;
            char c1 = chars[i];
            int iMod = i % 5;
            char c2 = 112;
            switch (iMod)
            {
                case 0:
                {
                    c2 = 87;
                    break;
                }
                case 1:
                {
                    c2 = 56;
                    break;
                }
                case 2:
                {
                    c2 = 66;
                    break;
                }
                case 3:
                {
                    c2 = 8;
                }
            }
            c1 ^= c2;
            chars[i] = c1;
        }
        return new String(chars2).intern();
    }
}
