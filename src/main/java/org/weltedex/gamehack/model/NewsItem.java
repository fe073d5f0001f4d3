package org.weltedex.gamehack.model;

import com.a.a.a.b;

import java.io.Serializable;

public class NewsItem implements Serializable {
	
	@b(a="Title")
	public String title;
	@b(a="NewsType")
	public String newsType;

	@b(a="NewsID")
	public String newsId;
}
