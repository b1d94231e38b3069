/*
 * Robolectric tests of LocationScanner, CellScanner and LocationHelper. They run first without any
 * granted permission, then with a wrapped context that grants every permission and returns one
 * chosen system service.
 */
package cn.jpush.android.cellinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import cn.jpush.android.service.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationScannerTest {

  static class Scanner extends LocationScanner {
    /**
     * Counts onLocationUpdate calls, which is the number of reports the scanner made.
     */
    int updates;

    Scanner(Application app) {
      super(app, "test", false, false);
    }

    @Override
    public void onLocationUpdate() {
      updates++;
    }
  }

  // The permissions it checks are its hidden names, which no test grants: it reports at once, with
  // no cell, wifi or location data, once per start until stopped.
  @Test
  public void startReportsWhatPermissionsAllowOncePerRun() {
    // The static flag is reset first because it outlives each test; start must set it and stop
    // must clear it.
    PushService.shutdownFlag = false;
    Scanner scanner = new Scanner(RuntimeEnvironment.getApplication());
    scanner.start();
    assertEquals(1, scanner.updates);
    assertTrue(PushService.shutdownFlag);
    assertNull(scanner.getCellJson());
    assertNull(scanner.getWifiJson());
    assertEquals("", scanner.getLocation());
    scanner.start();
    // A second start while running does not report again.
    assertEquals(1, scanner.updates);
    scanner.stop();
    assertFalse(PushService.shutdownFlag);
    scanner.start();
    // After stop, start reports again, so the count reaches 2.
    assertEquals(2, scanner.updates);
  }

  // A device that grants every permission and hands out the given service under any name.
  static Context device(String service) {
    Application app = RuntimeEnvironment.getApplication();
    return new ContextWrapper(app) {
      @Override
      public Object getSystemService(String name) {
        // Delegates to the real application, so the Robolectric shadow of that service is what the
        // code under test reads.
        return app.getSystemService(service);
      }

      @Override
      public int checkCallingOrSelfPermission(String permission) {
        return PackageManager.PERMISSION_GRANTED;
      }
    };
  }

  // Without the phone permission there is no cell; a CDMA cell read with no network operator yet
  // leaves the cell JSON without its record.
  @Test
  public void cellScannerGettersWithoutPermissionOrOperator() {
    CellScanner cells = new CellScanner(RuntimeEnvironment.getApplication());
    assertFalse(cells.isValid());
    assertNull(cells.getCdmaJson());
    // Even with no permission the cell JSON is built, with a length of 1.
    assertEquals(1, cells.getCellJson().length());

    TelephonyManager phone =
        RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
    // Shadows on the application's telephony service set up a CDMA phone with a cell but an empty
    // operator. device then hands that same service to the scanner, with every permission granted.
    shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
    CdmaCellLocation cdma = new CdmaCellLocation();
    cdma.setCellLocationData(12, 300, 400, 7, 8);
    shadowOf(phone).setCellLocation(cdma);
    shadowOf(phone).setNetworkOperator("");
    cells = new CellScanner(device(Context.TELEPHONY_SERVICE));
    // The scanner is valid once permission is granted, yet the length stays 1.
    assertTrue(cells.isValid());
    assertEquals(1, cells.getCellJson().length());
  }

  // With every location provider off, locating starts nothing and throws nothing.
  @Test
  public void locatingWithEveryProviderOff() {
    LocationManager manager =
        RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    // Turns off every provider the shadow knows before the helper is built.
    for (String provider : manager.getAllProviders()) {
      shadowOf(manager).setProviderEnabled(provider, false);
    }
    LocationHelper helper = new LocationHelper(device(Context.LOCATION_SERVICE));
    helper.startLocating();
    assertNull(helper.getLocationInfo());
    // Stopping after a start that began nothing must not throw either.
    helper.stopLocating();
  }
}
