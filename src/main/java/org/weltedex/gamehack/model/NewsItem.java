/*
 * Serializable Gson model of a news list entry holding its title, type and id, all kept as
 * strings.
 */
package org.weltedex.gamehack.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsItem implements Serializable {
	
	@SerializedName("Title")
	public String title;
	@SerializedName("NewsType")
	public String newsType;

	@SerializedName("NewsID")
	public String newsId;
}
