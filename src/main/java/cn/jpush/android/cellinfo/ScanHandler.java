/*
 * Runs a LocationScanner's timed cell-sampling cycle as handler messages, and acts only while the
 * scanner's handler field still points to this instance. Message 1 resets the best sample and
 * message 2 continues sampling. While the scanner is in state 2, each sample keeps the cell JSON
 * with the highest quality and reschedules message 2 after 600 ms. Message 5 ends the cycle: it
 * cancels pending 2 and 10 messages, sets state 3 and passes the best cells, plus Wi-Fi JSON when
 * Wi-Fi is on, to the scanner. Message 10, in state 1, checks whether the cells have changed and
 * may request a new scan.
 */
package cn.jpush.android.cellinfo;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

final class ScanHandler extends Handler {
    private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
    /**
     * Must be assigned before any message arrives, because handleMessage dereferences it without a
     * check.
     */
    LocationScanner scanner;
    /**
     * Best sample of the current cycle. Message 1 resets it, message 2 updates it and message 5
     * reads it.
     */
    private float bestQuality;
    private JSONArray bestCells;

    ScanHandler() {
    }

    // Reverses the XOR mask applied to this class's string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 108;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
        }
        return new String(chars).intern();
    }

    @Override
    public final void handleMessage(Message message) {
        // Messages still queued on a handler that the scanner has replaced are ignored.
        if (this.scanner.handler == this) {
            int count;
            switch (message.what) {
                case 1:
                    this.bestCells = null;
                    // Float.MIN_VALUE is the smallest positive float, not the most negative one,
                    // so a sample with quality zero or below never becomes the best.
                    this.bestQuality = Float.MIN_VALUE;
                    break;
                case 2:
                    break;
                case 5:
                    // Only a cycle still in state 2 is finished; a repeated 5 after the state has
                    // become 3 does nothing.
                    if (this.scanner.state != 2) {
                        return;
                    }
                    // Cancelling 2 stops the 600 ms resampling loop, and cancelling 10 stops
                    // pending cell checks.
                    removeMessages(2);
                    removeMessages(10);
                    this.scanner.state = 3;
                    if (this.scanner.cellScanner.isGsm()) {
                        this.scanner.cellScanner.getNeighbourCellIds();
                    }
                    this.scanner.cellScanner.getBaseStationId();
                    JSONArray[] results = new JSONArray[2];
                    results[0] = this.bestCells;
                    if (this.scanner.wifiHelper.isWifiEnabled()) {
                        results[1] = this.scanner.wifiHelper.getWifiJson();
                    }
                    // When no sample with positive quality was found, no cell info is passed to
                    // the scanner.
                    if (this.bestCells != null) {
                        new StringBuilder(STRINGS[3]).append(this.bestCells.toString()).toString();
                        Logger.debug();
                        this.scanner.setCellInfo(this.bestCells);
                    }
                    if (results[1] != null) {
                        new StringBuilder(STRINGS[2]).append(results[1].toString()).toString();
                        Logger.debug();
                        this.scanner.setWifiInfo(results[1]);
                    }
                    this.scanner.showDebugToast(STRINGS[0]);
                    return;
                case 10:
                    // Cell checks run only in state 1 while no scan is in progress;
                    // WifiScanReceiver clears scanning.
                    if (this.scanner.state != 1 || this.scanner.scanning) {
                        return;
                    }
                    if (this.scanner.cellScanner.isGsm()) {
                        // Without stored cell ids there is nothing to compare against, so no scan
                        // is requested.
                        if (this.scanner.cellIds == null || this.scanner.cellIds.length == 0) {
                            return;
                        }
                        int[] neighbourCellIds = this.scanner.cellScanner.getNeighbourCellIds();
                        if (neighbourCellIds == null || neighbourCellIds.length == 0) {
                            this.scanner.requestScan();
                            return;
                        } else if (this.scanner.cellIds[0] != neighbourCellIds[0]) {
                            this.scanner.showDebugToast(STRINGS[1]);
                            this.scanner.requestScan();
                            return;
                        } else {
                            // Entries come in pairs and only even indices are compared as ids.
                            // Example: old ids {A,B,C} and new {B,C,D} give shared 2 and one id
                            // each side, and 1 + 1 > 2 fails, so no toast; {A,B} against {C,D}
                            // gives 2 + 2 > 0 and shows one. Neither outcome requests a scan.
                            count = this.scanner.cellIds.length / 2;
                            List<Integer> oldCellIds = new ArrayList<>(count);
                            int length = neighbourCellIds.length / 2;
                            List<Integer> newCellIds = new ArrayList<>(length);
                            int sharedCount = 0;
                            for (int index = 0; index < this.scanner.cellIds.length; index += 2) {
                                oldCellIds.add(this.scanner.cellIds[index]);
                            }
                            for (int index = 0; index < neighbourCellIds.length; index += 2) {
                                newCellIds.add(neighbourCellIds[index]);
                            }
                            for (Integer cellId : oldCellIds) {
                                if (newCellIds.contains(cellId)) {
                                    sharedCount++;
                                }
                            }
                            count = oldCellIds.size() - sharedCount;
                            length = newCellIds.size() - sharedCount;
                            if (count + length > sharedCount) {
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(count).append(STRINGS[5]);
                                stringBuilder.append(length).append(STRINGS[4]);
                                stringBuilder.append(sharedCount);
                                this.scanner.showDebugToast(stringBuilder.toString());
                                return;
                            }
                            return;
                        }
                    }
                    // On the non-GSM path, the check is retried after SCAN_TIMEOUT while scanState
                    // differs from the current base station id; when they match, a scan is
                    // requested.
                    if (this.scanner.scanState != this.scanner.cellScanner.getBaseStationId()) {
                        sendEmptyMessageDelayed(10, LocationScanner.SCAN_TIMEOUT);
                        return;
                    }
                    this.scanner.requestScan();
                    return;
                default:
                    return;
            }
            // Messages 1 and 2 sample the current cells and schedule the next sample.
            if (this.scanner.state == 2) {
                JSONArray cellJson = this.scanner.cellScanner.getCellJson();
                float quality = this.scanner.cellScanner.getQuality();
                // A null sample never replaces the best, and on a tie the earlier sample stays
                // because the comparison is strict.
                if (cellJson != null && quality > this.bestQuality) {
                    this.bestCells = cellJson;
                    this.bestQuality = quality;
                }
                // The loop keeps going only while the state stays 2, and message 5 removes the
                // pending copy.
                sendEmptyMessageDelayed(2, 600);
            }
        }
    }
}
