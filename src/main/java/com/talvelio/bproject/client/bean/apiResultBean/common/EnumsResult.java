/*
 * Holds the data dictionary in three nested levels. It is a list of dictionaries, each with a key,
 * a name and a list of entries, and each entry has text, a value and a description. The nested
 * types are non-static inner classes, so each instance belongs to an instance of the enclosing
 * class and is created directly only as outer.new. Nothing here indexes the entries, so finding an
 * entry means scanning the Items of the dictionary whose Key matches.
 */
package com.talvelio.bproject.client.bean.apiResultBean.common;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

/**
 * 数据字典：Data 中每项为一个字典（Key、Name）及其条目。
 */
public class EnumsResult extends BaseBean {

    private List<EnumsResultList> Data; // 字典列表

    public List<EnumsResultList> getData() {
        return Data;
    }

    public void setData(List<EnumsResultList> data) {
        Data = data;
    }

    /**
     * 一个字典，如 Key "Bproject.Bproject.OrderStateEnum"。
     */
    public class EnumsResultList {

        private String Key; // 字典键
        private String Name; // 字典名称
        private List<DictData> Items; // 条目

        public String getKey() {
            return Key;
        }

        public void setKey(String key) {
            Key = key;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public List<DictData> getItems() {
            return Items;
        }

        public void setItems(List<DictData> items) {
            Items = items;
        }

        /**
         * 字典的一个条目。
         */
        public class DictData {

            private String Text; // 显示文字
            /**
             * A String even for numeric codes, so comparing it with an int value needs a
             * conversion first.
             */
            private String Value; // 值
            private String Description; // 说明

            public String getText() {
                return Text;
            }

            public void setText(String text) {
                Text = text;
            }

            public String getValue() {
                return Value;
            }

            public void setValue(String value) {
                Value = value;
            }

            public String getDescription() {
                return Description;
            }

            public void setDescription(String description) {
                Description = description;
            }
        }
    }
}
