/*
 * Checks the job detail screen, opened from a row of the job list; openJob(2) leads to job "3".
 * Data comes from the server replacement. login and giveResume set up the session and a stored
 * resume, and server.attentions and server.applications are read back to confirm what the screen
 * sent. Navigation is checked through next, which gives the intent a screen started, and follow,
 * which opens it. One test sets the static JobDetailActivity.isExistResume the way the resume
 * editor does, and JobsTestCase resets it before each test.
 */
package com.i2.hire.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.i2.hire.friends.ImagePagerActivity;
import com.i2.hire.personal.activity.PersonalResumeEditActivity;
import com.i2.hire.util.Constants;
import com.melsaro.youtao.R;

/** The job detail screen. */
public class JobDetailActivityTest extends JobsTestCase {

	/**
	 * Puts a resume with id "1" into the server's resume map, which the apply and call checks look
	 * for.
	 */
	private void giveResume() throws Exception {
		server.resumes.put("1", new JSONObject().put("id", "1").put("title", "我的简历"));
	}

	/**
	 * Opens job "1" and checks every section of the detail screen: text fields, the benefits grid,
	 * the photo grid, the map, the company intro and the recommended jobs.
	 */
	@Test
	public void showsTheJobItsCompanyPhotosMapAndRecommendations() throws Exception {
		JobDetailActivity detail = openJob(0);
		assertEquals("java开发工程师", text(detail, R.id.detail_job_name));
		assertEquals("4000-5000", text(detail, R.id.detail_salary));
		assertEquals("苏州讯智信息技术有限公司", text(detail, R.id.detail_company_name));
		assertEquals("今天", text(detail, R.id.detail_publish_time));
		assertEquals("121", text(detail, R.id.detail_view_count));
		assertEquals("年终奖，带薪年假", text(detail, R.id.detail_company_wagesBenefits));
		GridView benefits = (GridView) detail.findViewById(R.id.benefits_gview);
		assertEquals(2, benefits.getCount());

		GridView photos = (GridView) detail.findViewById(R.id.job_detail_gridView);
		assertEquals(2, photos.getCount());
		// Clicking photo position 1 passes every photo URL to the pager. The second URL is
		// Constants.IMAGEURL followed by the file name.
		photos.performItemClick(null, 1, 1);
		Intent pager = next(detail);
		assertEquals(Constants.IMAGEURL + "/c1b.png", pager.getStringArrayExtra("image_urls")[1]);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		follow(pager);

		// The map intent carries the company's longitude and latitude as strings. Drawing the
		// opened map view onto a fresh Canvas must record the company name as the first text
		// drawn.
		tap(detail, R.id.show_map_btn);
		Intent map = next(detail);
		assertEquals("120.64", map.getStringExtra("lon"));
		assertEquals("31.16", map.getStringExtra("lat"));
		Canvas canvas = new Canvas();
		follow(map).findViewById(R.id.map_View).draw(canvas);
		assertEquals("苏州讯智信息技术有限公司", shadowOf(canvas).getDrawnTextEvent(0).text);

		detail.findViewById(R.id.company_intro_downBtn).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.company_intro_layout).getVisibility());
		assertEquals("专注企业软件开发。", text(detail, R.id.detail_company_intro_text));

		// Clicking a recommended job starts a detail for that job and finishes the current screen.
		ListView recommended = list(detail, R.id.recommend_jobListView);
		assertEquals(2, recommended.getCount());
		click(recommended, 1);
		JobDetailActivity other = follow(next(detail));
		assertTrue(detail.isFinishing());
		assertEquals("软件测试工程师", text(other, R.id.detail_job_name));
	}

	/**
	 * Points QUERYURL at a path the server does not answer. Once that load fails, the loading
	 * dialog must no longer be showing.
	 */
	@Test
	public void aLoadThatGetsNoAnswerClosesTheLoadingDialog() {
		Constants.QUERYURL = Constants.SERVERIP + "/gone/";
		start(JobDetailActivity.class, "jobId", "1");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Logged in as user 1, following job 3 stores an attention with remind false and swaps the
	 * follow button for the followed one. A freshly opened detail of the same job also shows it as
	 * followed. Unfollowing then empties server.attentions.
	 */
	@Test
	public void followUnfollowAndTheMyApplicationsPopup() throws Exception {
		login("13800000001", "123456");
		JobDetailActivity detail = openJob(2);
		tap(detail, R.id.detail_attion_btn);
		assertEquals("关注成功", toast());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_attiond_btn).getVisibility());
		JSONObject follow = server.attentions.getJSONObject(0);
		assertEquals("1", follow.getString("userId"));
		assertEquals("3", follow.getString("jobId"));
		assertEquals(false, follow.getBoolean("remind"));
		assertEquals(View.VISIBLE, openJob(2).findViewById(R.id.detail_attiond_btn).getVisibility());

		tap(detail, R.id.detail_attiond_btn);
		assertEquals(0, server.attentions.length());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_attion_btn).getVisibility());

		// The more button opens a popup whose detail_my_care entry leads to YouHuoActivity.
		tap(detail, R.id.job_detail_more);
		popup().getContentView().findViewById(R.id.detail_my_care).performClick();
		assertEquals(YouHuoActivity.class.getName(), next(detail).getComponent().getClassName());
	}

	/**
	 * Applying stores an application with an empty remark and relabels the button. Rating 4 and
	 * submitting stores the score, and a second open of the same job shows both the applied label
	 * and the rating.
	 */
	@Test
	public void applyThenRateAndCallTheContact() throws Exception {
		login("13800000001", "123456");
		giveResume();
		JobDetailActivity detail = openJob(2);
		tap(detail, R.id.detail_apply_job);
		assertEquals("投递成功,七天内不能重复投递", toast());
		assertEquals("已投递", text(detail, R.id.detail_apply_job));
		JSONObject application = server.applications.getJSONObject(0);
		assertEquals("3", application.getString("jobId"));
		assertEquals("", application.getString("remark"));

		((RatingBar) detail.findViewById(R.id.room_ratingbar)).setRating(4);
		tap(detail, R.id.job_detail_evaluation_btn);
		assertEquals("评价成功", toast());
		assertEquals("已评价", text(detail, R.id.job_detail_evaluation_btn));

		// The call popup goes on only with a ready SIM, so the state is set on the shadowed
		// TelephonyManager before tapping.
		shadowOf((TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		tap(detail, R.id.detail_tel);
		assertEquals("李主管:0512-65550002", text(popup().getContentView(), R.id.call_popview_content));
		popup().getContentView().findViewById(R.id.call_popview_call_layout).performClick();
		// The call intent uses ACTION_CALL with the contact's number as tel: data.
		Intent call = next(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0512-65550002", call.getDataString());

		JobDetailActivity again = openJob(2);
		assertEquals("已投递", text(again, R.id.detail_apply_job));
		assertEquals(4f, ((RatingBar) again.findViewById(R.id.room_ratingbar)).getRating(), 0);
	}

	/**
	 * Walks the checks the detail screen makes, in order. With no login, follow opens
	 * LoginActivity with isFromJobList "4", and the login comes back to the same job. With no
	 * resume, apply opens the resume editor with isAdd "true" and stores nothing, and calling is
	 * refused. With a resume but no application, calling and rating are refused. After applying,
	 * rating without a score is refused, and an absent SIM makes the call fail with a toast.
	 */
	@Test
	public void loginResumeAndApplicationAreAskedFor() throws Exception {
		JobDetailActivity detail = openJob(2);
		tap(detail, R.id.detail_attion_btn);
		Intent login = next(detail);
		assertEquals("4", login.getStringExtra("isFromJobList"));
		LoginActivity screen = follow(login);
		type(screen, R.id.login_name, "13800000001");
		type(screen, R.id.login_pwd, "123456");
		tap(screen, R.id.login_btn);
		detail = follow(next(screen));
		assertEquals("直招商场导购员", text(detail, R.id.detail_job_name));

		tap(detail, R.id.detail_apply_job);
		Intent editor = next(detail);
		assertEquals(PersonalResumeEditActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("true", editor.getStringExtra("isAdd"));
		assertEquals(0, server.applications.length());
		tap(detail, R.id.detail_tel);
		assertEquals("完善简历后，才能电话咨询哟", toast());

		giveResume();
		JobDetailActivity.isExistResume = "true"; // as the resume editor sets it once the resume is saved
		tap(detail, R.id.detail_tel);
		assertEquals("投递后才能电话咨询哟", toast());
		tap(detail, R.id.job_detail_evaluation_btn);
		assertEquals("投递后才能评价哟！", toast());
		// This apply succeeds, which unlocks the rating button for the next tap.
		tap(detail, R.id.detail_apply_job);
		tap(detail, R.id.job_detail_evaluation_btn);
		assertEquals("请打分！", toast());
		shadowOf((TelephonyManager) detail.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		tap(detail, R.id.detail_tel);
		popup().getContentView().findViewById(R.id.call_popview_call_layout).performClick();
		assertEquals("SIM卡状态异常！", toast());
	}
}
