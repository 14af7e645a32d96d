/*
 * Holds one node of a category tree: a category id and name plus a list of end categories, each
 * with its own id and name. All values are strings kept exactly as set, and the children list is
 * stored and returned as the same reference rather than copied.
 */
package com.talvelio.bproject.client.bean.apiResultBean.common;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

public class CategoryTreeBean extends BaseBean{
    private static final long serialVersionUID = 6869741889662312634L;

    private String CategoryId;

    private String CategoryName;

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
     * This class is not static, so each instance belongs to an enclosing CategoryTreeBean and must
     * be created through one, as in tree.new CategoryChildren().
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
