package com.brinovik.Util;

/**
 * A top-level category on the home screen: its term id, image and title.
 */
public class Categorieitem
{
	private final int tid;
	private final String imagePath, title;

	public Categorieitem(int tid, String imagePath, String title) {
		this.tid = tid;
		this.imagePath = imagePath;
		this.title = title;
	}

	public int getTid() { return tid; }

	public String getImagePath() { return imagePath; }

	public String getTitle() { return title; }
}
