/*
 * Groups int arrays with index constants that name positions inside them; each constant's name
 * begins with the name of the array it indexes. For example, AlertDialog_layout = 5 reads the
 * sixth AlertDialog entry. None of the arrays is read or changed here.
 */
package org.weltedex.gamehack;

public final class StyleableIds {
    /**
     * Eleven entries; the ten AlertDialog constants below name positions 0 and 2 through 10.
     */
    public static final int[] AlertDialog
    = new int[]{0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a};
    public static final int AlertDialog_bottomDark = 3;
    public static final int AlertDialog_centerDark = 2;
    public static final int AlertDialog_fullDark = 0;
    public static final int AlertDialog_horizontalProgressLayout = 10;
    public static final int AlertDialog_layout = 5;
    public static final int AlertDialog_listItemLayout = 8;
    public static final int AlertDialog_listLayout = 4;
    public static final int AlertDialog_multiChoiceItemLayout = 6;
    public static final int AlertDialog_progressLayout = 9;
    public static final int AlertDialog_singleChoiceItemLayout = 7;
    /**
     * A single entry, read through AppTheme_editTextApparence = 0.
     */
    public static final int[] AppTheme
    = new int[]{0x7f010019};
    public static final int AppTheme_editTextApparence = 0;
    /**
     * Seven entries, and each position from 0 to 6 is named once below.
     */
    public static final int[] LinePageIndicator
    = new int[]{0x010100d4, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016, 0x7f010017, 0x7f010018};
    public static final int LinePageIndicator_android_background = 0;
    public static final int LinePageIndicator_centered = 1;
    public static final int LinePageIndicator_gapWidth = 6;
    public static final int LinePageIndicator_lineWidth = 5;
    public static final int LinePageIndicator_selectedColor = 2;
    public static final int LinePageIndicator_strokeWidth = 3;
    public static final int LinePageIndicator_unselectedColor = 4;
    /**
     * Three entries: position 0 is drawSelectorOnTop, 1 is numColumns and 2 is itemMargin.
     */
    public static final int[] StaggeredGridView
    = new int[]{0x7f01000f, 0x7f010010, 0x7f010011};
    public static final int StaggeredGridView_drawSelectorOnTop = 0;
    public static final int StaggeredGridView_itemMargin = 2;
    public static final int StaggeredGridView_numColumns = 1;
    /**
     * Four entries in which the min and max weights interleave: 0 majorWeightMin, 1
     * minorWeightMin, 2 majorWeightMax and 3 minorWeightMax.
     */
    public static final int[] WeightedLinearLayout
    = new int[]{0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d};
    public static final int WeightedLinearLayout_majorWeightMax = 2;
    public static final int WeightedLinearLayout_majorWeightMin = 0;
    public static final int WeightedLinearLayout_minorWeightMax = 3;
    public static final int WeightedLinearLayout_minorWeightMin = 1;
    /**
     * Three entries: 0 is action, 1 is label and 2 is icon; the constants below are not listed in
     * index order.
     */
    public static final int[] digitEditText
    = new int[]{0x7f01000c, 0x7f01000d, 0x7f01000e};
    public static final int digitEditText_action = 0;
    public static final int digitEditText_icon = 2;
    public static final int digitEditText_label = 1;
}
