/*
 * Fills a list of article entries in one of two layouts. The layout is fixed by the type given at
 * construction. Type 2 shows a search result with icon, title, author and summary, and opens the
 * article on tap. Any other type shows only the game name.
 */
package org.weltedex.gamehack.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.model.ArticleInfo;
import org.weltedex.gamehack.utils.NetworkImageLoader;
import org.weltedex.gamehack.utils.ViewFinder;

public class SearchCourseAdapter extends BaseListAdapter<ArticleInfo> {
	private NetworkImageLoader imageLoader;
	/**
	 * Set once in the constructor. It picks both the layout to inflate and the fields to bind.
	 */
	private int type = -1;//2为搜索结果列表
	
	public SearchCourseAdapter(Context context, int type) {
		super(context);
		this.type = type;
		this.imageLoader = new NetworkImageLoader(context);
	}
	
	//教程文本点击事件
	public void setItemClickListener(View view, final int position) {
		view.setOnClickListener(new SearchItemClickListener(this, position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// The layout is chosen only when a row is first inflated. Recycled rows are safe only
			// because the type never changes for this adapter.
			if(type == 2) {
				view = View.inflate(context, R.layout.item_search, null);
			} else {
				view = View.inflate(context, R.layout.item_course, null);
			}
		}
		if(type == 2) {
			ArticleInfo articleInfo = items.get(position);
			NetworkImageView searchIcon = ViewFinder.findViewCached(view, R.id.searchIcon);
			TextView title = ViewFinder.findViewCached(view, R.id.title);
			TextView author = ViewFinder.findViewCached(view, R.id.author);
			TextView summary = ViewFinder.findViewCached(view, R.id.content);
			// The icon is loaded from the item's gameIcon address into the recycled
			// NetworkImageView.
			imageLoader.loadImage(searchIcon, articleInfo.gameIcon);
			title.setText(articleInfo.title);
			author.setText(articleInfo.author);
			summary.setText(articleInfo.summary);
			
			setItemClickListener(view, position);
		} else {
			TextView courseText = ViewFinder.findViewCached(view, R.id.coureseText);
			ArticleInfo articleInfo = items.get(position);
			// Only the course branch checks for a null item. The search branch reads its fields
			// without a check.
			if(articleInfo != null) {
				courseText.setText(articleInfo.gameName);
			}
		}
		
		return view;
	}
}
