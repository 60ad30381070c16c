/*
 * One named album of ImageItem entries; count is a separate field and nothing here keeps it equal
 * to imageList's size.
 */
package com.i2.hire.photo;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
