/*
 * One image, identified by id, with thumbnail and full paths and a selection flag; Serializable so
 * it can travel in an Intent or Bundle.
 */
package com.i2.hire.photo;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
