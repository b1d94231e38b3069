/*
 * Opens the outlets screen and checks that the service-point kind starts ExamPointActivity and the
 * recharge kind starts MapActivity. It then checks MapActivity against TestServer: the title,
 * three list rows, three markers in the same order, and a row click centring the map on its
 * outlet. The device location is pinned through RoutePlanActivityTest.locateAt before anything
 * starts. The last step checks that destroying LocationService removes its sensor listener.
 */
package com.fenrerel.ecard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.fenrerel.baidumaplib.models.LocationService;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.ui.activity.exam.ExamPointActivity;
import com.fenrerel.ecard.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ecard.server.EcardServer;

/**
 * The recharge outlets (type 1) from the backend stand-in, on the map and in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	@Before
	public void setUp() throws Exception {
		// Pinned before any activity exists, so locating during setup uses this point.
		RoutePlanActivityTest.locateAt(24.4965, 118.1);
		TestServer.start();
	}

	@After
	public void tearDown() {
		EcardServer.stop();
	}

	@Test
	public void anOutletKindOpensTheMapOfItsPoints() throws Exception {
		OutletsActivity outlets = Robolectric.buildActivity(OutletsActivity.class).setup().get();
		outlets.findViewById(R.id.ecard_service_point).performClick();
		assertEquals(ExamPointActivity.class.getName(), shadowOf(outlets).getNextStartedActivity().getComponent().getClassName());
		outlets.findViewById(R.id.ecard_info_recharge).performClick();
		Intent intent = shadowOf(outlets).getNextStartedActivity();
		MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id._list_view);
		// Outlets arrive asynchronously, so the row count is awaited before anything is asserted.
		TestServer.await(() -> list.getCount() > 0);
		assertEquals("充值网点", ((TextView) activity.findViewById(R.id._title_text)).getText().toString());
		assertEquals(3, list.getCount());
		assertEquals("湖滨充值点", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.map_info_name)).getText().toString());
		// The map view is the first child added to the container, which is how its BaiduMap is
		// reached.
		BaiduMap map = ((MapView) ((ViewGroup) activity.findViewById(R.id._container)).getChildAt(0)).getMap();
		assertEquals(3, map.getMarkers().size());
		// Marker index 2 holds the third outlet, so markers are added in the same order as the
		// list rows.
		assertEquals("SM广场充值点", map.getMarkers().get(2).getTitle());

		// Clicking row 1 moves the map's centre to that outlet's longitude, compared within 1e-6.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(118.1379, map.getMapStatus().target.longitude, 1e-6);

		// the location service destroyed while it locates stops its updates and the compass
		LocationService service = (LocationService) LocationService.getInstance();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// While it locates, the service is registered with the sensor manager for the compass.
		assertTrue(shadowOf(sensors).hasListener(service));
		service.destroy();
		assertFalse(shadowOf(sensors).hasListener(service));
	}
}
