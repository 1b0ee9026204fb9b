package com.zenvovio.box.domain;

/**
 * One cell of the sell form's photo grid: flag 1 is the "add" cell, flag 2 a picked photo at path.
 */
public class DealsellPhotoBean {

    private int flag;
    private String path;

    public DealsellPhotoBean(int flag, String path) {
        this.flag = flag;
        this.path = path;
    }

    public int getFlag() { return flag; }
    public String getPath() { return path; }
}
