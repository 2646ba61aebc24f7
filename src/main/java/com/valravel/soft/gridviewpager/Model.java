package com.valravel.soft.gridviewpager;

/**
 * One cell of a GridViewPager: a name, a description, an image and any object the host wants
 * back when the cell is tapped.
 *
 * @param <T> the type of the image (e.g. a URL)
 */
public class Model<T> {

    public String name;
    public String desc;
    public T imageUrl;
    public Object obj;

    public Model(String name, String desc, T imageUrl) {
        this.name = name;
        this.desc = desc;
        this.imageUrl = imageUrl;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
