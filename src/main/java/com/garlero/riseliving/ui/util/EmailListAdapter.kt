/*
 * Gson adapter that reads a JSON array into a RealmList of strings. Each element may be a plain
 * string or an object whose single field holds the string, and writing produces nothing.
 */
package com.garlero.riseliving.ui.util

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import io.realm.RealmList
import java.io.IOException

class EmailListAdapter : TypeAdapter<RealmList<String>>() {

    @Throws(IOException::class)
    override fun read(`in`: JsonReader): RealmList<String>? {

        val strings = RealmList<String>()
        var string: String
        // Input that does not start with an array yields an empty list, and nothing is consumed.
        if (JsonToken.BEGIN_ARRAY == `in`.peek()) {
            `in`.beginArray()
            while (`in`.hasNext()) {

                // Only the first field's value is read, so an object with a second field makes
                // endObject throw; empty strings are skipped.
                if(`in`.peek() == JsonToken.BEGIN_OBJECT){
                    `in`.beginObject()
                    `in`.nextName()
                    string = `in`.nextString()
                    if (!string.isNullOrEmpty()) {
                        strings.add(string)
                    }
                    `in`.endObject()
                    println("Show Object")

                }else{
                    string = `in`.nextString()
                    if (!string.isNullOrEmpty()) {
                        strings.add(string)
                    }
                }
            }
            `in`.endArray()
        }
        return strings
    }

    // Serialization is not supported; nothing is written.
    @Throws(IOException::class)
    override fun write(out: JsonWriter?, value: RealmList<String>?) {
    }
}
