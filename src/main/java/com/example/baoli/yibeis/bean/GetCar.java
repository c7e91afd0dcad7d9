/*
 * Gson target for the cart list answer, reusing the login answer's cart entry type.
 */
package com.example.baoli.yibeis.bean;

import java.util.List;

/**
 * The user's cart.
 */
public class GetCar {

    private List<User.ContentEntity.CartListEntity> content;

    public List<User.ContentEntity.CartListEntity> getContent() {
        return content;
    }
}
