package cn.jpush.android.cellinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import cn.jpush.android.service.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationScannerTest {

  static class Scanner extends LocationScanner {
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
    PushService.shutdownFlag = false;
    Scanner scanner = new Scanner(RuntimeEnvironment.getApplication());
    scanner.start();
    assertEquals(1, scanner.updates);
    assertTrue(PushService.shutdownFlag);
    assertNull(scanner.getCellJson());
    assertNull(scanner.getWifiJson());
    assertEquals("", scanner.getLocation());
    scanner.start();
    assertEquals(1, scanner.updates);
    scanner.stop();
    assertFalse(PushService.shutdownFlag);
    scanner.start();
    assertEquals(2, scanner.updates);
  }
}
