/*
 * Serializable Gson model of one news item's title and content, mapped from the Title and
 * NewsContent keys.
 */
package org.weltedex.gamehack.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsDetail implements Serializable {

	@SerializedName("Title")
	public String title;
	@SerializedName("NewsContent")
	public String newsContent;
}
