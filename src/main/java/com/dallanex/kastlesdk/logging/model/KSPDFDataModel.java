/*
 * Mutable holder pairing a file's Uri and path with a message and an integer error code. It has no
 * logic, and callers set and read each field through plain accessors.
 */
package com.dallanex.kastlesdk.logging.model;

import android.net.Uri;

public class KSPDFDataModel {

  private Uri mFileUri;
  private String mPath;
  private String mMessage;
  private int mErrorCode;


  public String getMessage() {
    return mMessage;
  }

  public void setMessage(String message) {
    mMessage = message;
  }

  public int getErrorCode() {
    return mErrorCode;
  }

  public void setErrorCode(int errorCode) {
    mErrorCode = errorCode;
  }

  public Uri getFileUri() {
    return mFileUri;
  }

  public void setFileUri(Uri fileUri) {
    mFileUri = fileUri;
  }

  public String getPath() {
    return mPath;
  }

  public void setPath(String path) {
    mPath = path;
  }
}
