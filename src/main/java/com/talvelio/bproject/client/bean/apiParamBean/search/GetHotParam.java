/*
 * Holds the region and end category used to ask for hot search words; Province, City and Area are
 * plain Strings passed as given.
 */
package com.talvelio.bproject.client.bean.apiParamBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 获取热词的参数（按所在地区与末级分类）。
 */
public class GetHotParam extends BaseBean {

    private String Province; // 省
    private String Area; // 区县
    private String City; // 城市
    /**
     * An int, so leaving it unset gives 0, which the field comment treats as all categories.
     */
    private int EndCategoryId; // 末级分类ID，0 为全部

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public int getEndCategoryId() {
        return EndCategoryId;
    }

    public void setEndCategoryId(int endCategoryId) {
        EndCategoryId = endCategoryId;
    }
}
