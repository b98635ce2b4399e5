/*
 * Stores a map's width, height, origin, angle and raw bytes as public fields.
 */
package com.dradevio.app.main.bean;

/**
 * 
 * 
 * Title:    地图类
 * 
 */
public class Map<T> {

	
		public int width;
	    public int height;
	    public float originX;
	    public float originY;
	    public float angle;
	    public byte[] data;
}
