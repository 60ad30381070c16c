/*
 * Covers the resume flow: a list that allows at most one resume, an editor whose choices come from
 * chained picker screens, the detail view, and editing from it. The pickers hand their choice back
 * through public static String fields on PersonalResumeEditActivity plus a static flag, and the
 * editor reads them on resume. That is why choose pauses and resumes the editor controller, and
 * why clearPicks resets those fields before every test. Saved resumes land in server.resumes,
 * where each test checks the stored values.
 */
package com.i2.hire.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.i2.hire.util.Constants;
import com.melsaro.youtao.AppTestCase;
import com.melsaro.youtao.R;

/** Resumes — list (one at most), create with the pickers, view, edit. */
public class PersonalResumeTest extends AppTestCase {

	@Before
	public void clearPicks() throws Exception {
		// the editor hands picks over in static fields, which live on from test to test
		for (Field f : PersonalResumeEditActivity.class.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
				f.set(null, "");
			}
		}
		PersonalResumeEditActivity.flag = true;
		login("13800000001", "123456");
		// Clearing the started activities keeps screens launched during login out of the first
		// next() call.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	private void click(Activity screen, int listId, int position) {
		((ListView) screen.findViewById(listId)).performItemClick(null, position, position);
		idle();
	}

	private ActivityController<PersonalResumeEditActivity> editor(Intent intent) {
		// setup runs create, start and resume, so the editor is shown before its views are used.
		// Returning the controller lets choose drive its later lifecycle.
		return Robolectric.buildActivity(PersonalResumeEditActivity.class, intent).setup();
	}

	/** Opens a row's picker, taps a row on each level, and returns to the editor. */
	private void choose(ActivityController<PersonalResumeEditActivity> editor, int row, int... positions) throws Exception {
		tap(editor.get(), row);
		Activity picker = follow(next(editor.get()));
		// Each position taps one level. A level either starts a deeper picker, which is followed,
		// or ends with the picker finishing, so every tap must do one of the two.
		for (int position : positions) {
			click(picker, R.id.mine_info_edit_listview, position);
			Intent deeper = next(picker);
			assertTrue(deeper != null || picker.isFinishing());
			picker = deeper == null ? picker : follow(deeper);
		}
		// The editor takes up the static picks when it resumes, so pause and resume stand in for
		// coming back from the picker.
		editor.pause().resume();
	}

	@Test
	public void createAResumeWithThePickers() throws Exception {
		PersonalResumeListActivity list = start(PersonalResumeListActivity.class);
		idle();
		assertEquals(0, ((ListView) list.findViewById(R.id.personalResumeListView)).getCount());
		// With no resume yet, the add button opens the editor in create mode with the new-resume
		// title.
		tap(list, R.id.p_relativelayout_two);
		ActivityController<PersonalResumeEditActivity> editor = editor(next(list));
		PersonalResumeEditActivity edit = editor.get();
		assertEquals("新增简历", text(edit, R.id.personal_resume_detail_title));
		type(edit, R.id.v4_resume_name_txt, "求职java开发");
		type(edit, R.id.v4_user_name_txt, "王小优");
		type(edit, R.id.v4_user_tel_txt, "13800000001");
		// Positions are given one per picker level: one level for sex, education, years and
		// salary, two for job, and three for area. For example, area 0, 0, 1 ends on the district
		// asserted below.
		choose(editor, R.id.v4_layout_sex, 0);
		choose(editor, R.id.v4_layout_education, 2);
		choose(editor, R.id.v4_layout_work_year, 1);
		choose(editor, R.id.v4_layout_dream_salary, 3);
		choose(editor, R.id.v4_layout_job, 0, 0);
		choose(editor, R.id.v4_layout_dream_area, 0, 0, 1);
		// The birthday field opens its date dialog on touch down, not on click. updateDate takes a
		// zero-based month, so (1990, 0, 5) appears as 1990-01-05.
		edit.findViewById(R.id.v4_user_birthday_txt).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.people_date_picker)).updateDate(1990, 0, 5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("男", text(edit, R.id.v4_user_sex_txt));
		assertEquals("软件工程师", text(edit, R.id.v4_user_dream_job_txt));
		assertEquals("工业园区", text(edit, R.id.v4_user_dream_area_txt));
		assertEquals("1990-01-05", text(edit, R.id.v4_user_birthday_txt));

		tap(edit, R.id.personal_resume_detail_save);
		assertEquals("保存成功", toast());
		JSONObject resume = server.resumes.get("1");
		// The stored record holds the picked labels rather than list positions, e.g. education
		// position 2 is saved as its grade text.
		assertEquals("本科", resume.getString("grade"));
		assertEquals("1-3年", resume.getString("workYear"));
		assertEquals("5000-8000", resume.getString("expectWages"));
		assertEquals("1990-01-05", resume.getString("birth"));
		list = follow(next(edit));
		idle();
		assertEquals("求职java开发", ((TextView) ((ListView) list.findViewById(R.id.personalResumeListView))
				.getAdapter().getView(0, null, null).findViewById(R.id.personal_resume_item_name_text)).getText().toString());
		// A second create is refused with a toast and no screen, because the list already holds
		// one resume.
		tap(list, R.id.p_relativelayout_two);
		assertEquals("您已有一份简历，不能创建两份简历", toast());
		assertNull(next(list));

		// a frame while fresh rows load: the rows change only with the list's notice
		server.resumes.clear();
		list.onHeaderRefresh(null);
		moved(list.findViewById(R.id.personalResumeListView));
		idle();
		assertEquals(0, ((ListView) list.findViewById(R.id.personalResumeListView)).getCount());
	}

	@Test
	public void viewAndEditTheResume() throws Exception {
		get(Constants.QUERYURL + "yh/create/resume.json", "title=我的简历&name=王小优&sex=男&birth=1990-01-05"
				+ "&contactTel=13800000001&grade=3&expectWages=3&workYear=2&expectJob=11&workAddress=31");
		PersonalResumeListActivity list = start(PersonalResumeListActivity.class);
		idle();
		click(list, R.id.personalResumeListView, 0);
		PersonalResumeDetailActivity detail = follow(next(list));
		assertEquals("我的简历", text(detail, R.id.resume_detail_name));
		assertEquals("本科", text(detail, R.id.resume_detail_people_education));
		assertEquals("1990-01-05", text(detail, R.id.resume_detail_people_birthday));
		assertEquals("1-3年", text(detail, R.id.resume_detail_work_year));
		assertEquals("3000-5000", text(detail, R.id.resume_detail_dream_salary));
		assertEquals("软件工程师", text(detail, R.id.resume_detail_dream_job));
		assertEquals("黄浦区", text(detail, R.id.resume_detail_dream_area));

		tap(detail, R.id.personal_resume_detail_edit);
		ActivityController<PersonalResumeEditActivity> editor = editor(next(detail));
		PersonalResumeEditActivity edit = editor.get();
		assertEquals("王小优", text(edit, R.id.v4_user_name_txt));
		assertEquals("3", text(edit, R.id.v4_user_dream_salary_id));
		type(edit, R.id.v4_resume_name_txt, "销售简历");
		// A name containing & and = checks that the editor encodes form values; unencoded, they
		// would split the request parameters.
		type(edit, R.id.v4_user_name_txt, "小优&小淘=好友");
		// Only the job is re-picked, so grade must be saved back unchanged from what the editor
		// loaded.
		choose(editor, R.id.v4_layout_job, 1, 0);
		tap(edit, R.id.personal_resume_detail_save);
		assertEquals("信息修改成功", toast());
		assertTrue(edit.isFinishing());
		// After a successful save the editor finishes with flag back at true.
		assertTrue(PersonalResumeEditActivity.flag);
		JSONObject resume = server.resumes.get("1");
		assertEquals("销售简历", resume.getString("title"));
		assertEquals("小优&小淘=好友", resume.getString("name"));
		assertEquals("导购员", resume.getString("expectJob"));
		assertEquals("本科", resume.getString("grade"));

		// a pick left with the system back key is not applied to the next edit
		tap(detail, R.id.personal_resume_detail_edit);
		editor = editor(next(detail));
		choose(editor, R.id.v4_layout_job, 0, 0);
		// onBackPressed leaves without saving, and the next editor must show the saved job, not
		// the pick made here, so the back path has to drop the static picks.
		editor.get().onBackPressed();
		tap(detail, R.id.personal_resume_detail_edit);
		assertEquals("导购员", text(editor(next(detail)).get(), R.id.v4_user_dream_job_txt));
	}

	@Test
	public void anAreaWhoseDistrictsCannotBeHadIsNotChosen() throws Exception {
		// The second-level picker is started directly with a province. When the district request
		// answers with a non-JSON body, the tap must neither finish the screen nor set the area
		// pick.
		Activity second = start(PersonalResumeSecondCondtionActivity.class, "type", "8-1", "parentId", "1", "parentName", "江苏");
		server.api("yh/search/child/work/area.json", req -> "服务器忙");
		click(second, R.id.mine_info_edit_listview, 0);
		assertFalse(second.isFinishing());
		assertEquals("", PersonalResumeEditActivity.dreamAreaValue);
	}

	@Test
	public void aDistrictIsChosenOnAScreenRestoredAfterTheProcessWasRecreated() throws Exception {
		// With the second picker's static instance nulled, the third picker, given its districts
		// as data fetched from the server, must still finish and set the area pick.
		PersonalResumeSecondCondtionActivity.instance = null;
		Activity third = start(PersonalResumeThiredCondtionActivity.class, "type", "8-1", "parentName", "江苏", "cparentName", "苏州",
				"data", get(Constants.QUERYURL + "yh/search/child/work/area.json", "parentId=11"));
		click(third, R.id.mine_info_edit_listview, 1);
		assertTrue(third.isFinishing());
		assertEquals("工业园区", PersonalResumeEditActivity.dreamAreaValue);
	}

	@Test
	public void editorAsksForMissingFieldsAndASecondResumeIsRefused() throws Exception {
		// The editor is built straight from an intent with isAdd and isFromJobDetail both set to
		// the string "true".
		ActivityController<PersonalResumeEditActivity> editor = editor(new Intent(RuntimeEnvironment.getApplication(),
				PersonalResumeEditActivity.class).putExtra("isAdd", "true").putExtra("isFromJobDetail", "true"));
		PersonalResumeEditActivity edit = editor.get();
		// Saving stops at the first missing field in this order, so each pass fills only the field
		// just asked for. The job, the last prompt, is picked after the loop.
		String[] prompts = { "请填写姓名！", "请填写手机号！", "请选择期望薪资！", "请选择期望职位！" };
		for (String prompt : prompts) {
			tap(edit, R.id.personal_resume_detail_save);
			assertEquals(prompt, toast());
			if (prompt.contains("姓名")) {
				type(edit, R.id.v4_user_name_txt, "王小优");
			} else if (prompt.contains("手机")) {
				type(edit, R.id.v4_user_tel_txt, "13800000001");
			} else if (prompt.contains("薪资")) {
				choose(editor, R.id.v4_layout_dream_salary, 0);
			}
		}
		choose(editor, R.id.v4_layout_job, 0, 1);
		// A resume already stored on the server makes this create fail, and the editor shows the
		// failure toast.
		server.resumes.put("1", new JSONObject().put("id", "7").put("title", "已有简历"));
		tap(edit, R.id.personal_resume_detail_save);
		assertEquals("信息修改失败", toast());

		// The return button finishes the editor, restores flag, and empties the picks such as
		// dreamJobValueId.
		tap(edit, R.id.v4_return_btn);
		assertTrue(edit.isFinishing());
		assertTrue(PersonalResumeEditActivity.flag);
		assertEquals("", PersonalResumeEditActivity.dreamJobValueId);
	}
}
