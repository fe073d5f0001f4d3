/*
 * Shows each news item as one text row. A prefix marks official news apart from other news.
 */
package org.weltedex.gamehack.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.model.NewsItem;
import org.weltedex.gamehack.utils.ViewFinder;

/**
 * 新闻列表适配器
 */
public class NewsAdapter extends BaseListAdapter<NewsItem> {
	public NewsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.item_text, null);
		}
		NewsItem newsItem = items.get(position);
		if(newsItem != null) {
			TextView titleText = ViewFinder.findViewCached(view, R.id.item_text);
			
			// Only type 2 gets the official prefix. Every other value falls to the news prefix.
			switch(Integer.valueOf(newsItem.newsType)) {// 2-官方动态
			case 2:
				titleText.setText("官方动态-" + newsItem.title);
				break;
			default:
				titleText.setText("新闻-" + newsItem.title);
				break;
			}
		}
		return view;
	}
}
