/*
 * Holds the list of KSReader entries for a readers response; the field is package-private and the
 * list is stored without copying.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import java.util.List;

public class KSReadersData
{
    List<KSReader> mReadersDataList;

    public List<KSReader> getReadersDataList() {
        return mReadersDataList;
    }

    public void setReadersDataList(List<KSReader> readersDataList) {
        mReadersDataList = readersDataList;
    }
}
