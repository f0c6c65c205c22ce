package com.ralrazo.qatool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ralrazo.Touch;
import com.ralrazo.UI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The test tool's rows are bound by ButterKnife: "change location" opens the location picker. */
@RunWith(RobolectricTestRunner.class)
public class QAToolActivityTest {

    @Test
    public void changeLocationOpensTheLocationPicker() {
        QAToolActivity activity = Robolectric.buildActivity(QAToolActivity.class).setup().get();

        Touch.tapCentre(activity.findViewById(R.id.tv_change_location));

        assertEquals(QALocationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
