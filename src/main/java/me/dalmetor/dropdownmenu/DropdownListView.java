/*
 * An option list under a DropdownButton. bind stores the items, button and container, picks the
 * current item by id, wires the button's click and builds the rows with flush. Showing, hiding and
 * the button's checked state are left to the Container. A row click updates current, rebuilds the
 * rows and reports the change before asking the container to hide.
 */
package me.dalmetor.dropdownmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melsaro.youtao.R;

import java.util.List;

/**
 * 标签按钮下展开的选项列表。点击按钮展开或收起，点击一项即选中它并收起。
 */
public class DropdownListView extends ScrollView {

	/** 列表的展开、收起和选中变化由容器处理 */
	public interface Container {
		void show(DropdownListView view);

		void hide();

		void onSelectionChanged(DropdownListView view);
	}

	public DropdownButton button;
	public DropdownItemObject current;
	private Container container;
	private List<DropdownItemObject> items;
	private LinearLayout linearLayout;

	public DropdownListView(Context context) {
		this(context, null);
	}

	public DropdownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.dropdown_tab_list, this, true);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
	}

	/**
	 * Precondition: items must contain an entry whose id equals selectedId, because flush reads
	 * current.text and current stays null when nothing matches or the list is empty.
	 */
	public void bind(List<DropdownItemObject> items, DropdownButton button, final Container container, int selectedId) {
		this.items = items;
		this.button = button;
		this.container = container;
		current = null;
		for (DropdownItemObject item : items) {
			if (item.id == selectedId) {
				current = item;
				break;
			}
		}
		// The click reads the button's checked flag at click time, so it hides when the list is
		// open and shows otherwise.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DropdownListView.this.button.checked) {
					container.hide();
				} else {
					container.show(DropdownListView.this);
				}
			}
		});
		flush();
	}

	/** 按当前数据重建各行，选中的一项高亮，按钮显示它的文字 */
	public void flush() {
		// Clears the old rows first, so calling flush again after a selection does not stack a
		// second copy of the list.
		linearLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < items.size(); i++) {
			final DropdownItemObject item = items.get(i);
			// Dividers go only between rows, so three items give three rows and two dividers.
			if (i > 0) {
				inflater.inflate(R.layout.dropdown_tab_list_divider, linearLayout, true);
			}
			View row = inflater.inflate(R.layout.dropdown_tab_list_item, linearLayout, false);
			TextView text = (TextView) row.findViewById(R.id.textView);
			text.setText(item.text);
			text.setTextColor(item == current ? 0xff2bb673 : 0xff333333);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking the row that is already current skips the rebuild and the callback
					// and only hides; otherwise flush runs before onSelectionChanged, so the
					// listener sees the new current and the button's new text.
					if (item != current) {
						current = item;
						flush();
						container.onSelectionChanged(DropdownListView.this);
					}
					container.hide();
				}
			});
			linearLayout.addView(row);
		}
		button.textView.setText(current.text);
	}
}
