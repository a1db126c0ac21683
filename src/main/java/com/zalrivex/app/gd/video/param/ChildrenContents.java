package com.zalrivex.app.gd.video.param;

import java.util.List;

/**
 * 子内容: one episode of a Contents item.
 */
public class ChildrenContents {
	private List<AtomVideoResources> atomVideoResources; // 视频资源

	public List<AtomVideoResources> getAtomVideoResources() {
		return atomVideoResources;
	}
}
