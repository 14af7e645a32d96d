/*
 * Describes one category page: its name, a list of picture entries and a list of word entries,
 * each naming an end category by name and id. Both lists are stored and returned by reference with
 * no copying, and stay null until set. The two nested types are inner classes, so their instances
 * belong to an instance of this outer class.
 */
package com.talvelio.bproject.client.bean.apiResultBean.search;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

public class CategoryDetailResult extends BaseBean{
    /**
     * Under Java serialization this value is matched against the stream's recorded version;
     * changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 3625534429289441286L;

    private String CategoryName;
    private List<PictureInfo> PictureList;
    private List<WordInfo> WordList;

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public List<PictureInfo> getPictureList() {
        return PictureList;
    }

    public void setPictureList(List<PictureInfo> pictureList) {
        PictureList = pictureList;
    }

    public List<WordInfo> getWordList() {
        return WordList;
    }

    public void setWordList(List<WordInfo> wordList) {
        WordList = wordList;
    }

    /**
     * Inner class: an instance needs an enclosing CategoryDetailResult, for example detail.new
     * PictureInfo().
     */
    public class PictureInfo{
        private String EndCategoryName;
        /**
         * The end category id is kept as text, not a number.
         */
        private String EndCategoryId;
        private String Picture;

        public String getEndCategoryName() {
            return EndCategoryName;
        }

        public void setEndCategoryName(String endCategoryName) {
            EndCategoryName = endCategoryName;
        }

        public String getEndCategoryId() {
            return EndCategoryId;
        }

        public void setEndCategoryId(String endCategoryId) {
            EndCategoryId = endCategoryId;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String picture) {
            Picture = picture;
        }
    }

    /**
     * Holds the same name and id pair as PictureInfo but no picture; the two types share no
     * supertype, so code handling both lists must treat them separately.
     */
    public class WordInfo{
        private String EndCategoryName;
        private String EndCategoryId;

        public String getEndCategoryName() {
            return EndCategoryName;
        }

        public void setEndCategoryName(String endCategoryName) {
            EndCategoryName = endCategoryName;
        }

        public String getEndCategoryId() {
            return EndCategoryId;
        }

        public void setEndCategoryId(String endCategoryId) {
            EndCategoryId = endCategoryId;
        }
    }
}
