package com.rentebex.mail.ui.mail;

import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.FolderHelper;
import com.rentebex.mail.engine.SearchSync;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.provider.FolderKindColumns;
import com.rentebex.mail.ui.UiUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

class MailSearchController {
	Date startDate;
	Date endDate;
	final MainView mainView;
	private SearchSync searchTask;
	private DatePickerClickListener startDatePicker;
	private DatePickerClickListener endDatePicker;

	String keyword;
	int searchType;
	int startIndex;
	int endIndex;
	int totalCount;
	int navDirection;
	boolean searching;
	View searchLayout = null;
	View moreLayout = null;

	MailSearchController(MainView view, MainView view1) {
		mainView = view;
		searching = true;
	}

	/**
	 * Runs a search for the current keyword; searchType 1 queries the server, any other value
	 * filters the local message list with a keyword clause appended to the selection.
	 */
	final void startSearch() {
		MainView view = mainView;
		// Cleared before any result arrives, so updateViews and onOnlineSearchResult treat later
		// callbacks as belonging to a real search rather than an idle search screen.
		searching = false;
		if (searchType == 1) {
			if (!UiUtils.isNetworkAvailable(view)) {
				Toast.makeText(view, view.getString(R.string.error_network_disconnect), 0).show();
			} else {
				view.messageQuery.setSelection(view.getSearchSelection());
				startIndex = 0;
				// The first page covers indexes 0 through 24, 25 results; totalCount of -1 means
				// the server has not reported a total yet.
				endIndex = 24;
				totalCount = -1;
				view.resetList();
				hideMoreLayout();
				// The flag goes out as the SearchNewText extra, true here because this is a fresh
				// keyword rather than a further page.
				startSearchService(true);
				view.messageQuery
						.scheduleQuery(400L, false,
								"doQuerySearch", false);
			}
		} else {
			view.messageQuery.setOnlineMode(false);
			view.messageQuery.setSelection((new StringBuilder())
					.append(" AND ").append(
							UiUtils.buildMessageSearchClause(keyword))
					.toString());

			view.messageQuery.scheduleQuery(400L, true,
					"doQuerySearch", false);

			LinearLayout linearlayout = (LinearLayout) mainView.listContainer
					.findViewById(R.id.empty_search);
			linearlayout.setVisibility(0);
		}
	}

	/**
	 * Sets startDate and endDate to today (UTC) and 30 days earlier, then, if the folder is
	 * auto-synced, moves both back by the account's sync filter window.
	 */
	final void initDateRange() {
		MainView view = mainView;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		calendar.setTimeInMillis(System.currentTimeMillis());
		int i = calendar.get(1);
		int j = calendar.get(2);
		int k = calendar.get(5);
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Midnight of today's UTC date, so the start of the range falls on a day boundary while
		// the end keeps the current time.
		calendar1.set(i, j, k, 0, 0, 0);
		calendar1.add(5, -30);
		ContentValues contentvalues = FolderKindColumns
				.queryFolderKindForAccount(
						view.getContentResolver(),
						new String[] { "filter" }, 2);

		boolean flag;
		// The same sentinel id is matched in startSearchService and isAllFoldersSelected; for it
		// the folder row lookup is skipped and the folder counts as synced.
		if (view.currentFolderId != 0xffffffffffffff9cL) {
			ContentValues contentvalues1 = com.rentebex.mail.provider.FolderHelper
					.queryFirstRow(
							view.getContentResolver(),
							2,
							new String[] {
									"folder_type",
									"auto_sync" },
							(new StringBuilder())
									.append("_id=").append(view.currentFolderId).toString(),
							null);
			if (contentvalues1 != null
					&& FolderHelper
							.isSyncableType(contentvalues1.getAsInteger(
									"folder_type").intValue())
					&& contentvalues1.getAsInteger("auto_sync").intValue() == 1) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			flag = true;
		}
		int l;
		if (contentvalues != null)
			l = contentvalues.getAsInteger("filter").intValue();
		else
			l = 2;
		// A folder that is not auto-synced keeps the plain 30-day range ending now.
		if (!flag) {
			startDate = calendar1.getTime();
			endDate = calendar.getTime();
			return;
		}
		// shift the default range back by the account's sync filter
		switch (l) {
		case 1:
			calendar.add(5, -1);
			calendar1.add(5, -1);
			break;

		case 2:
			calendar.add(5, -3);
			calendar1.add(5, -3);
			break;

		case 3:
			calendar.add(5, -7);
			calendar1.add(5, -7);
			break;

		case 4:
			calendar.add(5, -14);
			calendar1.add(5, -14);
			break;

		case 5:
			calendar.add(2, -1);
			calendar1.add(2, -1);
			break;
		}
		startDate = calendar1.getTime();
		endDate = calendar.getTime();
	}

