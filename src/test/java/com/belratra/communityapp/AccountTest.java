/*
 * Drives the login, registration, password, invite-code, profile, about and logout screens against
 * the test backend server. The tests type into fields, click, and check the toasts and the stored
 * user. Login state is the static CommunityApplication.userData, which is null when logged out, so
 * tests clear it, communityInfo and TabActivity.isCheckAutolog by hand to act out a new start of
 * the app. Most checks wait for a toast or a condition, because the screens' requests answer
 * later.
 */
package com.belratra.communityapp;

import static com.belratra.communityapp.application.CommunityApplication.userData;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.belratra.communityapp.activity.LoginActivity;
import com.belratra.communityapp.activity.R;
import com.belratra.communityapp.activity.TabActivity;
import com.belratra.communityapp.activity.WebViewActivity;
import com.belratra.communityapp.activity.my.PersInfoActivity;
import com.belratra.communityapp.application.CommunityApplication;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {
	/**
	 * Field ids in the order submit fills them; REG also serves the forgot-password screen, which
	 * shares these ids.
	 */
	static final int[] LOGIN = { R.id.login_userid, R.id.login_password };
	static final int[] REG = { R.id.regist_userid, R.id.regist_pwd, R.id.regist_pwd_verify };
	static final int[] MODI = { R.id.old_password_edit, R.id.new_password_edit, R.id.ok_password_edit };

	/** Types the texts into the fields, presses the button and returns the toast that follows. */
	static String submit(Activity a, int button, int[] ids, String... texts) {
		// texts needs one entry per id; a shorter array throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < ids.length; i++)
			((EditText) a.findViewById(ids[i])).setText(texts[i]);
		// Without the reset, an earlier toast would satisfy the wait at once and its text would be
		// returned.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static String tryLogin(String user, String pwd) {
		// Starts a fresh LoginActivity each time, so no text from an earlier try remains in the
		// fields.
		return submit(start(LoginActivity.class, new Intent()), R.id.login_btn, LOGIN, user, pwd);
	}

	/** Lets the home tab's loads finish (they race when its view is rebuilt), then taps the me tab. */
	static void meTab() {
		waitFor(() -> ((ListView) TabActivity.mTabHost.findViewById(R.id.home_notices_listview)).getAdapter() != null);
		TabActivity.mTabHost.getTabWidget().getChildTabViewAt(TabActivity.TAB_MY).performClick();
		idle();
	}

	static CommunityApplication app() {
		return (CommunityApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void loginRefusesEmptyFieldsAndSendsNothing() {
		tabs();
		LoginActivity a = start(LoginActivity.class, new Intent());
		assertEquals("请输入账号！", submit(a, R.id.login_btn, LOGIN, "", "123456"));
		assertEquals("请输入密码！", submit(a, R.id.login_btn, LOGIN, "13800000002", ""));
		settle(500);
		// Both toasts came from local checks: submit resets the count, and no server reply adds
		// another toast within 500ms.
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(userData);
	}

	@Test
	public void loginStoresUserRemembersAndLogsInByItself() {
		TabActivity tabs = tabs();
		meTab();
		// While logged out, the me tab opens LoginActivity, which is fetched as the activity
		// started next.
		LoginActivity a = (LoginActivity) next(tabs);
		assertEquals("用户名或密码错误", submit(a, R.id.login_btn, LOGIN, "13800000002", "000000"));
		assertNull(userData);
		((CheckBox) a.findViewById(R.id.person_login_auto)).setChecked(true);
		assertEquals("登录成功", submit(a, R.id.login_btn, LOGIN, "13800000002", "123456"));
		assertEquals("小李", userData.getNickName());
		assertEquals("青秀花园", CommunityApplication.communityInfo.getCommunityName());
		assertEquals("[]", app().getKeyJson());
		assertEquals(TabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The login records the me tab as the tab to return to.
		assertEquals(TabActivity.TAB_MY, TabActivity.TAB_INDEX);
		assertTrue(a.isFinishing());

		LoginActivity again = start(LoginActivity.class, new Intent());
		assertEquals("13800000002", ((EditText) again.findViewById(R.id.login_userid)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.login_password)).getText().toString());
		// Only auto-login was checked, yet the password is remembered too.
		assertTrue(((CheckBox) again.findViewById(R.id.person_login_remePwd)).isChecked());

		// Clearing the statics and setting isCheckAutolog acts out a new start, in which the
		// stored auto-login must log user 2 in by itself.
		userData = null;
		CommunityApplication.communityInfo = null;
		TabActivity.isCheckAutolog = true;
		tabs();
		waitFor(() -> userData != null);
		assertEquals("2", userData.getUserID());
	}

	@Test
	public void registrationChecksSendNothingAndDisclaimerOpens() {
		tabs();
		Activity reg = click(start(LoginActivity.class, new Intent()), R.id.login_user_regist);
		// Rejected in turn: a 10-digit number, a 5-character password and confirmations that
		// differ.
		assertEquals("手机号格式不正确", submit(reg, R.id.btm_btn, REG, "1390000000", "654321", "654321"));
		assertEquals("密码格式不正确！", submit(reg, R.id.btm_btn, REG, "13900000009", "65432", "65432"));
		assertEquals("密码不一致，请确认重新输入！", submit(reg, R.id.btm_btn, REG, "13900000009", "654321", "654320"));
		((CheckBox) reg.findViewById(R.id.regist_disclaimer_cb)).setChecked(false);
		// With the disclaimer unchecked, the submit button stops taking clicks.
		assertFalse(reg.findViewById(R.id.btm_btn).isClickable());
		settle(500);
		// None of the attempts registered or logged anyone in.
		assertNull(userData);

		WebViewActivity web = (WebViewActivity) click(reg, R.id.regist_disclaimer_tv);
		assertEquals(server.baseUrl() + "/Disclaimer", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void registerAndResetPasswordLogIn() {
		tabs();
		LoginActivity login = start(LoginActivity.class, new Intent());
		Activity reg = click(login, R.id.login_user_regist);
		assertEquals("注册成功", submit(reg, R.id.btm_btn, REG, "13900000009", "654321", "654321"));
		assertEquals("13900000009", userData.getLoginName());
		// A successful registration logs the new user in and opens the tabs.
		assertEquals(TabActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());

		// Cleared so that the logins below start logged out.
		userData = null;
		Activity pwd = click(login, R.id.login_forget_password);
		// Resets the first account's password, so the old password fails and the new one works.
		assertEquals("密码已重置", submit(pwd, R.id.btm_btn, REG, "13800000001", "abcdef", "abcdef"));
		assertEquals("用户名或密码错误", tryLogin("13800000001", "123456"));
		assertEquals("登录成功", tryLogin("13800000001", "abcdef"));
	}

	@Test
	public void inviteCodeBindsAndTheNextLoginCarriesIt() {
		TabActivity tabs = login("13800000001", "123456");
		// Opening complaints while not bound to an owner shows the invite-code dialog.
		Activity complaint = click(tabs, R.id.home_complaint_suggest);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.invite_code)).setText("1234");
		ShadowToast.reset();
		d.findViewById(R.id.dialog_confirm).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("邀请码无效", ShadowToast.getTextOfLatestToast());
		// A rejected code leaves the dialog open for another try.
		assertTrue(d.isShowing());

		((EditText) d.findViewById(R.id.invite_code)).setText("8888");
		d.findViewById(R.id.dialog_confirm).performClick();
		// A valid code closes the dialog, binds owner 1 and lets the complaint form submit.
		waitFor(() -> !d.isShowing());
		assertEquals("1", userData.getOwnerID());
		assertEquals("提交", ((TextView) complaint.findViewById(R.id.btm_btn)).getText().toString());

		// A new login returns the invite code and the house, so the backend kept the binding.
		userData = null;
		login("13800000001", "123456");
		assertEquals("8888", userData.getInviteCode());
		assertEquals("1栋1单元101", userData.getHouseNo());
	}

	@Test
	public void passwordChangeChecksThenOnlyTheNewOneLogsIn() {
		TabActivity tabs = login("13800000002", "123456");
		meTab();
		Activity m = click(tabs, R.id.person_modify_password_layout);
		// The checks run in this order: old password empty, new password empty, new password
		// format, confirmation mismatch, then the backend's old-password check.
		assertEquals("请输入原密码！", submit(m, R.id.btm_btn, MODI, "", "654321", "654321"));
		assertEquals("请输入新密码！", submit(m, R.id.btm_btn, MODI, "123456", "", ""));
		assertEquals("新密码格式不正确！", submit(m, R.id.btm_btn, MODI, "123456", "65432", "65432"));
		assertEquals("新密码不一致，请确认重新输入！", submit(m, R.id.btm_btn, MODI, "123456", "654321", "654320"));
		assertEquals("原密码错误", submit(m, R.id.btm_btn, MODI, "000000", "654321", "654321"));
		assertEquals("密码修改成功", submit(m, R.id.btm_btn, MODI, "123456", "654321", "654321"));
		// A successful change closes the screen.
		assertTrue(m.isFinishing());
		assertEquals("用户名或密码错误", tryLogin("13800000002", "123456"));
		assertEquals("登录成功", tryLogin("13800000002", "654321"));
	}

	/** Answers the gallery pick with a picture and the crop that follows; returns the picture. */
	static byte[] pickAndCrop(Activity p, Intent pick) throws Exception {
		// An 8x8 PNG, encoded in memory, serves as both the picked picture and the cropped
		// picture.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		File picked = new File(p.getCacheDir(), "picked.png");
		Files.write(picked.toPath(), png.toByteArray());
		// Returns the picked file to the pick request; the activity then starts the crop.
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(p).getNextStartedActivity();
		assertEquals(Uri.fromFile(picked), crop.getData());
		// No crop activity runs, so the test writes the cropped file where EXTRA_OUTPUT points;
		// the crop result carries no data.
		Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), png.toByteArray());
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, null);
		return png.toByteArray();
	}

	@Test
	public void profileShowsUserAndSavesEditsAndHeadImage() throws Exception {
		login("13800000002", "123456");
		// A second TabActivity, kept by its controller, so that a later pause and resume can
		// refresh its nickname.
		ActivityController<TabActivity> tc = Robolectric.buildActivity(TabActivity.class).setup();
		meTab();
		// With the local house number cleared, the spinner and the saved profile still end on
		// 2栋1单元202.
		userData.setHouseNo(null);
		Activity p = click(tc.get(), R.id.person_individual_info_layout);
		Spinner houses = p.findViewById(R.id.houseNo_spinner);
		waitFor(() -> houses.getAdapter() != null);
		assertEquals("李娜", ((EditText) p.findViewById(R.id.real_username_edit)).getText().toString());
		assertEquals("青秀花园2栋1单元202", ((EditText) p.findViewById(R.id.link_address_edit)).getText().toString());
		assertTrue(((RadioButton) p.findViewById(R.id.radioFemale)).isChecked());
		assertEquals("2栋1单元202", houses.getSelectedItem());

		((EditText) p.findViewById(R.id.nickname_edit)).setText("小李子");
		p.findViewById(R.id.radioMale).performClick();
		p.findViewById(R.id.head_pic).performClick();
		// The head picture opens a popup whose pick button starts the gallery request.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_photo_btn).performClick();
		byte[] png = pickAndCrop(p, shadowOf(p).getNextStartedActivity());

		p.findViewById(R.id.btm_btn).performClick();
		waitFor(p::isFinishing);
		assertEquals("男", userData.getSex());
		assertEquals("2栋1单元202", userData.getHouseNo());
		// The backend serves the uploaded head image, byte for byte, at its stored path.
		assertArrayEquals(png, new URL(server.baseUrl() + userData.getHeadImage()).openStream().readAllBytes());
		// Pause and resume make the tabs show the saved nickname.
		tc.pause().resume();
		idle();
		assertEquals("小李子", ((TextView) tc.get().findViewById(R.id.my_user_nick)).getText().toString());
	}

	@Test
	public void profileSavedWithoutItsHouseListKeepsHouseAndPhotoOverARecreation() throws Exception {
		login("13800000002", "123456");
		String houseNo = userData.getHouseNo(), houseCode = userData.getHouseCode(), ownerId = userData.getOwnerID();
		ShadowToast.reset();
		// The next selecthouse reply is null, and the screen's toast marks that failure.
		server.answerNext("selecthouse", null);
		ActivityController<PersInfoActivity> c = Robolectric.buildActivity(PersInfoActivity.class).setup();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		c.get().findViewById(R.id.head_pic).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_photo_btn).performClick();
		Intent pick = shadowOf(c.get()).getNextStartedActivity();
		// the screen is recreated while the gallery is open; its house list fails again
		ShadowToast.reset();
		server.answerNext("selecthouse", null);
		// Recreating the screen while the gallery is open sends the pick result, with the original
		// intent, to the new instance.
		Activity p = c.recreate().get();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		byte[] png = pickAndCrop(p, pick);
		p.findViewById(R.id.btm_btn).performClick();
		waitFor(p::isFinishing);
		// Saving without the house list keeps the house number, house code and owner as they were
		// at login.
		assertEquals(houseNo + "|" + houseCode + "|" + ownerId, userData.getHouseNo() + "|" + userData.getHouseCode() + "|" + userData.getOwnerID());
		assertArrayEquals(png, new URL(server.baseUrl() + userData.getHeadImage()).openStream().readAllBytes());
	}

	@Test
	public void aboutUsShowsTheBackendText() {
		TabActivity tabs = login("13800000002", "123456");
		meTab();
		TextView t = click(tabs, R.id.person_about_us_layout).findViewById(R.id.about_us_content);
		// The about text loads from the backend, so the test waits for the service line to appear.
		waitFor(() -> t.getText().toString().contains("客服电话：0771-5550000"));
	}

	@Test
	public void logoutClearsUserAndAutoLogin() {
		TabActivity tabs = tabs();
		LoginActivity a = start(LoginActivity.class, new Intent());
		((CheckBox) a.findViewById(R.id.person_login_auto)).setChecked(true);
		submit(a, R.id.login_btn, LOGIN, "13800000002", "123456");
		meTab();
		// Logging out opens LoginActivity, clears the user and turns auto-login off.
		assertTrue(click(tabs, R.id.exit_login) instanceof LoginActivity);
		assertNull(userData);
		assertFalse(app().getIsAutoLog());
		meTab();
		// Once logged out, the me tab starts LoginActivity again and the tab host stays on home.
		assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		assertEquals(TabActivity.TAB_HOME, TabActivity.mTabHost.getCurrentTab());

		// A new start with auto-login off leaves nobody logged in.
		TabActivity.isCheckAutolog = true;
		tabs();
		settle(500);
		assertNull(userData);
	}
}
