package org.weltedex.gamehack.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.weltedex.gamehack.model.GameInfo;

/**
 * Game guides for one package (GameAttach.ashx): its one-key archives and its tutorials. The time
 * is when the copy in the local table was stored.
 */
public class GameGuide {
	@SerializedName("Archives")
	private List<GameInfo> archives;
	@SerializedName("Tutorials")
	private List<Tutorial> tutorials;

	private transient long time;

	public List<GameInfo> getArchives() {
		return archives;
	}

	public List<Tutorial> getTutorials() {
		return tutorials;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isEmpty() {
		return (archives == null || archives.isEmpty()) && (tutorials == null || tutorials.isEmpty());
	}
}