	/**
	 * Changes endDate in place: on today it takes the current time of day, on any other day
	 * 23:59:59, so the whole last day is included.
	 */
	private void putSearchExtras(Intent intent, boolean flag) {
		intent.putExtra("SearchStartDate", startDate.getTime());
		Date date = new Date();
		// Date's getYear/getMonth/getDate read the default time zone, so "today" is decided in
		// local time.
		if (endDate.getYear() == date.getYear()
				&& endDate.getMonth() == date.getMonth()
				&& endDate.getDate() == date.getDate()) {
			endDate.setHours(date.getHours());
			endDate.setMinutes(date.getMinutes());
			endDate.setSeconds(date.getSeconds());
		} else {
			endDate.setHours(23);
			endDate.setMinutes(59);
			endDate.setSeconds(59);
		}
		intent.putExtra("SearchEndDate", UiUtils.toLocalTime(endDate).getTime());
		intent.putExtra("SearchNewText", flag);
		intent.putExtra("SearchStartIndex", startIndex);
		intent.putExtra("SearchEndIndex", endIndex);
	}

	private boolean isAllFoldersSelected() {
		long al[] = FolderHelper.getAutoSyncIds(
				mainView.getContentResolver(), 2, false);
		if (al != null) {
			int i = al.length;
			for (int j = 0; j < i; j++)
				if (al[j] == 0xffffffffffffff9cL)
					return true;

		}
		return false;
	}

	private void startSearchService(boolean flag) {
		MainView view = mainView;
		Intent intent = new Intent();
		long al[] = new long[1];
		long al1[];
		// When the sentinel folder is shown but not among the auto-sync ids, the search targets
		// the folder found by type 2 instead.
		if (mainView.currentFolderId == 0xffffffffffffff9cL && !isAllFoldersSelected()) {
			al1 = al;
			al[0] = com.rentebex.mail.provider.FolderHelper.findFolderIdByType(
					mainView.getContentResolver(), 2, 2);
		} else {
			al1 = al;
			al[0] = mainView.currentFolderId;
		}
		intent.putExtra("FolderRowIds", al1);
		intent.putExtra("SearchQuery", keyword);
		putSearchExtras(intent, flag);
		searchTask = SyncControllerService.requestSearch(view, intent);
	}

	final void loadPage(boolean flag) {
		hideMoreLayout();
		startSearchService(flag);
		mainView.messageQuery.scheduleQuery(400L, false, "doQuerySearch", false);
	}

	void onSearchCanceled(Intent intent) {
		// Reached only through cancellation; removes state 3 from the main view.
		MainView.removeMessage(mainView, 3);
	}

