/*
 * Places children left to right in rows, wrapping when the next child would pass this view's
 * width. onMeasure measures every child unconstrained, and onLayout uses those sizes with a
 * 20-pixel gap between columns and 20 pixels above each row. Row positions come from each child's
 * own height, so the grid assumes equal-height children.
 */
package org.weltedex.gamehack.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FixGridLayout extends ViewGroup {

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		int row = 0;// 标识行
		int lengthX = 0; // 用于叠加每方块的宽，以实现增加left坐标
		int lengthY; // 当前方块的bottom坐标，由行号算出
		int preLeft; // 当前方块的left坐标
		int preTop; // 当前方块的top坐标

		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();

			// The first child has no leading gap; later ones add 20 before their width.
			if (i == 0) {
				lengthX = lengthX + width;
				lengthY = 20 + height + ((height + 20) * row);
			} else {
				// 增加偏移量
				lengthX = lengthX + 20 + width;
				lengthY = 20 + height + ((height + 20) * row);
			}

			// Wrap example: width 300, children 100 wide: the first ends at 100, the second at
			// 220, the third would end at 340, so it starts row 1 at left 0, right 100.
			if (lengthX > r - l) {
				// 换行
				row++;
				lengthX = width;
				lengthY = 20 + height + ((height + 20) * row);
			}

			preTop = lengthY - height; // 按当前坐标画，top 在top，不偏移
			preLeft = lengthX - width; // 按当前坐标画，left 在left，不偏移

			child.layout(preLeft, preTop, lengthX, lengthY); // 顺序：left,
																// top,right,
																// bottom
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This group's own size comes from the default View measurement of the specs, not from its
		// children.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		for (int i = 0; i < this.getChildCount(); i++) {
			final View child = getChildAt(i);// 获取控件，各方块

			// Zero specs are UNSPECIFIED, so each child takes its preferred size regardless of
			// this view's bounds.
			child.measure(0, 0);// 获取尺寸
		}
	}
}
