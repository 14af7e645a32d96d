/*
 * Carries two lists for one end category: SKU entries, each with its own list of values, and
 * brands, each an id and name pair. Each list is stored and handed back as the same reference, so
 * changes made through a getter's result show up in this object. A list stays null until its
 * setter is called.
 */
package com.talvelio.bproject.client.bean.apiResultBean.common;

import com.talvelio.bproject.client.bean.BaseBean;

import java.util.List;

public class EndCategotyInfoResult extends BaseBean {
    private static final long serialVersionUID = 1129324089851553495L;

    private List<Sku> SkuList;

    private List<Brand> BrandList;

    public List<Sku> getSkuList() {
        return SkuList;
    }

    public void setSkuList(List<Sku> skuList) {
        SkuList = skuList;
    }

    public List<Brand> getBrandList() {
        return BrandList;
    }

    public void setBrandList(List<Brand> brandList) {
        BrandList = brandList;
    }

    /**
     * This class is not static, so it is tied to an enclosing EndCategotyInfoResult instance. Its
     * nested SkuValue class is in turn tied to a Sku instance.
     */
    public class Sku {
        private String SkuId;
        private String SkuName;
        /**
         * This field is null until setSkuValues is called, because no empty list is created by
         * default.
         */
        private List<SkuValue> SkuValues;

        public String getSkuId() {
            return SkuId;
        }

        public void setSkuId(String skuId) {
            SkuId = skuId;
        }

        public String getSkuName() {
            return SkuName;
        }

        public void setSkuName(String skuName) {
            SkuName = skuName;
        }

        public List<SkuValue> getSkuValues() {
            return SkuValues;
        }

        public void setSkuValues(List<SkuValue> skuValues) {
            SkuValues = skuValues;
        }

        public class SkuValue {
            private String SkuValueId;
            private String SkuValueName;

            public String getSkuValueId() {
                return SkuValueId;
            }

            public void setSkuValueId(String skuValueId) {
                SkuValueId = skuValueId;
            }

            public String getSkuValueName() {
                return SkuValueName;
            }

            public void setSkuValueName(String skuValueName) {
                SkuValueName = skuValueName;
            }
        }
    }

    public class Brand {
        private String BrandId;
        private String BrandName;

        /**
         * The no-argument form leaves both fields null. The two-argument form fills them in one
         * call, for example result.new Brand("3", "Red") gives BrandId "3" and BrandName "Red".
         */
        public Brand() {
            super();
        }

        public Brand(String brandId, String brandName) {
            BrandId = brandId;
            BrandName = brandName;
        }

        public String getBrandId() {
            return BrandId;
        }

        public void setBrandId(String brandId) {
            BrandId = brandId;
        }

        public String getBrandName() {
            return BrandName;
        }

        public void setBrandName(String brandName) {
            BrandName = brandName;
        }
    }
}