	void onSearchResult(Intent intent) {
		MainView mainview = mainView;
		// A result that arrives after the user left search mode (viewMode 3) is logged and
		// dropped.
		if (mainview.viewMode != 3) {
			Log.w(MainView.TAG, (new StringBuilder()).append(
					"searchView finished already.").toString());
			return;
		}
		MainView.dismissMessage(mainview, 3);
		// A pending search supersedes this result, so paging is reset and the "more" button
		// hidden.
		if (mainview.searchPending) {
			mainview.searchPending = false;
			MainView.dismissMessage(mainview, 4);
			hideMoreLayout();
			totalCount = -1;
		}
		if (searchType == 1) {
			totalCount = intent.getIntExtra("SearchTotalCount", -1);
			// Zero or missing totals show the empty-search placeholder.
			if (totalCount <= 0) {
				LinearLayout linearlayout = (LinearLayout) mainview.listContainer
						.findViewById(R.id.empty_search);
				linearlayout.setVisibility(0);
			}
			navDirection = 1;
		}
		updateViews(true);
		MainView.refreshTitle(mainview, null);
	}

	final void onOnlineSearchResult(Intent intent) {
		MainView mainview = mainView;
		if (mainview.viewMode != 3) {
			Log.w(MainView.TAG, (new StringBuilder()).append(
					"searchView finished already.").toString());
			return;
		}
		int i = intent.getIntExtra("StatusCode", -1);
		if (mainview.searchPending) {
			mainview.searchPending = false;
			MainView.dismissMessage(mainview, 4);
			// Status -99 while searching is still active falls back to local mode and reruns the
			// query after 1.2 s as "onOnlineSearchFailed".
			if (i == -99 && mainview.viewMode == 3 && !searching) {
				mainview.messageQuery.setOnlineMode(false);
				mainview.messageQuery.scheduleQuery(1200L,
						false, "onOnlineSearchFailed", false);
				hideMoreLayout();
				totalCount = -1;
			}
		} else {
			MainView.showSyncError(mainview, i);
			// Status 12 also ends paging.
			if (i == 12) {
				hideMoreLayout();
				totalCount = -1;
			}
		}
		MainView.refreshTitle(mainview, null);
		MainView.dismissMessage(mainview, 3);
		updateViews(true);
	}

	final void clearKeyword() {
		// Setting searching makes the next updateViews clear the list and hide the empty-search
		// view.
		searching = true;
		if (searchLayout != null) {
			EditText edittext = (EditText) searchLayout
					.findViewById(R.id.search_keyword_view);
			edittext.setText("");
		}
	}

	final void cancelSearch() {
		if (searchTask != null)
			searchTask.cancel();
	}

	/**
	 * Inflates the search bar from its ViewStub on first use and wires its listeners; later calls
	 * only show it and push the current dates into the pickers.
	 */
	private void showSearchLayout() {
		if (searchLayout != null) {
			searchLayout.setVisibility(0);
			startDatePicker.setDate(startDate);
			endDatePicker.setDate(endDate);
		} else {
			searchLayout = ((ViewStub) mainView
					.findViewById(R.id.search_layout_stub)).inflate();
			searchLayout.setVisibility(0);
			EditText edittext = (EditText) searchLayout
					.findViewById(R.id.search_keyword_view);
			edittext.setOnKeyListener(new SearchKeyListener(this, edittext));
			ImageButton imagebutton = (ImageButton) searchLayout
					.findViewById(R.id.search_button);
			imagebutton.setOnClickListener(new SearchSubmitClickListener(this,
					edittext));
			ImageButton imagebutton1 = (ImageButton) searchLayout
					.findViewById(R.id.down_button);
			imagebutton1.setOnClickListener(new NavDownClickListener(this));
			ImageButton imagebutton2 = (ImageButton) searchLayout
					.findViewById(R.id.up_button);
			imagebutton2.setOnClickListener(new NavUpClickListener(this));
			Button button = (Button) searchLayout.findViewById(R.id.start_date);
			Button button1 = (Button) searchLayout.findViewById(R.id.end_date);
			startDatePicker = new DatePickerClickListener(this, startDate);
			endDatePicker = new DatePickerClickListener(this, endDate);
			button.setOnClickListener(startDatePicker);
			button1.setOnClickListener(endDatePicker);
		}
	}

