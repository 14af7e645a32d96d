/*
 * Holds one extended category under a drug end category, together with the id and name of that
 * parent, as stored values with getter/setter pairs.
 */
package com.talvelio.bproject.client.bean.apiResultBean.product;

import com.talvelio.bproject.client.bean.BaseBean;

/**
 * 药品末级分类下的扩展分类（子分类），带所属末级分类。
 */
public class ExtendEndCategoryResult extends BaseBean {

    /**
     * Id is a String while ParentId is an int, so matching one category's Id against another's
     * ParentId needs a conversion first.
     */
    private String Id; // 扩展分类ID
    private String Name; // 扩展分类名称
    private int ParentId; // 所属末级分类ID
    private String ParentName; // 所属末级分类名称

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }
}
