package com.brinovik.Util;

import java.io.Serializable;

/**
 * A product as the catalogue and cart screens pass it around (also as a fragment argument). size is
 * a JSON object of size id to label, size_stock a JSON object of label to stock, than the metres for
 * a product sold by the metre (null otherwise), sizeselected the chosen size id and max its stock.
 * Image fields hold the text "null" when there is no such image.
 */
public class ItemDetails implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long nid;
	private int qty;
	private String title, price, thumb_images, imagePath1, fullImages, imagePath, size, size_stock, than,
			sizeselected, max, body, care, size_chart, cost_price, productID, productCategory, category, productVariant;

	public long getNid() { return nid; }
	public void setNid(long nid) { this.nid = nid; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }

	public int getQty() { return qty; }
	public void setQty(int qty) { this.qty = qty; }

	public String getThumb_Images() { return thumb_images; }
	public void setThumb_Images(String thumb_images) { this.thumb_images = thumb_images; }

	public String getImagePath1() { return imagePath1; }
	public void setImagePath1(String imagePath1) { this.imagePath1 = imagePath1; }

	public String getFullImages() { return fullImages; }
	public void setFullImages(String fullImages) { this.fullImages = fullImages; }

	public String getImagePath() { return imagePath; }
	public void setImagePath(String imagePath) { this.imagePath = imagePath; }

	public String getSize() { return size; }
	public void setSize(String size) { this.size = size; }

	public String getSize_Stock() { return size_stock; }
	public void setSize_Stock(String size_stock) { this.size_stock = size_stock; }

	public String getThan() { return than; }
	public void setThan(String than) { this.than = than; }

	public String getSizeselected() { return sizeselected; }
	public void setSizeselected(String sizeselected) { this.sizeselected = sizeselected; }

	public String getmax() { return max; }
	public void setmax(String max) { this.max = max; }

	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }

	public String getCare() { return care; }
	public void setCare(String care) { this.care = care; }

	public String getSize_Chart() { return size_chart; }
	public void setSize_Chart(String size_chart) { this.size_chart = size_chart; }

	public String getCost_Price() { return cost_price; }
	public void setCost_Price(String cost_price) { this.cost_price = cost_price; }

	public String getProductID() { return productID; }
	public void setProductID(String productID) { this.productID = productID; }

	public String getProductCategory() { return productCategory; }
	public void setProductCategory(String productCategory) { this.productCategory = productCategory; }

	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }

	public String getProductVariant() { return productVariant; }
	public void setProductVariant(String productVariant) { this.productVariant = productVariant; }
}
