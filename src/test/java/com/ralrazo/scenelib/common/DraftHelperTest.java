/*
 * Saves a draft for creator 42 through DraftHelper and reads it back, checking that each field,
 * the nested topic among them, survives the round trip. Loading for creator 43 gives null, so a
 * draft is found only under the id of the user who created it.
 */
package com.ralrazo.scenelib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ralrazo.scenelib.model.DraftUploading;
import com.ralrazo.scenelib.model.TopicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The post screen's draft: kept per user and read back field by field. */
@RunWith(RobolectricTestRunner.class)
public class DraftHelperTest {

	@Test
	public void draftIsKeptForItsCreatorOnly() {
		Context context = RuntimeEnvironment.application;
		DraftUploading draft = new DraftUploading();
		draft.creator = 42;
		draft.desc = "first snow";
		draft.citycode = "101010100";
		draft.c_comment_on = 0;
		draft.topic_id = 7;
		TopicInfo topic = new TopicInfo();
		topic.id = 7;
		topic.title = "Winter";
		draft.mTopicInfo = topic;

		DraftHelper.saveDraft(context, draft);
		DraftUploading back = DraftHelper.loadDraft(context, 42);

		assertEquals("first snow", back.desc);
		assertEquals("101010100", back.citycode);
		assertEquals(0, back.c_comment_on);
		assertEquals(7, back.topic_id);
		assertEquals("Winter", back.mTopicInfo.title);
		// No draft was saved for creator 43, and loadDraft answers null rather than an empty
		// draft.
		assertNull(DraftHelper.loadDraft(context, 43));
	}
}
