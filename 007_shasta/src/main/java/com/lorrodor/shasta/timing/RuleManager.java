package com.lorrodor.shasta.timing;

import com.lorrodor.shasta.align.RuleResult;

import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.layout.TrailingFillRule;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Central utility for creating, validating, applying and removing timing rules.
 */
public class RuleManager 
{
	private static final String[] STRINGS = {decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars(""))};

	private static final Logger log = LoggerFactory.getLogger(decode(toChars("")));

	private static final RuleManager INSTANCE = new RuleManager();
	
	public static RuleManager getInstance()
	{
		return INSTANCE;
	}
	
	private boolean enabled = XmlPreferences.getInstance().getBooleanOrDefault(STRINGS[1], true);
	
	private RuleManager()
	{
		AppController.getInstance().addListener( 250, new StateListener(this) );
		XmlPreferences.getInstance().addListener(new PreferenceListener(this));
	}

	public boolean isEnabled()
	{
		return enabled;
	}
	
	/**
	 * Sets the run-time enablement of timing rule messaging and resolution.
	 * @param value If <code>true</code>, timing rule messsages and resolution will occur,
	 * otherwise not.
	 */
	public void setEnabled(boolean value)
	{
		enabled = value;
	}

	/**
	 * Creates an empty instance of the timing rule represented by the given type name.
	 * @param className Name of the rule type to create.
	 * @return An instance of the rule type represented by the given name,
	 *         or <code>null</code> if the type was not recognized.
	 */
	public ToolbarItem createRule(String className)
	{
		if (className != null)
		{
			if (className.equals(STRINGS[4]))
			{
				return new ReferenceItem();
			}
			else if (className.equals(STRINGS[3]))
			{
				return new RelativeItem();
			}
			else if (className.equals(STRINGS[2]))
			{
				return new CenteredItem();
			}
			else if (className.equals(STRINGS[5]))
			{
				return new OffsetItem();
			}
		}		
		return null;
	}
	
	public ToolbarItem createRuleFromXml(Element element)
	{
		ToolbarItem rule = null;
		String className = XmlUtils.getAttributeString(element, STRINGS[11], "");
		int index = XmlUtils.getAttributeInt(element, STRINGS[6], -1);
		
		if (className.equals(STRINGS[9]))
		{
			rule = new OffsetItem();
		}
		else if (className.equals(STRINGS[7]))
		{
			rule = new CenteredItem();
		}
		else if (className.equals(STRINGS[10]))
		{
			rule = new RelativeItem();
		}
		else if (className.equals(STRINGS[8]))
		{
			rule = new ReferenceItem();
		}
		
		if (rule != null)
		{
			rule.setIndex(index);
		}
		
		return rule;
	}

	/**
	 * Validates the application of a particular timing rule relative to the given source and target positions.
	 * @param clazz Class representing the rule type.
	 * @param source Source node of the rule application.
	 * @param destination Destination timing position of the rule.
	 * @return <b>Legal</b> if the rule can structurally be applied to the source node. <br>
	 *  <b>Illegal</b> if the rule is structurally invalid as per the semantics of the node types involved.<br>
	 *  <b>RequiresManualTiming</b> if the rule would require the application of a different rule type 
	 *  as a result.  This occurs when positioning against a trailing-fill element.
	 */
	public RuleResult validateRule(Class clazz, ViewNode source, ViewNode destination)
	{
		try
		{
			if (source.accepts(clazz, destination))
			{
				ToolbarItem rule = (ToolbarItem)clazz.newInstance();
				rule.setParent(source);
				rule.setIndex(destination.getTag());

				if (destination.accepts(rule.createSibling().getClass(), source))
				{
					if (source.getBehavior() instanceof TrailingFillRule)
					{
						return (clazz == RelativeItem.class ? RuleResult.ELEMENT_REQUIRES_MANUAL_TIMING_RULE : RuleResult.LEGAL);
					}
					else
					{
						if (destination.getBehavior() instanceof TrailingFillRule)
						{
							return (clazz == CenteredItem.class ? RuleResult.OTHER_REQUIRES_MANUAL_TIMING_RULE : RuleResult.LEGAL); 
						}
						else
						{
							return RuleResult.LEGAL;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new WrappedException(e);
		}		

		return RuleResult.ILLEGAL;
	}
	
	public List<ToolbarItem> getIllegalRules(ViewNode node)
	{
		List<ToolbarItem> result = null;
		
		if (node.getLinks() != null)
		{
			for (ToolbarItem rule : node.getLinks())
			{
				if (!node.accepts(rule.getClass(), rule.findLayoutNode()))
				{
					if (result == null)
					{
						result = new LinkedList<ToolbarItem>();
					}
					result.add(rule);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Applies a specific type of timing rule between the given source and destination positions:
	 * the rule is added to the source and its counterpart to the destination.
	 * Validation is not performed.
	 * @param  clazz Class representing the rule type to apply.
	 * @param  source The source position of the rule to create.
	 * @param  destination Destination timing position relative to which the rule is applied.
	 */
	public void applyRule(Class clazz, ViewNode source, ViewNode destination)
	{
		try
		{
			ToolbarItem rule = (ToolbarItem)clazz.newInstance();
			rule.setIndex(destination.getTag());
			source.addLink(rule);

			ToolbarItem sibling = rule.createSibling();
			sibling.setIndex(source.getTag());
			destination.addLink(sibling);
		}
		catch (Exception e)
		{
			throw new WrappedException(e);
		}
	}
	
	/**
	 * Removes the matched pair of timing rules between the two given arguments.
	 * @param node Source element for which to remove the matching rules
	 * @param other Destination element for which to remove the matching rules
	 */
	public void applyMatchedRule(ViewNode node, ViewNode other)
	{
		SlotPair pair = findMatchingRule(node, other);
		if (pair != null)
		{
			log.debug(STRINGS[0]);
			
			if (pair.getFirst() != null)
			{
				node.removeLink(pair.getFirst());
			}
			if (pair.getSecond() != null)
			{
				other.removeLink(pair.getSecond());
			}
		}
	}
	
	/**
	 * Removes the given rule from the given node.
	 * This also removes the matching counterpart link on the rule's destination node.
	 * @param node Source element containing the rule
	 * @param rule Timing rule to be removed.
	 */
	public void removeRuleFromNode(ViewNode node, ToolbarItem rule)
	{
		if (node.getLinks() != null && node.getLinks().contains(rule))
		{
			ViewNode other = rule.findLayoutNode();
			
			if (other != null)
			{
				SlotPair pair = findMatchingRule(node, other);
				if (pair != null)
				{
					if ((pair.getSecond()) != null)
					{
						other.removeLink(pair.getSecond());
					}
				}
			}
			
			node.removeLink(rule);
		}
	}

	/**
	 * Removes all timing rules from the given node.
	 * @param node Source node for which to remove the timing rules
	 */
	public void removeAllRules(ViewNode node)
	{
		if (node.getLinks() != null)
		{
			List<ToolbarItem> toRemove = new LinkedList<ToolbarItem>();
			toRemove.addAll(node.getLinks());
			for (ToolbarItem rule : toRemove)
			{
				removeRuleFromNode(node, rule);
			}
		}
	}
	
	/**
	 * This tests for structural validity between two given points taking account all registered timing rules.
	 * This test tells nothing of the validity based on the semantics of node types.
	 * @param source The position from which the test will begin.
	 * @param destination The position for which to test.
	 * @return <code>true</code> if the source position can reach the destination position,
	 * otherwise <code>false</code> indicating that there is no structrual association between
	 * the two.
	 */
	public boolean canReach(ViewNode source, ViewNode destination)
	{
		return canReachRecursive(source, destination, null);
	}
	
	private boolean canReachRecursive(ViewNode node, ViewNode destination, HashSet<Integer> cache)
	{
		if (cache == null)
		{
			cache = new HashSet<Integer>();
		}
		else if (cache.contains(node.getTag()))
		{
			return false;
		}
		
		cache.add(node.getTag());
		
		if (findMatchingRule(node, destination) != null)
		{
			return true;
		}
		else
		{
			if (node.getLinks() != null)
			{
				for (ToolbarItem rule : node.getLinks())
				{
					ViewNode next = rule.findLayoutNode();
					if (next != null)
					{
						if (canReachRecursive(next, destination, cache))
						{
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Finds the given rule in the given node by matching type and parameters.
	 * @return The given node's rule if it exists otherwise <code>null</code>
	 */
	public ToolbarItem findRule(ViewNode node, ToolbarItem rule)
	{
		if (node.getLinks() != null)
		{
			for (ToolbarItem existing : node.getLinks())
			{
				if (existing.canMerge(rule))
				{
					return existing;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Determines whether or not there are any rules that match between the two given positions
	 * @param source Source element containing the rule to be queried
	 * @param destination Destination element the rule will be referencing
	 * @return <code>true</code> if the given rule matches a link on the referenced node, <code>false</code> otherwise
	 */
	public boolean hasMatch(ViewNode source, ViewNode destination)
	{
		return (findMatchingRule(source, destination) != null);
	}

	/**
	 * Searches for existing rules that match both between the given source and destination positions.
	 * @param source Source node 
	 * @param destination Destination node 
	 * @return First instance of rules that match between the corresponding slot pair, <br>
	 * {@link SlotPair#getFirst() first} slot in pair corresponds to source node position, <br> 
	 * {@link SlotPair#getSecond() second} slot corresponds to destinaion node position.
	 */
	public SlotPair findMatchingRule(ViewNode source, ViewNode destination)
	{
		if (source.getLinks() != null && destination.getLinks() != null)
		{
			for (ToolbarItem item : source.getLinks())
			{
				if (item.findLayoutNode() == destination)
				{
					SlotPair pair = new SlotPair();
					pair.setFirst(item);

					for (ToolbarItem otherItem : destination.getLinks())
					{
						if (item.canMerge(otherItem))
						{
							pair.setSecond(otherItem);
							return pair;
						}
					}
					return pair;							
				}
			}
		}

		return null;
	}

	/**
	 * Resolves the timing rules of every entry of the given page's elements.
	 * @param page The page whose timing rules are processed
	 */
	public void processDocument(BasePage page)
	{
		GroupItem elements = page.getElements();
		for (int i = 0; i < elements.getChildCount(); i++)
		{
			processAllRules(elements.getChildAt2(i));
		}
	}

	/**
	 * Adds missing counterpart links for the rules of all nodes of the given view and
	 * removes rules whose destination does not exist.
	 * @param diagram The view whose nodes are processed
	 */
	public void processAllRules(PageView diagram)
	{
		List<ViewNode> nodes = new LinkedList<ViewNode>();
		diagram.collectNodes(nodes);
		for (ViewNode node : nodes)
		{
			if (node.getLinks() != null)
			{
				List<ToolbarItem> rules = new LinkedList<ToolbarItem>();
				rules.addAll(node.getLinks());
				for (ToolbarItem rule : rules)
				{
					ViewNode from = rule.getParent();
					ViewNode to = rule.findLayoutNode();
					
					if (to != null)
					{
						boolean found = false;
						if (to.getLinks() != null)
						{
							for (ToolbarItem otherRule : to.getLinks())
							{
								if (otherRule.findLayoutNode() == from)
								{
									found = true;
									break;
								}
							}
						}
						
						if (!found)
						{
							log.debug(STRINGS[13] + to.getTag() + STRINGS[14] + rule.getClass().getName());
	
							ToolbarItem other = rule.createSibling();
							to.addLink(other);
						}
					}
					else
					{
						log.debug(STRINGS[12] + from.getTag() + STRINGS[14] + rule.getClass().getName());
						from.removeLink(rule);
					}
				}
			}
		}		
	}

	static boolean isEnabled(RuleManager manager)
	{
		return manager.enabled;
	}

	private static char[] toChars(String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x2e;
		}
		return chars;
	}

	// Unmasks an encoded string constant.
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 3;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 72;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 46;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
