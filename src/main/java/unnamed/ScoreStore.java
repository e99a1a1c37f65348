/*
 * Keeps the best score as decimal text records in the record store db_flappybat, which is opened,
 * or created, on construction. Writing appends a new record; reading walks ids from 1 up to the
 * record count and keeps the last one read, so the newest write wins.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import main.Flappy;

public final class ScoreStore {
	private RecordStore recordStore;
	
	public ScoreStore(final Flappy game) {
		recordStore = null;
		try {
	          this.recordStore = RecordStore.openRecordStore("db_flappybat", true);
	    }
	    catch (Exception ex) {
	    	logError(ex.toString());
	    }
	}
	
	public final boolean hasRecords() throws RecordStoreNotOpenException {
	    if (this.recordStore.getNumRecords() == 0) {
	    	return false;
	    }
	    return true;
	}
	
	public final String readScore() {
	    // The buffer starts at 5 bytes and grows to fit a larger record; length holds the size of
	    // the last record read.
	    byte[] data = new byte[5];
	    int length = 0;
	    try {
	    	for (int i = 1; i <= this.recordStore.getNumRecords(); ++i) {
	    		if (this.recordStore.getRecordSize(i) > data.length) {
	    			data = new byte[this.recordStore.getRecordSize(i)];
	    		}
	    		length = this.recordStore.getRecord(i, data, 0);
	    	}
	    }
	    catch (Exception ex) {
	    	logError(ex.toString());
	    }
	    return new String(data, 0, length);
	}
	
	/**
	 * Adds the score as decimal text; readScore() takes the last record, so it reads this one back.
	 */
	public final void writeScore(final int score) {
	    final byte[] data = String.valueOf(score).getBytes();
	    try {
	    	this.recordStore.addRecord(data, 0, data.length);
	    }
	    catch (Exception ex) {
	    	logError(ex.toString());
	    }
	}
	
	private static void logError(String msg) {
		System.err.println("Msg: " + msg);
	}
}
