/*
 * A singleton that manages link rules between Target objects. A link is stored as two halves: a
 * rule on the source that points at the target's index, and a duplicate of it on the target that
 * points back at the source's index. The manager creates rules from a name or from XML attributes,
 * and checks in both directions whether a rule class may join two targets. It also adds and
 * removes link pairs, searches for paths through links, and normalizes the links on each page when
 * OpenedListener reports an opened document. An enabled flag is read from preferences when the
 * instance is built, and PreferenceListener writes it back.
 */
package com.lorrodor.shasta.constraints;

import com.lorrodor.shasta.action6.DefaultBehavior;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Target;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class ConstraintManager
{
    /**
     * Holds the names, attribute keys and log texts this class compares or prints, indexed as used
     * below. Each entry is decoded once, when the class loads.
     */
    private static final String[] STRINGS = new String[15];

    // The string table must be filled before the singleton is created.
    static
    {
    	STRINGS[0] = decodeChars(prepareChars(""));
    	STRINGS[1] = decodeChars(prepareChars(""));
    	STRINGS[2] = decodeChars(prepareChars(""));
    	STRINGS[3] = decodeChars(prepareChars(""));
    	STRINGS[4] = decodeChars(prepareChars(""));
    	STRINGS[5] = decodeChars(prepareChars(""));
    	STRINGS[6] = decodeChars(prepareChars(""));
    	STRINGS[7] = decodeChars(prepareChars(""));
    	STRINGS[8] = decodeChars(prepareChars(""));
    	STRINGS[9] = decodeChars(prepareChars(""));
    	STRINGS[10] = decodeChars(prepareChars(""));
    	STRINGS[11] = decodeChars(prepareChars(""));
    	STRINGS[12] = decodeChars(prepareChars(""));
    	STRINGS[13] = decodeChars(prepareChars(""));
    	STRINGS[14] = decodeChars(prepareChars(""));
    }

    private static final Logger LOG = LoggerFactory.getLogger(decodeChars(prepareChars("")));
    /**
     * Static initializers run in the order they are written, so INSTANCE has to stay after the
     * static block. The constructor reads STRINGS[0], and it would get null if the singleton were
     * built earlier.
     */
    private static final ConstraintManager INSTANCE = new ConstraintManager();

    public static ConstraintManager getInstance()
    {
        return INSTANCE;
    }

    private boolean enabled;
    
    /**
     * Reads the enabled flag, which defaults to true when the preference is unset. It then
     * registers the document listener, passing 250, and the preference listener; both keep a
     * reference to this instance.
     */
    private ConstraintManager()
    {
        enabled = PreferenceStore.getInstance().getBooleanOrDefault(STRINGS[0], true);
        DocumentManager.getInstance().addListenerAt(250, new OpenedListener(this));
        PreferenceStore.getInstance().addListener(new PreferenceListener(this));
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Only changes the flag in memory. PreferenceListener stores it when it receives a preference
     * event of type 0.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Maps a rule name to a new rule instance; a null or unrecognised name returns null. It
     * compares against other table entries than the type values used in createRuleFromElement.
     */
    public AbstractItem createRuleByName(String name)
    {
        AbstractItem rule = null;
        if (name != null) {
            if (name.equals(STRINGS[14])) {
                rule = new TopAnchorItem();
            } else if (name.equals(STRINGS[11])) {
                rule = new BottomAnchorItem();
            } else if (name.equals(STRINGS[13])) {
                rule = new FillItem();
            } else if (name.equals(STRINGS[12])) {
                rule = new OffsetItem();
            }
        }

        return rule;
    }

    public AbstractItem createRuleFromElement(Element element)
    {
        AbstractItem rule = null;
        String type = XmlUtils.getAttributeString(element, STRINGS[4], "");
        // A missing target id attribute gives -1, and setIndex receives that unchanged. A type
        // that matches none of the branches returns null.
        int targetID = XmlUtils.getAttributeInt(element, STRINGS[3], -1);
        if (type.equals(STRINGS[6])) {
            rule = new OffsetItem();
        }
        else if (type.equals(STRINGS[7])) {
            rule = new FillItem();
        }
        else if (type.equals(STRINGS[2])) {
            rule = new BottomAnchorItem();
        }
        else if (type.equals(STRINGS[5])) {
            rule = new TopAnchorItem();
        }
        if (rule != null) {
            rule.setIndex(targetID);
        }
        return rule;
    }

    /**
     * Checks both directions: the source must accept ruleClass toward the target, and the target
     * must accept the class of the duplicate it would receive. A pair that passes can still be
     * reported as needing a manual timing rule. That happens for a BottomAnchorItem from a source
     * with DefaultBehavior, or for a FillItem toward a DefaultBehavior target when the source's
     * behavior is not DefaultBehavior. Any exception, including failure to instantiate ruleClass,
     * is rethrown as WrappedException.
     */
    public LinkLegality applyRule(Class<?> ruleClass, Target source, Target target)
    {
        try {
            if (!source.canAttach(ruleClass, target)) {
                return LinkLegality.ILLEGAL;
            }
            // This instance is never attached; it exists only so that duplicate() can show which
            // class the target would receive.
            AbstractItem rule = (AbstractItem) ruleClass.newInstance();
            rule.setContainer(source);
            rule.setIndex(target.getIndex());
            if (!target.canAttach(rule.duplicate().getClass(), source)) {
                return LinkLegality.ILLEGAL;
            }
            if (source.getBehavior() instanceof DefaultBehavior) {
                if (ruleClass == BottomAnchorItem.class) {
                    return LinkLegality.ELEMENT_REQUIRES_MANUAL_TIMING_RULE;
                }
            }
            else if (target.getBehavior() instanceof DefaultBehavior && ruleClass == FillItem.class) {
                return LinkLegality.OTHER_REQUIRES_MANUAL_TIMING_RULE;
            }
            return LinkLegality.LEGAL;
        }
        catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Returns null, not an empty list, when source has no links or when every link passes
     * canAttach. The list is created only when the first illegal rule is found.
     */
    public List<AbstractItem> findIllegalRules(Target source)
    {
        List<AbstractItem> illegalRules = null;
        if (source.getLinks() != null) {
	        for (AbstractItem linkRule : source.getLinks()) {
				Target target = linkRule.findTarget();
				if (!source.canAttach(linkRule.getClass(), target)) {
				    if (illegalRules == null) {
				        illegalRules = new LinkedList<AbstractItem>();
				    }
				    illegalRules.add(linkRule);
				}
			}
        }
        return illegalRules;
    }

    /**
     * Builds both halves of a link. The source's rule points at the target's index, and its
     * duplicate, added to the target, points back at the source's index. Legality is not checked
     * here; applyRule does that separately.
     */
    public void linkRule(Class<?> ruleClass, Target source, Target target)
    {
        try {
            AbstractItem sourceRule = (AbstractItem) ruleClass.newInstance();
            sourceRule.setIndex(target.getIndex());
            source.addLink(sourceRule);

            AbstractItem targetRule = sourceRule.duplicate();
            targetRule.setIndex(source.getIndex());
            target.addLink(targetRule);
        }
        catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Removes both halves of the link that findLinkRule finds between source and target. Either
     * half may be missing, and nothing happens when no link exists.
     */
    public void applyBetween(Target source, Target target)
    {
        Link link = findLinkRule(source, target);
        if (link != null) {
            LOG.debug(STRINGS[1]);
            if (link.getFirst() != null) {
                source.removeLink(link.getFirst());
            }
            if (link.getSecond() != null) {
                target.removeLink(link.getSecond());
            }
        }
    }

    /**
     * Does nothing unless rule is in source's link list. The half removed from the target is the
     * one findLinkRule pairs with the first source rule that points at the same target.
     */
    public void removeRule(Target source, AbstractItem rule)
    {
        List<AbstractItem> links = source.getLinks();
        if (links != null && links.contains(rule)) {
            Target target = rule.findTarget();
            if (target != null) {
                Link link = findLinkRule(source, target);
                if (link != null && link.getSecond() != null) {
                    target.removeLink(link.getSecond());
                }
            }
            source.removeLink(rule);
        }
    }

    public void clearRules(Target source)
    {
        List<AbstractItem> links = source.getLinks();
        if (links != null) {
            // Iterates over a copy, because removeRule shrinks source's live link list while the
            // loop runs.
            List<AbstractItem> removeList = new LinkedList<AbstractItem>();
            removeList.addAll(links);
            for (AbstractItem rule : removeList) {
                removeRule(source, rule);
            }
        }
    }

    public boolean hasPath(Target source, Target target)
    {
        return hasPathVisiting(source, target, null);
    }

    /**
     * Depth-first search along each rule's target. visited stores target indices, so a cycle A to
     * B to A stops when A comes up again, and two targets that share an index count as one.
     * Example: with links A to B and B to C, hasPath(A, C) finds no direct link from A, recurses
     * into B, and findLinkRule(B, C) succeeds.
     */
    private boolean hasPathVisiting(Target source, Target target, HashSet<Integer> visited)
    {
        if (visited == null) {
            visited = new HashSet<Integer>();
        }
        if (visited.contains(source.getIndex())) {
            return false;
        }
        visited.add(source.getIndex());
        if (findLinkRule(source, target) != null) {
            return true;
        }
        List<AbstractItem> sourceRules = source.getLinks();
        if (sourceRules != null) {
            for (AbstractItem rule : sourceRules) {
                Target next = rule.findTarget();
                if (next != null && hasPathVisiting(next, target, visited)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first rule on source whose matches accepts toMatch. It returns null when no rule
     * matches or the link list is null.
     */
    public AbstractItem findMatchingRule(Target source, AbstractItem toMatch)
    {
        AbstractItem rule = null;
        List<AbstractItem> links = source.getLinks();
        if (links != null) {
            for (AbstractItem r : links) {
                if (r.matches(toMatch)) {
                    rule = r;
                    break;
                }
            }
        }
        return rule;
    }

    public boolean hasLink(Target source, Target target)
    {
        return findLinkRule(source, target) != null;
    }

    /**
     * Both link lists must be non-null, so a target without a list never counts as linked. The
     * first half is the first source rule whose findTarget is the same object as target. The
     * second half is the first target rule it matches, and it stays null if none match. Later
     * source rules that point at the same target are not examined.
     */
    public Link findLinkRule(Target source, Target target)
    {
        if (source.getLinks() != null) {
            if (target.getLinks() != null) {
            	for (AbstractItem sourceRule : source.getLinks()) {
            		if (sourceRule.findTarget() == target) {
                        Link link = new Link();
                        link.setFirst(sourceRule);
                        for (AbstractItem targetRule : target.getLinks()) {
                            if (sourceRule.matches(targetRule)) {
                                link.setSecond(targetRule);
                                break;
                            }
                        }
                        return link;
                    }
            	}
            }
        }
        return null;
    }

    /**
     * Normalizes each page in turn; OpenedListener calls this when a document is opened.
     */
    public void processGraph(BaseDocument document)
    {
        GroupItem pages = document.getPages();
        for (int i = 0; i < pages.getPageCount(); i++) {
            Page page = pages.getPageAt(i);
            normalizeLinks(page);
        }
    }

    public void normalizeLinks(Page page)
    {
        // Flattens all descendant targets of the page into one list. Each rule is then checked for
        // a rule on its target that points back at the rule's container.
        List<Target> visited = new LinkedList<Target>();
        page.collectDescendants(visited);
        for (Target source : visited) {
            if (source.getLinks() == null) {
                continue;
            }
        	// Copies the list because the loop body may remove rules from the container.
        	List<AbstractItem> links = new LinkedList<AbstractItem>();
        	links.addAll(source.getLinks());
        	for (AbstractItem rule : links) {
        		Target container = rule.getContainer();
                Target target = rule.findTarget();
                boolean connected = false;
                // A null target skips the back-link search and goes straight to the removal at the
                // end of the loop body.
                if (target != null) {
                    if (target.getLinks() != null) {
                        for (AbstractItem ruleTwo : target.getLinks()) {
                            Target last = ruleTwo.findTarget();
                            if (last == container) {
                                connected = true;
                                break;
                            }
                        }
                    }
                    if (!connected) {
                        LOG.debug(STRINGS[8] + target.getIndex() + STRINGS[10] + rule.getClass().getName());
                        // No rule on the target points back, so a duplicate is added there. The
                        // continue keeps the original rule, because only rules that skip this
                        // branch reach the removal below.
                        AbstractItem duplicate = rule.duplicate();
                        target.addLink(duplicate);
                        continue;
                    }
                }
                LOG.debug(STRINGS[9] + container.getIndex() + STRINGS[10] + rule.getClass().getName());
                container.removeLink(rule);
            }
        }
    }
    
    /**
     * Changes only a one-character input, XORing it with 12 before decodeChars applies its own
     * key. Empty and longer inputs pass through unchanged.
     */
    private static char[] prepareChars(String str) {
    	char[] chars = str.toCharArray();
    	if (chars.length == 1) {
    		chars[0] ^= 12;
    	}
    	return chars;
    }
    
    // Decodes an entry of the obfuscated string table.
    private static String decodeChars(char[] chars) {
    	// Each char is XORed with one of five keys, chosen by its position modulo 5. For example,
    	// position 7 gives 7 % 5 = 2 and so uses key 37. The result is interned.
    	for (int i = 0, len = chars.length; i < len; i++) {
    		switch (i % 5) {
    			case 0:
    				chars[i] ^= 84;
    				break;
    			case 1:
    				chars[i] ^= 80;
    				break;
    			case 2:
    				chars[i] ^= 37;
    				break;
    			case 3:
    				chars[i] ^= 99;
    				break;
    			default:
    				chars[i] ^= 12;
    				break;
    		}
    	}
    	return (new String(chars)).intern();
    }
}
