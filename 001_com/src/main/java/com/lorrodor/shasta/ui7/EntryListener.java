/*
 * Callbacks for entries being added and removed, plus a boolean check on whether an entry may be
 * removed.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.export.BaseNode;

interface EntryListener {
   void onEntryAdded(BaseNode node);
   void onEntryRemoved(BaseNode node);
   boolean canRemoveEntry(BaseNode node);
}
