/*
 * Tests the profile screen of the logged-in user and the editors and pickers it opens, with the
 * server's user record as the store. Text editors are filled and saved through `save`. List
 * pickers are tapped through `pick`, which follows on to the next screen, whether another picker
 * level or the profile again. Each change is checked on the reopened profile and, where asserted,
 * on the server. Further tests cover text containing & and =, unreadable save answers, and an
 * empty nickname.
 */
package com.i2.hire.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.melsaro.youtao.AppTestCase;
import com.melsaro.youtao.R;

/** The profile and its editors. */
public class PeopleBaseInfoActivityTest extends AppTestCase {

	/** Taps a row of a picker list and follows to the screen it opens. */
	private Activity pick(Activity picker, int position) throws Exception {
		ListView list = (ListView) picker.findViewById(R.id.mine_info_edit_listview);
		// The position is passed as both position and id.
		list.performItemClick(null, position, position);
		idle();
		return follow(next(picker));
	}

	private String item(Activity picker, int position) {
		ListView list = (ListView) picker.findViewById(R.id.mine_info_edit_listview);
		// Adapter items are maps; their "name" is the label the picker shows.
		return ((Map<?, ?>) list.getAdapter().getItem(position)).get("name") + "";
	}

	private PeopleBaseInfoActivity save(Activity editor, String value) throws Exception {
		// The signature editor has its own text field; every other editor uses the nickname field.
		type(editor, editor instanceof PersonalUpdateSignedActivity ? R.id.update_sign_word : R.id.user_info_nicke_name, value);
		tap(editor, R.id.include_title_txt_right);
		return follow(next(editor));
	}

	@Test
	public void eachEditorSavesAndTheProfileShowsTheNewValue() throws Exception {
		login("13800000001", "123456");
		PeopleMainActivity home = start(PeopleMainActivity.class);
		tap(home, R.id.v4_mine_info);
		PeopleBaseInfoActivity info = follow(next(home));
		assertEquals("小优", text(info, R.id.v5_nike_name_txt));
		assertEquals("4000-5000", text(info, R.id.v5_user_salary_txt));

		tap(info, R.id.v5_nike_name_layout);
		Activity editor = follow(next(info));
		assertEquals("昵称", text(editor, R.id.include_title_content));
		assertEquals("小优", text(editor, R.id.user_info_nicke_name));
		info = save(editor, "优优");
		assertEquals("优优", text(info, R.id.v5_nike_name_txt));

		tap(info, R.id.v5_layout_email);
		editor = follow(next(info));
		assertEquals("邮箱", text(editor, R.id.include_title_content));
		info = save(editor, "yy@example.com");
		assertEquals("yy@example.com", text(info, R.id.v5_user_email_txt));

		tap(info, R.id.v5_signed_words);
		editor = follow(next(info));
		// The length counter reads 4/30 for the loaded signature.
		assertEquals("4/30", text(editor, R.id.mine_sign_length));
		info = save(editor, "好好学习");
		assertEquals("好好学习", text(info, R.id.v5_user_sign_txt));

		tap(info, R.id.v5_layout_sex);
		Activity picker = follow(next(info));
		assertEquals("选择性别", text(picker, R.id.mine_info_head_title));
		info = (PeopleBaseInfoActivity) pick(picker, 1);
		assertEquals("女", text(info, R.id.v5_user_sex_txt));

		tap(info, R.id.v5_layout_salary);
		picker = follow(next(info));
		assertEquals("收入", text(picker, R.id.mine_info_head_title));
		assertEquals("5000以上", item(picker, 3));
		info = (PeopleBaseInfoActivity) pick(picker, 3);
		assertEquals("5000以上", text(info, R.id.v5_user_salary_txt));
		assertEquals("5000以上", server.userById("1").getString("income"));

		// home town in three levels, present land in two (a city with no districts)
		tap(info, R.id.v5_layout_home);
		// Home has three levels: province 0, city 0, district 1 gives 江苏-苏州-工业园区. The second-level
		// picker must be finishing once the third pick returns to the profile.
		Activity second = pick(follow(next(info)), 0);
		Activity third = pick(second, 0);
		assertEquals("工业园区", item(third, 1));
		info = (PeopleBaseInfoActivity) pick(third, 1);
		assertTrue(second.isFinishing());
		assertEquals("江苏-苏州-工业园区", text(info, R.id.v5_user_home_txt));
		tap(info, R.id.v5_layout_dream_area);
		// Present land has two levels: province 2, city 1 gives 上海-浦东新区.
		second = pick(follow(next(info)), 2);
		info = (PeopleBaseInfoActivity) pick(second, 1);
		assertEquals("上海-浦东新区", text(info, R.id.v5_user_dream_area_txt));

		tap(info, R.id.v5_layout_phone);
		editor = follow(next(info));
		assertEquals("绑定手机号", text(editor, R.id.include_title_content));
		// The phone editor hides the save button.
		assertEquals(View.GONE, editor.findViewById(R.id.include_title_txt_right).getVisibility());
	}

