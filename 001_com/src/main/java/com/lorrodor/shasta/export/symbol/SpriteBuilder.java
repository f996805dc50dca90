/*
 * Builds the exported movie clip for a grid node, plus a matching script object. Setup runs
 * buildClip, which writes the grid's variables into an actions block on the clip's first frame. It
 * picks the layout values by whether the parent is a PageLayout and places one copy of a cached
 * cell clip per cell in a single row. Cell clips are cached under the cell item's key through
 * ExportContext, so grids sharing a cell item reuse one built clip. All variable and object names
 * come from the labels table, which the static block fills at class load.
 */
package com.lorrodor.shasta.export.symbol;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.flashbuttons.ResizableClip;
import com.lorrodor.shasta.view.GridItem;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PageLayout;

import java.io.IOException;

/**
 * The node must be a GridItem, because both buildClip and getScript cast getElement() to it. Any
 * other Node type fails with a ClassCastException at the first of those calls.
 */
public final class SpriteBuilder extends SpritePlacer {

    /**
     * Holds twelve names, and every index from 0 to 11 is read somewhere below. Index 4 has two
     * roles: it is the object name in getScript and the prefix of each cell's instance name in
     * buildClip.
     */
    private static final String[] labels;

    /**
     * Only forwards to SpritePlacer; all clip building happens in setup.
     */
    public SpriteBuilder(final ExportContext context, final Node element) throws Exception {
        super(context, element);
    }

    /**
     * Unlike AbstractShapeBuilder, there is no separate shape or fill step here, because the whole
     * symbol is the clip that buildClip assembles.
     */
    @Override
    protected void setup() throws Exception {
        buildClip();
    }

    /**
     * The actions block opened on the first frame stays open through the cell loop. It is ended
     * and done only after every cell is placed, and only then are the template actions copied in.
     */
    protected void buildClip() throws Exception {
        int mode = flag;
        GridItem element = (GridItem) getElement();
        // Registers the grid with the export context before the cache lookup and any placement.
        context.register(element);
        // Frame 1 of the repeat template is fetched up front, but its actions are copied into
        // clipFrame only at the end, after this frame's own block is finished.
        Frame commandFrame = getContext().getTemplates().getRepeatTemplate().getFrame(1);
        final MovieClip clip = new MovieClip();
        final Frame clipFrame = clip.appendFrame();
        Actions actions = clipFrame.actions(8);
        // These four variables use the same labels and values that getScript writes as object
        // properties. Keep the two methods in step when changing either.
        actions.setActionscriptVariable(labels[3], labels[1]);
        actions.setActionscriptVariable(labels[0], element.getNodeId());
        actions.setActionscriptVariable(labels[5], element.getCellCount());
        actions.setActionscriptVariable(labels[2], element.getFilledCount());
        // A grid whose parent is a PageLayout, with mode 0, gets labels[7] for labels[8], true for
        // labels[11] and false for labels[6]. Any other parent, or a non-zero mode, ends with
        // labels[9], false and true instead. The non-zero branch rewrites all three variables with
        // the else values.
        if (element.getParent() instanceof PageLayout) {
            actions.setActionscriptVariable(labels[8], labels[7]);
            actions.setActionscriptVariable(labels[11], true);
            actions.setActionscriptVariable(labels[6], false);
            if (mode != 0) {
                actions.setActionscriptVariable(labels[8], labels[9]);
                actions.setActionscriptVariable(labels[11], false);
                actions.setActionscriptVariable(labels[6], true);
            }
        } else {
            actions.setActionscriptVariable(labels[8], labels[9]);
            actions.setActionscriptVariable(labels[11], false);
            actions.setActionscriptVariable(labels[6], true);
        }
        // cell clips are built once per cell item and shared between grids
        ResizableClip cell = (ResizableClip) ExportContext.getClipCache().get(element.getCellItem().getKey());
        // On a cache miss the cell clip is built once from the templates and stored under the cell
        // item's key. Its clip is also added to the shared list, and the contains check keeps that
        // list free of duplicates. On a hit none of this runs, and the cached width and clip are
        // reused as they are.
        if (cell == null) {
            cell = new ResizableClip();
            cell.buildClip(getContext().getTemplates(), element.getCellItem());
            ExportContext.getClipCache().put(element.getCellItem().getKey(), cell);
            if (!ExportContext.getSharedClips().contains(cell.getClip())) {
                ExportContext.getSharedClips().add(cell.getClip());
            }
        }
        // Cells are numbered from 1 up to getCellCount() inclusive, so a count of 4 places cells 1
        // to 4. A count of zero or below places no cells, but the variables and template actions
        // are still written.
        int i = 1;
        // one cell clip per grid cell, laid out side by side
        while (i <= element.getCellCount()) {
            // Each cell is placed as the clip returned by copyClip, and its index is written to
            // that clip's first frame, not to the cached clip that other grids reuse.
            MovieClip cellClip = ShapeFactory.copyClip(cell.getClip(), true, false);
            Actions cellActions = cellClip.getFrame(1).actions(8);
            // Stores the 1-based cell index, so the first cell sees 1, not 0.
            cellActions.setActionscriptVariable(labels[10], i);
            cellActions.end();
            cellActions.done();
            // The width comes from the one cached cell, so every cell has the same spacing.
            int width = cell.getWidth();
            // Cells sit left to right on one row: with a width of 40, cell 1 is at x 0 and cell 3
            // at x 80. Instance names are labels[4] followed by the index, so they are unique
            // within one grid.
            clipFrame.placeMovieClip(cellClip, new Transform(width * (i - 1), 0.0), null, labels[4] + i, null);
            ++i;
            if (mode != 0) {
                return;
            }
            if (mode != 0) {
                break;
            }
        }
        // Ends and finishes the block in the same order as AbstractShapeBuilder does, after all
        // cells are placed. Only then are the template actions added.
        actions.end();
        actions.done();
        // Copies the repeat template's frame-1 actions into the clip's first frame, after the
        // variables written above.
        ShapeFactory.copyActions(commandFrame, clipFrame);
        // The finished clip replaces the symbol. Nothing was set as the symbol before this point,
        // so setup must complete for the builder to have one.
        this.setSymbol(clip);
    }

