/*
 * Forwards events from the BLE reader layer to the shared foreground service, which owns all
 * state: reader discovery, loss, TLS session setup, API responses, touch and auto-unlock triggers,
 * and BLE errors. Every callback reads or changes fields of that one service object and runs on
 * the service's handler. Queued BLE requests are only sent after a TLS session exists, so the
 * queue is drained on connect and again after every response.
 */
package com.norvevik.mobileaccesscore;

import android.os.Handler;

import java.util.ArrayList;

class BleReaderCallbacks extends TitaniumBleReaderCallback {
    final OpenpathForegroundService service;

    BleReaderCallbacks(OpenpathForegroundService service) {
        this.service = service;
    }

    @Override
    public Handler getHandler() {
        return this.service.handler;
    }

    @Override
    public void onReaderDiscovered(TitaniumBleReader titaniumBleReader) {
        this.service.logEvent("discovered reader " + titaniumBleReader.getReaderId());
        // Clearing the flag re-arms onBleError, so one restart can happen again after a reader has
        // been seen.
        this.service.bleErrorHandled = false;
        int readerId = titaniumBleReader.getReaderId();
        if (!this.service.suppressPrompts) {
            long currentTimeMillis = System.currentTimeMillis();
            OpenpathForegroundService openpathForegroundService = this.service;
            // Prompts are held back for 5000 ms after an unlock. For example, with lastUnlockTime
            // 10000 and now 14000 the gap is 4000, so no prompt is shown.
            if (currentTimeMillis - openpathForegroundService.lastUnlockTime > 5000) {
                ArrayList<Integer> arrayList = openpathForegroundService.readerEntries.get(readerId);
                if (arrayList != null) {
                    // A reader with several entries prompts for the reader, keyed by reader id. A
                    // reader with exactly one entry prompts for that entry, keyed by entry id.
                    // Each case shows a prompt only if its map has the key set to true.
                    if (arrayList.size() > 1) {
                        if (this.service.readerPromptEnabled.indexOfKey(readerId) >= 0 && this.service.readerPromptEnabled.get(readerId).booleanValue()) {
                            this.service.showUnlockPrompt("reader", readerId);
                        }
                    } else if (arrayList.size() > 0) {
                        int intValue = this.service.readerEntries.get(readerId).get(0).intValue();
                        if (this.service.entryPromptEnabled.indexOfKey(intValue) >= 0 && this.service.entryPromptEnabled.get(intValue).booleanValue()) {
                            this.service.showUnlockPrompt("entry", intValue);
                        }
                    }
                }
            }
        }
        // Runs whether or not a prompt was shown.
        this.service.updateReaderState(readerId);
    }

    @Override
    public void onReaderLost(TitaniumBleReader titaniumBleReader) {
        this.service.logEvent("lost reader " + titaniumBleReader.getReaderId());
        this.service.updateReaderState(titaniumBleReader.getReaderId());
    }

    @Override
    public void onTlsConnected(TitaniumBleReader titaniumBleReader) {
        this.service.logEvent("TLS connected for reader " + titaniumBleReader.getReaderId());
        OpenpathLogging.d("tls session formed with reader " + titaniumBleReader.getReaderId());
        // Queued requests for this reader can go out only once the session is up.
        this.service.processBleQueue(titaniumBleReader);
        this.service.sessionTracker.onSessionEstablished(titaniumBleReader.getReaderId());
    }

    @Override
    public void onApiResponse(TitaniumBleReader titaniumBleReader, int requestId, String response) {
        OpenpathForegroundService.BleRequest request = (OpenpathForegroundService.BleRequest) this.service.bleRequests.get(requestId);
        if (request != null) {
            OpenpathLogging.v("ble api call finished " + requestId);
            // The request is removed and its timeout cancelled before it is handled, so the
            // timeout cannot finish it a second time.
            this.service.bleRequests.remove(Integer.valueOf(requestId));
            this.service.handler.removeCallbacks(request.timeoutRunnable);
            if (request.path.equals("/tokens/addOne")) {
                String body = "";
                if (response == null) {
                    body = null;
                } else if (response.split("\r\n\r\n").length == 2) {
                    body = response.split("\r\n\r\n")[1];
                }
                // The status is the second space-separated token, so "HTTP/1.1 201 Created" gives
                // 201. A null response gives -1.
                int statusCode = response != null ? Integer.parseInt(response.split(" ")[1]) : -1;
                boolean tokenAccepted = true;
                // The token counts as added on 201, or on 400 when the body's error code is 458.
                // Any other status rejects it.
                if (statusCode != 201 && (statusCode != 400 || this.service.parseErrorCode(body) != 458)) {
                    tokenAccepted = false;
                }
                if (tokenAccepted) {
                    this.service.onTokenAdded(titaniumBleReader, request.payload);
                }
            } else {
                String body = "";
                if (response == null) {
                    body = null;
                } else if (response.split("\r\n\r\n").length == 2) {
                    body = response.split("\r\n\r\n")[1];
                }
                int statusCode = response != null ? Integer.parseInt(response.split(" ")[1]) : -1;
                this.service.finishRequest(request, "ble", statusCode, body);
            }
        }
        // Runs even for unknown request ids, so one response always lets the next queued request
        // proceed.
        this.service.processBleQueue(titaniumBleReader);
    }

    @Override
    public void onReaderTouched(TitaniumBleReader titaniumBleReader, int value) {
        if (this.service.isReaderActive(titaniumBleReader.getReaderId())) {
            this.service.logEvent("reader " + titaniumBleReader.getReaderId() + " touched " + value);
            // A touch unlocks only when the reader has at least one entry.
            if (this.service.readerEntries.get(titaniumBleReader.getReaderId()).size() > 0) {
                this.service.unlockReader(titaniumBleReader.getReaderId(), value, "touch", 8000);
            }
        }
    }

    @Override
    public void onAutoUnlock(TitaniumBleReader titaniumBleReader, int value) {
        if (this.service.isReaderActive(titaniumBleReader.getReaderId())) {
            this.service.logEvent("reader " + titaniumBleReader.getReaderId() + " auto unlock " + value);
            ArrayList<Integer> arrayList = this.service.readerEntries.get(titaniumBleReader.getReaderId());
            if (arrayList.size() > 0) {
                // A single entry is unlocked directly. Several entries unlock through the reader.
                if (arrayList.size() == 1) {
                    this.service.unlockEntry(arrayList.get(0).intValue(), value, "auto", 8000);
                } else {
                    this.service.unlockReader(titaniumBleReader.getReaderId(), value, "auto", 8000);
                }
            }
        }
    }

    @Override
    void onBleError() {
        OpenpathLogging.d("handle ble error " + this.service.bleErrorHandled);
        // Only the first error since the last discovery restarts BLE. Later errors only log until
        // onReaderDiscovered clears the flag.
        if (!this.service.bleErrorHandled) {
            this.service.bleErrorHandled = true;
            this.service.restartBle();
        }
    }
}
