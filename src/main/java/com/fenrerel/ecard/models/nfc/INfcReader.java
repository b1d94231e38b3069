/*
 * Contract for turning a tag adapter into an NfcResult, which may be null.
 */
package com.fenrerel.ecard.models.nfc;

import com.fenrerel.ecard.models.nfc.tech.TagAdapter;

public interface INfcReader {
	NfcResult read(TagAdapter tag);
}
