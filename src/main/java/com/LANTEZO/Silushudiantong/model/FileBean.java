/*
 * Wraps one file record in data with three strings: path, src and title.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

import java.io.Serializable;

public class FileBean extends BaseBean {
    public FileInfo data;

    public class FileInfo implements Serializable {
        public String path;
        public String src;
        public String title;
    }
}
