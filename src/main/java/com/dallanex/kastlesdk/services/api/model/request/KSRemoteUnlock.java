/*
 * Request holder naming a reader by both a numeric ID and a designator string; the int ID stays 0
 * until setReaderId is called.
 */
package com.dallanex.kastlesdk.services.api.model.request;

public class KSRemoteUnlock {

    private int mReaderId;
    private String mReaderDesignator;


    public String getReaderDesignator() {
        return mReaderDesignator;
    }

    public void setReaderDesignator(String readerDesignator) {
        this.mReaderDesignator = readerDesignator;
    }

    public int getReaderId() {
        return mReaderId;
    }

    public void setReaderId(int readerId) {
        this.mReaderId = readerId;
    }
}
