/*
 * Holds one mobile-key access event to report: which key platform was used, how the phone reached
 * the reader, whether access worked, and which reader it was. Callers fill it through the setters
 * and attach a ReaderInfo, and nothing here checks the codes.
 */
package com.garlero.riseliving.models.common.mobilekey;

/**
 * A door opening by a mobile key, sent to the server's access log.
 * platformType: 2 HID, 3 OpenPath, 4 Dallanex, 6 Salto SVN, 9 BluB0X; accessType: 14 BLE, 9 NFC (HCE).
 */
public class AccessLogRequest {
    private int platformType;
    /**
     * Because these fields are primitives, an unset status reads as false and unset platform or
     * access codes read as 0, never as missing.
     */
    private boolean status;
    private int accessType;
    private ReaderInfo readerInfo;

    public int getPlatformType() { return platformType; }
    public void setPlatformType(int platformType) { this.platformType = platformType; }
    public boolean getStatus() { return status; }
    public void setStatus(boolean status) { this.status = status; }
    public int getAccessType() { return accessType; }
    public void setAccessType(int accessType) { this.accessType = accessType; }
    public ReaderInfo getReaderInfo() { return readerInfo; }
    public void setReaderInfo(ReaderInfo readerInfo) { this.readerInfo = readerInfo; }

    public static class ReaderInfo {
        private String readerId;
        private String readerName;

        public String getReaderId() { return readerId; }
        public void setReaderId(String readerId) { this.readerId = readerId; }
        public String getReaderName() { return readerName; }
        public void setReaderName(String readerName) { this.readerName = readerName; }
    }
}
