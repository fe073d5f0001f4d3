/*
 * Caches findViewById results per parent in a SparseArray stored as the parent's tag, so later
 * lookups of the same id skip the view search.
 */
package org.weltedex.gamehack.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
	public static <T extends View> T findViewCached(View parent, int id) {
		// The parent's tag must be unset or already this cache, or the cast throws.
		SparseArray<View> cachedViewArray = (SparseArray<View>) parent.getTag();
		if (cachedViewArray == null) {
			cachedViewArray = new SparseArray<View>();
			parent.setTag(cachedViewArray);
		}

		View view = cachedViewArray.get(id);
		if (view == null) {
			view = parent.findViewById(id);
			// A null result is stored too, but reads back as null, so that id is searched again
			// next time.
			cachedViewArray.put(id, view);
		}

		return (T) view;
	}
}
