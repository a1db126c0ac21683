/*
 * Response holder that pairs a status code string with a SumCategory result; toString prints both.
 */
package com.zalrivex.app.gd.video.param;

/**
 * 多维分类树信息查询
 * 
 *
 */
public class CascadeQueryDatasResponse {
	/**
	 * Package-private fields, so classes in the same package can read them directly as well as
	 * through the getters.
	 */
	String code; // 状态编码
	SumCategory sumCategory;

	public String getCode() {
		return code;
	}

	public SumCategory getSumCategory() {
		return sumCategory;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setSumCategory(SumCategory sumCategory) {
		this.sumCategory = sumCategory;
	}

	@Override
	public String toString() {
		return "CascadeQueryDatasResponse [code=" + code
				+ ", sumCategory=" + sumCategory + "]";
	}
}
