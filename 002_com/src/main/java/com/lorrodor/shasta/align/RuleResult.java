package com.lorrodor.shasta.align;

/**
 * Whether an alignment rule may join two items, and whether one of them must
 * first be given a manual timing rule.
 */
public enum RuleResult {
    LEGAL,
    ILLEGAL,
    ELEMENT_REQUIRES_MANUAL_TIMING_RULE,
    OTHER_REQUIRES_MANUAL_TIMING_RULE
}
