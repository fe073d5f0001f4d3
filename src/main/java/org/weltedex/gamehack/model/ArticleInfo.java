/*
 * Serializable Gson model of an article entry. summary maps from the TAbstract key, and each other
 * field maps from a key matching its name.
 */
package org.weltedex.gamehack.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArticleInfo implements Serializable {
	
	@SerializedName("Title")
	public String title;
	@SerializedName("Url")
	public String url;
	@SerializedName("Author")
	public String author;
	@SerializedName("TAbstract")
	public String summary;
	@SerializedName("GameIcon")
	public String gameIcon;
	@SerializedName("GameName")
	public String gameName;
}
