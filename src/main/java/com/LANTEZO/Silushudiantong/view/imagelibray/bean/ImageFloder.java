/*
 * Holds one image folder's data; setDir is the only setter that derives another field.
 */
package com.LANTEZO.Silushudiantong.view.imagelibray.bean;

/**
 * 图片文件夹：路径、第一张图片、名称（路径最后一段，带前导 "/"）和图片数
 */
public class ImageFloder {
    private String dir;
    private String firstImagePath;
    private String name;
    private int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
        // Keeps the leading slash: "/storage/DCIM/Camera" gives "/Camera". dir must contain "/".
        this.name = dir.substring(dir.lastIndexOf("/"));
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
