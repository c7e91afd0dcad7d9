/*
 * Gson target for the login answer: status and message, then the user's id, token, openId and
 * cart. The cart entry type is shared by GetCar, ShopCarAdapter and AffirmOrder, so a change to
 * its fields changes all of them.
 */
package com.example.baoli.yibeis.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The login answer: the user and the cart.
 */
public class User {

    private int status;
    private String message;
    private ContentEntity content;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ContentEntity getContent() {
        return content;
    }

    public static class ContentEntity {
        private int id;
        private String token;
        private String wxOpenId;
        private List<CartListEntity> cartList;

        public int getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getWxOpenId() {
            return wxOpenId;
        }

        public List<CartListEntity> getCartList() {
            return cartList;
        }

        /**
         * Serializable so AffirmOrder can take a list of these from its arguments under "carlist".
         * Gson also writes them out as the order body, so the field names are the JSON keys the
         * server receives.
         */
        public static class CartListEntity implements Serializable {
            private int goodsId;
            private String goodsName;
            private List<String> specValue;
            /**
             * Kept as text, but AffirmOrder reads it with Integer.parseInt, so it has to hold a
             * whole number.
             */
            private String price;
            /**
             * The quantity. ShopCarAdapter moves it by one only after the server agrees, and its
             * minus button never takes it below 1.
             */
            private int num;
            private String smallPicture;

            public int getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public List<String> getSpecValue() {
                return specValue;
            }

            public void setSpecValue(List<String> specValue) {
                this.specValue = specValue;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getSmallPicture() {
                return smallPicture;
            }

            public void setSmallPicture(String smallPicture) {
                this.smallPicture = smallPicture;
            }
        }
    }
}
