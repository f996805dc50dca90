/*
 * Keeps an ItemGroup's first child at offset 0 by moving any offset of that child onto the group,
 * and sizes the group to span its children. Snapshots of the group and its children are refreshed
 * at the end of each apply. They let the next call detect that children were removed, in which
 * case each child is chained to its predecessor's end.
 */
package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LogConfig;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class SpacingRule extends LinkType {
   /**
    * Holds the group's snapshot first and then one per child, so size() - 1 is the child count at
    * the last apply.
    */
   private ArrayList<ItemSnapshot> entries = new ArrayList();
   private static final Logger logger;
   public static final String name;
   public static final String description;

   @Override
   public Object clone() {
      boolean cancelled = LinkType.cancelled;
      // Deep-copies the snapshots; with the cancel flag set on entry, the clone's list starts
      // empty.
      SpacingRule spacingRule = (SpacingRule)super.clone();
      spacingRule.entries = new ArrayList();
      Iterator iterator = this.entries.iterator();

      while(iterator.hasNext()) {
         ItemSnapshot snapshot = (ItemSnapshot)iterator.next();
         if (cancelled) {
            return spacingRule;
         }

         spacingRule.entries.add((ItemSnapshot)snapshot.clone());
         if (cancelled) {
            break;
         }
      }

      return spacingRule;
   }

   @Override
   public String getTypeName() {
      return name;
   }

   @Override
   public String getDescription() {
      return description;
   }

   @Override
   public boolean isGrouping() {
      return false;
   }

   @Override
   public boolean hasFixedBounds() {
      return false;
   }

   @Override
   public void apply(Node target) {
      boolean cancelled = LinkType.cancelled;
      if (this.isEnabled() && target instanceof ItemGroup) {
         ItemGroup group = (ItemGroup)target;
         // An empty group is left untouched, including its snapshots.
         if (group.getChildCount() == 0) {
            return;
         }

         resize: {
            if (!this.entries.isEmpty()) {
               // More children than before takes the insert path and, with the flag clear, skips
               // chaining. Fewer children chains every child to the end of the one before it.
               if (group.getChildCount() > this.entries.size() - 1) {
                  this.handleInsert(group);
                  if (!cancelled) {
                     break resize;
                  }
               }

               if (group.getChildCount() < this.entries.size() - 1) {
                  this.chainPositions(group);
               }
            }
         }

         Node first = group.getChild(0);
         Node last = group.getChild(group.getChildCount() - 1);
         int offset = first.getStart();
         // Absolute positions are kept: group start 100 with children at 10 and 40 becomes group
         // start 110 with children at 0 and 30.
         if (offset != 0) {
            // Move the offset of the first child onto the group itself.
            group.setStart(group.getStart() + offset);
            Iterator iterator = group.getChildren().iterator();

            while(iterator.hasNext()) {
               Node child = (Node)iterator.next();
               child.setStart(child.getStart() - offset);
               if (cancelled) {
                  return;
               }
            }
         }

         // Group length runs from the first child's start, now 0, to the last child's end.
         group.setLength(last.getEnd() - first.getStart());
         // Snapshots are refreshed after normalising, so the next call compares against this
         // result.
         this.rebuildEntries(group);
      }
   }

   private void handleInsert(ItemGroup itemGroup) {
   }

   private void chainPositions(ItemGroup itemGroup) {
      boolean cancelled = LinkType.cancelled;
      // The running end starts at -1 and the test is i > 0, so the first child keeps its start and
      // a child after one ending at 0 is not moved. For example, A ending at 20 followed by B at
      // 35 moves B to 20.
      int i = -1;
      Iterator iterator = itemGroup.getChildren().iterator();

      while(iterator.hasNext()) {
         Node child = (Node)iterator.next();
         if (i > 0) {
            child.setStart(i);
         }

         i = child.getEnd();
         if (cancelled) {
            return;
         }

         if (cancelled) {
            break;
         }
      }

   }

   /**
    * Compares each child's absolute start and end (group start plus child start or end) with the
    * recorded values. With the cancel flag clear, it returns after the first changed child. A
    * changed start with a changed length only resizes the predecessor. A changed start alone moves
    * all earlier siblings by the same amount, and a changed end moves all later ones. For example,
    * a recorded absolute start of 50 that is now 60 moves every earlier sibling 10 later.
    */
   private void adjustGaps(ItemGroup itemGroup) {
      boolean cancelled = LinkType.cancelled;
      ItemSnapshot groupSnapshot = this.findEntry(itemGroup);

      for(int i = 0; i < itemGroup.getChildCount(); ++i) {
         Node child = itemGroup.getChild(i);
         ItemSnapshot snapshot = this.findEntry(child);
         boolean changed = false;
         if (groupSnapshot != null && snapshot != null) {
            int expectedStart = groupSnapshot.getStart() + snapshot.getStart();
            int expectedEnd = groupSnapshot.getStart() + snapshot.getEnd();
            int expectedDuration = snapshot.getDuration();
            int start = itemGroup.getStart() + child.getStart();
            int end = itemGroup.getStart() + child.getEnd();
            int duration = child.getLength();
            adjust: {
               if (expectedStart != start && expectedDuration != duration) {
                  if (i > 0) {
                     itemGroup.getChild(i - 1).setLength(start - expectedStart);
                  }

                  changed = true;
                  if (!cancelled) {
                     break adjust;
                  }
               }

               if (expectedStart != start) {
                  int shift = start - expectedStart;
                  int j = i - 1;

                  while(true) {
                     if (j >= 0) {
                        Node previous = itemGroup.getChild(j);
                        previous.setStart(previous.getStart() + shift);
                        --j;
                        if (cancelled) {
                           break;
                        }

                        continue;
                     }

                     changed = true;
                     break;
                  }
               }

               if (expectedEnd != end) {
                  int shift = end - expectedEnd;
                  int j = i + 1;

                  while(true) {
                     if (j < itemGroup.getChildCount()) {
                        Node following = itemGroup.getChild(j);
                        following.setStart(following.getStart() + shift);
                        ++j;
                        if (cancelled) {
                           break;
                        }

                        continue;
                     }

                     changed = true;
                     break;
                  }
               }
            }

            if (changed && !cancelled) {
               return;
            }
         }

         if (cancelled) {
            break;
         }
      }

   }

   /**
    * Linear identity search over the snapshots, including the group's own; returns null when none
    * refers to the node.
    */
   private ItemSnapshot findEntry(Node appSettings) {
      boolean cancelled = LinkType.cancelled;
      Iterator iterator = this.entries.iterator();

      ItemSnapshot snapshot;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         snapshot = (ItemSnapshot)iterator.next();
         if (snapshot.getItem() == appSettings) {
            return snapshot;
         }
      } while(!cancelled);

      return null;
   }

   /**
    * The group goes first, so the count comparisons in apply hold.
    */
   private void rebuildEntries(ItemGroup itemGroup) {
      boolean cancelled = LinkType.cancelled;
      this.entries.clear();
      this.entries.add(new ItemSnapshot(itemGroup));
      Iterator iterator = itemGroup.getChildren().iterator();

      while(iterator.hasNext()) {
         this.entries.add(new ItemSnapshot((Node)iterator.next()));
         if (cancelled) {
            break;
         }
      }

   }

   /**
    * One-character arrays get an extra XOR with decode's last key value.
    */
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 22;
      }

      return chars;
   }

   // Decodes a string constant by XOR with a repeating five-value key.
   private static String decode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 73;
            break;
         case 1:
            key = 33;
            break;
         case 2:
            key = 37;
            break;
         case 3:
            key = 120;
            break;
         default:
            key = 22;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }

   static {
      // Set at class load; description requires QResourceManager then.
      name = decode(toChars(""));
      description = QResourceManager.getInstance().getString(decode(toChars("")));
      logger = LogConfig.getLogger(decode(toChars("")));
   }
}
