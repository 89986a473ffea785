/*
 * Names the two shapes a response may take: object or array.
 */
package kr.co.callanix.android.wishcall.common.network.bean;

public enum ReturnNetBeanType {
			Object,
			Array	
	}
