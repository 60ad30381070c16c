/*
 * A filter-bar tab that inflates a label plus a bottom line and shows one of two looks. setChecked
 * switches the arrow drawable, the text colour and the line together, and stores the flag that
 * DropdownListView reads to decide whether a click opens or closes its list.
 */
package me.dalmetor.dropdownmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melsaro.youtao.R;

/**
 * 筛选栏上的标签按钮：显示当前选项的文字，展开时箭头和文字变色并显示底线。
 */
public class DropdownButton extends FrameLayout {
	public TextView textView;
	private View bottomLine;
	/**
	 * Package-private so DropdownListView can read it; it changes only through setChecked.
	 */
	boolean checked;

	public DropdownButton(Context context) {
		this(context, null);
	}

	public DropdownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.dropdown_tab_button, this, true);
		textView = (TextView) findViewById(R.id.textView);
		bottomLine = findViewById(R.id.bottomLine);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				checked ? R.drawable.ic_dropdown_actived : R.drawable.ic_dropdown_normal, 0);
		// Opaque ARGB: green when open, grey when closed; 0xff2bb673 is the same green
		// DropdownListView uses for the selected row.
		textView.setTextColor(checked ? 0xff2bb673 : 0xff666666);
		bottomLine.setVisibility(checked ? View.VISIBLE : View.GONE);
	}
}
