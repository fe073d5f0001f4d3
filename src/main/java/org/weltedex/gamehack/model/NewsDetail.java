package org.weltedex.gamehack.model;

import com.a.a.a.b;

import java.io.Serializable;

public class NewsDetail implements Serializable {

	@b(a = "Title")
	public String title;
	@b(a = "NewsContent")
	public String newsContent;
}
