/*
 * Holds the id and name of one end category as two strings with plain accessors. It has the same
 * shape as the nested classes in the category tree beans but is a separate type.
 */
package com.talvelio.bproject.client.bean.apiResultBean.product;

public class CategoryChildren {
    private String EndCategoryId;
    private String EndCategoryName;

    public String getEndCategoryId() {
        return EndCategoryId;
    }

    public void setEndCategoryId(String endCategoryId) {
        EndCategoryId = endCategoryId;
    }

    public String getEndCategoryName() {
        return EndCategoryName;
    }

    public void setEndCategoryName(String endCategoryName) {
        EndCategoryName = endCategoryName;
    }
}
