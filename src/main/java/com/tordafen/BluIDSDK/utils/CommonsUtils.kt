/*
 * Groups stateless helpers in a companion object. They turn date strings into UTC epoch
 * milliseconds, convert between UUID strings, byte arrays and little-endian integers, pack BLE
 * settings into one byte, and build an ordered list of firmware files from a Firmware store. They
 * also provide AES encryption for credentials and for stored strings. The helpers share no state;
 * the cipher helpers register the Bouncy Castle provider on each call, and the string ciphers read
 * their key and IV from GlobalProperties. Several helpers report failure as 0, null, false or an
 * error object instead of throwing.
 */
package com.tordafen.BluIDSDK.utils

import android.util.Log
import com.tordafen.BluIDSDK.GlobalProperties
import com.tordafen.BluIDSDK.Integrator_Constants
import com.tordafen.BluIDSDK.database.Firmware
import com.tordafen.BluIDSDK.models.BluIDSDKError
import com.tordafen.BluIDSDK.models.BluIDSDKErrorType
import com.tordafen.BluIDSDK.models.BluIDSDKException
import com.tordafen.BluIDSDK.models.FirmwareFile
import com.tordafen.BluIDSDK.models.FirmwareFilesResponse
import com.tordafen.BluIDSDK.models.FirmwareInfo
import com.tordafen.BluIDSDK.models.GenericBLESettings
import java.io.File
import java.nio.ByteBuffer
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.Security
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.experimental.and
import kotlin.experimental.or
import org.bouncycastle.jce.provider.BouncyCastleProvider

class CommonsUtils {

