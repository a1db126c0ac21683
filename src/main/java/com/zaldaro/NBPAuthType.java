package com.zaldaro;

/**
 * Only NONE skips the key request; COMMON discards caller credentials before requesting.
 */
public enum NBPAuthType {
	/**
	 * 该频道不需要用户认证
	 */
	NONE,
	
	/**
	 *	鉴权信息公用，统一用户名和密码。
	 */
	COMMON,
	
	/**
	 *	鉴权信息每用户单独配置。
	 */
	USER_AUTH,
}
