/*
 * Plain holder for one gallery index entry, a name and its count, both kept as strings and null
 * until set.
 */
package com.mellenex.yeexm;

/**
 * 网络图库索引中的一项：图片名和该组的图片数。
 */
public class PicInfo {
	private String name;
	private String num;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
