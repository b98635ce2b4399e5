package net.lanvetix.imagemap.core;

/**
 * 
 * 图层参数
 *
 */
public interface ShapeExtension {

    /**
     * 增加图形
     */
    void addShape(Shape shape);

    /**
     * 移除图形
     */
    void removeShape(Object tag);
    

    /**
     * 移除所有的图形
     */
    void clearShapes();
 

    /**
     * 图形区域点击监听
     */
    interface OnShapeActionListener {
        
        /**
         * 某图形区域单指按下事件
         * 
         * @param s	图形
         * @param x	x轴坐标
         * @param y	y轴坐标
         */
        void onShapeClick(Shape s, float x, float y);

    }
    
    /**
     * 画布点击监听
     */
    interface OnViewClickListener {
        
        /**
         * 画布区域单指按下事件
         * 
         * @param x	x轴坐标
         * @param y	y轴坐标
         */
        void onClick(float x, float y);
    }

}
