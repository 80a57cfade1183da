/*
 * Drives message search in the main list in two modes. searchType 1 sends an online request
 * through SyncControllerService and pages the results, while any other type runs a local query
 * with a keyword clause. startSearch or loadPage begin a search, and the service reports back
 * through onSearchResult, onOnlineSearchResult or onSearchCanceled. updateViews then rebuilds the
 * search bar, date row, navigation buttons and More button from the shared state fields.
 * initDateRange must set startDate and endDate before an online search, since putSearchExtras
 * reads both without null checks.
 */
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

	/**
	 * Search text, sent as SearchQuery online or turned into a selection clause for local search.
	 */
	String keyword;
	int searchType;
	/**
	 * Zero-based result window. startSearch resets it to 0 through 24, and the More check treats
	 * endIndex as the last index shown.
	 */
	int startIndex;
	int endIndex;
	/**
	 * -1 means the total is unknown; online results set it from SearchTotalCount.
	 */
	int totalCount;
	/**
	 * 0 shows the up button and date row; 1 shows only the down button.
	 */
	int navDirection;
	/**
	 * True while no search has started: it is set at construction and by clearKeyword, and
	 * startSearch clears it. While true, updateViews shows an empty list titled by mode.
	 */
	boolean searching;
	View searchLayout = null;
	View moreLayout = null;

	MailSearchController(MainView view, MainView view1) {
		mainView = view;
		searching = true;
	}

	/**
	 * In online mode without a network it only shows a toast. Otherwise it resets the page to 0
	 * through 24 with an unknown total, clears the list, starts the service and schedules the
	 * doQuerySearch query 400 ms later. Local mode switches the query offline, sets a selection
	 * starting with " AND " plus the keyword clause and shows the empty-search view at once.
	 */
	final void startSearch() {
		searching = false;
		if (searchType == 1) {
			if (!UiUtils.isNetworkAvailable(mainView)) {
				Toast.makeText(mainView, mainView.getString(R.string.error_network_disconnect), Toast.LENGTH_SHORT).show();
			} else {
				mainView.messageQuery.setSelection(mainView.getSearchSelection());
				startIndex = 0;
				endIndex = 24;
				totalCount = -1;
				mainView.resetList();
				hideMoreLayout();
				startSearchService(true);
				mainView.messageQuery
						.scheduleQuery(400L, false,
								"doQuerySearch", false);
			}
		} else {
			mainView.messageQuery.setOnlineMode(false);
			mainView.messageQuery.setSelection((new StringBuilder())
					.append(" AND ").append(
							UiUtils.buildMessageSearchClause(keyword))
					.toString());

			mainView.messageQuery.scheduleQuery(400L, true,
					"doQuerySearch", false);

			LinearLayout emptySearch = (LinearLayout) mainView.listContainer
					.findViewById(R.id.empty_search);
			emptySearch.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Default range runs from midnight UTC thirty days before today up to the current time.
	 */
	final void initDateRange() {
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		endCalendar.setTimeInMillis(System.currentTimeMillis());
		int year = endCalendar.get(Calendar.YEAR);
		int month = endCalendar.get(Calendar.MONTH);
		int day = endCalendar.get(Calendar.DATE);
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		startCalendar.set(year, month, day, 0, 0, 0);
		startCalendar.add(Calendar.DATE, -30);
		ContentValues folderKind = FolderKindColumns
				.queryFolderKindForAccount(
						mainView.getContentResolver(),
						new String[] { "filter" }, 2);

		boolean autoSynced;
		// The special folder id 0xffffffffffffff9c counts as auto-synced. Other folders qualify
		// only if their type is syncable and auto_sync is 1, and a missing folder row counts as
		// not synced.
		if (mainView.currentFolderId != 0xffffffffffffff9cL) {
			ContentValues folder = com.rentebex.mail.provider.FolderHelper
					.queryFirstRow(
							mainView.getContentResolver(),
							2,
							new String[] {
									"folder_type",
									"auto_sync" },
							(new StringBuilder())
									.append("_id=").append(mainView.currentFolderId).toString(),
							null);
			if (folder != null
					&& FolderHelper
							.isSyncableType(folder.getAsInteger(
									"folder_type").intValue())
					&& folder.getAsInteger("auto_sync").intValue() == 1) {
				autoSynced = true;
			} else {
				autoSynced = false;
			}
		} else {
			autoSynced = true;
		}
		int filter;
		// Without a folder-kind row the filter defaults to 2, which shifts the range by three
		// days.
		if (folderKind != null)
			filter = folderKind.getAsInteger("filter").intValue();
		else
			filter = 2;
		// Folders that are not auto-synced keep the unshifted thirty-day range.
		if (!autoSynced) {
			startDate = startCalendar.getTime();
			endDate = endCalendar.getTime();
			return;
		}
		// shift the default range back by the account's sync filter
		switch (filter) {
		// Filter values outside 1 to 5 leave both ends in place. With filter 3 the range becomes
		// midnight 37 days ago through the current time minus 7 days.
		case 1:
			endCalendar.add(Calendar.DATE, -1);
			startCalendar.add(Calendar.DATE, -1);
			break;

		case 2:
			endCalendar.add(Calendar.DATE, -3);
			startCalendar.add(Calendar.DATE, -3);
			break;

		case 3:
			endCalendar.add(Calendar.DATE, -7);
			startCalendar.add(Calendar.DATE, -7);
			break;

		case 4:
			endCalendar.add(Calendar.DATE, -14);
			startCalendar.add(Calendar.DATE, -14);
			break;

		case 5:
			endCalendar.add(Calendar.MONTH, -1);
			startCalendar.add(Calendar.MONTH, -1);
			break;
		}
		startDate = startCalendar.getTime();
		endDate = endCalendar.getTime();
	}

	/**
	 * Changes endDate in place. If endDate falls on today's local date, its time becomes the
	 * current time; any other day is stretched to 23:59:59. The start is sent as raw millis and
	 * the end after UiUtils.toLocalTime, followed by the current index window.
	 */
	private void putSearchExtras(Intent intent, boolean newText) {
		intent.putExtra("SearchStartDate", startDate.getTime());
		Date now = new Date();
		if (endDate.getYear() == now.getYear()
				&& endDate.getMonth() == now.getMonth()
				&& endDate.getDate() == now.getDate()) {
			endDate.setHours(now.getHours());
			endDate.setMinutes(now.getMinutes());
			endDate.setSeconds(now.getSeconds());
		} else {
			endDate.setHours(23);
			endDate.setMinutes(59);
			endDate.setSeconds(59);
		}
		intent.putExtra("SearchEndDate", UiUtils.toLocalTime(endDate).getTime());
		intent.putExtra("SearchNewText", newText);
		intent.putExtra("SearchStartIndex", startIndex);
		intent.putExtra("SearchEndIndex", endIndex);
	}

	/**
	 * True when the auto-sync folder ids include the special id 0xffffffffffffff9c; a null id
	 * array gives false.
	 */
	private boolean isAllFoldersSelected() {
		long ids[] = FolderHelper.getAutoSyncIds(
				mainView.getContentResolver(), 2, false);
		if (ids != null) {
			int count = ids.length;
			for (int j = 0; j < count; j++)
				if (ids[j] == 0xffffffffffffff9cL)
					return true;

		}
		return false;
	}

	/**
	 * Searches a single folder. This is the current folder, except when the special id is current
	 * but not among the auto-sync ids, in which case findFolderIdByType resolves one. The returned
	 * task is kept so cancelSearch can stop it.
	 */
	private void startSearchService(boolean newText) {
		Intent intent = new Intent();
		long folderRowIds[] = new long[1];
		if (mainView.currentFolderId == 0xffffffffffffff9cL && !isAllFoldersSelected()) {
			folderRowIds[0] = com.rentebex.mail.provider.FolderHelper.findFolderIdByType(
					mainView.getContentResolver(), 2, 2);
		} else {
			folderRowIds[0] = mainView.currentFolderId;
		}
		intent.putExtra("FolderRowIds", folderRowIds);
		intent.putExtra("SearchQuery", keyword);
		putSearchExtras(intent, newText);
		searchTask = SyncControllerService.requestSearch(mainView, intent);
	}

	/**
	 * Requests results for whatever startIndex and endIndex hold at call time, hiding More until
	 * results arrive, then schedules the list query.
	 */
	final void loadPage(boolean newText) {
		hideMoreLayout();
		startSearchService(newText);
		mainView.messageQuery.scheduleQuery(400L, false, "doQuerySearch", false);
	}

	/**
	 * Only removes pending message 3; all search state stays as it was.
	 */
	void onSearchCanceled(Intent intent) {
		MainView.removeMessage(mainView, 3);
	}

	/**
	 * Ignored once the view has left mode 3. A pending search is cleared along with message 4, the
	 * More button and the total. For online searches the total comes from SearchTotalCount, the
	 * empty view shows when it is 0 or missing, and navigation switches to the down button.
	 */
	void onSearchResult(Intent intent) {
		if (mainView.viewMode != 3) {
			Log.w(MainView.TAG, "searchView finished already.");
			return;
		}
		MainView.dismissMessage(mainView, 3);
		if (mainView.searchPending) {
			mainView.searchPending = false;
			MainView.dismissMessage(mainView, 4);
			hideMoreLayout();
			totalCount = -1;
		}
		if (searchType == 1) {
			totalCount = intent.getIntExtra("SearchTotalCount", -1);
			if (totalCount <= 0) {
				LinearLayout emptySearch = (LinearLayout) mainView.listContainer
						.findViewById(R.id.empty_search);
				emptySearch.setVisibility(View.VISIBLE);
			}
			navDirection = 1;
		}
		updateViews(true);
		MainView.refreshTitle(mainView, null);
	}

	final void onOnlineSearchResult(Intent intent) {
		if (mainView.viewMode != 3) {
			Log.w(MainView.TAG, "searchView finished already.");
			return;
		}
		int status = intent.getIntExtra("StatusCode", -1);
		if (mainView.searchPending) {
			mainView.searchPending = false;
			MainView.dismissMessage(mainView, 4);
			// Status -99 while still in mode 3 with a search started switches to offline mode and
			// schedules onOnlineSearchFailed after 1200 ms.
			if (status == -99 && mainView.viewMode == 3 && !searching) {
				mainView.messageQuery.setOnlineMode(false);
				mainView.messageQuery.scheduleQuery(1200L,
						false, "onOnlineSearchFailed", false);
				hideMoreLayout();
				totalCount = -1;
			}
		} else {
			// Without a pending search the status is reported through showSyncError, and status 12
			// also clears the paging state.
			MainView.showSyncError(mainView, status);
			if (status == 12) {
				hideMoreLayout();
				totalCount = -1;
			}
		}
		MainView.refreshTitle(mainView, null);
		MainView.dismissMessage(mainView, 3);
		updateViews(true);
	}

	/**
	 * Marks the state as not searched and empties the keyword box if the search bar exists.
	 */
	final void clearKeyword() {
		searching = true;
		if (searchLayout != null) {
			EditText keywordView = (EditText) searchLayout
					.findViewById(R.id.search_keyword_view);
			keywordView.setText("");
		}
	}

	final void cancelSearch() {
		if (searchTask != null)
			searchTask.cancel();
	}

	/**
	 * Inflates the stub once and wires the keyword, submit, up, down and date buttons. Later calls
	 * re-show the bar and push the current dates into the pickers, because initDateRange assigns
	 * new Date objects each time it runs.
	 */
	private void showSearchLayout() {
		if (searchLayout != null) {
			searchLayout.setVisibility(View.VISIBLE);
			startDatePicker.setDate(startDate);
			endDatePicker.setDate(endDate);
		} else {
			searchLayout = ((ViewStub) mainView
					.findViewById(R.id.search_layout_stub)).inflate();
			searchLayout.setVisibility(View.VISIBLE);
			EditText keywordView = (EditText) searchLayout
					.findViewById(R.id.search_keyword_view);
			keywordView.setOnKeyListener(new SearchKeyListener(this, keywordView));
			ImageButton searchButton = (ImageButton) searchLayout
					.findViewById(R.id.search_button);
			searchButton.setOnClickListener(new SearchSubmitClickListener(this,
					keywordView));
			ImageButton downButton = (ImageButton) searchLayout
					.findViewById(R.id.down_button);
			downButton.setOnClickListener(new NavDownClickListener(this));
			ImageButton upButton = (ImageButton) searchLayout
					.findViewById(R.id.up_button);
			upButton.setOnClickListener(new NavUpClickListener(this));
			Button startDateButton = (Button) searchLayout.findViewById(R.id.start_date);
			Button endDateButton = (Button) searchLayout.findViewById(R.id.end_date);
			startDatePicker = new DatePickerClickListener(this, startDate);
			endDatePicker = new DatePickerClickListener(this, endDate);
			startDateButton.setOnClickListener(startDatePicker);
			endDateButton.setOnClickListener(endDatePicker);
		}
	}

	/**
	 * Inflates the More stub on first use; its button is handled by PageNextClickListener.
	 */
	private void showMoreLayout() {
		if (moreLayout != null) {
			moreLayout.setVisibility(View.VISIBLE);
		} else {
			moreLayout = ((ViewStub) mainView
					.findViewById(R.id.more_layout_stub)).inflate();
			moreLayout.setVisibility(View.VISIBLE);
			Button moreButton = (Button) moreLayout.findViewById(R.id.more);
			moreButton.setOnClickListener(new PageNextClickListener(this));
		}
	}

	final void hideMoreLayout() {
		if (moreLayout != null)
			moreLayout.setVisibility(View.GONE);
	}

	/**
	 * showSearch true shows the search UI, false restores the normal list with search and paging
	 * views hidden.
	 */
	void updateViews(boolean showSearch) {
		LinearLayout emptyLayout = (LinearLayout) mainView.listContainer
				.findViewById(R.id.empty_layout);
		LinearLayout emptySearch = (LinearLayout) mainView.listContainer
				.findViewById(R.id.empty_search);
		if (showSearch) {
			// updateHint, updateNavButtons and updateDateText all read searchLayout, so
			// showSearchLayout must run before them.
			showSearchLayout();
			emptyLayout.setVisibility(View.GONE);
			updateHint();
			if (searchType == 1) {
				updateNavButtons();
				updateDateText();
			} else {
				LinearLayout dateLayout = (LinearLayout) searchLayout
						.findViewById(R.id.search_date_layout);
				ImageButton upButton = (ImageButton) searchLayout
						.findViewById(R.id.up_button);
				ImageButton downButton = (ImageButton) searchLayout
						.findViewById(R.id.down_button);
				dateLayout.setVisibility(View.GONE);
				upButton.setVisibility(View.GONE);
				downButton.setVisibility(View.GONE);
			}
			// Before a search has started, the list is cleared and titled by mode, and the More
			// check is skipped.
			if (searching) {
				mainView.resetList();
				emptySearch.setVisibility(View.GONE);
				if (searchType == 1) {
					mainView.setTitle(R.string.online_search);
				} else {
					mainView.setTitle(R.string.local_search);
				}
				return;
			}
			// More appears only while results remain. With endIndex 24 and 60 results it shows,
			// since 24 < 59; with 25 results or an unknown total of -1 it is hidden.
			if (searchType == 1) {
				if (endIndex < totalCount - 1)
					showMoreLayout();
				else
					hideMoreLayout();
			}
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			emptySearch.setVisibility(View.GONE);
			if (searchLayout != null)
				searchLayout.setVisibility(View.GONE);
			hideMoreLayout();
		}
	}

	/**
	 * Choosing online mode resets navigation to the up button and date row.
	 */
	void setSearchType(int type) {
		searchType = type;
		if (searchType == 1)
			navDirection = 0;
	}

	/**
	 * Requires searchLayout to be inflated and both dates to be set.
	 */
	final void updateDateText() {
		Button startDateButton = (Button) searchLayout.findViewById(R.id.start_date);
		Button endDateButton = (Button) searchLayout.findViewById(R.id.end_date);
		startDateButton.setText(mainView.dateFormat.format(startDate));
		endDateButton.setText(mainView.dateFormat.format(endDate));
	}

	final void updateNavButtons() {
		LinearLayout dateLayout = (LinearLayout) searchLayout
				.findViewById(R.id.search_date_layout);
		ImageButton upButton = (ImageButton) searchLayout
				.findViewById(R.id.up_button);
		ImageButton downButton = (ImageButton) searchLayout
				.findViewById(R.id.down_button);
		// navDirection is 0 after setSearchType(1) and 1 after online results arrive in
		// onSearchResult.
		if (navDirection == 0) {
			upButton.setVisibility(View.VISIBLE);
			downButton.setVisibility(View.GONE);
			dateLayout.setVisibility(View.VISIBLE);
		} else {
			upButton.setVisibility(View.GONE);
			downButton.setVisibility(View.VISIBLE);
			dateLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The hint names the current folder through getFolderDisplayName.
	 */
	private void updateHint() {
		EditText keywordView = (EditText) searchLayout
				.findViewById(R.id.search_keyword_view);
		keywordView.setHint(mainView.getString(R.string.search_hint,
				new Object[] { mainView.getFolderDisplayName() }));
	}

	/**
	 * True while no search has run since construction or the last clearKeyword.
	 */
	final boolean isSearching() {
		return searching;
	}
}
