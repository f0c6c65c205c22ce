/*
 * Shows a pull-to-refresh list of scene message notices of one MessageType, or comment, favor and
 * sys notices merged when the type is all. The type comes from the fragment arguments or the saved
 * state. onActivityCreated builds the views, then reload clears the adapter and runs RefreshTask,
 * which fetches the first 20 of each requested type, sorts them by event time and replaces the
 * list. Load-more runs LoadMoreTask, which pages on from per-type cursors kept in the fragment's
 * fields and can switch to the bound account. Load progress goes to a host implementing
 * StatusListener, and tapping a comment or favor notice opens the scene detail screen.
 */
package com.ralrazo.scenelib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ralrazo.UI.R;
import com.lornenor.lib.PullRefreshBase.PullRefreshBase;
import com.lornenor.lib.Widget.PullRefreshLibListView;
import com.ralrazo.scenelib.adapter.MessageListAdapter;
import com.ralrazo.scenelib.activity.BaseSceneActivity;
import com.ralrazo.scenelib.activity.SceneDetailNewAty;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.data.ScenePrefs;
import com.ralrazo.scenelib.util.SceneMessageType.MessageType;
import com.ralrazo.scenelib.customeview.ResizeLayout;
import com.ralrazo.scenelib.model.CommentResult;
import com.ralrazo.scenelib.model.CommentNotice;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.Module.LoginSdk;
import com.nd.calendar.url.NetworkUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.calendar.util.BackgroundTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Besides the list callbacks, it receives completion events from the embedded SceneCommentView so
 * the host activity can refresh its state.
 */
public class SceneMsgFragment extends Fragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, SceneCommentView.CommentCompleteListener {

	private Activity activity;

	PullRefreshLibListView refreshListView;
	View rootView;
	private ListView listView;
	private MessageListAdapter messageAdapter;

	private MessageType msgType;
	/**
	 * True until a refresh or load-more finishes with zero notices; onPullUpToRefresh only starts
	 * a LoadMoreTask while it is set.
	 */
	private boolean hasMoreData = true;
	/**
	 * Set for the whole life of a LoadMoreTask, so repeated pull-up events while one is running
	 * start no second task.
	 */
	private boolean loadingMore;

	private FrameLayout commentContainer;


	private SceneCommentView commentView;

	/**
	 * Each message type keeps a paging cursor: the event time and id of the last notice received,
	 * plus a flag that becomes true once paging has moved to the bound account. RefreshTask clears
	 * the flags, and both tasks advance the cursors.
	 */
	private boolean commentLoadedOnce = false;
	private long commentEventTime;
	private long commentLastId;
	private boolean favorLoadedOnce = false;
	private long favorEventTime;
	private long favorLastId;
	private StatusListener statusListener;
	private boolean sysLoadedOnce  =false;
	private long  sysEventTime;
	private long sysLastId;

