/*
 * Two-option weather choice for the post screen. newInstance stores in the arguments which option
 * starts selected and the label of the first option. onCreate reads them back, with a saved choice
 * overriding the argument, and onViewCreated shows them. A tap selects the tapped option,
 * deselects the other and reports the choice to ScenePostActivityV2 through setWeatherChecked. The
 * starting state is shown without notifying the activity.
 */
package com.ralrazo.scenelib.fragment.postoption;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.ScenePostActivityV2;

/**
 * 图文发布选择天气选框
 * 
 */
public class WeatherFragment extends Fragment implements View.OnClickListener {

	private TextView firstOption;
	private TextView secondOption;

	/**
	 * ARG_SELECTED_FIRST is also the key used in the saved state, so the argument and the saved
	 * value share one name in different bundles.
	 */
	private static final String ARG_SELECTED_FIRST = "selectedFirst";
	private static final String ARG_WEATHER_TEXT = "weatherText";

	/**
	 * True when the first option is chosen, false when the second is.
	 */
	private boolean selectedFirst;
	/**
	 * Label set on the first option; the second keeps the text from its layout.
	 */
	private String weatherText;

	/**
	 * Use this factory. The choice and the label are stored in the arguments and applied in
	 * onViewCreated.
	 */
	public static WeatherFragment newInstance(boolean firstSelected,
			String weatherText) {
		WeatherFragment fragment = new WeatherFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_SELECTED_FIRST, firstSelected);
		args.putString(ARG_WEATHER_TEXT, weatherText);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments, as with the bare constructor, the choice defaults to the second
		// option and the label stays null.
		if (args != null) {
			selectedFirst = args.getBoolean(ARG_SELECTED_FIRST);
			weatherText = args.getString(ARG_WEATHER_TEXT);
		}
		if (savedInstanceState != null) {
			// The saved value wins over the argument, so a choice made before recreation survives,
			// and the argument serves as the default if the key is missing.
			selectedFirst = savedInstanceState.getBoolean(ARG_SELECTED_FIRST, selectedFirst);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the choice is saved; the label comes back from the arguments, which the framework
		// keeps with the fragment.
		outState.putBoolean(ARG_SELECTED_FIRST, selectedFirst);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.scenelib_post_weather,
				null, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		firstOption = (TextView) view.findViewById(R.id.rb_first);
		secondOption = (TextView) view.findViewById(R.id.rb_second);
		firstOption.setText(weatherText);
		firstOption.setOnClickListener(this);
		secondOption.setOnClickListener(this);
		// Exactly one option ends up selected.
		if (selectedFirst) {
			firstOption.setSelected(true);
			secondOption.setSelected(false);
		} else {
			firstOption.setSelected(false);
			secondOption.setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Any id other than rb_first selects the second option.
		boolean isFirst = false;
		switch (v.getId()) {
		case R.id.rb_first:
			isFirst = true;
			break;
		}
		selectOption(isFirst);
	}

	private void selectOption(boolean val) {
		// Stored so that onSaveInstanceState keeps the tapped choice.
		selectedFirst = val;
		if (val) {
			firstOption.setSelected(true);
			secondOption.setSelected(false);
			((ScenePostActivityV2) getActivity()).setWeatherChecked(true);
		} else {
			secondOption.setSelected(true);
			firstOption.setSelected(false);
			((ScenePostActivityV2) getActivity()).setWeatherChecked(false);
		}
	}

}
