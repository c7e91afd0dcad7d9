/*
 * Gson target for a category's goods. Entries are Serializable, so a whole item, with its
 * pictures, counts and spec list, can travel in a Bundle between pages.
 */
package com.example.baoli.yibeis.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The goods of one category page.
 */
public class GoogsList {

    private List<ContentEntity> content;

    public List<ContentEntity> getContent() {
        return content;
    }

    public static class ContentEntity implements Serializable {
        private int id;
        private String goodsName;
        /** the goods' description as HTML */
        private String detail;
        private List<String> smallPictures;
        /** index 1 the review count, index 2 the sales */
        private List<Integer> countNum;
        private List<SpecCatListEntity> specCatList;

        public int getId() {
            return id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getDetail() {
            return detail;
        }

        public List<String> getSmallPictures() {
            return smallPictures;
        }

        public List<Integer> getCountNum() {
            return countNum;
        }

        public List<SpecCatListEntity> getSpecCatList() {
            return specCatList;
        }

        /**
         * One buyable spec of the goods, with its own prices and spec values.
         */
        public static class SpecCatListEntity implements Serializable {
            private String originalPrice;
            /**
             * The current price is a whole number, while the original price stays text as the
             * server sent it.
             */
            private int currentPrice;
            private List<String> specValue;

            public String getOriginalPrice() {
                return originalPrice;
            }

            public int getCurrentPrice() {
                return currentPrice;
            }

            public List<String> getSpecValue() {
                return specValue;
            }
        }
    }
}
