package com.garlero.riseliving.ui.resident.rent;

import android.content.Intent;

import com.plaid.link.result.LinkAccount;
import com.plaid.link.result.LinkAccountSubtype;
import com.plaid.link.result.LinkInstitution;
import com.plaid.link.result.LinkSuccess;
import com.plaid.link.result.LinkSuccessMetadata;

import java.util.Collections;

/**
 * What Plaid Link's screen hands back when the resident picks a checking account (its result code and extra; the
 * result classes' constructors are Kotlin-internal, so Java builds them).
 */
final class PlaidLinkResult {

    /**
     * Result code that goes with the intent from success().
     */
    static final int SUCCESS = 96171;

    /**
     * Holds only static helpers.
     */
    private PlaidLinkResult() {
    }

    static Intent success(String publicToken, String accountId, String mask, String institution) {
        // Only the ids, mask and name vary per call. The subtype is parsed from Plaid's type
        // strings.
        LinkAccount account = new LinkAccount(accountId, "Plaid Checking", mask,
                LinkAccountSubtype.Companion.convert("checking", "depository"), null, null);
        LinkSuccessMetadata metadata = new LinkSuccessMetadata(new LinkInstitution("ins_1", institution),
                Collections.singletonList(account), "session-1", "{}");
        // The LinkSuccess goes under the "link_result" extra.
        return new Intent().putExtra("link_result", new LinkSuccess(publicToken, metadata));
    }
}
