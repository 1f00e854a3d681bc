package com.brinovik.cart;

import com.brinovik.Util.ItemDetails;

/**
 * A cart line: the product and how many of it are ordered.
 */
public class CartItem {
	private ItemDetails product;
	private int quantity;

	public ItemDetails getProduct() {
		return product;
	}

	public void setProduct(ItemDetails product) {
		this.product = product;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
