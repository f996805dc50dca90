package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.Snapshot;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.layout.FollowAnchor;
import com.lorrodor.shasta.layout.EndAnchor;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.AbstractGroupItem;
import com.lorrodor.shasta.view.MotionPath;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ToolTab;
import com.lorrodor.shasta.view.Node;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BlockReflowRule extends SpacingRule {

	public final static String NAME = ((String) decodeString(toXorChars("")))
			.intern();
	public final static String DISPLAY_NAME = QResourceManager.getInstance()
			.getString(((String) decodeString(toXorChars(""))));

	public final static int DEFAULT_LIMIT =

			3000;

	private ArrayList<Snapshot> snapshots = null;
	private int adjustment = 0;

	@Override
	public Object clone() {
		BlockReflowRule rule = (BlockReflowRule) super.clone();
		if (snapshots != null) {
			rule.snapshots = new ArrayList<Snapshot>();
			for (Snapshot snapshot : snapshots) {
				rule.snapshots.add((Snapshot) snapshot.clone());
			}
		}
		return rule;
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getLabel() {
		return DISPLAY_NAME;
	}

	@Override
	public boolean hasMaximum() {
		return false;
	}

	@Override
	public boolean supportsJoin() {
		return false;
	}

	public void reset2() {
		snapshots = null;
	}

	// transition labels passed to applyRule
	private final static String labels[] = {
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")) };

	@Override
	public void apply() {
		int priorSize = -1, newSize, minimumWidth;

		Node node = getNode();
		if (!(node instanceof Page))
			return;
		Page page = (Page) node;

		relinkChildren(page);

		Snapshot snapshot = findSnapshot(page);
		if (snapshot != null)
			priorSize = snapshot.getWidth();
		if (hasMovableChildren()) {
			minimumWidth = getSize();
			if ((priorSize == -1) || (page.getSpan() != priorSize)) {
				adjustment = page.getSpan() - minimumWidth;
				if (adjustment < 0)
					adjustment = 0;
			}
			newSize = minimumWidth + adjustment;
			page.setSpan(newSize);
		}

		takeSnapshot(page);
	}

	@Override
	public void reset() {
		Node node = getNode();
		if (!(node instanceof Page))
			return;
		Page page = (Page) node;
		takeSnapshot(page);
	}

	// compares the children with the last snapshot and handles added, removed and changed ones
	private void relinkChildren(Page page) {
		List<Node> missing = null;
		Snapshot snapshot;

		if (snapshots == null)
			return;

		for (Node child : page.getChildren()) {
			snapshot = findSnapshot(child);
			if (snapshot == null) {
				if (missing == null)
					missing = new LinkedList<Node>();
				missing.add(child);
			}
		}

		if (missing != null) {
			for (Node child : missing)
				applyRule(child, labels[2], null, null);
		}

		missing = null;

		Node snapChild = null;
		for (Snapshot span : snapshots) {
			snapChild = span.getNode();
			if ((snapChild != page)
					&& !page.getChildren().contains(snapChild)) {
				if (missing == null) {
					missing = new LinkedList<Node>();
				}
				missing.add(snapChild);
			}
		}
		if (missing != null) {
			for (Node child : missing)
				applyRule(child, labels[1], null, null);
		}

		for (Node child : page.getChildren()) {
			snapshot = findSnapshot(child);
			if ((snapshot != null)
					&& (snapshot.getRule().equals(child.getBehavior()))) {
				applyRule(child, labels[0], snapshot.getRule(),
						child.getBehavior());
			}

		}

	}

	public void applyRule(Node node, String transition, Object arg1,
			Object arg2) {
		SpacingRule snapRule, useRule;
		TextViewlet viewlet;

		if (!(getNode() instanceof Page))
			return;
		Page page = (Page) getNode();

		if (transition.equals(labels[2])) {

			if ((node.getLinks() != null) && (!node.getLinks().isEmpty())) {
				return;
			}

			if (node instanceof TextViewlet) {

				viewlet = (TextViewlet) node;
				if (viewlet.isKindOne())
					pushBlockLeft(page, viewlet);
				else if (viewlet.isBlockKind())
					pushBlockRight(page, viewlet);
				return;
			}

			if (!(node instanceof MotionPath))
				return;
			MotionPath path = (MotionPath) node;
			shiftTrailing(page, path);
			return;
		}

		if (transition.equals(labels[1])) {
			if (!(node instanceof TextViewlet))
				return;
			viewlet = (TextViewlet) node;
			linkBlocks(page, viewlet);
			return;
		}

		if (transition.equals(labels[0])) {

			snapRule = (SpacingRule) arg1;
			useRule = (SpacingRule) arg2;
			if ((snapRule != null) && (useRule != null)) {
				if (snapRule.getClass() != useRule.getClass()) {
					if (!snapRule.isAdjustable() && useRule.isAdjustable()) {
						adjustment = 0;
					}
				}
			}
		}

	}

	@Override
	public int getSize() {
		int natWidth = 0, useWidth;
		Node node = getNode();
		if (node instanceof Page) {
			Page page = (Page) node;
			for (Node child : page.getChildren()) {
				boolean resizable = child.getBehavior().isShrinkable();

				if (resizable) {
					useWidth = child.getStartOffset() + child.getBehaviorOffsetEnd();
				} else {
					useWidth = child.getBehaviorOffsetEnd();
				}

				natWidth = Math.max(natWidth, useWidth);
			}
			natWidth = Math.max(natWidth, page.getHostPanel().getBounds()
					.getWidth());
			return natWidth;
		} else {
			return natWidth;
		}
	}

	private boolean hasMovableChildren() {
		Node node = getNode();

		if (node != null) {
			boolean moves;
			for (Node child : node.getChildren()) {
				moves = child.getBehavior().isAdjustable();
				if (moves)
					return true;
			}
		}
		return false;
	}

	private Snapshot findSnapshot(Node node) {
		if (snapshots != null) {
			for (Snapshot span : snapshots) {
				if (span.getNode() == node)
					return span;
			}
		}
		return null;
	}

	private void takeSnapshot(Page page) {
		if (snapshots == null) {
			snapshots = new ArrayList<Snapshot>();
		} else {
			snapshots.clear();
		}

		snapshots.add(new Snapshot(page));
		for (Node child : page.getChildren()) {
			snapshots.add(new Snapshot(child));
		}

	}

	private void pushBlockLeft(Page page, TextViewlet now) {
		TextViewlet next, lower;
		AbstractGroupItem spot;
		boolean pushed;

		Document2 model = page.getHostPanel();

		if (!isPlacementAllowed(page)) {
			now.setBehavior(new BasicTool());
			return;
		}

		now.setLeftMargin(model.getSections().getMargin());

		if (!model.getSections().isActive()) {
			return;
		}

		lower = findLeftNeighbour(page, now);
		next = findNextBlock(page, lower);
		spot = getTrailingFill(page);

		if ((lower != null) && (next != null)) {

			RuleManager.getInstance().relink(lower, next);
		}

		if ((spot != null) && (next == null)) {
			pushed = true;
			if (lower != null) {

				RuleManager.getInstance().relink(lower, spot);
			}
		}
		else {
			pushed = false;
		}

		if (lower != null) {
			now.setStartOffset(lower.getEndOffset());

			RuleManager.getInstance().insertRule(EndAnchor.class, lower, now);
		}

		if (next != null) {
			RuleManager.getInstance().insertRule(EndAnchor.class, now, next);
		}

		if (pushed) {

			RuleManager.getInstance().insertRule(EndAnchor.class, now, spot);
		}
	}

	private boolean isPlacementAllowed(Page page) {
		return ((page.findChild(PageLayout.class) == null) || (page
				.findChild(ToolTab.class) != null));
	}

	private void pushBlockRight(Page page, TextViewlet now) {

		TextViewlet found;
		AbstractGroupItem spot;

		Document2 model = page.getHostPanel();

		if (!isPlacementAllowed(page)) {
			now.setBehavior(new BasicTool());
			return;
		}

		now.setLeftMargin(model.getSections().getMargin());

		if (!model.getSections().isActive()) {
			return;
		}

		found = findWidestNeighbour(page, now);
		spot = getTrailingFill(page);

		if (found != null) {

			if (spot != null) {
				RuleManager.getInstance().relink(found, spot);
			}
			now.setStartOffset(found.getEndOffset());
			RuleManager.getInstance().insertRule(EndAnchor.class, found, now);
		}

		if (spot != null) {

			RuleManager.getInstance().insertRule(EndAnchor.class, now, spot);
		}
	}

	private void linkBlocks(Page page, TextViewlet now) {
		TextViewlet lower = null;
		Node left;
		Node right = null;
		boolean linked;

		Document2 model = page.getHostPanel();

		if (!isPlacementAllowed(page)) {
			return;
		}

		if (!model.getSections().isActive()) {
			return;
		}

		if (now.getLinks() != null) {

			for (LayoutItem item : now.getLinks()) {
				if (item instanceof FollowAnchor) {
					left = page.findNodeById(item.getIndex());
					if (left instanceof TextViewlet)
						lower = (TextViewlet) left;
					continue;
				}
				if (item instanceof EndAnchor) {
					left = page.findNodeById(item.getIndex());
					if (left instanceof CurvePoint) {
						AbstractGroupItem inner = (AbstractGroupItem) left;
						if (inner.getPath().getFirstNode() == left)
							right = inner;
						continue;
					}
					if (left instanceof TextViewlet)
						right = (TextViewlet) left;
				}
			}
		}

		if ((lower != null) && (right != null)) {

			linked = RuleManager.getInstance().isReachable(lower, right);

			if (!linked) {
				right.setStartOffset(lower.getEndOffset());

				RuleManager.getInstance().insertRule(EndAnchor.class, lower,
						right);

			}

		}
	}

	private void shiftTrailing(Page page, MotionPath path) {

		Document2 model = page.getHostPanel();

		if (!model.getSections().isActive())
			return;

		if (!isPlacementAllowed(page)) {
			return;

		}

		TextViewlet found = findWidestNeighbour(page, null);
		int useMargin;

		if (found == null) {
			useMargin = model.getSections().getMargin();
		} else {
			useMargin = found.getEndOffset();
		}

		for (Node foot : path.getChildren()) {
			foot.setStartOffset(foot.getStartOffset() + useMargin);
		}

		AbstractGroupItem spot = path.getLastNode();
		if (spot.getSpan() > useMargin) {
			spot.setSpan(spot.getSpan() - useMargin);
		} else {
			int delta = useMargin - spot.getSpan();
			spot.setSpan(0);
			path.setSpan(path.getSpan() + delta);
		}

		if (found != null) {

			CurvePoint start = path.getFirstNode();
			RuleManager.getInstance().insertRule(EndAnchor.class, found, start);
		}
	}

	private TextViewlet findLeftNeighbour(Page page,
			TextViewlet looking) {
		TextViewlet found = null;
		int useWidth = 0;
		TextViewlet block;

		for (Node child : page.getChildren()) {

			if (child instanceof TextViewlet) {
				if ((child != looking) && (child.getEndOffset() > useWidth)
						&& (child.getBehavior() instanceof BoostTask)) {

					block = (TextViewlet) child;
					if (block.getEndOffset() > useWidth
							&& (block.getBehavior() instanceof BoostTask)
							&& ((block.isKindOne()))) {
						useWidth = block.getEndOffset();
						found = block;
					}
				}
			}

		}

		return found;
	}

	private TextViewlet findWidestNeighbour(Page page,
			TextViewlet looking) {
		TextViewlet found = null;
		int useWidth = 0;

		for (Node child : page.getChildren()) {

			if (child instanceof TextViewlet) {
				if ((child != looking) && (child.getEndOffset() > useWidth)
						&& (child.getBehavior() instanceof BoostTask)) {
					useWidth = child.getEndOffset();
					found = (TextViewlet) child;
				}
			}

		}

		return found;
	}

	private TextViewlet findNextBlock(Page page, TextViewlet now) {
		TextViewlet found = null;
		int minWidth = page.getEndOffset() + 1;

		for (Node check : page.getChildren()) {
			if (check instanceof TextViewlet) {
				TextViewlet look = (TextViewlet) check;
				if (look.getStartOffset() < minWidth
						&& (look.getBehavior() instanceof BoostTask)
						&& ((look.isBlockKind()))) {
					minWidth = look.getStartOffset();
					found = look;
				}
			}
		}
		return found;
	}

	private AbstractGroupItem getTrailingFill(Page page) {
		AbstractGroupItem foot;
		MotionPath path = page.getToolbar();
		if (path != null) {
			foot = path.getFirstNode();
			return foot;
		} else {
			return null;
		}
	}

	private static char[] toXorChars(String str) {
		char[] encrypted = str.toCharArray();
		if (encrypted.length == 1)
			encrypted[0] ^= 107;
		return encrypted;
	}

	// XOR-decodes a string constant with a repeating five-value key
	private static String decodeString(char[] encrypted) {
		char[] decrypted = encrypted;
		for (int index = 0, length = decrypted.length; index < length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 49;
				break;
			case 1:
				key = 90;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 18;
				break;
			default:
				key = 107;
			}
			decrypted[index] ^= key;
		}
		return new String(decrypted).intern();
	}

	public BlockReflowRule() {
	}
}
