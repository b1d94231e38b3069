/*
 * Drives the route planning screen through Robolectric, from a fixed device position to a fixed
 * destination, against the route results the map SDK returns in this test setup. setUp places the
 * device with locateAt, captures the extras MapUtil.openRoutePlanActivity would send, builds the
 * screen with them and idles the main looper. The tests then read the bus, car and walking tabs
 * through list, open a route's map fragment and its step pager, and swap the ends. Every click
 * that starts a search or a fragment change is followed by idle, because the results and the
 * fragment only appear once the looper runs.
 */
package com.fenrerel.ecard.ui.activity;

import static com.fenrerel.ecard.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.fenrerel.baidumaplib.models.LocationService;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.utils.MapUtil;
import com.fenrerel.widget.TabPaneView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * From my position (beside 1路's 西港站) to a point beside its 海湾站: bus, car and walking routes,
 * a route on the map with its step pager, and the ends swapped.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanActivityTest {

	/**
	 * Screen under test, built fresh by setUp for each test and rebuilt by
	 * closedOrSwappedBeforeTheFirstFix.
	 */
	RoutePlanActivity activity;

	/** Sets the device's position and makes the location SDK use it. */
	static void locateAt(double lat, double lng) {
		// Both the shadow LocationManager fix and the LocationService reset act on the application
		// context, so every screen built afterwards sees the same position.
		Application app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// destroy comes before setContext, so whatever the shared LocationService instance held
		// from an earlier test is dropped before it takes this application.
		LocationService service = (LocationService) LocationService.getInstance();
		service.destroy();
		service.setContext(app);
	}

	/**
	 * Runs main-looper tasks due within the next 500 ms, which is enough here for searches, result
	 * callbacks and fragment transactions to finish.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Before
	public void setUp() {
		// Origin and destination share latitude 24.4965 and lie at longitudes 118.1 and 118.2; the
		// map checks below depend on these numbers.
		locateAt(24.4965, 118.1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoutePlanActivity.class);
		// The helper is started from a plain activity and only its extras are kept, so the screen
		// is built with exactly the data the app's own entry point sends.
		MapUtil.openRoutePlanActivity(Robolectric.setupActivity(android.app.Activity.class), "海湾公园", 24.4965, 118.2);
		intent.putExtras(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras());
		// setup drives create, start and resume, so the first bus search has already been issued
		// when idle runs.
		activity = Robolectric.buildActivity(RoutePlanActivity.class, intent).setup().get();
		idle();
	}

	/**
	 * Tab 0 holds the bus routes, 1 the car routes and 2 the walking routes; each page comes from
	 * the TabPaneView's adapter and wraps its own ListView.
	 */
	ListView list(int tab) {
		TabPaneView pane = (TabPaneView) activity.findViewById(com.fenrerel.widget.R.id._tab_pane_view);
		return (ListView) pane.getAdapter().getView(tab).findViewById(com.fenrerel.widget.R.id._wrapped_list_view);
	}

	@Test
	public void transitRouteOnTheMapWithItsSteps() {
		ListView list = list(0);
		// Rows are built fresh with a null convertView, so each getView call returns a new row
		// bound to the item.
		assertEquals("1路", text(list.getAdapter().getView(0, null, list), R.id.route_title));
		TransitRouteLine route = (TransitRouteLine) list.getAdapter().getItem(0);
		// Duration is in seconds and divided with integer division, so a 1530 s route reads "25分钟
		// | " followed by the rest of the detail.
		assertTrue(text(list.getAdapter().getView(0, null, list), R.id.route_detail)
				.startsWith(route.getDuration() / 60 + "分钟 | "));

		// its steps in the bus detail
		list.getAdapter().getView(0, null, list).findViewById(R.id.route).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		RouteBusDetailActivity steps = Robolectric.buildActivity(RouteBusDetailActivity.class, detail).setup().get();
		// The detail lists three steps, the same count the map's pager shows for this route below.
		assertEquals(3, ((ListView) steps.findViewById(R.id._list_view)).getCount());
		assertEquals("1路", text(steps, R.id.route_title));

		// the bus step opens on the map, framed, and its page offers its real-time bus
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		// The map is a fragment placed in _container; its absence after back is what the later
		// assertNull checks.
		View map = activity.getSupportFragmentManager().findFragmentById(R.id._container).getView();
		ViewPager pager = (ViewPager) map.findViewById(R.id._view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// _next moves the pager one page on, from the first step to the second.
		map.findViewById(com.fenrerel.widget.R.id._next).performClick();
		idle();
		assertEquals(1, pager.getCurrentItem());
		MapView mapView = (MapView) ((ViewGroup) map.findViewById(R.id._container)).getChildAt(0);
		// 118.15 is halfway between 118.1 and 118.2, so the map is centred on the framed bus step
		// that runs between the two stations.
		assertEquals(118.15, mapView.getMap().getMapStatus().target.longitude, 1e-6);
		View page = null;
		// The pager's children are not guaranteed to be in page order, so the second page is found
		// by its "2/3" title rather than by index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if ("2/3".equals(text(pager.getChildAt(i), R.id.route_title))) {
				page = pager.getChildAt(i);
			}
		}
		assertEquals("实时公交", text(page, R.id.nav));
		page.findViewById(R.id.nav).performClick();
		// The real-time bus screen receives the line name and both station names as string extras.
		Intent real = shadowOf(activity).getNextStartedActivity();
		assertEquals("1路", real.getStringExtra("line"));
		assertEquals("西港站", real.getStringExtra("start"));
		assertEquals("海湾站", real.getStringExtra("end"));

		// back takes the map off
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertNull(activity.getSupportFragmentManager().findFragmentById(R.id._container));

		// the second route opens on its own first step, not on its second
		TransitRouteLine second = (TransitRouteLine) list.getAdapter().getItem(1);
		// The map was last left on page 1, so opening the second route checks that the pager and
		// the framing restart at that route's first step.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		idle();
		map = activity.getSupportFragmentManager().findFragmentById(R.id._container).getView();
		assertEquals(0, ((ViewPager) map.findViewById(R.id._view_pager)).getCurrentItem());
		mapView = (MapView) ((ViewGroup) map.findViewById(R.id._container)).getChildAt(0);
		// The expected centre is computed the way the screen frames a step: the bounds of every
		// waypoint of the route's first step.
		LatLngBounds.Builder first = new LatLngBounds.Builder();
		for (LatLng point : second.getAllStep().get(0).getWayPoints()) {
			first.include(point);
		}
		assertEquals(first.build().getCenter().longitude, mapView.getMap().getMapStatus().target.longitude, 1e-6);
	}

	@Test
	public void drivingAndWalkingRoutes() {
		// Choosing the car type starts a driving search whose rows appear in tab 1.
		activity.findViewById(R.id.route_type_car).performClick();
		idle();
		ListView list = list(1);
		DrivingRouteLine drive = (DrivingRouteLine) list.getAdapter().getItem(0);
		View row = list.getAdapter().getView(0, null, list);
		// Time uses the same seconds-to-minutes integer division as the bus rows, and distance
		// goes through MapUtil.getDistance, so the row must match that helper's formatting.
		assertEquals(drive.getDuration() / 60 + "分钟", text(row, R.id.route_time));
		assertEquals(MapUtil.getDistance(drive.getDistance()), text(row, R.id.route_distance));

		activity.findViewById(R.id.route_type_foot).performClick();
		idle();
		list = list(2);
		WalkingRouteLine walk = (WalkingRouteLine) list.getAdapter().getItem(0);
		assertEquals("10.1公里", text(list.getAdapter().getView(0, null, list), R.id.route_distance));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		View map = activity.getSupportFragmentManager().findFragmentById(R.id._container).getView();
		ViewPager pager = (ViewPager) map.findViewById(R.id._view_pager);
		// The walking map shows one pager page per step, with the first page carrying the first
		// step's instructions.
		assertEquals(walk.getAllStep().size(), pager.getAdapter().getCount());
		assertEquals(walk.getAllStep().get(0).getInstructions(), text(pager.getChildAt(0), R.id._text_view));
	}

	@Test
	public void swappingTheEnds() {
		// back on the bus tab after the walking one, the swap searches buses again
		activity.findViewById(R.id.route_type_foot).performClick();
		idle();
		activity.findViewById(R.id.route_type_bus).performClick();
		// No idle between choosing bus and swapping, so the swap runs before the bus search for
		// the old ends has delivered.
		activity.findViewById(R.id.route_switch).performClick();
		idle();
		// After the swap the destination name is the start and the device position is the end.
		assertEquals("海湾公园", text(activity, R.id.route_start));
		assertEquals("我的位置", text(activity, R.id.route_end));
		ListView list = list(0);
		TransitRouteLine route = (TransitRouteLine) list.getAdapter().getItem(0);
		// The bus step of the first route now boards at 海湾站 and leaves at 西港站, the reverse of the
		// unswapped route.
		assertEquals("海湾站", route.getAllStep().get(1).getEntrace().getTitle());
		assertEquals("西港站", route.getAllStep().get(1).getExit().getTitle());
		assertEquals(2, list.getAdapter().getCount());
	}

	/** Screens opened before the first fix: one closed, one with its ends swapped; the fix comes later. */
	@Test
	public void closedOrSwappedBeforeTheFirstFix() {
		// The current fix is saved so it can be withheld while a screen starts and then handed
		// back.
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
		Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		// This screen is destroyed before any fix arrives; there is no assertion here, so the
		// first part passes as long as the fix delivered after destroy throws nothing.
		Robolectric.buildActivity(RoutePlanActivity.class, activity.getIntent()).setup().pause().stop().destroy();
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// One second lets the delayed fix reach the destroyed screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		// The second screen starts without a fix and is swapped at once, so the pending search
		// must use the swapped ends when the fix comes.
		activity = Robolectric.buildActivity(RoutePlanActivity.class, activity.getIntent()).setup().get();
		activity.findViewById(R.id.route_switch).performClick();
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("海湾公园", text(activity, R.id.route_start));
		assertEquals("海湾站", ((TransitRouteLine) list(0).getAdapter().getItem(0)).getAllStep().get(1).getEntrace().getTitle());
	}
}
