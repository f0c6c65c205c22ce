/*
 * Shows a name-pairing result and lets the user edit two names in a collapsible input panel, then
 * submit them for matching. onCreate wires the views and posts run, which restores the last names,
 * lunar flags and stored result from the "tools_name_match" preferences; if any of these is
 * missing, it builds a sample result instead, and showResult renders whichever result it ends up
 * with. Names can come from a history popup or a contact picker, and editingFemale decides which
 * input receives the pick. Submitting validates both names, saves each as a history record and
 * starts a NameMatchTask. A first-run tip overlay is inflated from a stub, positioned once the
 * window has focus, and removed by a tap, by back, or by sharing, which draws the screen into a
 * bitmap.
 */
package com.ralrazo.UI.tools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.R;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DivineRecord;
import com.ralrazo.CommData.MatchResult;
import com.ralrazo.Control.SettingsManager;
import com.ralrazo.Ctrl.ContactPickListener;
import com.ralrazo.Ctrl.HistoryPopup;
import com.ralrazo.Ctrl.NameStore;
import com.ralrazo.UI.UiUtils;
import com.ralrazo.scenelib.customeview.ExpandAnimation;
import com.ralrazo.share.ShareManager;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.util.DensityUtil;

import java.util.Locale;

/**
 * Implements Runnable so that onCreate can post the activity itself to a view and restore the
 * saved state later on the UI thread.
 */