    @Override
    public String getScript(final Actions actions) throws IOException {
        GridItem element = (GridItem) getElement();
        actions.createObject(labels[4]);
        actions.setActionscriptVariable(labels[4], labels[3], labels[1]);
        actions.setActionscriptVariable(labels[4], labels[0], element.getNodeId());
        actions.setActionscriptVariable(labels[4], labels[5], element.getCellCount());
        actions.setActionscriptVariable(labels[4], labels[2], element.getFilledCount());
        return labels[4];
    }

    // decodes the label table
    static {
        // One slot per label. Each slot is filled in index order by an identical decode step, and
        // the array is published only at the end.
        String[] values = new String[12];
        // Each label starts as a literal turned into a fresh char array, which the loop then
        // changes in place.
        char[] chars = "".toCharArray();
        int limit;
        // Each char is XORed with a key chosen by its position mod 5, cycling q, p, H, 8, F. For
        // example, position 7 gives 7 % 5 = 2 and takes 'H', while position 5 wraps back to 'q'.
        // Since XOR undoes itself, applying the same keys again restores the input.
        for (int length = limit = chars.length, i = 0; limit > i; ++i) {
            switch (i % 5) {
                case 0: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'q';
                    break;
                }
                case 1: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'p';
                    break;
                }
                case 2: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'H';
                    break;
                }
                case 3: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= '8';
                    break;
                }
                default: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'F';
                    break;
                }
            }
            // Resets the bound to the array length on every pass, so the loop always covers the
            // whole array once.
            limit = length;
        }
        // Interning makes any equal string already in the JVM pool share this same instance.
        values[0] = new String(chars).intern();
        // A new array is taken for the next label, so the one just turned into values[0] is never
        // altered again.
        chars = "".toCharArray();
        for (int length = limit = chars.length, i = 0; limit > i; ++i) {
            switch (i % 5) {
                case 0: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'q';
                    break;
                }
                case 1: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'p';
                    break;
                }
                case 2: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'H';
                    break;
                }
                case 3: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= '8';
                    break;
                }
                default: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'F';
                    break;
                }
            }
            limit = length;
        }
        // Same keys and positions as values[0], applied to its own literal.
        values[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int length = limit = chars.length, i = 0; limit > i; ++i) {
            switch (i % 5) {
                case 0: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'q';
                    break;
                }
                case 1: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'p';
                    break;
                }
                case 2: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'H';
                    break;
                }
                case 3: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= '8';
                    break;
                }
                default: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'F';
                    break;
                }
            }
            limit = length;
        }
        // Same decode as the slots before.
        values[2] = new String(chars).intern();
        chars = "".toCharArray();
        for (int length = limit = chars.length, i = 0; limit > i; ++i) {
            switch (i % 5) {
                case 0: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'q';
                    break;
                }
                case 1: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'p';
                    break;
                }
                case 2: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'H';
                    break;
                }
                case 3: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= '8';
                    break;
                }
                default: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'F';
                    break;
                }
            }
            limit = length;
        }
        // Same decode, for the label index 3 that buildClip and getScript both write as their
        // first variable or property.
        values[3] = new String(chars).intern();
        chars = "".toCharArray();
        for (int length = limit = chars.length, i = 0; limit > i; ++i) {
            switch (i % 5) {
                case 0: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'q';
                    break;
                }
                case 1: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'p';
                    break;
                }
                case 2: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'H';
                    break;
                }
                case 3: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= '8';
                    break;
                }
                default: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'F';
                    break;
                }
            }
            limit = length;
        }
        // This slot is labels[4], the object name and cell-instance prefix.
        values[4] = new String(chars).intern();
        chars = "".toCharArray();
        for (int length = limit = chars.length, i = 0; limit > i; ++i) {
            switch (i % 5) {
                case 0: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'q';
                    break;
                }
                case 1: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'p';
                    break;
                }
                case 2: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'H';
                    break;
                }
                case 3: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= '8';
                    break;
                }
                default: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'F';
                    break;
                }
            }
            limit = length;
        }
        // Same decode, for the label that holds the cell count.
        values[5] = new String(chars).intern();
        chars = "".toCharArray();
        for (int length = limit = chars.length, i = 0; limit > i; ++i) {
            switch (i % 5) {
                case 0: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'q';
                    break;
                }
                case 1: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'p';
                    break;
                }
                case 2: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'H';
                    break;
                }
                case 3: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= '8';
                    break;
                }
                default: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'F';
                    break;
                }
            }
            limit = length;
        }
        // Same decode, for labels[6], one of the three layout-dependent variables.
        values[6] = new String(chars).intern();
        chars = "".toCharArray();
        for (int length = limit = chars.length, i = 0; limit > i; ++i) {
            switch (i % 5) {
                case 0: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'q';
                    break;
                }
                case 1: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'p';
                    break;
                }
                case 2: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'H';
                    break;
                }
                case 3: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= '8';
                    break;
                }
                default: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'F';
                    break;
                }
            }
            limit = length;
        }
        // Same decode, for the value written to labels[8] when the parent is a PageLayout and mode
        // is 0.
        values[7] = new String(chars).intern();
        chars = "".toCharArray();
        for (int length = limit = chars.length, i = 0; limit > i; ++i) {
            switch (i % 5) {
                case 0: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'q';
                    break;
                }
                case 1: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'p';
                    break;
                }
                case 2: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'H';
                    break;
                }
                case 3: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= '8';
                    break;
                }
                default: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'F';
                    break;
                }
            }
            limit = length;
        }
        // Same decode, for labels[8], which receives either labels[7] or labels[9].
        values[8] = new String(chars).intern();
        chars = "".toCharArray();
        for (int length = limit = chars.length, i = 0; limit > i; ++i) {
            switch (i % 5) {
                case 0: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'q';
                    break;
                }
                case 1: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'p';
                    break;
                }
                case 2: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'H';
                    break;
                }
                case 3: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= '8';
                    break;
                }
                default: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'F';
                    break;
                }
            }
            limit = length;
        }
        // Same decode, for the value written to labels[8] in every other case.
        values[9] = new String(chars).intern();
        chars = "".toCharArray();
        for (int length = limit = chars.length, i = 0; limit > i; ++i) {
            switch (i % 5) {
                case 0: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'q';
                    break;
                }
                case 1: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'p';
                    break;
                }
                case 2: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'H';
                    break;
                }
                case 3: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= '8';
                    break;
                }
                default: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'F';
                    break;
                }
            }
            limit = length;
        }
        // Same decode, for the name under which each cell stores its 1-based index.
        values[10] = new String(chars).intern();
        chars = "".toCharArray();
        for (int length = limit = chars.length, i = 0; limit > i; ++i) {
            switch (i % 5) {
                case 0: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'q';
                    break;
                }
                case 1: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'p';
                    break;
                }
                case 2: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'H';
                    break;
                }
                case 3: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= '8';
                    break;
                }
                default: {
                    final char[] target = chars;
                    final int index = i;
                    target[index] ^= 'F';
                    break;
                }
            }
            limit = length;
        }
        // Last slot, the layout flag that is true only for a PageLayout parent with mode 0.
        values[11] = new String(chars).intern();
        // The table is assigned once, after all twelve slots are filled. Static initialisation
        // finishes before any constructor or static use, so buildClip and getScript always see a
        // complete table.
        labels = values;
    }
}
