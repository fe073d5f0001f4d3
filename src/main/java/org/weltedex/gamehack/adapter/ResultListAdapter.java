package org.weltedex.gamehack.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.SearchEntry;
import org.weltedex.gamehack.utils.ViewFinder;

public class ResultListAdapter extends BaseListAdapter<String> {
	/**
	 * Must stay index-aligned with items, because edit clicks look up the entry by row position.
	 */
	List<SearchEntry> matchedItems;
	private int mode;
	public static int MODE_EDIT = 0;// 编辑模式为0
	public static int MODE_DELETE = 1;// 删除模式为1

	public ResultListAdapter(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.item_numberoroffset, null);
		}
		ImageButton deleteBtn = ViewFinder.findViewCached(view, R.id.delete);
		TextView resultText = ViewFinder.findViewCached(view, R.id.result_txt);
		// mode starts at 0, so a new adapter is in edit mode. Edit rows open an editor on click;
		// delete rows remove the entry through their delete button. A recycled row drops the
		// other mode's listener.
		if(mode == ResultListAdapter.MODE_EDIT) {
			resultText.setText(items.get(position));
			// 单击修改数值的匹配项
			view.setOnClickListener(new MatchedItemClickListener(this, position));
			deleteBtn.setOnClickListener(null);
		} else {
			resultText.setText(items.get(position));
			deleteBtn.setOnClickListener(new DeleteItemClickListener(this, position));
			view.setOnClickListener(null);
			view.setClickable(false);
		}
		
		return view;
	}
}
