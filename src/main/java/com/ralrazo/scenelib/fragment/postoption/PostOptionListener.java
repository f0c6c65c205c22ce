package com.ralrazo.scenelib.fragment.postoption;

import java.util.ArrayList;

/**
 * The post screen, told by the tag list which tags are chosen.
 */
public interface PostOptionListener {
	void onTagsSelected(ArrayList tags);
}
