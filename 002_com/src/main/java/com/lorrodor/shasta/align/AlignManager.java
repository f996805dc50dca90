/*
 * Keeps paired layout links between nodes consistent: a link that one node holds toward another
 * should be matched by a partner link on that other node. A single eagerly built instance creates
 * links from a key or an XML element, checks whether a link class is allowed in both directions,
 * adds and removes link pairs, and walks the link graph to test reachability. Its constructor
 * registers a listener that runs alignProject on each opened document. That pass adds missing
 * partners and drops links whose track no longer resolves. Link kinds are picked by comparing
 * against a string table filled in the static block.
 */
package com.lorrodor.shasta.align;


import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class AlignManager {

    /**
     * Nineteen-slot table filled once by the static block below and then read by index for kind
     * keys, attribute and preference names, and log text.
     */
    private static final String[] decodedStrings = new String[19];
    static {
        String[] container = decodedStrings;
        int idx = 0;
        int switchVar = -1;
        String xorStr = "";
        // State machine that starts in the default case, which fills slot 0. Each case then stores
        // the current result at idx and moves idx and switchVar on by one, until case 17 fills
        // slot 18 and breaks out.
        while (true) {
            String decoded = xorToString(toXorChars(xorStr));
            switch (switchVar) {
            	case 0: container[idx] = decoded; container = decodedStrings; idx = 2; xorStr = ""; switchVar = 1; continue;
            	case 1: container[idx] = decoded; container = decodedStrings; idx = 3; xorStr = ""; switchVar = 2; continue;
            	case 2: container[idx] = decoded; container = decodedStrings; idx = 4; xorStr = ""; switchVar = 3; continue;
            	case 3: container[idx] = decoded; container = decodedStrings; idx = 5; xorStr = ""; switchVar = 4; continue;
            	case 4: container[idx] = decoded; container = decodedStrings; idx = 6; xorStr = ""; switchVar = 5; continue;
            	case 5: container[idx] = decoded; container = decodedStrings; idx = 7; xorStr = ""; switchVar = 6; continue;
            	case 6: container[idx] = decoded; container = decodedStrings; idx = 8; xorStr = ""; switchVar = 7; continue;
            	case 7: container[idx] = decoded; container = decodedStrings; idx = 9; xorStr = ""; switchVar = 8; continue;
            	case 8: container[idx] = decoded; container = decodedStrings; idx = 10; xorStr = ""; switchVar = 9; continue;
            	case 9: container[idx] = decoded; container = decodedStrings; idx = 11; xorStr = ""; switchVar = 10; continue;
            	case 10: container[idx] = decoded; container = decodedStrings; idx = 12; xorStr = ""; switchVar = 11; continue;
            	case 11: container[idx] = decoded; container = decodedStrings; idx = 13; xorStr = ""; switchVar = 12; continue;
            	case 12: container[idx] = decoded; container = decodedStrings; idx = 14; xorStr = ""; switchVar = 13; continue;
            	case 13: container[idx] = decoded; container = decodedStrings; idx = 15; xorStr = ""; switchVar = 14; continue;
            	case 14: container[idx] = decoded; container = decodedStrings; idx = 16; xorStr = ""; switchVar = 15; continue;
            	case 15: container[idx] = decoded; container = decodedStrings; idx = 17; xorStr = ""; switchVar = 16; continue;
            	case 16: container[idx] = decoded; container = decodedStrings; idx = 18; xorStr = ""; switchVar = 17; continue;
            	case 17: container[idx] = decoded; break;
            	default: container[idx] = decoded; container = decodedStrings; idx = 1; xorStr = ""; switchVar = 0; continue;
            }
            // Reached only from case 17; every other case continues the loop.
            break;
        }
    }


    private static final Logger logger = LoggerFactory.getLogger(xorToString(toXorChars("")));
    /**
     * Must stay below the static block: building the instance runs the initializer of enabled,
     * which reads decodedStrings[5], so the table has to be filled first.
     */
    private static final AlignManager instance = new AlignManager();
    /**
     * Read from the preference store at construction, defaulting to true; setEnabled changes only
     * this field, and AlignPreferenceListener writes it back to the store.
     */
    private boolean enabled = PreferenceStore.getInstance().getBooleanOrDefault(decodedStrings[5], true);

    public static AlignManager getInstance() {
        return instance;
    }

    /**
     * Private, so getInstance is the only way in; both listeners keep a reference to this
     * instance.
     */
    private AlignManager() {
        // align all the rules of a project when it is opened
        DocumentManager.getInstance().addListenerWithPriority(250, new DocumentOpenListener(this));

        PreferenceStore.getInstance().addListener(new AlignPreferenceListener(this));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns a new link of one of four kinds, or null for a null or unmatched key; these keys use
     * slots 12 to 15, not the XML slots 8 to 11.
     */
    public LayoutItem createByKey(String key) {
        if (key != null) {
            if (key.equals(decodedStrings[13])) {
                return new ChainAlign();
            }
            if (key.equals(decodedStrings[15])) {
                return new LeadAlign();
            }
            if (key.equals(decodedStrings[12])) {
                return new FollowAlign();
            }
            if (key.equals(decodedStrings[14])) {
                return new MirrorAlign();
            }
        }
        return null;
    }

    /**
     * The kind comes from the attribute named in slot 6 and the index from slot 7, with defaults
     * when either is missing (index -1); an unknown kind returns null and the index is dropped.
     */
    public LayoutItem createFromXml(Element element) {
        LayoutItem rule = null;

        String key = XmlValueConverter.getAttributeString(element, decodedStrings[6], "");
        int index = XmlValueConverter.getAttributeInt(element, decodedStrings[7], -1);

        if (key.equals(decodedStrings[10])) {
            rule = new MirrorAlign();
        } else if (key.equals(decodedStrings[11])) {
            rule = new FollowAlign();
        } else if (key.equals(decodedStrings[8])) {
            rule = new LeadAlign();
        } else if (key.equals(decodedStrings[9])) {
            rule = new ChainAlign();
        }

        if (rule != null) {
            rule.setIndex(index);
        }

        return rule;
    }

    /**
     * ILLEGAL unless source accepts klass toward target and target accepts the partner's class
     * toward source; the partner is a duplicate, so its class may differ from klass. After both
     * pass, the source behavior is tested first: with an OffsetClampTool source, klass FollowAlign
     * gives LEGAL because the target test is then skipped.
     */
    public RuleResult checkRule(Class klass, Node source, Node target) {
        // Verify that the source and target are eligible to be in an LayoutItem
        // relationship together; both directions must be allowed.
        try {
            if (!source.canAdopt(klass, target)) {
                return RuleResult.ILLEGAL;
            } else {
                // klass needs an accessible no-argument constructor; reflection failures end up at
                // the catch below.
                LayoutItem counter = (LayoutItem) klass.newInstance();
                counter.setTrack(source);
                counter.setIndex(target.getNodeId());
                if (!target.canAdopt(counter.duplicate().getClass(), source)) {
                    return RuleResult.ILLEGAL;
                } else {
                    // some rule types need a manual timing rule on an OffsetClampTool layout
                    if (source.getBehavior() instanceof OffsetClampTool) {
                        if (klass == LeadAlign.class) {
                            return RuleResult.ELEMENT_REQUIRES_MANUAL_TIMING_RULE;
                        }
                    } else if (target.getBehavior() instanceof OffsetClampTool) {
                        if (klass == FollowAlign.class) {
                            return RuleResult.OTHER_REQUIRES_MANUAL_TIMING_RULE;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, checked or not, is rethrown unchecked as WrappedException.
            throw new WrappedException(e);
        }
        return RuleResult.LEGAL;
    }

    /**
     * Collects links whose class base no longer accepts toward their resolved track; returns null,
     * not an empty list, when base has no links or none fail, so callers must test for null.
     */
    public List<LayoutItem> collectBadRules(Node base) {
        List<LayoutItem> badRules = null;
        if (base.getLinks() != null) {
            for (LayoutItem rule : base.getLinks()) {
                if (!base.canAdopt(rule.getClass(), rule.resolveTrack())) {
                    if (badRules == null) {
                        badRules = new LinkedList();
                    }
                    badRules.add(rule);
                }
            }
        }
        return badRules;
    }

    /**
     * Adds a klass link on source pointing at target, then its duplicate on target pointing back
     * at source. Legality is not checked here. If the second step throws, source keeps its new
     * link.
     */
    public void applyRule(Class klass, Node source, Node target) {
        try {
            LayoutItem rule = (LayoutItem) klass.newInstance();
            rule.setIndex(target.getNodeId());
            source.addLink(rule);

            // The duplicate's index is overwritten so the partner points at source, not target.
            rule = rule.duplicate();
            rule.setIndex(source.getNodeId());
            target.addLink(rule);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Removes the connection between the two nodes: each end that findConnection reports is logged
     * and removed from its own node; nothing happens when there is no connection.
     */
    public void applyBestRule(Node source, Node target) {
        Connection conn = findConnection(source, target);

        if (conn != null) {
            logger.debug(decodedStrings[1]);
            if (conn.getStart() != null) {
                // Falls back to slot 4 text when the link's track no longer resolves, so logging
                // cannot dereference null.
                logger.debug(decodedStrings[0] + source.getDisplayName() + decodedStrings[3] + conn.getStart().getLabel() +
                        decodedStrings[2] + ((conn.getStart().resolveTrack() == null) ? decodedStrings[4] : conn.getStart().resolveTrack().getDisplayName()));
                source.removeLink(conn.getStart());
            }
            if (conn.getEnd() != null) {
                logger.debug(decodedStrings[0] + target.getDisplayName() + decodedStrings[3] + conn.getEnd().getLabel() +
                        decodedStrings[2] + ((conn.getEnd().resolveTrack() == null) ? decodedStrings[4] : conn.getEnd().resolveTrack().getDisplayName()));
                target.removeLink(conn.getEnd());
            }
        }
    }

    public boolean canConnect(Node start, Node target) {
        return reachable(start, target, null);
    }

    /**
     * Depth-first search keyed by node id; one seen set is shared through the whole recursion, so
     * each node is visited once and cycles end. Each node is tested for a direct connection before
     * its links are followed. Example: A to B to C, reachable(A, C) fails at A, recurses into B
     * and succeeds there. A target with a null link list is never reached, because findConnection
     * needs it.
     */
    private boolean reachable(Node start, Node target, HashSet<Integer> seen) {
        if (seen == null) {
            seen = new HashSet<Integer>();
        }
        if (seen.contains(start.getNodeId())) {
            return false;
        }
        seen.add(start.getNodeId());
        if (findConnection(start, target) != null) {
            return true;
        }
        if (start.getLinks() != null) {
            for (LayoutItem sourceHandler : start.getLinks()) {
                Node middle = sourceHandler.resolveTrack();
                if (middle != null) {
                    if (reachable(middle, target, seen)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the first link on compNode that canMergeWith accepts for align, or null.
     */
    public LayoutItem findPairedItem(Node compNode, LayoutItem align) {
        if (compNode.getLinks() != null) {
            for (LayoutItem align2 : compNode.getLinks()) {
                if (align2.canMergeWith(align)) {
                    return align2;
                }
            }
        }
        return null;
    }

    public boolean hasRule(Node source, Node target) {
        return findConnection(source, target) != null;
    }

    /**
     * Takes only the first link on start whose resolved track is next (identity), then pairs it
     * with the first link on next it can merge with. Returns null when either list is null or no
     * link points at next, and a Connection with a null end when next has no partner.
     */
    public Connection findConnection(Node start, Node next) {
        if ((start.getLinks() != null) && (next.getLinks() != null)) {
            for (LayoutItem startRule : start.getLinks()) {
                if (startRule.resolveTrack() != next) {
                    continue;
                }
                Connection conn = new Connection();
                conn.setStart(startRule);
                for (LayoutItem endRule : next.getLinks()) {
                    if (startRule.canMergeWith(endRule)) {
                        conn.setEnd(endRule);
                        break;
                    }
                }
                return conn;
            }
        }
        return null;
    }

    public void alignProject(Document2 project) {
        ItemGroup pages = project.getItems3();
        for (int i = 0; i < pages.getChildCount(); ++i) {
            Page page = pages.childAt(i);
            alignPage(page);
        }
    }

    /**
     * For each link on every descendant, checks that the resolved target holds some link whose
     * track is this link's track; if none does, the target gets a duplicate. A link whose track no
     * longer resolves is removed. The back-link test compares track identity only, not link kind.
     */
    public void alignPage(Page page) {

        // get a flat list of elements anywhere in the tree, including groups
        List<Node> list = new LinkedList<Node>();
        page.collectDescendants(list);

        for (Node compNode : list) {
            if (compNode.getLinks() != null) {

                // take a copy of the list, because rules may get removed while iterating
                List<LayoutItem> copy = new LinkedList<LayoutItem>();
                copy.addAll(compNode.getLinks());

                for (LayoutItem align1 : copy) {
                    Node container = align1.getTrack();
                    Node target = align1.resolveTrack();       // the one that maybe is missing a rule

                    // Does the target find this rule?
                    boolean seenItAlready = false;
                    if (target != null) {
                        if (target.getLinks() != null) {
                            for (LayoutItem align2 : target.getLinks()) {
                                if (align2.resolveTrack() == container) {
                                    seenItAlready = true;
                                    break;
                                }
                            }
                        }
                        if (!seenItAlready) {
                            logger.debug(decodedStrings[17] + target.getNodeId() + decodedStrings[16] + align1.getClass().getName());

                            // Added exactly as duplicate returns it, without the setIndex step
                            // that applyRule performs.
                            target.addLink(align1.duplicate());
                        }
                    } else {
                        logger.debug(decodedStrings[18] + container.getNodeId() + decodedStrings[16] + align1.getClass().getName());

                        // get rid of this rule
                        container.removeLink(align1);
                    }
                }
            }
        }
    }

    /**
     * XORs each char in place with a key that repeats every five positions (53, 35, 43, 21, 6) and
     * returns the interned result; position 7 uses 7 % 5 = 2, key 43. The passed array is
     * modified.
     */
    private static String xorToString(final char[] input) {
        char[] a = input;

        for (int i = 0, j = a.length; i < j; i++) {
            char k;
            switch (i % 5) {
            case 0:
                k = 53;
                break;
            case 1:
                k = 35;
                break;
            case 2:
                k = 43;
                break;
            case 3:
                k = 21;
                break;
            default:
                k = 6;
                break;
            }
            a[i] = (char) (a[i] ^ k);
        }

        return new String(a).intern();
    }

    /**
     * Only a one-char string gets an extra XOR with 6 here, so char x ends as x ^ 6 ^ 53 after
     * xorToString.
     */
    private static char[] toXorChars(String string) {
        char[] a = string.toCharArray();
        if (a.length == 1) {
            a[0] = (char) (a[0] ^ 6);
        }
        return a;
    }
}
