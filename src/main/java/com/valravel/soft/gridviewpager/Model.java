package com.valravel.soft.gridviewpager;

/**
 * One cell of a GridViewPager: a name, an image and any object the host wants back when the
 * cell is tapped. The description is not shown.
 *
 * @param <T> the type of the image (e.g. a URL)
 */
public class Model<T> {

    public String name;
    public T imageUrl;
    /**
     * obj is not set by the constructor and stays null until setObj.
     */
    public Object obj;

    public Model(String name, String desc, T imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
