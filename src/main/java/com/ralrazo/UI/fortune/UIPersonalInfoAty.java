/*
 * Edits the signed-in user's fortune profile. onCreate loads the stored person, or a blank one,
 * into the form, and the birthday row opens a date picker whose choice replaces the shown date.
 * save checks the name, stores the person, marks other screens to reload, and closes. The screen
 * is opened both for a result, which carries the saved person under "people", and with
 * "finish_start_cls", which names a screen to open after a successful save.
 */
package com.ralrazo.UI.fortune;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.model.PersonInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Ctrl.DateLunarPopupWindow;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.account.LoginManager;

/**
 * 运势 -- 个人信息: name, sex and birthday of the signed-in user's fortune profile. Saving stores
 * the profile and, when the caller named one in "finish_start_cls", opens that screen.
 */
public class UIPersonalInfoAty extends UIBaseAty {

    private EditText nameEdit;
    private RadioGroup sexGroup;
    private TextView birthdayText;
    private PeopleInfo people;
    private DateInfo birthday;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fortune_personal_info);
        initTitleBar(R.id.title_bar);
        nameEdit = (EditText) findViewById(R.id.fortune_person_name);
        sexGroup = (RadioGroup) findViewById(R.id.fortune_person_sex);
        birthdayText = (TextView) findViewById(R.id.fortune_person_birthday);

        PeopleInfo stored = WidgetDataManager.getInstance(this).getWeeklyLuckService().getPeople(LoginManager.getUserId());
        // The form works on a separate PeopleInfo built from the stored one, and starts from a
        // blank one when nothing is stored.
        people = stored == null ? new PeopleInfo() : new PeopleInfo(stored);
        // A year of 0 or less counts as no birthday stored, and the form then starts from a fixed
        // default date.
        birthday = people.iYear > 0 ? new DateInfo(people.iYear, people.iMonth, people.iDay) : new DateInfo(1990, 1, 1);
        nameEdit.setText(people.sPersonName);
        // Sex is kept as the character 女 or 男. Any other value, null included, selects the male
        // button.
        sexGroup.check("女".equals(people.sSex) ? R.id.fortune_person_female : R.id.fortune_person_male);
        showBirthday();

        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateLunarPopupWindow.show(UIPersonalInfoAty.this, birthday, v, new DateLunarPopupWindow.OnDateSelectedInterface() {
                    @Override
                    public void onDateSelected(DateInfo infoDate) {
                        // A null date from the picker leaves the current birthday unchanged.
                        if (infoDate != null) {
                            birthday = infoDate;
                            showBirthday();
                        }
                    }
                });
            }
        });
        findViewById(R.id.fortune_person_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void showBirthday() {
        // The birthday is shown as a four-digit year, two-digit month and two-digit day,
        // zero-padded and joined by hyphens.
        birthdayText.setText(birthday.getDateTime("%04d-%02d-%02d"));
    }

    /** An empty name is refused; otherwise the profile is stored as the user's host person. */
    final void save() {
        // Blanks are trimmed first, so a name made only of spaces is refused like an empty one.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.fortune_person_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        people.sPersonName = name;
        people.sSex = sexGroup.getCheckedRadioButtonId() == R.id.fortune_person_female ? "女" : "男";
        people.iYear = birthday.getYear();
        people.iMonth = birthday.getMonth();
        people.iDay = birthday.getDay();
        // The person is saved under the current user id, the same id that onCreate and
        // UIFortuneMainAty read it back with.
        people.lUid = LoginManager.getUserId();
        // On a failed save the screen stays open with the form intact, and no result is set.
        if (!WidgetDataManager.getInstance(this).getWeeklyLuckService().savePerson(people)) {
            Toast.makeText(this, R.string.fortune_person_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        UICalendarHuLiInfoAty.requestSwitch();
        // UIFortuneMainAty only marks itself stale here and loads the week again on its next
        // resume.
        UIFortuneMainAty.setNeedRefresh(true);
        // The fortune settings screen (UIFortuneSetAty) reads the saved person back as "people".
        PersonInfo person = new PersonInfo();
        // Only the guid, the name and the birthday go into the result, and sex is not part of it.
        person.guid = people.sGuid;
        person.name = people.sPersonName;
        person.year = people.iYear;
        person.month = people.iMonth;
        person.day = people.iDay;
        setResult(RESULT_OK, new Intent().putExtra("people", person));
        // The follow-up screen is started before finish, so both the caller's result and the new
        // screen take effect. Without the extra, only the result is returned.
        String next = getIntent().getStringExtra("finish_start_cls");
        if (!TextUtils.isEmpty(next)) {
            Intent intent = new Intent();
            intent.setClassName(this, next);
            startActivity(intent);
        }
        finish();
    }
}
