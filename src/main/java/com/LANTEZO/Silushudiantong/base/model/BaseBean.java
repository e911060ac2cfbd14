/*
 * Common reply envelope: code equal to OK_CODE (1) marks success, while hasnext and lastid carry
 * paging state.
 */
package com.LANTEZO.Silushudiantong.base.model;

import java.io.Serializable;

public class BaseBean implements Serializable{
	public static final int OK_CODE = 1;

	private static final long serialVersionUID = 1L;
	public int code;//1=成功
	public String msg = "";
	public int hasnext=0; //0=无下页，1=有下页
	public String lastid="";//当前页的最后id

}
