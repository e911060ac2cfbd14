/*
 * Single-version reply whose data reuses VersionListBean.VersionBean, an inner, non-static class
 * of that list bean.
 */
package com.LANTEZO.Silushudiantong.model;

import com.LANTEZO.Silushudiantong.base.model.BaseBean;

public class VersionInfoBean extends BaseBean {
    public VersionListBean.VersionBean data;
}
