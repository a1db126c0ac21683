package com.zaldaro;

/**
 * One channel's status element of status.xml: msgtype, seqtype and the two four-bit halves of
 * mediatype; all accessors are final and package-visible.
 */
final class ChannelStatus {
	/**
	 * msgtype属性：1至4为错误码，9为无权限
	 */
	private int msgType;
	
	/**
	 * seqtype属性：0无数据段，1正常，2缓冲中
	 */
	private int seqType;
	
	/**
	 * mediatype属性的高四位
	 */
	private int mediaTypeHigh;
	
	/**
	 * mediatype属性的低四位，即频道的鉴权方式
	 */
	private int mediaTypeLow;

	protected final int getMsgType() {
		return msgType;
	}

	protected final void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	protected final int getSeqType() {
		return seqType;
	}

	protected final void setSeqType(int seqType) {
		this.seqType = seqType;
	}

	protected final int getMediaTypeLow() {
		return mediaTypeLow;
	}

	protected final void setMediaTypeHigh(int mediaTypeHigh) {
		this.mediaTypeHigh = mediaTypeHigh;
	}

	protected final void setMediaTypeLow(int mediaTypeLow) {
		this.mediaTypeLow = mediaTypeLow;
	}
}