	@Test
	public void typedTextIsSavedWhole() throws Exception {
		login("13800000001", "123456");
		// The & and = in typed text must be stored whole, both for a nickname-style field
		// (workCompany) and for the signature.
		save(start(PersonalUpdateNikeNameActivity.class, "type", "workCompany"), "工资&福利=说明");
		assertEquals("工资&福利=说明", server.userById("1").getString("workCompany"));
		save(start(PersonalUpdateSignedActivity.class), "工资&福利=说明");
		assertEquals("工资&福利=说明", server.userById("1").getString("signature"));
	}

	@Test
	public void aPickWhoseSaveCannotBeReadIsReportedAsFailed() throws Exception {
		login("13800000001", "123456");
		// The server answers the save with an empty JSON object. Every picker level must report
		// 修改失败: a one-level list (type 21), the second level of a two-level area (type 8,
		// nowArea), and the third level of home.
		server.api("yzw/edit/personal/data.json", req -> new JSONObject());
		ListView list = (ListView) start(PersonalResumeEditDetailActivity.class, "type", "21", "value", "constellation")
				.findViewById(R.id.mine_info_edit_listview);
		list.performItemClick(null, 1, 1);
		assertEquals("修改失败", toast());
		ShadowToast.reset();
		Activity second = pick(start(PersonalResumeEditDetailActivity.class, "type", "8", "value", "nowArea"), 2);
		((ListView) second.findViewById(R.id.mine_info_edit_listview)).performItemClick(null, 1, 1);
		assertEquals("修改失败", toast());
		ShadowToast.reset();
		Activity third = pick(pick(start(PersonalResumeEditDetailActivity.class, "type", "8", "value", "home"), 0), 0);
		((ListView) third.findViewById(R.id.mine_info_edit_listview)).performItemClick(null, 1, 1);
		assertEquals("修改失败", toast());
	}

	@Test
	public void emptyNicknameIsRefusedAndReturnReopensTheProfile() throws Exception {
		login("13800000002", "654321");
		PersonalUpdateNikeNameActivity editor = start(PersonalUpdateNikeNameActivity.class, "type", "nikeName", "value", "阿淘");
		// Clearing the nickname and saving is refused. No screen opens, and the stored name stays
		// 阿淘.
		tap(editor, R.id.user_info_clear_nick_name);
		assertEquals("", text(editor, R.id.user_info_nicke_name));
		tap(editor, R.id.include_title_txt_right);
		assertEquals("修改失败", toast());
		assertNull(next(editor));
		assertEquals("阿淘", server.userById("2").getString("name"));
		// Return opens the profile, both from this editor and from a picker, and leaving the
		// picker keeps maritalStatus as 已婚.
		tap(editor, R.id.include_title_return);
		assertEquals(PeopleBaseInfoActivity.class.getName(), next(editor).getComponent().getClassName());

		PersonalResumeEditDetailActivity picker = start(PersonalResumeEditDetailActivity.class, "type", "32", "value", "maritalStatus");
		tap(picker, R.id.mine_info_head_return);
		assertEquals(PeopleBaseInfoActivity.class.getName(), next(picker).getComponent().getClassName());
		assertEquals("已婚", server.userById("2").getString("maritalStatus"));
	}
}
