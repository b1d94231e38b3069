/*
 * Listens for phone-state changes and writes them into a CellScanner's fields: each new signal
 * strength goes into rssi as asu, and every cell change clears the cdma flag.
 */
package cn.jpush.android.cellinfo;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;

// Feeds the phone's signal strength and cell changes to a CellScanner.
final class CellStateListener extends PhoneStateListener {
  private final CellScanner scanner;

  CellStateListener(CellScanner scanner) {
    this.scanner = scanner;
  }

  @Override
  public void onSignalStrengthChanged(int asu) {
    scanner.rssi = asu;
  }

  @Override
  public void onCellLocationChanged(CellLocation location) {
    // The cell moved: the next read refreshes instead of keeping the CDMA cell read before.
    scanner.cdma = false;
  }
}
