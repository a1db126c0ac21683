package com.zalrivex.app.gd.video.param;

import java.util.List;

/**
 * 点播内容: one content item of a queryData reply, with its episodes.
 */
public class Contents {
	private String name; // 名称
	private String description; // 描述
	private List<ChildrenContents> childrenContents; // 子内容(剧集)

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public List<ChildrenContents> getChildrenContents() {
		return childrenContents;
	}
}
