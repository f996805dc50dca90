/*
 * Memberless class, passed to LocaleCellRenderer2's package constructor, which ignores it.
 */
package com.lorrodor.shasta.database;

class SyntheticTag {
}
