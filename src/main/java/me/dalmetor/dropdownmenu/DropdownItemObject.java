/*
 * Plain holder for one entry; DropdownListView matches id against the selected id and shows text
 * on rows and on the button.
 */
package me.dalmetor.dropdownmenu;

/**
 * 下拉列表的一项：显示的文字、id 和附带的后缀。
 */
public class DropdownItemObject {
	public String text;
	public int id;
	private String suffix;

	public DropdownItemObject(String text, int id, String suffix) {
		this.text = text;
		this.id = id;
		this.suffix = suffix;
	}

	public String getSuffix() {
		return suffix;
	}
}
