package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.view.ComponentNode;

import java.util.List;

public class AdjustToLargestAction extends AbstractAlignAction {

	private AdjustToLargestAction() {
		super(strings[0], strings[1], strings[2]);
	}

	public static final AdjustToLargestAction INSTANCE;

	@Override
	protected void performAlign(List<ComponentNode> items) {
		boolean halted = AlignmentBase.halted;
		ComponentNode largest = findTallest(items);
		if (largest == null)
			return;

		int m = largest.getTotalMargin();

		for (ComponentNode i : items) {
			if (halted) return;
			if (i != largest) {
				int p = m - i.getLeftMargin();
				if (p > 0) {
					i.setRightMargin(p);
					i.invalidate();
				}
			}
			if (halted) break;
		}

		refreshView();
	}

	protected ComponentNode findTallest(List<ComponentNode> items) {
		boolean halted = AlignmentBase.halted;
		ComponentNode i0 = null;
		for (ComponentNode item : items) {
			if (halted) return i0;
			if (i0 == null) {
				i0 = item;
			}
			if (item.getTotalMargin() > i0.getTotalMargin()) {
				i0 = item;
			}
			if (halted) break;
		}
		return i0;
	}

	@Override
	protected boolean canAlign(List<ComponentNode> items) {
		boolean halted = AlignmentBase.halted;
		ComponentNode i0 = findTallest(items);
		if (i0 != null) {
			for (ComponentNode item : items) {
				if (item != i0
					&& item.getLayout().isFixedSize() == false) {
					return true;
				}
				if (halted) break;
			}
		}
		return false;
	}

	@Override
	protected void adjust(List<ComponentNode> items) {
		boolean halted = AlignmentBase.halted;
		int m = 0;

		for (ComponentNode item : items) {
			m = Math.max(item.getTotalMargin(), m);
			if (halted)
				break;
		}

		for (ComponentNode item : items) {
			Behavior layout = item.getLayout();

			if (item.getTotalMargin() < m
				&& !layout.isFixedSize()
				&& layout.isFixedPosition()) {
				Behavior l = new NoopSizeRule();
				item.setLayout(l);
			}

			if (halted)
				break;
		}
	}

	@Override
	protected boolean isAlignable(List<ComponentNode> items) {
		boolean halted = AlignmentBase.halted;
		int m = 0;

		for (ComponentNode item : items) {
			m = Math.max(item.getTotalMargin(), m);
			if (halted)
				break;
		}

		for (ComponentNode item : items) {
			Behavior layout = item.getLayout();

			if (item.getTotalMargin() < m
				&& !layout.isFixedSize()
				&& !layout.isFixedPosition()) {
				return false;
			}

			if (halted)
				break;
		}
		return true;
	}

	private static final int[] e = {0x10 , 0x78 , 0x4d , 0x29
		, 0x12};

	private static final String[] strings;
	static {
		// XOR-decodes the resource strings, then creates the instance
		String[] s = new String[3];
		String[] encoded = {"", "", ""};
		for (int si = 0; si < s.length; si++) {
			char[] C = encoded[si].toCharArray();
			for (int j = 0; j < C.length; j++)
				C[j] = (char)((int)C[j] ^ e[j % e.length]);
			s[si] = new String(C).intern();
		}
		strings = s;
		INSTANCE = new AdjustToLargestAction();
	}
}
