/*
 * Builds every server address by appending a fixed path to HOST. HOST is read fresh on each call,
 * so a change to it reaches every later request. Only getList puts a parameter in the address; the
 * others take theirs as POST body fields.
 */
package com.example.baoli.yibeis.content;

/**
 * The shop server's addresses.
 */
public class PathContent {

    /**
     * The server's base address, ending in "/": a setting that a run points at its server.
     */
    public static String HOST = System.getProperty("yibeis.server", "http://localhost:8080/");

    //一个分类的商品，分页：offset、limit
    public static String getList(int parentid) {
        // parentId rides in the query string, so callers add only offset and limit to the body.
        return HOST + "goods/list?parentId=" + parentid;
    }

    //商品分类
    public static String getClassilyList() {
        return HOST + "category/list";
    }

    //商品评价：goodsId、orderby、ascOrDesc、offset、limit
    public static String getCommentList() {
        return HOST + "comment/list";
    }

    //加入购物车：parameter
    public static String addCartItem() {
        return HOST + "cart/addItem";
    }

    /**
     * The cart list address; no parameters are named for it here.
     */
    public static String getCart() {
        return HOST + "cart/list";
    }

    //生成订单：parameter
    public static String createOrder() {
        return HOST + "order/create";
    }

    //订单的支付宝参数：orderId
    public static String getAliPayParameterForOrder() {
        return HOST + "order/aliPayParameter";
    }

    //userId、token
    public static String loginByToken() {
        return HOST + "user/loginByToken";
    }

    //mobile、password
    public static String loginByMobileAndPassword() {
        return HOST + "user/login";
    }

    //openIdType、openId
    public static String loginByOpenId() {
        return HOST + "user/loginByOpenId";
    }
}
