/*
 * Polls one line's live bus data through a main-looper Handler. refresh sends a request, and each
 * reply, success or error, schedules the next refresh REFRESH_INTERVAL ms later, so the interval
 * runs from the last reply. The last answer is kept, so the stop filter can change and be redrawn
 * without a new request. stop ends the cycle by clearing the listener, which refresh checks first.
 */
package com.fenrerel.ecard.models;

import android.os.Handler;
import android.os.Looper;

import com.fenrerel.ecard.interfaces.IDoudouBus;
import com.fenrerel.interfaces.IRequestResult;
import com.fenrerel.models.LocalData;
import com.fenrerel.models.cache.CachePolicy;
import com.fenrerel.models.http.JsonTaskManager;
import com.fenrerel.models.http.ObjectJsonTask;
import com.fenrerel.utils.Alert;

import java.util.ArrayList;
import java.util.List;

/**
 * The real-time bus of one line from a start stop to an end stop: the server's stops of the line
 * in that direction with the buses at and coming to each, asked again every REFRESH_INTERVAL ms.
 */
public class DoudouBusModel implements IDoudouBus, IRequestResult<ECardModel.RealBusData> {

	public static final String REAL_BUS = "bus_api/real_bus";
	/** Where the real-time bus screen keeps its "only my bus" choice. */
	public static final String SHOW_MY_BUS = "show_my_bus";
	/**
	 * 20000 ms, so the feed is asked again 20 seconds after each answer or error, not on a fixed
	 * clock.
	 */
	public static final int REFRESH_INTERVAL = 20000;

	public interface IDoudouBusData {
		/** The server's answer, as it came. */
		void onReceiveData(ECardModel.RealBusData data);

		/** A request is on its way. */
		void onRefresStart();

		/** The stops to show, at the answer's time. */
		void onReceiveLiveData(String time, List<LineData> result);
	}

	/** One stop of the line. */
	public static class LineData {
		public String name;
		/** Buses at the stop. */
		public int ariveCount;
		/** Buses between the stop before and this one. */
		public int comeCount;
		/** 1 my start stop, 2 my end stop, 0 another. */
		public int type;
	}

	/**
	 * Bound to the main looper, so the timer runs refresh on the main thread whichever thread
	 * built the model.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String line;
	private final String start;
	private final String end;
	private IDoudouBusData listener;
	private boolean onlyMine;
	private ECardModel.RealBusData data;
	private ObjectJsonTask<ECardModel.RealBusData> task;

	private final Runnable timer = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	/**
	 * Starts the first request at once, so onRefresStart is called before the constructor returns.
	 */
	DoudouBusModel(String line, String start, String end, IDoudouBusData listener) {
		this.line = line;
		this.start = start;
		this.end = end;
		this.listener = listener;
		// The saved choice is read once; later changes come through setOnlyShowMyBus.
		onlyMine = LocalData.read().getBoolean(SHOW_MY_BUS, false);
		refresh();
	}

	@Override
	public void refresh() {
		// After stop the listener is null, so a timer or manual call does nothing.
		if (listener == null) {
			return;
		}
		// A manual refresh drops the pending timer, so only the new request's reply schedules the
		// next one.
		handler.removeCallbacks(timer);
		listener.onRefresStart();
		task = JsonTaskManager.getInstance().createObjectJsonTask(REAL_BUS, ECardModel.RealBusData.class,
				CachePolicy.CachePolity_NoCache);
		task.setListener(this);
		task.put("line", line).put("start", start).put("end", end).execute();
	}

	@Override
	public void onRequestSuccess(ECardModel.RealBusData result) {
		data = result;
		listener.onReceiveData(result);
		show();
		// Scheduling only after an answer keeps requests from piling up when the server is slow.
		handler.postDelayed(timer, REFRESH_INTERVAL);
	}

	@Override
	public void onRequestError(String errMsg, boolean isNetworkError) {
		Alert.showShortToast(errMsg);
		// An error is shown as a toast and the feed keeps polling.
		handler.postDelayed(timer, REFRESH_INTERVAL);
	}

	@Override
	public void setOnlyShowMyBus(boolean onlyMine) {
		this.onlyMine = onlyMine;
		// Without data yet, the choice is only stored and applies to the first answer.
		if (data != null && listener != null) {
			show();
		}
	}

	@Override
	public void stop() {
		handler.removeCallbacks(timer);
		listener = null;
		if (task != null) {
			task.destroy();
		}
	}

	private void show() {
		List<LineData> list = new ArrayList<LineData>();
		for (int i = 0; i < data.stops.size(); i++) {
			// data.start and data.end are inclusive indices into stops: with start 2 and end 5,
			// only stops 2 to 5 are listed when onlyMine is set.
			if (!onlyMine || (i >= data.start && i <= data.end)) {
				list.add(data.stops.get(i));
			}
		}
		// The list holds the same LineData objects as data, not copies.
		listener.onReceiveLiveData(data.time, list);
	}
}
