/*
 * Plain holder for one cartoon item in a resource list: four public strings plus a private int
 * type reachable only through its getter and setter. It is not Serializable and defines no equals
 * or hashCode, so instances compare by identity.
 */
package com.dradevio.app.main.bean.resourcemanager;

/**
 * 动画实体类
 */
public class ResourceCatoons {
	
	//数据
	public String catoontitle;										//动画标题
	public String catoonNumbers;	//动画集数
	public String catoonUrl;												//动画地址链接
	public String catoonName;											//动画名称
	private int type;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Leaves every string null and type 0.
	 */
	public ResourceCatoons() {
	}
	/**
	 * Fills all five fields, including type, which the setters otherwise reach only through
	 * setType.
	 */
	public  ResourceCatoons(String catoontitle , String catoonNumbers , String catoonUrl , String catoonName,int type){
		this.catoontitle = catoontitle;
		this.catoonNumbers = catoonNumbers;
		this.catoonUrl = catoonUrl;
		this.catoonName = catoonName;
		this.type = type;
	}
	public String getCatoontitle() {
		return catoontitle;
	}
	public void setCatoontitle(String catoontitle) {
		this.catoontitle = catoontitle;
	}
	public String getCatoonNumbers() {
		return catoonNumbers;
	}
	public void setCatoonNumbers(String catoonNumbers) {
		this.catoonNumbers = catoonNumbers;
	}
	public String getCatoonUrl() {
		return catoonUrl;
	}
	public void setCatoonUrl(String catoonUrl) {
		this.catoonUrl = catoonUrl;
	}
	public String getCatoonName() {
		return catoonName;
	}
	public void setCatoonName(String catoonName) {
		this.catoonName = catoonName;
	}
	@Override
	public String toString() {
		return "ResourceCatoons [catoontitle=" + catoontitle
				+ ", catoonNumbers=" + catoonNumbers + ", catoonUrl="
				+ catoonUrl + ", catoonName=" + catoonName + "]";
	}
	
	
}
