package com.brinovik.Util;

/**
 * One search suggestion: a product's nid, title, price and thumbnail.
 */
public class SuggestGetSet
{
	private long nid;
	private String title, price, thumb_images;

	public long getNid() { return nid; }
	public void setNid(long nid) { this.nid = nid; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }

	public String getThumb_Images() { return thumb_images; }
	public void setThumb_Images(String thumb_images) { this.thumb_images = thumb_images; }

	// Ignored: the thumbnail is the only image a suggestion shows
	public void setImagePath1(String imagePath1) {
	}
}
