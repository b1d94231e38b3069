package com.fenrerel.ecard.models.nfc;

import com.fenrerel.ecard.models.nfc.NfcResult.CardTradeVo;
import com.fenrerel.ecard.models.nfc.tech.Response;
import com.fenrerel.ecard.models.nfc.tech.TagAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class XmECardReader implements INfcReader {
	private static final byte[] DFN_SRV = new byte[] { (byte) 0xA0, 00, 00,
			00, 0x03, (byte) 0x86, (byte) 0x98, 0x07, 0x01 };
	@Override
	public NfcResult read(TagAdapter tag) {
		NfcResult result=null;
		// Without this selection, read returns null.
		if( tag.selectByName(PbocCard.DFN_PSE).isOkey()){
			Response rsp = tag.readBinary05();

			String hex = rsp.toString();
			// the card number follows this fixed prefix in the response
			final String prefix = "4000361000010200000036100273024395770000";
			int index = prefix.length();
			// A response too short to hold the card number reads nothing.
			if (hex.length() < index + 16) {
				return null;
			}
			result = new NfcResult();
			// Takes the 16 characters after the 40-character prefix.
			result.cardID = hex.substring(index, index+16);
			// If this selection fails, cash and list stay null.
			if(tag.selectByName(DFN_SRV).isOkey()){
				Response balance = tag.getBalance(true);
				result.cash = parseBalance(balance);
				ArrayList<byte[]> logs = readLog(tag, 0x18);
				result.list = parseLog(logs);
			}
			
		}
		return result;
	}

	// splits the response into 23-byte log records
	protected static boolean addLog(Response r, ArrayList<byte[]> l) {
		if (!r.isOkey())
			return false;

		byte[] v = r.getBytes();
		// A 50-byte response gives N=27, so records start at 0 and 23. The last 4 bytes are
		// dropped.
		int N = v.length - 23;
		if (N < 0)
			return false;

		for (int i = 0; i <= N; i += 23)
			l.add(Arrays.copyOfRange(v, i, i + 23));
		return true;
	}

	protected static ArrayList<byte[]> readLog(TagAdapter t, int sfi) {
		ArrayList<byte[]> ret = new ArrayList<byte[]>(10);
		Response rsp = t.readRecord(sfi);
		// A single whole-file read is tried first; otherwise up to 10 records are read one at a
		// time.
		if (rsp.isOkey()) {
			addLog(rsp, ret);
		} else {
			// read records one by one until one fails
			for (int r = 1; r <= 10; ++r) {
				rsp = t.readRecord(sfi, r);
				if (addLog(rsp, ret) == false)
					break;
			}
		}
		return ret;
	}
	
	protected ArrayList<CardTradeVo> parseLog(ArrayList<byte[]> ...cards){
		ArrayList<CardTradeVo> list = new ArrayList<CardTradeVo>();
		for(ArrayList<byte[]> card:cards){
			if(card!=null){
				for(byte[] v:card){
					// Records whose amount in bytes 5-8 is zero or negative are skipped.
					int c = HexUtil.toInt(v, 5, 4);
					if(c>0){
						CardTradeVo vo = new CardTradeVo();
						vo.time = String.format("%02X%02X.%02X.%02X %02X:%02X ",
								v[16],v[17],v[18],v[19],v[20],v[21],v[22]);
						vo.type = ((v[9]==6||v[9]==9)?CardTradeVo.TYPE_SUB:CardTradeVo.TYPE_ADD);
						// Amount is in cents, so 1250 gives 12.5 before formatting.
						vo.cash = HexUtil.toAmountString(c/100.00f);
						list.add(vo);
					}
				}
			}
		}
		return list;
	}

	protected String parseBalance(Response data){
		String result = null;
		if(data.isOkey()){
			if (data.size()>=4 ) {
				// For example, -2147483548 (top bit set, low part 100) becomes 100, which is 1.0
				// before formatting.
				int n = HexUtil.toInt(data.getBytes(), 0, 4);
				// flip the sign bit when the raw value is out of the plausible range
				if (n > 100000 || n < -100000)
					n -= Integer.MIN_VALUE;
				result = HexUtil.toAmountString(n / 100f);
			}
		}
		return result;
	}
}
