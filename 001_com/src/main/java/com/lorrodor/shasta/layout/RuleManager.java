package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.align.RuleResult;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Manages the layout rules of a document.
 * 
 */
public final class RuleManager
{
	private static final Logger logger = LoggerFactory.getLogger(unscramble(scramble("")));

	private static final String[] keys = {
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble("")),
		unscramble(scramble(""))
	};	
	
	private static final RuleManager instance = new RuleManager();
	
	public static RuleManager getInstance()
	{
		return instance;
	}
	
	private boolean enabled =
			PreferenceStore.getInstance().getBooleanOrDefault(keys[0], true);

	private RuleManager()
	{
		DocumentManager.getInstance().addListenerWithPriority(250, new ViewOpenedListener(this));
		PreferenceStore.getInstance().addListener(new PreferenceChangeListener(this));
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public LayoutItem createRuleByName(final String className)
	{
		if (className != null)
		{
			if (className.equals(keys[14]))
			{
				return new StartAnchor();
			}
			else if (className.equals(keys[11]))
			{
				return new EndAnchor();
			}
			else if (className.equals(keys[12]))
			{
				return new FollowAnchor();
			}
			else if (className.equals(keys[13]))
			{
				return new GapAnchor();
			}
		}
		
		return null;
	}
	
	public LayoutItem createRuleFromElement(final Element e)
	{
		LayoutItem rule = null;

		final String className = XmlValueConverter.getAttributeString(e, keys[8], "");
		final int nodeId = XmlValueConverter.getAttributeInt(e, keys[4], -1);
		
		if (className.equals(keys[5]))
		{
			rule = new GapAnchor();
		}
		else if (className.equals(keys[7]))
		{
			rule = new FollowAnchor();
		}
		else if (className.equals(keys[9]))
		{
			rule = new EndAnchor();
		}
		else if (className.equals(keys[6]))
		{
			rule = new StartAnchor();
		}
		
		if (rule != null)
		{
			rule.setIndex(nodeId);
		}
		
		return rule;
	}

	/**
	 * Checks if it is legal to create a layout rule between components.
	 *
	 * @param ruleClass - {@link LayoutItem} subclass
	 * @param from - source {@link Node}
	 * @param to - target {@link Node}
	 * @return a {@link RuleResult} value
	 */
	public RuleResult checkLegality(final Class<?> ruleClass, final Node from, final Node to)
	{
		try
		{
			if (!from.canAdopt(ruleClass, to))
			{
				return RuleResult.ILLEGAL;
			}

			final LayoutItem sourceRule = (LayoutItem) ruleClass.newInstance();
			sourceRule.setTrack(from);
			sourceRule.setIndex(to.getNodeId());

			// check if corresponding rule is legal
			if (!to.canAdopt(sourceRule.duplicate().getClass(), from))
			{
				return RuleResult.ILLEGAL;
			}

			if (from.getBehavior() instanceof BasicTool)
			{
				if (ruleClass == EndAnchor.class)
				{
					return RuleResult.ELEMENT_REQUIRES_MANUAL_TIMING_RULE;
				}
			}
			else if (to.getBehavior() instanceof BasicTool)
			{
				if (ruleClass == FollowAnchor.class)
				{
					return RuleResult.OTHER_REQUIRES_MANUAL_TIMING_RULE;
				}
			}
		}
		catch (Exception e)
		{
			throw new WrappedException(e);
		}
		
		return RuleResult.LEGAL;
	}
	
	public List<LayoutItem> findIllegalRules(final Node component)
	{
		List<LayoutItem> invalid = null;

		if (component.getLinks() != null)
		{
			for (LayoutItem rule : component.getLinks())
			{
				if (!component.canAdopt(rule.getClass(), rule.resolveTrack()))
				{
					if (invalid == null)
					{
						invalid = new LinkedList<LayoutItem>();
					}
					invalid.add(rule);
				}
			}
		}
		
		return invalid;
	}

	/**
	 * Connects layout components with a layout rule.
	 * If successful, adds a layout rule to the two components.
	 * 
	 * @param ruleClass - {@link LayoutItem} subclass
	 * @param from - source {@link Node}
	 * @param to - target {@link Node}
	 * @throws WrappedException if the rule cannot be constructed or inserted
	 */
	public void insertRule(final Class<? extends LayoutItem> ruleClass, final Node from, final Node to)
	{
		try
		{
			final LayoutItem sourceRule = ruleClass.newInstance();
			sourceRule.setIndex(to.getNodeId());
			from.addLink(sourceRule);
			
			final LayoutItem targetRule = sourceRule.duplicate(); 
			targetRule.setIndex(from.getNodeId());
			to.addLink(targetRule);
		}
		catch (Exception e)
		{
			throw new WrappedException(e);
		}
	}
	
	/**
	 * Removes any link between the specified layout components.
	 * 
	 * @param from - source {@link Node}
	 * @param to - target {@link Node}
	 */
	public void relink(final Node from, final Node to)
	{
		final NodePair match = findLink(from, to);
		
		if (match != null)
		{
			logger.debug(keys[10]);
			
			if (match.getFirst() != null)
			{
				from.removeLink(match.getFirst());
			}
			
			if (match.getSecond() != null)
			{
				to.removeLink(match.getSecond());
			}
		}
	}
	
	/**
	 * Removes a layout rule. If this rule is also referenced by another layout
	 * component, it will be removed as well.
	 * 
	 * @param from - source {@link Node}
	 * @param rule {@link LayoutItem} to be removed
	 */
	public void removeRule(final Node from, final LayoutItem rule)
	{
		final List<LayoutItem> rules = from.getLinks();
		
		if (rules != null)
		{
			if (rules.contains(rule))
			{
				final Node to = rule.resolveTrack();
				
				if (to != null)
				{
					NodePair match = findLink(from, to);
					
					if (match != null && match.getSecond() != null)
					{
						to.removeLink(match.getSecond());
					}
				}
				
				from.removeLink(rule);
			}
		}
	}

	/**
	 * Removes ALL layout rules associated with a layout component.
	 * 
	 * @param fromComponent - {@link Node}
	 */
	public void clearRules(final Node fromComponent)
	{
		final List<LayoutItem> rules = fromComponent.getLinks();
		
		if (rules != null)
		{
			List<LayoutItem> listClone = new LinkedList<LayoutItem>();
			listClone.addAll(rules);

			for (LayoutItem rule : listClone)
			{
				removeRule(fromComponent, rule);
			}
		}
	}
	
	/**
	 * Determines whether there is a layout rule path between two layout
	 * components.
	 * 
	 * @param fromComponent - source {@link Node}
	 * @param toComponent - target {@link Node}
	 * @return true if possible to navigate from one component to the other
	 * through layout rules, false otherwise
	 */
	public boolean isReachable(final Node fromComponent, final Node toComponent)
	{
		return searchReachable(fromComponent, toComponent, null);
	}
	
	private boolean searchReachable(
			final Node fromComponent, final Node toComponent, HashSet<Integer> checked)
	{
		if (checked == null)
		{
			checked = new HashSet<Integer>();
		}
		
		if (checked.contains(fromComponent.getNodeId()))
		{
			return false;
		}
		
		checked.add(fromComponent.getNodeId());
		
		if (findLink(fromComponent, toComponent) != null)
		{
			return true;
		}
		
		if (fromComponent.getLinks() != null)
		{
			for (LayoutItem rule : fromComponent.getLinks())
			{
				final Node nextComp = rule.resolveTrack();
				
				if (nextComp != null && searchReachable(nextComp, toComponent, checked))
				{
					return true;
				}
			}
		}
		
		return false;
	}

	public LayoutItem findMatchingRule(final Node from, final LayoutItem rule)
	{
		final List<LayoutItem> rules = from.getLinks();
		
		if (rules != null)
		{
			for (LayoutItem item : rules)
			{
				if (item.canMergeWith(rule))
				{
					return item;
				}
			}
		}
		
		return null;
	}

	/**
	 * Finds a layout rule connecting two layout components.
	 * 
	 * @param from - source {@link Node}
	 * @param to - target {@link Node}
	 * @return true if a rule of the source component targets the other
	 * component
	 */
	public boolean areLinked(final Node from, final Node to)
	{
		return findLink(from, to) != null;
	}
	
	/**
	 * Finds a layout rule connecting two layout components.
	 * 
	 * @param from - source {@link Node}
	 * @param to - target {@link Node}
	 * @return a {@link NodePair} of {@link LayoutItem}s representing the link,
	 * or null if no link was found
	 */
	public NodePair findLink(final Node from, final Node to)
	{
		if (from.getLinks() != null && to.getLinks() != null)
		{
			for (LayoutItem item1 : from.getLinks())
			{
				if (item1.resolveTrack() == to)
				{
					final NodePair match = new NodePair();
					match.setFirst(item1);
					
					for (LayoutItem item2 : to.getLinks())
					{
						if (item1.canMergeWith(item2))
						{
							match.setSecond(item2);
							break;
						}
					}
					
					return match;
				}
			}
		}
		
		return null;
	}

	public void processView(final Document2 doc)
	{
		final ItemGroup itemGroup = doc.getItems3();

		for (int i = 0; i < itemGroup.getChildCount(); i++)
		{
			repairLinks(itemGroup.childAt(i));
		}
	}
	
	/**
	 * Perform a rule integrity check on a document layer.
	 * Missing counterpart rules are added to the linked component,
	 * rules without a resolvable target are removed.
	 * 
	 * @param layer - {@link Page} being tested
	 */
	public void repairLinks(final Page layer)
	{
		List<Node> components = new LinkedList<Node>();
		layer.collectDescendants(components);
		
		for (Node mainComponent : components)
		{
			Node nextComponent = mainComponent;
			
			while (nextComponent.getLinks() != null)
			{
				List<LayoutItem> targetRules = new LinkedList<LayoutItem>();
				targetRules.addAll(mainComponent.getLinks());
				
				for (LayoutItem rule : targetRules)
				{
					final Node oldComponent = rule.getTrack();
					final Node linkedComponent = rule.resolveTrack();
					nextComponent = linkedComponent;
					
					boolean isComplete = false;
					
					if (linkedComponent != null)
					{
						if (linkedComponent.getLinks() != null)
						{
							for (LayoutItem targetRule : linkedComponent.getLinks())
							{
								nextComponent = targetRule.resolveTrack();
								
								if (nextComponent == oldComponent)
								{
									isComplete = true;
									break;
								}
							}
						}
						
						if (!isComplete)
						{
							logger.debug(
									keys[1]
									+ linkedComponent.getNodeId() + keys[2]
									        + rule.getClass().getName());
							
							linkedComponent.addLink(rule.duplicate());
						}
					}
					else
					{
						logger.debug(
								keys[3]
								+ oldComponent.getNodeId() + keys[2]
								        + rule.getClass().getName());

						oldComponent.removeLink(rule);
					}
				}
				
				break;
			}
		}
	}
	
	static boolean isEnabledOf(RuleManager manager)
	{
		return manager.enabled;
	}
	
	private static char[] scramble(String str)
	{
		char[] data = str.toCharArray();
		if (data.length == 1)
		{
			data[0] ^= 0x60;
		}
		return data;
	}
	
	// strings are stored XOR-encoded with a five-character key
	private static String unscramble(char[] data)
	{
		for (int i = 0; i < data.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 11;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 96;
					break;
			}
			data[i] ^= key;
		}
		return new String(data).intern();
	}
}