	private void showMoreLayout() {
		if (moreLayout != null) {
			moreLayout.setVisibility(0);
		} else {
			moreLayout = ((ViewStub) mainView
					.findViewById(R.id.more_layout_stub)).inflate();
			moreLayout.setVisibility(0);
			Button button = (Button) moreLayout.findViewById(R.id.more);
			button.setOnClickListener(new PageNextClickListener(this));
		}
	}

	final void hideMoreLayout() {
		if (moreLayout != null)
			moreLayout.setVisibility(8);
	}

	/**
	 * flag true shows the search UI, false restores the normal list with search and paging views
	 * hidden.
	 */
	void updateViews(boolean flag) {
		MainView mainview = mainView;
		LinearLayout linearlayout = (LinearLayout) mainview.listContainer
				.findViewById(R.id.empty_layout);
		LinearLayout linearlayout1 = (LinearLayout) mainview.listContainer
				.findViewById(R.id.empty_search);
		if (flag) {
			showSearchLayout();
			linearlayout.setVisibility(8);
			updateHint();
			if (searchType == 1) {
				updateNavButtons();
				updateDateText();
			} else {
				LinearLayout linearlayout2 = (LinearLayout) searchLayout
						.findViewById(R.id.search_date_layout);
				ImageButton imagebutton = (ImageButton) searchLayout
						.findViewById(R.id.up_button);
				ImageButton imagebutton1 = (ImageButton) searchLayout
						.findViewById(R.id.down_button);
				linearlayout2.setVisibility(8);
				imagebutton.setVisibility(8);
				imagebutton1.setVisibility(8);
			}
			if (searching) {
				mainview.resetList();
				linearlayout1.setVisibility(8);
				if (searchType == 1) {
					mainview.setTitle(R.string.online_search);
				} else {
					mainview.setTitle(R.string.local_search);
				}
				// While no search has run, paging and result views are left untouched.
				return;
			}
			if (searchType == 1) {
				// "More" shows only while results remain past endIndex; with totalCount -1 it
				// stays hidden.
				if (endIndex < totalCount - 1)
					showMoreLayout();
				else
					hideMoreLayout();
			}
		} else {
			linearlayout.setVisibility(0);
			linearlayout1.setVisibility(8);
			if (searchLayout != null)
				searchLayout.setVisibility(8);
			hideMoreLayout();
		}
	}

	void setSearchType(int i) {
		searchType = i;
		if (searchType == 1)
			navDirection = 0;
	}

	final void updateDateText() {
		MainView mainview = mainView;
		Button button = (Button) searchLayout.findViewById(R.id.start_date);
		Button button1 = (Button) searchLayout.findViewById(R.id.end_date);
		button.setText(mainview.dateFormat.format(startDate));
		button1.setText(mainview.dateFormat.format(endDate));
	}

	final void updateNavButtons() {
		LinearLayout linearlayout = (LinearLayout) searchLayout
				.findViewById(R.id.search_date_layout);
		ImageButton imagebutton = (ImageButton) searchLayout
				.findViewById(R.id.up_button);
		ImageButton imagebutton1 = (ImageButton) searchLayout
				.findViewById(R.id.down_button);
		// Direction 0 shows the date bar with the up button; any other value collapses it and
		// shows down.
		if (navDirection == 0) {
			imagebutton.setVisibility(0);
			imagebutton1.setVisibility(8);
			linearlayout.setVisibility(0);
		} else {
			imagebutton.setVisibility(8);
			imagebutton1.setVisibility(0);
			linearlayout.setVisibility(8);
		}
	}

	private void updateHint() {
		MainView mainview = mainView;
		EditText edittext = (EditText) searchLayout
				.findViewById(R.id.search_keyword_view);
		edittext.setHint(mainview.getString(R.string.search_hint,
				new Object[] { mainview.getFolderDisplayName() }));
	}

	final boolean isSearching() {
		return searching;
	}
}
