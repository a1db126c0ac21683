package com.zaldaro;

/**
 * One channel's status element of status.xml: msgtype, seqtype and the two four-bit halves of
 * mediatype; all accessors are final and package-visible.
 */
final class ChannelStatus {
	/**
	 * 视频的播放尺寸宽度，实际的播放尺寸
	 */
	private int width;
	
	/**
	 * 视频的播放尺寸高度，实际的播放尺寸
	 */
	private int height;
	
	/**
	 * 视频尺寸所占用的实际窗口与包含窗体的水平偏移
	 */
	private int offsetX;
	
	/**
	 * 视频尺寸所占用的实际窗口与包含窗体的垂直偏移
	 */
	private int offsetY;

	protected final int getWidth() {
		return width;
	}

	protected final void setWidth(int width) {
		this.width = width;
	}

	protected final int getHeight() {
		return height;
	}

	protected final void setHeight(int height) {
		this.height = height;
	}

	protected final int getOffsetY() {
		return offsetY;
	}

	protected final void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	protected final void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
}
