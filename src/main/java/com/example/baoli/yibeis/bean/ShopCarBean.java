/*
 * Wraps a cart entry with a checked flag kept only on the device. ShopCarAdapter flips the flag
 * from the row's check box and changes the entry's count in place.
 */
package com.example.baoli.yibeis.bean;

/**
 * A cart row: the cart entry and whether it is checked.
 */
public class ShopCarBean {

    private boolean checked;
    private User.ContentEntity.CartListEntity entity;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public User.ContentEntity.CartListEntity getEntity() {
        return entity;
    }

    public void setEntity(User.ContentEntity.CartListEntity entity) {
        this.entity = entity;
    }
}
