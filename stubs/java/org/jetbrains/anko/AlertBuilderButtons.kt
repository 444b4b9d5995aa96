// Stands in for Anko Commons (org.jetbrains.anko:anko-commons, not served by the registry): the "OK" button of an
// alert builder.
package org.jetbrains.anko

import android.content.DialogInterface

fun AlertBuilder<*>.okButton(handler: (dialog: DialogInterface) -> Unit) = positiveButton(android.R.string.ok, handler)