	/**
	 * Only the enum name is stored, so setArguments and a restore through onSaveInstanceState can
	 * rebuild the same MessageType with valueOf.
	 */
	public static SceneMsgFragment newInstance(MessageType type) {
		SceneMsgFragment fragment = new SceneMsgFragment();
		Bundle args = new Bundle();
		args.putString("type", type.name());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			msgType = MessageType.valueOf(args.getString("type"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A root kept from an earlier view creation is detached from its old parent first.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (null != parent) {
				parent.removeView(rootView);
			}
		}
		// Falls back to the type saved in onSaveInstanceState only when arguments did not already
		// supply one.
		if (null == msgType) {
			if (null != savedInstanceState) {
				msgType = MessageType.valueOf(savedInstanceState
						.getString("type"));
			}
		}
		rootView = inflater.inflate(R.layout.scene_fragment_msg_comment, null);

		return rootView;
	}
	/**
	 * initViews must run before reload, because it reads getView and creates the adapter that
	 * reload clears.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		reload();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// msgType is dereferenced without a check, so it must have been set by arguments or
		// restored state by now.
		outState.putString("type", msgType.name());
	}

	/**
	 * Empties the adapter at once so old notices are not shown, then fetches the first page again
	 * from the start.
	 */
	public void reload() {
		messageAdapter.setItems(new ArrayList<CommentNotice>());
		messageAdapter.notifyDataSetChanged();

		RefreshTask refreshTask = new RefreshTask();
		refreshTask.execute();
	}

	private void initViews() {
		rootView = getView();
		activity = getActivity();
		refreshListView = (PullRefreshLibListView) rootView
				.findViewById(R.id.pulltorefreshlv);
		initPullToRefresh();

		listView = refreshListView.getRefreshableView();
		messageAdapter = new MessageListAdapter(activity);
		// The host activity must be a BaseSceneActivity; the adapter takes its display option for
		// image loading.
		messageAdapter.setImageLoader(((BaseSceneActivity)activity).displayOption);
		listView.setAdapter(messageAdapter);
		listView.setOnItemClickListener(this);

		// The reply box only exists for comment and all lists. It starts hidden inside the frame
		// container, and the ResizeLayout is handed over so the view can react to layout size
		// changes.
		if (msgType == MessageType.comment || msgType == MessageType.all) {
			commentView = new SceneCommentView(activity);

			commentContainer = (FrameLayout) rootView.findViewById(R.id.frame_msg_comment);
			commentContainer.addView(commentView.getContentView());
			commentView.getContentView().setVisibility(View.GONE);
			commentView.setMessageMode(true);
			commentView.setOnCommentCompleteListener(this);
			commentView.setResizeLayout((ResizeLayout) rootView.findViewById(R.id.rlFrame));
		}
	}

	private void initPullToRefresh() {

		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setOnScrollListener(this);
		refreshListView
				.setOnRefreshListener(new PullRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullRefreshBase<ListView> refreshView) {
						// Without a network no task runs, and onRefreshComplete is still called so
						// the pull indicator does not stay active.
						boolean network = NetworkUtil.isNetworkAvailable(getContext());
						if (network) {
							RefreshTask refreshTask = new RefreshTask();
							refreshTask.execute();
						} else {
							ToastUtil.makeText(getContext(), R.string.please_connect_network, 0).show();
							refreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(PullRefreshBase<ListView> refreshView) {
						boolean network = NetworkUtil.isNetworkAvailable(getContext());
						if (network) {
							// Load-more needs both more data and no task already in flight;
							// otherwise the event is ignored.
							if (hasMoreData) {
								if (!loadingMore) {
									LoadMoreTask loadMoreTask = new LoadMoreTask();
									loadMoreTask.execute();
								}
							}
						} else {
							ToastUtil.makeText(getContext(), R.string.please_connect_network, 0).show();
							refreshListView.onRefreshComplete();
						}
					}
				});
		// No more data is shown until the first RefreshTask reports whether any notices came back.
		refreshListView.setHasMoreData(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {


		CommentNotice messageItem = (CommentNotice) parent
				.getItemAtPosition(position);
		// Only comment and favor notices open a screen; sys and any other types ignore the tap.
		switch (messageItem.mType) {
		case comment:
			openCommentScene(messageItem);
			break;
			case favor:
				openLikeScene(messageItem);
				break;
		default:
			break;
		}

	}

	/**
	 * Opens the detail screen with a one-item scene list built from the notice and passes its
	 * comment_id as the comment to focus. openLikeScene differs only in passing that id under the
	 * like key.
	 */
	private void openCommentScene(CommentNotice messageItem) {
		SceneInfo sceneInfo = new SceneInfo(messageItem);
		List<SceneInfo> scenes = new ArrayList<>();
		scenes.add(sceneInfo);
		Intent intent = new Intent(activity, SceneDetailNewAty.class);
		intent.putExtra("PARAM_SCENE", sceneInfo);
		intent.putExtra("PARAM_SCENE_LIST", (ArrayList)scenes);
		intent.putExtra("PARAM_COMMENT_ID", messageItem.comment_id);
		activity.startActivity(intent);
	}
	private void openLikeScene(CommentNotice messageItem) {
		SceneInfo sceneInfo = new SceneInfo(messageItem);
		List<SceneInfo> scenes = new ArrayList<>();
		scenes.add(sceneInfo);
		Intent intent = new Intent(activity, SceneDetailNewAty.class);
		intent.putExtra("PARAM_SCENE", sceneInfo);
		intent.putExtra("PARAM_SCENE_LIST", (ArrayList)scenes);
		intent.putExtra("PARAM_LIKE_ID", messageItem.comment_id);
		activity.startActivity(intent);
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// When the host does not implement StatusListener the field stays null, and every
		// reportStatus call below checks for that.
		if (context instanceof SceneMsgFragment.StatusListener){
			this.statusListener = (StatusListener) context;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Forwards scroll state to ImageLoader so image loading can follow the list's scrolling.
		ImageLoader.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onCommentComplete(CommentResult commentResult) {
		((BaseSceneActivity)getActivity()).refreshState();
	}


	/**
	 * Runs a full reload: onPreExecute prepares state, doInBackground fetches, and onPostExecute
	 * updates the list and reports status 1 for data, 2 for empty or 3 for failure.
	 */
	private class RefreshTask extends BackgroundTask {
		ArrayList<CommentNotice> resultList;
		ArrayList<CommentNotice> commentMessages;
		ArrayList<CommentNotice> favorMessages;
		ArrayList<CommentNotice> sysMessages;
		StringBuilder logBuilder;

		@Override
		protected void onPreExecute() {
			// Clearing these flags makes the next load-more page from the current account again,
			// not the bound one.
			commentLoadedOnce = false;
			favorLoadedOnce = false;
			sysLoadedOnce = false;

			resultList = new ArrayList<>();
			commentMessages = new ArrayList<>();
			favorMessages = new ArrayList<>();
			sysMessages = new ArrayList<>();
			logBuilder = new StringBuilder();

			// Reads the stored per-user count for each type, defaulting to "0", and gives the
			// adapter a target type and id. Long.parseLong throws on a stored value that is not a
			// number.
			switch (msgType) {
				case all:
					long commentMsgCount = Long.parseLong(ScenePrefs.getInstance(activity).getString(String.format("KEY_MSG_COUNT_ID_%d_%s",LoginSdk.getCurrentUid(),MessageType.comment.name()),"0"));
					long likeMsgCount = Long.parseLong(ScenePrefs.getInstance(activity).getString(String.format("KEY_MSG_COUNT_ID_%d_%s",LoginSdk.getCurrentUid(),MessageType.favor.name()),"0"));
					long sysMsgCount = Long.parseLong(ScenePrefs.getInstance(activity).getString(String.format("KEY_MSG_COUNT_ID_%d_%s",LoginSdk.getCurrentUid(),MessageType.sys.name()),"0"));
					// For all, the type with the strictly smallest count wins. Counts comment 3,
					// favor 3, sys 7 match neither strict test, so sys with 7 is chosen; ties fall
					// through to sys.
					if(commentMsgCount < likeMsgCount && commentMsgCount < sysMsgCount){
						messageAdapter.setTargetType(MessageType.comment);
						messageAdapter.setTargetId(commentMsgCount);
					}
					else if(likeMsgCount < commentMsgCount && likeMsgCount < sysMsgCount){
						messageAdapter.setTargetType(MessageType.favor);
						messageAdapter.setTargetId(likeMsgCount);
					}
					else{
						messageAdapter.setTargetType(MessageType.sys);
						messageAdapter.setTargetId(sysMsgCount);
					}
					break;
				default:
					messageAdapter.setTargetType(msgType);
					long msgCount = Long.parseLong(ScenePrefs.getInstance(activity).getString(String.format("KEY_MSG_COUNT_ID_%d_%s",LoginSdk.getCurrentUid(),msgType.name()),"0"));
					messageAdapter.setTargetId(msgCount);
					break;
			}
			if(statusListener != null){
				// Status 0 is reported before any fetch starts.
				statusListener.reportStatus(0);
			}
		}

		@Override
		protected void onPostExecute(int result) {
			// The task can finish after the fragment is removed; touching views or the adapter
			// then is skipped.
			if(!isAdded() || isDetached()){
				return;
			}
			if (result == 0) {
				// An empty but successful result clears hasMoreData, so load-more stays off until
				// the next refresh.
				if (resultList.size() > 0) {
					hasMoreData = true;
					messageAdapter.setItems((List<CommentNotice>) (resultList));
					messageAdapter.notifyDataSetChanged();
					if(statusListener != null){
						statusListener.reportStatus(1);
					}
				} else {
					if(statusListener != null){
						statusListener.reportStatus(2);
					}
					hasMoreData = false;
				}
				// Scrolls back to the first row because the whole list has just been replaced.
				listView.setSelection(0);
				refreshListView.onRefreshComplete();
				refreshListView.setVisibility(View.VISIBLE);
				refreshListView.setHasMoreData(hasMoreData);
				refreshListView.onLoadMoreComplete();
			} else {
				if(statusListener != null){
					statusListener.reportStatus(3);
				}
				// On failure the list is hidden and hasMoreData keeps its earlier value.
				refreshListView.setVisibility(View.GONE);
			}

		}

		@Override
		protected int doInBackground() {
			// The refresh counts as a success if any requested type loads with result 0, even if
			// the others fail.
			boolean fetchSuc = false;
			List<CommentNotice> totalList = new ArrayList<>();
			int result;

			if (msgType == MessageType.all || msgType == MessageType.comment) {
				// The first page always uses the current account, cursor time 0 and a null last
				// id, 20 items per page.
				result = SceneManager.getInstance().loadMessages(activity, commentMessages,
						LoginSdk.getCurrentUid(), 0,
						MessageType.comment, null, 20, logBuilder);
				// The cursor moves to the last notice received even when result is not 0, but
				// those notices are not added to the list.
				if (commentMessages.size() > 0) {
					CommentNotice lastItem = commentMessages
							.get(commentMessages.size() - 1);
					commentEventTime = lastItem.event_time;
					commentLastId = lastItem.id;
				}
				if (result == 0) {
					totalList.addAll(commentMessages);
					commentMessages.clear();
					fetchSuc = true;
				}
			}

			if (msgType == MessageType.all || msgType == MessageType.favor) {
				result = SceneManager.getInstance().loadMessages(activity, favorMessages,
						LoginSdk.getCurrentUid(), 0, MessageType.favor,
						null, 20, logBuilder);
				if (favorMessages.size() > 0) {
					CommentNotice lastItem = favorMessages
							.get(favorMessages.size() - 1);
					favorEventTime = lastItem.event_time;
					favorLastId = lastItem.id;
				}
				if (result == 0) {
					totalList.addAll(favorMessages);
					favorMessages.clear();
					fetchSuc = true;
				}
			}
            if (msgType == MessageType.all || msgType  == MessageType.sys){
				result = SceneManager.getInstance().loadMessages(activity, sysMessages,
						LoginSdk.getCurrentUid(), 0, MessageType.sys,
						null, 20, logBuilder);
				if (sysMessages.size() > 0) {
					CommentNotice lastItem = sysMessages
							.get(sysMessages.size() - 1);
					sysEventTime = lastItem.event_time;
					sysLastId = lastItem.id;
				}
				if (result == 0) {
					totalList.addAll(sysMessages);
					sysMessages.clear();
					fetchSuc = true;
				}
			}
			// Notices from different types are merged into one list ordered by event time, so
			// types are mixed rather than grouped.
			Collections.sort(totalList,new EventTimeComparator());
			resultList.addAll(totalList);
			result = fetchSuc ? 0:-1;
			return result;
		}

		@Override
		protected void onProgressUpdate(int i) {

		}

	}

	/**
	 * Fetches the next page for each requested type from its cursor and appends the merged, sorted
	 * page to the adapter.
	 */
	private class LoadMoreTask extends BackgroundTask {
		ArrayList<CommentNotice> resultList;
		ArrayList<CommentNotice> commentMessages;
		ArrayList<CommentNotice> favorMessages;
		ArrayList<CommentNotice> sysMessages;
		StringBuilder logBuilder;

		@Override
		protected void onPreExecute() {
			loadingMore = true;
			resultList = new ArrayList<>();
			commentMessages = new ArrayList<>();
			favorMessages = new ArrayList<>();
			sysMessages = new ArrayList<>();
			logBuilder = new StringBuilder();
		}

		@Override
		protected int doInBackground() {
			int result;
			List<CommentNotice> totalList = new ArrayList<>();

			boolean fetchSuc = false;
			if (msgType == MessageType.all || msgType == MessageType.comment) {
				// Starts at -1, so a type whose flag is already set and that has no bound account
				// yields no notices and no success.
				result = -1;
				if (!commentLoadedOnce) {
					result = SceneManager.getInstance().loadMessages(
							activity,
							commentMessages,
							LoginSdk.getCurrentUid(),
							commentEventTime / 1000,
							MessageType.comment,
							String.valueOf(commentLastId), 20, logBuilder);
				}
				if (commentMessages.size() > 0) {
					CommentNotice lastItem = commentMessages
							.get(commentMessages.size() - 1);
					commentEventTime = lastItem.event_time;
					commentLastId = lastItem.id;
				} else {
					// Primary account exhausted: continue paging with the secondary account
					if (LoginSdk.getBoundUid() != 0) {
						// On the first switch the cursor is reset so the bound account is read
						// from its first page; later calls keep the bound-account cursor and skip
						// the current account.
						if (!commentLoadedOnce) {
							commentLoadedOnce = true;
							commentEventTime = 0;
							commentLastId = 0;
						}
						result = SceneManager.getInstance().loadMessages(
								activity,
								commentMessages,
								LoginSdk.getBoundUid(),
								commentEventTime / 1000,
								MessageType.comment,
								String.valueOf(commentLastId), 20, logBuilder);
						if (commentMessages.size() > 0) {
							CommentNotice lastItem = commentMessages
									.get(commentMessages.size() - 1);
							commentEventTime = lastItem.event_time;
							commentLastId = lastItem.id;
						}
					}
				}
				if (result == 0) {
					totalList.addAll(commentMessages);
					commentMessages.clear();
					fetchSuc = true;
				}

			}


			if (msgType == MessageType.all || msgType == MessageType.favor) {
				result = -1;
				if (!favorLoadedOnce) {
					result = SceneManager.getInstance().loadMessages(
							activity,
							favorMessages,
							LoginSdk.getCurrentUid(),
							favorEventTime / 1000,
							MessageType.favor,
							String.valueOf(favorLastId), 20, logBuilder);
				}
				if (favorMessages.size() > 0) {
					CommentNotice lastItem = favorMessages
							.get(favorMessages.size() - 1);
					favorEventTime = lastItem.event_time;
					favorLastId = lastItem.id;
				} else {
					if (LoginSdk.getBoundUid() != 0) {
						if (!favorLoadedOnce) {
							favorLoadedOnce = true;
							favorEventTime = 0;
							favorLastId = 0;
						}
						result = SceneManager.getInstance().loadMessages(
								activity,
								favorMessages,
								LoginSdk.getBoundUid(),
								favorEventTime / 1000,
								MessageType.favor,
								String.valueOf(favorLastId), 20, logBuilder);
						if (favorMessages.size() > 0) {
							CommentNotice lastItem = favorMessages
									.get(favorMessages.size() - 1);
							favorEventTime = lastItem.event_time;
							favorLastId = lastItem.id;
						}
					}
				}
				if (result == 0) {
					totalList.addAll(favorMessages);
					fetchSuc = true;
					favorMessages.clear();
				}

			}
			if (msgType == MessageType.all ||msgType == MessageType.sys){
				result = -1;
				if (!sysLoadedOnce) {
					result = SceneManager.getInstance().loadMessages(
							activity,
							sysMessages,
							LoginSdk.getCurrentUid(),
							sysEventTime / 1000,
							MessageType.sys,
							String.valueOf(sysLastId), 20, logBuilder);
				}
				if (sysMessages.size() > 0) {
					CommentNotice lastItem = sysMessages
							.get(sysMessages.size() - 1);
					sysEventTime = lastItem.event_time;
					sysLastId = lastItem.id;
				} else {
					if (LoginSdk.getBoundUid() != 0) {
						if (!sysLoadedOnce) {
							sysLoadedOnce = true;
							sysEventTime = 0;
							sysLastId = 0;
						}
						result = SceneManager.getInstance().loadMessages(
								activity,
								sysMessages,
								LoginSdk.getBoundUid(),
								sysEventTime / 1000,
								MessageType.sys,
								String.valueOf(sysLastId), 20, logBuilder);
						if (sysMessages.size() > 0) {
							CommentNotice lastItem = sysMessages
									.get(sysMessages.size() - 1);
							sysEventTime = lastItem.event_time;
							sysLastId = lastItem.id;
						}
					}
				}
				if (result == 0) {
					totalList.addAll(sysMessages);
					fetchSuc = true;
					sysMessages.clear();
				}

			}
			// Each page is sorted on its own before being appended, so order holds within a page
			// but not across page boundaries.
			Collections.sort(totalList,new EventTimeComparator());
			resultList.addAll(totalList);
			result = fetchSuc ? 0 : -1;
			return result;
		}

		@Override
		protected void onProgressUpdate(int i) {

		}

		@Override
		protected void onPostExecute(int result) {
			// Cleared first so a later pull-up can start a new task whatever the outcome.
			loadingMore = false;
			if (result == 0) {
				if (resultList.size() > 0) {
					hasMoreData = true;
					messageAdapter.appendItems(resultList);
					messageAdapter.notifyDataSetChanged();
				} else {
					hasMoreData = false;
				}
				refreshListView.onRefreshComplete();
				refreshListView.setHasMoreData(hasMoreData);
			} else {
				refreshListView.onRefreshComplete();
				refreshListView.setHasMoreData(false);
			}
			refreshListView.onLoadMoreComplete();

		}

	}

	// Orders messages newest first by event time
	public static class EventTimeComparator implements Comparator {
		/**
		 * The raw Comparator casts both arguments, so a list holding anything other than
		 * CommentNotice throws ClassCastException.
		 */
		public int compare(Object a, Object b) {
			// Casts both arguments; a list holding anything other than CommentNotice throws
			// ClassCastException.
			CommentNotice hha = (CommentNotice) a;
			CommentNotice hhb = (CommentNotice) b;
			return compareEventTime(hha, hhb);
		}

		public int compareEventTime(CommentNotice hha, CommentNotice hhb) {
			// Returns 1 when a is older, -1 when newer, 0 when equal. For event times 5 and 9 it
			// returns 1, so the notice with 9 sorts ahead of the one with 5.
			return hha.event_time == hhb.event_time ? 0 : hha.event_time < hhb.event_time ? 1
					: -1;
		}

	}

	/**
	 * The host activity implements this to receive load status from RefreshTask: 0 when starting,
	 * 1 with data, 2 when empty and 3 on failure.
	 */
	public interface  StatusListener{
		void reportStatus(int status);
	}
}