public class UINameMatchAty extends UIBaseDivineAty implements
		View.OnClickListener, ContactPickListener, Runnable {

	private View nameHeaderView;

	private TextView resultTitleView;
	private TextView maleNameView;
	private TextView femaleNameView;
	private TextView scoreView;
	private TextView resultTagView;
	private TextView detailView;
	private View resultTagContainer;
	private TextView maleSummaryView;
	private TextView femaleSummaryView;
	private TextView maleMatchView;
	private TextView femaleMatchView;
	private RatingBar ratingBar;
	private TextView statusViewTop;
	private TextView statusViewBottom;

	private View inputPanel = null;
	private View tipOverlayView;
	private View addPanelButtonA;
	private View addPanelButtonB;
	private EditText femaleNameInput2;
	private EditText maleNameInput2;
	private CheckBox maleCheckBox;
	private CheckBox femaleCheckBox;
	private View contentView;
	private View shareButton;
	/**
	 * Set by the four add buttons before they open the history popup or the contact picker.
	 * setNameFromContact reads it: true fills maleNameInput2 and maleCheckBox, and false fills the
	 * other pair.
	 */
	private boolean editingFemale = false;
	/**
	 * Created on the first showSuggestPopup call and reused after that, so its width comes from
	 * whichever anchor was used first.
	 */
	private HistoryPopup suggestPopup = null;

	NameStore nameStore = null;
	/**
	 * Holds the most recently started task; each commit replaces it with a new one.
	 */
	NameMatchTask matchTask = null;
	SharedPreferences prefs = null;
	/**
	 * The last result given to showResult. shareResult does nothing while this is null.
	 */
	private MatchResult matchResult = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		UiUtils.prepareActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_tools_name_match_aty);
		contentView = initTitleViews();
		findViewById(R.id.btnTitleLeft).setOnClickListener(this);
		nameHeaderView = findViewById(R.id.match_result_names_ly);
		nameHeaderView.setOnClickListener(this);
		ratingBar = (RatingBar) findViewById(R.id.name_match_rating_view);
		resultTitleView = (TextView) findViewById(R.id.name_match_title_view);
		maleNameView = (TextView) findViewById(R.id.name_match_name_0_view);
		femaleNameView = (TextView) findViewById(R.id.name_match_name_1_view);
		resultTagView = (TextView) findViewById(R.id.name_match_tag_view);
		scoreView = (TextView) findViewById(R.id.name_match_score_view);
		detailView = (TextView) findViewById(R.id.name_match_detail_view);
		resultTagContainer = findViewById(R.id.name_match_tag_ly);
		maleSummaryView = (TextView) findViewById(R.id.name_match_summary_1_view);
		femaleSummaryView = (TextView) findViewById(R.id.name_match_summary_2_view);
		maleMatchView = (TextView) findViewById(R.id.name_match_male_view);
		femaleMatchView = (TextView) findViewById(R.id.name_match_famale_view);
		// Placeholder text that stays only until the posted run replaces it.
		maleNameView.setText("\u6797\u96c5\u5a77");
		femaleNameView.setText("\u738b\u5fd7\u5f3a");
		statusViewTop = (TextView) findViewById(R.id.divine_result_status_top);
		statusViewBottom = (TextView) findViewById(R.id.divine_result_status_bottom);
		inputPanel = findViewById(R.id.ScrollView1);
		inputPanel.setVisibility(View.GONE);
		maleNameInput2 = (EditText) inputPanel.findViewById(R.id.male_name);
		femaleNameInput2 = (EditText) inputPanel
				.findViewById(R.id.female_name);
		maleCheckBox = (CheckBox) inputPanel.findViewById(R.id.name_check0);
		femaleCheckBox = (CheckBox) inputPanel.findViewById(R.id.name_check1);
		shareButton = findViewById(R.id.btnTitleRight);
		shareButton.setOnClickListener(this);
		// This store keeps the first_in flag, the two names with their lunar flags, and the
		// match_result JSON that run reads.
		prefs = getSharedPreferences("tools_name_match", MODE_PRIVATE);
		// Runs after onCreate returns, so every view found above is already assigned when run and
		// showResult use it.
		statusViewBottom.post(this);
		// first_in defaults to true, so the tip is inflated on every launch until
		// onWindowFocusChanged writes false.
		if (prefs.getBoolean("first_in", true)) {
			tipOverlayView = ((ViewStub) findViewById(R.id.divine_vs_tip_stub))
					.inflate();
			tipOverlayView.setOnClickListener(this);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean windowfocus) {
		super.onWindowFocusChanged(windowfocus);
		// layoutTip reads on-screen rectangles, which only exist once the window is shown and
		// focused. Clearing the flag here rather than in onCreate means the tip comes back if the
		// activity is closed before it is ever seen.
		if (windowfocus && tipOverlayView != null) {
			layoutTip();
			prefs.edit().putBoolean("first_in", false).commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// While the overlay is up, back only removes it and the key is consumed, so the activity
		// stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && tipOverlayView != null) {
			dismissTip();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void run() {
		// A posted runnable can still run after finish() has been called; restoring is skipped in
		// that case.
		if (!isFinishing()) {
			boolean sucess = false;
			String male = prefs.getString("name_male", null);
			boolean male_fx = false;
			String female = null;
			boolean female_fx = false;
			MatchResult result = null;
			// Despite its name, sucess means "stop here": it becomes true when a name is missing,
			// which skips the later reads and leaves result null so the sample is used. Example:
			// name_male is set but name_female is empty, so match_result is never read.
			if (TextUtils.isEmpty(male)) {
				male_fx = false;
				sucess = true;
			} else {
				male_fx = prefs.getBoolean("name_male_fx", false);
				sucess = false;
			}
			if (!sucess) {
				female = prefs.getString("name_female", null);
				if (TextUtils.isEmpty(female)) {
					female_fx = false;
					sucess = true;
				} else {
					female_fx = prefs.getBoolean("name_female_fx", false);
					sucess = false;
				}
			}
			if (!sucess) {
				String json = prefs.getString("match_result", null);
				if (!TextUtils.isEmpty(json)) {
					MatchResult res = new MatchResult();
					// Only JSON that parses is accepted; a parse failure leaves result null and
					// falls through to the sample.
					if (res.parse(json)) {
						result = res;
					}
				}
			}

			// Sample values, used when any stored name or result is missing. Its texts come from
			// resources, and its title and status are fixed strings.
			if (result == null) {
				male = "王志强";
				female = "林雅婷";
				Resources res = getResources();
				result = new MatchResult();
				MatchResult mr = result;
				mr.code = 0;
				mr.detailTop = 8;
				mr.detailBottom = 8;
				mr.detailMiddle = 6;
				mr.rating = 4.0f;
				mr.score = 80.0f;
				mr.tag = "";
				mr.title = "珠联璧合";
				String str = res
						.getString(R.string.tools_name_match_result_default);
				mr.femaleSummary = res.getString(R.string.tools_name_match_result_default_two);
				mr.maleSummary = res
						.getString(R.string.tools_name_match_result_default_one);
				mr.femaleMatch = res
						.getString(R.string.tools_name_match_result_default_four);
				mr.maleMatch = res
						.getString(R.string.tools_name_match_result_default_three);
				mr.status = "即将发布";
				mr.firstAnalysis = str;
				mr.secondAnalysis = str;
				mr.thirdAnalysis = str;
				mr.fourthAnalysis = str;
				mr.fifthAnalysis = str;
				mr.sixthAnalysis = str;
				mr.seventhAnalysis = str;
			
				// Sample birthdays are kept as tags on the inputs, because commit reads birthdays
				// only from those tags.
				DateInfo info = new DateInfo(1988, 6, 12);
				info.hour = 3;
				femaleNameInput2.setTag(info);
				info = new DateInfo(1985, 8, 20);
				info.hour = 15;
				maleNameInput2.setTag(info);
			}
			// showResult reads the header names back from these input texts rather than from the
			// result.
			maleNameInput2.setText(male);
			femaleNameInput2.setText(female);
			femaleNameView.setText(male);
			maleNameView.setText(female);
			maleCheckBox.setChecked(male_fx);
			femaleCheckBox.setChecked(female_fx);
			showResult(result);
		}
	}

	@Override
	public void onClick(View v) {
		// The panel's buttons get this listener only in togglePanel's one-time setup, so their ids
		// can only reach here after the panel has been opened once.
		switch (v.getId()) {
		case R.id.match_result_names_ly:
			togglePanel(true);
			break;
		case R.id.add_male_from_history:
			editingFemale = true;
			showSuggestPopup(addPanelButtonA);
			break;
		case R.id.add_male_from_contact:
			editingFemale = true;
			startActivityForResult(new Intent(this, UIContactsPickerActivity.class),
					1001);
			break;
		case R.id.divine_input_cancel:
			togglePanel(false);
			break;
		case R.id.divine_input_commit:
			// With no network, commit does nothing and shows nothing.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				break;
			}
			String male = maleNameInput2.getText().toString();
			String[] names = UiUtils.validateName(this,
					maleCheckBox.isChecked(), male);
			// The commit goes on only when validateName returns exactly two parts for each name;
			// otherwise it stops without starting a task.
			if (names == null || names.length != 2)
				break;
			String female = femaleNameInput2.getText().toString();
			String[] names2 = UiUtils.validateName(this,
					femaleCheckBox.isChecked(), female);
			if (names2 == null || names2.length != 2)
				break;
			// A birthday is whatever DateInfo the input's tag holds, set by the sample, a contact
			// or a history pick; it is null if the tag holds nothing.
			DateInfo male_birthday = maleNameInput2.getTag() instanceof DateInfo ? (DateInfo) maleNameInput2
					.getTag() : null;
			DateInfo female_birthday = femaleNameInput2.getTag() instanceof DateInfo ? (DateInfo) femaleNameInput2
					.getTag() : null;
			// Both names go into the history before the task is started, so they are saved even if
			// the match later fails.
			DivineRecord record = new DivineRecord(male,
					maleCheckBox.isChecked(), male_birthday);
			record.male = true;
			HistoryPopup.saveRecord(this, record);
			record = new DivineRecord(female, femaleCheckBox.isChecked(),
					female_birthday);
			record.male = false;
			HistoryPopup.saveRecord(this, record);
			matchTask = new NameMatchTask(this, names, male_birthday, names2,
					female_birthday, maleCheckBox.isChecked(),
					femaleCheckBox.isChecked());
			matchTask.execute();
			break;
		case R.id.btnTitleRight:
			shareResult();
			// falls through: sharing also dismisses the tip overlay
		case R.id.divine_vs_tip:
			if (tipOverlayView != null)
				dismissTip();
			break;
		case R.id.btnTitleLeft:
			finish();
			break;
		case R.id.add_female_from_history:
			editingFemale = false;
			showSuggestPopup(addPanelButtonB);
			break;
		case R.id.add_female_from_contact:
			editingFemale = false;
			startActivityForResult(new Intent(this, UIContactsPickerActivity.class),
					1001);
			break;
		default:
			break;
		}
	}

	/**
	 * Clearing the field matters: onKeyDown, onWindowFocusChanged and onClick all treat null as
	 * "no overlay".
	 */
	private void dismissTip() {
		((ViewGroup) findViewById(android.R.id.content))
				.removeView(tipOverlayView);
		tipOverlayView = null;
	}

	// Places the tip overlay's markers over the name views and the header.
	private void layoutTip() {
		// getGlobalVisibleRect gives screen coordinates, while the margins are measured from the
		// content root, so the status bar height is subtracted. Example: a name top of 300 px with
		// a 75 px status bar gives topMargin 300 - 75 - dp(4).
		View tipRoot = findViewById(R.id.divine_vs_tip);
		int statusHeight = SettingsManager.getInstance(this).getStatusBarHeight();

		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tipRoot
				.findViewById(R.id.divine_vs_male).getLayoutParams();
		int padding1 = DensityUtil.dp(4.0f);
		int padding2 = DensityUtil.dp(6.0f);
		int padding3 = DensityUtil.dp(10.0f);
		Rect maleRect = new Rect();
		maleNameView.getGlobalVisibleRect(maleRect);
		// Each name marker starts dp(10) left of its name and is dp(16) wider than it, which
		// leaves dp(10) on the left and dp(6) on the right.
		lp.leftMargin = maleRect.left - padding3;
		lp.topMargin = maleRect.top - statusHeight - padding1;
		lp.width = maleRect.width() + padding3 + padding2;

		lp = (ViewGroup.MarginLayoutParams) tipRoot.findViewById(
				R.id.divine_vs_female).getLayoutParams();
		Rect femaleRect = new Rect();
		femaleNameView.getGlobalVisibleRect(femaleRect);
		lp.leftMargin = femaleRect.left - padding3;
		lp.topMargin = femaleRect.top - statusHeight - padding1;
		lp.width = femaleRect.width() + padding3 + padding2;

		Rect arrowRect = new Rect();
		lp = (ViewGroup.MarginLayoutParams) tipRoot.findViewById(
				R.id.divine_vs_arrow).getLayoutParams();
		nameHeaderView.getGlobalVisibleRect(arrowRect);
		lp.leftMargin = arrowRect.left;
		lp.topMargin = arrowRect.top - statusHeight;

		View dismissBtn = tipRoot.findViewById(R.id.divine_vs_tip_yes);
		lp = (ViewGroup.MarginLayoutParams) dismissBtn.getLayoutParams();
		// The dismiss button sits one of its own heights plus dp(10) below the header's top edge.
		int y = arrowRect.top - statusHeight + dismissBtn.getHeight() + padding3;
		lp.leftMargin = arrowRect.left;
		lp.topMargin = y;

		View arrowIcon = tipRoot.findViewById(R.id.divine_vs_arrow_icon);
		lp = (ViewGroup.MarginLayoutParams) arrowIcon.getLayoutParams();
		// Centers the arrow icon under the header and places it below the dismiss button, with
		// another dp(10) and one button height. These widths and heights are read after the window
		// has focus, so they are measured values.
		arrowRect.left += (nameHeaderView.getWidth() - arrowIcon.getWidth()) / 2;
		arrowRect.top = y + padding3 + dismissBtn.getHeight();
		lp.leftMargin = arrowRect.left;
		lp.topMargin = arrowRect.top;

	}

	/**
	 * Called from run with restored or sample data. It closes the input panel first if it is open,
	 * then fills every result view.
	 */
	protected void showResult(MatchResult result) {
		matchResult = result;
		if (panelExpanded)
			togglePanel(false);
		ratingBar.setRating(result.rating);
		resultTitleView.setText(result.title);
		// Formatted with a '.' whatever the locale. The part before '.' is drawn twice as large,
		// e.g. 80.0 shows "80" enlarged and ".0" normal.
		String str = String.format(Locale.US, "%.1f　  ", result.score);
		SpannableString spanStr = new SpannableString(str);
		int index = str.indexOf('.');
		// With no '.', the whole string is enlarged.
		if (index == -1)
			index = str.length();
		spanStr.setSpan(new RelativeSizeSpan(2.0f), 0, index, 0);
		scoreView.setText(spanStr);
		resultTagView.setText(result.tag);
		// An empty tag hides the tag box with INVISIBLE, which keeps its space, and moves the
		// score to a different position.
		int visibility = TextUtils.isEmpty(result.tag) ? View.INVISIBLE
				: View.VISIBLE;
		resultTagContainer.setVisibility(visibility);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)scoreView.getLayoutParams();
		// addRule with 0 removes a rule. With a tag, the score is centered in its parent; without
		// one, it is centered only vertically and sits dp(20) from the left.
		if(visibility == View.VISIBLE) {
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			lp.leftMargin = 0;
		} else {
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			lp.leftMargin = DensityUtil.dp(20.0f);
		}
		// Changing LayoutParams in place does not start a layout pass by itself, so one is
		// requested here.
		scoreView.requestLayout();
		
		// The three detail numbers appear one per line, in the order top, middle, bottom.
		str = new StringBuilder().append(result.detailTop).append("\n")
				.append(result.detailMiddle).append("\n").append(result.detailBottom).toString();
		detailView.setText(str);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(-3381238);
		String nameMale = femaleNameInput2.getText().toString();
		String nameFemale = maleNameInput2.getText().toString();
		maleNameView.setText(nameMale);
		femaleNameView.setText(nameFemale);
		highlightName(maleSummaryView, nameMale, result.maleSummary, redSpan);
		highlightName(femaleSummaryView, nameFemale, result.femaleSummary, redSpan);
		highlightName(maleMatchView, nameMale, result.maleMatch, redSpan);
		highlightName(femaleMatchView, nameFemale, result.femaleMatch, redSpan);
		str = "(" + result.status + ")";
		statusViewTop.setText(str);
		statusViewBottom.setText(str);
	}

	/**
	 * Adds a line break after each closing 】 and colors only the first place the name appears. An
	 * empty desc leaves the target's old text. Example: "【X】text" becomes "【X】" followed by "text"
	 * on the next line.
	 */
	private static void highlightName(TextView target, String name, String desc,
			Object highlight) {
		if (!TextUtils.isEmpty(desc)) {
			String str = desc.replace("】", "】\n");
			int index = str.indexOf(name);
			if (index != -1) {
				SpannableString spanStr = new SpannableString(str);
				spanStr.setSpan(highlight, index, index + name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				target.setText(spanStr);
			} else {
				target.setText(str);
			}
		}
	}

	/**
	 * panelExpanded is flipped by every togglePanel call. panelHeight is measured once, in its
	 * first setup.
	 */
	private boolean panelExpanded = false;
	private int panelHeight = 0;

	/**
	 * Whether the panel opens or closes follows panelExpanded, not the argument. showResult calls
	 * this only when panelExpanded is true, so that call always closes the panel.
	 */
	private void togglePanel(boolean expand) {
		Animation anim = null;
		// addPanelButtonA being null means the one-time setup has not run. measure(0, 0) uses
		// unspecified specs to get the panel's natural height even while it is GONE.
		if (addPanelButtonA == null) {
			inputPanel.measure(0, 0);
			panelHeight = inputPanel.getMeasuredHeight();
			inputPanel.findViewById(R.id.add_male_from_history)
					.setOnClickListener(this);
			inputPanel.findViewById(R.id.add_female_from_history)
					.setOnClickListener(this);
			inputPanel.findViewById(R.id.add_male_from_contact)
					.setOnClickListener(this);
			inputPanel.findViewById(R.id.add_female_from_contact)
					.setOnClickListener(this);
			inputPanel.findViewById(R.id.divine_input_commit)
					.setOnClickListener(this);
			inputPanel.findViewById(R.id.divine_input_cancel)
					.setOnClickListener(this);
			addPanelButtonA = inputPanel.findViewById(R.id.name_check_ly0);
			addPanelButtonB = inputPanel.findViewById(R.id.name_check_ly1);
		}
		// The mode passed to ExpandAnimation depends on the current state, and both modes use the
		// same measured height.
		if (panelExpanded) {
			anim = new ExpandAnimation(inputPanel, Animation.RELATIVE_TO_SELF,
					panelHeight);
		} else {
			anim = new ExpandAnimation(inputPanel, Animation.ABSOLUTE,
					panelHeight);
		}
		anim.setDuration(400);
		inputPanel.startAnimation(anim);
		panelExpanded = !panelExpanded;
	}

	private void showSuggestPopup(View anchor) {
		if (suggestPopup == null) {
			suggestPopup = HistoryPopup.create(this, anchor.getWidth(),
					DensityUtil.dp(128.0f));
			suggestPopup.setListener(this);
		}
		// The popup drops 3 px below the anchor, without a horizontal offset.
		suggestPopup.showAsDropDown(anchor, 0, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the request code used by both contact buttons. When the result is not cancelled,
		// data is used without a null check, and the birth text is parsed as yyyy-MM-dd.
		if (requestCode == 1001 && resultCode != RESULT_CANCELED) {
			String user = data.getStringExtra("contact_name");
			String day = data.getStringExtra("contact_birth");
			DateInfo birthDay = TextUtils.isEmpty(day) ? null : new DateInfo(
					day, "yyyy-MM-dd");
			// Contacts carry no lunar flag, so the checkbox is always cleared for them.
			setNameFromContact(user, birthDay, false);
		}
	}

	@Override
	public void onRecordSelected(DivineRecord record) {
		if (record != null)
			setNameFromContact(record.name, record.birthDate, record.useLunar);
	}

	/**
	 * userName must be non-null, because its length sets the cursor position. The birthday tag is
	 * a new DateInfo built from birthDay, or null when there is none.
	 */
	protected void setNameFromContact(String userName, DateInfo birthDay,
			boolean onLunar) {
		EditText input = editingFemale ? maleNameInput2 : femaleNameInput2;
		input.setText(userName);
		input.setSelection(userName.length());
		input.setTag(birthDay == null ? null : new DateInfo(birthDay));
		CheckBox cb = editingFemale ? maleCheckBox : femaleCheckBox;
		cb.setChecked(onLunar);
	}

	// Draws the tiled background, the content and the footer into one bitmap and shares it.
	private void shareResult() {
		Bitmap shareBitmap = null;
		if (matchResult != null) {
			// Sharing is refused with a toast while the input panel is visible.
			if (inputPanel != null && inputPanel.getVisibility() == View.VISIBLE) {
				Toast.makeText(this, R.string.tools_name_match_sharefirst, Toast.LENGTH_SHORT)
						.show();
			} else {
				// The button is disabled while drawing and enabled again in finally, whatever the
				// outcome.
				shareButton.setEnabled(false);
				shareButton.setPressed(false);
				shareButton.setFocusable(false);
				try {
					View footer = findViewById(R.id.footer);
					int footer_h = footer.getMeasuredHeight();
					int view_h = contentView.getMeasuredHeight();
					int view_w = contentView.getMeasuredWidth();
					int z_w = view_h + footer_h;
					System.gc();
					// RGB_565 uses 2 bytes per pixel. Example: 1080 by 2000 px is about 4.3 MB,
					// half of what ARGB_8888 would need.
					shareBitmap = Bitmap.createBitmap(view_w, z_w,
							Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(shareBitmap);
					canvas.save();
					View bg = findViewById(R.id.title_lined);
					int h = bg.getMeasuredHeight();
					// Tiles the background view down the whole bitmap by drawing it and moving
					// down one of its heights at a time. The loop relies on that height being
					// positive.
					for (int y = 0; y < z_w; y += h) {
						bg.draw(canvas);
						canvas.translate(0, h);
					}
					// Restoring resets the tiling translation so the content is drawn from the
					// top, with the footer directly under it.
					canvas.restore();
					canvas.save();
					contentView.draw(canvas);
					canvas.translate(0, view_h);
					footer.draw(canvas);
					canvas.restore();
					try {
						canvas.setBitmap(null);
					} catch (Exception e) {
					}

					ShareManager.get(this).share(shareBitmap, matchResult);
				} catch (Exception e) {
					// Any Exception recycles the bitmap without a message, while running out of
					// memory also shows a toast.
					if (shareBitmap != null)
						shareBitmap.recycle();
				} catch (OutOfMemoryError e) {
					Toast.makeText(this, R.string.out_of_memory,
							Toast.LENGTH_LONG).show();
					if (shareBitmap != null)
						shareBitmap.recycle();
					System.gc();
				} finally {
					shareButton.setEnabled(true);
					System.gc();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports this page on every start, including when the activity returns from the contact
		// picker.
		this.reportPage("cfg_pair");
	}
}
