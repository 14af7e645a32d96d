/*
 * Holds one category with its id, its name and a list of end-category children, each an id and
 * name string pair. The children list is kept and returned as the same reference.
 */
package com.talvelio.bproject.client.bean.apiResultBean.product;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

public class CategoryTreeResult extends BaseBean{
    private static final long serialVersionUID = 6869741889662312634L;

    private String CategoryId;

    private String CategoryName;

    /**
     * Here CategoryChildren means the nested class below, which hides the top-level
     * CategoryChildren of this package. A list of the top-level type therefore cannot be passed to
     * setChildren.
     */
    private List<CategoryChildren> Children;

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public List<CategoryChildren> getChildren() {
        return Children;
    }

    public void setChildren(List<CategoryChildren> children) {
        Children = children;
    }

    /**
     * This class is not static, so its instances are made through an outer CategoryTreeResult
     * object.
     */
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
}