    companion object {

        /**
         * Parses the text as a LocalDateTime with the given pattern and reads it as UTC. Any
         * exception, including a null or invalid pattern or text that does not match, is logged
         * and yields 0.
         */
        private fun parseDateTime(dateText: String?, pattern: String?): Long {
            try {
                val formatter = DateTimeFormatter.ofPattern(pattern)
                val date = LocalDateTime.parse(dateText, formatter)
                return date.atOffset(ZoneOffset.UTC).toInstant().toEpochMilli()
            } catch (exception: Exception) {
                Log.e("Utils", "Failed to parse date string")
                return 0L
            }
        }

        @JvmStatic
        fun getEpoch(dateText: String): Long {
            for (format in GlobalProperties.DATE_FORMATS) {
                val epochTime = parseDateTime(dateText, format)
                if (epochTime != 0L) {
                    return epochTime
                }
            }
            return 0L
        }

        /**
         * Joins directory and name with "/". Returns true whenever the file existed beforehand,
         * whatever delete() returns, and false when nothing was there.
         */
        fun deleteFile(filePath: String, fileName: String): Boolean {
            val filePath = filePath + "/" + fileName
            val deletedFile = File(filePath)
            if (deletedFile.exists()) {
                deletedFile.delete()
                return true
            }
            return false
        }

        /**
         * Keeps only the true entries; filter builds a new list and leaves the input unchanged.
         */
        fun filterDevices(devices: ArrayList<Boolean>): ArrayList<Boolean> {
            var filteredDevices = devices.filter { it == true }
            return filteredDevices as ArrayList<Boolean>
        }

        /**
         *
         *Parse the incoming Byte Array into a string type UUID
         */
        fun parseUUID(uuidBytes: ByteArray): String {
            // Exactly 16 bytes are required because the UUID is built from two 8-byte longs. Any
            // other size throws BluIDSDKException with INVALID_INPUT.
            if (uuidBytes.size != 16) {
                throw BluIDSDKException(
                    error =
                        BluIDSDKError(
                            type = BluIDSDKErrorType.INVALID_INPUT,
                            message = "Invalid Input"
                        )
                )
            }
            // ByteBuffer is big-endian by default, so the first 8 bytes become the most
            // significant half. Bytes 00..0F give "00010203-0405-0607-0809-0a0b0c0d0e0f".
            val byteBuffer = ByteBuffer.wrap(uuidBytes)
            val mostSignificantBits = byteBuffer.getLong()
            val leastSignificantBits = byteBuffer.getLong()
            return UUID(mostSignificantBits, leastSignificantBits).toString()
        }

        /**
         * Inverse of parseUUID: both halves are written big-endian into 16 bytes. UUID.fromString
         * throws IllegalArgumentException for malformed text.
         */
        fun uuidToBytes(uuidString: String): ByteArray {
            val uuid = UUID.fromString(uuidString)
            val byteBuffer = ByteBuffer.wrap(ByteArray(16))
            byteBuffer.putLong(uuid.mostSignificantBits)
            byteBuffer.putLong(uuid.leastSignificantBits)
            return byteBuffer.array()
        }


        /**
         * A null array yields an empty list rather than null; bytes are boxed in their original
         * order.
         */
        fun byteArrayToWrapperList(byteArray: ByteArray?): ArrayList<Byte>{
            val integerList = arrayListOf<Byte>()
            byteArray?.forEach {
               integerList.add(it)
            }
            return integerList
        }

        /**
         * Byte i is masked to 0..255 and shifted left by 8*i, so the first byte is least
         * significant. For example, {0x01, 0x02} gives 0x0201 = 513; an empty array gives 0.
         */
        fun littleEndianConversion(bytes: ByteArray): Long {
            var result = 0L
            for (i in bytes.indices) {
                result = result or ((bytes[i].toLong() and 0xFFL) shl 8 * i)
            }
            return result
        }

        /**
         * Builds an AES/CCM cipher from the key with a fixed 13-byte nonce, then encrypts the
         * credentials in 24-byte chunks and concatenates the outputs. If getInstance or init
         * throws, the exception is only printed; a null cipher makes every doFinal call be skipped
         * and returns an empty array.
         */
        fun encryptCCMCredentials(key: ByteArray, credentials: ByteArray): ByteArray {
            Security.addProvider(BouncyCastleProvider())
            val iv = byteArrayOf(0xAB.toByte(), 0x12.toByte(), 0x45.toByte(), 0x64.toByte(),
                0xFD.toByte(), 0xC4.toByte(), 0x22.toByte(), 0xF2.toByte(), 0x82.toByte(), 0x95.toByte(), 0x23.toByte(), 0x56.toByte(),
                0x72.toByte())
            // The spec supplies the tag length in bits (32, i.e. 4 tag bytes per output) together
            // with the nonce.
            val gcmParameterSpec = GCMParameterSpec( /*tag length*/32, iv)
            var cipher: Cipher? = null
            try {
                cipher = Cipher.getInstance("AES/CCM/NoPadding")
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
            }
            val keySpec = SecretKeySpec(key, "AES")
            try {
                cipher?.init(Cipher.ENCRYPT_MODE, keySpec, gcmParameterSpec)
            } catch (e: InvalidAlgorithmParameterException) {
                e.printStackTrace()
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
            }
            // count is the number of bytes copied so far, and the slot in the buffer is count %
            // 24.
            var count = 0
            val size = credentials.size
            val chunkSize = 24
            val array = ByteArray(chunkSize)
            for (k in 0 until chunkSize) {
                array[k] = 0.toByte()
            }
            var encryptedCredentials = byteArrayOf()
            for (i in 0 .. credentials.size-1 ){
                // The check runs before the current byte is stored, so a full buffer is encrypted
                // only when a further byte arrives. The last chunk is therefore always left for
                // the call after the loop.
                if (count % 24 == 0 && count != 0) {
                    cipher?.let { encryptedCredentials += it.doFinal(array) }
                }
                val convertedValue = (credentials[i])
                array[count % 24] = convertedValue
                count++
            }
            // Only the first 12 buffer slots are encrypted here. With 30 input bytes, bytes 0..23
            // were flushed at i = 24, and bytes 24..29 then overwrote slots 0..5. This call
            // encrypts those six bytes followed by bytes 6..11 still left from the first chunk.
            cipher?.let { encryptedCredentials += it.doFinal(array.copyOfRange(0, 12)) }
            return encryptedCredentials
        }

        fun muxBLESettings(bleSettings: GenericBLESettings): Byte{
            PrintLogger.logDebug("muxBleSettings TapValue : ",bleSettings.power.toString() )
                // The absolute power is masked to 8 bits. Below, bit 7 is then set when enabled
                // and cleared when disabled. For example, power -12 gives 0x8C enabled and 0x0C
                // disabled; magnitudes of 128 or more lose their own bit 7 to the flag.
                var value = ((Math.abs(bleSettings.power)) and 0xFF).toByte()
            PrintLogger.logDebug("muxBleSettings Byte TapValue : ",value.toString() )
            if (bleSettings.enabled){
                value = (value) or (0x80).toByte()
            }else{
                value = (value) and (0x7F).toByte()
            }
            return value
        }

        /**
         * Accepts exactly 12 hex digits in either case with no separators. "a1b2c3d4e5f6" passes;
         * colon-separated forms fail.
         */
        fun isMACFormat(macAddress: String): Boolean {
            val regex = "^[0-9A-Fa-f]{12}$"
            val macAddressPattern = regex.toRegex()
            return macAddressPattern.matches(macAddress)
        }
        /**
         * Each pair of characters is parsed as one base-16 byte, so "0aFF" gives {0x0A, 0xFF}. An
         * odd length leaves a final single digit parsed alone, and non-hex text throws
         * NumberFormatException.
         */
        fun decodeHex(data: String) = data.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

        /**
         *
         *Parse the incoming Byte Array into an integer.
         */
        fun byteArrayToInt(bytes: ByteArray): Int {
            // Same little-endian rule as littleEndianConversion but into an Int. For example,
            // {0x10, 0x27} gives 0x2710 = 10000.
            var result = 0
            for (i in bytes.indices) {
                result = result or ((bytes[i].toInt() and 0xFF) shl 8 * i)
            }
            return result
        }

        fun byteArrayToHexString(bytes: ByteArray): String {
            // Two lowercase hex digits per byte with no separator, so {0x0A, 0xFF} gives "0aff";
            // an empty array gives "".
            val ans = bytes.joinToString("") { String.format("%02x", it) }
            return ans
        }

        fun getFirmwareFiles(
            firmwareDB: Firmware,
            version: String
        ): FirmwareFilesResponse {
            // Returns NOT_FOUND for an unknown version and FIRMWARE_UPDATE_FAILED when
            // isDownloaded is false or null. Both error responses carry an empty list.
            val firmwareDetail: FirmwareInfo? = firmwareDB.getFirmwareDetails(version)
            if (firmwareDetail == null) return FirmwareFilesResponse(
                BluIDSDKError(
                    type = BluIDSDKErrorType.NOT_FOUND,
                    message = "Provided firmware version is unavailable"
                ),
                ArrayList()
            )

            if (firmwareDetail.isDownloaded != true) return FirmwareFilesResponse(
                BluIDSDKError(
                    type = BluIDSDKErrorType.FIRMWARE_UPDATE_FAILED,
                    message = "Firmware is not downloaded"
                ),
                ArrayList()
            )

            val firmwareFileList: ArrayList<FirmwareFile> = arrayListOf()

            firmwareDetail.files.forEach { file ->
                val filePath = "${file.filePath}/${file.fileName}"
                val fileExists = File(filePath).exists()
                if (!fileExists) {
                    // The first file missing on disk stops the whole call, so no partial list is
                    // ever returned.
                    return FirmwareFilesResponse(
                        BluIDSDKError(
                            type = BluIDSDKErrorType.FIRMWARE_UPDATE_FAILED,
                            message = "Firmware file not found"
                        ),
                        ArrayList()
                    )
                }
                // A file whose type matches FIRMWARE_STACK_GUID, ignoring case, goes to index 0,
                // ahead of the files already collected. With several such files, the last one seen
                // ends up first. Other files keep their relative order.
                if (file.firmwareType.equals(Integrator_Constants.FIRMWARE_STACK_GUID, ignoreCase = true)) {
                    if (firmwareFileList.isNotEmpty()) {
                        firmwareFileList.add(0, file)
                    } else {
                        firmwareFileList.add(file)
                    }
                } else {
                    firmwareFileList.add(file)
                }
            }
            // Success is signalled by a null error.
            return FirmwareFilesResponse(null, firmwareFileList)
        }

        fun uint32ToBytes(data: UInt): ArrayList<Byte> {
            val byteList = arrayListOf<Byte>()

            // Convert each portion of the integer to bytes
            byteList.add((data and 0xFFu).toByte())
            // Output is little-endian, lowest byte first. For example, 0x12345678u gives [0x78,
            // 0x56, 0x34, 0x12].
            byteList.add(((data and 0xFF00u) shr 8).toByte())
            byteList.add(((data and 0xFF0000u) shr 16).toByte())
            byteList.add(((data and 0xFF000000u) shr 24).toByte())

            return byteList
        }

        /**
         * Uses AES-CBC with PKCS5 padding under the key and IV from GlobalProperties. The UTF-8
         * plaintext is encrypted and returned as Base64 text; any exception is printed and null is
         * returned. With a fixed IV, equal inputs give equal outputs.
         */
        fun encryptAES(data: String): String? {
            val inputIV = GlobalProperties.DB_AES_IV
            val key = GlobalProperties.DB_AES_KEY

            try {
                Security.addProvider(BouncyCastleProvider())

                val iv = IvParameterSpec(inputIV)
                val cipher: Cipher? = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                val skeySpec = SecretKeySpec(key, "AES")
                cipher?.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
                val encrypted = cipher?.doFinal(data.toByteArray(Charsets.UTF_8))
                val encoded = Base64.getEncoder().encode(encrypted)
                return encoded.toString(Charsets.UTF_8)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * Reverses encryptAES: the input is Base64-decoded, decrypted with the same key and IV,
         * and read as UTF-8. Malformed Base64, bad padding or key errors are printed and return
         * null.
         */
        fun decryptAES(data: String): String? {
            val inputIV = GlobalProperties.DB_AES_IV
            val key = GlobalProperties.DB_AES_KEY

            try {
                Security.addProvider(BouncyCastleProvider())

                val iv = IvParameterSpec(inputIV)
                val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
                val skeySpec = SecretKeySpec(key, "AES")

                cipher?.init(Cipher.DECRYPT_MODE, skeySpec, iv)

                val decrypted = cipher.doFinal(Base64.getDecoder().decode(data))
                return String(decrypted, Charsets.UTF_8)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
