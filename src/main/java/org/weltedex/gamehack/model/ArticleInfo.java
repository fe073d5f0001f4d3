package org.weltedex.gamehack.model;

import com.a.a.a.b;

import java.io.Serializable;

public class ArticleInfo implements Serializable {
	
	@b(a = "Title")
	public String title;
	@b(a = "Url")
	public String url;
	@b(a = "Author")
	public String author;
	@b(a = "TAbstract")
	public String summary;
	@b(a = "GameIcon")
	public String gameIcon;
	@b(a = "GameName")
	public String gameName;
}
